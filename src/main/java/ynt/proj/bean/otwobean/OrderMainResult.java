/*
 * Describes one order with a treasureList of OrderMainData goods, store name and id, order number,
 * total price, total good count, state and o2oTreasureOrderId. It mirrors OortherInfoResult,
 * except that the goods list field is named treasureList and holds OrderMainData.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class OrderMainResult {
    private List<OrderMainData> treasureList;
    private String           storeName;
    private String orderNum;
    private String storeId;
    private String totalPrice;
    /**
     * totalGoodNum is an int that defaults to 0. No code here checks it against the size of
     * treasureList or recomputes totalPrice from the items.
     */
    private int     totalGoodNum;
    private String orderState;
    private String o2oTreasureOrderId;
    public String getOrderState() {
		return orderState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public List<OrderMainData> getTreasureList() {
		return treasureList;
	}
	public void setTreasureList(List<OrderMainData> treasureList) {
		this.treasureList = treasureList;
	}
	public int getTotalGoodNum() {
		return totalGoodNum;
	}
	public void setTotalGoodNum(int totalGoodNum) {
		this.totalGoodNum = totalGoodNum;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getO2oTreasureOrderId() {
		return o2oTreasureOrderId;
	}
	public void setO2oTreasureOrderId(String o2oTreasureOrderId) {
		this.o2oTreasureOrderId = o2oTreasureOrderId;
	}
    
}
