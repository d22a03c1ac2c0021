package ynt.proj.ui.loopviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, between startAutoScroll and stopAutoScroll, moves on a page at a time and
 * goes back to the first page after the last. The adapter sees its own positions. Starting
 * before an adapter is set is fine: nothing moves until there are two pages.
 */
public class AutoLoopViewPager extends ViewPager {

	private static final long INTERVAL = 3000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps after the last page: with 4 pages, page 3 goes to 0.
				int item = (getCurrentItem() + 1) % adapter.getCount();
				// The jump back to page 0 is not animated, so it does not scroll back through
				// every page.
				setCurrentItem(item, item != 0);
			}
			// Posted again even without pages, so scrolling begins once an adapter with two pages
			// arrives.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		// Removed first, so repeated starts leave one pending step, not several.
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	public void stopAutoScroll() {
		handler.removeCallbacks(next);
	}
}
