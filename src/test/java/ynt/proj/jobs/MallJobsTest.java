/*
 * Robolectric tests of the mall side: the home and category tabs, the school chooser, search with
 * its history, the search result list, the collected goods and store lists, and the store page.
 * Each test starts the app and drives it through the shared driver helpers, waiting for server
 * text before it asserts. Some tests set server state directly by adding rows under a lock on the
 * database object, or reroute, hold or fail an endpoint for a stretch. The helpers find rows by
 * their texts joined with " | ", scroll ListViews so that rows off the screen get built, and tap a
 * ViewPager page by its left edge. Adapter counts in the assertions are lowered by the list's
 * non-goods entries: a search list's count minus 2, a collected list's count minus its footer.
 */
package ynt.proj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Db;
import ynt.proj.bean.SchoolBean;
import ynt.proj.bean.UserBean;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.OldShopAct;
import ynt.proj.yntschproject.OldStoreAct;
import ynt.proj.yntschproject.OrterSchoolChan;
import ynt.proj.yntschproject.ProductDetailActivity;
import ynt.proj.yntschproject.ProductSearchListActivity;
import ynt.proj.yntschproject.R;
import ynt.proj.yntschproject.ShopStoreAct;

/** Issue 8: home and category tabs, school chooser, search, collected lists, the B2C store page. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * The ids are compared with the saved school: the first after the default load, the second
     * after choosing 北京理工学院.
     */
    private static final String SCHOOL_1 = "402881cd48438e5c014843905e960001";
    private static final String SCHOOL_2 = "402881cd48438e5c014843905e960002";

    @Test
    public void homeTab_defaultLoadSavesSchool_goodsMoreAndAdsOpen_shortcutsAskLogin() {
        MainActivity main = startApp();
        String home = texts(main);
        // The header text starts with the current school's short name.
        assertTrue(home, home.startsWith("因纳特 | "));
        assertTrue(home, home.contains("服饰 | 更多 > | 纯棉短袖T恤　　　　　　 | 59.00 | 运动短裤"));
        assertTrue(home, home.contains("美妆 | 更多 > | 保湿面霜　　　　　　 | 88.00 | 图书"));
        assertEquals(SCHOOL_1, SharedPreferencesUtils.getSchool(main).getId());

        // The third slot of the 服饰 row opens goods g1010.
        click(inRow(main, R.id.show_listview, "服饰", R.id.fist_shop_three_image));
        Intent goods = nextIntent();
        assertEquals(ProductDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1010", goods.getStringExtra("goodsId"));

        click(inRow(main, R.id.show_listview, "美妆", R.id.fist_shop_two_image));
        // This slot gives a toast and opens nothing, so nextIntent() is null.
        assertEquals("暂时没有数据", toast());
        assertNull(nextIntent());

        click(inRow(main, R.id.show_listview, "图书", R.id.show_to_more));
        Activity more = next();
        assertTrue(more instanceof ProductSearchListActivity);
        // 更多 opens the search list in category mode (type 1) for that category's typeId.
        assertEquals(1, more.getIntent().getIntExtra("type", 0));
        assertEquals("t4", more.getIntent().getStringExtra("typeId"));
        awaitNames(more, "三体（全集）", "高等数学教材");
        back();

        tapAd(main, 1);
        Activity store = next();
        assertTrue(store instanceof ShopStoreAct);
        assertEquals("s102", store.getIntent().getStringExtra("storeId"));
        awaitText(store, "校园百货");
        back();

        // Each shortcut must toast 请先登录 and open nothing while logged out; the toast is reset
        // first so toast() returns this click's toast and not an earlier one.
        for (int id : new int[] {R.id.mine_like_good, R.id.minelike_storeodr, R.id.carmesgto}) {
            ShadowToast.reset();
            click(main, id);
            assertEquals("请先登录", toast());
            assertNull(nextIntent());
        }
    }

    @Test
    public void schoolChooser_provincesSchoolsDialog_choiceSavedShownAndHomeUpdated() {
        MainActivity main = startApp();
        click(main, R.id.fistshop_changcity);
        Activity chooser = next();
        assertTrue(chooser instanceof OrterSchoolChan);
        awaitText(chooser, "河北省");
        // The whole chooser text is compared, so the rows are exactly the two provinces after the
        // current school.
        assertEquals("返回 | 选择学校 | 当前学校： | 因纳特 | 北京市 | 河北省 | ", texts(chooser));

        tapRow(chooser, R.id.allcity, "河北省");
        // A province without schools answers with a dialog, which must be dismissed before the
        // next tap.
        await("no-school dialog", () -> dialogText().contains("该省份下还没有学校开通"));
        click(dialog().findViewById(R.id.show_msg_ok));

        tapRow(chooser, R.id.allcity, "北京市");
        await("school dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog schools = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择学校", shadowOf(schools).getTitle().toString());
        assertEquals(Arrays.asList("因纳特大学", "北京理工学院", "首都师范学院"), items(schools));
        // Item 1 is the second school; choosing it closes the dialog, shows it as current and
        // saves its id.
        shadowOf(schools).clickOnItem(1);
        idle();
        assertFalse(schools.isShowing());
        assertTrue(texts(chooser), texts(chooser).contains("当前学校： | 北京理工学院 | "));
        assertEquals(SCHOOL_2, SharedPreferencesUtils.getSchool(chooser).getId());

        clickText(chooser, "返回");
        MainActivity home = next();
        // 返回 opens the main screen with index 0, the home tab, which reloads for the new school.
        assertEquals(0, home.getIntent().getIntExtra("index", -1));
        awaitText(home, "校园文化衫");
        String shown = texts(home);
        // The home now belongs to the new school: the header changes, the first school's goods are
        // gone and ad 0 opens store s104 instead of s101.
        assertTrue(shown, shown.startsWith("北京 | "));
        assertFalse(shown, shown.contains("纯棉短袖T恤"));
        tapAd(home, 0);
        assertEquals("s104", next().getIntent().getStringExtra("storeId"));
    }

    @Test
    public void categoryTab_firstLevels_secondLevelsOfTapped_secondLevelOpensSearch() {
        MainActivity main = startApp();
        click(main, R.id.two_tab);
        awaitText(main, "鞋子");
        String shown = texts(main);
        // The first levels are followed by the second levels of the first category, 服饰.
        assertTrue(shown, shown.contains("服饰 | 日用百货 | 美妆 | 图书 | 运动健康 | 上衣 | 裤装 | 鞋子 | "));

        tapRow(main, R.id.left_shop_listview, "图书");
        awaitText(main, "教材");
        assertFalse(texts(main).contains("上衣"));
        TextView selected = inRow(main, R.id.left_shop_listview, "图书", R.id.left_title);
        // The tapped first level's text turns to the opaque ARGB colour 0xffe82045.
        assertEquals(0xffe82045, selected.getCurrentTextColor());

        tapRow(main, R.id.right_shop_listview, "教材");
        Activity list = next();
        assertEquals("l41", list.getIntent().getStringExtra("typeId"));
        // The search box shows the category name after a leading space.
        assertEquals(" 教材", ((TextView) list.findViewById(R.id.search)).getText().toString());
        awaitNames(list, "高等数学教材");
        back();
        tapRow(main, R.id.right_shop_listview, "小说");
        awaitNames(next(), "三体（全集）");
    }

    @Test
    public void search_keywordBoxKeepsHistory_fixedKeywords_historyRows_clear() {
        MainActivity main = startApp();
        Activity search = openSearch(main);
        assertEquals(0, list(search, R.id.fist_shop_check_old).getCount());
        // imeSearch enters the keyword and sends the search action; the search screen finishes as
        // the results open.
        imeSearch(search, R.id.two_shop_check, "衬衫");
        assertTrue(search.isFinishing());
        Activity results = next();
        assertEquals(" 衬衫", ((TextView) results.findViewById(R.id.search)).getText().toString());
        awaitNames(results, "衬衫裙", "格子衬衫");
        back();

        search = openSearch(main);
        imeSearch(search, R.id.two_shop_check, "鞋");
        awaitNames(next(), "板鞋", "跑步鞋", "帆布鞋");
        back();

        search = openSearch(main);
        // The history lists keywords in the order they were searched.
        assertEquals(Arrays.asList("衬衫", "鞋"), rows(search, R.id.fist_shop_check_old, R.id.shop_old_check));
        // A fixed keyword toasts itself and opens results; for T桖 the results are empty.
        clickText(search, "T桖");
        assertEquals("T桖", toast());
        results = next();
        awaitText(results, "暂时没有数据");
        assertEquals(0, rows(results, R.id.list, R.id.goods_name).size());
        back();

        search = openSearch(main);
        tapRow(search, R.id.fist_shop_check_old, "鞋");
        assertEquals("鞋", next().getIntent().getStringExtra("seaKeys"));
        back();

        search = openSearch(main);
        click(search, R.id.del_old_check);
        assertEquals(0, list(search, R.id.fist_shop_check_old).getCount());
        assertTrue(SharedPreferencesUtils.getCheck(search).isEmpty());
    }

    @Test
    public void search_historyKeepsTenAtMost() {
        MainActivity main = startApp();
        // Eleven searches k1 to k11; the assertion below expects k1 dropped and k11 in front of k2
        // to k10, ten in all.
        for (int i = 1; i <= 11; i++) {
            imeSearch(openSearch(main), R.id.two_shop_check, "k" + i);
            next();
            back();
        }
        List<String> history = rowsOfAdapter(list(openSearch(main), R.id.fist_shop_check_old));
        assertEquals(Arrays.asList("k11", "k2", "k3", "k4", "k5", "k6", "k7", "k8", "k9", "k10"), history);
    }

    @Test
    public void searchList_fourSortsAscAndDesc_pagingAndRowOpensGoods() {
        MainActivity main = startApp();
        click(inRow(main, R.id.show_listview, "服饰", R.id.show_to_more));
        Activity list = next();
        awaitNames(list, "衬衫裙", "针织衫");
        // Tapping the same heading twice flips its order, so 最新, 人气 and 价格 each appear twice with
        // different leading names.
        String[][] taps = {
                {"销量", "纯棉短袖T恤", "运动短裤"},
                {"最新", "纯棉短袖T恤", "衬衫裙"},
                {"最新", "板鞋", "跑步鞋"},
                {"人气", "衬衫裙", "针织衫"},
                {"人气", "纯棉短袖T恤", "帆布鞋"},
                {"价格", "运动短裤", "纯棉短袖T恤"},
                {"价格", "跑步鞋", "牛仔外套"}};
        for (String[] tap : taps) {
            clickText(list, tap[0]);
            awaitNames(list, tap[1], tap[2]);
        }
        ListView lv = list(list, R.id.list);
        // The adapter holds two entries that are not goods rows, so 10 goods show on the first
        // page.
        assertEquals(10, lv.getAdapter().getCount() - 2);
        loadMore(list, R.id.list);
        // The second page adds 3 goods, making 13.
        await("page 2", () -> lv.getAdapter().getCount() - 2 == 13);
        scrollTo(lv, lv.getCount() - 1);
        // The last goods row is followed by the footer's 已全部加载.
        assertTrue(texts(list), texts(list).contains("运动短裤 | ￥39.00 | 已售300 | 已全部加载"));

        tapItem(lv, 1);
        Intent goods = nextIntent();
        assertEquals(ProductDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1011", goods.getStringExtra("goodsId"));
    }

    @Test
    public void searchList_storeGoodsFromStoreSearchBoxAndCategoryMenu() {
        MainActivity main = startApp();
        tapAd(main, 0);
        Activity store = next();
        awaitText(store, "潮流服饰店");
        // Searching from a store opens the list in store mode (type 2) for that store; only its
        // two matching goods show.
        imeSearch(store, R.id.store_shop_check, "T恤");
        Activity found = next();
        assertEquals(2, found.getIntent().getIntExtra("type", 0));
        assertEquals("s101", found.getIntent().getStringExtra("storeId"));
        awaitNames(found, "条纹长袖T恤", "纯棉短袖T恤");
        assertEquals(2, rows(found, R.id.list, R.id.goods_name).size());
        back();
        // Going back from the results leaves the store page open.
        assertFalse(store.isFinishing());

        type(store, R.id.store_shop_check, "");
        click(store, R.id.totype_store);
        awaitMenu(store, true);
        // A store category tap finishes the store page and opens that category's goods.
        tapRow(store, R.id.typeView, "鞋子");
        assertTrue(store.isFinishing());
        Activity shoes = next();
        assertEquals("sl3", shoes.getIntent().getStringExtra("typeId"));
        awaitNames(shoes, "板鞋", "跑步鞋", "帆布鞋");
    }

    @Test
    public void collectedGoodsAndStores_pagedAfterCollecting() {
        MainActivity main = startApp();
        // register returns the user name, and the id is looked up from the users table to seed
        // rows later.
        String user = register(main);
        String userId = Db.text(server().db.find("users", "userName", user).get("userId"));

        click(main, R.id.mine_like_good);
        Activity mine = next();
        assertTrue(mine instanceof OldShopAct);
        awaitText(mine, "您还没有收藏宝贝");
        clickText(mine, "去逛逛");
        // 去逛逛 finishes the empty list and opens main on the home tab; main is re-read with top()
        // because a new main activity was started.
        assertTrue(mine.isFinishing());
        assertEquals(0, next().getIntent().getIntExtra("index", -1));
        main = top();
        awaitText(main, "服饰");

        // collect eleven goods from the search list of 服饰, through their detail screens
        click(inRow(main, R.id.show_listview, "服饰", R.id.show_to_more));
        Activity list = next();
        awaitNames(list, "衬衫裙");
        ListView lv = list(list, R.id.list);
        List<String> collected = new ArrayList<>();
        // Eleven goods are collected from the 服饰 list; the eleventh is on page 2, so more is
        // loaded first.
        for (int i = 1; i <= 11; i++) {
            if (i == 11) {
                loadMore(list, R.id.list);
                await("page 2", () -> lv.getAdapter().getCount() - 2 == 13);
            }
            tapItem(lv, i);
            Activity detail = next();
            // The name is read from the row after tapping it, so the detail screen can be awaited
            // by that name.
            String name = ((TextView) rowView(lv, i).findViewById(R.id.goods_name)).getText().toString();
            awaitText(detail, name);
            click(detail, R.id.collectGoods);
            await("collected " + name, () -> "已收藏该商品".equals(toast()));
            // Resetting the toast keeps the next loop's wait from passing on this toast.
            ShadowToast.reset();
            // Inserting at index 0 builds the list newest first, which is the order the collected
            // list is expected to show.
            collected.add(0, name);
            back();
        }
        back();

        click(main, R.id.mine_like_good);
        Activity goods = next();
        ListView goodsList = list(goods, R.id.mine_oldshop);
        awaitText(goods, collected.get(0));
        // Page one holds the 10 newest; page two adds the oldest, collected.get(10), for 12
        // entries with the footer.
        assertEquals(collected.subList(0, 10), rowsOfAdapter(goodsList, R.id.mineold_title));
        loadMore(goods, R.id.mine_oldshop);
        await("page 2", () -> goodsList.getAdapter().getCount() == 12);
        scrollTo(goodsList, 11);
        assertTrue(texts(goods), texts(goods).contains(collected.get(10) + " | ￥"));
        assertTrue(texts(goods), texts(goods).endsWith("没有更多宝贝了 | "));
        tapItem(goodsList, 10);
        assertEquals(server().db.find("goods", "goodName", collected.get(10)).get("goodId"),
                nextIntent().getStringExtra("goodsId"));
        back();

        // ten stores collected earlier (made here), then 潮流服饰店 from its page
        synchronized (server().db) {
            for (int i = 1; i <= 10; i++) {
                String id = "s" + user + "x" + i;
                server().db.table("stores").add(Db.row("storeId", id, "storeName", "小店" + i,
                        "storeImage", "store_x.png", "sellerGradeNum", 2, "schoolId", SCHOOL_1));
                server().db.table("collectStores").add(Db.row("userId", userId, "storeId", id));
            }
        }
        tapAd(main, 0);
        Activity store = next();
        awaitText(store, "潮流服饰店");
        // Collecting 潮流服饰店 on its page brings the user to 11 collected stores.
        click(store, R.id.storemine_check);
        await("collect dialog", () -> dialogText().contains("收藏成功"));
        back();

        click(main, R.id.minelike_storeodr);
        Activity stores = next();
        assertTrue(stores instanceof OldStoreAct);
        awaitText(stores, "潮流服饰店");
        // The fan count is taken from the table, so it includes collects made by other tests.
        int fans = server().db.where("collectStores", c -> Db.eq(c.get("storeId"), "s101")).size();
        assertTrue(texts(stores), texts(stores).contains("潮流服饰店 | " + fans + "人收藏 | 小店10 | 1人收藏"));
        // 10 store rows plus the footer on the first page; the second page adds the eleventh for
        // 12.
        assertEquals(10, list(stores, R.id.minestore_view).getAdapter().getCount() - 1);
        loadMore(stores, R.id.minestore_view);
        await("page 2", () -> list(stores, R.id.minestore_view).getAdapter().getCount() == 12);
        scrollTo(list(stores, R.id.minestore_view), 11);
        assertTrue(texts(stores), texts(stores).contains("小店1 | 1人收藏 | 没有更多宝贝了"));
        tapRow(stores, R.id.minestore_view, "潮流服饰店");
        Activity page = next();
        assertEquals("s101", page.getIntent().getStringExtra("storeId"));
        // A store opened from the list shows its collected state.
        awaitText(page, "已收藏");
    }

    @Test
    public void storePage_goodsTwoARowWithHalfRowPaging_menuSlides_collectAndUncollect() {
        MainActivity main = startApp();
        tapAd(main, 0);
        Activity store = next();
        awaitText(store, "潮流服饰店");
        assertTrue(texts(store), texts(store).contains("潮流服饰店 | 收藏 | 全部宝贝 | 纯棉短袖T恤 | 59.00 | 格子衬衫 | 89.00 | "));
        ListView goods = list(store, R.id.store_shopings_listview);
        // Goods show two to a row: 6 rows on page one; page two adds one row, 7 in all.
        assertEquals(6, goods.getAdapter().getCount() - 2);
        loadMore(store, R.id.store_shopings_listview);
        await("page 2", () -> goods.getAdapter().getCount() - 2 == 7);
        assertEquals("跑步鞋 | 259.00 | 板鞋 | 149.00 | ", texts(rowView(goods, 6)));
        View half = rowView(goods, 7);
        assertEquals("衬衫裙 | 119.00 | ", texts(half));
        // The last row holds a single goods, so its second slot is invisible but keeps its space.
        assertEquals(View.INVISIBLE, half.findViewById(R.id.storeinfo_twoimage).getVisibility());
        // store is reassigned below, so this effectively final copy is what the lambda captures.
        Activity page = store;
        // the store's categories come with their own answer, which may be the last to arrive
        await("衬衫裙 last, then the store's categories",
                () -> texts(page).contains("衬衫裙 | 119.00 | 没有更多宝贝了 | 店铺分类 | 上衣 | 裤装 | 鞋子 | "));
        click(half.findViewById(R.id.storeinfo_oneimage));
        assertEquals("g1013", nextIntent().getStringExtra("goodsId"));

        click(store, R.id.totype_store);
        awaitMenu(store, true);
        click(store, R.id.rightmenu);
        awaitMenu(store, false);

        click(store, R.id.storemine_check);
        // Collecting the store while logged out only toasts.
        assertEquals("你还没有登录", toast());
        back();

        login(main, "lisi", "654321");
        click(main, R.id.one_tab);
        tapAd(main, 0);
        store = next();
        awaitText(store, "潮流服饰店");
        TextView button = store.findViewById(R.id.storemine_check);
        // The loop starts from whatever state u2 already has, flips it twice, and after each flip
        // checks the dialog text, the table and the button label.
        boolean was = storeCollected("u2", "s101");
        for (int i = 0; i < 2; i++) {
            assertEquals(was ? "已收藏" : "收藏", button.getText().toString());
            click(button);
            String done = was ? "取消收藏成功" : "收藏成功";
            await(done, () -> dialogText().contains(done));
            click(dialog().findViewById(R.id.show_msg_ok));
            was = !was;
            assertEquals(was, storeCollected("u2", "s101"));
        }
        assertEquals(was ? "已收藏" : "收藏", button.getText().toString());
    }

    @Test
    public void failingAnswers_unknownSavedSchoolOnHome_unknownUserOnCollectedLists() {
        // A school and a user that the server doesn't know are saved before the app starts.
        SchoolBean gone = new SchoolBean();
        gone.setId("schoolGone");
        gone.setName("旧的学校");
        SharedPreferencesUtils.saveSchool(gone, app());
        UserBean user = new UserBean();
        user.setUserId("uGone");
        SharedPreferencesUtils.saveUser(user, app());
        MainActivity main = startApp();
        assertEquals("获取数据失败", toast());
        // The home shows only its fixed texts and the header 旧的, with no goods rows.
        assertEquals("旧的 | 搜索宝贝 | 跳蚤市场 | 收藏的宝贝 | 收藏的店铺 | 我的订单 | 首页 | 分类 | 购物车 | 我的 | ", texts(main));

        for (int id : new int[] {R.id.mine_like_good, R.id.minelike_storeodr}) {
            ShadowToast.reset();
            click(main, id);
            next();
            // Both collected lists answer with 访问数据失败 for the unknown user.
            await("failure toast", () -> "访问数据失败".equals(toast()));
            back();
        }
    }

    // ---- helpers ----

    private static boolean storeCollected(String userId, String storeId) {
        // The read holds the same lock the seeding blocks take.
        synchronized (server().db) {
            return !server().db.where("collectStores",
                    c -> Db.eq(c.get("userId"), userId) && Db.eq(c.get("storeId"), storeId)).isEmpty();
        }
    }

    /** Registers a new user through 我的 → 登录 → 注册 and logs in; back on 首页. Its user name. */
    private static String register(MainActivity main) {
        // 我的 tab, then the head image opens login; after registering the test returns to the home
        // tab.
        click(main, R.id.for_tab);
        click(main, R.id.headiamgeview);
        String userId = registerNewUser(next());
        click(main, R.id.one_tab);
        return Db.text(server().db.find("users", "userId", userId).get("userName"));
    }

    private static Activity openSearch(MainActivity main) {
        click(main, R.id.fist_shop_check);
        return next();
    }


    private static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Scrolls the list so that the adapter position shows, and returns its row. */
    private static View rowView(ListView lv, int pos) {
        // A row's child index is its adapter position minus the first visible position.
        scrollTo(lv, pos);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /** Scrolls the list so that the position shows (the footer: the last row above it). */
    private static void scrollTo(ListView lv, int pos) {
        // The position is clamped to the last row above the footer: with 13 entries and one
        // footer, asking for 12 selects 11. pass(50) lets layout run.
        lv.setSelection(Math.min(pos, lv.getCount() - 1 - lv.getFooterViewsCount()));
        pass(50);
    }

    private static void tapItem(ListView lv, int pos) {
        lv.performItemClick(rowView(lv, pos), pos, lv.getItemIdAtPosition(pos));
        idle();
    }

    /** Scrolls to the row of the list that has the text as one of its texts, and taps it. */
    private static void tapRow(Activity a, int listId, String text) {
        ListView lv = list(a, listId);
        // Every adapter position is scrolled to in turn, so rows off the screen are found too.
        for (int pos = 0; pos < lv.getCount(); pos++) {
            // The " | " on both sides makes the match whole-text: " | 格子衬衫 | " does not match the
            // text 衬衫.
            if ((" | " + texts(rowView(lv, pos))).contains(" | " + text + " | ")) {
                tapItem(lv, pos);
                return;
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(lv));
    }

    /** The view with the id in the shown row of the list that has the text. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T inRow(Activity a, int listId, String text, int viewId) {
        ListView lv = list(a, listId);
        // Unlike tapRow, only the rows shown now are searched.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if ((" | " + texts(row)).contains(" | " + text + " | ")) {
                return (T) row.findViewById(viewId);
            }
        }
        throw new AssertionError("no row '" + text + "' in " + texts(lv));
    }

    /** The texts of the view with the id in each shown row. */
    private static List<String> rows(Activity a, int listId, int textId) {
        ListView lv = list(a, listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(textId);
            // Rows without the view, such as a footer, are skipped.
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Every row's text (rows built by the list's adapter, shown or not). */
    private static List<String> rowsOfAdapter(ListView lv) {
        return rowsOfAdapter(lv, R.id.shop_old_check);
    }

    private static List<String> rowsOfAdapter(ListView lv, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds each row fresh, so rows off the screen are
            // included.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView t = row.findViewById(textId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Waits until the search list's first rows show these goods names. */
    private static void awaitNames(Activity a, String... names) {
        List<String> want = Arrays.asList(names);
        await("names " + want, () -> {
            List<String> shown = rows(a, R.id.list, R.id.goods_name);
            // Only the leading rows must match, in order; more rows after them are allowed.
            return shown.size() >= want.size() && shown.subList(0, want.size()).equals(want);
        });
    }

    /** Scrolls to the end of the list and taps its footer's 查看更多. */
    private static void loadMore(Activity a, int listId) {
        ListView lv = list(a, listId);
        // The footer's 查看更多 must be on screen before clickText can find it.
        scrollTo(lv, lv.getCount() - 1);
        clickText(a, "查看更多");
    }

    /** Shows the ad page and taps it. */
    private static void tapAd(Activity main, int page) {
        ViewPager pager = main.findViewById(R.id.fist_pager);
        pager.setCurrentItem(page, false);
        pass(50);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            // Page n's child has left edge n × pager width; with width 720, ad page 1 is the child
            // at 720.
            if (v.getLeft() == page * pager.getWidth()) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no ad page " + page);
    }

    private static void awaitMenu(Activity store, boolean in) {
        View menu = store.findViewById(R.id.rightmenu);
        await("menu " + (in ? "in" : "out"), () -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menu.getLayoutParams();
            // The menu counts as in when its left margin is at or below minus its width, e.g. ≤
            // -300 for width 300, and as out once the margin is 0 or more.
            return in ? lp.leftMargin <= -lp.width : lp.leftMargin >= 0;
        });
    }

    private static List<String> items(AlertDialog d) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++) {
            out.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void loadMoreThatFailsOnTheNetwork_stopsAndAsksForTheSamePageAgain() {
        MainActivity main = startApp();
        click(inRow(main, R.id.show_listview, "服饰", R.id.show_to_more));
        Activity search = next();
        awaitNames(search, "衬衫裙", "针织衫");
        // The failed load-more is followed by one that reaches 13, so the page that failed is
        // asked for again and not skipped.
        failing("search/searchGoods", "网络请求异常", () -> loadMore(search, R.id.list));
        loadMore(search, R.id.list);
        await("page 2", () -> list(search, R.id.list).getAdapter().getCount() - 2 == 13);
        back();

        tapAd(main, 0);
        Activity store = next();
        awaitText(store, "潮流服饰店");
        failing("search/storeFontPage", "获取数据失败", () -> loadMore(store, R.id.store_shopings_listview));
        loadMore(store, R.id.store_shopings_listview);
        await("page 2", () -> list(store, R.id.store_shopings_listview).getAdapter().getCount() - 2 == 7);
        back();

        String userId = Db.text(server().db.find("users", "userName", register(main)).get("userId"));
        synchronized (server().db) {
            for (int i = 1; i <= 11; i++) {
                // "g10%02d" gives g1001 for i = 1 and g1011 for i = 11, eleven goods ids in all.
                server().db.table("collectGoods").add(Db.row("userId", userId, "goodId", String.format("g10%02d", i)));
                server().db.table("stores").add(Db.row("storeId", "s" + userId + "y" + i, "storeName", "小铺" + i,
                        "storeImage", "store_x.png", "sellerGradeNum", 2, "schoolId", SCHOOL_1));
                server().db.table("collectStores").add(Db.row("userId", userId, "storeId", "s" + userId + "y" + i));
            }
        }
        int[][] lists = {{R.id.mine_like_good, R.id.mine_oldshop}, {R.id.minelike_storeodr, R.id.minestore_view}};
        String[] endpoints = {"homepage/goodsList", "homepage/storeList"};
        for (int i = 0; i < 2; i++) {
            int id = lists[i][1];
            click(main, lists[i][0]);
            Activity mine = next();
            // 11 entries are 10 rows plus the footer; the page after the failed one makes 12.
            await("page 1", () -> list(mine, id).getAdapter() != null && list(mine, id).getAdapter().getCount() == 11);
            failing(endpoints[i], "访问数据失败", () -> loadMore(mine, id));
            loadMore(mine, id);
            await("page 2", () -> list(mine, id).getAdapter().getCount() == 12);
            back();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsFiveOfACategorysSixGoodsAndATurnBeforeTheCategoriesFailLeavesTheOldTabQuiet() {
        // the server gives the first category six goods: the home shows five
        MainActivity[] started = {null};
        // The first category's goods are padded to six by repeating its first goods; the array
        // carries the activity started inside the lambda out to the test.
        whileRouted("homepage/defaultLoad", (req, old) -> {
            Map<String, Object> m = (Map<String, Object>) old.handle(req);
            List<Map<String, Object>> types = (List<Map<String, Object>>) ((Map<String, Object>) m.get("result"))
                    .get("b2cTreasureTypeList");
            List<Map<String, Object>> goods = (List<Map<String, Object>>) types.get(0).get("b2cTreasureList");
            while (goods.size() < 6) {
                goods.add(goods.get(0));
            }
            return m;
        }, () -> {
            started[0] = startApp();
            awaitText(started[0], "服饰");
        });
        MainActivity main = started[0];
        assertTrue(texts(main).contains("服饰 | 更多 > | 纯棉短袖T恤"));
        // the phone turns while the categories are on their way, and they fail: only the new tab tells
        whileHeldThenFailing("search/oneLevelSeach", () -> {
            click(main, R.id.two_tab);
            main.recreate();
            idle();
            ShadowToast.reset();
        }, () -> "连接失败".equals(toast()));
        settle();
    }

    @Test
    public void categoryTab_aSecondTapBeforeTheFirstAnswersShowsOnlyTheSecondsLevels() {
        MainActivity main = startApp();
        click(main, R.id.two_tab);
        awaitText(main, "鞋子");
        // 图书's second levels come slowly, and 美妆 is tapped before they do
        Object books = server().db.find("goodsTypes", "levelName", "图书").get("levelId");
        Object beauty = server().db.find("goodsTypes", "levelName", "美妆").get("levelId");
        // The first second level under 美妆 is looked up, so the test doesn't fix its name.
        String beautyFirst = Db.text(server().db.find("goodsTypes", "parentId", beauty).get("levelName"));
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        whileRouted("search/secondLevelSeach", (req, old) -> {
            // Only 图书's request waits on the latch, for at most 10 seconds, so both taps land
            // while it is held; countDown then releases it, and 教材 must not show.
            if (Db.eq(books, req.str("levelId"))) {
                hold.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            return old.handle(req);
        }, () -> {
            tapRow(main, R.id.left_shop_listview, "图书");
            tapRow(main, R.id.left_shop_listview, "美妆");
            hold.countDown();
            awaitText(main, beautyFirst);
            settle();
        });
        assertFalse(texts(main).contains("教材"));
        assertTrue(texts(main).contains(beautyFirst));
    }
}
