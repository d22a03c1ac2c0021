/*
 * Drives the second-hand market screens end to end under Robolectric, starting from the app's main
 * activity and checking what each screen shows against the records held in server().db. Each test
 * walks one user path: the home tiles, the search history, filtered listings, a post's detail,
 * publishing, and the user's own posts. It does so through the AppDriver helpers such as next,
 * back, await and failing. Bimp and PublicWay keep static draft-photo and activity state that
 * outlives a test, so that state is reset before each one. The private helpers read list rows as
 * joined texts, tap rows or cells, answer dialogs by button label, and step through the condition
 * and three-level category pickers.
 */
package ynt.proj.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ynt.proj.AppDriver.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Db;
import ynt.proj.utils.SharedPreferencesUtils;
import ynt.proj.utils.mutils.Bimp;
import ynt.proj.utils.mutils.PublicWay;
import ynt.proj.yntschproject.AddMarketMessage;
import ynt.proj.yntschproject.AlbumActivity;
import ynt.proj.yntschproject.GalleryActivity;
import ynt.proj.yntschproject.HistorySeachMarket;
import ynt.proj.yntschproject.ImageGalleryActivity;
import ynt.proj.yntschproject.MainActivity;
import ynt.proj.yntschproject.MarketMain;
import ynt.proj.yntschproject.MarketMyShopInfo;
import ynt.proj.yntschproject.MarketMyShopMsg;
import ynt.proj.yntschproject.MarketShopInfo;
import ynt.proj.yntschproject.MarketShopState;
import ynt.proj.yntschproject.MarketShopType;
import ynt.proj.yntschproject.MarksThenks;
import ynt.proj.yntschproject.R;

/** The second-hand market's jobs (issue 11), run from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /**
     * Runs before every test, because Bimp and PublicWay hold static state that would otherwise
     * carry one test's selected photos, photo limit and activity list into the next.
     */
    @Before
    public void freshProcess() {
        // a new app process starts with no draft photos
        Bimp.tempSelectBitmap.clear();
        // Both the photo list and its counter are reset together, so the picker screens start from
        // zero selected pictures.
        Bimp.max = 0;
        // The shared activity list is emptied as well, so no activity from an earlier test is
        // still registered in it.
        PublicWay.activityList.clear();
    }

    /**
     * Checks the market home: the school's name, the three newest posts in three slots, the seven
     * category tiles, and that publishing needs a login.
     */
    @Test
    public void marketHome_showsSchoolNewestPostsTilesAndAsksLoginToPublish() {
        MainActivity main = startApp();
        MarksThenks home = openMarket(main);
        // The title bar must show the school stored in SharedPreferencesUtils, which is the same
        // school newestPosts filters on.
        assertEquals(SharedPreferencesUtils.getSchool(app()).getName(), text(home, R.id.marktitleview));
        List<Map<String, Object>> newest = newestPosts();
        int[] titles = {R.id.mone_title, R.id.mtwo_title, R.id.mthe_title};
        int[] prices = {R.id.mone_message, R.id.mtwo_message, R.id.mthe_message};
        // Slot i shows the i-th newest post's title and its price followed by 元; for example, a
        // price of 60 must read "60元".
        for (int i = 0; i < 3; i++) {
            assertEquals(Db.text(newest.get(i).get("title")), text(home, titles[i]));
            assertEquals(Db.text(newest.get(i).get("price")) + "元", text(home, prices[i]));
        }
        // The second slot is tapped, so the detail must receive the postId of newest.get(1) as its
        // "shopId" extra, not the first post's id.
        click(home, R.id.markettwo_shop);
        MarketShopInfo info = next();
        assertEquals(newest.get(1).get("postId"), info.getIntent().getStringExtra("shopId"));
        awaitText(info, Db.text(newest.get(1).get("title")));
        back();

        int[] tiles = {R.id.tlayoutview1, R.id.tlayoutview2, R.id.tlayoutview3, R.id.tlayoutview4,
                R.id.tlayoutview5, R.id.tlayoutview6, R.id.tlayoutview7};
        String[] names = {"图书音像", "手机数码", "男女服饰", "生活用品", "鞋包配饰", "车辆配饰", "游戏其他"};
        // Tile i must open a listing with typeid i + 1 as a string, so the first tile sends "1"
        // and the seventh sends "7", each with itype "true" and the tile's name as the heading.
        for (int i = 0; i < 7; i++) {
            click(home, tiles[i]);
            MarketMain list = next();
            assertEquals(String.valueOf(i + 1), list.getIntent().getStringExtra("typeid"));
            assertEquals("true", list.getIntent().getStringExtra("itype"));
            assertEquals(names[i], text(list, R.id.serache_title));
            // Only the fifth tile (index 4, 鞋包配饰) has its rows checked; containsAll lets other
            // rows appear in any order.
            if (i == 4) {
                ListView rows = list.findViewById(R.id.allmarketlist);
                await("鞋包配饰 rows", () -> titles(rows).containsAll(Arrays.asList("运动鞋 42码", "双肩包")));
            }
            back();
        }
        click(home, R.id.seemoretype);
        assertEquals("暂无更多类别", toast());
        // While logged out, the publish button shows only the 请登录 toast, and nextIntent must be
        // null, so no screen is started.
        click(home, R.id.addmarkt_message);
        assertEquals("请登录", toast());
        assertNull(nextIntent());
        click(home, R.id.market_shop_check);
        assertTrue(next() instanceof HistorySeachMarket);
        back();
        // Two backs are needed here: one leaves the search history, the other leaves the market
        // home so it can be reopened after logging in.
        back();

        // After the login the market is opened afresh, so the publish button is read with the
        // logged-in state and must open AddMarketMessage.
        login(main, "test", "123456");
        home = openMarket(main);
        click(home, R.id.addmarkt_message);
        AddMarketMessage add = next();
        assertTrue(texts(add).contains("发布宝贝"));
    }

    /**
     * Checks that an empty search starts nothing, that a repeated keyword is not stored twice,
     * that the list is read back on reopening, and that clearing needs a confirmation.
     */
    @Test
    public void searchHistory_keepsNewestFirstWithoutRepeatsAndClearsAfterConfirm() {
        MarksThenks home = openMarket(startApp());
        click(home, R.id.market_shop_check);
        HistorySeachMarket history = next();
        search(history, "");
        assertNull(nextIntent());
        // A typed search opens the listing with itype "false", unlike the category tiles, which
        // send "true".
        search(history, "自行车");
        MarketMain list = next();
        assertEquals("false", list.getIntent().getStringExtra("itype"));
        assertEquals("自行车", text(list, R.id.serache_title));
        awaitTitles(list, "山地自行车");
        back();
        search(history, "台灯");
        awaitTitles(next(), "宿舍护眼台灯");
        back();
        // 自行车 is searched a second time. The assertion below expects the two stored words in the
        // order of their first searches, with the newer word 台灯 on top and no duplicate.
        search(history, "自行车");
        next();
        back();
        assertEquals(Arrays.asList("台灯", "自行车"), rows(history.findViewById(R.id.histserview)));
        back();

        // opened again: the history is read back, with its clear footer
        click(home, R.id.market_shop_check);
        history = next();
        ListView rows = history.findViewById(R.id.histserview);
        assertEquals(Arrays.asList("台灯", "自行车"), rows(rows));
        // Tapping a stored word opens the listing with that word in the "title" extra and the same
        // results as typing it.
        tapRow(rows, "自行车");
        list = next();
        assertEquals("自行车", list.getIntent().getStringExtra("title"));
        awaitTitles(list, "山地自行车");
        back();
        // The clear footer sits inside the history ListView, so it is found through rows rather
        // than through the activity.
        click(rows.findViewById(R.id.foter_delete));
        assertTrue(dialogText().contains("确定清空搜索记录？"));
        tapInDialog("取消");
        // Cancelling the dialog leaves both stored words in place.
        assertEquals(2, rows(rows).size());
        click(rows.findViewById(R.id.foter_delete));
        tapInDialog("确定");
        assertEquals(0, rows(rows).size());
        // After 确定 the list is empty, its footer is removed, and the "history" key is gone from
        // the "history_strs" preferences.
        assertEquals(0, rows.getFooterViewsCount());
        assertFalse(app().getSharedPreferences("history_strs", 0).contains("history"));
    }

    /**
     * Checks how the category levels, price ranges, condition and sort order narrow the first
     * tile's listing, and the placeholder shown when nothing matches.
     */
    @Test
    public void listing_categoryPriceConditionSortFilterTheRowsAndEmptyShowsPlaceholder() {
        MarksThenks home = openMarket(startApp());
        click(home, R.id.tlayoutview1);
        MarketMain list = next();
        // The first page of the first tile holds eight rows; the filters below work on this
        // listing.
        awaitCount(list, 8);
        click(list, R.id.allview);
        ListView left = list.findViewById(R.id.mariket_leftlistview);
        // Each category level is loaded asynchronously, so the test waits for the left list to
        // fill before reading it.
        await("second level", () -> rows(left).size() == 3);
        assertEquals(Arrays.asList("全部", "教材教辅", "音像制品"), rows(left));
        tapRow(left, "教材教辅");
        ListView right = list.findViewById(R.id.mariket_rightlistview);
        await("third level", () -> rows(right).size() == 3);
        assertEquals(Arrays.asList("全部", "考研", "大学教材"), rows(right));
        // Picking 全部 on the third level keeps the second-level choice, 教材教辅, as the label and
        // lists every post in that branch.
        tapRow(right, "全部");
        assertEquals("教材教辅", text(list, R.id.alltext));
        awaitTitles(list, "大学英语教材一套", "考研数学复习全书", "考研英语真题", "考研政治精讲", "线性代数教材",
                "英语四级词汇书", "考研数学真题集");
        click(list, R.id.allview);
        tapRow(right, "考研");
        assertEquals("考研", text(list, R.id.alltext));
        awaitTitles(list, "考研数学复习全书", "考研英语真题", "考研政治精讲", "考研数学真题集");

        click(list, R.id.moenyview);
        ListView options = list.findViewById(R.id.theforlistview);
        // The same options ListView is reused for price, condition and sort, and its rows change
        // with the bar that opened it.
        assertEquals(Arrays.asList("不限", "100元以下", "100-200元", "201-500元", "501-1000元", "1001-2000元",
                "2000以上", "自定义价格"), rows(options));
        tapRow(options, "100元以下");
        assertEquals("100元以下", text(list, R.id.moenytext));
        awaitTitles(list, "考研数学复习全书", "考研英语真题", "考研政治精讲");
        click(list, R.id.oldeview);
        tapRow(options, "9成新");
        assertEquals("9成新", text(list, R.id.oldetext));
        awaitTitles(list, "考研数学复习全书", "考研英语真题");
        click(list, R.id.serchview);
        // Sorting by price reverses the two remaining titles relative to the order before the
        // sort.
        tapRow(options, "按价格排序");
        assertEquals("按价格排序", text(list, R.id.serchtext));
        awaitTitles(list, "考研英语真题", "考研数学复习全书");

        click(list, R.id.oldeview);
        // Picking 7成新及以下 with the price and category filters still set leaves no posts, so the
        // placeholder is shown.
        tapRow(options, "7成新及以下");
        await("empty placeholder", () -> list.findViewById(R.id.nomessageview).getVisibility() == View.VISIBLE);
        // With no results the list itself is GONE, not just empty, and the placeholder reads 暂无宝贝.
        assertEquals(View.GONE, list.findViewById(R.id.allmarketlist).getVisibility());
        assertTrue(texts(list).contains("暂无宝贝"));
        click(list, R.id.allview);
        // Only the category goes back to 全部. The price, condition and sort picks made above are
        // not reset by the test, and the two titles expected here are the result.
        tapRow(left, "全部");
        assertEquals("全部", text(list, R.id.alltext));
        awaitTitles(list, "经典电影光盘", "流行歌曲CD");

        tapRow(list.findViewById(R.id.allmarketlist), "经典电影光盘");
        MarketShopInfo info = next();
        // The detail opened from a row gets that post's id, here m15, in the "shopId" extra.
        assertEquals("m15", info.getIntent().getStringExtra("shopId"));
        awaitText(info, "经典电影光盘");
    }

    /**
     * Checks paging through the footer and the custom price bar. It runs in native graphics mode
     * so the bar's on-screen position and the screenshot come from real layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listingRules_pagingAndACustomPriceNeedsItsStart() {
        MarksThenks home = openMarket(startApp());
        click(home, R.id.tlayoutview1);
        MarketMain list = next();
        awaitCount(list, 8);
        ListView rows = list.findViewById(R.id.allmarketlist);
        // The first page of eight rows still has more to load, so the footer must not yet read
        // 没有更多宝贝了.
        assertFalse(texts(rows).contains("没有更多宝贝了"));
        TextView footer = rows.findViewById(R.id.clistview_footer_hint);
        // With the search call failing, the footer tap must show the network-error message and
        // leave the footer on 查看更多, so the user can try again.
        failing("secondary/searchGoods", "请检查网咯连接", () -> click(footer));
        assertEquals("查看更多", footer.getText().toString());
        click(footer);
        // The second tap loads the one remaining post: 8 + 1 = 9 rows, and the footer then says
        // there is nothing more.
        awaitCount(list, 9);
        assertEquals("没有更多宝贝了", ((TextView) rows.findViewById(R.id.clistview_footer_hint)).getText().toString());

        click(list, R.id.moenyview);
        tapRow(list.findViewById(R.id.theforlistview), "自定义价格");
        assertEquals(View.VISIBLE, list.findViewById(R.id.truemoeny_yet).getVisibility());
        type(list, R.id.end_moeny, "26");
        // An end price alone is refused with 请输入起始价格, and the row count stays at the 9 already
        // loaded.
        click(list, R.id.truemoeny);
        assertEquals("请输入起始价格", toast());
        assertEquals(9, titles(rows).size());
        type(list, R.id.start_moeny, "20");
        click(list, R.id.truemoeny);
        // Start 20 and end 26 make the label "20到26".
        assertEquals("20到26", text(list, R.id.moenytext));
        awaitTitles(list, "考研数学复习全书", "经典电影光盘");
        // the price bar sits above the results and pushes them down
        View bar = list.findViewById(R.id.truemoeny_yet);
        int[] barAt = new int[2];
        int[] rowsAt = new int[2];
        bar.getLocationInWindow(barAt);
        rows.getLocationInWindow(rowsAt);
        // The bar must be visible and have height, and the list's top must be at or below the
        // bar's bottom edge, so the bar pushes the results down rather than covering them.
        assertTrue(bar.isShown() && rowsAt[1] >= barAt[1] + bar.getHeight() && bar.getHeight() > 0);
        screenshot(list, "market-custom-price");
        // Clearing the end price leaves an open-ended range, which the label shows as "20以上", with
        // more titles than the 20–26 range.
        type(list, R.id.end_moeny, "");
        click(list, R.id.truemoeny);
        assertEquals("20以上", text(list, R.id.moenytext));
        awaitTitles(list, "大学英语教材一套", "考研数学复习全书", "考研英语真题", "经典电影光盘", "考研数学真题集");
    }

    /**
     * Checks a post's detail: its fields, its picture row and gallery, SMS, call and share, and
     * the seller's other posts.
     */
    @Test
    public void detail_showsPicturesContactsShareAndTheSellersOtherPosts() {
        MarksThenks home = openMarket(startApp());
        click(home, R.id.tlayoutview2);
        MarketMain list = next();
        await("手机数码 rows", () -> titles(list.findViewById(R.id.allmarketlist)).contains("九成新笔记本电脑"));
        tapRow(list.findViewById(R.id.allmarketlist), "九成新笔记本电脑");
        MarketShopInfo info = next();
        awaitText(info, "九成新笔记本电脑");
        // The browse count is read from the server record so the "已有N人浏览" line is checked against
        // the stored value, not a fixed number.
        Map<String, Object> post = server().db.find("marketPosts", "postId", "m2");
        String shown = texts(info);
        // Each expected piece is searched for within all of the screen's texts joined together,
        // and a failure message shows those texts.
        for (String s : new String[] {"2300  元", "发布时间　 2015-06-02", "已有" + Db.text(post.get("browse")) + "人浏览",
                "9 成新", "手机数码》电脑》笔记本", "5号楼", "李四", "13900000002"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // The expand link is hidden for this post because its description is short enough, as
        // detailRules checks in detail.
        assertEquals(View.GONE, info.findViewById(R.id.marketinfo_tomorecontent).getVisibility());

        ListView strip = info.findViewById(R.id.marsor_list);
        await("picture row", () -> strip.getChildCount() > 0);
        View row = strip.getChildAt(0);
        // A visible third slot with a hidden fourth one means the row shows exactly three
        // pictures.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_image3).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_image4).getVisibility());
        // The second picture is tapped, so the gallery must open at position 1 with every picture
        // URL in the post's order.
        click(row.findViewById(R.id.item_image2));
        ImageGalleryActivity gallery = next();
        List<String> urls = new ArrayList<>();
        // Each stored image entry is turned into its URL through server().db.image before being
        // compared with the gallery's "images" array.
        for (Object img : (List<?>) post.get("images")) {
            urls.add(server().db.image(img));
        }
        assertEquals(urls, Arrays.asList(gallery.getIntent().getStringArrayExtra("images")));
        assertEquals(1, gallery.getIntent().getIntExtra("position", -1));
        back();

        // The three slots below the detail show other posts, and the first slot's price carries 元.
        assertEquals("双肩包", text(info, R.id.oneshop_title));
        assertEquals("智能手机 64G", text(info, R.id.twoshop_title));
        assertEquals("宿舍护眼台灯", text(info, R.id.theshop_title));
        assertEquals("60元", text(info, R.id.oneshop_moeny));

        click(info, R.id.mbtn_message);
        Intent sms = nextIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13900000002", sms.getDataString());
        // The phone button first asks in a dialog, and 取消 must start nothing; only 通话 sends a CALL
        // intent for the seller's number.
        click(info, R.id.mbtn_phone);
        assertTrue(dialogText().contains("13900000002"));
        tapInDialog("取消");
        assertNull(nextIntent());
        click(info, R.id.mbtn_phone);
        tapInDialog("通话");
        Intent call = nextIntent();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
        // Sharing goes through a chooser that wraps an ACTION_SEND intent, as assertShared checks.
        click(info, R.id.tab_share);
        assertShared();

        // The first of the other posts opens its own detail, m8.
        click(info, R.id.marketinfo_oneshop);
        MarketShopInfo other = next();
        assertEquals("m8", other.getIntent().getStringExtra("shopId"));
        awaitText(other, "用了三年的双肩包");
    }

    /**
     * Checks that the expand link shows only for long descriptions and that tapping it raises the
     * line limit to the given count.
     */
    @Test
    public void detailRules_theExpandLinkFollowsTheDescriptionLength() {
        MarksThenks home = openMarket(startApp());
        click(home, R.id.tlayoutview1);
        MarketMain list = next();
        awaitCount(list, 8);
        ListView rows = list.findViewById(R.id.allmarketlist);
        // The footer is tapped to load the ninth post, since one of the three titles below is not
        // on the first page.
        click(rows.findViewById(R.id.clistview_footer_hint));
        awaitCount(list, 9);
        String[] titles = {"考研英语真题", "考研数学真题集", "线性代数教材"};
        // Pairs with titles: 7 and 16 are the line limits expected after expanding, and -1 marks
        // the post whose link must stay hidden.
        int[] lines = {7, 16, -1};
        for (int i = 0; i < titles.length; i++) {
            tapRow(rows, titles[i]);
            MarketShopInfo info = next();
            awaitText(info, titles[i]);
            TextView link = info.findViewById(R.id.marketinfo_tomorecontent);
            TextView content = info.findViewById(R.id.marketinfo_content);
            if (lines[i] < 0) {
                assertEquals(View.GONE, link.getVisibility());
            } else {
                assertEquals(View.VISIBLE, link.getVisibility());
                // Before the tap a long description is cut to 4 lines; after it the limit equals
                // the count from lines and the link disappears.
                assertEquals(4, content.getMaxLines());
                click(link);
                assertEquals(lines[i], content.getMaxLines());
                assertEquals(View.GONE, link.getVisibility());
            }
            back();
        }
    }

    /**
     * Checks adding photos from the album and the camera up to the limit of five, previewing and
     * deleting one, the form's checks, and the saved post that then heads the user's list.
     */
    @Test
    public void publish_photosFromAlbumAndCameraPickersChecksAndUploadThenMyPosts() {
        MainActivity main = startApp();
        login(main, "test", "123456");
        MarksThenks home = openMarket(main);
        click(home, R.id.addmarkt_message);
        AddMarketMessage add = next();
        // Submitting with no photo is refused first, before any other field is looked at.
        alert(add, "请添加图片");
        // Five fake pictures are placed in MediaStore so the album screen has something to list.
        fakeAlbum(5);
        click(add, R.id.to_addphotoface);
        assertTrue(dialogText().contains("添加相片"));
        tapInDialog("从相册选择");
        AlbumActivity album = next();
        GridView pictures = album.findViewById(R.id.album_grid);
        tapCell(pictures, 0);
        tapCell(pictures, 3);
        // Two of five album cells are picked, so the finish button reads "完成(2/5)".
        assertEquals("完成(2/5)", text(album, R.id.album_finish));
        click(album, R.id.album_finish);
        add = back();
        GridView grid = add.findViewById(R.id.mScrollgridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.fist_mesgview).getVisibility());
        // Two chosen photos give three grid cells: the two pictures and a trailing add cell, which
        // is tapped next.
        awaitCells(grid, 3);
        tapCell(grid, 2);
        tapInDialog("拍照");
        // The camera answer adds a third photo, so the grid grows to four cells, the last one
        // still being the add cell.
        add = answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo());
        awaitCells(grid, 4);
        tapCell(grid, 3);
        tapInDialog("从相册选择");
        album = next();
        pictures = album.findViewById(R.id.album_grid);
        // With three photos held and five allowed, only two more may be picked, so the third tap
        // is refused with a toast and the counter reads "完成(2/2)".
        tapCell(pictures, 1);
        tapCell(pictures, 2);
        tapCell(pictures, 4);
        assertEquals("最多只能选择5张图片", toast());
        assertEquals("完成(2/2)", text(album, R.id.album_finish));
        click(album, R.id.album_finish);
        add = back();
        // Five photos fill the limit, so the grid shows five cells with no add cell.
        awaitCells(grid, 5);
        assertEquals(5, Bimp.tempSelectBitmap.size());
        tapCell(grid, 4);
        GalleryActivity preview = next();
        // The preview gets its position as a string extra, here "1", and its title counts the
        // pictures, 5/5, dropping to 4/4 after one is deleted.
        assertEquals("1", preview.getIntent().getStringExtra("position"));
        assertEquals("5/5", text(preview, R.id.gallery_title));
        click(preview, R.id.gallery_del);
        assertEquals("4/4", text(preview, R.id.gallery_title));
        add = back();
        // Back on the form with four photos, the add cell returns: four pictures plus one gives
        // five cells.
        awaitCells(grid, 5);
        assertEquals(4, Bimp.tempSelectBitmap.size());

        // The phone given here has 10 digits, which the submit check below refuses before it is
        // replaced with an 11-digit number.
        fill(add, "蓝牙耳机", "用了半年的蓝牙耳机，续航正常。", "88", "张三", "1380000000", "3号楼");
        pickState(add, R.id.nie_mstate);
        assertEquals("9成新", text(add, R.id.mshop_state));
        pickType(add, "手机数码", "手机", "手机配件");
        assertEquals("手机数码》手机》手机配件", text(add, R.id.mshop_type));
        alert(add, "请检查手机号码格式是否正确");
        type(add, R.id.mshop_phone, "13800000001");
        click(add, R.id.ssubmitmarket);
        await("发布成功", () -> "发布成功".equals(toast()));
        assertTrue(add.isFinishing());
        MarketMyShopMsg mine = next();
        await("my posts", () -> titles(mine.findViewById(R.id.mamlist)).indexOf("蓝牙耳机") == 0);

        // The saved record is found by its title, and its fields are the values the form sent: the
        // user's id, the category id, condition 9, price and four images.
        Map<String, Object> post = server().db.find("marketPosts", "title", "蓝牙耳机");
        assertEquals("u1", post.get("userId"));
        assertEquals("212", post.get("typeId"));
        assertEquals("9", Db.text(post.get("state")));
        assertEquals("88", Db.text(post.get("price")));
        assertEquals("13800000001", post.get("mobile"));
        assertEquals(4, ((List<?>) post.get("images")).size());
    }

    /**
     * Checks that the form's checks come one at a time in a fixed order and that a publish without
     * a login, or without a reachable server, fails and keeps the form.
     */
    @Test
    public void publishRules_checksComeInOrderAndALoggedOutPublishFails() {
        MarksThenks home = openMarket(startApp());
        click(home, R.id.tlayoutview3);
        MarketMain list = next();
        // The publish form is reached here from a category listing's 发布 control rather than from
        // the market home.
        clickText(list, "发布");
        AddMarketMessage add = next();
        alert(add, "请添加图片");
        click(add, R.id.to_addphotoface);
        tapInDialog("拍照");
        add = answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo());
        alert(add, "请输入标题");
        // This title is one character longer than the 35 the message allows, so the length check
        // trips.
        type(add, R.id.market_title, "三十六个字的标题三十六个字的标题三十六个字的标题三十六个字的标题三十六个");
        alert(add, "标题字数要少于35个字");
        type(add, R.id.market_title, "格子衬衫");
        alert(add, "商品详细不能为空");
        type(add, R.id.shopmessage, "只穿过一次");
        alert(add, "价格不能为空，不想要钱了？");
        // A price with decimals is refused; a whole number such as 12 passes.
        type(add, R.id.mshop_moeny, "12.5");
        alert(add, "请输入正确价格");
        type(add, R.id.mshop_moeny, "12");
        alert(add, "请选择商品状态");
        // Passing submitstate as the option taps only 确定, which leaves the picker's preselected
        // 全新.
        pickState(add, R.id.submitstate);
        assertEquals("全新", text(add, R.id.mshop_state));
        alert(add, "请选择商品类别");
        pickType(add, "男女服饰", "男装", "上衣");
        alert(add, "联系人不能为空");
        type(add, R.id.mshop_man, "王五");
        alert(add, "请输入11位正确的手机号码");
        // An 11-digit number that fails the number format is refused with a different message than
        // a number of the wrong length.
        type(add, R.id.mshop_phone, "15412345678");
        alert(add, "请检查手机号码格式是否正确");
        type(add, R.id.mshop_phone, "15012345678");
        alert(add, "请输入有效的联系地址");
        type(add, R.id.mshop_address, "2号楼");
        click(add, R.id.ssubmitmarket);
        // Everything passes the checks, but no one is logged in, so the publish fails: the form
        // stays open, its one photo is kept and no post is stored.
        await("发布失败", () -> "发布失败".equals(toast()));
        assertFalse(add.isFinishing());
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertNull(server().db.find("marketPosts", "title", "格子衬衫"));
        // an upload that cannot reach the server ends its wait as well
        AddMarketMessage form = add;
        // The upload address is a static field, so it is saved here and restored in the finally
        // block, or later tests would post to the dead address.
        String url = ynt.proj.utils.DataUrlUtils.TAKE_MARKET;
        ynt.proj.utils.DataUrlUtils.TAKE_MARKET = "http://127.0.0.1:1/api/request/secondary/publishGoodInfo"; // nothing listens there
        // Earlier toasts are cleared so the await below can only be met by the toast from this
        // second, unreachable upload.
        org.robolectric.shadows.ShadowToast.reset();
        try {
            click(form, R.id.ssubmitmarket);
            await("发布失败", () -> "发布失败".equals(toast()));
        } finally {
            ynt.proj.utils.DataUrlUtils.TAKE_MARKET = url;
        }
        // The Loading fragment must be removed even after a connection failure, or the form would
        // stay covered by the wait.
        await("the wait closes", () -> form.getSupportFragmentManager().findFragmentByTag("Loading") == null);
        assertEquals(1, Bimp.tempSelectBitmap.size());
    }

    /**
     * Checks the user's post list: publishing one, paging, sharing, editing with and without a new
     * picture, deleting after a confirmation, and a form whose load fails.
     */
    @Test
    public void myPosts_pagingEditWithAndWithoutANewPictureShareAndDelete() {
        MainActivity main = startApp();
        login(main, "test", "123456");
        MarksThenks home = openMarket(main);
        click(home, R.id.addmarkt_message);
        AddMarketMessage add = next();
        click(add, R.id.to_addphotoface);
        tapInDialog("拍照");
        add = answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo());
        fill(add, "宿舍小风扇", "夏天用的小风扇，三档风速。", "45", "张三", "13800000001", "3号楼");
        pickState(add, R.id.nie_mstate);
        pickType(add, "生活用品", "宿舍用品", "收纳");
        click(add, R.id.ssubmitmarket);
        await("发布成功", () -> "发布成功".equals(toast()));
        MarketMyShopMsg mine = next();
        ListView rows = mine.findViewById(R.id.mamlist);
        awaitCount(rows, 8);
        // The user's post count is read from the server, so this test needs more than eight posts
        // for u1 to reach a second page.
        int total = server().db.where("marketPosts", p -> Db.eq(p.get("userId"), "u1")).size();
        assertTrue(total > 8);
        TextView footer = rows.findViewById(R.id.clistview_footer_hint);
        // A failed page load leaves the footer on 查看更多, and the next tap loads every remaining
        // post.
        failing("secondary/myPublishList", "访问出错", () -> click(footer));
        assertEquals("查看更多", footer.getText().toString());
        click(rows.findViewById(R.id.clistview_footer_hint));
        awaitCount(rows, total);
        assertEquals("没有更多数据了", ((TextView) rows.findViewById(R.id.clistview_footer_hint)).getText().toString());
        assertEquals("宿舍小风扇", titles(rows).get(0));
        Map<String, Object> post = server().db.find("marketPosts", "title", "宿舍小风扇");
        // The stored image entry is kept so the edit below can prove it was replaced.
        String oldImage = (String) ((List<?>) post.get("images")).get(0);

        click(rowView(rows, "宿舍小风扇").findViewById(R.id.likem_message));
        assertShared();

        // edit: the server picture is kept until a new one is there, then swapped for it
        click(rowView(rows, "宿舍小风扇").findViewById(R.id.alterm_message));
        // Opening the editor finishes the list screen, so a fresh list is expected after saving.
        assertTrue(mine.isFinishing());
        add = next();
        awaitText(add, "宿舍小风扇");
        assertEquals("编辑", text(add, R.id.act_title));
        assertEquals("确认修改", text(add, R.id.ssubmitmarket));
        assertEquals("9 成新", text(add, R.id.mshop_state));
        assertEquals("生活用品》宿舍用品》收纳", text(add, R.id.mshop_type));
        GridView grid = add.findViewById(R.id.mScrollgridview);
        // The server picture plus the add cell make two cells.
        awaitCells(grid, 2);
        tapCell(grid, 0);
        // The only picture cannot be removed, so tapping it shows a toast instead.
        assertEquals("必须得有一张照片", toast());
        tapCell(grid, 1);
        tapInDialog("拍照");
        add = answer(MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo());
        awaitCells(grid, 3);
        // With a new camera photo present, the server picture at cell 0 can now be removed,
        // leaving the new photo and the add cell.
        tapCell(grid, 0);
        awaitCells(grid, 2);
        type(add, R.id.market_title, "宿舍小风扇 九成新");
        click(add, R.id.ssubmitmarket);
        await("修改成功", () -> "修改成功".equals(toast()));
        mine = next();
        awaitText(mine, "宿舍小风扇 九成新");
        // The post's image list must now hold one entry, not the old one, and the category id
        // matches the picked path.
        List<?> images = (List<?>) post.get("images");
        assertEquals(1, images.size());
        assertFalse(images.contains(oldImage));
        assertEquals("412", post.get("typeId"));

        // edit without a new picture: a plain form post; 全新 is sent as 10
        rows = mine.findViewById(R.id.mamlist);
        awaitCount(rows, 8);
        click(rowView(rows, "宿舍小风扇 九成新").findViewById(R.id.alterm_message));
        add = next();
        awaitText(add, "宿舍小风扇 九成新");
        pickState(add, R.id.all_mstate);
        type(add, R.id.mshop_moeny, "40");
        View save = add.findViewById(R.id.ssubmitmarket);
        // The edit without a new picture goes through the updateGoodsInfoNotUpload path; a failure
        // there keeps the single server picture in Bimp.
        failing("secondary/updateGoodsInfoNotUpload", "访问失败", () -> click(save));
        assertEquals(1, Bimp.tempSelectBitmap.size());
        click(add, R.id.ssubmitmarket);
        // The wait also requires the form to be the top activity and finishing, so next() below is
        // the list it returns to.
        await("修改成功", () -> "修改成功".equals(toast()) && top() instanceof AddMarketMessage && top().isFinishing());
        mine = next();
        assertEquals("10", Db.text(post.get("state")));
        assertEquals("40", Db.text(post.get("price")));
        // images is the list captured after the first edit; it must be equal to the record's
        // images after this save, so the pictures are unchanged.
        assertEquals(images, post.get("images"));

        rows = mine.findViewById(R.id.mamlist);
        awaitCount(rows, 8);
        click(rowView(rows, "宿舍小风扇 九成新").findViewById(R.id.deletem_message));
        assertTrue(dialogText().contains("确定删除？"));
        // 取消 must leave the row in place; only 确定 deletes it on the server and removes it from the
        // list.
        tapInDialog("取消");
        assertTrue(titles(rows).contains("宿舍小风扇 九成新"));
        click(rowView(rows, "宿舍小风扇 九成新").findViewById(R.id.deletem_message));
        tapInDialog("确定");
        await("删除成功", () -> "删除成功".equals(toast()));
        assertFalse(titles(rows).contains("宿舍小风扇 九成新"));
        assertNull(server().db.find("marketPosts", "postId", post.get("postId")));

        // an edit whose load fails still takes the pickers' answers; a category level that fails
        // to load can be tapped again
        ListView left = rows;
        // A one-slot array lets the lambda hand the form it opens back out, since a local variable
        // captured by a lambda must be effectively final.
        AddMarketMessage[] form = new AddMarketMessage[1];
        failing("secondary/goodsInfo", "请检查网咯连接", () -> {
            click(rowView(left, titles(left).get(0)).findViewById(R.id.alterm_message));
            form[0] = next();
        });
        // Even after the failed load, the condition picker's answer still reaches the form.
        pickState(form[0], R.id.nie_mstate);
        assertEquals("9成新", text(form[0], R.id.mshop_state));
        click(form[0], R.id.tomshoptype);
        MarketShopType types = next();
        ListView list = types.findViewById(R.id.marketype_list);
        await("一级", () -> rows(list).contains("生活用品"));
        // A second level that fails to load leaves the picker on its first-level heading, so the
        // same row can be tapped again.
        failing("secondary/secondLevelSeach", "访问失败", () -> tapRow(list, "生活用品"));
        assertTrue(texts(types).contains("一级类别选择"));
        tapRow(list, "生活用品");
        await("二级", () -> rows(list).contains("宿舍用品") && texts(types).contains("二级类别选择"));
        failing("secondary/threeLevelSeach", "访问失败", () -> tapRow(list, "宿舍用品"));
        assertTrue(texts(types).contains("二级类别选择"));
        tapRow(list, "宿舍用品");
        await("三级", () -> rows(list).contains("收纳") && texts(types).contains("三级类别选择"));
        tapRow(list, "收纳");
        back();
        // After all three levels the category path is written back to the form that failed to
        // load.
        assertEquals("生活用品》宿舍用品》收纳", text(form[0], R.id.mshop_type));
    }

    /**
     * Checks the MarketMyShopInfo form: its picture row opens the gallery at the tapped slot,
     * removing a picture rebuilds the row, and the pickers fill its fields.
     */
    @Test
    public void oldEditForm_pictureRowOpensTheGalleryAndPickersFillTheFields() {
        startApp();
        // The screen is launched directly with post m1 in the "typeId" extra, after startApp has
        // set up the app.
        MarketMyShopInfo form = launch(new Intent(app(), MarketMyShopInfo.class).putExtra("typeId", "m1"));
        ListView strip = form.findViewById(R.id.amarsor_list);
        await("picture row", () -> strip.getChildCount() > 0);
        View row = strip.getChildAt(0);
        click(row.findViewById(R.id.aitem_image3));
        ImageGalleryActivity gallery = next();
        String[] five = gallery.getIntent().getStringArrayExtra("images");
        assertEquals(5, five.length);
        // The third slot opens the gallery at position 2 with all five URLs.
        assertEquals(2, gallery.getIntent().getIntExtra("position", -1));
        back();
        click(row.findViewById(R.id.close_photo2));
        // The second slot's close control only shows the toast "2"; the row is not rebuilt by it.
        assertEquals("2", toast());
        click(row.findViewById(R.id.close_photo1));
        // After the first picture is closed, the row is rebuilt as a new view, which is why the
        // wait compares against the old row object.
        await("row of four", () -> strip.getChildCount() > 0 && strip.getChildAt(0) != row);
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.aitem_image5).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.aitem_image4).getVisibility());
        click(strip.getChildAt(0).findViewById(R.id.aitem_image1));
        gallery = next();
        // With the first picture removed, the gallery gets the remaining four URLs, five[1..4],
        // and the first slot opens at position 0.
        assertEquals(Arrays.asList(five).subList(1, 5), Arrays.asList(gallery.getIntent().getStringArrayExtra("images")));
        assertEquals(0, gallery.getIntent().getIntExtra("position", -1));
        back();

        // This form's condition opener is amshop_state, not toshopmstate, so the picker is driven
        // here rather than through pickState.
        click(form, R.id.amshop_state);
        MarketShopState state = next();
        click(state, R.id.eig_mstate);
        click(state, R.id.submitstate);
        back();
        assertEquals("8成新", text(form, R.id.amshop_state));
        pickType(form, R.id.amshop_type, "图书音像", "教材教辅", "考研");
        assertEquals("图书音像》教材教辅》考研", text(form, R.id.amshop_type));
    }

    // ---- helpers ----

    /** The 跳蚤市场 entry of the home tab. */
    private static MarksThenks openMarket(MainActivity main) {
        click(main, R.id.one_tab);
        click(main, R.id.twomarks);
        MarksThenks home = next();
        await("market home", () -> !text(home, R.id.mone_title).isEmpty());
        return home;
    }

    /** The school's posts, newest first, as the stand-in holds them. */
    private static List<Map<String, Object>> newestPosts() {
        // Only posts of the stored school are kept, and the list is sorted by the text of
        // publishTime in descending order, so the newest post is first when those texts compare in
        // time order.
        String school = SharedPreferencesUtils.getSchool(app()).getId();
        List<Map<String, Object>> posts = server().db.where("marketPosts", p -> Db.eq(p.get("schoolId"), school));
        posts.sort(Comparator.comparing((Map<String, Object> p) -> Db.text(p.get("publishTime"))).reversed());
        return posts;
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void search(HistorySeachMarket history, String keyword) {
        EditText box = history.findViewById(R.id.hmarket_shop_check);
        shadowOf(history).setCurrentFocus(box); // the user types in it (Robolectric does not track focus)
        box.setText(keyword);
        // Sending the search action from the keyboard triggers the search, and idle() lets the
        // resulting work run before the caller checks for a new screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** The list's data rows (headers and footers left out), each as its shown texts. */
    private static List<String> rows(ListView list) {
        // Builds each data row through the adapter rather than reading the ListView's children, so
        // rows that are off screen or not yet laid out are included.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Positions start after the headers and stop before the footers; for example, 10 adapter
        // items with 1 footer give rows 0 to 8. A null adapter yields an empty list.
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            // A " | " at the very end of a row's text is removed before the row is stored.
            out.add(texts(a.getView(i, null, list)).replaceAll(" \\| $", ""));
        }
        return out;
    }

    /** The first text of each row (the title). */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (String r : rows(list)) {
            // The title is whatever comes before the first " | "; a row with no separator is taken
            // whole.
            out.add(r.split(" \\| ")[0]);
        }
        return out;
    }

    private static void awaitTitles(Activity marketMain, String... expected) {
        ListView list = marketMain.findViewById(R.id.allmarketlist);
        List<String> want = Arrays.asList(expected);
        try {
            // Waits until the titles equal the expected ones, in order.
            await("rows " + want, () -> titles(list).equals(want));
        } catch (AssertionError e) {
            // If the wait times out, the list is compared once more with assertEquals so the
            // failure shows both lists rather than only the wait's message.
            assertEquals(want, titles(list));
        }
    }

    private static void awaitCount(Activity marketMain, int n) {
        // Counts the rows of the market listing of the given activity.
        awaitCount((ListView) marketMain.findViewById(R.id.allmarketlist), n);
    }

    private static void awaitCount(ListView list, int n) {
        // Counts only data rows, as rows() does, so the loading footer never adds to n.
        await(n + " rows", () -> rows(list).size() == n);
    }

    /** The position of the row whose first text is the given one. */
    private static int position(ListView list, String first) {
        ListAdapter a = list.getAdapter();
        // Unlike rows(), this scans from position 0, so the returned index is an adapter position
        // that counts headers as well.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // " | " is appended to both sides so only a whole first text matches; for example,
            // "考研" matches "考研 | …" but not "考研数学复习全书 | …".
            if ((texts(a.getView(i, null, list)) + " | ").startsWith(first + " | ")) {
                return i;
            }
        }
        // The failure message lists the data rows so a missing title can be seen.
        throw new AssertionError("no row '" + first + "' in " + rows(list));
    }

    /** A row's view as the list's adapter builds it, found by its first text. */
    private static View rowView(ListView list, String first) {
        // Builds a fresh row view from the adapter, so a click on one of its children runs that
        // row's own handler.
        return list.getAdapter().getView(position(list, first), null, list);
    }

    private static void tapRow(ListView list, String first) {
        int i = position(list, first);
        // Both the tap and the item id use the same adapter position, so the list's item-click
        // handler sees the row as a real tap would send it.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        idle();
    }

    private static void tapCell(GridView grid, int i) {
        // Cells are tapped by adapter position, which in the photo grids includes the trailing add
        // cell.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
        idle();
    }

    private static void awaitCells(GridView grid, int n) {
        // Waits for the adapter and its cell count, since the grid's adapter may not be set yet.
        await(n + " cells", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == n);
    }

    private static void tapInDialog(String label) {
        assertNotNull("no dialog", dialog());
        // The button is looked up among the dialog window's views by its exact label.
        View v = clickable(dialog().getWindow().getDecorView(), label);
        assertNotNull("no '" + label + "' in " + dialogText(), v);
        click(v);
    }

    private static View clickable(View v, String label) {
        // An invisible view hides its whole subtree, so nothing inside it is returned.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only a clickable TextView whose text equals the label exactly counts; a label that
        // merely contains it does not.
        if (v instanceof TextView && v.isClickable() && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches children depth first and returns the first match found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = clickable(((ViewGroup) v).getChildAt(i), label);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Submits the form and expects the check's message, then closes it. */
    private static void alert(AddMarketMessage add, String message) {
        // Submits and expects the dialog that names the first check that fails, then dismisses it
        // with 确定 so the next check can be tried.
        click(add, R.id.ssubmitmarket);
        assertTrue(message + " in " + dialogText(), dialogText().contains(message));
        tapInDialog("确定");
    }

    private static void fill(Activity a, String title, String detail, String price, String man, String phone,
            String address) {
        type(a, R.id.market_title, title);
        type(a, R.id.shopmessage, detail);
        type(a, R.id.mshop_moeny, price);
        type(a, R.id.mshop_man, man);
        type(a, R.id.mshop_phone, phone);
        type(a, R.id.mshop_address, address);
    }

    /** MarketShopState: taps the option (or only 确定) and comes back with the result. */
    private static void pickState(Activity form, int option) {
        // Opens the condition picker, taps one option and 确定, then returns to the form, which then
        // shows the picked condition.
        click(form, R.id.toshopmstate);
        MarketShopState state = next();
        click(state, option);
        click(state, R.id.submitstate);
        back();
    }

    private static void pickType(Activity form, String... path) {
        // Uses the standard category opener of AddMarketMessage.
        pickType(form, R.id.tomshoptype, path);
    }

    /** MarketShopType: taps the three levels and comes back with the result. */
    private static void pickType(Activity form, int opener, String... path) {
        // The opener is a parameter because the two forms open the picker from different views.
        click(form, opener);
        MarketShopType types = next();
        ListView list = types.findViewById(R.id.marketype_list);
        // The heading must match the level as well as the row, because the same list is refilled
        // for each level and a name could appear before its level has loaded.
        String[] headings = {"一级类别选择", "二级类别选择", "三级类别选择"};
        for (int level = 0; level < 3; level++) {
            String name = path[level];
            String heading = headings[level];
            await(name + " under " + heading, () -> rows(list).contains(name) && texts(types).contains(heading));
            tapRow(list, name);
        }
        // Picking the third level finishes the picker by itself, before back() returns to the
        // form.
        assertTrue(types.isFinishing());
        back();
    }

    /** A camera answer: a small picture in extra "data". */
    private static Intent photo() {
        // A 40×30 ARGB bitmap in the "data" extra, used as the camera's result.
        return new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
    }

    private static void assertShared() {
        Intent chooser = nextIntent();
        // The shared intent is a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    /** The device's pictures: n images in MediaStore, each readable as a small PNG. */
    private static void fakeAlbum(int n) {
        // The count is static and is set before the provider is registered, so its queries list n
        // pictures.
        MediaImages.count = n;
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        byte[] png = png();
        for (int i = 1; i <= n; i++) {
            // Ids run from 1 to n and match the ids MediaImages returns.
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i);
            // The supplier makes a new stream for each read, so a picture can be opened more than
            // once.
            shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        }
    }

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes an 8×6 blank RGB picture as PNG with ImageIO; an IOException becomes an
            // AssertionError.
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Stand-in for the media provider: lists the pictures of one album, newest first. */
    public static class MediaImages extends ContentProvider {
        static int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each added row must hold
            // exactly two values, the id and the album name.
            MatrixCursor c = new MatrixCursor(projection);
            // Ids count down from count to 1, so the highest id is listed first, matching the
            // newest-first order; with count 5 the rows are ids 5, 4, 3, 2 and 1.
            for (long id = count; id >= 1; id--) {
                c.addRow(new Object[] {id, "Camera"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only for the tests: insert stores nothing and returns null, and
            // delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Checks that a post with six pictures shows a fifth slot in its detail row.
     */
    @Test
    public void detail_aPostWithSixPicturesShowsFiveInItsRow() {
        MarksThenks home = openMarket(startApp());
        // The newest post is the one shown in the home's first slot, which is tapped below.
        Map<String, Object> post = newestPosts().get(0);
        Object images = post.get("images");
        // Its images are replaced by six copies of its first image; the record is shared with
        // other tests, so the finally block puts the original list back.
        post.put("images", new ArrayList<Object>(java.util.Collections.nCopies(6, ((List<?>) images).get(0))));
        try {
            click(home, R.id.marketone_shop);
            MarketShopInfo info = next();
            ListView strip = info.findViewById(R.id.marsor_list);
            await("picture row", () -> strip.getChildCount() > 0);
            // The fifth slot being visible shows the row holds five of the six pictures.
            assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.item_image5).getVisibility());
        } finally {
            post.put("images", images);
        }
    }
}
