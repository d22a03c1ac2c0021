/*
 * Collects a user's profile summary: HeadPic, nickName and seven counters, all held as Strings. It
 * is filled either at once through the nine-argument constructor, or field by field after the
 * no-argument constructor.
 */
package ynt.proj.bean;

public class UserInfoBean {
	/**
	 * The field is spelled HeadPic with a capital H, while the parameters are spelled headPic.
	 * Because the two names differ in case, the constructor and setHeadPic assign it without this.
	 */
	private String HeadPic; 
	private String nickName; 
	/**
	 * The counts are Strings, so they display without conversion, but adding or comparing them
	 * needs parsing.
	 */
	private String goodCount; 
	private String storeCount; 
	private String browseCount; 
	private String obligationCount; 
	private String forGoodsCount; 
	private String toSendCount; 
	private String toEvaluateCount;
	/**
	 * All nine arguments are Strings taken in field order. Swapping two of them, such as
	 * toSendCount and toEvaluateCount, still compiles but stores each value in the wrong field.
	 */
	public UserInfoBean(String headPic, String nickName, String goodCount,
			String storeCount, String browseCount, String obligationCount,
			String forGoodsCount, String toSendCount, String toEvaluateCount) {
		super();
		HeadPic = headPic;
		this.nickName = nickName;
		this.goodCount = goodCount;
		this.storeCount = storeCount;
		this.browseCount = browseCount;
		this.obligationCount = obligationCount;
		this.forGoodsCount = forGoodsCount;
		this.toSendCount = toSendCount;
		this.toEvaluateCount = toEvaluateCount;
	}
	/**
	 * Leaves every field null until its setter is called.
	 */
	public UserInfoBean() {
		super();
	}
	public String getHeadPic() {
		return HeadPic;
	}
	public void setHeadPic(String headPic) {
		HeadPic = headPic;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getGoodCount() {
		return goodCount;
	}
	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}
	public String getStoreCount() {
		return storeCount;
	}
	public void setStoreCount(String storeCount) {
		this.storeCount = storeCount;
	}
	public String getBrowseCount() {
		return browseCount;
	}
	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}
	public String getObligationCount() {
		return obligationCount;
	}
	public void setObligationCount(String obligationCount) {
		this.obligationCount = obligationCount;
	}
	public String getForGoodsCount() {
		return forGoodsCount;
	}
	public void setForGoodsCount(String forGoodsCount) {
		this.forGoodsCount = forGoodsCount;
	}
	public String getToSendCount() {
		return toSendCount;
	}
	public void setToSendCount(String toSendCount) {
		this.toSendCount = toSendCount;
	}
	public String getToEvaluateCount() {
		return toEvaluateCount;
	}
	public void setToEvaluateCount(String toEvaluateCount) {
		this.toEvaluateCount = toEvaluateCount;
	}
	
}
