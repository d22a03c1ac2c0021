/*
 * Holds one cart line in mutable fields that code sets one by one. Prices are doubles and counts
 * ints, so they can be summed without parsing.
 */
package ynt.proj.bean;

/**
 * One goods row of a cart, filled in code from the cart reply.
 */
public class Goods {
	private String id;
	private String name;
	private String imageUrl;
	private String style;
	/**
	 * A double, so totals of several lines can carry binary rounding; for example, 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	private double price;
	private double oldprice;
	private int num;
	private int allNum;
	/**
	 * Defaults to false, so a new line starts unchecked until setCheck(true) is called.
	 */
	private boolean check;
	private String shopCartId;
	private String shopId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOldprice() {
		return oldprice;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getAllNum() {
		return allNum;
	}

	public void setAllNum(int allNum) {
		this.allNum = allNum;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getShopCartId() {
		return shopCartId;
	}

	public void setShopCartId(String shopCartId) {
		this.shopCartId = shopCartId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
