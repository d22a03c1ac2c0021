/*
 * Declares a callback taking a position, a choice type, a type id and a URL.
 */
package ynt.proj.adapter;

/**
 * 展示Inf多选监听器
 */
public interface ListCheckItemClickHelp {
    public void onClick(int position, int typeChoose, String typeId, String checkedUrl);
}
