/*
 * Holds one reply: a single StoreItemResult, paging counts as strings, and an int respcode.
 */
package ynt.proj.bean.otwobean;

/**
 * Reply of the O2O store page (onlineOffice/storeFontPage).
 */
public class StoreItemBase {
	private StoreItemResult result;
	private String pageSize;
	private String pageCount;
	private String pn;
	private String msg;
	private String totalResult;
	/**
	 * The only int field; pageCount and totalResult are strings, and pageSize, pn and msg have no
	 * getters.
	 */
	private int respcode;

	public StoreItemResult getResult() {
		return result;
	}

	public String getPageCount() {
		return pageCount;
	}

	public String getTotalResult() {
		return totalResult;
	}

	public int getRespcode() {
		return respcode;
	}
}
