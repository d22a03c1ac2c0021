/*
 * Holds one goods entry (id, image URL, name and price, all strings) and is the element type of
 * both the recommend list in FistBaseResult and the treasure list in FistBaseTwo.
 */
package ynt.proj.bean;

public class FistBaseOne {
	private String goodId;
	private String goodImageUrl;
	private String goodName;
	/**
	 * Price is kept as text, so any arithmetic on it needs parsing first.
	 */
	private String goodPrice;
	
	public void setGoodId(String goodId){
		this.goodId = goodId;
	}
	
	public String getGoodId(){
		return this.goodId;
	}
	public void setGoodImageUrl(String goodImageUrl){
		this.goodImageUrl = goodImageUrl;
	}
	
	public String getGoodImageUrl(){
		return this.goodImageUrl;
	}
	
	public void setGoodPrice(String goodPrice){
		this.goodPrice = goodPrice;
	}
	
	public String getGoodPrice(){
		return this.goodPrice;
	}
	
	public void setGoodName(String goodName){
		this.goodName = goodName;
	}
	
	public String getGoodName(){
		return this.goodName;
	}
}
