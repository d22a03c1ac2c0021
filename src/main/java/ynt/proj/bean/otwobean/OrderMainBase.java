package ynt.proj.bean.otwobean;

import java.util.List;

/**
 * Reply of the O2O order list (onlineOffice/orderList): a page of orders.
 */
public class OrderMainBase {
	/**
	 * result is a list of orders here, unlike the single result object of the other replies.
	 */
	private List<OrderMainResult> result;
	private String pageSize;
	private String pageCount;
	private String pn;
	private String msg;
	private String totalResult;
	/**
	 * Page counts and totals are strings; respcode is an int.
	 */
	private int respcode;

	public List<OrderMainResult> getResult() {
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
