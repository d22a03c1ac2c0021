package ynt.proj.bean;

/**
 * One advertisement of the home page: the store it opens and its image.
 */
public class SimpleShopBean {
	/**
	 * Both fields are strings and start null until set.
	 */
	private String id;
	private String imageString;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageString() {
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}
}
