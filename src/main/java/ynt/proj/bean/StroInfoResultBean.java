/*
 * Holds one goods entry from StroInfoBaseBean.result: id, price, image and info, all Strings that
 * stay null until set.
 */
package ynt.proj.bean;

public class StroInfoResultBean {
	private String goodInfo;
	private String goodId;
	/**
	 * The price is text, so sums or sorting by price need parsing first.
	 */
	private String goodPrice;
	private String goodImage;
	public void setGoodInfo(String goodInfo){
		this.goodInfo = goodInfo;
	}
	public String getGoodInfo(){
		return this.goodInfo;
	}
	public void setGoodId(String goodId){
		this.goodId = goodId;
	}
	public String getGoodId(){
		return this.goodId;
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
