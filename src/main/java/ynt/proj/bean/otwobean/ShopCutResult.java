/*
 * Wraps a list of ShopCutStoreBean entries, which is kept by reference and is null until set.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class ShopCutResult {
    private List<ShopCutStoreBean> shopList;

	public void setShopList(List<ShopCutStoreBean> shopList) {
		this.shopList = shopList;
	}
	public List<ShopCutStoreBean> getShopList() {
		return shopList;
	}

}
