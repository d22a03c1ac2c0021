/*
 * Holds one suggested goods as strings with getters only; LikeAdapter shows its name, price and
 * image, and does not read goodId.
 */
package ynt.proj.bean;

/**
 * One goods of the detail reply's maybeLikeList.
 */
public class MaybeLikeList {
	private String goodId;
	private String goodName;
	private String goodPrice;
	private String goodImage;

	public String getGoodId() {
		return goodId;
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
}
