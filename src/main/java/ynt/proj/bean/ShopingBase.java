/*
 * Tops a nested holder chain: result lists ShopingBaseResult entries, which list ShopingResult
 * items with ShopingEnt pairs; respcode and msg carry status.
 */
package ynt.proj.bean;

import java.util.List;

public class ShopingBase {

	private List<ShopingBaseResult> result; 
	public List<ShopingBaseResult> getResult() {
		return result;
	}
	public void setResult(List<ShopingBaseResult> list) {
		this.result = list;
	}
	private int respcode;
	private String msg;
	public void setRespcode(int respcode){
		this.respcode = respcode;
	}
	public int getRespcode(){
		return this.respcode;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	public String getMsg(){
		return this.msg;
	}

}
