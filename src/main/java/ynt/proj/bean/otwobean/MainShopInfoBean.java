/*
 * Holds one record of goods and seller-shop details plus a nested list of SucessShopBean entries,
 * all as mutable fields with paired getters and setters. Every field starts null and stays null
 * until its setter runs. Nothing is validated or derived, so each getter returns exactly what was
 * last set.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class MainShopInfoBean {
    /**
     * The getter returns this same list reference and the setter stores the caller's list without
     * copying, so a change made through either side shows up on the other.
     */
    private List<SucessShopBean> treasureList;
    private String b2cSellerShopId;
    private String goodsUrl;
	/**
	 * Counts, prices and identifiers such as goodNum, orderNum, goodPrice and salesVolume are kept
	 * as String, so the caller has to parse them before any arithmetic or numeric comparison.
	 */
	private String goodNum;
	private String orderNum;
	private String goodId;
	private String goodPrice;
	private String salesVolume;
	private String goodName;
	private String shopLogo;
	private String b2cSellerShopName;
	private String goodImage;
    public List<SucessShopBean> getTreasureList() {
		return treasureList;
	}
	public void setTreasureList(List<SucessShopBean> treasureList) {
		this.treasureList = treasureList;
	}
	public String getB2cSellerShopId() {
		return b2cSellerShopId;
	}
	public void setB2cSellerShopId(String b2cSellerShopId) {
		this.b2cSellerShopId = b2cSellerShopId;
	}
	public String getGoodsUrl() {
		return goodsUrl;
	}
	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}
	public String getGoodNum() {
		return goodNum;
	}
	public void setGoodNum(String goodNum) {
		this.goodNum = goodNum;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getGoodId() {
		return goodId;
	}
	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}
	public String getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}
	public String getSalesVolume() {
		return salesVolume;
	}
	public void setSalesVolume(String salesVolume) {
		this.salesVolume = salesVolume;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getShopLogo() {
		return shopLogo;
	}
	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}
	public String getB2cSellerShopName() {
		return b2cSellerShopName;
	}
	public void setB2cSellerShopName(String b2cSellerShopName) {
		this.b2cSellerShopName = b2cSellerShopName;
	}
	public String getGoodImage() {
		return goodImage;
	}
	public void setGoodImage(String goodImage) {
		this.goodImage = goodImage;
	}
	
}
