/*
 * Top-level holder that pairs an OortherInfoResult with paging counters, a message and a response
 * code. It has the same field layout as MainShopRoot but a different result type.
 */
package ynt.proj.bean.otwobean;

public class OortherInfoBase {
    private OortherInfoResult result;
    private String pageSize;
    private String pageCount;
    private String pn;
    private String msg;
    private String totalResult;
    /**
     * respcode defaults to 0 when unset because it is a primitive, whereas every String field here
     * defaults to null.
     */
    private int    respcode;

	public OortherInfoResult getResult() {
		return result;
	}
	public void setResult(OortherInfoResult result) {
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
