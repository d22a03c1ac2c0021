/*
 * Groups goods under one treasure type: an id, a display name and the FistBaseOne list for that
 * type, forming the second level under FistBaseResult's type list.
 */
package ynt.proj.bean;

import java.util.List;

public class FistBaseTwo {
	/**
	 * Null until setB2cTreasureList is called; the setter keeps the caller's list reference.
	 */
	private List<FistBaseOne> b2cTreasureList;
	private String b2cTreasureTypeId;
	private String b2cTreasureTypeName;
	
	
	
	public List<FistBaseOne> getB2cTreasureList() {
		return b2cTreasureList;
	}

	public void setB2cTreasureList(List<FistBaseOne> b2cTreasureList) {
		this.b2cTreasureList = b2cTreasureList;
	}

	public void setB2cTreasureTypeId(String b2cTreasureTypeId){
		this.b2cTreasureTypeId = b2cTreasureTypeId;
	}
	
	public String getB2cTreasureTypeId(){
		return this.b2cTreasureTypeId;
	}
	
	public void setB2cTreasureTypeName(String b2cTreasureTypeName){
		this.b2cTreasureTypeName = b2cTreasureTypeName;
	}
	
	public String getB2cTreasureTypeName(){
		return this.b2cTreasureTypeName;
	}
}
