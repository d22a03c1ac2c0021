/*
 * A ListView that adds a ListViewForShopBut as a footer in each of its three constructors.
 */
package ynt.proj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewForShop extends ListView {

	private ListViewForShopBut butView;

	public ListViewForShop(Context context) {
		super(context);
		initWithContext(context);
	}

	public ListViewForShop(Context context, AttributeSet attr) {
		super(context, attr);
		initWithContext(context);
	}

	public ListViewForShop(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initWithContext(context);
	}
	/**
	 * Running this in the constructor puts the footer in place before any setAdapter call, which
	 * older Android versions require for footers.
	 */
	private void initWithContext(Context context) {
		butView = new ListViewForShopBut(context);
		addFooterView(butView);
	}
	
	
}
