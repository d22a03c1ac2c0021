/*
 * Combines one seller shop's header (b2cSellerShopId, logo, name and isCollected) with a paged
 * reply about it. respcode and msg give the status, totalResult, pageCount, pageSize and pn give
 * the paging, and result lists the StroInfoResultBean goods.
 */
package ynt.proj.bean;

import java.util.List;

public class StroInfoBaseBean {
	private String totalResult;
	private String b2cSellerShopId;
	private String b2cSellerShopLogo;
	private String b2cSellerShopName ;
	/**
	 * This is a String, not a boolean, so callers compare its text and must allow for null before
	 * it is set.
	 */
	private String isCollected;//是否收藏
	
	/**
	 * The paging values are Strings, so any arithmetic on them needs parsing, and Integer.parseInt
	 * throws NumberFormatException on a null or empty one.
	 */
	private String pageCount;
	private String pageSize;
	private String pn;
	private int respcode;
	/**
	 * result is set apart from the shop header fields, so a bean may carry goods with no shop
	 * name, or the reverse.
	 */
	private List<StroInfoResultBean> result;
	
	private String msg;
	
	public String getB2cSellerShopName() {
		return b2cSellerShopName;
	}
	public void setB2cSellerShopName(String b2cSellerShopName) {
		this.b2cSellerShopName = b2cSellerShopName;
	}
	public String getB2cSellerShopId() {
		return b2cSellerShopId;
	}
	public void setB2cSellerShopId(String b2cSellerShopId) {
		this.b2cSellerShopId = b2cSellerShopId;
	}
	public String getB2cSellerShopLogo() {
		return b2cSellerShopLogo;
	}
	public void setB2cSellerShopLogo(String b2cSellerShopLogo) {
		this.b2cSellerShopLogo = b2cSellerShopLogo;
	}
	public String getIsCollected() {
		return isCollected;
	}
	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
	public void setResult(List<StroInfoResultBean> list) {
		this.result = list;
	}
	public List<StroInfoResultBean> getResult() {
		return result;
	}
	public void setPageCount(String pageCount){
		this.pageCount = pageCount;
	}
	public String getPageCount(){
		return this.pageCount;
	}
	public void setTotalResult(String totalResult){
		this.totalResult = totalResult;
	}
	public String getTotalResult(){
		return this.totalResult;
	}
	public void setRespcode(int respcode){
		this.respcode = respcode;
	}
	public int getRespcode(){
		return this.respcode;
	}
	public void setPageSize(String pageSize){
		this.pageSize = pageSize;
	}
	public String getPageSize(){
		return this.pageSize;
	}
	public void setPn(String pn){
		this.pn = pn;
	}
	public String getPn(){
		return this.pn;
	}
	public void setMsg(String msg){
		this.msg = msg;
	}
	public String getMsg(){
		return this.msg;
	}

}
