/*
 * Holds one selectable tag: an id, a display title, drawable resource ids for its background and
 * side icons, and a checked flag, and implements Serializable. ProDetailWindow creates one per
 * spec value and uses the value's id as the tag id.
 */
package ynt.proj.utils.widget;

import java.io.Serializable;

public class Tag implements Serializable {

	/**
	 * Kept explicit so deserialization does not rely on an id computed from the class's shape.
	 */
	private static final long serialVersionUID = 2684657309332033242L;
	private String id; // 用于ID
    private String title; // 文本
    private int backgroundResId; //背景
    private int leftDrawableResId; //左边图标
    private int rightDrawableResId;//右边图标
    private boolean isChecked= false;
    public Tag() {
	}
    
    /**
     * Sets only the id and title; the resource ids stay 0 and isChecked stays false until their
     * setters are called.
     */
    public Tag(String id, String title) {
    	this.id= id;
        this.title = title;
    }
    
    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
