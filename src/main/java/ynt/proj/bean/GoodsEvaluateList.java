/*
 * Holds one buyer review for a goods detail view: review text, time, praise, reviewer image and
 * name, all kept as strings. Setters store values unchecked, so any of them may be null or empty
 * when read.
 */
package ynt.proj.bean;

/**商品详情中的购买者评价*/
public class GoodsEvaluateList {
	 private String evaluateInfo;
	 /**
	  * Kept as text; no date parsing or ordering happens here.
	  */
	 private String evaluateTime;
	 private String praise;
	 private String userImage;
	 private String userName;


	public String getEvaluateTime() {
		return evaluateTime;
	}

	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public String getEvaluateInfo() {
		return evaluateInfo;
	}

	public void setEvaluateInfo(String evaluateInfo) {
		this.evaluateInfo = evaluateInfo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}
}
