/*
 * Top-level holder pairing a message string and an int response code with a FistBaseResult
 * payload; accessors only store and return values.
 */
package ynt.proj.bean;

public class FistBase {
	private String msg;
	/**
	 * Primitive int, so it reads 0 until setRespcode is called.
	 */
	private int respcode;
	private FistBaseResult result;
	
	
	
	public FistBaseResult getResult() {
		return result;
	}

	public void setResult(FistBaseResult result) {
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
