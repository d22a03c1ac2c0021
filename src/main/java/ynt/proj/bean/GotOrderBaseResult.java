/*
 * Holds the order-level data under GotOrder: one consignee's contact and shipping address fields,
 * a total money string, and shopList, where each GotOrderResult groups one shop's goods as
 * GotOrderEnt entries. Data nests GotOrder → GotOrderBaseResult → GotOrderResult → GotOrderEnt,
 * and each level only stores the reference it is given.
 */
package ynt.proj.bean;

import java.util.List;

public class GotOrderBaseResult {
		private String consignee;
		private String mobilePhone;
		private String postcode;
		private String shippingAddressDetail;
		private String telephone;
		 private String shippingAddress;
		 /**
		  * Total kept as text; nothing here checks that it matches the sum of the shops'
		  * orderMoney values.
		  */
		 private String allMoney;
		 
		 /**
		  * Address id, stored apart from the address text fields with nothing here keeping them in
		  * step.
		  */
		 private String shippingAddressId;
		 private List<GotOrderResult> shopList;
		 
		 
		public String getShippingAddressId() {
			return shippingAddressId;
		}
		public void setShippingAddressId(String shippingAddressId) {
			this.shippingAddressId = shippingAddressId;
		}
		public List<GotOrderResult> getShopList() {
			return shopList;
		}
		public void setShopList(List<GotOrderResult> shopList) {
			this.shopList = shopList;
		}
		public String getMobilePhone() {
			return mobilePhone;
		}
		public void setMobilePhone(String mobilePhone) {
			this.mobilePhone = mobilePhone;
		}
		public String getConsignee() {
			return consignee;
		}
		public void setConsignee(String consignee) {
			this.consignee = consignee;
		}
		public String getAllMoney() {
			return allMoney;
		}
		public void setAllMoney(String allMoney) {
			this.allMoney = allMoney;
		}
		public String getShippingAddressDetail() {
			return shippingAddressDetail;
		}
		public void setShippingAddressDetail(String shippingAddressDetail) {
			this.shippingAddressDetail = shippingAddressDetail;
		}
		public String getPostcode() {
			return postcode;
		}
		public void setPostcode(String postcode) {
			this.postcode = postcode;
		}
		public String getShippingAddress() {
			return shippingAddress;
		}
		public void setShippingAddress(String shippingAddress) {
			this.shippingAddress = shippingAddress;
		}
		public String getTelephone() {
			return telephone;
		}
		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
}
