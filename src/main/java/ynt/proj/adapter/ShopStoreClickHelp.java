package ynt.proj.adapter;

import android.view.View;

/**
 * Click callback that, unlike ListItemClickHelp, also passes a String flag.
 */
public interface ShopStoreClickHelp {
	public void onClick(View items,View view,int position,String flage,int id);
}
