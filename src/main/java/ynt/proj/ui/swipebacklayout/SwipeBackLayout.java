package ynt.proj.ui.swipebacklayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layout a SwipeBackActivityBase hands out. No activity of the app uses swipe-back, so it is
 * a plain FrameLayout.
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * Only the two-argument constructor exists, the one used when inflating from XML.
	 */
	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
