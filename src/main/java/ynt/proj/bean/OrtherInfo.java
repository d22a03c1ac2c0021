/*
 * Holds goods id, info text, price and image for one item, the same four strings GotOrderEnt
 * carries but without its cart id, quantity or spec list; accessors only store and return.
 */
package ynt.proj.bean;

public class OrtherInfo {

	private String goodId;

	// 商品信息
	private String goodInfo;

	private String goodPrice;

	private String goodImage;

	
	public String getGoodId() {
		return goodId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public void setGoodInfo(String goodInfo) {
		this.goodInfo = goodInfo;
	}

	public String getGoodInfo() {
		return goodInfo;
	}
	public void setGoodPrice(String goodPrice){
		this.goodPrice = goodPrice;
	}
	
	public String getGoodPrice(){
		return this.goodPrice;
	}
	public void setGoodImage(String goodImage){
		this.goodImage = goodImage;
	}
	
	public String getGoodImage(){
		return this.goodImage;
	}
}
