/*
 * Part of the stand-in server (see StubServer): the B2C mall endpoints (home page,
 * category tree, goods search, stores, collected goods and stores). Tables, seeded
 * from seed/mall.json: goodsTypes {levelId, levelName, parentId ("0" = first level)},
 * stores, storeLevels {storeLevelId, storeLevelName, storeId}, goods, ads {adId,
 * schoolId, storeId, image}, collectGoods {userId, goodId}, collectStores {userId, storeId}.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MallApi {

    /** Goods shown per category on the home page (the app holds five slots). */
    static final int HOME_SLOTS = 5;

    private MallApi() {
    }

    static void install(StubServer s) {
        Db db = s.db;
        s.route("homepage/defaultLoad", req -> home(db, defaultSchool(db)));
        s.route("homepage/updateScene", req -> {
            String schoolId = req.str("schoolId");
            if (db.find("schools", "sChoolId", schoolId) == null) {
                return StubServer.fail("学校不存在");
            }
            return home(db, schoolId);
        });
        s.route("search/oneLevelSeach", req -> StubServer.ok("", levels(db, "0")));
        s.route("search/secondLevelSeach", req -> {
            String levelId = req.str("levelId");
            Map<String, Object> level = db.find("goodsTypes", "levelId", levelId);
            if (level == null || !Db.eq(level.get("parentId"), "0")) {
                return StubServer.fail("分类不存在");
            }
            return StubServer.ok("", levels(db, levelId));
        });
        s.route("search/searchGoods", req -> {
            String schoolId = req.str("schoolId");
            String typeId = req.str("typeId").trim();
            List<Map<String, Object>> rows = db.where("goods", g ->
                    (schoolId.isEmpty() || Db.eq(g.get("schoolId"), schoolId))
                            && (typeId.isEmpty() || Db.eq(g.get("typeId"), typeId) || Db.eq(g.get("levelId"), typeId)));
            return searchPage(db, rows, req);
        });
        s.route("search/storeGoods", req -> {
            String storeId = req.str("storeId");
            if (db.find("stores", "storeId", storeId) == null) {
                return StubServer.fail("店铺不存在");
            }
            String typeId = req.str("typeId").trim();
            List<Map<String, Object>> rows = db.where("goods", g -> Db.eq(g.get("storeId"), storeId)
                    && (typeId.isEmpty() || Db.eq(g.get("storeLevelId"), typeId)));
            return searchPage(db, rows, req);
        });
        s.route("homepage/goodsList", req -> {
            String userId = req.str("userId");
            if (db.find("users", "userId", userId) == null) {
                return StubServer.fail("请先登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : db.where("collectGoods", c -> Db.eq(c.get("userId"), userId))) {
                Map<String, Object> g = db.find("goods", "goodId", c.get("goodId"));
                if (g != null) {
                    rows.add(0, Db.row("goodId", g.get("goodId"), "goodInfo", g.get("goodName"),
                            "goodPrice", price(g.get("goodPrice")), "goodImage", db.image(g.get("goodImage"))));
                }
            }
            return StubServer.page(rows, req, 10);
        });
        s.route("homepage/storeList", req -> {
            String userId = req.str("userId");
            if (db.find("users", "userId", userId) == null) {
                return StubServer.fail("请先登录");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : db.where("collectStores", c -> Db.eq(c.get("userId"), userId))) {
                Map<String, Object> st = db.find("stores", "storeId", c.get("storeId"));
                if (st != null) {
                    rows.add(0, Db.row("storeId", st.get("storeId"), "storeName", st.get("storeName"),
                            "storeImage", db.image(st.get("storeImage")),
                            "storeCollectCount", String.valueOf(storeCollectors(db, st.get("storeId"))),
                            "sellerGradeNum", (int) Db.dbl(st.get("sellerGradeNum"))));
                }
            }
            return StubServer.page(rows, req, 10);
        });
        s.route("search/storeFontPage", req -> {
            String storeId = req.str("storeId");
            Map<String, Object> st = db.find("stores", "storeId", storeId);
            if (st == null) {
                return StubServer.fail("店铺不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> g : db.where("goods", g -> Db.eq(g.get("storeId"), storeId))) {
                rows.add(Db.row("goodId", g.get("goodId"), "goodInfo", g.get("goodName"),
                        "goodPrice", price(g.get("goodPrice")), "goodImage", db.image(g.get("goodImage"))));
            }
            Map<String, Object> m = StubServer.page(rows, req, 12);
            m.put("isCollected", storeCollected(db, req.str("userId"), storeId) ? "1" : "0");
            m.put("b2cSellerShopId", st.get("storeId"));
            m.put("b2cSellerShopLogo", db.image(st.get("storeImage")));
            m.put("b2cSellerShopName", st.get("storeName"));
            for (String k : new String[] {"totalResult", "pageCount", "pn", "pageSize"}) {
                m.put(k, String.valueOf(m.get(k)));
            }
            return m;
        });
        s.route("search/storeLevelSeach", req -> {
            String storeId = req.str("storeId");
            if (db.find("stores", "storeId", storeId) == null) {
                return StubServer.fail("店铺不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> l : db.where("storeLevels", l -> Db.eq(l.get("storeId"), storeId))) {
                rows.add(Db.row("storeLevelId", l.get("storeLevelId"), "storeLevelName", l.get("storeLevelName")));
            }
            return StubServer.ok("", rows);
        });
        s.route("homepage/collectStore", req -> {
            String userId = req.str("userId");
            String storeId = req.str("storeId");
            if (db.find("users", "userId", userId) == null) {
                return StubServer.fail("请先登录");
            }
            if (db.find("stores", "storeId", storeId) == null) {
                return StubServer.fail("店铺不存在");
            }
            if (storeCollected(db, userId, storeId)) {
                return StubServer.fail("已收藏过该店铺");
            }
            db.table("collectStores").add(Db.row("userId", userId, "storeId", storeId));
            return StubServer.ok("收藏成功");
        });
        s.route("homepage/cancelStore", req -> {
            String userId = req.str("userId");
            String storeId = req.str("storeId");
            boolean removed = db.table("collectStores").removeIf(c ->
                    Db.eq(c.get("userId"), userId) && Db.eq(c.get("storeId"), storeId));
            return removed ? StubServer.ok("取消收藏成功") : StubServer.fail("未收藏该店铺");
        });
        s.route("homepage/collectGoods", req -> {
            String userId = req.str("userId");
            String goodId = req.str("goodId");
            if (db.find("users", "userId", userId) == null) {
                return StubServer.fail("请先登录");
            }
            if (db.find("goods", "goodId", goodId) == null) {
                return StubServer.fail("商品不存在");
            }
            if (goodsCollected(db, userId, goodId)) {
                return StubServer.fail("已收藏过该商品");
            }
            db.table("collectGoods").add(Db.row("userId", userId, "goodId", goodId));
            return StubServer.ok("收藏成功");
        });
        s.route("homepage/cancelGoods", req -> {
            String userId = req.str("userId");
            String goodId = req.str("goodId");
            boolean removed = db.table("collectGoods").removeIf(c ->
                    Db.eq(c.get("userId"), userId) && Db.eq(c.get("goodId"), goodId));
            return removed ? StubServer.ok("取消收藏成功") : StubServer.fail("未收藏该商品");
        });
    }

    /** The school shown before the user chose one: the first school that has goods. */
    private static String defaultSchool(Db db) {
        for (Map<String, Object> school : db.table("schools")) {
            if (db.find("goods", "schoolId", school.get("sChoolId")) != null) {
                return Db.text(school.get("sChoolId"));
            }
        }
        List<Map<String, Object>> all = db.table("schools");
        return all.isEmpty() ? "" : Db.text(all.get(0).get("sChoolId"));
    }

    /** The home page of a school: its ads and, per first-level category, its best-selling goods. */
    private static Map<String, Object> home(Db db, String schoolId) {
        List<Map<String, Object>> ads = new ArrayList<>();
        for (Map<String, Object> ad : db.where("ads", a -> Db.eq(a.get("schoolId"), schoolId))) {
            ads.add(Db.row("imageUrl", db.image(ad.get("image")), "storeId", ad.get("storeId")));
        }
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> type : db.where("goodsTypes", t -> Db.eq(t.get("parentId"), "0"))) {
            List<Map<String, Object>> goods = db.where("goods", g ->
                    Db.eq(g.get("schoolId"), schoolId) && Db.eq(g.get("typeId"), type.get("levelId")));
            if (goods.isEmpty()) {
                continue;
            }
            goods.sort(Comparator.comparingDouble(g -> -Db.dbl(g.get("salesVolume"))));
            types.add(Db.row("b2cTreasureTypeId", type.get("levelId"), "b2cTreasureTypeName", type.get("levelName"),
                    "b2cTreasureList", homeGoods(db, goods.subList(0, Math.min(HOME_SLOTS, goods.size())))));
        }
        List<Map<String, Object>> recommend = db.where("goods", g -> Db.eq(g.get("schoolId"), schoolId));
        recommend.sort(Comparator.comparingDouble(g -> -Db.dbl(g.get("browse"))));
        return StubServer.ok("", Db.row("schoolId", schoolId, "advertisingList", ads, "b2cTreasureTypeList", types,
                "searchList", new ArrayList<>(),
                "b2cTerraceRecommendList", homeGoods(db, recommend.subList(0, Math.min(HOME_SLOTS, recommend.size())))));
    }

    private static List<Map<String, Object>> homeGoods(Db db, List<Map<String, Object>> goods) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            out.add(Db.row("goodId", g.get("goodId"), "goodName", g.get("goodName"),
                    "goodPrice", price(g.get("goodPrice")), "goodImageUrl", db.image(g.get("goodImage"))));
        }
        return out;
    }

    private static List<Map<String, Object>> levels(Db db, String parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : db.where("goodsTypes", t -> Db.eq(t.get("parentId"), parentId))) {
            out.add(Db.row("levelId", l.get("levelId"), "levelName", l.get("levelName")));
        }
        return out;
    }

    /** A page of search results: keyword filter, the requested sort, GoodsBean rows. */
    private static Map<String, Object> searchPage(Db db, List<Map<String, Object>> goods, StubServer.Req req) {
        String keys = req.str("seaKeys").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            if (keys.isEmpty() || Db.text(g.get("goodName")).toLowerCase(Locale.ROOT).contains(keys)) {
                rows.add(g);
            }
        }
        Comparator<Map<String, Object>> order;
        switch (req.str("sortBase")) {
            case "b2cTreasure.salesVolume":
                order = Comparator.comparingDouble(g -> Db.dbl(g.get("salesVolume")));
                break;
            case "releaseTime":
                order = Comparator.comparing(g -> Db.text(g.get("releaseTime")));
                break;
            case "b2cTreasure.browse":
                order = Comparator.comparingDouble(g -> Db.dbl(g.get("browse")));
                break;
            case "b2cTreasure.price":
                order = Comparator.comparingDouble(g -> Db.dbl(g.get("goodPrice")));
                break;
            default:
                order = null;
        }
        if (order != null) {
            rows.sort("desc".equals(req.str("lift")) ? Collections.reverseOrder(order) : order);
        }
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Map<String, Object> g : rows) {
            beans.add(Db.row("id", g.get("goodId"), "goodName", g.get("goodName"),
                    "goodPrice", price(g.get("goodPrice")), "goodImage", db.image(g.get("goodImage")),
                    "salesVolume", Db.text(g.get("salesVolume"))));
        }
        return StubServer.page(beans, req, 10);
    }

    static boolean storeCollected(Db db, String userId, Object storeId) {
        return !db.where("collectStores", c -> Db.eq(c.get("userId"), userId) && Db.eq(c.get("storeId"), storeId)).isEmpty();
    }

    static boolean goodsCollected(Db db, String userId, Object goodId) {
        return !db.where("collectGoods", c -> Db.eq(c.get("userId"), userId) && Db.eq(c.get("goodId"), goodId)).isEmpty();
    }

    static int storeCollectors(Db db, Object storeId) {
        return db.where("collectStores", c -> Db.eq(c.get("storeId"), storeId)).size();
    }

    /** A price as the app shows it, e.g. "59.00". */
    static String price(Object v) {
        return String.format(Locale.ROOT, "%.2f", Db.dbl(v));
    }
}
