/*
 * Holds the name, price, image and id of one o2o treasure as String fields. Its fields match those
 * of MainShopResultData and StoreItemData, but the three are separate types and are not
 * interchangeable.
 */
package ynt.proj.bean.otwobean;

public class MainStoreResultLikeData {
    private String o2oTreasureName;
    /**
     * The price stays a String and is null until set.
     */
    private String o2oTreasurePrice;
    private String o2oTreasureImage;
    private String o2oTreasureId;
	public String getO2oTreasureName() {
		return o2oTreasureName;
	}
	public void setO2oTreasureName(String o2oTreasureName) {
		this.o2oTreasureName = o2oTreasureName;
	}
	public String getO2oTreasurePrice() {
		return o2oTreasurePrice;
	}
	public void setO2oTreasurePrice(String o2oTreasurePrice) {
		this.o2oTreasurePrice = o2oTreasurePrice;
	}
	public String getO2oTreasureImage() {
		return o2oTreasureImage;
	}
	public void setO2oTreasureImage(String o2oTreasureImage) {
		this.o2oTreasureImage = o2oTreasureImage;
	}
	public String getO2oTreasureId() {
		return o2oTreasureId;
	}
	public void setO2oTreasureId(String o2oTreasureId) {
		this.o2oTreasureId = o2oTreasureId;
	}
    
}
