/*
 * Holds one name and value pair of b2cShoppingCartStandard fields; ShopingResult keeps a list of
 * these in standardList.
 */
package ynt.proj.bean;

public class ShopingEnt {
	/**
	 * Neither field is checked, so either may be null on its own.
	 */
	private String b2cShoppingCartStandardName;
	private String b2cShoppingCartStandardValue;
	public String getB2cShoppingCartStandardName() {
		return b2cShoppingCartStandardName;
	}
	public void setB2cShoppingCartStandardName(String b2cShoppingCartStandardName) {
		this.b2cShoppingCartStandardName = b2cShoppingCartStandardName;
	}
	public String getB2cShoppingCartStandardValue() {
		return b2cShoppingCartStandardValue;
	}
	public void setB2cShoppingCartStandardValue(String b2cShoppingCartStandardValue) {
		this.b2cShoppingCartStandardValue = b2cShoppingCartStandardValue;
	}
	
}
