/*
 * Part of the stand-in server (see StubServer): the Account endpoints (personal/*,
 * the area and school lists, and the volley demo's /mecpp/api/user/login).
 * Tables: users, provinces, cities, districts, schools, addresses (seed/account.json).
 * In the addresses table isDefault is "1" for the user's one default address and "0"
 * otherwise; the address list turns it round, as the app reads "0" as the default. myInfo counts rows of collectGoods, collectStores, browseHistory
 * and orders (orderState "0".."3") when those tables exist.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {

    static final String[] CONSTELLATIONS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private AccountApi() {
    }

    static void install(StubServer s) {
        Db db = s.db;

        s.route("homepage/getProvince", req -> StubServer.ok("", areas(db, "provinces", "0")));
        s.route("homepage/getCity", req -> StubServer.ok("", areas(db, "cities", req.str("provinceId"))));
        s.route("homepage/getDistrict", req -> StubServer.ok("", areas(db, "districts", req.str("cityId"))));

        s.route("homepage/getSchool", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : db.where("schools", r -> Db.eq(r.get("provinceId"), req.str("provinceId")))) {
                out.add(Db.row("sChoolId", row.get("sChoolId"), "sChoolName", row.get("sChoolName")));
            }
            return out.isEmpty() ? StubServer.fail("该省份下还没有学校开通") : StubServer.ok("", out);
        });

        s.route("personal/checkname", req -> {
            if (req.str("userName").trim().isEmpty()) {
                return StubServer.fail("请输入用户名");
            }
            return db.find("users", "userName", req.str("userName")) != null
                    ? StubServer.fail("用户名已存在") : StubServer.ok("可以使用");
        });

        s.route("personal/register", req -> {
            String name = req.str("userName");
            if (name.trim().isEmpty() || req.str("password").isEmpty()) {
                return StubServer.fail("用户名和密码不能为空");
            }
            if (db.find("users", "userName", name) != null) {
                return StubServer.fail("用户名已存在");
            }
            db.table("users").add(Db.row("userId", db.newId("u"), "userName", name, "password", req.str("password"),
                    "nickName", name, "realName", "", "qqNum", "", "gender", "", "constellation", "", "birthday", "",
                    "hometown", "", "location", "", "headPic", "", "schoolId", req.str("schoolId"),
                    "stuNo", req.str("stuId"), "idCard", req.str("idCard")));
            return StubServer.ok("注册成功");
        });

        s.route("personal/login", req -> {
            Map<String, Object> u = db.find("users", "userName", req.str("userName"));
            if (u == null) {
                return StubServer.fail("用户名不存在");
            }
            if (!Db.eq(u.get("password"), req.str("password"))) {
                return StubServer.fail("密码错误");
            }
            return StubServer.ok("登录成功", userInfo(db, u));
        });

        s.route("personal/myInfo", req -> {
            Map<String, Object> u = db.find("users", "userId", req.str("userId"));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            String id = req.str("userId");
            return StubServer.ok("", Db.row(
                    "HeadPic", db.image(u.get("headPic")),
                    "nickName", Db.text(u.get("nickName")),
                    "goodCount", count(db, "collectGoods", id, null),
                    "storeCount", count(db, "collectStores", id, null),
                    "browseCount", count(db, "browseHistory", id, null),
                    "obligationCount", count(db, "orders", id, "0"),
                    "toSendCount", count(db, "orders", id, "1"),
                    "forGoodsCount", count(db, "orders", id, "2"),
                    "toEvaluateCount", count(db, "orders", id, "3")));
        });

        s.route("personal/userInfo", req -> {
            Map<String, Object> u = db.find("users", "userId", req.str("userId"));
            return u == null ? StubServer.fail("用户不存在") : StubServer.ok("", userInfo(db, u));
        });

        s.route("personal/updateUserInfo", req -> {
            Map<String, Object> u = db.find("users", "userId", req.str("userId"));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            String value = req.str("updateValue").trim();
            String field;
            switch (req.str("updateKey")) {
                case "2": field = "realName"; break;
                case "3": field = "nickName"; break;
                case "4": field = "qqNum"; break;
                case "5":
                    field = "gender";
                    if (!value.equals("1") && !value.equals("2")) {
                        return StubServer.fail("请选择性别");
                    }
                    break;
                case "6": field = "birthday"; break;
                case "7":
                    field = "constellation";
                    int c = code(value);
                    if (c < 1 || c > CONSTELLATIONS.length) {
                        return StubServer.fail("请选择星座");
                    }
                    value = CONSTELLATIONS[c - 1];
                    break;
                case "8":
                case "9":
                    field = req.str("updateKey").equals("8") ? "hometown" : "location";
                    value = areaText(db, value.split("_"));
                    if (value == null) {
                        return StubServer.fail("请选择有效的地区");
                    }
                    break;
                default:
                    return StubServer.fail("无效的修改项");
            }
            if (value.isEmpty()) {
                return StubServer.fail("修改内容不能为空");
            }
            u.put(field, value);
            return StubServer.ok("修改成功");
        });

        s.route("personal/uploadHead", req -> {
            Map<String, Object> u = db.find("users", "userId", req.str("userId"));
            List<StubServer.Part> parts = req.files.get("headPic");
            if (u == null || parts == null || parts.isEmpty() || parts.get(0).data.length == 0) {
                return StubServer.fail("上传失败");
            }
            u.put("headPic", s.saveImage(parts.get(0)));
            return StubServer.ok("上传成功");
        });

        s.route("personal/updatepwd", req -> {
            Map<String, Object> u = db.find("users", "userId", req.str("userId"));
            if (u == null) {
                return StubServer.fail("用户不存在");
            }
            if (!Db.eq(u.get("password"), req.str("password"))) {
                return StubServer.fail("原密码错误");
            }
            if (req.str("nPassword").isEmpty()) {
                return StubServer.fail("新密码不能为空");
            }
            u.put("password", req.str("nPassword"));
            return StubServer.ok("密码修改成功");
        });

        s.route("personal/shippingAddressList", req -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : db.where("addresses", r -> Db.eq(r.get("userId"), req.str("userId")))) {
                Map<String, Object> out = Db.row();
                for (String k : new String[] {"shippingAddressId", "consignee", "mobilePhone", "telephone", "areaCode",
                        "extensionTelephone", "shippingAddress", "shippingAddressDetail", "postcode", "addressCode"}) {
                    out.put(k, Db.text(a.get(k)));
                }
                boolean def = Db.eq(a.get("isDefault"), "1");
                out.put("isDefault", def ? "0" : "1");
                // the default address first
                rows.add(def ? 0 : rows.size(), out);
            }
            return StubServer.page(rows, req, 5);
        });

        s.route("personal/addShippingAddress", req -> {
            if (db.find("users", "userId", req.str("userId")) == null) {
                return StubServer.fail("用户不存在");
            }
            Map<String, Object> a = Db.row("shippingAddressId", db.newId("a"), "userId", req.str("userId"));
            String err = fillAddress(db, a, req);
            if (err != null) {
                return StubServer.fail(err);
            }
            boolean first = db.where("addresses", r -> Db.eq(r.get("userId"), req.str("userId"))).isEmpty();
            a.put("isDefault", first ? "1" : "0");
            db.table("addresses").add(a);
            return StubServer.ok("添加成功");
        });

        s.route("personal/updateShippingAddress", req -> {
            Map<String, Object> a = ownAddress(db, req);
            if (a == null) {
                return StubServer.fail("收货地址不存在");
            }
            Map<String, Object> changed = Db.row();
            String err = fillAddress(db, changed, req);
            if (err != null) {
                return StubServer.fail(err);
            }
            a.putAll(changed);
            return StubServer.ok("修改成功");
        });

        s.route("personal/delShippingAddress", req -> {
            Map<String, Object> a = ownAddress(db, req);
            if (a == null) {
                return StubServer.fail("收货地址不存在");
            }
            db.table("addresses").remove(a);
            List<Map<String, Object>> rest = db.where("addresses", r -> Db.eq(r.get("userId"), req.str("userId")));
            if (Db.eq(a.get("isDefault"), "1") && !rest.isEmpty()) {
                rest.get(0).put("isDefault", "1");
            }
            return StubServer.ok("删除成功");
        });

        s.route("personal/setDefShippingAddress", req -> {
            Map<String, Object> a = ownAddress(db, req);
            if (a == null) {
                return StubServer.fail("收货地址不存在");
            }
            for (Map<String, Object> other : db.where("addresses", r -> Db.eq(r.get("userId"), req.str("userId")))) {
                other.put("isDefault", "0");
            }
            a.put("isDefault", "1");
            return StubServer.ok("设置成功");
        });

        // the volley demo (ynt.proj.volley.MainActivity): a GET, read as LoginMessage.message
        s.routeAbsolute("/mecpp/api/user/login", req -> {
            Map<String, Object> m;
            if (req.get("userName") == null || req.get("password") == null) {
                m = StubServer.fail("缺少参数 userName 和 password（已注册用户 " + db.table("users").size() + " 个）");
            } else {
                Map<String, Object> u = db.find("users", "userName", req.str("userName"));
                m = u == null ? StubServer.fail("用户名不存在")
                        : Db.eq(u.get("password"), req.str("password"))
                        ? StubServer.ok("欢迎你，" + Db.text(u.get("nickName"))) : StubServer.fail("密码错误");
            }
            m.put("message", m.get("msg"));
            return m;
        });
    }

    /** The user as UserBean reads it: codes turned into display text. */
    private static Map<String, Object> userInfo(Db db, Map<String, Object> u) {
        String gender = Db.text(u.get("gender"));
        return Db.row("userId", u.get("userId"), "userName", u.get("userName"),
                "realName", Db.text(u.get("realName")), "nickName", Db.text(u.get("nickName")),
                "qqNum", Db.text(u.get("qqNum")),
                "gender", gender.equals("1") ? "男" : gender.equals("2") ? "女" : "未知",
                "constellation", orUnknown(u.get("constellation")), "birthday", orUnknown(u.get("birthday")),
                "hometown", orUnknown(u.get("hometown")), "location", orUnknown(u.get("location")),
                "headPic", db.image(u.get("headPic")));
    }

    private static String orUnknown(Object v) {
        String s = Db.text(v);
        return s.isEmpty() ? "未知" : s;
    }

    private static List<Map<String, Object>> areas(Db db, String table, String pid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : db.where(table, r -> Db.eq(r.get("pid"), pid))) {
            out.add(Db.row("id", row.get("id"), "name", row.get("name")));
        }
        return out;
    }

    /** "province city district" for province, city and district ids (the district may be "null"), or null. */
    private static String areaText(Db db, String[] ids) {
        if (ids.length != 3) {
            return null;
        }
        Map<String, Object> p = db.find("provinces", "id", ids[0]);
        Map<String, Object> c = db.find("cities", "id", ids[1]);
        if (p == null || c == null || !Db.eq(c.get("pid"), p.get("id"))) {
            return null;
        }
        String text = Db.text(p.get("name")) + " " + Db.text(c.get("name"));
        if (ids[2].equals("null") && db.find("districts", "pid", ids[1]) == null) {
            return text;
        }
        Map<String, Object> d = db.find("districts", "id", ids[2]);
        if (d == null || !Db.eq(d.get("pid"), c.get("id"))) {
            return null;
        }
        return text + " " + Db.text(d.get("name"));
    }

    /** Sets the address fields from the form; returns an error message, or null. */
    private static String fillAddress(Db db, Map<String, Object> a, StubServer.Req req) {
        String p = req.str("provinceId");
        String c = req.str("cityId");
        String d = req.get("areaId") == null ? "null" : req.str("areaId");
        String area = areaText(db, new String[] {p, c, d});
        if (area == null) {
            return "所在区域无效";
        }
        if (req.str("consignee").trim().isEmpty()) {
            return "收货人不为空";
        }
        if (req.str("shippingAddressDetail").trim().isEmpty()) {
            return "详细地址不为空";
        }
        String[] tel = req.get("telephone") == null ? new String[0] : req.str("telephone").split("_", -1);
        a.put("consignee", req.str("consignee"));
        a.put("mobilePhone", orNull(req.str("mobile")));
        a.put("areaCode", orNull(tel.length > 0 ? tel[0] : ""));
        a.put("telephone", orNull(tel.length > 1 ? tel[1] : ""));
        a.put("extensionTelephone", orNull(tel.length > 2 ? tel[2] : ""));
        if (Db.eq(a.get("mobilePhone"), "null") && Db.eq(a.get("telephone"), "null")) {
            return "手机号码或电话号码必填一个";
        }
        a.put("shippingAddress", area);
        a.put("shippingAddressDetail", req.str("shippingAddressDetail"));
        a.put("postcode", req.str("postCode"));
        a.put("addressCode", p + "_" + c + "_" + d);
        a.put("provinceId", p);
        a.put("cityId", c);
        a.put("areaId", d);
        return null;
    }

    private static String orNull(String s) {
        return s == null || s.trim().isEmpty() ? "null" : s.trim();
    }

    private static Map<String, Object> ownAddress(Db db, StubServer.Req req) {
        Map<String, Object> a = db.find("addresses", "shippingAddressId", req.str("shippingAddressId"));
        return a != null && Db.eq(a.get("userId"), req.str("userId")) ? a : null;
    }

    /** Rows of the user in a table (with that orderState when given), as text; 0 when the table is absent. */
    private static String count(Db db, String table, String userId, String orderState) {
        return String.valueOf(db.where(table, r -> Db.eq(r.get("userId"), userId)
                && (orderState == null || Db.eq(r.get("orderState"), orderState))).size());
    }

    private static int code(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
