/*
 * Holds one reply: a single MainStoreResult, paging counts as strings, and respcode as an int.
 */
package ynt.proj.bean.otwobean;

/**
 * Reply of the O2O market in store mode (onlineOffice/storeModel).
 */
public class MainStoreRoot {
	private MainStoreResult result;
	private String pageSize;
	private String pageCount;
	private String pn;
	private String msg;
	private String totalResult;
	/**
	 * respcode is the only numeric field, so pageCount and totalResult must be parsed before they
	 * are used as numbers; pageSize, pn and msg have no getters.
	 */
	private int respcode;

	public MainStoreResult getResult() {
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
