package ynt.proj.bean.otwobean;

/**
 * One sale of an O2O goods (goodsInfo reply's treasureList).
 */
public class SucessShopBean {
	private String buyer;
	/**
	 * Price, count and time are strings as sent; parse them before any arithmetic.
	 */
	private String goodPrice;
	private String goodNum;
	private String successTime;

	public String getBuyer() {
		return buyer;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public String getGoodNum() {
		return goodNum;
	}

	public String getSuccessTime() {
		return successTime;
	}
}
