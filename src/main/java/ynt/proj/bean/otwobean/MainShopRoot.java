/*
 * Top-level holder that pairs a MainShopResult with paging fields, a message and a response code,
 * and its getters return the fields unchanged.
 */
package ynt.proj.bean.otwobean;

public class MainShopRoot {

    private MainShopResult result;
    private String pageSize;
    private String pageCount;
    private String pn;
    private String msg;
    private String totalResult;
    /**
     * respcode is a primitive int, so it reads 0 when never set and cannot be told apart from an
     * explicit 0. The String fields read null in that case.
     */
    private int    respcode;
	public MainShopResult getResult() {
		return result;
	}
	public void setResult(MainShopResult result) {
		this.result = result;
	}
	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}
	public String getPageCount() {
		return pageCount;
	}
	public void setTotalResult(String totalResult) {
		this.totalResult = totalResult;
	}
	public String getTotalResult() {
		return totalResult;
	}
	public void setRespcode(int respcode) {
		this.respcode = respcode;
	}
	public int getRespcode() {
		return respcode;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPn(String pn) {
		this.pn = pn;
	}
	public String getPn() {
		return pn;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
}
