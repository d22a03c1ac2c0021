/*
 * Holds one comment's fields as strings with getters only; CommentAdapter reads all five to fill a
 * row.
 */
package ynt.proj.bean;

/**
 * One buyer's comment in a goodsEvaluateList.
 */
public class CommentBean {
	private String userName;
	private String userImage;
	private String evaluateInfo;
	private String evaluateTime;
	/**
	 * The level code as a string; CommentAdapter shows 3, 2 and 1 as level words and any other
	 * value as it stands.
	 */
	private String praise;

	public String getUserName() {
		return userName;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getEvaluateInfo() {
		return evaluateInfo;
	}

	public String getEvaluateTime() {
		return evaluateTime;
	}

	public String getPraise() {
		return praise;
	}
}
