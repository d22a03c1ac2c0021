/*
 * Robolectric tests walk the O2O market screens through AppDriver and check texts, colours,
 * intents, toasts and the server's database rows. The path runs from the type strip and mode popup
 * through search, store pages and goods detail to the cart, checkout and orders. Each test calls
 * startApp() first and usually opens the market with open(). It then follows one user path, taking
 * each new screen with next() and leaving it with back(). Lists are read by rebuilding every data
 * row through its adapter, so expected rows are written the way texts() joins them. Server answers
 * are swapped for one block with whileRouted, whileFailing or failing.
 */
package ynt.proj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubserver.Db;
import ynt.proj.AppDriver;
import ynt.proj.data.Data;
import ynt.proj.view.OgoodsView;
import ynt.proj.yntschproject.AddressChooseActivity;
import ynt.proj.yntschproject.HistoryOSeachMarket;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.OMarketMain;
import ynt.proj.yntschproject.OmessageInfoCont;
import ynt.proj.yntschproject.OotherThemAct;
import ynt.proj.yntschproject.OproductDetailAct;
import ynt.proj.yntschproject.OrtherInfoByMarket;
import ynt.proj.yntschproject.OserchShopAct;
import ynt.proj.yntschproject.OstoreShopType;
import ynt.proj.yntschproject.ProductCommentActivity;
import ynt.proj.yntschproject.ProductDetailActivity;
import ynt.proj.yntschproject.R;

/** Issue 12 [o2o]: the O2O market, its search, store page, goods detail, cart, checkout and orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class O2oJobsTest {

    /**
     * Expected labels of the nine strip entries, in strip order. Index i matches stripId(i) and
     * POPUP[i]. The first test compares the strip with them joined by commas.
     */
    private static final String[] TYPES = {"图书文具", "手机数码", "服饰鞋包", "生活用品", "零食饮料", "教育培训", "酒店住宿",
            "餐饮外卖", "其他"};
    /**
     * Text views of the all-types popup, in TYPES order. The first test checks that each one shows
     * the same label as strip entry i.
     */
    private static final int[] POPUP = {R.id.booktext, R.id.phonetext, R.id.jacktext, R.id.livetext, R.id.foodtext,
            R.id.edutext, R.id.hotlertext, R.id.fucktext, R.id.orthertext};

    /**
     * The market pages its goods four to a row. Each load-more grows the list from 2 rows to 4, 6
     * and then 7, and the footer then reports that no data is left.
     */
    @Test
    public void marketShowsSchoolTypesGoodsFourARowWithPagingAndStoreMode() {
        startApp();
        OMarketMain m = open();
        assertEquals("因纳特", text(m, R.id.o2otitleview));
        // The strip texts are kept so that the popup check below can compare each popup label with
        // the strip entry at the same index.
        String[] strip = new String[9];
        for (int i = 0; i < 9; i++) {
            strip[i] = text(m, stripId(i));
        }
        assertEquals(String.join(",", TYPES), String.join(",", strip));
        // The first page shows two rows of four goods. Names longer than five characters are cut
        // to five plus "...", which inSlot mirrors.
        assertEquals(2, rows(m, R.id.omainview).size());
        assertEquals("可口可乐 ... | ￥3.00 | 康师傅红烧... | ￥4.50 | 乐事薯片 ... | ￥7.90 | 农夫山泉 ... | ￥2.00", goods(m).get(0));
        // Each load-more must land before the next one starts, so the loop waits for 4, 6 and 7
        // rows in turn. The seventh row holds the last four goods.
        for (int n : new int[] {4, 6, 7}) {
            loadMore(m, R.id.omainview);
            await("rows " + n, () -> rows(m, R.id.omainview).size() == n);
        }
        assertEquals("钟点房 4... | ￥68.00 | 黄焖鸡米饭 | ￥16.80 | 快递代取 | ￥2.00 | 珍珠奶茶 | ￥9.00", goods(m).get(6));
        await("the end", () -> atEnd(m, R.id.omainview).contains("没有更多数据了"));

        // a strip entry: its goods only, the entry black and 全部 grey
        click(m, stripId(1));
        await("手机数码", () -> goods(m).equals(List.of("安卓数据线... | ￥12.00 | 入耳式耳机 | ￥39.00")));
        // The picked entry turns black while 全部 turns #a2a2a2.
        assertEquals(Color.BLACK, ((TextView) m.findViewById(stripId(1))).getCurrentTextColor());
        assertEquals(Color.parseColor("#a2a2a2"), ((TextView) m.findViewById(R.id.alltext_check)).getCurrentTextColor());

        // the all-types popup: each label is the type its row sends
        click(m, R.id.showmore_type);
        // latestPopup() returns the popup most recently shown, so it is read right after the click
        // that opens it.
        View pop = latestPopup().getContentView();
        for (int i = 0; i < 9; i++) {
            assertEquals(strip[i], text(pop, POPUP[i]));
        }
        // The popup marks the type already picked on the strip (entry 1) in #27c4af, so the strip
        // choice carries into the popup.
        assertEquals(Color.parseColor("#27c4af"), ((TextView) pop.findViewById(R.id.phonetext)).getCurrentTextColor());
        // Picking is done through a row's check view, not its label. It loads that type's goods,
        // and two goods match here.
        click(pop.findViewById(R.id.fuckcheck));
        await("餐饮外卖", () -> goods(m).equals(List.of("黄焖鸡米饭 | ￥16.80 | 珍珠奶茶 | ￥9.00")));
        click(m, R.id.showmore_type);
        click(latestPopup().getContentView().findViewById(R.id.hotlercheck));
        await("酒店住宿", () -> goods(m).equals(List.of("钟点房 4... | ￥68.00")));
        // orview02 brings back the unfiltered first page of two rows.
        click(m, R.id.orview02);
        await("全部", () -> rows(m, R.id.omainview).size() == 2);

        // the mode popup: stores, whose rows open their page
        mode(m, R.id.storetitle_check);
        // Store mode lists one store per row, three in all. Each row shows the store name, its
        // goods count and its sales.
        await("stores", () -> rows(m, R.id.omainview).size() == 3);
        // In store mode the type button is hidden while the store header shows.
        assertEquals(View.GONE, m.findViewById(R.id.showmore_type).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.ostore_view).getVisibility());
        assertEquals("数码服务站 | 宝贝  | 3 | 销量  | 100", rows(m, R.id.omainview).get(1));
        tapRow(m, R.id.omainview, "数码服务站");
        Activity s = next();
        assertEquals(OstoreShopType.class, s.getClass());
        // The store row passes its id as the storeId extra, and the store page then loads that
        // store's goods.
        assertEquals("os2", s.getIntent().getStringExtra("storeId"));
        awaitText(s, "入耳式耳机");
        back();
        mode(m, R.id.shoptitle_check);
        // The list is checked both by row count and by a known truncated goods name. This shows
        // the goods rows are back, not the store rows.
        await("goods again", () -> rows(m, R.id.omainview).size() == 2 && texts(m).contains("可口可乐 ..."));
    }

    @Test
    public void addToCartFromTheOverlayAndFromTheDetailPopupWithAQuantity() {
        // Two routes to the cart. The market overlay answers with a toast. The detail popup's 确定
        // opens login when signed out, and works after registering without reopening the popup.
        startApp();
        OMarketMain m = open();
        // While signed out, the overlay cart icon only toasts 请先登录 and adds nothing.
        overlayCart(m, "可口可乐 500ml");
        assertEquals("请先登录", toast());

        // Part 1 of a slot is the picture, which opens the goods detail with the goods id as the
        // shopId extra.
        click(inSlot(m, "康师傅红烧牛肉面", 1));
        Activity d = next();
        assertEquals("t102", d.getIntent().getStringExtra("shopId"));
        awaitText(d, "校园超市");
        click(d, R.id.detail_cart_btn);
        View pop = latestPopup().getContentView();
        // The popup opens at price 4.50, stock 150 and a count of 1. texts() of a whole view ends
        // with " | ".
        assertEquals("￥4.50 | 库存:150 | × | 购买数量 | － | 1 | ＋ | 确定 | ", texts(pop));
        // At a count of 1 the minus button refuses with a toast, so the count never drops below
        // one.
        click(pop.findViewById(R.id.pop_reduce));
        assertEquals("购买数量不能低于1件", toast());
        // Two pluses take the count from 1 to 3, which is the t102=3 checked at the end.
        click(pop.findViewById(R.id.pop_add));
        click(pop.findViewById(R.id.pop_add));
        // Without a login, 确定 opens the login screen instead of adding.
        click(pop.findViewById(R.id.pop_ok));
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        String user = registerNewUser(login);
        // After registering, the detail's choice layout is still visible, so the same popup can be
        // confirmed again.
        assertEquals(View.VISIBLE, d.findViewById(R.id.oall_choice_layout).getVisibility());
        click(pop.findViewById(R.id.pop_ok));
        await("added", () -> dialogText().contains("加入购物车成功"));
        // A successful add hides the choice layout.
        assertEquals(View.GONE, d.findViewById(R.id.oall_choice_layout).getVisibility());
        back();

        // Now logged in, each overlay add toasts success. Two adds of the first goods make its
        // quantity 2.
        overlayCart(m, "可口可乐 500ml");
        assertEquals("加入购物车成功", toast());
        overlayCart(m, "可口可乐 500ml");
        overlayCart(m, "乐事薯片 原味");
        assertEquals("加入购物车成功", toast());
        // Worked result: t101 by overlay twice gives 2, t102 through the popup gives 3, and t103
        // once gives 1. cart() sorts by goods id, so the string is stable.
        assertEquals("{t101=2, t102=3, t103=1}", cart(user).toString());
    }

    @Test
    public void searchKeepsItsHistoryAndPagesResultsThatOpenTheGoods() {
        startApp();
        OMarketMain m = open();
        click(m, R.id.omain_store_check);
        Activity h = next();
        assertEquals(HistoryOSeachMarket.class, h.getClass());
        // An empty keyword starts no screen, so nextIntent() is null, and it records no history.
        imeSearch(h, R.id.ohmarket_shop_check, "");
        assertNull(nextIntent());
        assertEquals(0, list(h, R.id.ohistserview).getCount());

        imeSearch(h, R.id.ohmarket_shop_check, "奶");
        Activity r = next();
        assertEquals(OserchShopAct.class, r.getClass());
        assertEquals("奶", r.getIntent().getStringExtra("title"));
        // Results come ten to a page. The keyword matches eleven goods, so load-more adds one row
        // and the footer then reports the end.
        await("page 1", () -> rows(r, R.id.mine_oldshop).size() == 10);
        assertEquals("蒙牛纯牛奶 12盒 | ￥39.90", rows(r, R.id.mine_oldshop).get(0));
        loadMore(r, R.id.mine_oldshop);
        await("page 2", () -> rows(r, R.id.mine_oldshop).size() == 11);
        await("the end", () -> atEnd(r, R.id.mine_oldshop).contains("没有更多宝贝了"));
        tapRow(r, R.id.mine_oldshop, "珍珠奶茶");
        assertEquals("t304", next().getIntent().getStringExtra("shopId"));
        back();
        back();
        // The history now holds the keyword followed by the clear row.
        assertEquals("奶 | 清空搜索记录 | ", texts(list(h, R.id.ohistserview)));

        imeSearch(h, R.id.ohmarket_shop_check, "可乐");
        Activity cola = next();
        await("可乐", () -> rows(cola, R.id.mine_oldshop).equals(List.of("可口可乐 500ml | ￥3.00")));
        back();
        // This re-searches a keyword already in the history. The check further down shows it only
        // once, still in its first place.
        imeSearch(h, R.id.ohmarket_shop_check, "奶");
        next();
        back();
        imeSearch(h, R.id.ohmarket_shop_check, "咖啡");
        Activity none = next();
        await("nothing", () -> none.findViewById(R.id.omine_oldshop_message).isShown());
        assertEquals(View.GONE, none.findViewById(R.id.mine_oldshop).getVisibility());

        // 搜索超市商品 leaves the results for a new history screen, which reads the saved history
        click(none, R.id.oshop_check);
        // Going back to search finishes the results screen rather than stacking on top of it.
        assertTrue(none.isFinishing());
        Activity h2 = next();
        assertEquals(HistoryOSeachMarket.class, h2.getClass());
        // The history reads newest first: 咖啡, 可乐, then 奶, which was searched twice but is kept
        // once and not moved forward.
        assertEquals("咖啡 | 可乐 | 奶 | 清空搜索记录 | ", texts(list(h2, R.id.ohistserview)));
        tapRow(h2, R.id.ohistserview, "可乐");
        assertEquals("可乐", next().getIntent().getStringExtra("title"));
        back();
        // foter_delete asks for confirmation. After 确定 the list is empty, without even the clear
        // row.
        click(h2, R.id.foter_delete);
        assertTrue(dialogText().contains("确定清空搜索记录？"));
        tap(dialog().getWindow().getDecorView(), "确定");
        assertEquals("", texts(list(h2, R.id.ohistserview)));
    }

    @Test
    public void storePageShowsGoodsTwoARowSearchesInsideAndShowsTheGoodsAgain() {
        // The store page lays out two goods to a row and pages ten goods, which is five rows, at a
        // time. Its 21 goods give 5, 10 and then 11 rows.
        startApp();
        OMarketMain m = open();
        mode(m, R.id.storetitle_check);
        await("stores", () -> rows(m, R.id.omainview).size() == 3);
        tapRow(m, R.id.omainview, "校园超市");
        Activity s = next();
        assertEquals("os1", s.getIntent().getStringExtra("storeId"));
        await("page 1", () -> rows(s, R.id.store_shopings_listview).size() == 5);
        assertEquals("校园超市", text(s, R.id.store_title_text));
        // Store rows show prices without the ￥ sign, unlike the market rows.
        assertEquals("可口可乐 500ml | 3.00 | 康师傅红烧牛肉面 | 4.50", rows(s, R.id.store_shopings_listview).get(0));
        loadMore(s, R.id.store_shopings_listview);
        await("page 2", () -> rows(s, R.id.store_shopings_listview).size() == 10);
        loadMore(s, R.id.store_shopings_listview);
        await("page 3", () -> rows(s, R.id.store_shopings_listview).size() == 11);
        await("the end", () -> atEnd(s, R.id.store_shopings_listview).contains("没有更多宝贝了"));
        // 21 goods: the last one has a half row of its own
        View last = row(list(s, R.id.store_shopings_listview), "内蒙古奶片");
        // INVISIBLE rather than GONE keeps the empty half's space in the layout, so the lone goods
        // keeps its left-half width.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.storeinfo_twoimage).getVisibility());
        // The right slot's picture opens its own goods. In the first row the right half is t102.
        click(row(list(s, R.id.store_shopings_listview), "康师傅红烧牛肉面").findViewById(R.id.storeinfo_twoimage));
        assertEquals("t102", next().getIntent().getStringExtra("shopId"));
        back();

        // A search inside the store replaces the list: 8 rows on page 1, 10 after load-more, then
        // the end footer.
        imeSearch(s, R.id.store_shop_check, "奶");
        await("search page 1", () -> rows(s, R.id.store_shopings_listview).size() == 8);
        loadMore(s, R.id.store_shopings_listview);
        await("search page 2", () -> rows(s, R.id.store_shopings_listview).size() == 10);
        await("the end", () -> atEnd(s, R.id.store_shopings_listview).contains("没有更多宝贝了"));
        tapRow(s, R.id.store_shopings_listview, "特仑苏纯牛奶 12盒");
        assertEquals("t117", next().getIntent().getStringExtra("shopId"));
        back();
        // each keyword starts its results afresh
        imeSearch(s, R.id.store_shop_check, "薯片");
        // A new keyword drops the earlier results. One row remains, and no 牛奶 goods from the
        // previous search are left.
        await("one match", () -> rows(s, R.id.store_shopings_listview).size() == 1);
        assertHas("乐事薯片 原味", texts(list(s, R.id.store_shopings_listview)));
        assertFalse(texts(list(s, R.id.store_shopings_listview)).contains("牛奶"));

        imeSearch(s, R.id.store_shop_check, "咖啡");
        await("nothing", () -> s.findViewById(R.id.osmine_oldshop_message).isShown());
        assertEquals(View.GONE, s.findViewById(R.id.store_shopings_listview).getVisibility());
        assertHas("没有找到相关宝贝", texts(s));
        // An empty keyword returns to the store's own goods. The list shows again at five rows and
        // the empty message hides.
        imeSearch(s, R.id.store_shop_check, "");
        await("the store's goods", () -> s.findViewById(R.id.store_shopings_listview).isShown()
                && rows(s, R.id.store_shopings_listview).size() == 5);
        assertFalse(s.findViewById(R.id.osmine_oldshop_message).isShown());
    }

    @Test
    public void goodsDetailShowsItsFieldsHistoryPostageCommentsAndShop() {
        // First a B2C goods is opened so that the static Data.cart holds spec values. The O2O
        // detail is then checked for its fields, description, history, postage and links.
        MainActivity main = startApp();
        // a B2C goods' spec popup leaves its first spec values in Data.cart
        ListView home = main.findViewById(R.id.show_listview);
        await("home goods", () -> home.getChildCount() > 0);
        click(home.getChildAt(0).findViewById(R.id.fist_shop_one_image));
        Activity b2c = next();
        assertEquals(ProductDetailActivity.class, b2c.getClass());
        // Data.cart is static, shared between screens. This wait shows the B2C spec popup filled
        // it.
        await("specs", () -> !Data.cart.isEmpty());
        back();

        OMarketMain m = open();
        click(inSlot(m, "可口可乐 500ml", 1));
        Activity d = next();
        assertEquals(OproductDetailAct.class, d.getClass());
        awaitText(d, "校园超市");
        // Opening the O2O detail emptied Data.cart, which was filled just above.
        assertTrue(Data.cart.isEmpty());
        String t = texts(d);
        assertHas("可口可乐 500ml | ￥3.00 | 配送至： | 请选择地区 | 运费：", t);
        assertHas("校园超市 | 销量120 | 进店逛逛 >", t);
        // The description is loaded as a data URL. The Base64 text after its first comma is
        // decoded as UTF-8 to check the content.
        String page = shadowOf((WebView) d.findViewById(R.id.webView1)).getLastLoadedUrl();
        String html = new String(Base64.getDecoder().decode(page.substring(page.indexOf(',') + 1)), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("冰镇可口可乐，500ml 瓶装"));

        // serve hides the description and shows the purchase history, newest first. proIntro then
        // hides the history again.
        click(d, R.id.serve);
        assertEquals(View.GONE, d.findViewById(R.id.webView1).getVisibility());
        assertEquals(List.of("赵** | 3.00 | 1 | 2015-06-07 15:40:00", "李** | 3.00 | 6 | 2015-06-03 21:05:00",
                "王** | 3.00 | 2 | 2015-06-01 12:30:00"), rows(d, R.id.ohistory_listview));
        click(d, R.id.proIntro);
        assertEquals(View.GONE, d.findViewById(R.id.ohistory_view).getVisibility());

        // The area row is the parent of the area text, and clicking it opens the area picker.
        View areaRow = (View) d.findViewById(R.id.area).getParent();
        click(areaRow);
        next();
        // Leaving the picker with back() keeps the placeholder 请选择地区.
        back(); // closed without a choice
        assertEquals("请选择地区", text(d, R.id.area));
        chooseArea(areaRow, "河北省", "石家庄市", "长安区");
        // Postage depends on the chosen area: 8.0 here and 3.0 for the next area. The wait also
        // ends on a dialog, so a server error reaches the assertion.
        await("postage", () -> "8.0".equals(text(d, R.id.postage)) || dialog() != null);
        // The dialog text is appended, so the check passes only when it adds nothing, and a
        // failure message carries any dialog text.
        assertEquals("8.0", text(d, R.id.postage) + dialogText());
        assertEquals("河北省 石家庄市 长安区", text(d, R.id.area));
        chooseArea(areaRow, "北京市", "北京市", "海淀区");
        await("postage", () -> "3.0".equals(text(d, R.id.postage)) || dialog() != null);
        assertEquals("3.0", text(d, R.id.postage) + dialogText());

        // The 查看评价 > label sits inside a clickable parent, so the parent gets the click. The
        // comments screen receives goodsId t101.
        click((View) findText(d.getWindow().getDecorView(), "查看评价 >").getParent());
        Activity c = next();
        assertEquals(ProductCommentActivity.class, c.getClass());
        assertEquals("t101", c.getIntent().getStringExtra("goodsId"));
        awaitText(c, "送货很快，冰的");
        back();
        click((View) findText(d.getWindow().getDecorView(), "进店逛逛 >").getParent());
        Activity s = next();
        assertEquals(OstoreShopType.class, s.getClass());
        assertEquals("os1", s.getIntent().getStringExtra("storeId"));
        await("store", () -> "校园超市".equals(text(s, R.id.store_title_text)));
    }

    @Test
    public void cartSelectsChangesCountsWithinStockEditsDeletesAndChecksOut() {
        // Totals trace: 19.9 + 29.9 + 12.0 = 61.8 for three goods. Two more umbrellas give 91.7
        // and then 121.6. A stock of 3 refuses a fourth. Unchecking the 数码服务站 store drops 12.0,
        // leaving 109.6 for four items.
        MainActivity main = startApp();
        String user = signUp(main);
        OMarketMain m = open();
        overlayCart(m, "蓝月亮洗衣液 1kg");
        overlayCart(m, "晴雨两用折叠伞");
        // Switching to 手机数码 brings the cable onto the page so that its slot can be found.
        click(m, stripId(1));
        await("手机数码", () -> texts(m).contains("安卓数据线..."));
        overlayCart(m, "安卓数据线 1米");
        click(findText(m.getWindow().getDecorView(), "购物车"));
        Activity cart = next();
        awaitText(cart, "合计 ：61.8 | 去结算3");
        String t = texts(cart);
        assertHas("校园超市 | 蓝月亮洗衣液 1kg | 19.9 |", t);
        assertHas("数码服务站 | 安卓数据线 1米 | 12.0 |", t);

        // the_shop_end lowers the count. At quantity 1 it toasts and keeps the count.
        click(cartRow(cart, "蓝月亮洗衣液 1kg").findViewById(R.id.the_shop_end));
        assertEquals("最少购买一件", toast());
        click(cartRow(cart, "晴雨两用折叠伞").findViewById(R.id.the_shop_add));
        awaitText(cart, "合计 ：91.7 | 去结算4");
        click(cartRow(cart, "晴雨两用折叠伞").findViewById(R.id.the_shop_add));
        awaitText(cart, "合计 ：121.6 | 去结算5");
        // A third add would take the umbrella past its stock of 3.
        click(cartRow(cart, "晴雨两用折叠伞").findViewById(R.id.the_shop_add));
        assertEquals("超出了库存", toast());
        click(cartRow(cart, "数码服务站").findViewById(R.id.shop_store_check_view));
        assertHas("合计 ：109.6 | 去结算4", texts(cart));

        // edit: nothing chosen, then one row deleted
        click(cart, R.id.the_shop_make);
        assertEquals("完成", text(cart, R.id.the_top_right));
        click(cart, R.id.shop_all_count);
        assertEquals("至少选择一项", toast());
        click(cartRow(cart, "安卓数据线 1米").findViewById(R.id.shop_check_image));
        click(cart, R.id.shop_all_count);
        assertTrue(dialogText().contains("确定删除么"));
        tap(dialog().getWindow().getDecorView(), "确定");
        await("deleted", () -> texts(cart).contains("晴雨两用折叠伞") && !texts(cart).contains("安卓数据线"));
        // Left in the database are t105 once and t107 with the three units counted above.
        assertEquals("{t105=1, t107=3}", cart(user).toString());

        // Leaving edit mode clears the selection, giving a total of 0.0 and 0 items until
        // select-all brings back 109.6 for four.
        click(cart, R.id.the_shop_make);
        awaitText(cart, "合计 ：0.0 | 去结算0");
        click(cart, R.id.shop_all_count);
        assertEquals("至少选择一项", toast());
        click(cart, R.id.shop_all_check);
        awaitText(cart, "合计 ：109.6 | 去结算4");
        // The address row is written straight into the server's table under the db lock, which
        // gives the new user a saved address before checkout.
        synchronized (server().db) {
            server().db.table("addresses").add(Db.row("shippingAddressId", "a-" + user, "userId", user,
                    "consignee", "王五", "mobilePhone", "13900000000", "shippingAddress", "北京市 北京市 海淀区",
                    "shippingAddressDetail", "学院路5号", "postcode", "100010"));
        }
        click(cart, R.id.shop_all_count);
        // Checkout finishes the cart screen. It passes the cart row ids joined by "_" as shopId,
        // in the order the table holds them.
        assertTrue(cart.isFinishing());
        Activity pay = next();
        assertEquals(OmessageInfoCont.class, pay.getClass());
        assertEquals(String.join("_", cartIds(user)), pay.getIntent().getStringExtra("shopId"));
        // Only the 校园超市 group is left: four items, 1 + 3, for 109.60.
        awaitText(pay, "校园超市 | 共4件商品   合计：￥109.60 | 合计：￥ | 109.60 | 提交订单");
        // the default address shows its area and street
        assertEquals("北京市 北京市 海淀区学院路5号", text(pay, R.id.taddress_address));
    }

    @Test
    public void checkoutWithAnAddressAndCashOnDeliveryThenTheOrderShowsAndIsCancelled() {
        // The checks run in order: first the payment method (请选择支付方式), then the address (请选择收货地址).
        // After submitting, the order shows in the list and is cancelled, and the database records
        // the closed state.
        MainActivity main = startApp();
        String user = signUp(main);
        OMarketMain m = open();
        overlayCart(m, "农夫山泉 550ml");
        click(m, stripId(7));
        await("餐饮外卖", () -> texts(m).contains("黄焖鸡米饭"));
        overlayCart(m, "黄焖鸡米饭");
        click(findText(m.getWindow().getDecorView(), "购物车"));
        Activity cart = next();
        awaitText(cart, "去结算2");
        click(cart, R.id.shop_all_count);
        Activity pay = next();
        // Goods are grouped per store with subtotals, and the grand total is 2.00 + 16.80 = 18.80.
        awaitText(pay, "商品清单 | 校园超市 | 农夫山泉 550ml | 2.00　*1 | 共1件商品   合计：￥2.00 | 学府生活馆 | 黄焖鸡米饭 | "
                + "16.80　*1 | 共1件商品   合计：￥16.80 | 合计：￥ | 18.80");
        // A new user has no saved address, so the consignee is empty.
        assertEquals("", text(pay, R.id.taddress_man));

        click(pay, R.id.true_moeny);
        assertEquals("请选择支付方式", toast());
        tap(pay.getWindow().getDecorView(), "请选择 >");
        // Item 0 of the payment dialog is 货到付款.
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(0);
        assertEquals("货到付款", text(pay, R.id.pagestate));
        click(pay, R.id.true_moeny);
        assertEquals("请选择收货地址", toast());

        tap(pay.getWindow().getDecorView(), "选择收货地址 >");
        Activity choose = next();
        assertEquals(AddressChooseActivity.class, choose.getClass());
        clickText(choose, "新增收货地址");
        // The new address becomes the chooser's only row, and picking it fills the checkout's
        // consignee and address.
        newAddress(next(), "王五", "学院路5号");
        await("the address", () -> rows(choose, R.id.list).size() == 1);
        tapRow(choose, R.id.list, "王五");
        back();
        assertEquals("王五", text(pay, R.id.taddress_man));
        assertEquals("北京市 北京市 海淀区学院路5号", text(pay, R.id.taddress_address));

        click(pay, R.id.true_moeny);
        // Submitting finishes checkout, toasts success and opens the order list.
        await("ordered", pay::isFinishing);
        assertEquals("提交订单成功", toast());
        Activity orders = next();
        assertEquals(OotherThemAct.class, orders.getClass());
        await("orders", () -> rows(orders, R.id.omy_shop_check).size() == 2);
        // Each store becomes its own order. Row 1 is the 校园超市 one at 2.00, waiting for payment.
        assertEquals("校园超市 | 等待买家付款 | 农夫山泉 550ml | 2.00 | 共1件商品   合计：￥2.00", rows(orders, R.id.omy_shop_check).get(1));
        // Ordered goods leave the user's cart.
        assertEquals("{}", cart(user).toString());

        tapRow(orders, R.id.omy_shop_check, "校园超市");
        Activity o = next();
        assertEquals(OrtherInfoByMarket.class, o.getClass());
        awaitText(o, "农夫山泉 550ml | 2.00 | *1");
        String t = texts(o);
        assertHas("等待买家付款 | 收货人 :王五 | 13900000000 | 收货地址： | 北京市 北京市 海淀区学院路5号 | 邮编： | 100010", t);
        // The order number shown must equal the orderId extra the list passed to the detail.
        assertTrue(t, t.contains("实付款：￥ | 2.00 | 订单编号 :" + o.getIntent().getStringExtra("orderId")));
        tapRow(o, R.id.listScorView, "农夫山泉 550ml");
        assertEquals("t104", next().getIntent().getStringExtra("shopId"));
        back();

        // For an order awaiting payment, onebut_info is 取消订单. After confirming, the detail
        // finishes and a new order list shows the order closed.
        click(o, R.id.onebut_info);
        assertTrue(dialogText().contains("确定取消订单么"));
        tap(dialog().getWindow().getDecorView(), "确定");
        await("cancelled", o::isFinishing);
        Activity after = next();
        assertEquals(OotherThemAct.class, after.getClass());
        await("closed", () -> rows(after, R.id.omy_shop_check).size() == 2
                && rows(after, R.id.omy_shop_check).get(1).startsWith("校园超市 | 订单已经关闭"));
        // The database row is checked too, so the closed state reached the server.
        synchronized (server().db) {
            assertEquals("订单已经关闭", server().db.find("o2oOrders", "o2oTreasureOrderId",
                    o.getIntent().getStringExtra("orderId")).get("orderState"));
        }
    }

    @Test
    public void ordersPageByTenAndEachDetailShowsTheButtonsOfItsState() {
        MainActivity main = startApp();
        // The test user's twelve orders come ten to a page, so the list shows 10 rows and then 12.
        login(main, "test", "123456");
        OMarketMain m = open();
        click(findText(m.getWindow().getDecorView(), "我的订单"));
        Activity orders = next();
        await("page 1", () -> rows(orders, R.id.omy_shop_check).size() == 10);
        List<String> first = rows(orders, R.id.omy_shop_check);
        assertEquals("学府生活馆 | 已发货 | 快递代取 | 2.00 | 共3件商品   合计：￥6.00", first.get(0));
        // The first load-more runs while orderList fails and must show 访问失败. The second one works.
        failing("onlineOffice/orderList", "访问失败", () -> loadMore(orders, R.id.omy_shop_check));
        loadMore(orders, R.id.omy_shop_check);
        await("page 2", () -> rows(orders, R.id.omy_shop_check).size() == 12);
        List<String> all = rows(orders, R.id.omy_shop_check);
        // The retried page appends to the list without changing or repeating page 1.
        assertEquals(first, all.subList(0, 10));
        assertEquals("校园超市 | 等待发货 | 共3件商品   合计：￥13.90", all.get(11));
        await("the end", () -> atEnd(orders, R.id.omy_shop_check).contains("没有更多订单了"));

        // Each entry gives a list position, the order id, the state text, and the buttons its
        // detail ends with (empty for none). For example, position 3 is oo109, waiting for
        // payment, with 付款 and 取消订单.
        String[][] states = {{"0", "oo112", "已发货", "查看物流"}, {"1", "oo111", "交易成功", "去评价"},
                {"2", "oo110", "订单已经关闭", ""}, {"3", "oo109", "等待买家付款", "付款 | 取消订单"}, {"11", "oo101", "等待发货", ""}};
        for (String[] s : states) {
            tapAt(orders, R.id.omy_shop_check, Integer.parseInt(s[0]));
            Activity o = next();
            assertEquals(s[1], o.getIntent().getStringExtra("orderId"));
            awaitText(o, "成交时间 :");
            assertStarts("返回 | 订单详情 | " + s[2] + " | 收货人 :张三 | 13800000001 | ", texts(o));
            // The expected time is read from the order's submitTime in the database, so the check
            // holds whatever time the row stores.
            String time = Db.text(server().db.find("o2oOrders", "o2oTreasureOrderId", s[1]).get("submitTime"));
            // After the number and time the detail lists the state's buttons, each followed by " |
            // ".
            assertTrue(texts(o), texts(o).endsWith("订单编号 :" + s[1] + " | 成交时间 :" + time + " | "
                    + (s[3].isEmpty() ? "" : s[3] + " | ")));
            back();
        }

        // a cancel the server refuses leaves the order open
        tapAt(orders, R.id.omy_shop_check, 3);
        Activity o = next();
        awaitText(o, "取消订单");
        // whileRouted replaces the cancelOrder handler with one that fails with this message. The
        // click and the confirm run inside the block so they hit it.
        whileRouted("onlineOffice/cancelOrder", (req, old) -> stubserver.StubServer.fail("该订单不能取消"), () -> {
            click(o, R.id.onebut_info);
            tap(dialog().getWindow().getDecorView(), "确定");
            await("refused", () -> "该订单不能取消".equals(toast()));
        });
        // A refused cancel keeps the detail open and starts no screen.
        assertFalse(o.isFinishing());
        assertNull(nextIntent());
    }

    @Test
    public void refusedAddsShowTheServersMessageAndEmptyCartAndOrdersLeadToTheMarket() {
        // An empty cart and an empty order list each lead back to the market. The stock limit is
        // then enforced both by the quantity popup and by the server.
        MainActivity main = startApp();
        String user = signUp(main);
        OMarketMain m = open();
        click(findText(m.getWindow().getDecorView(), "购物车"));
        Activity cart = next();
        // The empty cart shows its message and 去超市逛逛, which finishes the cart and opens the
        // market.
        awaitText(cart, "超市购物车还是空的");
        clickText(cart, "去超市逛逛");
        assertTrue(cart.isFinishing());
        assertEquals(OMarketMain.class, next().getClass());
        back();

        click(findText(m.getWindow().getDecorView(), "我的订单"));
        Activity orders = next();
        await("no orders", () -> orders.findViewById(R.id.my_shop_message).isShown());
        clickText(orders, "去超市逛逛");
        assertTrue(orders.isFinishing());
        assertEquals(OMarketMain.class, next().getClass());
        back();

        // the umbrella's stock is 3: the popup stops there, and the server refuses a fourth
        click(inSlot(m, "晴雨两用折叠伞", 1));
        Activity d = next();
        awaitText(d, "校园超市");
        click(d, R.id.detail_cart_btn);
        View pop = latestPopup().getContentView();
        // From 1, the first two pluses reach 3. The third is refused at the stock of 3.
        for (int i = 0; i < 3; i++) {
            click(pop.findViewById(R.id.pop_add));
        }
        assertEquals("不能超过最大产品数量", toast());
        // The count stays at the stock.
        assertEquals("3", text(pop, R.id.opop_num));
        click(pop.findViewById(R.id.pop_ok));
        await("added", () -> dialogText().contains("加入购物车成功"));
        back();
        // The cart already holds all 3 units, so the server refuses a fourth with 库存不足, by overlay
        // and by the popup alike.
        overlayCart(m, "晴雨两用折叠伞");
        assertEquals("库存不足", toast());
        click(inSlot(m, "晴雨两用折叠伞", 1));
        Activity again = next();
        awaitText(again, "校园超市");
        click(again, R.id.detail_cart_btn);
        click(latestPopup().getContentView().findViewById(R.id.pop_ok));
        await("refused", () -> dialogText().contains("库存不足"));
        // Only the three umbrellas are stored.
        assertEquals("{t107=3}", cart(user).toString());
    }

    // ---- helpers ----

    /** Waits until the condition holds; a timeout tells what the top screen shows. */
    private static void await(String what, java.util.function.BooleanSupplier cond) {
        // top() is read when the wait fails, so the message shows whatever screen the wait ended
        // on, not the one it started on.
        try {
            AppDriver.await(what, cond);
        } catch (AssertionError e) {
            throw new AssertionError(what + ": " + texts(top()), e);
        }
    }

    /** Waits until the text shows on the screen; a timeout tells what it shows. */
    private static void awaitText(Activity a, String text) {
        // Only AssertionError is caught and rewrapped with the original as its cause. Other
        // failures pass through unchanged.
        try {
            AppDriver.awaitText(a, text);
        } catch (AssertionError e) {
            throw new AssertionError(texts(a), e);
        }
    }

    /** The goods rows of the market, four goods a row (name and price each). */
    private static List<String> goods(OMarketMain m) {
        List<String> out = new ArrayList<>();
        for (String r : rows(m, R.id.omainview)) {
            // Every " | ＋" is removed. A row "A | ￥3.00 | ＋ | B | ￥4.50 | ＋", already trimmed of
            // its tail by rows(), becomes "A | ￥3.00 | B | ￥4.50".
            out.add(r.replace(" | ＋", ""));
        }
        return out;
    }

    /** What the list's footer shows. */
    private static String atEnd(Activity a, int id) {
        ListView lv = list(a, id);
        // The footer is the last adapter position. Building it through the adapter reads its
        // current text even when it is scrolled away.
        return texts(lv.getAdapter().getView(lv.getCount() - 1, null, lv));
    }

    private static void assertStarts(String prefix, String s) {
        assertTrue(s, s.startsWith(prefix));
    }

    private static void assertHas(String part, String s) {
        assertTrue(s, s.contains(part));
    }

    /** The O2O market from its own launcher entry (the home tab has saved the school), its first page shown. */
    private static OMarketMain open() {
        // The wait needs both the two-row first page and the ninth strip entry, so both the goods
        // load and the types load are done before the test acts.
        OMarketMain m = launch(launcher("OMarketMain"));
        await("goods and types", () -> rows(m, R.id.omainview).size() == 2 && m.findViewById(R.id.oitem_data9) != null);
        return m;
    }

    private static android.widget.PopupWindow latestPopup() {
        // Robolectric's application shadow records the popup window shown most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int stripId(int i) {
        // Maps a strip index from 0 to 8 to its view id; stripId(1) is the second entry, 手机数码. Any
        // other index throws.
        return new int[] {R.id.oitem_data1, R.id.oitem_data2, R.id.oitem_data3, R.id.oitem_data4, R.id.oitem_data5,
                R.id.oitem_data6, R.id.oitem_data7, R.id.oitem_data8, R.id.oitem_data9}[i];
    }

    /** Picks 商品 or 店铺 in the mode popup. */
    private static void mode(OMarketMain m, int id) {
        // orview01 opens the mode popup, and the id then picks storetitle_check or shoptitle_check
        // inside it.
        click(m, R.id.orview01);
        click(latestPopup().getContentView().findViewById(id));
    }

    /**
     * One row per goods slot of a market row, left to right. Column 0 is the title view and
     * columns 1 to 4 are the parts inSlot returns.
     */
    private static final int[][] SLOTS = {
            {R.id.oi_titleone, R.id.oi_imageone, R.id.oi_onemimage, R.id.relayoutitem_buy01, R.id.oshopcutitem01},
            {R.id.oi_titletwo, R.id.oi_imagetwo, R.id.oi_twomimage, R.id.relayoutitem_buy02, R.id.oshopcutitem02},
            {R.id.oi_titlethe, R.id.oi_imagethe, R.id.oi_themimage, R.id.relayoutitem_buy03, R.id.oshopcutitem03},
            {R.id.oi_titlefor, R.id.oi_imagefor, R.id.oi_formimage, R.id.relayoutitem_buy04, R.id.oshopcutitem04}};

    /** A view of the goods' slot on the market: 1 picture, 2 ＋ icon, 3 overlay, 4 its cart icon. */
    private static View inSlot(OMarketMain m, String name, int part) {
        // Mirrors the market's shortening: names longer than five characters show their first five
        // plus "...". So 黄焖鸡米饭, which has five, is matched whole.
        String shown = name.length() > 5 ? name.substring(0, 5) + "..." : name;
        ListView list = m.findViewById(R.id.omainview);
        // Only the rows laid out as ListView children are searched, so the goods must be on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int[] slot : SLOTS) {
                TextView title = list.getChildAt(i).findViewById(slot[0]);
                if (title != null && shown.contentEquals(title.getText())) {
                    // part indexes the SLOTS columns directly, so part 0 would return the title
                    // view itself.
                    return list.getChildAt(i).findViewById(slot[part]);
                }
            }
        }
        throw new AssertionError("no " + name + " in " + texts(list));
    }

    /** Opens the goods' overlay with its ＋ icon and taps its cart icon; waits for the toast. */
    private static void overlayCart(OMarketMain m, String name) {
        click(inSlot(m, name, 2));
        View overlay = inSlot(m, name, 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The toast record is reset before the cart tap so that the wait below sees only this
        // answer.
        ShadowToast.reset();
        click(inSlot(m, name, 4));
        // Tapping the cart icon hides the overlay at once, before the server answers.
        assertEquals(View.GONE, overlay.getVisibility());
        await("answer", () -> toast() != null);
    }

    private static String signUp(MainActivity main) {
        // Registers a fresh user from the for_tab page's headiamgeview and returns the id that
        // registerNewUser gives.
        click(main, R.id.for_tab);
        click(main, R.id.headiamgeview);
        return registerNewUser(next());
    }

    /** The user's O2O cart on the stand-in: goods id → quantity. */
    private static Map<String, Integer> cart(String userId) {
        // A TreeMap orders the entries by goods id, so toString() gives the same text on every
        // run.
        Map<String, Integer> out = new java.util.TreeMap<>();
        synchronized (server().db) {
            for (Map<String, Object> r : server().db.where("o2oCart", r -> Db.eq(r.get("userId"), userId))) {
                // buyNum goes through Db.dbl and a cast to int, which drops any fraction.
                out.put(Db.text(r.get("goodId")), (int) Db.dbl(r.get("buyNum")));
            }
        }
        return out;
    }

    private static List<String> cartIds(String userId) {
        // Returns the cart row ids in the table's order. The checkout test joins them with "_" to
        // match the shopId extra.
        List<String> out = new ArrayList<>();
        synchronized (server().db) {
            for (Map<String, Object> r : server().db.where("o2oCart", r -> Db.eq(r.get("userId"), userId))) {
                out.add(Db.text(r.get("id")));
            }
        }
        return out;
    }

    /** The cart's goods row (or store header) that shows the title. */
    private static View cartRow(Activity cart, String title) {
        View v = findText(cart.getWindow().getDecorView(), title);
        // Climbs from the text view to the view directly under the enclosing OgoodsView, so
        // findViewById on the result finds that row's own buttons.
        while (!(v.getParent() instanceof OgoodsView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Fills the new-address form (area 北京市 北京市 海淀区) and saves it; back on the address list. */
    private static void newAddress(Activity ed, String consignee, String detail) {
        // The mobile number and postcode are fixed, 13900000000 and 100010, which the checkout
        // tests expect to see.
        type(ed, R.id.consignee, consignee);
        type(ed, R.id.mobile, "13900000000");
        type(ed, R.id.detail, detail);
        type(ed, R.id.code, "100010");
        tap(ed.getWindow().getDecorView(), "所在区域");
        // The area picker opens over the form, and back() then returns to the form before saving.
        pickArea(next(), "北京市", "北京市", "海淀区");
        back();
        clickText(ed, "保存");
        await("saved", ed::isFinishing);
        // Once saving has finished the form, back() steps to the screen under it.
        back();
    }

    private static void chooseArea(View areaRow, String... names) {
        // Unlike newAddress, this waits for the picker itself to finish after the last name is
        // picked.
        click(areaRow);
        Activity areas = next();
        pickArea(areas, names);
        await("area chosen", areas::isFinishing);
        back();
    }




    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The texts of each data row of the list (headers and footers left out), as its adapter builds them. */
    private static List<String> rows(Activity a, int id) {
        // With headers or footers, ListView.getAdapter() counts them too, so the loop runs from
        // the header count to the count minus footers. With 1 header, 1 footer and 12 positions it
        // reads positions 1 to 10. A null adapter gives an empty list.
        ListView lv = list(a, id);
        List<String> out = new ArrayList<>();
        ListAdapter ad = lv.getAdapter();
        for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) {
            String t = texts(ad.getView(i, null, lv));
            // texts() ends its output with " | ", and that tail is cut so that a row reads "A |
            // B".
            out.add(t.endsWith(" | ") ? t.substring(0, t.length() - 3) : t);
        }
        return out;
    }

    /** The list position of the data row that shows the text. */
    private static int indexOf(ListView lv, String text) {
        // Matching uses contains on the rebuilt row, so the first data row holding the text wins.
        // When none matches, the error shows the list's texts.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(lv));
    }

    /** The data row that shows the text, as the list's adapter builds it. */
    private static View row(ListView lv, String text) {
        return lv.getAdapter().getView(indexOf(lv, text), null, lv);
    }

    private static void tapRow(Activity a, int id, String text) {
        tapAt(a, id, indexOf(list(a, id), text));
    }

    private static void tapAt(Activity a, int id, int position) {
        ListView lv = list(a, id);
        // The row is rebuilt through the adapter and passed with its position and item id, and
        // idle() follows so the click's effects are processed before the next step.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getItemIdAtPosition(position));
        idle();
    }

    /** Scrolls to the end of the list and taps its footer's 查看更多. */
    private static void loadMore(Activity a, int id) {
        ListView lv = list(a, id);
        // Selecting the last position scrolls the footer into view. The short pass gives the
        // scroll time to settle before the footer's text is looked up.
        lv.setSelection(lv.getCount() - 1);
        pass(50);
        clickText(a, "查看更多");
    }

    /**
     * The search starts at the window's decor view, so any view in the activity's window can be
     * found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the text, or its nearest clickable parent. */


    // ---- issue 21 ----

    @Test
    public void marketOfASchoolWithThreeTypesAndNoGoodsPicksATypeAndAll() {
        // In this case the server's scene lists only three types and no goods. The strip shows
        // those three, every choice shows the empty message, and a popup type outside the three
        // leaves 全部 selected.
        MainActivity main = startApp();
        click(main, R.id.fistshop_changcity);
        Activity chooser = next();
        awaitText(chooser, "北京市");
        tapRow(chooser, R.id.allcity, "北京市");
        await("schools", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        // Item 2 of the school dialog is the school with no shop, as the note says.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // 首都师范学院: no shop
        idle();
        List<Map<String, Object>> three;
        synchronized (server().db) {
            // The first three o2oTypes rows are copied under the lock so that the route below can
            // serve them outside it.
            three = new ArrayList<>(server().db.table("o2oTypes").subList(0, 3));
        }
        // The scene answer carries only those three types while the market opened inside the block
        // loads.
        whileRouted("onlineOffice/updateScene", (req, old) -> stubserver.StubServer.ok("", Db.row("typeSearchList", three)), () -> {
            OMarketMain m = launch(launcher("OMarketMain"));
            await("types and no goods", () -> m.findViewById(R.id.oitem_data9) != null
                    && m.findViewById(R.id.onomessage_view).isShown());
            assertEquals("首都师范学", text(m, R.id.o2otitleview));
            assertEquals("图书文具 | 手机数码 | 服饰鞋包 | ", texts((View) m.findViewById(R.id.item_scroll)));
            click(m, stripId(1));
            settle();
            assertEquals(Color.BLACK, ((TextView) m.findViewById(stripId(1))).getCurrentTextColor());
            assertTrue(m.findViewById(R.id.onomessage_view).isShown());
            // a type the school does not have is no choice
            click(m, R.id.showmore_type);
            click(latestPopup().getContentView().findViewById(R.id.orthercheck));
            click(m, R.id.orview02);
            settle();
            // 全部 is black after orview02, and the empty message still shows.
            assertEquals(Color.BLACK, ((TextView) m.findViewById(R.id.alltext_check)).getCurrentTextColor());
            assertTrue(m.findViewById(R.id.onomessage_view).isShown());
        });
    }

    @Test
    public void pullingTheMarketDownAfterAFailedFirstPageLoadsItAndAllWaitsForTheTypes() {
        startApp();
        // Both the scene and goods calls fail at launch, so the market opens with no types and no
        // goods after the 访问数据失败 toast.
        whileFailing("onlineOffice/updateScene", () -> whileFailing("onlineOffice/storeModel", () -> {
            launch(launcher("OMarketMain"));
            await("types and goods failed", () -> "访问数据失败".equals(toast()));
            settle();
        }));
        // top() takes the market launched inside the block.
        OMarketMain m = top();
        click(m, R.id.orview02); // 全部: no types to pick from
        // Dragging the list down reloads the first page, which has two rows.
        dragDown(m.findViewById(R.id.omainview));
        await("goods", () -> rows(m, R.id.omainview).size() == 2);

        // The store-mode load fails once. The next pull-down then loads the three stores while
        // still in store mode.
        whileFailing("onlineOffice/storeModel", () -> {
            ShadowToast.reset();
            mode(m, R.id.storetitle_check);
            await("stores failed", () -> "访问数据失败".equals(toast()));
        });
        dragDown(m.findViewById(R.id.omainview));
        await("stores", () -> rows(m, R.id.omainview).size() == 3);
    }

    @Test
    public void cartSelectsAllAfterARowIsUncheckedShowsOneReloadAndCheckoutWaitsForItsCart() throws Exception {
        // Three goods at 3.0, 19.9 and 2.0 total 24.9. Unchecking the first leaves 21.9 for two,
        // and select-all restores 24.9.
        MainActivity main = startApp();
        String user = signUp(main);
        OMarketMain m = open();
        overlayCart(m, "可口可乐 500ml");
        overlayCart(m, "蓝月亮洗衣液 1kg");
        overlayCart(m, "农夫山泉 550ml");
        click(findText(m.getWindow().getDecorView(), "购物车"));
        Activity cart = next();
        awaitText(cart, "合计 ：24.9 | 去结算3");

        click(cartRow(cart, "可口可乐 500ml").findViewById(R.id.shop_check_image));
        assertHas("合计 ：21.9 | 去结算2", texts(cart));
        click(cart, R.id.shop_all_check);
        awaitText(cart, "合计 ：24.9 | 去结算3");

        // select-all pressed twice before the cart comes back
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        whileRouted("onlineOffice/loadShoppingCart", (req, old) -> {
            hold.await(5, java.util.concurrent.TimeUnit.SECONDS);
            return old.handle(req);
        }, () -> {
            click(cart, R.id.shop_all_check);
            click(cart, R.id.shop_all_check);
            hold.countDown();
        });
        android.view.ViewGroup stores = cart.findViewById(R.id.shopping_cart_content_scroll);
        await("reloaded", () -> stores.getChildCount() > 0);
        settle();
        assertHas("合计 ：24.9 | 去结算3", texts(cart));
        // Once both delayed answers arrive, a single store group remains rather than one per
        // reload.
        assertEquals(1, stores.getChildCount());

        // With affirm failing, the checkout screen opens without its cart and toasts 初始化数据错误.
        whileFailing("onlineOffice/affirm", () -> {
            click(cart, R.id.shop_all_count);
            next();
            await("no cart", () -> "初始化数据错误".equals(toast()));
        });
        Activity pay = top();
        tap(pay.getWindow().getDecorView(), "请选择 >");
        shadowOf((android.app.AlertDialog) dialog()).clickOnItem(0);
        click(pay, R.id.true_moeny);
        // Submitting there does nothing: the screen stays open and all three cart rows remain.
        assertFalse(pay.isFinishing());
        assertEquals(3, cart(user).size());
    }

    @Test
    public void goodsDetailOfANumericIdLoadsAndItsButtonsWaitForTheGoods() {
        // While goodsInfo fails, the detail's cart button and 选择数量 > show no choice layout. A copy
        // of t101 under a numeric id is then found by search, and its detail loads.
        startApp();
        OMarketMain m = open();
        ShadowToast.reset();
        whileFailing("onlineOffice/goodsInfo", () -> {
            click(inSlot(m, "可口可乐 500ml", 1));
            Activity d = next();
            await("failed", () -> toast() != null);
            click(d, R.id.detail_cart_btn);
            tap(d.getWindow().getDecorView(), "选择数量 >");
            assertEquals(View.GONE, d.findViewById(R.id.oall_choice_layout).getVisibility());
            back();
        });

        Map<String, Object> badge;
        synchronized (server().db) {
            // The copy keeps t101's fields, including its price of 3.00, under a new id and name.
            // The finally block removes it so the table is as it was.
            badge = new java.util.HashMap<>(server().db.find("o2oGoods", "o2oTreasureId", "t101"));
            badge.put("o2oTreasureId", "20150601");
            badge.put("o2oTreasureName", "校园纪念徽章");
            server().db.table("o2oGoods").add(badge);
        }
        try {
            click(m, R.id.omain_store_check);
            Activity h = next();
            imeSearch(h, R.id.ohmarket_shop_check, "纪念徽章");
            Activity r = next();
            await("found", () -> rows(r, R.id.mine_oldshop).size() == 1);
            tapRow(r, R.id.mine_oldshop, "校园纪念徽章");
            Activity d = next();
            assertEquals("20150601", d.getIntent().getStringExtra("shopId"));
            awaitText(d, "校园纪念徽章 | ￥3.00");
        } finally {
            synchronized (server().db) {
                server().db.table("o2oGoods").remove(badge);
            }
        }
    }

    @Test
    public void aFailedNextPageOfResultsOrOfTheStoreIsAskedAgain() {
        // Each paged list fails one load-more and then loads: market goods, search results, store
        // goods and store search. Their rows reach 4, 11, 10 and 10.
        startApp();
        OMarketMain m = open();
        loadMoreFailsThenWorks(m, R.id.omainview, "onlineOffice/storeModel", "访问数据失败", 4);

        click(m, R.id.omain_store_check);
        Activity h = next();
        imeSearch(h, R.id.ohmarket_shop_check, "奶");
        Activity r = next();
        await("page 1", () -> rows(r, R.id.mine_oldshop).size() == 10);
        loadMoreFailsThenWorks(r, R.id.mine_oldshop, "onlineOffice/searchGoods", "访问数据失败", 11);
        back();
        back();

        mode(m, R.id.storetitle_check);
        await("stores", () -> rows(m, R.id.omainview).size() == 3);
        tapRow(m, R.id.omainview, "校园超市");
        Activity s = next();
        await("store page 1", () -> rows(s, R.id.store_shopings_listview).size() == 5);
        loadMoreFailsThenWorks(s, R.id.store_shopings_listview, "onlineOffice/storeFontPage", "获取数据失败", 10);

        imeSearch(s, R.id.store_shop_check, "奶");
        await("search page 1", () -> rows(s, R.id.store_shopings_listview).size() == 8);
        loadMoreFailsThenWorks(s, R.id.store_shopings_listview, "onlineOffice/storeGoods", "获取数据失败", 10);
    }

    /** A load-more that fails, then one that shows the page: the list has n rows. */
    private static void loadMoreFailsThenWorks(Activity a, int id, String endpoint, String toast, int n) {
        // The first load-more runs while the endpoint fails and the toast is expected. The second
        // one then fetches that same page, so the list reaches n rows with no page skipped.
        failing(endpoint, toast, () -> loadMore(a, id));
        loadMore(a, id);
        await("the page again", () -> rows(a, id).size() == n);
    }
}
