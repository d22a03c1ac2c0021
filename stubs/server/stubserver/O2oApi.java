/*
 * Part of the stand-in server (see StubServer): the O2O campus-market endpoints
 * (onlineOffice/*): categories, shops and goods per school, the O2O cart and orders.
 *
 * Tables it owns (seed/o2o.json):
 *   o2oTypes     {typeId, typeName}
 *   o2oShops     {storeId "os…", shopName, shopImage, schoolId}
 *   o2oGoods     {o2oTreasureId "t…", o2oTreasureName, o2oTreasurePrice, o2oTreasureImage, storeId, typeId,
 *                 stock, salesVolume, description, postage (optional: GoodsApi's freight)}
 *   o2oPurchases {o2oTreasureId, orderId, buyer, goodPrice, goodNum, successTime} (purchase history)
 *   o2oCart      {id "oc…", userId, goodId, buyNum}
 *   o2oOrders    {o2oTreasureOrderId "oo…", userId, storeId, shopName, orderState (shown text: 等待买家付款,
 *                 等待发货, 已发货, 交易成功, 订单已经关闭), payType, submitTime, totalPrice, shippingAddressId,
 *                 consignee, mobilePhone, telephone, postcode, shippingAddress, shippingAddressDetail,
 *                 goods:[{o2oTreasureId, o2oTreasureName, o2oTreasurePrice, o2oTreasureImage, buyNum}]}
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class O2oApi {

    private static final String UNPAID = "等待买家付款";

    private O2oApi() {
    }

    static void install(StubServer s) {
        final Db db = s.db;
        s.route("onlineOffice/updateScene", req -> StubServer.ok("", Db.row("typeSearchList", db.table("o2oTypes"))));
        s.route("onlineOffice/storeModel", req -> storeModel(db, req));
        s.route("onlineOffice/searchGoods", req -> searchGoods(db, req));
        s.route("onlineOffice/storeFontPage", req -> storeFontPage(db, req));
        s.route("onlineOffice/storeGoods", req -> storeGoods(db, req));
        s.route("onlineOffice/goodsInfo", req -> goodsInfo(db, req));
        s.route("onlineOffice/addShoppingCart", req -> addCart(db, req));
        s.route("onlineOffice/loadShoppingCart", req -> loadCart(db, req));
        s.route("onlineOffice/editShoppingCart",
                req -> OrderApi.editCart(db, req, "o2oCart", "id", "o2oGoods", "o2oTreasureId"));
        s.route("onlineOffice/deleteShoppingCart", req -> OrderApi.deleteCart(db, req, "o2oCart", "id"));
        s.route("onlineOffice/affirm", req -> affirm(db, req));
        s.route("onlineOffice/affirmShoppingCartOrder", req -> placeOrders(db, req));
        s.route("onlineOffice/orderList", req -> orderList(db, req));
        s.route("onlineOffice/orderDetail", req -> orderDetail(db, req));
        s.route("onlineOffice/cancelOrder", req -> cancelOrder(db, req));
    }

    // ---- shops and goods ----

    /** module "1": the school's goods (of typeId when sent); "2": the school's shops. */
    private static Object storeModel(Db db, StubServer.Req req) {
        final String schoolId = req.str("schoolId");
        if ("2".equals(req.str("module"))) {
            List<Map<String, Object>> shops = new ArrayList<>();
            for (Map<String, Object> shop : db.where("o2oShops", r -> Db.eq(r.get("schoolId"), schoolId))) {
                List<Map<String, Object>> goods = shopGoods(db, shop.get("storeId"));
                int sales = 0;
                List<Map<String, Object>> firstThree = new ArrayList<>();
                for (Map<String, Object> g : goods) {
                    sales += OrderApi.count(g.get("salesVolume"));
                    if (firstThree.size() < 3) {
                        firstThree.add(summary(db, g));
                    }
                }
                shops.add(Db.row("b2cSellerShopId", shop.get("storeId"), "b2cSellerShopImage",
                        db.image(shop.get("shopImage")), "shopName", shop.get("shopName"),
                        "shopTreasureNum", String.valueOf(goods.size()), "saleNum", sales, "o2oTreasureList", firstThree));
            }
            return wrap(StubServer.page(shops, req, 8), "shopSearchList");
        }
        final String typeId = req.str("typeId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : schoolGoods(db, schoolId)) {
            if (typeId.isEmpty() || Db.eq(g.get("typeId"), typeId)) {
                out.add(summary(db, g));
            }
        }
        return wrap(StubServer.page(out, req, 8), "goodsSearchList");
    }

    private static Object searchGoods(Db db, StubServer.Req req) {
        String key = req.str("seaKeys").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : schoolGoods(db, req.str("schoolId"))) {
            if (Db.text(g.get("o2oTreasureName")).contains(key)) {
                out.add(summary(db, g));
            }
        }
        return StubServer.page(out, req, 10);
    }

    private static Object storeFontPage(Db db, StubServer.Req req) {
        Map<String, Object> shop = db.find("o2oShops", "storeId", req.str("storeId"));
        if (shop == null) {
            return StubServer.fail("店铺不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        int sales = 0;
        for (Map<String, Object> g : shopGoods(db, shop.get("storeId"))) {
            out.add(summary(db, g));
            sales += OrderApi.count(g.get("salesVolume"));
        }
        Map<String, Object> m = StubServer.page(out, req, 10);
        m.put("result", Db.row("shopName", shop.get("shopName"), "b2cSellerShopId", shop.get("storeId"),
                "b2cSellerShopImage", db.image(shop.get("shopImage")), "saleNum", sales, "o2oTreasureList", m.get("result")));
        return m;
    }

    private static Object storeGoods(Db db, StubServer.Req req) {
        Map<String, Object> shop = db.find("o2oShops", "storeId", req.str("storeId"));
        if (shop == null) {
            return StubServer.fail("店铺不存在");
        }
        String key = req.str("seaKeys").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> g : shopGoods(db, shop.get("storeId"))) {
            if (Db.text(g.get("o2oTreasureName")).contains(key)) {
                out.add(summary(db, g));
            }
        }
        return StubServer.page(out, req, 8);
    }

    private static Object goodsInfo(Db db, StubServer.Req req) {
        final Map<String, Object> g = db.find("o2oGoods", "o2oTreasureId", req.str("goodId"));
        if (g == null) {
            return StubServer.fail("商品不存在");
        }
        Map<String, Object> shop = db.find("o2oShops", "storeId", g.get("storeId"));
        // purchase history, newest first, at most pageSize rows
        List<Map<String, Object>> bought = db.where("o2oPurchases",
                r -> Db.eq(r.get("o2oTreasureId"), g.get("o2oTreasureId")));
        Collections.reverse(bought);
        List<Map<String, Object>> history = new ArrayList<>();
        for (Map<String, Object> p : bought.subList(0, Math.min(bought.size(), req.num("pageSize", 15)))) {
            history.add(Db.row("buyer", p.get("buyer"), "goodPrice", p.get("goodPrice"),
                    "goodNum", Db.text(p.get("goodNum")), "successTime", p.get("successTime")));
        }
        String image = db.image(g.get("o2oTreasureImage"));
        // the description page, as a data: URL the WebView shows
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + Db.text(g.get("description"))
                + "</p><img src=\"" + image + "\" width=\"100%\"></body></html>";
        return StubServer.ok("", Db.row("goodId", g.get("o2oTreasureId"), "goodName", g.get("o2oTreasureName"),
                "goodPrice", OrderApi.money(Db.dbl(g.get("o2oTreasurePrice"))), "goodNum", Db.text(g.get("stock")),
                "salesVolume", Db.text(g.get("salesVolume")), "goodImage", image,
                "shopLogo", db.image(shop.get("shopImage")), "b2cSellerShopName", shop.get("shopName"),
                "b2cSellerShopId", shop.get("storeId"),
                "goodsUrl", "data:text/html;charset=utf-8;base64,"
                        + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)),
                "treasureList", history));
    }

    // ---- cart ----

    private static Object addCart(Db db, StubServer.Req req) {
        final String userId = req.str("userId");
        if (db.find("users", "userId", userId) == null) {
            return StubServer.fail("请先登录");
        }
        final Map<String, Object> g = db.find("o2oGoods", "o2oTreasureId", req.str("goodId"));
        if (g == null) {
            return StubServer.fail("商品不存在");
        }
        int num = req.num("num", 0);
        if (num < 1) {
            return StubServer.fail("最少购买一件");
        }
        List<Map<String, Object>> rows = db.where("o2oCart",
                r -> Db.eq(r.get("userId"), userId) && Db.eq(r.get("goodId"), g.get("o2oTreasureId")));
        int total = num + (rows.isEmpty() ? 0 : OrderApi.count(rows.get(0).get("buyNum")));
        if (total > OrderApi.count(g.get("stock"))) {
            return StubServer.fail("库存不足");
        }
        if (rows.isEmpty()) {
            db.table("o2oCart").add(Db.row("id", db.newId("oc"), "userId", userId,
                    "goodId", Db.text(g.get("o2oTreasureId")), "buyNum", total));
        } else {
            rows.get(0).put("buyNum", total);
        }
        return StubServer.ok("加入购物车成功");
    }

    private static Object loadCart(Db db, StubServer.Req req) {
        final String userId = req.str("userId");
        List<Map<String, Object>> shopList = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e
                : byShop(db, db.where("o2oCart", r -> Db.eq(r.get("userId"), userId))).entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> g = db.find("o2oGoods", "o2oTreasureId", row.get("goodId"));
                items.add(Db.row("id", row.get("id"), "o2oTreasureId", g.get("o2oTreasureId"),
                        "o2oTreasureName", g.get("o2oTreasureName"), "o2oTreasureImage", db.image(g.get("o2oTreasureImage")),
                        "o2oTreasurePrice", OrderApi.money(Db.dbl(g.get("o2oTreasurePrice"))),
                        "buyNum", Db.text(row.get("buyNum")), "repertory", Db.text(g.get("stock"))));
            }
            shopList.add(Db.row("o2oShopId", e.getKey(), "o2oShopName", shopName(db, e.getKey()),
                    "o2oTreasureList", items));
        }
        return StubServer.ok("", Db.row("shopList", shopList));
    }

    /** The checkout, answered with the B2C checkout's keys (GotOrder); b2cShoppingCartId is the O2O row id. */
    private static Object affirm(Db db, StubServer.Req req) {
        String userId = req.str("userId");
        List<Map<String, Object>> rows = OrderApi.cartRows(db, "o2oCart", "id", userId, req.str("shoppingCartId"));
        if (rows.isEmpty()) {
            return StubServer.fail("购物车商品不存在");
        }
        List<Map<String, Object>> shopList = new ArrayList<>();
        double all = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : byShop(db, rows).entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            double sum = 0;
            int num = 0;
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> g = db.find("o2oGoods", "o2oTreasureId", row.get("goodId"));
                int n = OrderApi.count(row.get("buyNum"));
                items.add(Db.row("b2cShoppingCartId", row.get("id"), "goodId", g.get("o2oTreasureId"),
                        "goodInfo", g.get("o2oTreasureName"), "goodPrice", OrderApi.money(Db.dbl(g.get("o2oTreasurePrice"))),
                        "buyNum", n, "goodImage", db.image(g.get("o2oTreasureImage")),
                        "standardList", new ArrayList<Object>()));
                sum += Db.dbl(g.get("o2oTreasurePrice")) * n;
                num += n;
            }
            shopList.add(Db.row("b2cShopId", e.getKey(), "b2cShopName", shopName(db, e.getKey()),
                    "orderMoney", OrderApi.money(sum), "totalGoodNum", String.valueOf(num), "treasureList", items));
            all += sum;
        }
        return StubServer.ok("", OrderApi.affirmResult(OrderApi.defaultAddress(db, userId), shopList, all));
    }

    /** One order per shop from the chosen cart rows, which leave the cart; the buys join the purchase history. */
    private static Object placeOrders(Db db, StubServer.Req req) {
        String userId = req.str("userId");
        Map<String, Object> addr = OrderApi.address(db, userId, req.str("shippingAddressId"));
        if (addr == null) {
            return StubServer.fail("请选择收货地址");
        }
        List<Map<String, Object>> rows = OrderApi.cartRows(db, "o2oCart", "id", userId, req.str("shoppingCart"));
        if (rows.isEmpty()) {
            return StubServer.fail("购物车商品不存在");
        }
        for (Map<String, Object> row : rows) {
            Map<String, Object> g = db.find("o2oGoods", "o2oTreasureId", row.get("goodId"));
            if (OrderApi.count(row.get("buyNum")) > OrderApi.count(g.get("stock"))) {
                return StubServer.fail(g.get("o2oTreasureName") + " 库存不足");
            }
        }
        Map<String, Object> user = db.find("users", "userId", userId);
        String name = Db.text(user.get("nickName")).isEmpty() ? Db.text(user.get("userName"))
                : Db.text(user.get("nickName"));
        String buyer = name.isEmpty() ? "**" : name.substring(0, 1) + "**";
        String time = OrderApi.now();
        for (Map.Entry<String, List<Map<String, Object>>> e : byShop(db, rows).entrySet()) {
            String orderId = db.newId("oo");
            List<Map<String, Object>> goods = new ArrayList<>();
            double sum = 0;
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> g = db.find("o2oGoods", "o2oTreasureId", row.get("goodId"));
                int n = OrderApi.count(row.get("buyNum"));
                String price = OrderApi.money(Db.dbl(g.get("o2oTreasurePrice")));
                goods.add(Db.row("o2oTreasureId", g.get("o2oTreasureId"), "o2oTreasureName", g.get("o2oTreasureName"),
                        "o2oTreasurePrice", price, "o2oTreasureImage", g.get("o2oTreasureImage"), "buyNum", n));
                sum += Db.dbl(g.get("o2oTreasurePrice")) * n;
                g.put("stock", OrderApi.count(g.get("stock")) - n);
                g.put("salesVolume", OrderApi.count(g.get("salesVolume")) + n);
                db.table("o2oPurchases").add(Db.row("o2oTreasureId", g.get("o2oTreasureId"), "orderId", orderId,
                        "buyer", buyer, "goodPrice", price, "goodNum", n, "successTime", time));
            }
            Map<String, Object> order = Db.row("o2oTreasureOrderId", orderId, "userId", userId, "storeId", e.getKey(),
                    "shopName", shopName(db, e.getKey()), "orderState", UNPAID, "payType", req.str("payId"),
                    "submitTime", time, "totalPrice", OrderApi.money(sum), "goods", goods);
            OrderApi.copyAddress(addr, order);
            db.table("o2oOrders").add(order);
        }
        db.table("o2oCart").removeAll(rows);
        return StubServer.ok("提交订单成功");
    }

    // ---- orders ----

    private static Object orderList(Db db, StubServer.Req req) {
        final String userId = req.str("userId");
        List<Map<String, Object>> rows = db.where("o2oOrders", r -> Db.eq(r.get("userId"), userId));
        Collections.reverse(rows);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : rows) {
            List<Map<String, Object>> goods = new ArrayList<>();
            int num = 0;
            for (Map<String, Object> g : OrderApi.list(o.get("goods"))) {
                goods.add(Db.row("goodId", g.get("o2oTreasureId"), "goodName", g.get("o2oTreasureName"),
                        "goodPrice", g.get("o2oTreasurePrice"), "goodImage", db.image(g.get("o2oTreasureImage")),
                        "buyNum", Db.text(g.get("buyNum"))));
                num += OrderApi.count(g.get("buyNum"));
            }
            out.add(Db.row("o2oTreasureOrderId", o.get("o2oTreasureOrderId"), "orderNum", o.get("o2oTreasureOrderId"),
                    "storeId", o.get("storeId"), "storeName", o.get("shopName"), "orderState", o.get("orderState"),
                    "totalGoodNum", num, "totalPrice", o.get("totalPrice"), "treasureList", goods));
        }
        return StubServer.page(out, req, 10);
    }

    private static Object orderDetail(Db db, StubServer.Req req) {
        Map<String, Object> o = db.find("o2oOrders", "o2oTreasureOrderId", req.str("orderId"));
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> g : OrderApi.list(o.get("goods"))) {
            goods.add(Db.row("o2oTreasureId", g.get("o2oTreasureId"), "o2oTreasureName", g.get("o2oTreasureName"),
                    "o2oTreasureImage", db.image(g.get("o2oTreasureImage")), "price", g.get("o2oTreasurePrice"),
                    "buyNum", Db.text(g.get("buyNum"))));
        }
        return StubServer.ok("", Db.row("orderNum", o.get("o2oTreasureOrderId"), "postcode", o.get("postcode"),
                "consignee", o.get("consignee"), "shopName", o.get("shopName"), "submitTime", o.get("submitTime"),
                "saleState", o.get("orderState"), "shippingAddress", o.get("shippingAddress"),
                "shippingAddressDetail", o.get("shippingAddressDetail"), "telephone", o.get("mobilePhone"),
                "totalPrice", o.get("totalPrice"), "treasureList", goods));
    }

    /** Only the buyer's own unpaid order can be cancelled; it closes, its goods go back to stock and its buys leave the history. */
    private static Object cancelOrder(Db db, StubServer.Req req) {
        final Map<String, Object> o = db.find("o2oOrders", "o2oTreasureOrderId", req.str("orderId"));
        if (o == null || !Db.eq(o.get("userId"), req.str("userId")) || !UNPAID.equals(o.get("orderState"))) {
            return StubServer.fail("该订单不能取消");
        }
        o.put("orderState", "订单已经关闭");
        for (Map<String, Object> g : OrderApi.list(o.get("goods"))) {
            Map<String, Object> goods = db.find("o2oGoods", "o2oTreasureId", g.get("o2oTreasureId"));
            int n = OrderApi.count(g.get("buyNum"));
            goods.put("stock", OrderApi.count(goods.get("stock")) + n);
            goods.put("salesVolume", OrderApi.count(goods.get("salesVolume")) - n);
        }
        db.table("o2oPurchases").removeIf(p -> Db.eq(p.get("orderId"), o.get("o2oTreasureOrderId")));
        return StubServer.ok("取消订单成功");
    }

    // ---- helpers ----

    /** The four o2oTreasure* keys every goods list shows. */
    private static Map<String, Object> summary(Db db, Map<String, Object> g) {
        return Db.row("o2oTreasureId", g.get("o2oTreasureId"), "o2oTreasureName", g.get("o2oTreasureName"),
                "o2oTreasurePrice", OrderApi.money(Db.dbl(g.get("o2oTreasurePrice"))),
                "o2oTreasureImage", db.image(g.get("o2oTreasureImage")));
    }

    /** A page whose rows go under result.<key>, as the O2O main screen reads them. */
    private static Map<String, Object> wrap(Map<String, Object> page, String key) {
        page.put("result", Db.row(key, page.get("result")));
        return page;
    }

    private static List<Map<String, Object>> shopGoods(Db db, final Object shopId) {
        return db.where("o2oGoods", r -> Db.eq(r.get("storeId"), shopId));
    }

    private static List<Map<String, Object>> schoolGoods(Db db, final String schoolId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> shop : db.where("o2oShops", r -> Db.eq(r.get("schoolId"), schoolId))) {
            out.addAll(shopGoods(db, shop.get("storeId")));
        }
        return out;
    }

    private static String shopName(Db db, String shopId) {
        Map<String, Object> shop = db.find("o2oShops", "storeId", shopId);
        return shop == null ? "" : Db.text(shop.get("shopName"));
    }

    /** Cart rows grouped by their goods' shop, in order of appearance. */
    private static Map<String, List<Map<String, Object>>> byShop(Db db, List<Map<String, Object>> rows) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String shopId = Db.text(db.find("o2oGoods", "o2oTreasureId", row.get("goodId")).get("storeId"));
            out.computeIfAbsent(shopId, k -> new ArrayList<>()).add(row);
        }
        return out;
    }
}
