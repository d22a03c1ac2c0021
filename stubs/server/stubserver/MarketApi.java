/*
 * Part of the stand-in server (see StubServer): the second-hand Market endpoints (secondary/*).
 * Tables (seed/market.json): marketTypes {typeId, typeName, level 1..3, pid} and
 * marketPosts {postId, userId, schoolId, title, price, state (6..10), typeId (third level),
 * address, description, consignee, mobile, images, publishTime, browse}.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class MarketApi {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private MarketApi() {
    }

    static void install(StubServer s) {
        Db db = s.db;

        s.route("secondary/updateScene", req -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> t : db.where("marketTypes", t -> Db.eq(t.get("level"), 1))) {
                types.add(Db.row("smOneTypeId", Db.text(t.get("typeId"))));
            }
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Map<String, Object> p : search(db, req)) {
                if (goods.size() == 3) {
                    break;
                }
                goods.add(Db.row("smReleaseInfoId", p.get("postId"), "smReleaseInfoName", Db.text(p.get("title")),
                        "smReleaseInfoImage", firstImage(db, p), "smReleaseInfoPrice", Db.text(p.get("price")),
                        "smReleaseInfoAddress", Db.text(p.get("address"))));
            }
            return StubServer.ok("", Db.row("typeSearchList", types, "goodsSearchList", goods));
        });

        s.route("secondary/oneLevelSeach", req -> typeList(db, 1, null, "smOneTypeId", "smOneTypeName"));
        s.route("secondary/secondLevelSeach",
                req -> typeList(db, 2, req.str("levelId"), "smTwoTypeId", "smTwoTypeName"));
        s.route("secondary/threeLevelSeach",
                req -> typeList(db, 3, req.str("levelId"), "smThreeTypeId", "smThreeTypeName"));

        s.route("secondary/searchGoods", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : search(db, req)) {
                rows.add(item(db, p, ago(p.get("publishTime"))));
            }
            return StubServer.page(rows, req, 8);
        });

        s.route("secondary/goodsInfo", req -> {
            Map<String, Object> p = db.find("marketPosts", "postId", req.str("goodsId"));
            if (p == null) {
                return StubServer.fail("商品不存在");
            }
            p.put("browse", (long) Db.dbl(p.get("browse")) + 1);
            List<Map<String, Object>> images = new ArrayList<>();
            for (Object img : images(p)) {
                images.add(Db.row("smImage", db.image(img)));
            }
            Map<String, Object> seller = db.find("users", "userId", p.get("userId"));
            Map<String, Object> info = Db.row("title", Db.text(p.get("title")), "tradePrice", Db.text(p.get("price")),
                    "publishDate", Db.text(p.get("publishTime")).split(" ")[0], "visitCount", Db.text(p.get("browse")),
                    "state", Db.text(p.get("state")), "typeName", typePath(db, p.get("typeId")),
                    "trageAddress", Db.text(p.get("address")), "detailInfomation", Db.text(p.get("description")),
                    "consignee", Db.text(p.get("consignee")), "mobile", Db.text(p.get("mobile")),
                    "contactPersonQQ", seller == null ? "" : Db.text(seller.get("qqNum")));
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> o : newestFirst(db.where("marketPosts",
                    o -> Db.eq(o.get("userId"), p.get("userId")) && o != p))) {
                if (others.size() == 3) {
                    break;
                }
                others.add(Db.row("otherSmReleaseInfoId", o.get("postId"), "otherSmReleaseInfoTitle", Db.text(o.get("title")),
                        "otherSmReleaseInfoImage", firstImage(db, o), "otherSmReleaseInfoPrice", Db.text(o.get("price")),
                        "otherSmReleaseInfoAddress", Db.text(o.get("address"))));
            }
            List<Map<String, Object>> infoList = new ArrayList<>();
            infoList.add(info);
            return StubServer.ok("", Db.row("smImageInfoList", images, "goodInfoList", infoList,
                    "otherSmReleaseInfoList", others));
        });

        s.route("secondary/publishGoodInfo", req -> {
            Map<String, Object> u = db.find("users", "userId", req.str("userId"));
            if (u == null) {
                return StubServer.fail("请先登录");
            }
            if (db.find("marketTypes", "typeId", opt(req, "typeName")) == null) {
                return StubServer.fail("请选择商品类别");
            }
            List<Object> images = new ArrayList<>();
            addUploads(s, req, images);
            if (images.isEmpty()) {
                return StubServer.fail("请添加图片");
            }
            Map<String, Object> p = Db.row("postId", db.newId("m"), "userId", u.get("userId"),
                    "schoolId", Db.text(u.get("schoolId")), "typeId", opt(req, "typeName"), "state", "10",
                    "images", images, "publishTime", new SimpleDateFormat(TIME).format(new Date()), "browse", 0);
            edit(p, req);
            db.table("marketPosts").add(p);
            return StubServer.ok("发布成功");
        });

        s.route("secondary/updateGoodsInfo", req -> update(s, req, true));
        s.route("secondary/updateGoodsInfoNotUpload", req -> update(s, req, false));

        s.route("secondary/myPublishList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(db.where("marketPosts", p -> Db.eq(p.get("userId"), req.str("userId"))))) {
                rows.add(item(db, p, Db.text(p.get("publishTime")).split(" ")[0]));
            }
            Map<String, Object> page = StubServer.page(rows, req, 8);
            page.put("result", Db.row("smReleaseInfoList", page.get("result")));
            return page;
        });

        s.route("secondary/deletePublishGoods", req -> {
            Map<String, Object> p = db.find("marketPosts", "postId", req.str("goodsId"));
            if (p == null) {
                return StubServer.fail("商品不存在");
            }
            db.table("marketPosts").remove(p);
            return StubServer.ok("删除成功");
        });
    }

    /** An edit of the user's own post: deletions of `index` in order, then the uploads, then the fields. */
    private static Map<String, Object> update(StubServer s, StubServer.Req req, boolean upload) {
        Map<String, Object> p = s.db.find("marketPosts", "postId", req.str("goodId"));
        if (p == null || !Db.eq(p.get("userId"), req.str("userId"))) {
            return StubServer.fail("商品不存在");
        }
        String type = opt(req, "typeName");
        if (type != null && s.db.find("marketTypes", "typeId", type) == null) {
            return StubServer.fail("请选择商品类别");
        }
        List<Object> images = new ArrayList<>(images(p));
        if (opt(req, "index") != null) {
            for (String i : opt(req, "index").split("_")) {
                int at = (int) Db.dbl(i);
                if (at >= 0 && at < images.size()) {
                    images.remove(at);
                }
            }
        }
        if (upload) {
            addUploads(s, req, images);
        }
        if (images.isEmpty()) {
            return StubServer.fail("必须得有一张照片");
        }
        p.put("images", images);
        if (type != null) {
            p.put("typeId", type);
        }
        edit(p, req);
        return StubServer.ok("修改成功");
    }

    /** The text fields of a publish or an edit; a state label such as "8成新" keeps its number. */
    private static void edit(Map<String, Object> p, StubServer.Req req) {
        p.put("title", req.str("title"));
        p.put("price", req.str("tradePrice"));
        p.put("mobile", req.str("mobile"));
        p.put("consignee", req.str("consignee"));
        p.put("address", req.str("trageAddress"));
        p.put("description", req.str("goodInfo"));
        String state = req.str("state").replaceAll("^(\\d+).*", "$1");
        if (state.matches("\\d+")) {
            p.put("state", state);
        }
    }

    private static void addUploads(StubServer s, StubServer.Req req, List<Object> images) {
        List<StubServer.Part> parts = req.files.get("imageList");
        if (parts != null) {
            for (StubServer.Part part : parts) {
                if (part.data.length > 0) {
                    images.add(s.saveImage(part));
                }
            }
        }
    }

    /** Posts of the school matching the search params (keyword, type of any level, price, state), sorted. */
    private static List<Map<String, Object>> search(Db db, StubServer.Req req) {
        String school = req.str("schoolId");
        String keys = req.str("seaKeys").trim();
        String type = req.str("typeId");
        String[] price = req.str("price").split("_");
        double low = price.length == 2 ? bound(price[0], Double.NEGATIVE_INFINITY) : Double.NEGATIVE_INFINITY;
        double high = price.length == 2 ? bound(price[1], Double.POSITIVE_INFINITY) : Double.POSITIVE_INFINITY;
        int state = (int) Db.dbl(req.str("state"));
        List<Map<String, Object>> rows = db.where("marketPosts", p -> {
            double money = Db.dbl(p.get("price"));
            int st = (int) Db.dbl(p.get("state"));
            return (school.isEmpty() || Db.eq(p.get("schoolId"), school))
                    && (keys.isEmpty() || Db.text(p.get("title")).contains(keys)
                            || Db.text(p.get("description")).contains(keys))
                    && (type.isEmpty() || inType(db, p.get("typeId"), type))
                    && money > low && money < high
                    && (state == 0 || (state == 7 ? st <= 7 : st == state));
        });
        Comparator<Map<String, Object>> order = req.str("sortBase").equals("price")
                ? Comparator.comparingDouble(p -> Db.dbl(p.get("price")))
                : Comparator.comparing(p -> Db.text(p.get("publishTime")));
        rows.sort(req.str("lift").equals("asc") ? order : order.reversed());
        return rows;
    }

    private static double bound(String v, double open) {
        return v.equals("null") || v.isEmpty() ? open : Db.dbl(v);
    }

    /** Whether the type or one of its parents is the wanted type. */
    private static boolean inType(Db db, Object typeId, String wanted) {
        Map<String, Object> t = db.find("marketTypes", "typeId", typeId);
        for (int i = 0; t != null && i < 3; i++) {
            if (Db.eq(t.get("typeId"), wanted)) {
                return true;
            }
            t = db.find("marketTypes", "typeId", t.get("pid"));
        }
        return false;
    }

    /** "一级》二级》三级" for a third-level type. */
    private static String typePath(Db db, Object typeId) {
        String path = "";
        Map<String, Object> t = db.find("marketTypes", "typeId", typeId);
        for (int i = 0; t != null && i < 3; i++) {
            path = Db.text(t.get("typeName")) + (path.isEmpty() ? "" : "》" + path);
            t = db.find("marketTypes", "typeId", t.get("pid"));
        }
        return path;
    }

    private static Map<String, Object> typeList(Db db, int level, String pid, String idKey, String nameKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : db.where("marketTypes",
                t -> Db.eq(t.get("level"), level) && (pid == null || Db.eq(t.get("pid"), pid)))) {
            out.add(Db.row(idKey, Db.text(t.get("typeId")), nameKey, Db.text(t.get("typeName"))));
        }
        return StubServer.ok("", Db.row("searchList", out));
    }

    private static Map<String, Object> item(Db db, Map<String, Object> p, String time) {
        return Db.row("smReleaseInfoId", p.get("postId"), "smReleaseInfoTitle", Db.text(p.get("title")),
                "smReleaseInfoImage", firstImage(db, p), "smReleaseInfoPrice", Db.text(p.get("price")),
                "smReleaseInfoAddress", Db.text(p.get("address")), "time", time, "browse", Db.text(p.get("browse")),
                "riCondition", Db.text(p.get("state")) + "成新");
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> p) -> Db.text(p.get("publishTime"))).reversed());
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> images(Map<String, Object> p) {
        Object v = p.get("images");
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    private static String firstImage(Db db, Map<String, Object> p) {
        List<Object> images = images(p);
        return db.image(images.isEmpty() ? null : images.get(0));
    }

    /** A param that was sent with a value (the app may send null as nothing, "" or "null"). */
    private static String opt(StubServer.Req req, String name) {
        String v = req.str(name).trim();
        return v.isEmpty() || v.equals("null") ? null : v;
    }

    /** The publish time as the market list shows it: minutes, hours or days ago, else the date. */
    private static String ago(Object publishTime) {
        String text = Db.text(publishTime);
        try {
            long minutes = (System.currentTimeMillis() - new SimpleDateFormat(TIME).parse(text).getTime()) / 60000;
            if (minutes < 60) {
                return Math.max(minutes, 1) + "分钟前";
            }
            if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            }
            if (minutes < 30 * 24 * 60) {
                return minutes / (24 * 60) + "天前";
            }
        } catch (java.text.ParseException e) {
            // shown as stored
        }
        return text.split(" ")[0];
    }
}
