/*
 * Holds one address as strings with getters only. It implements Serializable, and every field is a
 * String, so the whole bean can be written into an Intent extra and read back on the next screen.
 */
package ynt.proj.bean;

import java.io.Serializable;

/**
 * One shipping address of the shippingAddressList reply; passed between screens in intent extras.
 */
public class AddressBean implements Serializable {
	private String shippingAddressId;
	private String consignee;
	private String mobilePhone;
	private String telephone;
	private String areaCode;
	private String extensionTelephone;
	private String shippingAddress;
	private String shippingAddressDetail;
	private String postcode;
	/**
	 * Kept as a string flag as the reply gives it; it is not a boolean.
	 */
	private String isDefault;
	private String addressCode;

	/**
	 * A fixed version id for the serialized form; an object written under a different id cannot be
	 * read back as this class.
	 */
	private static final long serialVersionUID = 1L;

	public String getShippingAddressId() {
		return shippingAddressId;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getExtensionTelephone() {
		return extensionTelephone;
	}

	public String getShippingAddress() {
		return shippingAddress;
	}

	public String getShippingAddressDetail() {
		return shippingAddressDetail;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getAddressCode() {
		return addressCode;
	}
}
