/*
 * Holds the user's profile fields as strings. userId is the only field with a setter; every other
 * field can only be read.
 */
package ynt.proj.bean;

/**
 * The logged-in user: the login and userInfo replies' result, and what SharedPreferencesUtils keeps.
 */
public class UserBean {
	/**
	 * The one settable field, so code can put an id on a bean after the bean is made.
	 */
	private String userId;
	private String realName;
	private String nickName;
	private String qqNum;
	private String gender;
	private String constellation;
	private String birthday;
	private String hometown;
	private String location;
	private String headPic;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getQqNum() {
		return qqNum;
	}

	public String getGender() {
		return gender;
	}

	public String getConstellation() {
		return constellation;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getHometown() {
		return hometown;
	}

	public String getLocation() {
		return location;
	}

	public String getHeadPic() {
		return headPic;
	}
}
