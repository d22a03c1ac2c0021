/*
 * Wraps an order payload: a message, an int response code that reads 0 until set, and a
 * GotOrderBaseResult carrying address data and per-shop goods.
 */
package ynt.proj.bean;

public class GotOrder {
	private String msg;
	private int respcode;
	private GotOrderBaseResult result;
	
	public GotOrderBaseResult getResult() {
		return result;
	}
	public void setResult(GotOrderBaseResult result) {
		this.result = result;
	}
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
