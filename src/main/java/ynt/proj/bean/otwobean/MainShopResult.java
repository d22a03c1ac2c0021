/*
 * Wraps a single list of MainShopResultData entries, which is stored and returned as the same
 * reference and is null until set.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class MainShopResult {
    private List<MainShopResultData> goodsSearchList;

	public List<MainShopResultData> getGoodsSearchList() {
		return goodsSearchList;
	}

	public void setGoodsSearchList(List<MainShopResultData> goodsSearchList) {
		this.goodsSearchList = goodsSearchList;
	}
    
}
