/*
 * Wraps a status reply: respcode and msg, plus result as a list of TwoShopLeftResult entries,
 * which is held by reference and is null until setResult is called.
 */
package ynt.proj.bean;

import java.util.List;

public class TwoShopLeftBean {
	private List<TwoShopLeftResult> result;
	public List<TwoShopLeftResult> getResult() {
		return result;
	}
	public void setResult(List<TwoShopLeftResult> list) {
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
