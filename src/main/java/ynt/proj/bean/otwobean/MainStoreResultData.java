/*
 * Describes one seller shop with a list of MainStoreResultLikeData items, plus its image, id,
 * treasure count, name and sale number. The list is kept by reference, so a caller that edits the
 * returned list edits this object's list.
 */
package ynt.proj.bean.otwobean;

import java.util.List;

public class MainStoreResultData {
    private List<MainStoreResultLikeData> o2oTreasureList;
    private String b2cSellerShopImage;
    private String b2cSellerShopId;
    /**
     * shopTreasureNum is held as a String while saleNum is an int, so the two counts need
     * different handling when they are compared or added.
     */
    private String shopTreasureNum;//总宝贝数
    private String shopName;//店铺名称
    private int saleNum;
	public String getB2cSellerShopId() {
		return b2cSellerShopId;
	}
	public void setB2cSellerShopId(String b2cSellerShopId) {
		this.b2cSellerShopId = b2cSellerShopId;
	}
	public String getB2cSellerShopImage() {
		return b2cSellerShopImage;
	}
	public void setB2cSellerShopImage(String b2cSellerShopImage) {
		this.b2cSellerShopImage = b2cSellerShopImage;
	}
	public String getShopTreasureNum() {
		return shopTreasureNum;
	}
	public void setShopTreasureNum(String shopTreasureNum) {
		this.shopTreasureNum = shopTreasureNum;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public List<MainStoreResultLikeData> getO2oTreasureList() {
		return o2oTreasureList;
	}
	public void setO2oTreasureList(List<MainStoreResultLikeData> o2oTreasureList) {
		this.o2oTreasureList = o2oTreasureList;
	}
	public int getSaleNum() {
		return saleNum;
	}
	public void setSaleNum(int saleNum) {
		this.saleNum = saleNum;
	}
}
