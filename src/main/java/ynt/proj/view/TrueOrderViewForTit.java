/*
 * Inflates the tueorderinfotit layout in both constructors and adds it as this LinearLayout's
 * child. The child fills the full width and takes the height of its content.
 */
package ynt.proj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ynt.proj.yntschproject.R;

public class TrueOrderViewForTit extends LinearLayout {

	/**
	 * Holds the inflated layout root. It is set once in initView and not read again here.
	 */
	private LinearLayout mLyout;
	
	public TrueOrderViewForTit(Context context) {
		super(context);
		initView(context);
	}
	
	public TrueOrderViewForTit(Context context, AttributeSet attr) {
		super(context, attr);
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context cont) {
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The layout is inflated with a null parent, so the root's own size is not applied. The lp
		// built above gives the size instead.
		mLyout = (LinearLayout) LayoutInflater.from(cont).inflate(R.layout.tueorderinfotit, null);
		addView(mLyout, lp);
	}

}
