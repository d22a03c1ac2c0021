/*
 * Groups ShopCutShopBean entries under one o2o shop's name and id. The list is stored and returned
 * by reference, so edits made through getO2oTreasureList change this shop's entries.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class ShopCutStoreBean {

    private String o2oShopName;
    private String o2oShopId;
    private List<ShopCutShopBean> o2oTreasureList;
	public void setO2oShopId(String o2oShopId) {
		this.o2oShopId = o2oShopId;
	}
	public String getO2oShopId() {
		return o2oShopId;
	}
	public void setO2oShopName(String o2oShopName) {
		this.o2oShopName = o2oShopName;
	}
	public String getO2oShopName() {
		return o2oShopName;
	}
	public void setO2oTreasureList(List<ShopCutShopBean> o2oTreasureList) {
		this.o2oTreasureList = o2oTreasureList;
	}
	public List<ShopCutShopBean> getO2oTreasureList() {
		return o2oTreasureList;
	}
}
