package ynt.proj.bean;

/**
 * One category of the oneLevelSeach / secondLevelSeach replies.
 */
public class TwoShopLeftResult {
	/**
	 * levelId is a string; the same shape serves both category levels.
	 */
	private String levelId;
	private String levelName;

	public String getLevelId() {
		return levelId;
	}

	public String getLevelName() {
		return levelName;
	}
}
