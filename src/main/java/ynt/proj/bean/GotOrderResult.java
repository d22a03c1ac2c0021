/*
 * Groups one shop's part of an order: shop id and name, the order money and total goods count as
 * strings, and treasureList of GotOrderEnt lines; GotOrderBaseResult keeps a list of these.
 */
package ynt.proj.bean;

import java.util.List;

public class GotOrderResult {
	private String b2cShopId;
	private String b2cShopName;
	/**
	 * Stored as given, not computed from the treasureList prices or buyNum values.
	 */
	private String orderMoney;
	private String totalGoodNum;
	private List<GotOrderEnt> treasureList;
	
	
	public String getB2cShopId() {
		return b2cShopId;
	}

	public void setB2cShopId(String b2cShopId) {
		this.b2cShopId = b2cShopId;
	}

	public List<GotOrderEnt> getTreasureList() {
		return treasureList;
	}

	public void setTreasureList(List<GotOrderEnt> treasureList) {
		this.treasureList = treasureList;
	}

	public void setB2cShopName(String b2cShopName){
		this.b2cShopName = b2cShopName;
	}
	
	public String getB2cShopName(){
		return this.b2cShopName;
	}
	
	public void setOrderMoney(String orderMoney){
		this.orderMoney = orderMoney;
	}
	
	public String getOrderMoney(){
		return this.orderMoney;
	}

	public String getTotalGoodNum() {
		return totalGoodNum;
	}

	public void setTotalGoodNum(String totalGoodNum) {
		this.totalGoodNum = totalGoodNum;
	}
}
