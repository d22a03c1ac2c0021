package ynt.proj.bean;

/**
 * A store tile with its image.
 */
public class ShopsBean {
	/**
	 * No setter: nothing in code sets imgurl.
	 */
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}
}
