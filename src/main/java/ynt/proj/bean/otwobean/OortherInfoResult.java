/*
 * Describes one order: its list of OortherInfoData goods, store name and id, order number, total
 * price, total good count, state and o2oTreasureOrderId. Nothing here ties totalGoodNum or
 * totalPrice to the contents of goodList, so each holds whatever value was set.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class OortherInfoResult {
    /**
     * The list is stored and returned by reference, so edits made through the getter change this
     * object's data.
     */
    private List<OortherInfoData> goodList;
    private String storeName;
    private String orderNum;
    private String storeId;
    private String totalPrice;
    /**
     * This is an int, so it reads 0 when unset.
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
	public List<OortherInfoData> getGoodList() {
		return goodList;
	}
	public void setGoodList(List<OortherInfoData> goodList) {
		this.goodList = goodList;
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
