/*
 * Contract for a view that tracks a ViewPager: it extends OnPageChangeListener to receive page
 * events after being bound through setViewPager.
 */
package ynt.proj.ui.viewpagerindicator;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

public interface PageIndicator extends OnPageChangeListener{
	
	void setViewPager(ViewPager view);

	void setViewPager(ViewPager view, int initialPosition);

	void notifyDataSetChanged();
	
	void setCurrentItem(int item);

	void setOnPageChangeListener(OnPageChangeListener listener);


}
