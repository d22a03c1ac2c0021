/*
 * Describes one seller shop with its StoreItemData list, image, id, name and sale number. It
 * matches MainStoreResultData except that it has no shopTreasureNum field and uses StoreItemData
 * for its list elements.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class StoreItemResult {
    private List<StoreItemData> o2oTreasureList;
    private String b2cSellerShopImage;
    private String b2cSellerShopId;
    private String shopName;
    /**
     * saleNum is an int and reads 0 until set, unlike the String fields, which read null.
     */
    private int saleNum;
	public void setB2cSellerShopId(String b2cSellerShopId) {
		this.b2cSellerShopId = b2cSellerShopId;
	}
	public String getB2cSellerShopId() {
		return b2cSellerShopId;
	}
	public void setB2cSellerShopImage(String b2cSellerShopImage) {
		this.b2cSellerShopImage = b2cSellerShopImage;
	}
	public String getB2cSellerShopImage() {
		return b2cSellerShopImage;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getShopName() {
		return shopName;
	}
	public List<StoreItemData> getO2oTreasureList() {
		return o2oTreasureList;
	}
	public void setO2oTreasureList(List<StoreItemData> o2oTreasureList) {
		this.o2oTreasureList = o2oTreasureList;
	}
	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}
	public int getSaleNum() {
		return saleNum;
	}
}
