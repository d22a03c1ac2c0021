/*
 * Wraps a paged reply: respcode and msg give its status, then come the paging counters, and result
 * lists the OrtherInfoBase groups. Each getter returns exactly what was set.
 */
package ynt.proj.bean;

import java.util.List;

public class OrtherInfoBaseResult {
	private String totalResult;
	private String pageCount;
	/**
	 * respcode is an int and reads as 0 until set, while the String fields here read as null.
	 */
	private int respcode;
	private String pageSize;
	private String pn;
	private String msg;
	/**
	 * Null until setResult is called, and the stored list is the caller's own object.
	 */
	private List<OrtherInfoBase> result;
	
	public List<OrtherInfoBase> getResult() {
		return result;
	}
	public void setResult(List<OrtherInfoBase> list) {
		this.result = list;
	}
	public void setPageCount(String pageCount){
		this.pageCount = pageCount;
	}
	public String getPageCount(){
		return this.pageCount;
	}
	public void setTotalResult(String totalResult){
		this.totalResult = totalResult;
	}
	public String getTotalResult(){
		return this.totalResult;
	}
	public void setRespcode(int respcode){
		this.respcode = respcode;
	}
	public int getRespcode(){
		return this.respcode;
	}
	public void setPageSize(String pageSize){
		this.pageSize = pageSize;
	}
	public String getPageSize(){
		return this.pageSize;
	}
	public void setPn(String pn){
		this.pn = pn;
	}
	public String getPn(){
		return this.pn;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	public String getMsg(){
		return this.msg;
	}

}
