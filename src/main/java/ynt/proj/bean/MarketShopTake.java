/*
 * Wraps a page of MarketShopResult entries with a message, an int response code and paging values
 * (pageCount, totalResult, pageSize, pn) kept as strings. It is Serializable, but its field is
 * declared as List, so serialization succeeds only when the list object a caller sets is itself
 * serializable.
 */
package ynt.proj.bean;

import java.io.Serializable;
import java.util.List;

public class MarketShopTake implements Serializable{
	   private List<MarketShopResult> result;
	 public void setResult(List<MarketShopResult> result){
		 this.result = result;
	 }
	   
	   public List<MarketShopResult> getResult(){
		   return this.result;
	   }
	   
	   /**
	    * Paging values are strings; compare them numerically only after parsing, since "10" sorts
	    * before "9" as text.
	    */
	   private String pageCount;
	   public void setPageCount(String pageCount){
		   this.pageCount = pageCount;
	   }
	   
	   public String getPageCount(){
		   return this.pageCount;
	   }
	   
	   
	   private String totalResult;
	   public void setTotalResult(String totalResult){
		   this.totalResult = totalResult;
	   }
	   
	   public String getTotalResult(){
		   return this.totalResult;
	   }
	 
		/**
		 * Primitive int, so it reads 0 until setRespcode is called.
		 */
		private int respcode;
		
		public void setRespcode(int respcode){
			this.respcode = respcode;
		}
		
		public int getRespcode(){
			return this.respcode;
		}
	  private String pageSize;
	 
	  public void setPageSize(String pageSize){
		  this.pageSize = pageSize;
	  }
	  
	  public String getPageSize(){
		  return this.pageSize;
	  }
	 
	 private String pn;
	  
	  public void setPn(String pn){
		  this.pn = pn;
	  }
	  
	  public String getPn(){
		  return this.pn;
	  }
	   private String msg;
	   
	   public void setMsg(String msg){
		   this.msg = msg;
	   }
	   
	   public String getMsg(){
		   return this.msg;
	   }
	   
}
