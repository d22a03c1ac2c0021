/*
 * Inflates the same mecpp_shop_item_but layout as ListViewForShopBut in both constructors. It adds
 * that layout as a full-width child whose height wraps its content.
 */
package ynt.proj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ynt.proj.yntschproject.R;

public class ListViewForShopGo extends LinearLayout {
	
	/**
	 * Holds the inflated layout root. It is set once in initView and not read again here.
	 */
	private LinearLayout mLyout;
	
	public ListViewForShopGo(Context context) {
		super(context);
		initView(context);
	}
	
	public ListViewForShopGo(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context cont) {
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The layout is inflated with a null parent, so the root's own size is not applied. The lp
		// built above sizes it instead.
		mLyout = (LinearLayout) LayoutInflater.from(cont).inflate(R.layout.mecpp_shop_item_but, null);
		addView(mLyout, lp);
	}
	
	
	

}
