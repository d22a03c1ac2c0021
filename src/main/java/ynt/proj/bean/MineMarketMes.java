/*
 * Holds one release-info entry with the same eight string fields as MarketShopResult (time,
 * condition, id, browse count, price, address, title and image) but as a separate type, reached
 * through MineMarketMesBean's list rather than MarketShopTake. Each field sits just above its
 * setter and getter, and every accessor only stores or returns the value. Being Serializable with
 * only String fields, an instance can be written with standard Java serialization.
 */
package ynt.proj.bean;

import java.io.Serializable;

public class MineMarketMes implements Serializable{
	   private String time;
	public void setTime(String time){
		this.time = time;
	}
	
	public String getTime(){
		return this.time;
	}
	   private String riCondition;
		public void setRiCondition(String riCondition){
			this.riCondition = riCondition;
		}
		
		public String getRiCondition(){
			return this.riCondition;
		}
		
	    /**
	     * Entry id as text; nothing here checks that it is unique within the list that holds it.
	     */
	    private String smReleaseInfoId;
	    
	    public void setSmReleaseInfoId(String smReleaseInfoId){
	      this.smReleaseInfoId = smReleaseInfoId;
	    }
	    
	    public String getSmReleaseInfoId(){
	      return this.smReleaseInfoId;
	    }
	    
	    private String browse;
	    
	    public void setBrowse(String browse){
	      this.browse = browse;
	    }
	    
	    public String getBrowse(){
	      return this.browse;
	    }
	    
	    /**
	     * Price kept as a string, so numeric sorting or sums need parsing first.
	     */
	    private String smReleaseInfoPrice;
	    
	    public void setSmReleaseInfoPrice(String smReleaseInfoPrice){
	      this.smReleaseInfoPrice = smReleaseInfoPrice;
	    }
	    
	    public String getSmReleaseInfoPrice(){
	      return this.smReleaseInfoPrice;
	    }
	    
	    private String smReleaseInfoAddress;
	    
	    public void setSmReleaseInfoAddress(String smReleaseInfoAddress){
	      this.smReleaseInfoAddress = smReleaseInfoAddress;
	    }
	    
	    public String getSmReleaseInfoAddress(){
	      return this.smReleaseInfoAddress;
	    }
	    
	    private String smReleaseInfoTitle;
	    
	    public void setSmReleaseInfoTitle(String smReleaseInfoTitle){
	      this.smReleaseInfoTitle = smReleaseInfoTitle;
	    }
	    
	    public String getSmReleaseInfoTitle(){
	      return this.smReleaseInfoTitle;
	    }
	    
	    private String smReleaseInfoImage;
	    
	    public void setSmReleaseInfoImage(String smReleaseInfoImage){
	      this.smReleaseInfoImage = smReleaseInfoImage;
	    }
	    
	    public String getSmReleaseInfoImage(){
	      return this.smReleaseInfoImage;
	    }
}
