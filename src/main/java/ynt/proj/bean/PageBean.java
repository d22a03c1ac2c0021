/*
 * Holds the page number to request and the totals from the last reply, all as ints with setters.
 */
package ynt.proj.bean;

/**
 * Paging state of a list screen; the first page is 1.
 */
public class PageBean {
	/**
	 * Starts at 1, so a new PageBean requests the first page without a setPageNo call; pageCount
	 * and totalResult stay 0 until they are set.
	 */
	private int pageNo = 1;
	private int pageCount;
	private int totalResult;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}
}
