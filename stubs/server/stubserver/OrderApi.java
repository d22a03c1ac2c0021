/*
 * Part of the stand-in server (see StubServer): the B2C cart and order endpoints
 * (shopping/*, homepage/orderList, orderDetail, cancelOrder), and the helpers the
 * O2O cart and orders share with them.
 *
 * Tables it owns (seed/order.json):
 *   cart   {b2cShoppingCartId "c…", userId, goodId, buyNum, specs:[{specId, specName, specValue}]}
 *   orders {orderId "o…", userId, storeId, storeName, orderState ("0" 待付款, "1" 待发货, "2" 已发货,
 *           "3" 交易成功, "4" 买家已评, "5" 双方已评, "6" 交易关闭, "7" 退款中), payType, submitTime,
 *           succeedTime, charges, totalPrice, orderWaybill, identifying, shippingAddressId, consignee,
 *           mobilePhone, telephone, postcode, shippingAddress, shippingAddressDetail,
 *           goods:[{goodId, goodName, goodPrice, goodImage, goodNum, specs:[{standardName, standardValue}]}]}
 * It reads goods and stores (mall), users and addresses (account).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OrderApi {

    /** The detail screen's text for each orderState code "0".."7". */
    private static final String[] SALE_STATES = {"等待买家付款", "等待卖家发货", "已发货", "交易成功",
            "买家已评", "双方已评", "订单已经关闭", "退款中"};

    private OrderApi() {
    }

    static void install(StubServer s) {
        final Db db = s.db;
        s.route("shopping/addShoppingCart", req -> addCart(db, req));
        s.route("shopping/loadShoppingCart", req -> loadCart(db, req));
        s.route("shopping/editShoppingCart", req -> editCart(db, req, "cart", "b2cShoppingCartId", "goods", "goodId"));
        s.route("shopping/deleteShoppingCart", req -> deleteCart(db, req, "cart", "b2cShoppingCartId"));
        s.route("shopping/affirm", req -> affirm(db, req));
        s.route("shopping/affirmShoppingCartOrder", req -> placeOrders(db, req));
        s.route("homepage/orderList", req -> orderList(db, req));
        s.route("homepage/orderDetail", req -> orderDetail(db, req));
        s.route("homepage/cancelOrder", req -> cancelOrder(db, req));
    }

    // ---- B2C cart ----

    private static Object addCart(Db db, StubServer.Req req) {
        final String userId = req.str("userId");
        if (db.find("users", "userId", userId) == null) {
            return StubServer.fail("请先登录");
        }
        final Map<String, Object> good = db.find("goods", "goodId", req.str("goodId"));
        if (good == null) {
            return StubServer.fail("商品不存在");
        }
        int num = req.num("num", 0);
        if (num < 1) {
            return StubServer.fail("最少购买一件");
        }
        // standValue is "id_id_": the chosen value of each spec group of this goods
        Set<String> chosen = new HashSet<>(Arrays.asList(req.str("standValue").split("_")));
        chosen.remove("");
        List<Map<String, Object>> specs = new ArrayList<>();
        for (Map<String, Object> group : list(good.get("specs"))) {
            for (Map<String, Object> value : list(group.get("values"))) {
                if (chosen.contains(Db.text(value.get("specId")))) {
                    specs.add(Db.row("specId", Db.text(value.get("specId")), "specName", group.get("specName"),
                            "specValue", value.get("specValue")));
                    break;
                }
            }
        }
        if (specs.size() != chosen.size()) {
            return StubServer.fail("商品规格不存在");
        }
        // the same goods with the same specs stays one cart row
        Map<String, Object> row = null;
        for (Map<String, Object> r : db.where("cart",
                r -> Db.eq(r.get("userId"), userId) && Db.eq(r.get("goodId"), good.get("goodId")))) {
            if (specKey(list(r.get("specs"))).equals(specKey(specs))) {
                row = r;
            }
        }
        int total = num + (row == null ? 0 : count(row.get("buyNum")));
        if (total > count(good.get("stock"))) {
            return StubServer.fail("库存不足");
        }
        if (row == null) {
            db.table("cart").add(Db.row("b2cShoppingCartId", db.newId("c"), "userId", userId,
                    "goodId", Db.text(good.get("goodId")), "buyNum", total, "specs", specs));
        } else {
            row.put("buyNum", total);
        }
        return StubServer.ok("加入购物车成功");
    }

    private static Object loadCart(Db db, StubServer.Req req) {
        final String userId = req.str("userId");
        Map<String, Map<String, Object>> stores = new LinkedHashMap<>();
        Set<String> inCart = new HashSet<>();
        for (Map<String, Object> row : db.where("cart", r -> Db.eq(r.get("userId"), userId))) {
            Map<String, Object> good = db.find("goods", "goodId", row.get("goodId"));
            inCart.add(Db.text(good.get("goodId")));
            String storeId = Db.text(good.get("storeId"));
            if (!stores.containsKey(storeId)) {
                stores.put(storeId, Db.row("storeId", storeId, "storeName", storeName(db, storeId),
                        "treasureList", new ArrayList<Map<String, Object>>()));
            }
            List<Map<String, Object>> standards = new ArrayList<>();
            for (Map<String, Object> spec : list(row.get("specs"))) {
                standards.add(Db.row("b2cShoppingCartStandardName", spec.get("specName"),
                        "b2cShoppingCartStandardValue", spec.get("specValue")));
            }
            list(stores.get(storeId).get("treasureList")).add(Db.row(
                    "b2cShoppingCartId", row.get("b2cShoppingCartId"), "goodId", good.get("goodId"),
                    "goodName", good.get("goodName"), "goodInfo", good.get("goodName"),
                    "goodPrice", money(Db.dbl(good.get("goodPrice"))), "goodImage", db.image(good.get("goodImage")),
                    "goodNum", count(good.get("stock")), "buyNum", count(row.get("buyNum")),
                    "standardList", standards));
        }
        List<Object> result = new ArrayList<Object>(stores.values());
        // the last element carries only the recommendations: best sellers not in the cart
        List<Map<String, Object>> goods = new ArrayList<>(db.table("goods"));
        goods.sort((a, b) -> Double.compare(Db.dbl(b.get("salesVolume")), Db.dbl(a.get("salesVolume"))));
        List<Map<String, Object>> like = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            if (like.size() < 6 && !inCart.contains(Db.text(g.get("goodId")))) {
                like.add(Db.row("goodId", g.get("goodId"), "goodName", g.get("goodName"),
                        "goodPrice", money(Db.dbl(g.get("goodPrice"))), "goodImage", db.image(g.get("goodImage"))));
            }
        }
        result.add(Db.row("maybeLikeList", like));
        return StubServer.ok("", result);
    }

    private static Object affirm(Db db, StubServer.Req req) {
        String userId = req.str("userId");
        List<Map<String, Object>> rows = cartRows(db, "cart", "b2cShoppingCartId", userId, req.str("shoppingCartId"));
        if (rows.isEmpty()) {
            return StubServer.fail("购物车商品不存在");
        }
        List<Map<String, Object>> shopList = new ArrayList<>();
        double all = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : byStore(db, rows).entrySet()) {
            List<Map<String, Object>> items = new ArrayList<>();
            double sum = 0;
            double postage = 0;
            int num = 0;
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> good = db.find("goods", "goodId", row.get("goodId"));
                int n = count(row.get("buyNum"));
                List<Map<String, Object>> standards = new ArrayList<>();
                for (Map<String, Object> spec : list(row.get("specs"))) {
                    standards.add(Db.row("b2cShoppingCartStandardName", spec.get("specName"),
                            "b2cShoppingCartStandardValue", spec.get("specValue")));
                }
                items.add(Db.row("b2cShoppingCartId", row.get("b2cShoppingCartId"), "goodId", good.get("goodId"),
                        "goodInfo", good.get("goodName"), "goodPrice", money(Db.dbl(good.get("goodPrice"))),
                        "buyNum", n, "goodImage", db.image(good.get("goodImage")), "standardList", standards));
                sum += Db.dbl(good.get("goodPrice")) * n;
                postage = Math.max(postage, Db.dbl(good.get("postage")));
                num += n;
            }
            shopList.add(Db.row("b2cShopId", e.getKey(), "b2cShopName", storeName(db, e.getKey()),
                    "orderMoney", money(sum + postage), "totalGoodNum", String.valueOf(num), "treasureList", items));
            all += sum + postage;
        }
        return StubServer.ok("", affirmResult(defaultAddress(db, userId), shopList, all));
    }

    /** One order per store from the chosen cart rows, which leave the cart. */
    private static Object placeOrders(Db db, StubServer.Req req) {
        String userId = req.str("userId");
        Map<String, Object> addr = address(db, userId, req.str("shippingAddressId"));
        if (addr == null) {
            return StubServer.fail("请选择收货地址");
        }
        List<Map<String, Object>> rows = cartRows(db, "cart", "b2cShoppingCartId", userId, req.str("shoppingCart"));
        if (rows.isEmpty()) {
            return StubServer.fail("购物车商品不存在");
        }
        for (Map<String, Object> row : rows) {
            Map<String, Object> good = db.find("goods", "goodId", row.get("goodId"));
            if (count(row.get("buyNum")) > count(good.get("stock"))) {
                return StubServer.fail(good.get("goodName") + " 库存不足");
            }
        }
        for (Map.Entry<String, List<Map<String, Object>>> e : byStore(db, rows).entrySet()) {
            List<Map<String, Object>> goods = new ArrayList<>();
            double sum = 0;
            double postage = 0;
            for (Map<String, Object> row : e.getValue()) {
                Map<String, Object> good = db.find("goods", "goodId", row.get("goodId"));
                int n = count(row.get("buyNum"));
                List<Map<String, Object>> specs = new ArrayList<>();
                for (Map<String, Object> spec : list(row.get("specs"))) {
                    specs.add(Db.row("standardName", spec.get("specName"), "standardValue", spec.get("specValue")));
                }
                goods.add(Db.row("goodId", good.get("goodId"), "goodName", good.get("goodName"),
                        "goodPrice", money(Db.dbl(good.get("goodPrice"))), "goodImage", good.get("goodImage"),
                        "goodNum", n, "specs", specs));
                sum += Db.dbl(good.get("goodPrice")) * n;
                postage = Math.max(postage, Db.dbl(good.get("postage")));
                good.put("stock", count(good.get("stock")) - n);
                good.put("salesVolume", count(good.get("salesVolume")) + n);
            }
            Map<String, Object> order = Db.row("orderId", db.newId("o"), "userId", userId, "storeId", e.getKey(),
                    "storeName", storeName(db, e.getKey()), "orderState", "0", "payType", req.str("payId"),
                    "submitTime", now(), "succeedTime", "", "charges", money(postage), "totalPrice", money(sum + postage),
                    "orderWaybill", "", "identifying", "", "goods", goods);
            copyAddress(addr, order);
            db.table("orders").add(order);
        }
        db.table("cart").removeAll(rows);
        return StubServer.ok("提交订单成功");
    }

    // ---- B2C orders ----

    private static Object orderList(Db db, StubServer.Req req) {
        final String userId = req.str("userId");
        final String state = req.str("orderState");
        List<Map<String, Object>> rows = db.where("orders",
                r -> Db.eq(r.get("userId"), userId) && ("8".equals(state) || Db.eq(r.get("orderState"), state)));
        Collections.reverse(rows);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : rows) {
            List<Map<String, Object>> goods = new ArrayList<>();
            int num = 0;
            for (Map<String, Object> g : list(o.get("goods"))) {
                goods.add(Db.row("goodId", g.get("goodId"), "goodInfo", g.get("goodName"),
                        "goodPrice", g.get("goodPrice"), "goodImage", db.image(g.get("goodImage"))));
                num += count(g.get("goodNum"));
            }
            out.add(Db.row("orderId", o.get("orderId"), "orderState", Db.text(o.get("orderState")),
                    "storeId", o.get("storeId"), "storeName", o.get("storeName"), "totalGoodNum", String.valueOf(num),
                    "totalGoodPrice", o.get("totalPrice"), "orderWaybill", o.get("orderWaybill"),
                    "identifying", o.get("identifying"), "goodList", goods));
        }
        return StubServer.page(out, req, 12);
    }

    private static Object orderDetail(Db db, StubServer.Req req) {
        Map<String, Object> o = db.find("orders", "orderId", req.str("orderId"));
        if (o == null) {
            return StubServer.fail("订单不存在");
        }
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Map<String, Object> g : list(o.get("goods"))) {
            goods.add(Db.row("goodId", g.get("goodId"), "goodName", g.get("goodName"), "goodPrice", g.get("goodPrice"),
                    "goodNum", Db.text(g.get("goodNum")), "goodImage", db.image(g.get("goodImage")),
                    "dataList", list(g.get("specs"))));
        }
        Map<String, Object> result = Db.row("orderId", o.get("orderId"), "consignee", o.get("consignee"),
                "charges", o.get("charges"), "b2cSellerShopName", o.get("storeName"),
                "submitTime", o.get("submitTime"),
                "saleState", SALE_STATES[Integer.parseInt(Db.text(o.get("orderState")))],
                "succeedTime", o.get("succeedTime"), "shippingAddress", o.get("shippingAddress"),
                "shippingAddressDetail", o.get("shippingAddressDetail"), "mobilePhone", o.get("mobilePhone"),
                "telephone", o.get("telephone"), "totalPrice", o.get("totalPrice"), "payType", Db.text(o.get("payType")),
                "treasureList", goods);
        return StubServer.ok("", result);
    }

    /** Only the buyer's own unpaid order can be cancelled; it closes and its goods go back to stock. */
    private static Object cancelOrder(Db db, StubServer.Req req) {
        Map<String, Object> o = db.find("orders", "orderId", req.str("orderId"));
        if (o == null || !Db.eq(o.get("userId"), req.str("userId")) || !Db.eq(o.get("orderState"), "0")) {
            return StubServer.fail("该订单不能取消");
        }
        o.put("orderState", "6");
        for (Map<String, Object> g : list(o.get("goods"))) {
            Map<String, Object> good = db.find("goods", "goodId", g.get("goodId"));
            int n = count(g.get("goodNum"));
            good.put("stock", count(good.get("stock")) + n);
            good.put("salesVolume", count(good.get("salesVolume")) - n);
        }
        return StubServer.ok("取消订单成功");
    }

    // ---- helpers, also used by O2oApi ----

    /** Sets a cart row's quantity (shoppingCartId, goodNum), within 1 and the goods' stock. */
    static Object editCart(Db db, StubServer.Req req, String cartTable, String cartId, String goodsTable,
            String goodsId) {
        Map<String, Object> row = db.find(cartTable, cartId, req.str("shoppingCartId"));
        if (row == null) {
            return StubServer.fail("购物车商品不存在");
        }
        int num = req.num("goodNum", 0);
        if (num < 1) {
            return StubServer.fail("最少购买一件");
        }
        if (num > count(db.find(goodsTable, goodsId, row.get("goodId")).get("stock"))) {
            return StubServer.fail("超出了库存");
        }
        row.put("buyNum", num);
        return StubServer.ok("修改成功");
    }

    /** Removes the cart rows named by shoppingCartId ("id_id"). */
    static Object deleteCart(Db db, StubServer.Req req, String cartTable, String cartId) {
        final Set<String> ids = new HashSet<>(Arrays.asList(req.str("shoppingCartId").split("_")));
        if (!db.table(cartTable).removeIf(r -> ids.contains(Db.text(r.get(cartId))))) {
            return StubServer.fail("购物车商品不存在");
        }
        return StubServer.ok("删除成功");
    }

    /** The user's cart rows named in "id_id", in cart order. */
    static List<Map<String, Object>> cartRows(Db db, String cartTable, final String cartId, final String userId,
            String joined) {
        final Set<String> ids = new HashSet<>(Arrays.asList(joined.split("_")));
        return db.where(cartTable, r -> Db.eq(r.get("userId"), userId) && ids.contains(Db.text(r.get(cartId))));
    }

    /** The user's address with that id, or null. */
    static Map<String, Object> address(Db db, final String userId, final String addressId) {
        List<Map<String, Object>> found = db.where("addresses",
                r -> Db.eq(r.get("userId"), userId) && Db.eq(r.get("shippingAddressId"), addressId));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The user's default address, else the first one, else null. */
    static Map<String, Object> defaultAddress(Db db, final String userId) {
        List<Map<String, Object>> all = db.where("addresses", r -> Db.eq(r.get("userId"), userId));
        for (Map<String, Object> a : all) {
            if (Db.eq(a.get("isDefault"), "1")) {
                return a;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The checkout reply (GotOrder's result): the address offered (none: null id; its shippingAddress is the area
     * followed by the street, as the address chooser shows it), the shops and the total.
     */
    static Map<String, Object> affirmResult(Map<String, Object> addr, List<Map<String, Object>> shopList, double all) {
        Map<String, Object> result = new LinkedHashMap<>();
        copyAddress(addr, result);
        if (addr == null) {
            result.put("shippingAddressId", null);
        } else {
            result.put("shippingAddress", Db.text(addr.get("shippingAddress")) + Db.text(addr.get("shippingAddressDetail")));
        }
        result.put("allMoney", money(all));
        result.put("shopList", shopList);
        return result;
    }

    /** Copies the address fields an order keeps ("" without an address). */
    static void copyAddress(Map<String, Object> addr, Map<String, Object> into) {
        for (String k : new String[] {"shippingAddressId", "consignee", "mobilePhone", "telephone", "postcode",
                "shippingAddress", "shippingAddressDetail"}) {
            into.put(k, addr == null ? "" : Db.text(addr.get(k)));
        }
    }

    /** Cart rows grouped by their goods' store, in order of appearance. */
    private static Map<String, List<Map<String, Object>>> byStore(Db db, List<Map<String, Object>> rows) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            String storeId = Db.text(db.find("goods", "goodId", row.get("goodId")).get("storeId"));
            out.computeIfAbsent(storeId, k -> new ArrayList<>()).add(row);
        }
        return out;
    }

    private static String storeName(Db db, String storeId) {
        Map<String, Object> s = db.find("stores", "storeId", storeId);
        return s == null ? "" : Db.text(s.get("storeName"));
    }

    private static String specKey(List<Map<String, Object>> specs) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> s : specs) {
            sb.append(Db.text(s.get("specId"))).append('_');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
    }

    static int count(Object v) {
        return (int) Db.dbl(v);
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
