package ynt.proj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import ynt.proj.yntschproject.MarketMyShopInfo;

/**
 * One row's horizontal scroller in MarketMyShopInfo: the row the user touches becomes the
 * activity's mTouchView, and its scrolling is reported to the activity, which moves the other rows
 * along.
 */
public class AlterMarketScrollView extends HorizontalScrollView {

	private MarketMyShopInfo activity;

	public AlterMarketScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be MarketMyShopInfo; any other context throws ClassCastException when
		// the view is created.
		activity = (MarketMyShopInfo) context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The row touched last becomes the one that leads the others.
		activity.mTouchView = this;
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Only the leading row reports its scroll, so rows moved by the activity do not report
		// back.
		if (activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		} else {
			super.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
