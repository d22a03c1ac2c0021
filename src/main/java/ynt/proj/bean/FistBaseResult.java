/*
 * Groups the payload carried by FistBase: a search list, an advertising list, a school id, a flat
 * recommend list of goods, and a list of treasure types that each nest their own goods list.
 * Setters store the given list reference as is, so a caller that later changes that list changes
 * what the getters return.
 */
package ynt.proj.bean;

import java.util.List;

public class FistBaseResult {
	private List<FistBaseLog> searchList;
	private List<FistBaseStore> advertisingList;	
	/**
	 * schoolId is the only scalar field; every other field is a list that stays null until its
	 * setter is called.
	 */
	private String schoolId;
	private List<FistBaseOne> b2cTerraceRecommendList;
	private List<FistBaseTwo> b2cTreasureTypeList;
	
	
	
	public List<FistBaseTwo> getB2cTreasureTypeList() {
		return b2cTreasureTypeList;
	}

	public void setB2cTreasureTypeList(List<FistBaseTwo> b2cTreasureTypeList) {
		this.b2cTreasureTypeList = b2cTreasureTypeList;
	}

	public List<FistBaseOne> getB2cTerraceRecommendList() {
		return b2cTerraceRecommendList;
	}

	public void setB2cTerraceRecommendList(
			List<FistBaseOne> b2cTerraceRecommendList) {
		this.b2cTerraceRecommendList = b2cTerraceRecommendList;
	}

	public List<FistBaseLog> getSearchList() {
		return searchList;
	}

	public void setSearchList(List<FistBaseLog> searchList) {
		this.searchList = searchList;
	}

	public List<FistBaseStore> getAdvertisingList() {
		return advertisingList;
	}

	public void setAdvertisingList(List<FistBaseStore> advertisingList) {
		this.advertisingList = advertisingList;
	}
	
	public void setSchoolId(String schoolId){
		this.schoolId = schoolId;
	}
	
	public String getSchoolId(){
		return this.schoolId;
	}
	
}
