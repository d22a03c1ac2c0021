/*
 * Holds one advertising entry for FistBaseResult: an image URL paired with a store id, both plain
 * strings.
 */
package ynt.proj.bean;

public class FistBaseStore {
	private String imageUrl;
	private String storeId;
	
	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}
	
	public String getImageUrl(){
		return this.imageUrl;
	}
	
	public void setStoreId(String storeId){
		this.storeId = storeId;
	}
	
	public String getStoreId(){
		return this.storeId;
	}
}
