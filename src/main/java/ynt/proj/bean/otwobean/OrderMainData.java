/*
 * Has the same five String fields as OortherInfoData (buy count, id, price, name, image) but is a
 * separate type, so values have to be copied field by field to move between the two.
 */
package ynt.proj.bean.otwobean;

public class OrderMainData {
    private String buyNum;
    private String goodId;
    /**
     * The price is a String and needs parsing before arithmetic.
     */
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
