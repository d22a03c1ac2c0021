/*
 * Describes one purchased good by buy count, id, price, name and image, each a String that is null
 * until set.
 */
package ynt.proj.bean.otwobean;

public class OortherInfoData {

    /**
     * buyNum and goodPrice are text, so totals across a goodList can only be computed after
     * parsing them.
     */
    private String buyNum;
    private String goodId;
    private String goodPrice;
    private String goodName;
    private String goodImage;
	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
	public String getBuyNum() {
		return buyNum;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public String getGoodId() {
		return goodId;
	}
	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}
	public String getGoodPrice() {
		return goodPrice;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodImage(String goodImage) {
		this.goodImage = goodImage;
	}
	public String getGoodImage() {
		return goodImage;
	}
}
