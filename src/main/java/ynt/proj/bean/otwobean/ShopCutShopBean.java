/*
 * Describes one o2o treasure entry by name, buy count, price, image, o2oTreasureId, a separate id
 * and a repertory value, all of them Strings that are null until set.
 */
package ynt.proj.bean.otwobean;

public class ShopCutShopBean {
    private String o2oTreasureName;
    private String buyNum;
    private String o2oTreasurePrice;
    private String o2oTreasureImage;
    /**
     * o2oTreasureId and id are distinct fields, each set and read on its own, so code that looks
     * up an entry must pick the right one.
     */
    private String o2oTreasureId;
    private String id;
    /**
     * repertory and buyNum are both text, so any numeric comparison between them needs both parsed
     * first.
     */
    private String repertory;
	public String getRepertory() {
		return repertory;
	}
	public void setRepertory(String repertory) {
		this.repertory = repertory;
	}
	public void setO2oTreasureName(String o2oTreasureName) {
		this.o2oTreasureName = o2oTreasureName;
	}
	public String getO2oTreasureName() {
		return o2oTreasureName;
	}
	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}
	public String getBuyNum() {
		return buyNum;
	}
	public void setO2oTreasurePrice(String o2oTreasurePrice) {
		this.o2oTreasurePrice = o2oTreasurePrice;
	}
	public String getO2oTreasurePrice() {
		return o2oTreasurePrice;
	}
	public void setO2oTreasureImage(String o2oTreasureImage) {
		this.o2oTreasureImage = o2oTreasureImage;
	}
	public String getO2oTreasureImage() {
		return o2oTreasureImage;
	}
	public void setO2oTreasureId(String o2oTreasureId) {
		this.o2oTreasureId = o2oTreasureId;
	}
	public String getO2oTreasureId() {
		return o2oTreasureId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

}
