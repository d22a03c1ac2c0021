/*
 * Drives the cart, checkout, order list, refund list and order detail screens end to end against
 * an HTTP stub server, mixing taps on real views with setup posts and direct edits of the server's
 * db. Each test starts the app and registers a fresh user, then seeds cart rows, addresses or
 * orders through post(). It checks the shown text against sums worked out from the seeded prices
 * and quantities, and checks the db afterwards. setState moves an order to another state without
 * any app request, which makes the tabs and buttons of every state reachable. The row, cartRow and
 * store helpers find views by their text, and rows counts list items net of headers and footers.
 */
package ynt.proj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Db;
import ynt.proj.view.GoodsView;
import ynt.proj.yntschproject.CheckIntersAll;
import ynt.proj.yntschproject.CheckNoIntersAll;
import ynt.proj.yntschproject.EvaluateActivity;
import ynt.proj.yntschproject.LoginActivity;
import ynt.proj.yntschproject.LogisticsActivity;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.MessageInfoCont;
import ynt.proj.yntschproject.OrtherInfoAct;
import ynt.proj.yntschproject.ProductDetailActivity;
import ynt.proj.yntschproject.R;

/** Issue 10 [orders]: B2C cart, checkout, my orders, refund list, order detail. */
@RunWith(RobolectricTestRunner.class)
public class CartOrdersJobsTest {

    @Test
    public void cartSelectsGoodsStoresAndAllWithTotalAndCountAndKeepsPlusMinusWithinOneAndStock() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // one goods through its detail screen's spec popup, as a user adds it
        Activity d = openHomeGoods(main, "纯棉短袖T恤");
        // The tap goes to the parent of R.id.selected, the spec row that holds that label, which
        // opens the spec popup.
        click((View) d.findViewById(R.id.selected).getParent());
        // The newest popup window on the application's shadow is the spec popup just opened. 黑色
        // and XL become the spec text of the cart row, and after pop_add the row shows quantity 2
        // at 59.0, the 118 in the totals below.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(pop, "黑色");
        tap(pop, "XL");
        click(pop.findViewById(R.id.pop_add));
        click(pop.findViewById(R.id.pop_ok));
        await("added", () -> dialogText().contains("加入购物车成功"));
        back();
        // and, as setup, two more through the endpoint the popup posts: a bag short of its whole stock
        int stock = (int) Db.dbl(server().db.find("goods", "goodId", "g1026").get("stock"));
        addCart(userId, "g1026", stock - 1, "v123", "v125");
        addCart(userId, "g1018", 1);

        click(main, R.id.the_tab);
        awaitText(main, "笔记本 A5");
        // Worked example: with a stock of 10 the total is 118 + 129.0 × 9 + 9.9 = 1288.9. That is
        // 2 shirts at 59, 9 bags at 129 and 1 notebook at 9.9.
        String all = money(118 + 129.0 * (stock - 1) + 9.9);
        // The checkout button's count is the number of items, not rows: 2 shirts + (stock − 1)
        // bags + 1 notebook, so 12 for a stock of 10.
        int count = 2 + stock - 1 + 1;
        String t = texts(main);
        // Each expected string must appear as one run inside texts(main), so the order of the
        // views within a row matters.
        for (String s : new String[] {"潮流服饰店 | 纯棉短袖T恤 | 颜色:黑色　尺码:XL　 | 59.0 | 0.0 | － | 2 | ＋",
                "双肩背包 | 颜色:灰色　容量:20L　 | 129.0", "校园百货 | 笔记本 A5 | 9.9", "全选 | 合计 ：" + all + " | 去结算" + count}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        // select-all off, then a checkout with nothing chosen is refused; on again
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：0.0 | 去结算0");
        click(main, R.id.shop_all_count);
        assertEquals("至少选择一项", toast());
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：" + all + " | 去结算" + count);
        // one goods off: select-all, shown off, selects everything again
        click(cartRow(main, "笔记本 A5").findViewById(R.id.shop_check_image));
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：" + all + " | 去结算" + count);
        // one goods off, then a whole store off
        click(cartRow(main, "笔记本 A5").findViewById(R.id.shop_check_image));
        // With the notebook off, the total loses 9.9 and the count loses its 1 item.
        assertTrue(texts(main).contains("合计 ：" + money(118 + 129.0 * (stock - 1)) + " | 去结算" + (count - 1)));
        click(store(main, "潮流服饰店").findViewById(R.id.shop_store_check_view));
        // Turning off the clothing store also drops the shirt's 118 and 2 items, so count − 3
        // remains: only the bags.
        assertTrue(texts(main).contains("合计 ：" + money(129.0 * (stock - 1)) + " | 去结算" + (count - 3)));
        // select-all (shown off) selects everything again
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：" + all + " | 去结算" + count);
        // select-all off, then each store on: select-all, shown on, clears everything; on again
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：0.0 | 去结算0");
        // Turning on each of the three store blocks one by one must make the total and count whole
        // again, the same as select-all.
        for (int i = 0; i < 3; i++) {
            click(stores(main).get(i).findViewById(R.id.shop_store_check_view));
        }
        assertTrue(texts(main).contains("合计 ：" + all + " | 去结算" + count));
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：0.0 | 去结算0");
        click(main, R.id.shop_all_check);
        awaitText(main, "合计 ：" + all + " | 去结算" + count);
        // − stops at 1; + goes up to the stock, kept by the stand-in; − goes down
        click(cartRow(main, "笔记本 A5").findViewById(R.id.the_shop_end));
        assertEquals("最少购买一件", toast());
        // The bag goes from stock − 1 to stock: the count rises by one and the db's buyNum matches
        // the stock.
        click(cartRow(main, "双肩背包").findViewById(R.id.the_shop_add));
        awaitText(main, "去结算" + (count + 1));
        assertEquals(stock, buyNum(userId, "g1026"));
        // A second + would exceed the stock, so it is refused.
        click(cartRow(main, "双肩背包").findViewById(R.id.the_shop_add));
        assertEquals("超出了库存", toast());
        click(cartRow(main, "纯棉短袖T恤").findViewById(R.id.the_shop_end));
        // The shirt goes from 2 to 1 while the bag gained one, so the count is back to its first
        // value; the total is 59 + 129.0 × stock + 9.9.
        awaitText(main, "合计 ：" + money(59 + 129.0 * stock + 9.9) + " | 去结算" + count);
        assertEquals(1, buyNum(userId, "g1001"));
        assertEquals("1", text(cartRow(main, "纯棉短袖T恤"), R.id.the_shop_count));
        // a + that fails leaves the quantity, and the next + adds one to it
        whileFailing("shopping/editShoppingCart", () -> {
            click(cartRow(main, "纯棉短袖T恤").findViewById(R.id.the_shop_add));
            settle();
        });
        click(cartRow(main, "纯棉短袖T恤").findViewById(R.id.the_shop_add));
        awaitText(main, "去结算" + (count + 1));
        assertEquals(2, buyNum(userId, "g1001"));

        // a goods picture opens its detail
        click(cartRow(main, "笔记本 A5").findViewById(R.id.shop_store_image));
        // Tapping the notebook's picture opens its detail screen; the opened screen carries g1018
        // as goodsId.
        assertEquals("g1018", next().getIntent().getStringExtra("goodsId"));
    }

    @Test
    public void cartEditModeDeletesChosenRowsAnEmptyCartLeadsHomeAndRecommendationsOpenTheirGoods() {
        MainActivity main = startApp();
        String userId = newUser(main);
        addCart(userId, "g1001", 1, "v1", "v4");
        addCart(userId, "g1018", 3);
        click(main, R.id.the_tab);
        // 猜你喜欢 heads the recommendation pager and only shows once the cart has loaded.
        awaitText(main, "猜你喜欢");

        // the recommendations: three a page, each opens its goods
        ViewGroup pager = main.findViewById(R.id.want_pager);
        assertTrue(pager.isShown());
        // Two image and name slots of one page are tried. Each name is looked up in the db's goods
        // so the goodsId of the opened detail screen can be compared.
        for (int[] slot : new int[][] {{R.id.shoping_one_image, R.id.shoping_one_text},
                {R.id.shoping_the_image, R.id.shoping_the_text}}) {
            // The pager's last child is taken as the page to read and tap.
            View page = pager.getChildAt(pager.getChildCount() - 1);
            String name = text(page, slot[1]);
            click(page.findViewById(slot[0]));
            Activity goods = next();
            assertEquals(ProductDetailActivity.class, goods.getClass());
            assertEquals(server().db.find("goods", "goodName", name).get("goodId"), goods.getIntent().getStringExtra("goodsId"));
            back();
        }

        // In edit mode the top right reads 完成, the bottom button becomes 删除, the total text is
        // empty and the recommendations are hidden.
        click(main, R.id.the_shop_make);
        assertEquals("完成", text(main, R.id.the_top_right));
        assertEquals("删除", text(main, R.id.shop_all_count));
        assertEquals("", text(main, R.id.shop_all_moeny));
        assertFalse(pager.isShown());
        // Edit mode starts with nothing chosen, so deleting at once is refused.
        click(main, R.id.shop_all_count);
        assertEquals("至少选择一项", toast());
        click(cartRow(main, "笔记本 A5").findViewById(R.id.shop_check_image));
        click(main, R.id.shop_all_count);
        assertTrue(dialogText().contains("提示 | 确定删除么 | 取消 | 确定"));
        tap(dialog().getWindow().getDecorView(), "确定");
        // The deletion reloads the cart: the test waits for the notebook to go and the shirt to
        // show again before it checks the db.
        await("deleted", () -> !texts(main).contains("笔记本 A5"));
        awaitText(main, "纯棉短袖T恤");
        assertFalse(texts(main).contains("笔记本 A5"));
        assertEquals(0, server().db.where("cart", r -> Db.eq(r.get("userId"), userId) && Db.eq(r.get("goodId"), "g1018")).size());
        // a tap after that reload shows the store left once
        click(store(main, "潮流服饰店").findViewById(R.id.shop_store_check_view));
        // stores() counts every GoodsView child, so one block left means the reload did not
        // duplicate the remaining store.
        assertEquals(1, stores(main).size());

        // 完成 reloads with nothing chosen; edit again and delete the last goods
        click(main, R.id.the_shop_make);
        // 完成 leaves edit mode and reloads with nothing chosen, so the total is 0.0 and the count
        // is 0.
        awaitText(main, "编辑");
        awaitText(main, "合计 ：0.0 | 去结算0");
        click(main, R.id.the_shop_make);
        // Choosing the whole store in edit mode selects its only goods, and deleting it empties
        // the cart.
        click(store(main, "潮流服饰店").findViewById(R.id.shop_store_check_view));
        click(main, R.id.shop_all_count);
        tap(dialog().getWindow().getDecorView(), "确定");
        awaitText(main, "购物车还是空的 | 去逛逛");
        // An empty cart hides the edit button and the checkout area but keeps their space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, main.findViewById(R.id.the_shop_make).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.the_shop_go).getVisibility());
        assertTrue(server().db.where("cart", r -> Db.eq(r.get("userId"), userId)).isEmpty());
        clickText(main, "去逛逛");
        Activity home = next();
        assertEquals(MainActivity.class, home.getClass());
        // 去逛逛 opens MainActivity again with index 0, the home tab.
        assertEquals(0, home.getIntent().getIntExtra("index", -1));
    }

    @Test
    public void cartAsksToLogInFirstAndShowsWhenTheStandInRefusesAnEditOrDelete() {
        MainActivity main = startApp();
        click(main, R.id.the_tab);
        // Opening the cart tab without a login only toasts and opens the login screen.
        assertEquals("请先登录", toast());
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        String userId = registerNewUser(login);
        // The cart row is added after registering, so the cart opened from the detail screen's
        // cart icon has one row to load.
        String row = addCart(userId, "g1018", 2);
        // the detail's cart icon opens a new cart tab, which loads
        click(openHomeGoods(main, "纯棉短袖T恤"), R.id.detail_shopping_cart);
        Activity cart = next();
        awaitText(cart, "笔记本 A5");
        // the row is removed elsewhere: − and delete are refused
        post("shopping/deleteShoppingCart", "shoppingCartId", row);
        click(cartRow(cart, "笔记本 A5").findViewById(R.id.the_shop_end));
        await("refused", () -> "出错了".equals(toast()));
        click(cart, R.id.the_shop_make);
        click(cartRow(cart, "笔记本 A5").findViewById(R.id.shop_check_image));
        // The toast is cleared so that the wait after the delete sees a new 出错了, not the one from
        // −.
        ShadowToast.reset();
        click(cart, R.id.shop_all_count);
        tap(dialog().getWindow().getDecorView(), "确定");
        await("refused", () -> "出错了".equals(toast()));
        assertTrue(texts(cart).contains("笔记本 A5"));
    }

    @Test
    public void checkoutShowsDefaultAddressAndChosenGoodsTakesAnotherAddressAndPayTypeAndPlacesTheOrders() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // The first address added is the one checkout shows at first; the second one is chosen by
        // hand further down.
        addAddress(userId, "王五", "110000", "110100", "110108", "学院路2号");
        String other = addAddress(userId, "赵六", "130000", "130100", "130102", "中山东路9号");
        String a = addCart(userId, "g1001", 2, "v2", "v7");
        String b = addCart(userId, "g1018", 3);
        addCart(userId, "g1023", 1);
        click(main, R.id.the_tab);
        awaitText(main, "高等数学教材");
        // The maths textbook (g1023) is turned off, so only rows a and b go to checkout, and g1023
        // is the one row left in the cart afterwards.
        click(cartRow(main, "高等数学教材").findViewById(R.id.shop_check_image));
        click(main, R.id.shop_all_count);
        Activity c = next();
        assertEquals(MessageInfoCont.class, c.getClass());
        // The checkout screen receives the chosen cart row ids joined by "_", in cart order.
        assertEquals(a + "_" + b, c.getIntent().getStringExtra("shopId"));
        awaitText(c, "王五");
        String t = texts(c);
        // The grand total 147.70 is 118.00 (2 × 59.00) plus 29.70 (3 × 9.90). The mobile and
        // postcode are the fixed values that addAddress posts.
        for (String s : new String[] {"王五 | 13900001111 | 收货地址： | 北京市 北京市 海淀区学院路2号 | 邮编： | 100083",
                "支付方式 | 请选择 >", "潮流服饰店 | 纯棉短袖T恤 | 59.00　*2 | 共2件商品   合计：￥118.00",
                "合计：￥ | 147.70 | 提交订单"}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        assertEquals("校园百货 | 笔记本 A5 | 9.90　*3 | 共3件商品   合计：￥29.70 | ",
                texts(row(c.findViewById(R.id.truelistScorView), "校园百货")));
        // Submitting without a pay type is refused before any request.
        click(c, R.id.true_moeny);
        assertEquals("请选择支付方式", toast());
        // The pay type label itself is not clickable, so tapAround climbs to the clickable row
        // around it.
        tapAround(c, R.id.pagestate);
        AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择", shadowOf(pay).getTitle().toString());
        // Item 0 is shown as 货到付款, and every order placed with it stores payType "3".
        shadowOf(pay).clickOnItem(0);
        assertEquals("货到付款", text(c, R.id.pagestate));

        tapAround(c, R.id.taddress_man);
        Activity choose = next();
        clickRow((ListView) choose.findViewById(R.id.list), "赵六");
        back();
        assertTrue(texts(c).contains("赵六 | 13900001111 | 收货地址： | 河北省 石家庄市 长安区中山东路9号"));

        // One submit places one order per store, two here, both with the address chosen later and
        // the chosen pay type.
        click(c, R.id.true_moeny);
        await("ordered", () -> "提交订单成功".equals(toast()));
        Activity orders = next();
        assertEquals(CheckIntersAll.class, orders.getClass());
        ListView list = orders.findViewById(R.id.my_shop_check);
        assertEquals("潮流服饰店 | 待付款 | 纯棉短袖T恤 | 59.00 | 共2件商品   合计：￥118.00 | 取消订单 | 付款 | ",
                texts(row(list, "潮流服饰店")));
        assertEquals("校园百货 | 待付款 | 笔记本 A5 | 9.90 | 共3件商品   合计：￥29.70 | 取消订单 | 付款 | ",
                texts(row(list, "校园百货")));
        List<Map<String, Object>> placed = server().db.where("orders", r -> Db.eq(r.get("userId"), userId));
        assertEquals(2, placed.size());
        for (Map<String, Object> o : placed) {
            assertEquals(other, o.get("shippingAddressId"));
            assertEquals("3", o.get("payType"));
        }
        List<Map<String, Object>> left = server().db.where("cart", r -> Db.eq(r.get("userId"), userId));
        assertEquals(1, left.size());
        assertEquals("g1023", left.get(0).get("goodId"));
    }

    @Test
    public void checkoutRefusesAMissingAddressAndShowsTheStandInsRefusalBeforeTheOrderList() {
        MainActivity main = startApp();
        String userId = newUser(main);
        String row = addCart(userId, "g1018", 1);
        click(main, R.id.the_tab);
        awaitText(main, "去结算1");
        click(main, R.id.shop_all_count);
        Activity c = next();
        awaitText(c, "笔记本 A5");
        // The pay type is chosen first, so the missing address is the only reason for the refusal.
        tapAround(c, R.id.pagestate);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(c, R.id.true_moeny);
        assertEquals("请选择收货地址", toast());

        // an address is added meanwhile and chosen; the cart row is ordered elsewhere first
        addAddress(userId, "王五", "110000", "110100", "110108", "学院路2号");
        tapAround(c, R.id.taddress_man);
        Activity choose = next();
        clickRow((ListView) choose.findViewById(R.id.list), "王五");
        back();
        // The cart row is deleted just before submitting. The server refuses the order, yet the
        // app still opens the order list, which is empty.
        post("shopping/deleteShoppingCart", "shoppingCartId", row);
        click(c, R.id.true_moeny);
        await("refused", () -> "购物车商品不存在".equals(toast()));
        Activity orders = next();
        assertEquals(CheckIntersAll.class, orders.getClass());
        awaitText(orders, "还没有相关订单");
        assertTrue(server().db.where("orders", r -> Db.eq(r.get("userId"), userId)).isEmpty());
    }

    @Test
    public void myOrdersShowFiveTabsByStateWithPaging() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // All 13 orders start unpaid; four are moved to states 1, 2, 3 and 7, which leaves 9
        // unpaid.
        List<String> ids = placeOrders(userId, 13);
        setState(ids.get(0), "1");
        setState(ids.get(1), "2");
        setState(ids.get(2), "3");
        setState(ids.get(3), "7");
        click(main, R.id.get_all_incheck);
        Activity o = next();
        ListView list = o.findViewById(R.id.my_shop_check);
        // A page holds 12 orders, so the first load stops at 12 of 13.
        await("page 1", () -> rows(list) == 12);
        assertEquals(0xffe62142, ((TextView) o.findViewById(R.id.all_shopcheck)).getCurrentTextColor());
        // Scrolling to the last row brings the footer into view so 查看更多 can be tapped; after the
        // 13th row the footer reads 没有更多订单了.
        scrollTo(list, 11);
        clickText(o, "查看更多");
        await("page 2", () -> rows(list) == 13);
        scrollTo(list, 12);
        awaitText(o, "没有更多订单了");

        // Each pair is a tab id and how many orders of the 13 it should hold.
        int[][] tabs = {{R.id.nomoey_shopcheck, 9}, {R.id.goto_shopcheck, 1}, {R.id.noget_shopcheck, 1},
                {R.id.nospi_shopcheck, 1}, {R.id.all_shopcheck, 13}};
        String[] states = {"待付款", "待发货", "已发货", "交易成功", "待付款"};
        for (int i = 0; i < tabs.length; i++) {
            int tab = tabs[i][0];
            int n = tabs[i][1];
            click(o, tab);
            // A tab shows at most one page, so the all tab waits for 12, not 13.
            await("tab " + i, () -> rows(list) == Math.min(n, 12));
            assertEquals(0xffe62142, ((TextView) o.findViewById(tab)).getCurrentTextColor());
            // The next tab in the cycle must be grey while the tapped one is red, which checks
            // that only one tab is highlighted.
            assertEquals(0xff7e7e7e, ((TextView) o.findViewById(tabs[(i + 1) % 5][0])).getCurrentTextColor());
            assertTrue(texts(list).contains("| " + states[i] + " |"));
        }
    }

    @Test
    public void orderRowsCancelAnUnpaidOrderShowLogisticsOpenTheReviewAndTheRefundList() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // Four orders, one per state: unpaid, shipped (2), done (3) and refunding (7).
        List<String> ids = placeOrders(userId, 4);
        setState(ids.get(1), "2");
        setState(ids.get(2), "3");
        setState(ids.get(3), "7");
        click(main, R.id.for_four_image);
        Activity o = next();
        // The icon opens the order list on the unpaid tab, passed as the string extra "0", which
        // shows only the one unpaid order.
        assertEquals("0", o.getIntent().getStringExtra("index"));
        ListView list = o.findViewById(R.id.my_shop_check);
        await("unpaid", () -> rows(list) == 1);
        click(list.getChildAt(0).findViewById(R.id.two_orterinfo));
        assertTrue(dialogText().contains("提示 | 确定取消订单么 | 取消 | 确定"));
        tap(dialog().getWindow().getDecorView(), "确定");
        // Confirming the cancel closes the list. The db state becomes "6", and a new list screen
        // shows the order as 交易关闭.
        await("cancelled", o::isFinishing);
        assertEquals("6", server().db.find("orders", "orderId", ids.get(0)).get("orderState"));
        o = next();
        // row waits until a row with that text shows, and fails the test otherwise.
        row(o.findViewById(R.id.my_shop_check), "交易关闭");
        // only an unpaid order can be cancelled: 退款详情 on a refunding one does nothing
        click(row(o.findViewById(R.id.my_shop_check), "退款中").findViewById(R.id.two_orterinfo));
        assertEquals(null, dialog());
        click(o, R.id.nomoey_shopcheck);
        awaitText(o, "还没有相关订单");

        click(o, R.id.noget_shopcheck);
        awaitText(o, "已发货");
        ListView shipped = o.findViewById(R.id.my_shop_check);
        // The shipped row's logistics button shows the carrier and waybill that setState wrote.
        click(shipped.getChildAt(0).findViewById(R.id.the_orterinfo));
        Activity l = next();
        assertEquals(LogisticsActivity.class, l.getClass());
        assertTrue(texts(l).contains("快递公司： | shunfeng | 运单号： | SF" + ids.get(1)));
        back();

        click(o, R.id.nospi_shopcheck);
        awaitText(o, "交易成功");
        clickText(o, "评价");
        Activity e = next();
        assertEquals(EvaluateActivity.class, e.getClass());
        assertEquals(userId, e.getIntent().getStringExtra("userId"));
        assertEquals(ids.get(2), e.getIntent().getStringExtra("orderId"));
        assertEquals("g1018", e.getIntent().getStringExtra("goodId"));
        // The evaluation screen gets the user, order and goods ids, plus the goods image path as
        // the order list sent it.
        assertTrue(e.getIntent().getStringExtra("imagePath").endsWith("/img/g1018.png"));
        back();

        clickText(o, "退款/售后");
        Activity r = next();
        assertEquals(CheckNoIntersAll.class, r.getClass());
        // The refund list holds only the order in state 7.
        awaitText(r, "校园百货 | 退款中 | 笔记本 A5 | 9.90 | 共1件商品   合计：￥9.90");
        assertEquals(1, rows(r.findViewById(R.id.myno_shop_check)));
    }

    @Test
    public void orderDetailShowsConsigneeShopAmountsStateAndGoodsAndCancels() {
        MainActivity main = startApp();
        String userId = newUser(main);
        String addr = addAddress(userId, "王五", "110000", "110100", "110108", "学院路2号");
        // One order of two goods from one store is placed straight through the checkout endpoint;
        // shoppingCart joins the two new cart ids with "_".
        post("shopping/affirmShoppingCartOrder", "userId", userId, "payId", "3", "shippingAddressId", addr,
                "shoppingCart", addCart(userId, "g1001", 2, "v2", "v7") + "_" + addCart(userId, "g1008", 1, "v50", "v53"));
        // The user has no other orders yet, so the first match is this order.
        String first = Db.text(server().db.find("orders", "userId", userId).get("orderId"));
        List<String> ids = placeOrders(userId, 2);
        setState(ids.get(0), "2");
        setState(ids.get(1), "1");
        click(main, R.id.get_all_incheck);
        Activity o = next();
        ListView list = o.findViewById(R.id.my_shop_check);
        await("orders", () -> rows(list) == 3);
        clickRow(list, "潮流服饰店");
        Activity d = next();
        assertEquals(OrtherInfoAct.class, d.getClass());
        assertEquals(first, d.getIntent().getStringExtra("orderId"));
        awaitText(d, "等待买家付款");
        String t = texts(d);
        // 实付款 165.00 = 59.00 × 2 + 39.00 + 8.00 freight.
        for (String s : new String[] {"等待买家付款 | 收货人 :王五 | 13900001111 | 收货地址： | 北京市 北京市 海淀区学院路2号 | 邮编：",
                "邮编： | 潮流服饰店 | 纯棉短袖T恤 | 颜色:黑色尺码:XL | 59.00 | *2 | 运动短裤 | 颜色:红色尺码:S | 39.00 | *1",
                "运费：￥ | 8.00 | 实付款：￥ | 165.00 | 货到付款 | 订单编号 :" + first + " | 订单提交时间 :", "付款 | 取消订单"}) {
            assertTrue(s + " in " + t, t.contains(s));
        }
        clickRow((ListView) d.findViewById(R.id.listScorView), "运动短裤");
        assertEquals("g1008", next().getIntent().getStringExtra("goodsId"));
        back();

        // 取消 in the confirmation keeps the order
        click(d, R.id.onebut_info);
        tap(dialog().getWindow().getDecorView(), "取消");
        settle();
        assertEquals("0", server().db.find("orders", "orderId", first).get("orderState"));
        assertFalse(d.isFinishing());
        click(d, R.id.onebut_info);
        assertTrue(dialogText().contains("确定取消订单么"));
        tap(dialog().getWindow().getDecorView(), "确定");
        await("cancelled", d::isFinishing);
        assertEquals("6", server().db.find("orders", "orderId", first).get("orderState"));
        o = next();
        assertEquals(CheckIntersAll.class, o.getClass());
        ListView all = o.findViewById(R.id.my_shop_check);
        // A closed order hides both buttons of the detail screen.
        clickRow(all, "交易关闭");
        d = next();
        awaitText(d, "订单已经关闭");
        assertEquals(View.INVISIBLE, d.findViewById(R.id.onebut_info).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.twobut_info).getVisibility());
        back();
        clickRow(all, "已发货");
        d = next();
        awaitText(d, "已发货");
        assertEquals(View.INVISIBLE, d.findViewById(R.id.onebut_info).getVisibility());
        assertTrue(texts(d).contains("查看物流 |"));
        // The deal time shown is the succeedTime that setState wrote.
        assertTrue(texts(d).contains("成交时间 :2015-06-20 10:00:00"));
        back();
        clickRow(all, "待发货");
        d = next();
        awaitText(d, "等待卖家发货");
        assertEquals(View.INVISIBLE, d.findViewById(R.id.but_shop_infono).getVisibility());
    }

    // ---- helpers ----

    /** Registers a new user from the 我的 tab, logs in as it and comes back to MainActivity; its userId. */
    private static String newUser(MainActivity main) {
        // The 我的 tab's head image opens the login screen, where registerNewUser signs up a new
        // user and logs in as it.
        click(main, R.id.for_tab);
        click(main, R.id.headiamgeview);
        return registerNewUser(next());
    }

    /** Registers a new user from the login screen, logs in as it and returns to the screen below; its userId. */

    /** Adds an address through the endpoint the address editor posts (setup); its id. */
    private static String addAddress(String userId, String consignee, String province, String city, String area,
            String detail) {
        // The mobile and postcode are fixed, and the checkout and detail asserts expect exactly
        // these.
        post("personal/addShippingAddress", "userId", userId, "consignee", consignee, "mobile", "13900001111",
                "provinceId", province, "cityId", city, "areaId", area, "shippingAddressDetail", detail,
                "postCode", "100083");
        // The last address row of the user is taken as the one just added.
        List<Map<String, Object>> all = server().db.where("addresses", r -> Db.eq(r.get("userId"), userId));
        return Db.text(all.get(all.size() - 1).get("shippingAddressId"));
    }

    /** Places n orders of one 笔记本 A5 each through the endpoints checkout posts (setup); their ids. */
    private static List<String> placeOrders(String userId, int n) {
        Map<String, Object> a = server().db.find("addresses", "userId", userId);
        // The user's first address is reused, or one is added when there is none, so the orders
        // always have an address.
        String addr = a != null ? Db.text(a.get("shippingAddressId"))
                : addAddress(userId, "王五", "110000", "110100", "110108", "学院路2号");
        List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each order gets a fresh cart row of one notebook, so every order is 9.90 for 1 item.
            post("shopping/affirmShoppingCartOrder", "userId", userId, "payId", "3", "shippingAddressId", addr,
                    "shoppingCart", addCart(userId, "g1018", 1));
            List<Map<String, Object>> all = server().db.where("orders", r -> Db.eq(r.get("userId"), userId));
            ids.add(Db.text(all.get(all.size() - 1).get("orderId")));
        }
        return ids;
    }

    /** What the seller's side does to an order (no app endpoint): ships it, completes it, refunds it. */
    private static void setState(String orderId, String state) {
        // Holds the db's monitor so the four edits land together for any code that locks the same
        // object.
        synchronized (server().db) {
            Map<String, Object> o = server().db.find("orders", "orderId", orderId);
            o.put("orderState", state);
            // succeedTime, waybill "SF" + orderId and carrier "shunfeng" are what the detail and
            // logistics asserts read.
            o.put("succeedTime", "2015-06-20 10:00:00");
            o.put("orderWaybill", "SF" + orderId);
            o.put("identifying", "shunfeng");
        }
    }

    /** The order rows a list shows (no header; the footer is not counted). */
    private static int rows(ListView list) {
        // A null adapter counts as 0. Otherwise the adapter's count includes header and footer
        // views, which are subtracted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount()
                - list.getHeaderViewsCount();
    }

    /** Taps the row of the list that shows the text. */
    private static void clickRow(ListView list, String text) {
        View row = row(list, text);
        int pos = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a real tap would.
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        idle();
    }

    /** The row of the list that shows the text, scrolling down to it as a user does. */
    private static View row(ListView list, String text) {
        // One-element arrays let the polled lambda keep a scroll position and hand back the found
        // view.
        int[] p = {0};
        View[] found = new View[1];
        await("row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // Each failed poll scrolls one position further, wrapping with the item count so every
            // position is visited in turn; an empty list is not scrolled, and the wait runs until
            // it gives up.
            if (list.getCount() > 0) {
                scrollTo(list, p[0]++ % list.getCount());
            }
            return false;
        });
        return found[0];
    }

    private static void scrollTo(ListView list, int position) {
        // After setSelection the list is measured and laid out again at its present size, so
        // getChildAt sees the rows at the new position.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Taps the view, or the nearest clickable view around it (a row that holds a label). */
    private static void tapAround(Activity a, int id) {
        View v = a.findViewById(id);
        // Some ancestor must be clickable; the loop climbs the parents until it finds one.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        click(v);
    }

    /** Posts to the stand-in as the app does (setup only); fails unless it answers 200. */
    private static String post(String path, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            // kv holds key-value pairs, so it must have an even length. Only values are
            // URL-encoded: "a" "x y" becomes a=x+y.
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + server().hostPort() + "/api/request/" + path)
                    .openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws IOException on an HTTP error status. That, like any other IO
            // failure, becomes an AssertionError, so a setup post that fails also fails the test.
            try (InputStream in = c.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(reply, reply.contains("\"respcode\":200"));
                return reply;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Adds goods to the user's cart through the endpoint the spec popup posts; the cart row's id. */
    private static String addCart(String userId, String goodId, int num, String... specIds) {
        post("shopping/addShoppingCart", "userId", userId, "goodId", goodId, "num", String.valueOf(num),
                "standValue", specIds.length == 0 ? "" : String.join("_", specIds) + "_");
        List<Map<String, Object>> rows = server().db.where("cart",
                r -> Db.eq(r.get("userId"), userId) && Db.eq(r.get("goodId"), goodId));
        // The last cart row of this user and goods is taken as the one just added.
        return Db.text(rows.get(rows.size() - 1).get("b2cShoppingCartId"));
    }

    /** The goods row of the cart that shows the name. */
    private static View cartRow(Activity main, String name) {
        for (ViewGroup store : stores(main)) {
            // Child 0 of a store block is its header with the store name, so goods rows start at
            // index 1.
            for (int j = 1; j < store.getChildCount(); j++) {
                if (texts(store.getChildAt(j)).contains(name)) {
                    return store.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no cart row " + name);
    }

    /** The store block of the cart with that name. */
    private static View store(Activity main, String name) {
        for (ViewGroup store : stores(main)) {
            if (texts(store.getChildAt(0)).contains(name)) {
                return store;
            }
        }
        throw new AssertionError("no cart store " + name);
    }

    private static List<ViewGroup> stores(Activity main) {
        // Only GoodsView children of the scroll content are store blocks; other children such as
        // the recommendations are skipped.
        ViewGroup content = main.findViewById(R.id.shopping_cart_content_scroll);
        List<ViewGroup> out = new java.util.ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof GoodsView) {
                out.add((ViewGroup) content.getChildAt(i));
            }
        }
        return out;
    }

    private static int buyNum(String userId, String goodId) {
        // Reads the first cart row of this user and goods, converts buyNum to a double with Db.dbl
        // and truncates it to int.
        return (int) Db.dbl(server().db.where("cart",
                r -> Db.eq(r.get("userId"), userId) && Db.eq(r.get("goodId"), goodId)).get(0).get("buyNum"));
    }

    /** A cart total as the cart shows it (rounded to 2 decimals, as a double). */
    private static String money(double v) {
        // new BigDecimal(double) takes the exact binary value, HALF_UP rounds it to 2 places, and
        // doubleValue drops trailing zeros. So 0 gives "0.0" and 1288.9 gives "1288.9", matching
        // the cart's own text.
        return String.valueOf(new BigDecimal(v).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    /** Taps the picture of the named goods on the home tab; returns its detail screen. */
    private static Activity openHomeGoods(MainActivity main, String name) {
        click(main, R.id.one_tab);
        ListView rows = main.findViewById(R.id.show_listview);
        // Only rows already laid out are searched, with no scrolling, so the goods must be near
        // the top of the home list.
        await("home goods", () -> rows.getChildCount() > 0);
        int[][] slots = {{R.id.fist_shop_one_title, R.id.fist_shop_one_image},
                {R.id.fist_shop_two_title, R.id.fist_shop_two_image}, {R.id.fist_shop_three_title, R.id.fist_shop_three_image},
                {R.id.fist_shop_four_title, R.id.fist_shop_four_image}, {R.id.fist_shop_five_title, R.id.fist_shop_five_image}};
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int[] slot : slots) {
                // Titles are stripped before comparing because they may carry surrounding
                // whitespace.
                if (text(rows.getChildAt(i), slot[0]).strip().equals(name)) {
                    click(rows.getChildAt(i).findViewById(slot[1]));
                    Activity d = next();
                    awaitText(d, name);
                    return d;
                }
            }
        }
        throw new AssertionError("no " + name + " on the home tab");
    }

    /** Taps the shown view whose text is exactly the given one under root. */


    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // The view with that id must be a TextView or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void reviewOfAGoodsWithoutPictureShowsThePlaceholder() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // One order in state 3, so the done tab has an 评价 button.
        setState(placeOrders(userId, 1).get(0), "3");
        // a server that has no picture of the goods sends an empty image path
        whileRouted("homepage/orderList", (req, old) -> {
            Map<?, ?> m = (Map<?, ?>) old.handle(req);
            for (Object o : (List<?>) m.get("result")) {
                for (Object g : (List<?>) ((Map<?, ?>) o).get("goodList")) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> good = (Map<String, Object>) g;
                    good.put("goodImage", "");
                }
            }
            return m;
        }, () -> {
            click(main, R.id.for_the_image);
            Activity o = next();
            awaitText(o, "交易成功");
            clickText(o, "评价");
        });
        Activity e = next();
        assertEquals(EvaluateActivity.class, e.getClass());
        // With an empty image path the evaluation screen shows the default_image drawable.
        assertEquals("", e.getIntent().getStringExtra("imagePath"));
        assertEquals(R.drawable.default_image,
                shadowOf(((android.widget.ImageView) e.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myOrdersAndRefundsAskAgainForAPageThatFailedAndTabsKeepTheirOwnOrdersWhenAReplyComesLate() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // 13 orders, one shipped, so the all tab needs a second page and the shipped tab has
        // exactly one row.
        List<String> ids = placeOrders(userId, 13);
        setState(ids.get(0), "2");
        Activity o = openOrders(main, R.id.get_all_incheck, 12);
        ListView list = o.findViewById(R.id.my_shop_check);
        scrollTo(list, 11);
        // The failed load must leave 查看更多 in place and the rows at 12, so the next tap loads the
        // 13th.
        whileFailing("homepage/orderList", () -> {
            clickText(o, "查看更多");
            awaitText(o, "查看更多");
        });
        clickText(o, "查看更多");
        await("page 2", () -> rows(list) == 13);

        // 待付款's reply is held (2 s at most) until 待收货 has shown its own; the list is scrolled meanwhile
        AtomicBoolean release = new AtomicBoolean();
        whileRouted("homepage/orderList", (req, old) -> {
            // Only requests for the unpaid tab (orderState "0") are held, for at most 100 waits of
            // 20 ms, about 2 s, or until release is set.
            for (int i = 0; i < 100 && "0".equals(req.str("orderState")) && !release.get(); i++) {
                server().db.wait(20);
            }
            return old.handle(req);
        }, () -> {
            click(o, R.id.nomoey_shopcheck);
            dragDown(list);
            click(o, R.id.noget_shopcheck);
            // The shipped tab shows its own row first; then the held unpaid reply is let through.
            // The list must still show only the shipped row, not the late unpaid orders.
            await("shipped", () -> rows(list) == 1);
            release.set(true);
            settle();
        });
        assertEquals(1, rows(list));
        assertTrue(texts(list).contains("| 已发货 |"));

        // All 13 orders become refunding, so the refund list needs a second page too.
        for (String id : ids) {
            setState(id, "7");
        }
        clickText(o, "退款/售后");
        Activity r = next();
        ListView refunds = r.findViewById(R.id.myno_shop_check);
        await("refunds", () -> rows(refunds) == 12);
        scrollTo(refunds, 11);
        whileFailing("homepage/orderList", () -> {
            clickText(r, "查看更多");
            // A failed page load in the refund list toasts 访问出错, and tapping 查看更多 again loads the
            // 13th row.
            await("failed", () -> "访问出错".equals(toast()));
        });
        clickText(r, "查看更多");
        await("refunds page 2", () -> rows(refunds) == 13);
    }

    /** Opens 我的订单 by the view with that id and waits for n rows. */
    private static Activity openOrders(MainActivity main, int id, int n) {
        click(main, id);
        Activity o = next();
        await(n + " orders", () -> rows(o.findViewById(R.id.my_shop_check)) == n);
        return o;
    }

    @Test
    public void aRefusedCancelKeepsTheScreenAndAnOrderWithoutAMobileShowsItsTelephone() {
        MainActivity main = startApp();
        String userId = newUser(main);
        // Two orders, the second refunding, so the unpaid tab opened below holds exactly one row.
        List<String> ids = placeOrders(userId, 2);
        setState(ids.get(1), "7");
        Activity o = openOrders(main, R.id.for_four_image, 1);
        ListView list = o.findViewById(R.id.my_shop_check);
        // The order is shipped after the list showed it as unpaid, so the server refuses the
        // cancel and the list screen must stay open.
        setState(ids.get(0), "2");
        click(list.getChildAt(0).findViewById(R.id.two_orterinfo));
        tap(dialog().getWindow().getDecorView(), "确定");
        await("refused", () -> "该订单不能取消".equals(toast()));
        assertFalse(o.isFinishing());

        click(o, R.id.all_shopcheck);
        synchronized (server().db) {
            // The telephone is written to the db, and the routed detail reply drops mobilePhone,
            // so the detail screen has only the telephone to show.
            server().db.find("orders", "orderId", ids.get(1)).put("telephone", "62345678");
        }
        whileRouted("homepage/orderDetail", (req, old) -> {
            Map<?, ?> reply = (Map<?, ?>) old.handle(req);
            ((Map<?, ?>) reply.get("result")).remove("mobilePhone");
            return reply;
        }, () -> {
            clickRow(list, "退款中");
            awaitText(next(), "笔记本 A5");
        });
        // The detail screen is read from top(), since next() was already used inside the routed
        // block.
        Activity d = top();
        String t = texts(d);
        assertTrue(t, t.contains("收货人 :王五 | 62345678 | "));
        ShadowToast.reset();
        click(d, R.id.onebut_info);
        tap(dialog().getWindow().getDecorView(), "确定");
        await("refused", () -> "该订单不能取消".equals(toast()));
        assertFalse(d.isFinishing());
        // The refused cancel leaves the order in state 7.
        assertEquals("7", server().db.find("orders", "orderId", ids.get(1)).get("orderState"));
    }

    @Test
    public void checkoutWhoseGoodsFailedToLoadDoesNotSubmit() {
        MainActivity main = startApp();
        String userId = newUser(main);
        addAddress(userId, "王五", "110000", "110100", "110108", "学院路2号");
        addCart(userId, "g1018", 1);
        click(main, R.id.the_tab);
        awaitText(main, "去结算1");
        Activity[] c = {null};
        // The checkout screen opens, but its data load fails with 初始化数据错误.
        whileFailing("shopping/affirm", () -> {
            click(main, R.id.shop_all_count);
            c[0] = next();
            await("load failed", () -> "初始化数据错误".equals(toast()));
        });
        tapAround(c[0], R.id.pagestate);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowToast.reset();
        // Submitting after the failed load gives the same toast, keeps the screen open and places
        // no order.
        click(c[0], R.id.true_moeny);
        assertEquals("初始化数据错误", toast());
        assertFalse(c[0].isFinishing());
        assertTrue(server().db.where("orders", r -> Db.eq(r.get("userId"), userId)).isEmpty());
    }
}
