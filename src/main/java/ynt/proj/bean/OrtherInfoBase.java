/*
 * Holds one store's group within an order listing: store id and name, goods totals, order id,
 * state, identifying and waybill, plus the list of OrtherInfo items. Every field stays null until
 * its setter is called.
 */
package ynt.proj.bean;

import java.util.List;

public class OrtherInfoBase {
	/**
	 * Totals are kept as Strings, so any sum or comparison needs the caller to parse them and to
	 * allow for null or non-numeric text.
	 */
	private String totalGoodNum;
	private String storeName;
	private String totalGoodPrice;
	private String storeId;
	/**
	 * setGoodList stores the caller's list object itself rather than a copy, so later changes to
	 * that list show through getGoodList.
	 */
	private List<OrtherInfo> goodList;
	private String orderId;
	private String orderState;
	private String identifying;
	private String orderWaybill;
	public String getOrderWaybill() {
		return orderWaybill;
	}
	public void setOrderWaybill(String orderWaybill) {
		this.orderWaybill = orderWaybill;
	}
	public String getIdentifying() {
		return identifying;
	}
	public void setIdentifying(String identifying) {
		this.identifying = identifying;
	}
	public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public List<OrtherInfo> getGoodList() {
		return goodList;
	}
	public void setGoodList(List<OrtherInfo> list) {
		this.goodList = list;
	}
	public void setTotalGoodNum(String totalGoodNum){
		this.totalGoodNum = totalGoodNum;
	}
	public String getTotalGoodNum(){
		return this.totalGoodNum;
	}
	public void setStoreName(String storeName){
		this.storeName = storeName;
	}
	public String getStoreName(){
		return this.storeName;
	}
	public void setTotalGoodPrice(String totalGoodPrice){
		this.totalGoodPrice = totalGoodPrice;
	}
	public String getTotalGoodPrice(){
		return this.totalGoodPrice;
	}
	public void setStoreId(String storeId){
		this.storeId = storeId;
	}
	public String getStoreId(){
		return this.storeId;
	}
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}
	public String getOrderId(){
		return this.orderId;
	}

}
