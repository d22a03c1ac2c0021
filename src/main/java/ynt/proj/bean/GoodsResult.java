/*
 * Carries what a goods detail view reads: city and province names, freight cost, seller shop data
 * and grade, collect flags, the goods name, price, number, images and description lines, plus its
 * specification groups, reviews and related goods. Every field is set and read through its own
 * accessor with no checks or conversion, so prices, counts and percentages stay text and may be
 * null. List and array setters keep the caller's reference rather than copying it.
 */
package ynt.proj.bean;

import java.util.List;

public class GoodsResult {
	   private String cityName;
	   /**
	    * Freight cost is text like the price, so a caller adding it to goodPrice has to parse both
	    * first.
	    */
	   private String freightCost;
	   private String provinceName;
	   //店铺宝贝数量
      private String shopTreasureNum; 
	   private String  shopLogo;
	   private String b2cTreasureDescribe;
	   
	   //信用评分
	   private String sellerGradeNum;
	  //信用评分图片地址
	   private String sellerGradeImg;
	    
	   private String b2cSellerShopId;
	   private String b2cSellerShopName;
	   private String  collectNum;
	   //用来判断是否收藏
	   private String  isCollected;
	   /**
	    * Second collect flag, kept apart from isCollected; both are strings, so callers compare
	    * text rather than test a boolean.
	    */
	   private String  isTreaCollected;
	   /**
	    * Percentage kept as a string; no range check is made, so any text a caller sets comes back
	    * unchanged.
	    */
	   private String  paymentPercent;
	   private String  evaluateNum;
	  
	   private String goodName;
	   
	  //存储的是商品url的 地址 多个用“,”分开
	   private String goodsUrl;
	   /**
	    * Description as an array of lines, unlike goodsUrl, which packs several URLs into one
	    * comma-separated string.
	    */
	   private String[] goodDesc;
		private String goodNum;
		private String goodPrice;
		
		private String shoppingCartNum;
		
		/**
		 * Specification groups for this goods item; each GoodGList holds its own GoodVList values,
		 * giving two nested levels.
		 */
		private List<GoodGList> goodGList;
		
		/**
		 * Review entries for this item, typed as CommentBean.
		 */
		private List<CommentBean> goodsEvaluateList;

		/**
		 * Related goods entries; null until set.
		 */
		private List<MaybeLikeList> maybeLikeList;

		public String getFreightCost() {
			return freightCost;
		}

		public void setFreightCost(String freightCost) {
			this.freightCost = freightCost;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getShopTreasureNum() {
			return shopTreasureNum;
		}

		public void setShopTreasureNum(String shopTreasureNum) {
			this.shopTreasureNum = shopTreasureNum;
		}

		public String getSellerGradeNum() {
			return sellerGradeNum;
		}

		public void setSellerGradeNum(String sellerGradeNum) {
			this.sellerGradeNum = sellerGradeNum;
		}

		public String getSellerGradeImg() {
			return sellerGradeImg;
		}

		public void setSellerGradeImg(String sellerGradeImg) {
			this.sellerGradeImg = sellerGradeImg;
		}

		public String getGoodPrice() {
			return goodPrice;
		}

		public void setGoodPrice(String goodPrice) {
			this.goodPrice = goodPrice;
		}

	public List<GoodGList> getGoodGList() {
			return goodGList;
		}

		public void setGoodGList(List<GoodGList> goodGList) {
			this.goodGList = goodGList;
		}

		public String getGoodName() {
			return goodName;
		}

		public void setGoodName(String goodName) {
			this.goodName = goodName;
		}

	public String getCollectNum() {
			return collectNum;
		}

		public void setCollectNum(String collectNum) {
			this.collectNum = collectNum;
		}

		public String getB2cSellerShopName() {
			return b2cSellerShopName;
		}

		public void setB2cSellerShopName(String b2cSellerShopName) {
			this.b2cSellerShopName = b2cSellerShopName;
		}

		/**
		 * Returns the stored array itself, not a copy, so edits by the caller change this object.
		 */
		public String[] getGoodDesc() {
			return goodDesc;
		}

		public void setGoodDesc(String[] goodDesc) {
			this.goodDesc = goodDesc;
		}

		public List<MaybeLikeList> getMaybeLikeList() {
			return maybeLikeList;
		}

		public void setMaybeLikeList(List<MaybeLikeList> maybeLikeList) {
			this.maybeLikeList = maybeLikeList;
		}

		public String getGoodNum() {
			return goodNum;
		}

		public void setGoodNum(String goodNum) {
			this.goodNum = goodNum;
		}

		public String getB2cTreasureDescribe() {
			return b2cTreasureDescribe;
		}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

		public void setB2cTreasureDescribe(String b2cTreasureDescribe) {
			this.b2cTreasureDescribe = b2cTreasureDescribe;
		}

		public String getPaymentPercent() {
			return paymentPercent;
		}

		public void setPaymentPercent(String paymentPercent) {
			this.paymentPercent = paymentPercent;
		}

		public List<CommentBean> getGoodsEvaluateList() {
			return goodsEvaluateList;
		}

		public void setGoodsEvaluateList(List<CommentBean> goodsEvaluateList) {
			this.goodsEvaluateList = goodsEvaluateList;
		}

		public String getEvaluateNum() {
			return evaluateNum;
		}

		public void setEvaluateNum(String evaluateNum) {
			this.evaluateNum = evaluateNum;
		}

		public String getGoodsUrl() {
			return goodsUrl;
		}

		/**
		 * The comma-separated string is stored whole; nothing here splits or validates it.
		 */
		public void setGoodsUrl(String goodsUrl) {
			this.goodsUrl = goodsUrl;
		}

		public String getIsCollected() {
			return isCollected;
		}

		public void setIsCollected(String isCollected) {
			this.isCollected = isCollected;
		}

		public String getIsTreaCollected() {
			return isTreaCollected;
		}

		public void setIsTreaCollected(String isTreaCollected) {
			this.isTreaCollected = isTreaCollected;
		}

		public String getShoppingCartNum() {
			return shoppingCartNum;
		}

		public void setShoppingCartNum(String shoppingCartNum) {
			this.shoppingCartNum = shoppingCartNum;
		}

	public String getB2cSellerShopId() {
		return b2cSellerShopId;
	}

	public void setB2cSellerShopId(String b2cSellerShopId) {
		this.b2cSellerShopId = b2cSellerShopId;
	}
}
