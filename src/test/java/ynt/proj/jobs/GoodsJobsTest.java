/*
 * Robolectric tests that drive the goods detail screen the way a user would. Each test starts the
 * app, opens a goods from a home-tab slot, and waits for the shop name or other loaded text before
 * it reads the screen. It then checks the screens, toasts and dialogs, and the cart or collect
 * rows the server holds afterwards. Steps within a test depend on their order: a user is
 * registered before cart or collect calls, and a detail screen is reopened when a change must come
 * back from the server. Helpers at the end find home slots, open the spec popup, count the comment
 * rows and format a cart row as text.
 */
package ynt.proj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import ynt.proj.yntschproject.AreaListActivity;
import ynt.proj.yntschproject.EvaluateActivity;
import ynt.proj.yntschproject.ImageGalleryActivity;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.ProductCommentActivity;
import ynt.proj.yntschproject.ProductDetailActivity;
import ynt.proj.yntschproject.R;
import ynt.proj.yntschproject.ShopStoreAct;

/** Issue 9 [goods]: goods detail, spec popup and cart, collect, postage, comments, review. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    /**
     * Checks the detail screen's texts and then, from the same screen, the description web page,
     * the picture gallery, a "maybe like" goods and the store link.
     */
    @Test
    public void goodsDetailShowsItsFieldsPicturesDescriptionAndLinks() {
        MainActivity main = startApp();
        Activity d = openHomeGoods(main, "纯棉短袖T恤");
        // The shop name is used as the signal that the goods answer has arrived, so texts() below
        // sees the filled screen.
        awaitText(d, "潮流服饰店");
        String t = texts(d);
        // Each entry must appear as a run of texts joined by " | ": price, default spec and count,
        // area and postage, comment count, first comment, shop figures, the "maybe like" row and
        // the cart button.
        for (String s : new String[] {"纯棉短袖T恤 | ￥59.00", "颜色:红色 尺码:S  1个", "北京市 北京市 | 运费： | 包邮",
                " (12人评价)", "小明 | 差评 | 做工太差，不推荐", "潮流服饰店 | 宝贝信誉： | 13 | 货描相符： | 98% | 收藏店铺",
                "看了还看 | 运动短裤 | ￥39.00", "加入购物车"}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        // the description page, and the 包装售后 tab's built-in text
        WebView web = d.findViewById(R.id.webView1);
        // The description is loaded as a URL, so the last loaded URL is checked here.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/img/g1001_desc.png"));
        click(d, R.id.serve);
        // The 包装售后 tab loads its text as data with a base URL rather than as a URL, so a different
        // shadow record is read.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("售后服务"));

        // swipe to the third picture and tap it: the gallery opens at that picture
        ViewPager pager = d.findViewById(R.id.pager);
        // Passing false skips smooth scrolling so the pager is already on page 2 once idle() has
        // run layout, and currentPage() can find the child whose left edge equals the scroll
        // offset.
        pager.setCurrentItem(2, false);
        idle();
        click(currentPage(pager));
        Activity gallery = next();
        assertEquals(ImageGalleryActivity.class, gallery.getClass());
        // The gallery receives every picture URL and starts at the tapped index: three URLs,
        // current item 2.
        String[] images = gallery.getIntent().getStringArrayExtra("images");
        assertEquals(3, images.length);
        assertTrue(images[2].endsWith("/img/g1001_3.png"));
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.gallery_pager)).getCurrentItem());
        back();

        // "maybe like" opens that goods
        clickRow((AdapterView<?>) d.findViewById(R.id.likeList), "运动短裤");
        Activity other = next();
        // This goods has postage 8.0元 where the first one is 包邮, so the check shows the second
        // screen loaded its own data.
        assertEquals("g1008", other.getIntent().getStringExtra("goodsId"));
        awaitText(other, "运动短裤 | ￥39.00");
        assertTrue(texts(other).contains("运费： | 8.0元"));
        back();

        // the shop link opens its store page
        clickText(d, "进入店铺");
        Activity store = next();
        assertEquals(ShopStoreAct.class, store.getClass());
        assertEquals("s101", store.getIntent().getStringExtra("storeId"));
        awaitText(store, "潮流服饰店");
    }

    /**
     * Walks the quantity limits, adds twice to the cart with chosen specs, adds a second goods,
     * and checks exactly what the server's cart rows hold.
     */
    @Test
    public void specPopupAddsToCartCountsTheBadgeAndSendsOnlyThisGoodsSpecs() {
        MainActivity main = startApp();
        Activity a = openHomeGoods(main, "纯棉短袖T恤");
        awaitText(a, "潮流服饰店");
        // Without a login the cart button opens LoginActivity; registerNewUser returns the new
        // user's id, which cartRow needs later.
        click(a, R.id.detail_cart_btn);
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        String userId = registerNewUser(login);

        View pop = openSpecPopup(a);
        // the stock is goodNum (50), not the favourites count
        assertTrue(texts(pop).contains("￥59.00 | 库存:50 | 颜色 | 红色 | 黑色 | 白色 | 尺码 | S | M | L | XL"));
        // At quantity 1, reduce is refused with a toast and the count stays 1.
        click(pop.findViewById(R.id.pop_reduce));
        assertEquals("购买数量不能低于1件", toast());
        // 49 taps take the count from 1 to 50, the stock; the next tap is refused and the count
        // stays 50.
        tapTimes(pop, R.id.pop_add, 49);
        click(pop.findViewById(R.id.pop_add));
        assertEquals("不能超过最大产品数量", toast());
        assertEquals("50", popNum(pop));
        // 48 reductions from 50 leave 2, which is why the cart row below ends in x2.
        tapTimes(pop, R.id.pop_reduce, 48);
        tap(pop, "黑色");
        tap(pop, "XL");
        click(pop.findViewById(R.id.pop_ok));
        awaitBadge(a, "1");
        assertTrue(dialogText().contains("加入购物车成功"));
        // The backdrop behind the popup is hidden again after confirming.
        assertEquals(View.GONE, a.findViewById(R.id.all_choice_layout).getVisibility());
        assertEquals("[颜色:黑色, 尺码:XL]x2", cartRow(userId, "g1001"));

        // 加入购物车: after the fly-to-cart animation one more of the chosen specs
        click(a, R.id.detail_cart_btn);
        // The add happens only after the fly-to-cart animation, so time is passed before waiting
        // for the badge.
        pass(1000);
        awaitBadge(a, "2");
        // The second add raises the same row's quantity from 2 to 3 with the chosen specs, and
        // does not add a row.
        assertEquals("[颜色:黑色, 尺码:XL]x3", cartRow(userId, "g1001"));

        // another goods' popup sends only its own spec ids
        clickRow((AdapterView<?>) a.findViewById(R.id.likeList), "运动短裤");
        Activity b = next();
        awaitText(b, "运动短裤 | ￥39.00");
        // The new screen starts its badge at 1 while screen a had reached 2, so b's count does not
        // come from a.
        assertEquals("1", ((TextView) b.findViewById(R.id.detail_shopping_new)).getText().toString());
        // Confirming without any taps sends the first value of each spec and quantity 1.
        click(openSpecPopup(b).findViewById(R.id.pop_ok));
        awaitBadge(b, "2");
        assertTrue(dialogText().contains("加入购物车成功"));
        assertEquals("[颜色:红色, 尺码:S]x1", cartRow(userId, "g1008"));

        // the cart icon opens the cart tab, which lists both
        click(b, R.id.detail_shopping_cart);
        Activity cart = next();
        // Index 2 tells the main screen to open on its cart tab.
        assertEquals(2, cart.getIntent().getIntExtra("index", 0));
        awaitText(cart, "运动短裤");
        assertTrue(texts(cart).contains("纯棉短袖T恤"));
    }

    /**
     * Collects and uncollects both the goods and its store, checking the icon, the labels, the
     * mine lists and what each fresh opening shows.
     */
    @Test
    public void collectAndUncollectGoodsAndStoreShowInListsAndNextOpening() {
        MainActivity main = startApp();
        Activity d = openHomeGoods(main, "帆布鞋");
        awaitText(d, "潮流服饰店");
        click(d, R.id.collectGoods);
        // Collecting without a login finishes the detail screen and opens login, so the goods has
        // to be reopened after registering.
        assertTrue(d.isFinishing());
        registerNewUser(next());

        d = openHomeGoods(main, "帆布鞋");
        awaitText(d, "潮流服饰店");
        // The collector count is read before collecting, so the next opening can expect one more.
        int collectors = Integer.parseInt(((TextView) d.findViewById(R.id.collectNum)).getText().toString());
        click(d, R.id.collectGoods);
        await("goods collected", () -> "已收藏该商品".equals(toast()));
        assertEquals(R.drawable.details_collect_sel, background(d, R.id.collectGoods));
        back();

        // the number under the goods' collect icon counts the goods' collectors
        d = openHomeGoods(main, "帆布鞋");
        awaitText(d, "潮流服饰店");
        assertEquals(String.valueOf(collectors + 1), ((TextView) d.findViewById(R.id.collectNum)).getText().toString());
        click(d, R.id.collectStore);
        await("store collected", () -> "已收藏该店铺".equals(toast()));
        back();

        d = openHomeGoods(main, "帆布鞋");
        // The label 已收藏店铺 on a fresh opening shows the store collect was stored on the server.
        awaitText(d, "已收藏店铺");
        assertEquals(R.drawable.details_collect_sel, background(d, R.id.collectGoods));
        back();
        click(main, R.id.mine_like_good);
        awaitText(next(), "帆布鞋");
        back();
        click(main, R.id.minelike_storeodr);
        awaitText(next(), "潮流服饰店");
        back();

        Activity u = openHomeGoods(main, "帆布鞋");
        awaitText(u, "已收藏店铺");
        click(u, R.id.collectGoods);
        await("goods uncollected", () -> background(u, R.id.collectGoods) == R.drawable.details_collect_nor);
        assertEquals("已取消收藏", toast());
        click(u, R.id.collectStore);
        // The leading "| " keeps this from matching "已收藏店铺 |", so it waits for the plain 收藏店铺
        // label.
        awaitText(u, "| 收藏店铺 |");
        assertEquals("已取消收藏", toast());
        back();
        d = openHomeGoods(main, "帆布鞋");
        awaitText(d, "| 收藏店铺 |");
        assertEquals(R.drawable.details_collect_nor, background(d, R.id.collectGoods));
    }

    @Test
    public void postageFollowsTheAreaChosenInAreaList() {
        MainActivity main = startApp();
        Activity d = openHomeGoods(main, "运动短裤");
        awaitText(d, "北京市 北京市 | 运费： | 8.0元");
        // The area text's parent row is the view that takes the tap.
        View areaRow = (View) d.findViewById(R.id.area).getParent();
        click(areaRow);
        Activity areas = next();
        assertEquals(AreaListActivity.class, areas.getClass());
        awaitText(areas, "河北省");
        // Closing the area list without a choice must leave area and postage as they were.
        back(); // closed without a choice: nothing changes
        assertTrue(texts(d).contains("北京市 北京市 | 运费： | 8.0元"));

        // a second province tapped before the first one's cities arrive is taken as the province
        click(areaRow);
        Activity again = next();
        ListView list = again.findViewById(R.id.list);
        awaitText(again, "河北省");
        // Both provinces are tapped in one pass, before any city list arrives; the later tap, 北京市,
        // is expected to decide.
        for (String province : new String[] {"河北省", "北京市"}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(province)) {
                    list.performItemClick(list.getChildAt(i), i, i);
                }
            }
        }
        // The not-finishing check stops a list that closed too early from passing the wait.
        await("北京市's cities", () -> !again.isFinishing() && texts(again).contains("选择市 | 北京市 |"));
        pickArea(again, "北京市", "海淀区");
        await("area chosen", again::isFinishing);
        back();
        // The trailing " |" pins the postage to exactly 8.0 as a whole text.
        awaitText(d, "北京市 北京市 海淀区 | 运费： | 8.0 |");

        // Each area gets its own postage: 13.0 for the 河北省 district and 8.0 again for the 北京市 one.
        chooseArea(d, areaRow, "河北省", "石家庄市", "长安区");
        awaitText(d, "河北省 石家庄市 长安区 | 运费： | 13.0 |");
        chooseArea(d, areaRow, "北京市", "北京市", "海淀区");
        awaitText(d, "北京市 北京市 海淀区 | 运费： | 8.0 |");
    }

    /**
     * Checks the level counts, paging with a failed page, filtering by level, and two level taps
     * in quick succession.
     */
    @Test
    public void commentsByLevelWithCountsAndPaging() {
        MainActivity main = startApp();
        Activity d = openHomeGoods(main, "纯棉短袖T恤");
        awaitText(d, "潮流服饰店");
        click((View) d.findViewById(R.id.evaluateNum).getParent());
        Activity c = next();
        assertEquals(ProductCommentActivity.class, c.getClass());
        awaitText(c, "全部(12) | 好评(8) | 中评(3) | 差评(1)");
        // The first page holds 10 of the 12 comments.
        assertEquals(10, comments(c));
        ListView list = c.findViewById(R.id.list);
        // Selecting the second-to-last position scrolls to the end so the footer's 查看更多 is on
        // screen.
        list.setSelection(list.getCount() - 2); // scrolled to the end
        pass(100);
        // a page that fails on the network is asked for again
        whileFailing("homepage/goodsEvaluate", () -> {
            clickText(c, "查看更多");
            await("failed", () -> app().getString(R.string.network_error_tips).equals(toast()));
        });
        assertEquals("查看更多", footer(c));
        clickText(c, "查看更多");
        await("page 2", () -> comments(c) == 12);
        assertEquals("已全部加载", footer(c));

        click(c, R.id.good);
        await("good ones", () -> comments(c) == 8);
        click(c, R.id.middle);
        await("middle ones", () -> comments(c) == 3);
        awaitText(c, "中评 | 物流有点慢");
        click(c, R.id.bad);
        await("bad ones", () -> comments(c) == 1);
        awaitText(c, "小明 | 差评 | 做工太差，不推荐");
        // 好评 and at once 中评: only the 中评 ones show
        c.findViewById(R.id.good).performClick();
        c.findViewById(R.id.middle).performClick();
        await("middle ones again", () -> comments(c) == 3);
        settle();
        assertEquals(3, comments(c));
    }

    /**
     * Reviews an order item as lisi and checks that the review reaches the goods' count, its
     * detail screen and the 中评 filter.
     */
    @Test
    public void reviewFromACompletedOrderShowsAmongTheGoodsComments() {
        MainActivity main = startApp();
        login(main, "lisi", "654321");
        click(main, R.id.for_the_image); // 待评价
        Activity orders = next();
        // The 评价 button exists only once the order list has loaded, and clickText throws
        // AssertionError until then, so the tap is retried inside await.
        await("the 评价 button", () -> {
            try {
                clickText(orders, "评价");
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        Activity e = next();
        assertEquals(EvaluateActivity.class, e.getClass());
        assertEquals("g1023", e.getIntent().getStringExtra("goodId"));
        assertEquals("o108", e.getIntent().getStringExtra("orderId"));

        // Submitting is checked in order: empty text gives a toast, text without a level gives a
        // dialog, and choosing centre (中评) then succeeds.
        clickText(e, "提交评价");
        assertEquals("说说你对这件宝贝的感受吧~", toast());
        type(e, R.id.content, "印刷清楚，讲解细致");
        clickText(e, "提交评价");
        await("no rating refused", () -> dialogText().contains("请选择好评、中评或差评"));
        click(e, R.id.centre);
        clickText(e, "提交评价");
        await("reviewed", () -> dialogText().contains("评价成功"));
        // Two backs close the review and the order list to return to main.
        back();
        back();

        click(main, R.id.one_tab);
        Activity d = openHomeGoods(main, "高等数学教材");
        // The count went from 1 to 2 with this review.
        awaitText(d, " (2人评价)");
        assertTrue(texts(d).contains("李四 | 中评 | 印刷清楚，讲解细致"));
        click((View) d.findViewById(R.id.evaluateNum).getParent());
        Activity c = next();
        awaitText(c, "中评(1)");
        click(c, R.id.middle);
        await("the review under 中评", () -> comments(c) == 1);
        awaitText(c, "李四 | 中评 | 印刷清楚，讲解细致");
    }

    @Test
    public void commentsOfALevelWithoutAnySayNoData() {
        MainActivity main = startApp();
        Activity d = openHomeGoods(main, "充电宝 10000mAh");
        awaitText(d, "数码书城");
        click((View) d.findViewById(R.id.evaluateNum).getParent());
        Activity c = next();
        awaitText(c, "全部(1) | 好评(0) | 中评(1) | 差评(0)");
        assertEquals("已全部加载", footer(c));
        click(c, R.id.bad);
        // The empty 差评 level shows 暂时没有数据 in the footer and no rows.
        await("no data", () -> "暂时没有数据".equals(footer(c)));
        assertEquals(0, comments(c));
    }

    @Test
    public void refusedCollectAndCartShowTheServersMessageAndChangeNothing() {
        MainActivity main = startApp();
        Activity d = openHomeGoods(main, "帆布鞋");
        awaitText(d, "潮流服饰店");
        click(d, R.id.detail_cart_btn);
        // The new user's id is needed later to read this goods' cart row.
        String userId = registerNewUser(next());

        // the store is collected on its own page meanwhile
        clickText(d, "进入店铺");
        Activity store = next();
        awaitText(store, "潮流服饰店");
        // Collecting on the store page makes the detail screen's 收藏店铺 label out of date, so the
        // next collect from the detail is refused with the server's message and the label stays.
        click(store, R.id.storemine_check);
        await("collected on the store page", () -> dialogText().contains("收藏成功"));
        back();
        click(d, R.id.collectStore);
        await("refused", () -> dialogText().contains("已收藏过该店铺"));
        assertTrue(texts(d).contains("| 收藏店铺 |"));

        // the whole stock, then one more
        View pop = openSpecPopup(d);
        // 112 taps from 1 give 113, the goods' whole stock; a further single add is refused with
        // 库存不足, and both the badge and the row's x113 stay.
        tapTimes(pop, R.id.pop_add, 112);
        click(pop.findViewById(R.id.pop_ok));
        awaitBadge(d, "1");
        click(d, R.id.detail_cart_btn);
        pass(1000);
        await("refused", () -> dialogText().contains("库存不足"));
        assertEquals("1", ((TextView) d.findViewById(R.id.detail_shopping_new)).getText().toString());
        assertEquals("[颜色:黑色, 尺码:39]x113", cartRow(userId, "g1010"));
    }

    // ---- helpers ----

    private static final int[][] HOME_SLOTS = {
            {R.id.fist_shop_one_title, R.id.fist_shop_one_image}, {R.id.fist_shop_two_title, R.id.fist_shop_two_image},
            {R.id.fist_shop_three_title, R.id.fist_shop_three_image}, {R.id.fist_shop_four_title, R.id.fist_shop_four_image},
            {R.id.fist_shop_five_title, R.id.fist_shop_five_image}};

    /** Taps the picture of the named goods on the home tab; returns its detail screen. */
    private static Activity openHomeGoods(MainActivity main, String name) {
        // The home list is filled from a server answer, so its rows are awaited before searching
        // the slots.
        ListView rows = main.findViewById(R.id.show_listview);
        await("home goods", () -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int[] slot : HOME_SLOTS) {
                TextView title = rows.getChildAt(i).findViewById(slot[0]);
                // Home titles can be padded with ideographic spaces (U+3000), so they are stripped
                // before comparing with the plain name.
                if (title.getText().toString().replace("\u3000", "").trim().equals(name)) {
                    // The slot's image takes the tap, not its title.
                    click(rows.getChildAt(i).findViewById(slot[1]));
                    Activity d = next();
                    assertEquals(ProductDetailActivity.class, d.getClass());
                    return d;
                }
            }
        }
        throw new AssertionError("no " + name + " on the home tab");
    }

    /** Registers a new user from the login screen, logs in as it and returns to the screen below; its userId. */

    private static View openSpecPopup(Activity d) {
        // The 选择 text's parent row opens the popup.
        click((View) d.findViewById(R.id.selected).getParent());
        // The popup is not in the activity's view tree, so it is taken from the shadow of the
        // application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The backdrop layout shows while the popup is open; the cart test checks it is hidden
        // again after confirming.
        assertEquals(View.VISIBLE, d.findViewById(R.id.all_choice_layout).getVisibility());
        return pop.getContentView();
    }

    private static String popNum(View pop) {
        return ((TextView) pop.findViewById(R.id.pop_num)).getText().toString();
    }

    private static void tapTimes(View root, int id, int times) {
        for (int i = 0; i < times; i++) {
            click(root.findViewById(id));
        }
    }

    private static void awaitBadge(Activity d, String n) {
        TextView badge = d.findViewById(R.id.detail_shopping_new);
        // contentEquals compares the CharSequence directly, so an empty badge matches only "".
        await("badge " + n, () -> n.contentEquals(badge.getText()));
    }

    /** The user's cart row of the goods as the stand-in keeps it: "[spec:value, ...]xN". */
    private static String cartRow(String userId, String goodId) {
        // Exactly one row per user and goods is expected, so a repeated add must raise buyNum
        // instead of adding a row.
        List<Map<String, Object>> rows = server().db.where("cart",
                r -> userId.equals(r.get("userId")) && goodId.equals(r.get("goodId")));
        assertEquals(1, rows.size());
        StringBuilder sb = new StringBuilder("[");
        for (Object o : (List<?>) rows.get(0).get("specs")) {
            Map<?, ?> s = (Map<?, ?>) o;
            // A separator is added only once sb holds more than "[", that is, before every spec
            // after the first.
            sb.append(sb.length() > 1 ? ", " : "").append(s.get("specName")).append(':').append(s.get("specValue"));
        }
        // buyNum is read through Number so any stored integer type gives its int value.
        return sb.append("]x").append(((Number) rows.get(0).get("buyNum")).intValue()).toString();
    }

    /** Taps the shown view whose text is exactly the given one under root. */


    /** Taps the row of the list that shows the text. */
    private static void clickRow(AdapterView<?> list, String text) {
        // The list is filled asynchronously, so the row is awaited before looking it up.
        await("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                // The adapter position is taken from the view because a child's index differs from
                // its position once the list scrolls.
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                // idle() runs the click's handlers before the caller looks for the next screen.
                idle();
                return;
            }
        }
    }

    private static void chooseArea(Activity d, View areaRow, String... names) {
        click(areaRow);
        Activity areas = next();
        ListView list = areas.findViewById(R.id.list);
        Object shown = null;
        for (String name : names) {
            Object before = shown;
            // Each level replaces the list's adapter, so the wait until the adapter differs from
            // the one seen before the last tap keeps a tap from landing on the previous level's
            // rows; on the first pass before is null, which waits until any adapter exists.
            await("the list after " + before, () -> list.getAdapter() != before);
            shown = list.getAdapter();
            clickRow(list, name);
        }
        // The list finishes itself after the last level is chosen.
        await("area chosen", areas::isFinishing);
        back();
    }

    /** The page of the pager that shows now. */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the scroll offset; with width
            // 480, page 2 has left 960 and scrollX 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private static int background(Activity a, int id) {
        // The shadow reports the drawable resource id a background was created from, which the
        // tests compare with the selected and normal collect icons.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String footer(Activity c) {
        return ((TextView) c.findViewById(R.id.clistview_footer_hint)).getText().toString();
    }

    private static int comments(Activity c) {
        ListView list = c.findViewById(R.id.list);
        // The footer wraps the list's adapter in a HeaderViewListAdapter, so the wrapped adapter's
        // count is the number of comments alone.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void goodsWithANumericIdLoadsFromMaybeLike() {
        // A copy of g1008 with id "1008" and a new name is added; the finally block removes it so
        // later tests see the goods table as before.
        Map<String, Object> copy = new java.util.LinkedHashMap<>(server().db.find("goods", "goodId", "g1008"));
        copy.put("goodId", "1008");
        copy.put("goodName", "运动短裤 新款");
        copy.put("salesVolume", 9999);
        synchronized (server().db) {
            server().db.table("goods").add(copy);
        }
        try {
            MainActivity main = startApp();
            Activity d = openHomeGoods(main, "纯棉短袖T恤");
            clickRow((AdapterView<?>) d.findViewById(R.id.likeList), "运动短裤 新款");
            Activity n = next();
            // The numeric id is passed on unchanged as goodsId.
            assertEquals("1008", n.getIntent().getStringExtra("goodsId"));
            awaitText(n, "运动短裤 新款 | ￥39.00");
        } finally {
            synchronized (server().db) {
                server().db.table("goods").remove(copy);
            }
        }
    }

    @Test
    public void goodsDetailWithoutItsDataOrCartCountStaysUsable() {
        MainActivity main = startApp();
        login(main, "lisi", "654321");
        click(main, R.id.one_tab);
        // the goods request fails: 选择 and 加入购物车 do nothing
        whileFailing("homepage/goodsInfo", () -> {
            Activity d = openHomeGoods(main, "帆布鞋");
            await("load failed", () -> app().getString(R.string.network_error_tips).equals(toast()));
            click((View) d.findViewById(R.id.selected).getParent());
            assertEquals(View.GONE, d.findViewById(R.id.all_choice_layout).getVisibility());
            click(d, R.id.detail_cart_btn);
            pass(1000);
            assertEquals("", ((TextView) d.findViewById(R.id.detail_shopping_new)).getText().toString());
            back();
        });
        // a server that gives no cart count: the page fills and the cart icon says the cart is empty
        whileRouted("homepage/goodsInfo", (req, old) -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) old.handle(req);
            ((Map<String, Object>) m.get("result")).put("shoppingCartNum", "");
            return m;
        }, () -> {
            Activity d = openHomeGoods(main, "帆布鞋");
            awaitText(d, "潮流服饰店");
            settle();
            click(d, R.id.detail_shopping_cart);
            assertEquals("购物车里空空的 ~~!", toast());
        });
    }
}
