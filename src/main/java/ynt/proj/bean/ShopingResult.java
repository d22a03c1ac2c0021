/*
 * Describes one goods line: id, name, price, image and info as Strings, stock goodNum and buyNum
 * as ints, a b2cShoppingCartId, and standardList of ShopingEnt pairs.
 */
package ynt.proj.bean;

import java.util.List;

public class ShopingResult {
	private String goodId;
	private String goodName;
	/**
	 * The price is text, so totals built from it must parse the String first.
	 */
	private String goodPrice;
	private String goodImage;
	/**
	 * goodNum and buyNum default to 0, so an unset value looks the same as a real zero. Nothing in
	 * this class compares buyNum with goodNum.
	 */
	private int goodNum;//商品库存数量
	private String goodInfo;//商品简介
	private int buyNum;

	private String b2cShoppingCartId;//购物车id
	/**
	 * Null until setStandardList is called, which keeps the given list object rather than a copy.
	 */
	private List<ShopingEnt> standardList;

	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getB2cShoppingCartId() {
		return b2cShoppingCartId;
	}
	public void setB2cShoppingCartId(String b2cShoppingCartId) {
		this.b2cShoppingCartId = b2cShoppingCartId;
	}
	public List<ShopingEnt> getStandardList() {
		return standardList;
	}
	public void setStandardList(List<ShopingEnt> list) {
		this.standardList = list;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public void setGoodInfo(String goodInfo){
		this.goodInfo = goodInfo;
	}
	public String getGoodInfo(){
		return this.goodInfo;
	}
	public void setGoodNum(int goodNum){
		this.goodNum = goodNum;
	}
	public int getGoodNum(){
		return this.goodNum;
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
