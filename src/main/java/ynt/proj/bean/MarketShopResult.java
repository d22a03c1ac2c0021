/*
 * Holds one release-info entry: time, condition, id, browse count, price, address, title and
 * image, all strings. Each field is declared right above its own setter and getter, and accessors
 * only store or return. It is Serializable and holds only String fields, so instances can go
 * through standard Java object serialization. MarketShopTake wraps a list of these with paging
 * fields.
 */
package ynt.proj.bean;

import java.io.Serializable;

public class MarketShopResult implements Serializable{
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
	    private String smReleaseInfoId;
	    
	    public void setSmReleaseInfoId(String smReleaseInfoId){
	      this.smReleaseInfoId = smReleaseInfoId;
	    }
	    
	    public String getSmReleaseInfoId(){
	      return this.smReleaseInfoId;
	    }
	    
	    /**
	     * Browse count as text; nothing here increments or parses it.
	     */
	    private String browse;
	    
	    public void setBrowse(String browse){
	      this.browse = browse;
	    }
	    
	    public String getBrowse(){
	      return this.browse;
	    }
	    
	    /**
	     * Price as text, so sorting by price needs parsing first.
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
	    
	    /**
	     * A single image string; nothing here splits it into several values.
	     */
	    private String smReleaseInfoImage;
	    
	    public void setSmReleaseInfoImage(String smReleaseInfoImage){
	      this.smReleaseInfoImage = smReleaseInfoImage;
	    }
	    
	    public String getSmReleaseInfoImage(){
	      return this.smReleaseInfoImage;
	    }
}
