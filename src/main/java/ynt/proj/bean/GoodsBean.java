/*
 * Holds one search result as strings with getters only; GoodsAdapter shows the name, price, image
 * and sales, and does not read id.
 */
package ynt.proj.bean;

/**
 * One goods row of the search reply's result.
 */
public class GoodsBean {
	private String id;
	private String goodName;
	/**
	 * A string, shown by GoodsAdapter as given, with no rounding.
	 */
	private String goodPrice;
	private String goodImage;
	private String salesVolume;

	public String getId() {
		return id;
	}

	public String getGoodName() {
		return goodName;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public String getGoodImage() {
		return goodImage;
	}

	public String getSalesVolume() {
		return salesVolume;
	}
}
