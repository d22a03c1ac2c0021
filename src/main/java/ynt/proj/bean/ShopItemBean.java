/*
 * A mutable tile model: an id, a title, a money text, an image url and an int count, each set one
 * by one when code copies reply fields into it.
 */
package ynt.proj.bean;

/**
 * One goods or store tile, filled in code from the replies.
 */
public class ShopItemBean {
	private String id;
	private String shopTitle;
	/**
	 * The amount stays a string and is passed on exactly as given.
	 */
	private String shopMoeny;
	private String shopUrl;
	/**
	 * An int that stays 0 until setStoreCount is called.
	 */
	private int storeCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShopTitle() {
		return shopTitle;
	}

	public void setShopTitle(String shopTitle) {
		this.shopTitle = shopTitle;
	}

	public String getShopMoeny() {
		return shopMoeny;
	}

	public void setShopMoeny(String shopMoeny) {
		this.shopMoeny = shopMoeny;
	}

	public String getShopUrl() {
		return shopUrl;
	}

	public void setShopUrl(String shopUrl) {
		this.shopUrl = shopUrl;
	}

	public int getStoreCount() {
		return storeCount;
	}

	public void setStoreCount(int storeCount) {
		this.storeCount = storeCount;
	}
}
