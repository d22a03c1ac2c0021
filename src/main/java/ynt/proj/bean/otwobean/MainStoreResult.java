/*
 * Wraps one list of MainStoreResultData entries, which is stored and returned by reference without
 * a copy and is null until set.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class MainStoreResult {
    private List<MainStoreResultData> shopSearchList;

	public List<MainStoreResultData> getShopSearchList() {
		return shopSearchList;
	}

	public void setShopSearchList(List<MainStoreResultData> shopSearchList) {
		this.shopSearchList = shopSearchList;
	}
    
}
