/*
 * Drives a CListView with synthetic touch drags and footer clicks, counting calls to its refresh
 * and load-more listener. setUp gives the list three rows and a real 480x800 layout so that drags
 * have geometry to act on. The tests expect these outcomes: pulling down refreshes; pulling up
 * loads only after setPullLoadEnable(true); tapping the footer hint loads more; and setHasMore
 * shows its text in a footer that then ignores clicks.
 */
package ynt.proj.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ynt.proj.yntschproject.R;

@RunWith(RobolectricTestRunner.class)
public class CListViewTest {

    private CListView list;
    /**
     * Listener call counters. JUnit creates a new test instance for each test method, so they
     * start at zero every time.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] { "a", "b", "c" }));
        list.setXListViewListener(new CListView.IXListViewLin() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // The list is measured and laid out by hand because it is never added to the activity's
        // window, so no layout pass would reach it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move covers a tenth of the distance. drag(100, 500) passes y = 140, 180 … 500
            // at 10 ms intervals, then lifts at 200 ms.
            float y = fromY + (toY - fromY) * i / 10;
            list.onTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpOrFooterTapLoadsMore() {
        drag(100, 500);
        assertEquals(1, refreshes);
        assertEquals(0, loads);

        // The same upward drag that loads later must not load while pull-load is still disabled.
        drag(500, 100); // load-more is off
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        drag(500, 100);
        assertEquals(1, loads);
        // The load is stopped before the footer click, which the test then expects to count as a
        // second load.
        list.stopLoadMore();

        list.findViewById(R.id.clistview_footer_hint).performClick();
        assertEquals(2, loads);
        assertEquals(1, refreshes);
    }

    @Test
    public void footerShowsTheEndTextWhenLoadingIsOff() {
        TextView footer = (TextView) list.findViewById(R.id.clistview_footer_hint);
        list.setPullLoadEnable(true);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("查看更多", footer.getText().toString());

        list.setPullLoadEnable(false);
        assertEquals(View.GONE, footer.getVisibility());

        // Both loading states are cleared first. setHasMore must then show the footer with its
        // text even though pull-load is off, and a click on it must not load.
        list.stopRefresh();
        list.stopLoadMore();
        list.setHasMore("没有更多宝贝了");
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("没有更多宝贝了", footer.getText().toString());

        footer.performClick();
        assertEquals(0, loads);
    }
}
