package ynt.proj.adapter;

import android.view.View;

/**
 * Click callback that, unlike ListItemClickHelp, also passes the goods index as a String.
 */
public interface ShopStoreClickHelp {
	public void onClick(View items,View view,int position,String goodsIndex,int id);
}
