package ynt.proj.bean;

import java.util.List;

/**
 * Groups ShopingResult items under one store id and name in two lists, maybeLikeList and
 * treasureList, which are set and read independently.
 */
public class ShopingBaseResult {
	private String storeName;
	private String storeId;
	/**
	 * Both lists start null, and each setter stores the caller's list by reference rather than
	 * copying it.
	 */
	private List<ShopingResult> maybeLikeList;
	private List<ShopingResult> treasureList;
	public List<ShopingResult> getTreasureList() {
		return treasureList;
	}
	public void setTreasureList(List<ShopingResult> list) {
		this.treasureList = list;
	}
	public List<ShopingResult> getMaybeLikeList() {
		return maybeLikeList;
	}
	public void setMaybeLikeList(List<ShopingResult> maybeLikeList) {
		this.maybeLikeList = maybeLikeList;
	}
	
	public void setStoreName(String storeName){
		this.storeName = storeName;
	}
	public String getStoreName(){
		return this.storeName;
	}
	public void setStoreId(String storeId){
		this.storeId = storeId;
	}
	public String getStoreId(){
		return this.storeId;
	}

}
