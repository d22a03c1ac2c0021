/*
 * Part of the stand-in server (see StubServer): the goods-detail endpoints (goods
 * info, freight for an area, comments by level, writing a review). Comments live in
 * the table comments {commentId, goodId, userId, userName, userImage, level ("3" good,
 * "2" middle, "1" bad), evaluateInfo, evaluateTime, orderId}; freight and the comment
 * list serve the O2O goods (o2oGoods, o2oShops) as well. A review needs the user's
 * order (orders, of the cart/order area) in state "3" 交易成功 and moves it to "4" 买家已评.
 * Opening a goods adds to its browse count and to the user's browseHistory {userId, goodId}.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class GoodsApi {

    /** Added to a goods' postage when it ships to another province than its store's. */
    static final double REMOTE_EXTRA = 5.0;

    private GoodsApi() {
    }

    static void install(StubServer s) {
        Db db = s.db;
        s.route("homepage/goodsInfo", req -> {
            Map<String, Object> g = db.find("goods", "goodId", req.str("goodId"));
            if (g == null) {
                return StubServer.fail("商品不存在");
            }
            String userId = req.str("userId");
            g.put("browse", (long) Db.dbl(g.get("browse")) + 1);
            if (db.find("users", "userId", userId) != null && db.where("browseHistory", b ->
                    Db.eq(b.get("userId"), userId) && Db.eq(b.get("goodId"), g.get("goodId"))).isEmpty()) {
                db.table("browseHistory").add(Db.row("userId", userId, "goodId", g.get("goodId")));
            }
            return StubServer.ok("", info(db, g, userId));
        });
        s.route("homepage/countSharge", req -> {
            Map<String, Object> g = anyGoods(db, req.str("goodID"));
            if (g == null) {
                return StubServer.fail("商品不存在");
            }
            String provinceId = req.str("cityId").split("_")[0];
            if (db.find("provinces", "id", provinceId) == null) {
                return StubServer.fail("请选择配送地区");
            }
            return StubServer.ok("", Db.row("freightCost", freight(db, g, provinceId)));
        });
        s.route("homepage/goodsEvaluate", req -> {
            String goodId = req.str("goodId");
            if (anyGoods(db, goodId) == null) {
                return StubServer.fail("商品不存在");
            }
            String ytype = req.str("ytype");
            if (!ytype.matches("[0-3]?")) {
                return StubServer.fail("评价类型无效");
            }
            List<Map<String, Object>> all = comments(db, goodId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : all) {
                if (ytype.isEmpty() || "0".equals(ytype) || Db.eq(c.get("level"), ytype)) {
                    rows.add(commentBean(db, c));
                }
            }
            Map<String, Object> m = StubServer.page(rows, req, 10);
            m.put("result", Db.row("goodEvaluateNum", count(all, "3"), "centerEvaluateNum", count(all, "2"),
                    "badEvaluateNum", count(all, "1"), "goodsEvaluateList", m.get("result")));
            return m;
        });
        s.route("homepage/evaluateGood", req -> {
            String userId = req.str("userId");
            String goodId = req.str("goodId");
            String orderId = req.str("orderId");
            String level = req.str("ytype");
            String text = req.str("evaluateInfo").trim();
            Map<String, Object> user = db.find("users", "userId", userId);
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            if (db.find("goods", "goodId", goodId) == null) {
                return StubServer.fail("商品不存在");
            }
            if (!"1".equals(level) && !"2".equals(level) && !"3".equals(level)) {
                return StubServer.fail("请选择好评、中评或差评");
            }
            if (text.isEmpty()) {
                return StubServer.fail("请填写评价内容");
            }
            Map<String, Object> order = order(db, userId, orderId, goodId);
            if (order == null) {
                return StubServer.fail("只能评价自己订单中的商品");
            }
            if (!db.where("comments", c -> Db.eq(c.get("userId"), userId) && Db.eq(c.get("goodId"), goodId)
                    && Db.eq(c.get("orderId"), orderId)).isEmpty()) {
                return StubServer.fail("您已评价过该商品");
            }
            if (!Db.eq(order.get("orderState"), "3")) {
                return StubServer.fail("交易成功后才能评价");
            }
            String name = Db.text(user.get("nickName")).isEmpty() ? Db.text(user.get("userName")) : Db.text(user.get("nickName"));
            db.table("comments").add(Db.row("commentId", db.newId("e"), "goodId", goodId, "userId", userId,
                    "userName", name, "userImage", user.get("headPic"), "level", level, "evaluateInfo", text,
                    "evaluateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "orderId", orderId));
            order.put("orderState", "4");
            return StubServer.ok("评价成功");
        });
    }

    /** The GoodsResult of a B2C goods as seen by the user (collect flags, cart count, ship-to area). */
    private static Map<String, Object> info(Db db, Map<String, Object> g, String userId) {
        Map<String, Object> st = db.find("stores", "storeId", g.get("storeId"));
        Object storeId = g.get("storeId");
        int grade = (int) Db.dbl(st.get("sellerGradeNum"));

        // Ship-to area: the user's default address, else the store's own province.
        Object provinceId = null;
        Object cityId = null;
        for (Map<String, Object> a : db.where("addresses", a -> Db.eq(a.get("userId"), userId) && Db.eq(a.get("isDefault"), "1"))) {
            provinceId = a.get("provinceId");
            cityId = a.get("cityId");
        }
        if (provinceId == null) {
            provinceId = storeProvince(db, g);
            Object pid = provinceId;
            List<Map<String, Object>> cities = db.where("cities", c -> Db.eq(c.get("pid"), pid));
            cityId = cities.isEmpty() ? null : cities.get(0).get("id");
        }
        Map<String, Object> province = db.find("provinces", "id", provinceId);
        Map<String, Object> city = db.find("cities", "id", cityId);

        List<String> desc = new ArrayList<>();
        if (g.get("images") instanceof List) {
            for (Object img : (List<?>) g.get("images")) {
                desc.add(db.image(img));
            }
        }
        if (desc.isEmpty()) {
            desc.add(db.image(g.get("goodImage")));
        }

        List<Map<String, Object>> specs = new ArrayList<>();
        if (g.get("specs") instanceof List) {
            int i = 0;
            for (Object o : (List<?>) g.get("specs")) {
                Map<?, ?> spec = (Map<?, ?>) o;
                List<Map<String, Object>> values = new ArrayList<>();
                for (Object v : (List<?>) spec.get("values")) {
                    Map<?, ?> value = (Map<?, ?>) v;
                    values.add(Db.row("standardValueId", Db.text(value.get("specId")),
                            "standardValueName", Db.text(value.get("specValue"))));
                }
                specs.add(Db.row("standardId", g.get("goodId") + "-" + (++i),
                        "standardName", Db.text(spec.get("specName")), "goodVList", values));
            }
        }

        List<Map<String, Object>> like = db.where("goods", o -> !o.equals(g)
                && Db.eq(o.get("schoolId"), g.get("schoolId")) && Db.eq(o.get("typeId"), g.get("typeId")));
        like.sort(Comparator.comparingDouble(o -> -Db.dbl(o.get("salesVolume"))));
        List<Map<String, Object>> maybeLike = new ArrayList<>();
        for (Map<String, Object> o : like.subList(0, Math.min(6, like.size()))) {
            maybeLike.add(Db.row("goodId", o.get("goodId"), "goodName", o.get("goodName"),
                    "goodPrice", MallApi.price(o.get("goodPrice")), "goodImage", db.image(o.get("goodImage"))));
        }

        List<Map<String, Object>> comments = comments(db, g.get("goodId"));
        List<Map<String, Object>> latest = new ArrayList<>();
        for (Map<String, Object> c : comments.subList(0, Math.min(3, comments.size()))) {
            latest.add(commentBean(db, c));
        }

        return Db.row("goodName", g.get("goodName"), "goodPrice", MallApi.price(g.get("goodPrice")),
                "goodNum", Db.text(g.get("stock")),
                "b2cSellerShopId", storeId, "b2cSellerShopName", st.get("storeName"),
                "collectNum", String.valueOf(db.where("collectGoods", c -> Db.eq(c.get("goodId"), g.get("goodId"))).size()),
                "sellerGradeNum", String.valueOf(grade), "sellerGradeImg", db.image("grade" + grade + ".png"),
                "shopTreasureNum", String.valueOf(db.where("goods", o -> Db.eq(o.get("storeId"), storeId)).size()),
                "paymentPercent", Db.text(st.get("paymentPercent")), "shopLogo", db.image(st.get("storeImage")),
                "b2cTreasureDescribe", Db.text(g.get("description")),
                "goodDesc", desc, "goodGList", specs, "maybeLikeList", maybeLike,
                "goodsEvaluateList", latest, "evaluateNum", String.valueOf(comments.size()),
                "goodsUrl", db.image(g.get("descImage")),
                "provinceName", province == null ? "" : Db.text(province.get("name")),
                "cityName", city == null ? "" : Db.text(city.get("name")),
                "freightCost", freight(db, g, provinceId),
                "isCollected", MallApi.storeCollected(db, userId, storeId) ? "1" : "0",
                "isTreaCollected", MallApi.goodsCollected(db, userId, g.get("goodId")) ? "1" : "0",
                "shoppingCartNum", String.valueOf(cartCount(db, userId)));
    }

    /** A B2C goods by goodId, or an O2O goods by o2oTreasureId, or null. */
    private static Map<String, Object> anyGoods(Db db, String id) {
        Map<String, Object> g = db.find("goods", "goodId", id);
        return g != null ? g : db.find("o2oGoods", "o2oTreasureId", id);
    }

    /** The province of the school the goods' store (B2C or O2O) belongs to. */
    private static Object storeProvince(Db db, Map<String, Object> g) {
        Object schoolId = g.get("schoolId");
        if (schoolId == null) {
            Map<String, Object> shop = db.find("o2oShops", "storeId", g.get("storeId"));
            schoolId = shop == null ? null : shop.get("schoolId");
        }
        Map<String, Object> school = db.find("schools", "sChoolId", schoolId);
        return school == null ? null : school.get("provinceId");
    }

    /** Freight as the app shows it ("0.0" = free): the postage, plus REMOTE_EXTRA outside the store's province. */
    private static String freight(Db db, Map<String, Object> g, Object provinceId) {
        double postage = Db.dbl(g.get("postage"));
        if (postage > 0 && !Db.eq(storeProvince(db, g), provinceId)) {
            postage += REMOTE_EXTRA;
        }
        return String.valueOf(postage);
    }

    /** The number of rows in the user's B2C cart (table of the cart/order area). */
    private static int cartCount(Db db, String userId) {
        return db.where("cart", c -> Db.eq(c.get("userId"), userId)).size();
    }

    /** The user's order (table orders of the cart/order area) that holds the goods, or null. */
    private static Map<String, Object> order(Db db, String userId, String orderId, String goodId) {
        Map<String, Object> order = db.find("orders", "orderId", orderId);
        if (order == null || !Db.eq(order.get("userId"), userId) || !(order.get("goods") instanceof List)) {
            return null;
        }
        for (Object o : (List<?>) order.get("goods")) {
            if (Db.eq(((Map<?, ?>) o).get("goodId"), goodId)) {
                return order;
            }
        }
        return null;
    }

    /** The comments of a goods, newest first. */
    private static List<Map<String, Object>> comments(Db db, Object goodId) {
        List<Map<String, Object>> rows = db.where("comments", c -> Db.eq(c.get("goodId"), goodId));
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((Map<String, Object> c) -> Db.text(c.get("evaluateTime"))).reversed());
        return rows;
    }

    private static Map<String, Object> commentBean(Db db, Map<String, Object> c) {
        return Db.row("userName", c.get("userName"), "userImage", db.image(c.get("userImage")),
                "evaluateInfo", c.get("evaluateInfo"), "evaluateTime", c.get("evaluateTime"), "praise", Db.text(c.get("level")));
    }

    private static String count(List<Map<String, Object>> comments, String level) {
        int n = 0;
        for (Map<String, Object> c : comments) {
            if (Db.eq(c.get("level"), level)) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
