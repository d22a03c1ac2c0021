/*
 * Sits between MineMarketMesBase and its entries, holding only the MineMarketMes list; the setter
 * keeps the caller's list reference.
 */
package ynt.proj.bean;

import java.io.Serializable;
import java.util.List;

public class MineMarketMesBean implements Serializable{
	private List<MineMarketMes>  smReleaseInfoList;
	
	public List<MineMarketMes> getSmReleaseInfoList(){
		return this.smReleaseInfoList;
	}
	
	public void setSmReleaseInfoList(List<MineMarketMes> smReleaseInfoList){
		this.smReleaseInfoList = smReleaseInfoList;
	}
}
