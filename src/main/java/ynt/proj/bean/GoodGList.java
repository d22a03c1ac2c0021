/*
 * Holds one specification group of a goods item: its id, its name and the GoodVList values offered
 * within it; GoodsResult keeps a list of these groups.
 */
package ynt.proj.bean;

import java.util.List;

/**
 * 商品规格组
 *
 */
public class GoodGList {
	private String standardId;
	
	private List<GoodVList> goodVList;
	
	private String standardName;

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getStandardId() {
		return standardId;
	}

	public List<GoodVList> getGoodVList() {
		return goodVList;
	}

	public void setGoodVList(List<GoodVList> goodVList) {
		this.goodVList = goodVList;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardName() {
		return standardName;
	}
}
