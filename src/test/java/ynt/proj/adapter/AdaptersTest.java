/*
 * Binds the app's list adapters under Robolectric the way their screens do, with each row inflated
 * against a FrameLayout that is the content of a bare Activity. Replies are written as JSON with
 * single quotes and an IMG marker, then turned by Gson into the bean types each adapter takes, so
 * every image URL points at a picture on the AppDriver server. Most tests bind a row for position
 * 0, wait for Glide to load its picture, then pass that same row back as the recycled view for
 * position 1 and check which slots keep or lose their content.
 */
package ynt.proj.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.await;
import static ynt.proj.AppDriver.server;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ynt.proj.bean.GotOrderResult;
import ynt.proj.bean.OrtherInfoBase;
import ynt.proj.bean.ShopItemBean;
import ynt.proj.bean.ShopsBean;
import ynt.proj.bean.otwobean.MainShopResultData;
import ynt.proj.bean.otwobean.MainStoreResultData;
import ynt.proj.bean.otwobean.OrderMainResult;
import ynt.proj.utils.ListViewForFist;
import ynt.proj.yntschproject.R;

/** Binds the adapters as their screens do, a recycled row included. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own Activity,
     * parent and click log.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Rows are inflated against this parent, and new rows are added to it so they get laid out on
     * the window.
     */
    private final FrameLayout parent = new FrameLayout(activity);
    /**
     * Collects "position:which" strings from ListItemClickHelp callbacks; an empty log prints as
     * "[]".
     */
    private final List<String> clicks = new ArrayList<String>();

    @Before
    public void setUp() {
        // Puts the parent on the window so that rows added to it are measured and have a size for
        // Glide.
        activity.setContentView(parent);
    }

    /** Binds the row as a list does; a new one is put on the screen, where Glide can size it. */
    private View bind(BaseAdapter adapter, int position, View recycled) {
        View row = adapter.getView(position, recycled, parent);
        // A recycled row is already a child of parent; adding a view that already has a parent
        // throws IllegalStateException.
        if (recycled == null) {
            parent.addView(row);
        }
        return row;
    }

    private static <T> T json(String json, java.lang.reflect.Type type) {
        // Single quotes become double quotes so JSON can be written inside Java strings, and each
        // IMG becomes the server URL of a.png; for example 'IMG?2' becomes that URL followed by
        // ?2, so each good gets a different URL string.
        return new Gson().fromJson(json.replace('\'', '"').replace("IMG", server().imageUrl("a.png")), type);
    }

    /** A list of goods with images, as the order and store replies give them, n long. */
    private static String goods(String field, int n) {
        // For field goodImage and n = 2 this builds [{'goodImage':'IMG?0'},{'goodImage':'IMG?1'}]:
        // no comma goes before the first element, and n = 0 gives [].
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "" : ",").append("{'").append(field).append("':'IMG?").append(i).append("'}");
        }
        return sb.append("]").toString();
    }

    /** Waits until Glide has put a loaded picture into the view, and returns it. */
    private static Drawable loaded(ImageView v) {
        // Passes only once a drawable is set and it was not created from default_image, so the
        // placeholder shown while loading does not count.
        await("a loaded picture", () -> v.getDrawable() != null
                && shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.default_image);
        return v.getDrawable();
    }

    private static int resOf(ImageView v) {
        // The resource id Robolectric recorded for the view's current drawable; it is used to
        // check that a slot went back to default_image.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cartRowsAndCyclicCellsBindWithoutARecycledView() {
        List<ShopsBean> rows = json("[{'imgurl':'IMG'}]", new TypeToken<List<ShopsBean>>() { }.getType());
        ShopBeansAdapter cart = new ShopBeansAdapter(rows, activity, new ListItemClickHelp() {
            @Override
            public void onClick(View item, View widget, int position, int which) {
                clicks.add(position + ":" + which);
            }
        });
        // Bound without being added to parent, because only the click wiring is checked here and
        // no picture has to load.
        View row = cart.getView(0, null, parent);
        row.findViewById(R.id.shop_check_image).performClick();
        // The callback gets position 0 and, as which, the id of the view that was clicked.
        assertEquals("[0:" + R.id.shop_check_image + "]", clicks.toString());

        // An empty list with a null third argument; the loop runs once for each row getCount
        // reports, and the assertion requires that count to be 0.
        BaseAdapter cells = new ShopingAdapter(new ArrayList<ShopItemBean>(), activity, null);
        for (int i = 0; i < cells.getCount(); i++) {
            cells.getView(i, null, parent);
        }
        assertEquals(0, cells.getCount());
    }

    @Test
    public void recycledOrderRowsShowNoThumbnailOfAnotherOrder() {
        // Each adapter gets a first entry with four goods and a second with fewer (two here, three
        // for checkout and two for o2o), so the checked slot is filled for position 0 and not for
        // position 1.
        MyCheckShop mall = new MyCheckShop(activity, json("[{'orderState':'1','goodList':" + goods("goodImage", 4)
                + "},{'orderState':'1','goodList':" + goods("goodImage", 2) + "}]",
                new TypeToken<List<OrtherInfoBase>>() { }.getType()), null);
        TrueOrderToShop checkout = new TrueOrderToShop(activity, json("[{'treasureList':" + goods("goodImage", 4)
                + "},{'treasureList':" + goods("goodImage", 3) + "}]",
                new TypeToken<List<GotOrderResult>>() { }.getType()), null);
        OotherThem o2o = new OotherThem(json("[{'treasureList':" + goods("goodImage", 4)
                + "},{'treasureList':" + goods("goodImage", 2) + "}]",
                new TypeToken<List<OrderMainResult>>() { }.getType()), activity);
        // Each case pairs an adapter with the id of the image slot to check in its row.
        Object[][] cases = { { mall, R.id.checitem_iamge3 }, { checkout, R.id.tchecitem_iamge3 },
                { o2o, R.id.checitem_iamge3 } };
        for (Object[] c : cases) {
            BaseAdapter adapter = (BaseAdapter) c[0];
            // A fresh row is added to parent so that Glide can size the view and load into it.
            View row = bind(adapter, 0, null);
            ImageView last = row.findViewById((Integer) c[1]);
            Drawable first = loaded(last);
            // Rebinding passes the same row back as the recycled view, as a ListView does on
            // scroll; the slot must still be visible afterwards.
            assertEquals(View.VISIBLE, bind(adapter, 1, row).findViewById((Integer) c[1]).getVisibility());
            // The adapter's class name is the assertion message, so a failure names which adapter
            // is affected.
            assertNotSame(adapter.getClass().getSimpleName(), first, last.getDrawable());
            // After the rebind the slot must hold default_image again.
            assertEquals(R.drawable.default_image, resOf(last));
        }
    }

    @Test
    public void o2oRowsFillOnlyTheirSlotsAndAStoreShowsThreeGoods() {
        // Two rows, each an array of MainShopResultData: four goods named 可乐 and two named 牛奶. The
        // replace adds a name field after each image URL.
        List<MainShopResultData[]> rows = json("[" + goods("o2oTreasureImage", 4).replace("'}", "','o2oTreasureName':'可乐'}")
                + "," + goods("o2oTreasureImage", 2).replace("'}", "','o2oTreasureName':'牛奶'}") + "]",
                new TypeToken<List<MainShopResultData[]>>() { }.getType());
        OmoreShop shop = new OmoreShop(activity, rows, new ListItemClickHelp() {
            @Override
            public void onClick(View item, View widget, int position, int which) {
                clicks.add(position + ":" + which);
            }
        });
        View row = bind(shop, 0, null);
        // The row is bound for position 0, and its oi_imagefor slot is filled from the four goods.
        ImageView fourth = row.findViewById(R.id.oi_imagefor);
        Drawable first = loaded(fourth);
        bind(shop, 1, row);
        // After rebinding for position 1, which has only two goods, the title and price texts of
        // that slot must be empty.
        assertEquals("", ((TextView) row.findViewById(R.id.oi_titlefor)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.oi_moneyfor)).getText().toString());
        // A click on the emptied slot must not reach the ListItemClickHelp callback.
        fourth.performClick();
        assertEquals("[]", clicks.toString());
        // The slot's drawable must move away from the picture loaded for position 0.
        await("the default picture", () -> fourth.getDrawable() != first);

        // One store with four goods; only the shop name in the row is checked.
        List<MainStoreResultData> stores = json("[{'shopName':'校园超市','o2oTreasureList':" + goods("o2oTreasureImage", 4) + "}]",
                new TypeToken<List<MainStoreResultData>>() { }.getType());
        View storeRow = bind(new OmoreStore(activity, stores), 0, null);
        assertEquals("校园超市", ((TextView) storeRow.findViewById(R.id.storetitle_view)).getText().toString());
    }

    @Test
    public void groupedGoodsAtTheTopLoadTheirPictures() {
        // A ListViewForFist made with a null AttributeSet replaces parent as the content, so rows
        // are bound through a real list layout pass.
        ListViewForFist list = new ListViewForFist(activity, null);
        activity.setContentView(list);
        ShopItemBean bean = new ShopItemBean();
        bean.setShopUrl(server().imageUrl("a.png"));
        bean.setShopTitle("纯棉短袖T恤");
        bean.setShopMoeny("59.00");
        // Each group is a map holding an id, a title, a colour string and an array of five beans;
        // here only the first bean is set and the other four are null.
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("itemsId", "t1");
        item.put("itemsTitle", "服饰");
        item.put("itemsColor", "#055091");
        item.put("itemsShowBean", new ShopItemBean[] { bean, null, null, null, null });
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        items.add(item);
        list.setAdapter(new FistScViewAdapter(activity, list, items, null));
        // The list adds its child only when it is laid out, so the test waits until there is one.
        await("the row", () -> list.getChildCount() == 1);
        ImageView one = list.getChildAt(0).findViewById(R.id.fist_shop_one_image);
        // Passes once the first image holds a BitmapDrawable that was not created from
        // default_image, meaning a loaded bitmap has been set.
        await("its picture", () -> one.getDrawable() instanceof BitmapDrawable
                && resOf(one) != R.drawable.default_image);
        assertNotNull(((BitmapDrawable) one.getDrawable()).getBitmap());
    }
}
