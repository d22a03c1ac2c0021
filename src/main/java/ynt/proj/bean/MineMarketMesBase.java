/*
 * Wraps a reply whose result is one MineMarketMesBean, which in turn holds the MineMarketMes list,
 * so entries sit one level deeper than in MarketShopTake, where result is the list itself.
 * Alongside are a message, an int response code and paging values kept as strings.
 */
package ynt.proj.bean;

import java.io.Serializable;

public class MineMarketMesBase implements Serializable{
	  private MineMarketMesBean result;
	  
	  public MineMarketMesBean getResult(){
		  return this.result;
	  }
	  
	  public void setResult(MineMarketMesBean result){
		  this.result = result;
	  }
	  /**
	   * pageCount and totalResult are strings and are not checked against the size of the wrapped
	   * list.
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
