/*
 * Holds one selectable value inside a GoodGList specification group, as an id and a display name,
 * both strings set and read without checks.
 */
package ynt.proj.bean;

/**
 * 商品规格组
 *
 */
public class GoodVList{
	
	private String standardValueId;
	//商品规格名称
	private String standardValueName;
	
	
	public void setStandardValueName(String standardValueName) {
		this.standardValueName = standardValueName;
	}

	public String getStandardValueName() {
		return standardValueName;
	}

	public void setStandardValueId(String standardValueId) {
		this.standardValueId = standardValueId;
	}

	public String getStandardValueId() {
		return standardValueId;
	}
}
