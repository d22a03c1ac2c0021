/*
 * Builds one Merchants value from inline JSON with three goods and measures both GoodsView and
 * OgoodsView for it. Each block's unconstrained height must exceed that of its second child and
 * must equal its height under a 3000-pixel AT_MOST limit.
 */
package ynt.proj.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ynt.proj.adapter.ShopStoreClickHelp;
import ynt.proj.bean.Merchants;

@RunWith(RobolectricTestRunner.class)
public class GoodsViewsTest {

    /**
     * A click handler that does nothing, because the test only measures.
     */
    private static final ShopStoreClickHelp NONE = new ShopStoreClickHelp() {
        @Override
        public void onClick(View items, View view, int position, String flage, int id) {
        }
    };

    /** A store block with its header and three goods rows, measured as a wrap_content child in a column. */
    @Test
    public void aStoreBlockInAColumnIsAsTallAsItsStackedRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gson fills Merchants and its goods list from the field names in this JSON.
        Merchants store = new Gson().fromJson("{\"id\":\"s1\",\"name\":\"潮流服饰店\",\"goods\":["
                + "{\"id\":\"g1\",\"name\":\"纯棉短袖T恤\",\"imageUrl\":\"http://127.0.0.1:1/1.png\",\"style\":\"白色\",\"price\":59,\"num\":1},"
                + "{\"id\":\"g2\",\"name\":\"格子衬衫\",\"imageUrl\":\"http://127.0.0.1:1/2.png\",\"style\":\"蓝色\",\"price\":89,\"num\":1},"
                + "{\"id\":\"g3\",\"name\":\"跑步鞋\",\"imageUrl\":\"http://127.0.0.1:1/3.png\",\"style\":\"42\",\"price\":259,\"num\":1}]}",
                Merchants.class);
        // Both block classes get the same data and the same checks, so any difference in how they
        // wrap their rows shows up.
        for (ViewGroup block : new ViewGroup[] { new GoodsView(activity, store, NONE, 0), new OgoodsView(activity, store, NONE, 0) }) {
            int width = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
            // With an UNSPECIFIED height the block reports its natural height; being taller than
            // its second child alone shows that more than one child adds to the height.
            block.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int stacked = block.getMeasuredHeight();
            assertTrue(stacked > block.getChildAt(1).getMeasuredHeight());
            // The 3000 limit is far above the stacked height, so a block that wraps its content
            // must report the same height, while one that filled the limit would report 3000. The
            // class name in the message tells which block failed.
            block.measure(width, MeasureSpec.makeMeasureSpec(3000, MeasureSpec.AT_MOST));
            assertEquals(block.getClass().getSimpleName(), stacked, block.getMeasuredHeight());
        }
    }
}
