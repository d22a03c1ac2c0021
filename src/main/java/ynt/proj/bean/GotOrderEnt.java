/*
 * Describes one goods line in an order: id, info text, price, image, cart id, bought quantity and
 * an optional spec list. Only setStandardList does more than store its argument.
 */
package ynt.proj.bean;

import java.util.List;

public class GotOrderEnt {
		private String goodId;

		// 商品信息
		private String goodInfo;

		public void setB2cShoppingCartId(String b2cShoppingCartId) {
			this.b2cShoppingCartId = b2cShoppingCartId;
		}

		public String getB2cShoppingCartId() {
			return b2cShoppingCartId;
		}

		public void setGoodInfo(String goodInfo) {
			this.goodInfo = goodInfo;
		}

		public String getGoodInfo() {
			return goodInfo;
		}

		// 商品规格numbers
		private List<ShopingEnt> standardList;

		public List<ShopingEnt> getStandardList() {
			return standardList;
		}

		/**
		 * Turns both null and an empty list into null, so callers test only for null: passing new
		 * ArrayList<>() and then calling getStandardList() returns null, while a one-element list
		 * is kept as given.
		 */
		public void setStandardList(List<ShopingEnt> standardList) {
			if(standardList == null || standardList.size() == 0)
				this.standardList = null;
			else
				this.standardList = standardList;
		}


		/**
		 * Primitive int, so it reads 0 until setBuyNum is called.
		 */
		private int buyNum;

		private String goodPrice;

		private String goodImage;
	    		
		private String b2cShoppingCartId;
		
		public void setBuyNum(int buyNum){
			this.buyNum = buyNum;
		}
		
		public int getBuyNum(){
			return this.buyNum;
		}
		
		public void setGoodId(String goodId){
			this.goodId = goodId;
		}
		
		public String getGoodId(){
			return this.goodId;
		}
		
		public void setGoodPrice(String goodPrice){
			this.goodPrice = goodPrice;
		}
		
		public String getGoodPrice(){
			return this.goodPrice;
		}
		
		public void setGoodImage(String goodImage){
			this.goodImage = goodImage;
		}
		
		public String getGoodImage(){
			return this.goodImage;
		}
}
