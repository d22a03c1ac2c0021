package ynt.proj.adapter;

import android.view.View;

/**
 * 列表项内控件点击监听
 */
public interface ListItemClickHelp {

    /*
    * 点击单个可单击的控件
    * @param item 被点击控件所在的项视图
    * @param widget 列表的父视图
    * @param position 他在适配器数组中的索引
    * @param which 被点击控件的id
    * */

    void onClick(View item,View widget,int position, int which);


}
