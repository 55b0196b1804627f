package server;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Predicate;

import static server.Db.*;

/**
 * The REST endpoints: path -> handler computing the answer from the records and the request.
 * Every answer is the envelope the app's GsonResponseBodyConverter reads:
 * {"result":1,"message":"success","errorCode":0,"data":...}; a refused request answers result 1
 * with the reason as message (result 0 on the paths in BY_RESULT, whose callers decide by result
 * alone); token problems answer result 1 with "tokenIsNull"/"tokenTimeOut".
 */
final class Api {
    interface Handler { Object on(Req r); }

    static final class Fail extends RuntimeException {
        final int result;
        Fail(String m) { this(0, m); }
        Fail(int result, String m) { super(m); this.result = result; }
    }

    static final Set<String> BY_RESULT = new HashSet<>(Arrays.asList("promotion/discountRedPacket/findAllDiscount",
            "promotion/discountRedPacket/getDiscount", "shop/api/SeckillGoodsB2c/searchSeckillGoodsPage",
            "shop/api/SeckillGoodsB2c/searchFreshGoodsPage", "shop/api/goodsCollection/searchCollectionByUserId",
            "personally/o2o/cart/checkOrNo", "shop/api/region/searchRegionAPI", "service/welfareOrder/searchListByState",
            "shop/api/category/searchCategoryApiList", "shop/api/goodsB2C/searchB2cBs", "shop/shopSettingController/queryShopSettingById"));

    final Db db;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    final Random rnd = new Random();
    final Oss oss = new Oss();

    Api(Db db) {
        this.db = db;
        for (JsonObject u : db.all("users")) if (!s(u, "token").isEmpty()) tokens.put(s(u, "token"), s(u, "userId"));
        account();
        mall();
        cart();
        orders();
        promo();
        service();
        welfare();
        misc();
    }

    void on(String path, Handler h) { routes.put(path, h); }

    Object[] http(Req r) {
        synchronized (db) {
            String base = "http://" + r.h.getOrDefault("host", "127.0.0.1");
            Object[] stored = oss.http(r);
            if (stored != null) return stored;
            String html = Pages.page(this, r);
            if (html != null) return new Object[]{200, "text/html; charset=utf-8", html.replace("{base}", base).getBytes(StandardCharsets.UTF_8)};
            if (r.path.startsWith("img/")) return new Object[]{200, "image/png", PNG};
            Handler h = routes.get(r.path);
            JsonObject env;
            if (h == null) {
                System.out.println("[stub-server] no endpoint: " + r.path);
                return new Object[]{404, "application/json; charset=utf-8", json(env(0, "no such endpoint: " + r.path, null), base)};
            }
            try {
                env = env(1, "success", h.on(r));
            } catch (Fail f) {
                env = env(f.result == 0 && !BY_RESULT.contains(r.path) ? 1 : f.result, f.getMessage(), null);
            }
            return new Object[]{200, "application/json; charset=utf-8", json(env, base)};
        }
    }

    private byte[] json(JsonObject env, String base) { return gson.toJson(env).replace("{base}", base).getBytes(StandardCharsets.UTF_8); }

    JsonObject env(int result, String message, Object data) {
        return obj("result", result, "message", message, "errorCode", result == 1 && "success".equals(message) ? 0 : 1, "data", data);
    }

    // ---------------------------------------------------------------- helpers

    JsonObject user(Req r) {
        String t = r.token();
        if (t.isEmpty()) throw new Fail(1, "tokenIsNull");
        JsonObject u = db.find("users", "userId", tokens.get(t));
        if (u == null) throw new Fail(1, "tokenTimeOut");
        return u;
    }

    JsonObject optUser(Req r) { return db.find("users", "userId", tokens.get(r.token())); }

    static String uid(JsonObject u) { return s(u, "userId"); }

    static JsonObject need(JsonObject o, String what) {
        if (o == null) throw new Fail(what + "不存在");
        return o;
    }

    static List<JsonObject> page(List<JsonObject> l, Req r) {
        int size = r.i("pageSize", 0);
        if (size <= 0) return l;
        int from = (Math.max(1, r.i("pageNum", 1)) - 1) * size;
        return from >= l.size() ? new ArrayList<JsonObject>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static JsonObject basePage(List<JsonObject> l, Req r) {
        return obj("pageNum", r.i("pageNum", 1), "pageSize", r.i("pageSize", l.size()), "total", l.size(), "list", page(l, r));
    }

    static double m(double v) { return Math.round(v * 100) / 100.0; }

    static long now() { return System.currentTimeMillis(); }

    static boolean inArea(JsonObject o, String adcode) {
        String a = s(o, "adcode");
        return adcode.isEmpty() || a.isEmpty() || a.equals(adcode) || (adcode.length() >= 4 && a.length() == 4 && adcode.startsWith(a));
    }

    List<JsonObject> mine(String coll, JsonObject u) { String id = uid(u); return db.where(coll, o -> id.equals(s(o, "userId"))); }

    JsonObject mineById(String coll, String key, String id, JsonObject u) {
        JsonObject o = db.find(coll, key, id);
        if (o == null || !uid(u).equals(s(o, "userId"))) throw new Fail("记录不存在");
        return o;
    }

    static JsonObject set(JsonObject o, Req r, String... keys) {
        for (String k : keys) if (r.p.containsKey(k)) o.addProperty(k, r.s(k));
        return o;
    }

    static void sortBy(List<JsonObject> l, String key, boolean desc) {
        l.sort((a, b) -> desc ? Double.compare(d(b, key), d(a, key)) : Double.compare(d(a, key), d(b, key)));
    }

    /**
     * A log row as MineAccountDetailFragment / MineIntegralDetailFragment read it: changeType is their code
     * (balance: 1 recharge, 2 spent, 3 withdrawn, 4 refund, 5 points exchanged, 6 balance, 7 cash red packet,
     * 8 commission, 9 award; points: 1 shopping reward, 2 spent, 3 withdrawn, 4 returned, 5 to balance, 6 from
     * balance), operateType 1 in / 2 out, and the amount unsigned (the screens add the sign).
     */
    void log(JsonObject u, String coll, String typeName, double amount, String changeType) {
        JsonObject e = obj("logId", db.all(coll).size() + 1, "userId", uid(u), "changeTime", now(), "changeType", changeType,
                "operateType", amount >= 0 ? 1 : 2);
        if (coll.equals("integralLogs")) e.addProperty("intergral", Math.abs(amount)); else e.addProperty("money", String.format(Locale.US, "%.2f", Math.abs(amount)));
        db.all(coll).add(0, e);
    }

    void addMoney(JsonObject u, double amount, String changeType) {
        u.addProperty("advance", m(d(u, "advance") + amount));
        log(u, "advanceLogs", "money", amount, changeType);
    }

    void addPoints(JsonObject u, double points, String changeType) {
        u.addProperty("integral", (long) (d(u, "integral") + points));
        log(u, "integralLogs", "intergral", points, changeType);
    }

    JsonObject userView(JsonObject u, String token) {
        JsonObject v = copy(u);
        v.remove("password");
        v.remove("payPassword");
        v.remove("bindings");
        v.remove("payPwdVerified");
        v.addProperty("payPasswordStatus", s(u, "payPassword").isEmpty() ? 0 : 1);
        int[] byStatus = new int[8];
        for (JsonObject o : mine("orders", u)) byStatus[(int) d(o, "status") & 7]++;
        v.addProperty("amounNoPay", byStatus[2]);
        v.addProperty("amountNoDelivery", byStatus[3]);
        v.addProperty("amountNoGoods", byStatus[4]);
        v.addProperty("amountNoEvaluation", byStatus[5]);
        v.addProperty("amountInRefund", remove(mine("refunds", u), f -> d(f, "refundStatus") == 0).size());
        v.addProperty("collectionNumber", mine("collections", u).size());
        v.addProperty("charitableNumber", mine("welfareJoins", u).size());
        v.addProperty("serviceOrderNumber", mine("serviceOrders", u).size());
        v.addProperty("userDeduction", (int) pointsPerYuan());
        if (token != null) v.addProperty("token", token);
        return v;
    }

    String login(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, uid(u));
        return t;
    }

    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) throw new Fail("验证码错误");
    }

    static boolean samePwd(JsonObject u, String key, String given) {
        return !given.isEmpty() && !s(u, key).isEmpty() && md5(given).equals(s(u, key));
    }

    /** Region names for a district adcode: {province, city, area} plus their ids. */
    JsonObject region(String adcode) {
        JsonObject a = db.find("regions", "adcode", adcode);
        JsonObject c = a == null ? null : db.find("regions", "regionId", s(a, "pRegionId"));
        JsonObject p = c == null ? null : db.find("regions", "regionId", s(c, "pRegionId"));
        return obj("province", s(p, "localName"), "provinceId", s(p, "adcode"), "city", s(c, "localName"), "cityId", s(c, "adcode"),
                "area", s(a, "localName"), "areaId", adcode);
    }

    // ---------------------------------------------------------------- account

    private void account() {
        on("personally/login", r -> {
            JsonObject u = db.find("users", "phone", r.s("phone"));
            if (u == null) throw new Fail("该手机号未注册");
            if (!samePwd(u, "password", r.s("password"))) throw new Fail("密码错误");
            return userView(u, login(u));
        });
        Handler info = r -> userView(user(r), r.token());
        on("personally/user/selectDetailedById", info);
        on("personally/userRegister/sendCode", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            boolean known = db.find("users", "phone", phone) != null;
            if ("1".equals(r.s("type")) && known) throw new Fail("该手机号已注册");
            if (!"1".equals(r.s("type")) && !known) throw new Fail("该手机号未注册");
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[stub-server] SMS code for " + phone + ": " + code);
            return null;
        });
        on("personally/userRegister/addUser", r -> {
            String phone = r.s("phone");
            checkCode(phone, r.s("code"));
            if (db.find("users", "phone", phone) != null) throw new Fail("该手机号已注册");
            if (r.s("password").isEmpty()) throw new Fail("请输入密码");
            codes.remove(phone);
            JsonObject u = obj("userId", db.id(), "phone", phone, "password", md5(r.s("password")), "nickName",
                    r.s("nickName").isEmpty() ? phone : r.s("nickName"), "integral", 0, "advance", 0, "autonymStatus", 0, "createTime", now());
            db.all("users").add(u);
            return userView(u, login(u));
        });
        on("personally/userRegister/findPwd", r -> {
            JsonObject u = need(db.find("users", "phone", r.s("phone")), "用户");
            checkCode(r.s("phone"), r.s("code"));
            if (r.s("newpwd").isEmpty()) throw new Fail("请输入新密码");
            codes.remove(r.s("phone"));
            u.addProperty("password", md5(r.s("newpwd")));
            return null;
        });
        on("personally/userRegister/findPayPwd", r -> {
            JsonObject u = r.s("phone").isEmpty() ? user(r) : need(db.find("users", "phone", r.s("phone")), "用户");
            String phone = s(u, "phone");
            checkCode(phone, r.s("code"));
            codes.remove(phone);
            u.addProperty("payPwdVerified", true);
            return null;
        });
        on("personally/userRegister/findPayPwdUpdate", r -> {
            JsonObject u = user(r);
            String p = r.any("newpwd", "payPwd");
            if (p.isEmpty() || !p.equals(r.any("confirm", "newpwd"))) throw new Fail("两次输入的密码不一致");
            if (!s(u, "payPassword").isEmpty() && !u.has("payPwdVerified") && !samePwd(u, "payPassword", r.s("oldpayPwd")))
                throw new Fail("请先验证手机号");
            u.remove("payPwdVerified");
            u.addProperty("payPassword", md5(p));
            return null;
        });
        on("personally/user/updatePwd", r -> {
            JsonObject u = user(r);
            if (!samePwd(u, "password", r.s("oldPwd"))) throw new Fail("原密码错误");
            if (r.s("newPwd").isEmpty() || !r.s("newPwd").equals(r.s("confirm"))) throw new Fail("两次输入的密码不一致");
            u.addProperty("password", md5(r.s("newPwd")));
            tokens.values().removeIf(uid(u)::equals);
            return null;
        });
        on("personally/user/updatePay", r -> {
            JsonObject u = user(r);
            if (!s(u, "payPassword").isEmpty() && !samePwd(u, "payPassword", r.s("oldpayPwd"))) throw new Fail("原支付密码错误");
            if (r.s("payPwd").isEmpty() || !r.s("payPwd").equals(r.s("confirm"))) throw new Fail("两次输入的密码不一致");
            u.addProperty("payPassword", md5(r.s("payPwd")));
            return null;
        });
        on("personally/user/updateUsers", r -> {
            JsonObject u = user(r);
            set(u, r, "nickName", "sex", "portrait", "autograph");
            if (!r.s("portrait").isEmpty()) u.addProperty("portrait", oss.url(r.s("portrait")));
            if (!r.s("areaCode").isEmpty()) for (Map.Entry<String, JsonElement> e : region(r.s("areaCode")).entrySet()) u.add(e.getKey(), e.getValue());
            return null;
        });
        on("personally/userAutonym/insertSelective", r -> {
            JsonObject u = user(r);
            if (r.s("realName").isEmpty() || !r.s("idNum").matches("\\d{17}[\\dXx]")) throw new Fail("请填写正确的姓名和身份证号");
            set(u, r, "realName", "idNum", "cardFront", "cardBehind");
            u.addProperty("autonymStatus", 1);
            return null;
        });
        on("personally/appLoginContriller/appVerify", r -> {
            String unit = r.any("unitId", "unionid");
            for (JsonObject u : db.all("users"))
                for (JsonElement b : arr(u, "bindings"))
                    if (unit.equals(s(b.getAsJsonObject(), "unitId"))) return userView(u, login(u));
            throw new Fail(1, "未绑定");
        });
        on("personally/appLoginContriller/appBound", r -> {
            JsonObject u = db.find("users", "phone", r.s("userName"));
            if (u == null || !samePwd(u, "password", r.s("password"))) throw new Fail("账号或密码错误");
            bind(u, r);
            return userView(u, login(u));
        });
        on("personally/appLoginContriller/appBnding", r -> { JsonObject u = user(r); bind(u, r); return userView(u, r.token()); });
        on("personally/appLoginContriller/appUnbundle", r -> {
            JsonObject u = user(r);
            JsonArray b = arr(u, "bindings");
            for (int i = b.size() - 1; i >= 0; i--) if (r.s("type").equals(s(b.get(i).getAsJsonObject(), "type"))) b.remove(i);
            u.add("bindings", b);
            u.addProperty(r.s("type").equals("1") ? "qqname" : "wxname", "");
            return userView(u, r.token());
        });
        on("personally/appsVM/appsUpdateCheck", r -> {
            JsonObject v = singlesOr("appVersion");
            boolean newer = cmpVersion(s(v, "version"), r.s("clientVersion")) > 0;
            boolean force = newer && cmpVersion(s(v, "minVersion"), r.s("clientVersion")) > 0;
            return obj("isUpdate", newer ? 1 : 0, "forceUpdate", force ? 1 : 0, "apkUrl", s(v, "apkUrl"), "version", s(v, "version"),
                    "content", s(v, "content"));
        });
        on("personally/integralLog/selectList", r -> obj("list", page(mine("integralLogs", user(r)), r)));
        on("personally/advanceLog/selectList", r -> obj("list", page(mine("advanceLogs", user(r)), r)));
        on("personally/user/integralTransferBalance", r -> {
            JsonObject u = user(r);
            double pts = r.d("amount"), rate = pointsPerYuan();
            if (pts <= 0 || pts > d(u, "integral")) throw new Fail("积分不足");
            addPoints(u, -pts, "5");
            addMoney(u, m(pts / rate), "5");
            return null;
        });
        on("personally/queue/moneyUnterwegs", r -> {
            JsonObject u = user(r);
            double stay = 0;
            for (JsonObject f : mine("refunds", u)) if (d(f, "refundStatus") == 0) stay += d(f, "refundMoney");
            return obj("advance", d(u, "advance"), "stayBackMoney", m(stay));
        });
        on("personally/queue/userInfo", r -> {
            JsonObject u = user(r), now = null;
            List<JsonObject> paid = db.where("orders", o -> d(o, "payStatus") == 1), rank = new ArrayList<>();
            sortBy(paid, "createTime", false);
            int num = 0, nowNum = 0, me = 0;
            double gave = 0, all = 0;
            for (JsonObject o : paid) {
                double money = d(o, "needPayMoney"), given = d(o, "giveMoney");
                JsonObject x = db.find("users", "userId", s(o, "userId"));
                if (given < money) rank.add(obj("ranking", rank.size() + 1, "orderTime", l(o, "createTime"), "createTime", l(o, "createTime"),
                        "phone", s(x, "phone"), "nickname", s(x, "nickName"), "allMoney", money, "money", given, "giveMoney", given));
                if (!uid(u).equals(s(o, "userId"))) continue;
                num++;
                gave += given;
                all += money;
                if (now == null && given < money) { now = o; nowNum = num; me = rank.size(); }
            }
            return obj("info", obj("ranking", me, "gave", m(gave), "all", m(all), "allNum", num, "nowNum", nowNum, "giveMoney", d(now, "giveMoney"),
                    "nowMoney", d(now, "needPayMoney")), "list", rank.subList(0, Math.min(10, rank.size())));
        });
        on("personally/userRecharge/createOrder", r -> {
            JsonObject u = user(r);
            if (r.d("money") <= 0) throw new Fail("请输入充值金额");
            JsonObject o = obj("orderId", db.id(), "userId", uid(u), "money", m(r.d("money")), "status", 0, "createTime", now());
            db.all("recharges").add(o);
            return s(o, "orderId");
        });
        on("personally/userRecharge/onPay", r -> {
            JsonObject u = user(r);
            JsonObject o = mineById("recharges", "orderId", r.any("reId", "orderId", "redId"), u);
            if ("3".equals(r.s("payId"))) throw new Fail("余额不能用于充值");
            return pay(u, r, o, d(o, "money"), "status", 0, 1);
        });
        on("service/helpCenter/addFeedback", r -> {
            if (r.s("info").isEmpty()) throw new Fail("请填写问题描述");
            JsonObject u = optUser(r);
            db.all("feedback").add(set(obj("id", db.id(), "userId", uid(u), "createTime", now()), r, "info", "linkman", "phone", "imgs"));
            return null;
        });
        on("service/helpCenter/findHelpCenter", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : db.all("helpCenter")) l.add(obj("id", s(h, "id"), "name", s(h, "title"), "descript", s(h, "content")));
            return l;
        });
    }

    private JsonObject singlesOr(String k) { return db.singles.has(k) ? db.singles.getAsJsonObject(k) : new JsonObject(); }

    double pointsPerYuan() { double v = d(singlesOr("settings"), "pointsPerYuan"); return v > 0 ? v : 100; }

    private void bind(JsonObject u, Req r) {
        JsonArray b = arr(u, "bindings");
        b.add(obj("unitId", r.any("unitId", "unionid"), "type", r.s("type")));
        u.add("bindings", b);
        u.addProperty(r.s("type").equals("1") ? "qqname" : "wxname", r.s("nickname"));
    }

    static int cmpVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int num(String s) { try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; } }

    // ---------------------------------------------------------------- mall: goods, shops, categories

    JsonObject shop(String id) { return db.find("shops", "shopId", id); }

    JsonObject goods(String id) { return db.find("goods", "goodsId", id); }

    JsonObject product(JsonObject g, String productId) {
        for (JsonElement p : arr(g, "products")) if (productId.equals(s(p.getAsJsonObject(), "productId"))) return p.getAsJsonObject();
        return null;
    }

    /** The seckill activity running now that holds the goods, with its entry. */
    JsonObject[] seckill(String goodsId, String activityId) {
        for (JsonObject a : db.all("seckills")) {
            if (!activityId.isEmpty() && !activityId.equals(s(a, "seckillId"))) continue;
            for (JsonElement e : arr(a, "goods"))
                if (goodsId.equals(s(e.getAsJsonObject(), "goodsId"))) return new JsonObject[]{a, e.getAsJsonObject()};
        }
        return null;
    }

    static boolean running(JsonObject a) { long t = now(); return l(a, "startTime") <= t && t <= l(a, "endTime"); }

    double price(JsonObject g, String productId, String activityId) {
        JsonObject[] k = activityId.isEmpty() || "-1".equals(activityId) ? null : seckill(s(g, "goodsId"), activityId);
        if (k != null && running(k[0])) return d(k[1], "seckillPrice");
        JsonObject p = product(g, productId);
        return p != null ? d(p, "productPrice") : d(g, "goodsPrice");
    }

    int stock(JsonObject g, String productId) {
        JsonObject p = product(g, productId);
        return (int) (p != null ? d(p, "stockNum") : d(g, "stockNum"));
    }

    String specs(JsonObject g, String productId) { return s(product(g, productId), "goodsSpecs"); }

    JsonObject goodsView(JsonObject g) {
        JsonObject v = copy(g);
        for (String k : new String[]{"products", "gsList", "goodsImgList"}) v.remove(k);
        JsonObject c = db.find("categories", "categoryId", s(g, "categoryId"));
        v.addProperty("categoryName", s(c, "categoryName"));
        v.addProperty("goodsNum", s(g, "stockNum"));
        v.addProperty("shopName", s(shop(s(g, "shopId")), "shopName"));
        if (!v.has("gtVal")) v.addProperty("gtVal", "1");
        return v;
    }

    Set<String> subCategories(String id) {
        Set<String> r = new HashSet<>(Collections.singleton(id));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject c : db.all("categories")) if (r.contains(s(c, "parentId")) && r.add(s(c, "categoryId"))) grew = true;
        }
        return r;
    }

    List<JsonObject> goodsList(Req r, String goodsType) {
        String cat = r.any("goodsCatId", "categoryId"), name = r.s("goodsName"), shopId = r.s("shopId"), adcode = r.s("adcode");
        Set<String> cats = cat.isEmpty() || "-1".equals(cat) ? null : subCategories(cat);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : db.all("goods")) {
            if (!goodsType.equals(s(g, "goodsType")) || "0".equals(s(g, "status"))) continue;
            if (cats != null && !cats.contains(s(g, "categoryId"))) continue;
            if (!name.isEmpty() && !s(g, "goodsName").contains(name)) continue;
            if (!shopId.isEmpty() && !shopId.equals(s(g, "shopId"))) continue;
            if ("1".equals(r.s("isNew")) && !"1".equals(s(g, "isNew"))) continue;
            if (!inArea(g, adcode)) continue;
            l.add(goodsView(g));
        }
        int sort = r.i("sortType", 1);
        if (sort == 2 || sort == 3) sortBy(l, "goodsPrice", sort == 3);
        if (sort == 4 || sort == 5) sortBy(l, "saleNum", sort == 5);
        return l;
    }

    JsonObject categoryView(JsonObject c) {
        JsonObject v = copy(c);
        v.addProperty("id", s(c, "categoryId"));
        return v;
    }

    List<JsonObject> banners(String position, String adcode) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : db.where("banners", b -> position.equals(s(b, "position")) && inArea(b, adcode))) {
            JsonObject v = copy(b);
            if (!v.has("categoryName")) v.addProperty("categoryName", s(b, "advname"));
            v.addProperty("advertisement_type_app", s(b, "advertisement_type"));
            l.add(v);
        }
        return l;
    }

    String bannerImg(String position, String adcode) {
        List<JsonObject> b = banners(position, adcode);
        return b.isEmpty() ? null : s(b.get(0), "advertisement_type");
    }

    List<JsonObject> seckillTimes(String type, String adcode) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : db.all("seckills"))
            if (type.equals(s(a, "type")) && inArea(a, adcode)) {
                JsonObject v = copy(a);
                v.remove("goods");
                v.addProperty("nowTime", now());
                l.add(v);
            }
        sortBy(l, "startTime", false);
        return l;
    }

    JsonObject seckillPage(Req r, String type) {
        String id = r.s("type");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : db.all("seckills")) {
            if (!type.equals(s(a, "type")) || (!id.isEmpty() && !id.equals(s(a, "seckillId")))) continue;
            for (JsonElement e : arr(a, "goods")) {
                JsonObject g = goods(s(e.getAsJsonObject(), "goodsId"));
                if (g == null) continue;
                JsonObject v = goodsView(g);
                int sold = (int) d(e.getAsJsonObject(), "soldNum"), total = (int) d(e.getAsJsonObject(), "seckillNum");
                v.addProperty("activityId", s(a, "seckillId"));
                v.addProperty("productId", s(e.getAsJsonObject(), "productId"));
                v.addProperty("seckillPrice", s(e.getAsJsonObject(), "seckillPrice"));
                v.addProperty("seckillNum", total);
                v.addProperty("surplusNum", Math.max(0, total - sold));
                v.addProperty("gtVal", "2".equals(type) ? "3" : "2");
                v.addProperty("isFresh", "2".equals(type) ? "1" : "0");
                l.add(v);
            }
        }
        return basePage(l, r);
    }

    List<JsonObject> comments(String goodsId, int level) {
        List<JsonObject> l = db.where("comments", c -> goodsId.equals(s(c, "goodsId")) && (level <= 0 || level == (int) d(c, "evaluateLevel")));
        sortBy(l, "createTime", true);
        return l;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject v = copy(c);
        if ("1".equals(s(c, "isAnonymity"))) v.addProperty("userName", "匿名用户");
        v.addProperty("replyState", s(c, "replyContent").isEmpty() ? 0 : 1);
        if (!s(c, "replyContent").isEmpty()) v.add("replyVO", obj("replyContent", s(c, "replyContent")));
        if (c.has("chase")) v.add("evaluateVO", c.get("chase"));
        return v;
    }

    JsonObject shopView(JsonObject sh) {
        JsonObject v = copy(sh);
        String id = s(sh, "shopId");
        v.addProperty("shopGoodsCount", db.where("goods", g -> id.equals(s(g, "shopId"))).size());
        if (!v.has("shopAddress")) v.addProperty("shopAddress", s(sh, "address"));
        v.addProperty("id", id);
        v.addProperty("shop_name", s(sh, "shopName"));
        v.addProperty("logo", s(sh, "shopLogo"));
        v.addProperty("address", s(sh, "shopAddress"));
        return v;
    }

    private void mall() {
        on("shop/api/SeckillGoodsB2c/searchImgCategoryBanner", r -> bannerData(r));
        on("shop/api/SeckillGoodsB2c/searchPromotion", r -> promotionData(r));
        on("shop/api/SeckillGoodsB2c/searchPriorityGoodsApp", r -> priorityData(r));
        on("shop/api/SeckillGoodsB2c/searchAppHomePage", r -> {
            JsonObject b = bannerData(r), p = promotionData(r), y = priorityData(r);
            return obj("logoImgVOList", b.get("logoImgVOList"), "goodsCategoryVOList", b.get("goodsCategoryVOList"), "b2cBannerSettingVOList",
                    b.get("b2cBannerSettingVOList"), "seckillTimeVOLists", p.get("seckillTimeVOLists"), "seckillTimeVOListm",
                    p.get("seckillTimeVOListm"), "advertisingListVOList", y.get("advertisingListList"), "priorityGoodsVOListT", y.get("priorityGoodsList"));
        });
        on("shop/api/goodsB2C/searchB2CGoodsList", r -> page(goodsList(r, "1"), r));
        on("shop/api/goodsO2O/searchO2OGoodsList", r -> page(goodsList(r, "2"), r));
        on("shop/api/goods/searchGnList", r -> {
            List<String> names = new ArrayList<>();
            for (JsonObject g : goodsList(r, "1")) names.add(s(g, "goodsName"));
            return names;
        });
        on("shop/api/goods/searchGdInfoById", r -> {
            JsonObject g = need(goods(r.s("goodsId")), "商品");
            JsonObject v = copy(g);
            int stock = 0;
            for (JsonElement p : arr(g, "products")) stock += (int) d(p.getAsJsonObject(), "stockNum");
            v.addProperty("stockNum", arr(g, "products").size() > 0 ? stock : (int) d(g, "stockNum"));
            if (arr(g, "gsList").size() == 0) v.add("gsList", JsonNull.INSTANCE);
            if (!v.has("goodsImgList")) v.add("goodsImgList", tree(Collections.singletonList(s(g, "goodsImgMaster"))));
            if (!v.has("status")) v.addProperty("status", 1);
            if (!v.has("gtVal")) v.addProperty("gtVal", "1");
            JsonObject[] k = seckill(s(g, "goodsId"), r.s("activityId"));
            if (k != null && !r.s("activityId").isEmpty()) {
                v.addProperty("activityId", s(k[0], "seckillId"));
                v.addProperty("activePrice", s(k[1], "seckillPrice"));
                v.addProperty("startTime", l(k[0], "startTime"));
                v.addProperty("endTime", l(k[0], "endTime"));
                v.addProperty("gtVal", "2".equals(s(k[0], "type")) ? "3" : "2");
            }
            JsonObject sh = shop(s(g, "shopId"));
            if (sh != null) v.add("goodsShopVO", shopView(sh));
            List<JsonObject> cs = comments(s(g, "goodsId"), 0);
            if (!cs.isEmpty()) {
                JsonObject pj = commentView(cs.get(0));
                pj.addProperty("totalCount", cs.size());
                pj.addProperty("createTime", s(cs.get(0), "createTime"));
                pj.remove("evaluateVO");
                pj.remove("replyVO");
                pj.remove("evaluateImg");
                v.add("goodsPjVO", pj);
            }
            return v;
        });
        on("shop/api/goods/searchGpdById", r -> {
            JsonObject g = need(goods(r.s("goodsId")), "商品");
            Set<String> want = new HashSet<>(r.ids("svIds"));
            for (JsonElement e : arr(g, "products")) {
                JsonObject p = e.getAsJsonObject();
                if (new HashSet<>(Arrays.asList(s(p, "svIds").split(","))).equals(want)) {
                    JsonObject v = copy(p);
                    v.addProperty("productPrice", String.valueOf(price(g, s(p, "productId"), r.s("activityId"))));
                    return v;
                }
            }
            throw new Fail("该规格商品不存在");
        });
        on("shop/api/goods/searchBuyFlag", r -> {
            JsonObject g = need(goods(r.s("goodsId")), "商品");
            int want = Math.max(1, r.i("goodsNum", 1));
            JsonObject[] k = r.s("activityId").isEmpty() ? null : seckill(s(g, "goodsId"), r.s("activityId"));
            if (k != null) {
                if (now() > l(k[0], "endTime")) throw new Fail(1, "活动已结束");
                if (now() < l(k[0], "startTime")) throw new Fail(1, "活动未开始");
                if (d(k[1], "seckillNum") - d(k[1], "soldNum") < want) throw new Fail(1, "已抢光");
            }
            int left = stock(g, r.s("productId"));
            if (left < want) throw new Fail(1, "库存不足");
            return left;
        });
        on("shop/api/goodsEvaluate/searchEvaluateByGoodsId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : page(comments(r.s("goodsId"), r.i("evaluateLevel", 0)), r)) l.add(commentView(c));
            return l;
        });
        on("shop/api/goodsEvaluate/countEvaluateByLevel", r -> obj("wholeNum", comments(r.s("goodsId"), 0).size(),
                "goodNum", comments(r.s("goodsId"), 1).size(), "secondaryNum", comments(r.s("goodsId"), 2).size(),
                "poorNum", comments(r.s("goodsId"), 3).size()));
        on("shop/api/category/searchCategoryApiList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : db.all("categories"))
                if (s(c, "levels").equals(r.s("levels")) && (r.s("shopType").isEmpty() || r.s("shopType").equals(s(c, "shopType")))) l.add(categoryView(c));
            return l;
        });
        on("shop/api/category/searchCategoryListByCategoryId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : db.all("categories")) {
                if (!r.s("categoryId").equals(s(c, "parentId"))) continue;
                List<JsonObject> kids = new ArrayList<>();
                for (JsonObject k : db.all("categories")) if (s(c, "categoryId").equals(s(k, "parentId"))) kids.add(categoryView(k));
                if (kids.isEmpty()) kids.add(categoryView(c));
                l.add(obj("id", s(c, "categoryId"), "categoryName", s(c, "categoryName"), "list", kids));
            }
            return l;
        });
        on("shop/api/goodsB2C/searchB2CShopGoods", r -> {
            JsonObject v = shopView(need(shop(r.s("shopId")), "店铺"));
            v.add("goodsInfoVOList", tree(page(goodsList(r, "1"), r)));
            return v;
        });
        on("shop/api/goodsB2C/searchB2cBs", r -> obj("bannerImgUrl", bannerImg("new", r.s("adcode"))));
        on("shop/api/priority/searchEntity", r -> {
            for (JsonObject b : banners("priority", r.s("adcode"))) if (r.s("categoryId").equals(s(b, "categoryId"))) return b;
            return null;
        });
        Handler prio = r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : goodsList(r, "1")) if ("true".equals(s(g, "priority"))) l.add(g);
            return page(l, r);
        };
        on("shop/api/priority/searchGoodsByCayId", prio);
        on("shop/api/priority/searchGoodsByCayIdNew", prio);
        on("shop/api/SeckillGoodsB2c/searchSeckillTime", r -> seckillTimes("1", r.s("adcode")));
        on("shop/api/SeckillGoodsB2c/searchFreshTimes", r -> seckillTimes("2", r.s("adcode")));
        on("shop/api/SeckillGoodsB2c/searchSeckillGoodsPage", r -> seckillPage(r, "1"));
        on("shop/api/SeckillGoodsB2c/searchFreshGoodsPage", r -> seckillPage(r, "2"));
        on("shop/messageremind/insertMessageRemind", r -> {
            JsonObject u = user(r);
            JsonObject[] k = seckill(r.s("goodsId"), r.s("activityId"));
            if (k == null) throw new Fail("活动不存在");
            db.all("messages").add(obj("infoId", db.id(), "userId", uid(u), "title", "秒杀提醒", "content",
                    s(goods(r.s("goodsId")), "goodsName") + " 将于 " + new Date(l(k[0], "startTime")) + " 开抢", "createTime", now()));
            return 1;
        });
        on("shop/o2oSupplier/getNearbyShop", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sh : db.all("shops")) if ("1".equals(s(sh, "shopType")) && inArea(sh, r.s("adcode"))) l.add(shopView(sh));
            return l;
        });
        on("shop/o2oSupplier/searchRedShopApi", r -> {
            Set<String> codes = new HashSet<>(r.ids("equipmentCodes", "A1"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sh : db.all("shops")) if (codes.contains(s(sh, "equipmentCode"))) l.add(shopView(sh));
            return l;
        });
        on("shop/api/goodsO2O/searchO2OInfo", r -> {
            JsonObject sh = need(shop(r.s("shopId")), "店铺");
            Map<String, JsonObject> cats = new LinkedHashMap<>();
            for (JsonObject g : db.all("goods"))
                if (s(sh, "shopId").equals(s(g, "shopId"))) {
                    JsonObject c = db.find("categories", "categoryId", s(g, "categoryId"));
                    if (c != null) cats.put(s(c, "categoryId"), categoryView(c));
                }
            return obj("goodsShopVO", shopView(sh), "categoryResultVOList", new ArrayList<>(cats.values()));
        });
        Handler setting = r -> {
            String id = r.any("shopId", "role_id");
            JsonObject sh = shop(id);
            if (sh == null) sh = db.find("operationCentres", "operationId", id);
            if (sh == null && !db.all("operationCentres").isEmpty()) sh = db.all("operationCentres").get(0);
            return shopView(need(sh, "店铺"));
        };
        on("shop/shopSettingController/queryShopSettingById", setting);
        on("shop/customerSetController/queryCustomer", setting);
        on("shop/operatingApi/searchNearbyCountryId", r -> db.where("operationCentres", c -> cityOf(s(c, "adcode")).equals(cityOf(r.s("adcode")))));
        on("promotion/redPacket/getOper", r -> {
            for (JsonObject c : db.all("operationCentres"))
                if (r.s("adcode").equals(s(c, "adcode")) || arr(c, "adcodes").contains(new JsonPrimitive(r.s("adcode")))) return c;
            throw new Fail("该地区暂未开通运营中心");
        });
        on("shop/api/region/searchKTRegionAPI", r -> {
            Set<String> open = new HashSet<>();
            for (JsonObject c : db.all("operationCentres")) open.add(cityOf(s(c, "adcode")));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : db.all("regions")) if (open.contains(s(g, "adcode"))) l.add(g);
            return l;
        });
        on("shop/api/region/searchRegionAPI", r -> {
            for (JsonObject c : db.all("operationCentres"))
                if (r.s("adcode").equals(s(c, "adcode")) || arr(c, "adcodes").contains(new JsonPrimitive(r.s("adcode")))) return s(c, "operationId");
            throw new Fail("该地区暂未开通服务");
        });
        on("shop/api/gadHelper/takeGadMapHelper", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject h : db.all("helpers"))
                if (inArea(h, r.s("adcode"))) {
                    JsonObject v = copy(h);
                    v.addProperty("helpId", s(h, "helperId"));
                    l.add(v);
                }
            return l;
        });
    }

    /** City adcode of a district adcode (4-digit prefix + "00"). */
    static String cityOf(String adcode) { return adcode.length() == 6 ? adcode.substring(0, 4) + "00" : adcode; }

    JsonObject bannerData(Req r) {
        String ad = r.s("adcode");
        List<JsonObject> cats = new ArrayList<>();
        for (JsonObject c : db.all("categories")) if ("1".equals(s(c, "levels")) && "2".equals(s(c, "shopType"))) cats.add(categoryView(c));
        List<JsonObject> coupon = new ArrayList<>();
        for (JsonObject b : banners("coupon", ad)) coupon.add(obj("bannerImgUrl", s(b, "advertisement_type")));
        return obj("logoImgVOList", banners("mall", ad), "goodsCategoryVOList", cats, "b2cBannerSetting", bannerImg("coupon", ad),
                "b2cBannerSettingVOList", coupon);
    }

    JsonObject promotionData(Req r) {
        String ad = r.s("adcode");
        return obj("killBanner", bannerImg("kill", ad), "freshBanner", bannerImg("fresh", ad), "newBanner", bannerImg("new", ad),
                "seckillTimeVOListm", seckillTimes("1", ad), "seckillTimeVOLists", seckillTimes("2", ad));
    }

    JsonObject priorityData(Req r) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : goodsList(r, "1")) if ("true".equals(s(g, "priority"))) goods.add(g);
        return obj("advertisingListList", banners("priority", r.s("adcode")), "priorityGoodsList", goods);
    }

    // ---------------------------------------------------------------- carts (b2c and o2o)

    /** Cart rows of this device and/or user; rows added before login are taken over by the user. */
    List<JsonObject> cartOf(Req r, String kind) {
        JsonObject u = optUser(r);
        String eq = r.s("equipment"), id = u == null ? null : uid(u);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : db.all("carts")) {
            if (!kind.equals(s(c, "kind"))) continue;
            boolean mineU = id != null && id.equals(s(c, "userId")), mineE = !eq.isEmpty() && eq.equals(s(c, "equipment")) && s(c, "userId").isEmpty();
            if (!mineU && !mineE) continue;
            if (id != null) c.addProperty("userId", id);
            if ("o2o".equals(kind) && !r.s("shopId").isEmpty() && !r.s("shopId").equals(s(c, "shopId"))) continue;
            l.add(c);
        }
        return l;
    }

    /** Rows named by cartIds/cartId (some cart calls send only those). */
    List<JsonObject> named(Req r, String kind) {
        List<String> ids = r.ids("cartIds", "cartId");
        List<JsonObject> l = db.where("carts", c -> kind.equals(s(c, "kind")) && ids.contains(s(c, "cartId")));
        JsonObject u = optUser(r);
        for (JsonObject c : l) if (u != null && !s(c, "userId").isEmpty() && !uid(u).equals(s(c, "userId"))) throw new Fail("购物车商品不存在");
        return l;
    }

    JsonObject cartRow(Req r, String kind) {
        List<JsonObject> l = named(r, kind);
        if (l.isEmpty()) throw new Fail("购物车商品不存在");
        return l.get(0);
    }

    JsonObject cartItemView(JsonObject c) {
        JsonObject g = goods(s(c, "goodsId"));
        JsonObject v = goodsView(g);
        v.addProperty("cartId", s(c, "cartId"));
        v.addProperty("productId", s(c, "productId"));
        v.addProperty("buyNum", (int) d(c, "buyNum"));
        v.addProperty("num", (int) d(c, "buyNum"));
        v.addProperty("isCheck", (int) d(c, "isCheck"));
        v.addProperty("goodsPrice", price(g, s(c, "productId"), s(c, "activityId")));
        v.addProperty("price", s(v, "goodsPrice"));
        v.addProperty("stockNum", stock(g, s(c, "productId")));
        v.addProperty("goodsSpecs", specs(g, s(c, "productId")));
        v.addProperty("activityId", s(c, "activityId"));
        return v;
    }

    double checkedTotal(List<JsonObject> rows) {
        double t = 0;
        for (JsonObject c : rows) if (d(c, "isCheck") == 1) t += price(goods(s(c, "goodsId")), s(c, "productId"), s(c, "activityId")) * d(c, "buyNum");
        return m(t);
    }

    Object addCart(Req r, String kind) {
        JsonObject g = need(goods(r.s("goodsId")), "商品");
        int num = Math.max(1, r.i("num", 1));
        if (arr(g, "products").size() > 0 && product(g, r.s("productId")) == null) throw new Fail("请选择商品规格");
        List<JsonObject> rows = cartOf(r, kind);
        JsonObject row = null;
        for (JsonObject c : rows) if (s(c, "goodsId").equals(s(g, "goodsId")) && s(c, "productId").equals(r.s("productId"))) row = c;
        int total = num + (row == null ? 0 : (int) d(row, "buyNum"));
        if (total > stock(g, r.s("productId"))) throw new Fail("库存不足");
        if (row == null) {
            JsonObject u = optUser(r);
            row = obj("cartId", db.id(), "kind", kind, "goodsId", s(g, "goodsId"), "productId", r.s("productId"), "shopId", s(g, "shopId"),
                    "userId", u == null ? "" : uid(u), "equipment", r.s("equipment"), "isCheck", 1, "activityId", r.s("activityId"));
            db.all("carts").add(row);
        }
        row.addProperty("buyNum", total);
        return s(row, "cartId");
    }

    int cartCount(Req r, String kind) {
        int n = 0;
        for (JsonObject c : cartOf(r, kind)) n += (int) d(c, "buyNum");
        return n;
    }

    Object setNum(Req r, String kind) {
        JsonObject c = cartRow(r, kind);
        int num = r.i("num", 0);
        if (num < 1) throw new Fail("数量不能小于1");
        if (num > stock(goods(s(c, "goodsId")), s(c, "productId"))) throw new Fail("库存不足");
        c.addProperty("buyNum", num);
        return o2oCartState(r, kind);
    }

    Object check(Req r, String kind) {
        int st = r.i("status", r.i("check", 1));
        for (JsonObject c : r.ids("cartIds", "cartId").isEmpty() ? cartOf(r, kind) : named(r, kind)) c.addProperty("isCheck", st == 1 ? 1 : 0);
        return o2oCartState(r, kind);
    }

    Object delCart(Req r, String kind) {
        List<JsonObject> gone = named(r, kind);
        if ("1".equals(r.s("ischeck"))) gone.addAll(remove(cartOf(r, kind), c -> d(c, "isCheck") == 1));
        db.all("carts").removeAll(gone);
        return o2oCartState(r, kind);
    }

    static List<JsonObject> remove(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) if (p.test(o)) r.add(o);
        return r;
    }

    Object o2oCartState(Req r, String kind) {
        List<JsonObject> rows = cartOf(r, kind), items = new ArrayList<>();
        boolean all = !rows.isEmpty();
        for (JsonObject c : rows) { items.add(cartItemView(c)); if (d(c, "isCheck") != 1) all = false; }
        return obj("list", items, "totalMoney", checkedTotal(rows), "checkStatus", all ? 1 : 0, "num", items.size());
    }

    void cartTips(Req r, String kind) {
        user(r);
        List<JsonObject> rows = remove(cartOf(r, kind), c -> d(c, "isCheck") == 1);
        if (rows.isEmpty()) throw new Fail("请选择要结算的商品");
        for (JsonObject c : rows) {
            JsonObject g = goods(s(c, "goodsId"));
            if (g == null || "0".equals(s(g, "status"))) throw new Fail("有商品已下架");
            if (d(c, "buyNum") > stock(g, s(c, "productId"))) throw new Fail(s(g, "goodsName") + " 库存不足");
        }
    }

    private void cart() {
        on("personally/b2c_local/cart/addCar", r -> addCart(r, "b2c"));
        on("personally/o2o/cart/addCar", r -> addCart(r, "o2o"));
        on("personally/b2c_local/cart/allList", r -> {
            List<JsonObject> rows = cartOf(r, "b2c");
            if (rows.isEmpty()) return null;
            Map<String, JsonObject> shops = new LinkedHashMap<>();
            for (JsonObject c : rows) {
                JsonObject sh = shops.get(s(c, "shopId"));
                if (sh == null) {
                    shops.put(s(c, "shopId"), sh = obj("shopId", s(c, "shopId"), "shopName", s(shop(s(c, "shopId")), "shopName"), "isCheck", 1, "list", new JsonArray()));
                }
                sh.getAsJsonArray("list").add(cartItemView(c));
                if (d(c, "isCheck") != 1) sh.addProperty("isCheck", 0);
            }
            return obj("list", new ArrayList<>(shops.values()), "totalMoney", checkedTotal(rows));
        });
        on("personally/o2o/cart/allList", r -> o2oCartState(r, "o2o"));
        on("personally/b2c_local/cart/cartNum", r -> cartCount(r, "b2c"));
        on("personally/o2o/cart/cartNum", r -> cartCount(r, "o2o"));
        on("personally/b2c_local/cart/numOperate", r -> setNum(r, "b2c"));
        on("personally/o2o/cart/numOperate", r -> setNum(r, "o2o"));
        on("personally/b2c_local/cart/checkOrNo", r -> check(r, "b2c"));
        on("personally/o2o/cart/checkOrNo", r -> check(r, "o2o"));
        on("personally/b2c_local/cart/delCar", r -> delCart(r, "b2c"));
        on("personally/o2o/cart/delCar", r -> delCart(r, "o2o"));
        on("personally/b2c/order/cartTips", r -> { cartTips(r, "b2c"); return null; });
        on("personally/o2o/order/cartTips", r -> { cartTips(r, "o2o"); return null; });
        on("shop/api/goodsCollection/moveIntoCollection", r -> {
            JsonObject u = user(r);
            String kind = "1".equals(r.s("shopType")) ? "o2o" : "b2c";
            List<String> ids = r.ids("cartIds", "cartId"), gids = r.ids("goodsIds");
            List<JsonObject> rows = remove(cartOf(r, kind), c -> ids.contains(s(c, "cartId")) || gids.contains(s(c, "goodsId")));
            for (JsonObject c : rows) collect(u, s(c, "goodsId"));
            db.all("carts").removeAll(rows);
            return o2oCartState(r, kind);
        });
        on("shop/api/goodsCollection/addGoodsCollection", r -> {
            JsonObject u = user(r);
            JsonObject c = collection(u, r.s("goodsId"));
            if ("1".equals(r.s("signStr")) || (r.s("signStr").isEmpty() && c != null)) {
                if (c != null) db.all("collections").remove(c);
                return "0";
            }
            collect(u, r.s("goodsId"));
            return "1";
        });
        on("shop/api/goodsCollection/searchGoodsIsNotCollection", r -> {
            JsonObject u = optUser(r);
            return u != null && collection(u, r.s("goodsId")) != null ? "1" : "0";
        });
        on("shop/api/goodsCollection/deleteGoodsCollection", r -> {
            JsonObject u = user(r);
            List<String> ids = r.ids("collectionIds", "goodsIds");
            db.all("collections").removeAll(remove(mine("collections", u), c -> ids.contains(s(c, "collectionId")) || ids.contains(s(c, "goodsId"))));
            return null;
        });
        on("shop/api/goodsCollection/searchCollectionByUserId", r -> {
            JsonObject u = user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : mine("collections", u)) {
                JsonObject g = goods(s(c, "goodsId"));
                if (g == null || (!r.s("shopType").isEmpty() && !r.s("shopType").equals("2".equals(s(g, "goodsType")) ? "1" : "2"))) continue;
                JsonObject v = goodsView(g);
                v.addProperty("collectionId", s(c, "collectionId"));
                v.addProperty("createTime", l(c, "createTime"));
                v.addProperty("shopType", "2".equals(s(g, "goodsType")) ? 1 : 2);
                l.add(v);
            }
            return basePage(l, r);
        });
    }

    JsonObject collection(JsonObject u, String goodsId) {
        for (JsonObject c : mine("collections", u)) if (goodsId.equals(s(c, "goodsId"))) return c;
        return null;
    }

    void collect(JsonObject u, String goodsId) {
        need(goods(goodsId), "商品");
        if (collection(u, goodsId) == null)
            db.all("collections").add(obj("collectionId", db.id(), "userId", uid(u), "goodsId", goodsId, "createTime", now()));
    }

    // ---------------------------------------------------------------- orders

    /** Items to buy: the goods named by goodsId/productId/productNum, else the user's checked cart rows. */
    List<JsonObject> buying(Req r, String kind) {
        List<JsonObject> items = new ArrayList<>();
        if (!r.s("goodsId").isEmpty()) {
            JsonObject g = need(goods(r.s("goodsId")), "商品");
            String pid = "-1".equals(r.s("productId")) ? "" : r.s("productId");
            items.add(obj("goodsId", s(g, "goodsId"), "productId", pid, "buyNum", Math.max(1, r.i("productNum", 1)), "shopId", s(g, "shopId"),
                    "activityId", "-1".equals(r.s("activityId")) ? "" : r.s("activityId")));
        } else for (JsonObject c : cartOf(r, kind)) if (d(c, "isCheck") == 1) items.add(c);
        if (items.isEmpty()) throw new Fail("请选择要结算的商品");
        return items;
    }

    List<JsonObject> usableCoupons(JsonObject u, String shopId, double amount) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject uc : mine("userCoupons", u)) {
            JsonObject c = db.find("coupons", "red_id", s(uc, "red_id"));
            if (c == null || d(uc, "isuse") == 1 || now() > l(c, "end_time") || now() < l(c, "begin_time")) continue;
            if (!s(c, "shop_id").isEmpty() && !shopId.equals(s(c, "shop_id"))) continue;
            if (d(c, "restrict_price") > amount) continue;
            JsonObject v = copy(c);
            v.addProperty("id", s(uc, "id"));
            l.add(v);
        }
        return l;
    }

    JsonObject addressView(JsonObject a) {
        JsonObject v = copy(a);
        v.addProperty("addId", s(a, "id"));
        return v;
    }

    /** The settlement page: shops with their items, coupons, address, invoice and the amounts. */
    JsonObject checkout(JsonObject u, List<JsonObject> items, Req r) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        double goodsAmount = 0, express = 0, discount = 0;
        List<String> redIds = r.ids("redIds", "redId");
        List<String> usedRed = new ArrayList<>();
        for (JsonObject it : items) {
            JsonObject g = goods(s(it, "goodsId"));
            JsonObject sh = shops.get(s(g, "shopId"));
            if (sh == null) {
                JsonObject shop = shop(s(g, "shopId"));
                shops.put(s(g, "shopId"), sh = obj("shopId", s(g, "shopId"), "shopName", s(shop, "shopName"), "expressMoney", d(shop, "expressMoney"),
                        "cartItems", new JsonArray(), "subtotal", 0));
                express += d(shop, "expressMoney");
            }
            double p = price(g, s(it, "productId"), s(it, "activityId"));
            int n = (int) d(it, "buyNum");
            JsonObject ci = obj("cartId", s(it, "cartId"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "goodsName"), "goodsImgMaster", s(g, "goodsImgMaster"),
                    "goodsSpecs", specs(g, s(it, "productId")), "goodsPrice", p, "buyNum", n, "productId", s(it, "productId"), "activityId", s(it, "activityId"),
                    "goodsUnit", s(g, "goodsUnit"), "goodsType", s(g, "goodsType"));
            sh.getAsJsonArray("cartItems").add(ci);
            sh.addProperty("subtotal", m(d(sh, "subtotal") + p * n));
            goodsAmount += p * n;
        }
        for (JsonObject sh : shops.values()) {
            List<JsonObject> cs = usableCoupons(u, s(sh, "shopId"), d(sh, "subtotal"));
            sh.add("discountRedPackets", tree(cs));
            for (JsonObject c : cs)
                if ((redIds.contains(s(c, "id")) || redIds.contains(s(c, "red_id"))) && !usedRed.contains(s(c, "id"))) {
                    usedRed.add(s(c, "id"));
                    discount += d(c, "price");
                    sh.add("discountRedPacket", c);
                    break;
                }
        }
        if (r.i("isDsd", 0) == 1) express = 0;
        double pay = Math.max(0, goodsAmount + express - discount);
        double pts = Math.min(Math.max(0, r.d("integral")), d(u, "integral"));
        double pointMoney = Math.min(pay, m(pts / pointsPerYuan()));
        pay -= pointMoney;
        List<JsonObject> addrs = mine("addresses", u), addrViews = new ArrayList<>();
        JsonObject addr = null;
        for (JsonObject a : addrs) {
            addrViews.add(addressView(a));
            if (s(a, "id").equals(r.s("addId")) || (r.s("addId").isEmpty() && addr == null && d(a, "isdefault") == 1)) addr = a;
        }
        if (addr == null && r.s("addId").isEmpty() && !addrs.isEmpty()) addr = addrs.get(0);
        JsonObject inv = db.find("invoices", "id", r.s("invoiceTemplateId"));
        if (inv == null) for (JsonObject i : mine("invoices", u)) if (d(i, "isdefault") == 1) inv = i;
        JsonObject first = shop(s(items.get(0), "shopId"));
        return obj("shopList", new ArrayList<>(shops.values()), "goodsAmount", m(goodsAmount), "expressMoney", m(express),
                "discountTotalMoney", m(discount), "pointDiscountTotalMoney", m(pointMoney), "usedIntegral", (long) Math.ceil(pointMoney * pointsPerYuan()),
                "shouldPayTotalMoney", m(pay), "integral", (long) d(u, "integral"), "userDeduction", pointsPerYuan(),
                "addId", addr == null ? "" : s(addr, "id"), "defaultAddress", addr == null ? null : addressView(addr), "userAddressList", addrViews,
                "invoiceTemplate", inv, "isDsd", r.i("isDsd", 0), "usedRedIds", usedRed,
                "terminalSupplierVO", first == null ? null : obj("id", s(first, "shopId"), "shopName", s(first, "shopName"), "address", s(first, "shopAddress")));
    }

    Object submit(Req r, String kind) {
        JsonObject u = user(r);
        List<JsonObject> items = buying(r, kind);
        JsonObject co = checkout(u, items, r);
        JsonObject addr = r.i("isDsd", 0) == 1 ? null : db.find("addresses", "id", s(co, "addId"));
        if (addr == null && r.i("isDsd", 0) != 1) throw new Fail("请选择收货地址");
        for (JsonObject it : items) {
            JsonObject g = goods(s(it, "goodsId"));
            if (d(it, "buyNum") > stock(g, s(it, "productId"))) throw new Fail(s(g, "goodsName") + " 库存不足");
        }
        boolean free = d(co, "shouldPayTotalMoney") == 0;
        if (free && !samePwd(u, "payPassword", r.s("password"))) throw new Fail("支付密码错误");
        JsonObject shop0 = co.getAsJsonArray("shopList").get(0).getAsJsonObject();
        String orderId = db.id();
        JsonArray detail = new JsonArray();
        int count = 0;
        for (JsonElement se : co.getAsJsonArray("shopList"))
            for (JsonElement ce : se.getAsJsonObject().getAsJsonArray("cartItems")) {
                JsonObject ci = ce.getAsJsonObject(), dt = ci.deepCopy();
                String id = db.id();
                dt.addProperty("detail_id", id);
                dt.addProperty("itemId", id);
                dt.addProperty("orderId", orderId);
                dt.addProperty("gtval", "1");
                dt.addProperty("afterSale", 0);
                dt.addProperty("evaluateStatus", 0);
                dt.addProperty("needPayMoney", m(d(ci, "goodsPrice") * d(ci, "buyNum")));
                detail.add(dt);
                count += (int) d(ci, "buyNum");
                takeStock(goods(s(ci, "goodsId")), s(ci, "productId"), s(ci, "activityId"), (int) d(ci, "buyNum"));
            }
        for (JsonElement id : co.getAsJsonArray("usedRedIds")) {
            JsonObject uc = db.find("userCoupons", "id", id.getAsString());
            if (uc != null) uc.addProperty("isuse", 1);
        }
        if (d(co, "usedIntegral") > 0) addPoints(u, -Math.min(d(u, "integral"), d(co, "usedIntegral")), "2");
        JsonObject o = obj("orderId", orderId, "sn", orderId, "kind", kind, "userId", uid(u), "storeId", s(shop0, "shopId"), "storeName", s(shop0, "shopName"),
                "status", free ? 3 : 2, "payStatus", free ? 1 : 0, "createTime", now(), "goodsNum", count, "goodsAmount", d(co, "goodsAmount"),
                "shippingAmount", d(co, "expressMoney"), "discount", d(co, "discountTotalMoney"), "pointDiscount", d(co, "pointDiscountTotalMoney"),
                "needPayMoney", d(co, "shouldPayTotalMoney"), "orderAmount", d(co, "shouldPayTotalMoney"), "isDsd", r.i("isDsd", 0),
                "shipName", s(addr, "userName"), "shipMobile", s(addr, "phone"), "shipTel", s(addr, "phone"),
                "shipAddr", addr == null ? "到店自取" : s(addr, "province") + s(addr, "city") + s(addr, "area") + s(addr, "address"),
                "addressId", s(addr, "id"), "remark", r.s("remark"), "evaluateStatus", 0, "orderDetail", detail);
        JsonObject inv = co.get("invoiceTemplate").isJsonObject() ? co.getAsJsonObject("invoiceTemplate") : null;
        if (inv != null) { o.addProperty("invoiceTitle", s(inv, "invoiceTitle")); o.addProperty("identifyNumber", s(inv, "identifyNumber")); }
        db.all("orders").add(0, o);
        if (r.s("goodsId").isEmpty()) db.all("carts").removeAll(items);
        return obj("orderId", orderId, "price", d(o, "needPayMoney"));
    }

    void takeStock(JsonObject g, String productId, String activityId, int n) {
        JsonObject p = product(g, productId);
        JsonObject holder = p != null ? p : g;
        holder.addProperty("stockNum", (int) d(holder, "stockNum") - n);
        g.addProperty("saleNum", (int) d(g, "saleNum") + n);
        JsonObject[] k = activityId.isEmpty() ? null : seckill(s(g, "goodsId"), activityId);
        if (k != null) k[1].addProperty("soldNum", (int) d(k[1], "soldNum") + n);
    }

    void giveBack(JsonObject o) {
        for (JsonElement e : arr(o, "orderDetail")) {
            JsonObject dt = e.getAsJsonObject(), g = goods(s(dt, "goodsId"));
            if (g != null) takeStock(g, s(dt, "productId"), "", -(int) d(dt, "buyNum"));
        }
    }

    /**
     * Payment by payId: "3" balance (checks the pay password and the balance, then marks the record
     * paid), "5" Alipay and "7" WeChat (hand out an order string; the record stays unpaid).
     */
    JsonObject pay(JsonObject u, Req r, JsonObject rec, double amount, String statusKey, int unpaid, int paid) {
        String payId = r.s("payId");
        String id = s(rec, "orderId").isEmpty() ? s(rec, "red_id") : s(rec, "orderId");
        // Alipay answers with an unsigned query string built around the fixed app_id "stub",
        // unlike a real Alipay app-payment order string, which the merchant server signs with its
        // private key. The record is not marked paid here or anywhere else on this path.
        if ("5".equals(payId))
            return obj("code", "1", "msg", "", "aliPay", obj("sign", "app_id=stub&out_trade_no=" + id + "&total_amount=" + m(amount)));
        // Both appid and partnerid are the fixed value "stub". The sign is only an MD5 of the
        // record id and the nonce, unlike WeChat Pay, whose app-payment sign is computed over the
        // request fields with the merchant's key. The record stays unpaid.
        if ("7".equals(payId)) {
            String nonce = Long.toHexString(rnd.nextLong());
            return obj("code", "1", "msg", "", "weiXin", obj("appid", "stub", "partnerid", "stub", "prepayid", "wx" + id, "noncestr", nonce,
                    "timestamp", String.valueOf(now() / 1000), "package", "Sign=WXPay", "packageX", "Sign=WXPay", "sign", md5(id + nonce)));
        }
        if (!"3".equals(payId)) return obj("code", "0", "msg", "不支持的支付方式");
        if (d(rec, statusKey) != unpaid) return obj("code", "0", "msg", "订单状态不可支付");
        if (s(u, "payPassword").isEmpty()) return obj("code", "0", "msg", "请先设置支付密码");
        if (!samePwd(u, "payPassword", r.s("password"))) return obj("code", "0", "msg", "支付密码错误");
        if (d(u, "advance") < amount) return obj("code", "0", "msg", "余额不足");
        addMoney(u, -amount, "2");
        rec.addProperty("payStatus", 1);
        rec.addProperty("payTime", now());
        rec.addProperty(statusKey, paid);
        return obj("code", "1", "msg", "支付成功");
    }

    JsonObject order(Req r, String kind, JsonObject u) {
        JsonObject o = mineById("orders", "orderId", r.any("orderId", "order_id"), u);
        if (!kind.equals(s(o, "kind"))) throw new Fail("订单不存在");
        return o;
    }

    /** {order, detail row} of the user's order item. */
    JsonObject[] detail(JsonObject u, String detailId) {
        for (JsonObject o : mine("orders", u))
            for (JsonElement e : arr(o, "orderDetail"))
                if (detailId.equals(s(e.getAsJsonObject(), "detail_id"))) return new JsonObject[]{o, e.getAsJsonObject()};
        throw new Fail("订单商品不存在");
    }

    Object evaluate(Req r) {
        JsonObject u = user(r);
        JsonObject[] od = detail(u, r.any("detailId", "detail_id"));
        JsonObject o = od[0], dt = od[1];
        if (d(o, "status") != 5) throw new Fail("订单当前不能评价");
        if (d(dt, "evaluateStatus") == 1) throw new Fail("已评价");
        int lv = r.i("lv", 5);
        db.all("comments").add(obj("id", db.id(), "goodsId", s(dt, "goodsId"), "userId", uid(u), "userName", s(u, "nickName"), "portrait", s(u, "portrait"),
                "detailId", s(dt, "detail_id"), "evaluateLevel", r.s("hp").isEmpty() ? (lv >= 4 ? 1 : lv >= 2 ? 2 : 3) : r.i("hp", 1),
                "evaluateContent", r.s("text"), "evaluateImg", r.ids("imgs").isEmpty() ? new ArrayList<String>() : Arrays.asList(r.s("imgs").split(",")),
                "goodsSpecs", s(dt, "goodsSpecs"), "isAnonymity", r.i("isniming", 0), "createTime", now()));
        dt.addProperty("evaluateStatus", 1);
        boolean all = true;
        for (JsonElement e : arr(o, "orderDetail")) if (d(e.getAsJsonObject(), "evaluateStatus") != 1) all = false;
        if (all) { o.addProperty("status", 1); o.addProperty("evaluateStatus", 1); o.addProperty("completeTime", now()); }
        return null;
    }

    Object chase(Req r) {
        JsonObject u = user(r);
        String id = r.any("detailId", "detail_id");
        for (JsonObject c : mine("comments", u))
            if (id.equals(s(c, "detailId"))) {
                if (c.has("chase")) throw new Fail("已追评");
                c.add("chase", obj("evaluateContent", r.s("text"), "createTime", now()));
                return null;
            }
        throw new Fail("请先评价");
    }

    List<JsonObject> orders(Req r, String kind, boolean b2c) {
        JsonObject u = user(r);
        String st = !b2c && r.s("status").matches("[012]") ? new String[]{"2", "3", "5"}[r.i("status", 0)] : r.s("status");
        boolean all = st.isEmpty() || "-1".equals(st) || (b2c && ("0".equals(st) || "1".equals(st)));
        String status = st;
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : page(remove(mine("orders", u), o -> kind.equals(s(o, "kind")) && (all || status.equals(s(o, "status")))), r)) l.add(orderView(o));
        return l;
    }

    /** The order with each item's action `state` as the order screens read it: 1 evaluate, 2 follow-up, 3 refund, 4 refund pending, 7 refunded, 8 refused. */
    JsonObject orderView(JsonObject o) {
        JsonObject v = copy(o);
        int st = (int) d(o, "status");
        for (JsonElement e : arr(v, "orderDetail")) {
            JsonObject dt = e.getAsJsonObject(), f = db.find("refunds", "detail_id", s(dt, "detail_id"));
            int fs = f == null ? -1 : (int) d(f, "refundStatus");
            dt.addProperty("state", fs == 0 ? 4 : fs == 13 ? 7 : fs == 12 ? 8 : st == 3 || st == 4 ? 3 : d(dt, "evaluateStatus") == 1 ? 2 : st == 5 ? 1 : 0);
        }
        return v;
    }

    JsonObject refundView(JsonObject f) { return copy(f); }

    private void orders() {
        Handler co = r -> { JsonObject u = user(r); return checkout(u, buying(r, "b2c"), r); };
        on("personally/b2c/order/cartOrderPay", co);
        on("personally/b2c/order/cartOrderPayRecalculation", co);
        on("personally/b2c/order/goodsNowBuy", co);
        on("personally/b2c/order/goodsNowBuyRecalculation", co);
        Handler co2 = r -> { JsonObject u = user(r); return checkout(u, buying(r, "o2o"), r); };
        on("personally/o2o/order/goodsNowBuy", co2);
        on("personally/o2o/order/goodsNowBuyRecalculation", co2);
        on("personally/b2c/order/orderSubmit", r -> submit(r, "b2c"));
        on("personally/b2c/order/goodsOrderSumbit", r -> submit(r, "b2c"));
        on("personally/o2o/order/goodsOrderSumbit", r -> submit(r, "o2o"));
        on("personally/invoceTemplate/insertSelective", r -> {
            JsonObject u = user(r);
            if (r.s("invoiceTitle").isEmpty()) throw new Fail("请填写发票抬头");
            if (r.i("isdefault", 0) == 1) for (JsonObject i : mine("invoices", u)) i.addProperty("isdefault", 0);
            JsonObject i = set(obj("id", db.id(), "userId", uid(u)), r, "invoiceTitle", "identifyNumber", "invoiceType", "isdefault", "invoiceContent");
            i.addProperty("invoiceTemplateId", s(i, "id"));
            db.all("invoices").add(i);
            return i;
        });
        for (final String kind : new String[]{"b2c", "o2o"}) {
            Handler onPay = r -> {
                JsonObject u = user(r);
                JsonObject o = order(r, kind, u);
                return pay(u, r, o, d(o, "needPayMoney"), "status", 2, 3);
            };
            on("personally/" + kind + "/order/onPay", onPay);
        }
        on("personally/userGoodOrder/selectList", r -> orders(r, "b2c", true));
        on("personally/userO2OOrder/selectList", r -> orders(r, "o2o", false));
        on("personally/userGoodOrder/getOrdersGoodDetails", r -> orderView(order(r, "b2c", user(r))));
        on("personally/userO2OOrder/getOrdersGoodDetails", r -> orderView(order(r, "o2o", user(r))));
        for (final String[] k : new String[][]{{"b2c", "userGoodOrder"}, {"o2o", "userO2OOrder"}}) {
            Handler cancel = r -> {
                JsonObject u = user(r), o = order(r, k[0], u);
                int st = (int) d(o, "status");
                if (st == 2) { o.addProperty("status", 6); giveBack(o); }
                else if (st == 3) { o.addProperty("status", 6); giveBack(o); addMoney(u, d(o, "needPayMoney"), "4"); }
                else throw new Fail("订单当前不能取消");
                return null;
            };
            on("personally/" + k[1] + (k[0].equals("b2c") ? "/addCancelApplicationAdmin" : "/cancelOrder"), cancel);
            on("personally/" + k[1] + "/deleteOrderById", r -> {
                JsonObject o = order(r, k[0], user(r));
                int st = (int) d(o, "status");
                if (st != 1 && st != 6) throw new Fail("订单当前不能删除");
                db.all("orders").remove(o);
                return null;
            });
            on("personally/" + k[1] + "/rogConfirm", r -> {
                JsonObject o = order(r, k[0], user(r));
                if (d(o, "status") != 4 && !(k[0].equals("o2o") && d(o, "status") == 3)) throw new Fail("订单当前不能确认收货");
                o.addProperty("status", 5);
                o.addProperty("signingTime", now());
                return null;
            });
            on("personally/" + k[1] + "/addEvaluate", this::evaluate);
            on("personally/" + k[1] + "/addChaseEvaluate", this::chase);
        }
        on("personally/userGoodOrder/checkLogistics", r -> {
            JsonObject o = order(r, "b2c", user(r));
            if (s(o, "shipNo").isEmpty()) throw new Fail("暂无物流信息");
            return arr(o, "logistics");
        });
        on("personally/userGoodOrder/addSellBackAdmin", r -> {
            JsonObject u = user(r);
            JsonObject[] od = detail(u, r.any("detail_id", "detailId"));
            JsonObject o = od[0], dt = od[1];
            if (d(o, "payStatus") != 1 || d(o, "status") == 6) throw new Fail("订单未支付，不能申请售后");
            if (d(dt, "afterSale") == 1) throw new Fail("已申请售后");
            if (r.s("refundReason").isEmpty()) throw new Fail("请填写退款原因");
            dt.addProperty("afterSale", 1);
            JsonObject f = obj("recid", db.id(), "recId", "", "userId", uid(u), "orderId", s(o, "orderId"), "detail_id", s(dt, "detail_id"),
                    "goodsId", s(dt, "goodsId"), "goodsName", s(dt, "goodsName"), "goodsImgMaster", s(dt, "goodsImgMaster"), "goodsSpecs", s(dt, "goodsSpecs"),
                    "shopName", s(o, "storeName"), "refundNum", (int) d(dt, "buyNum"), "refundMoney", d(dt, "needPayMoney"), "refundStatus", 0,
                    "intro", r.s("refundReason"), "imgList", r.s("imgs").isEmpty() ? new ArrayList<String>() : Arrays.asList(r.s("imgs").split(",")),
                    "refundTime", now(), "tranOrderNo", s(o, "orderId"));
            f.addProperty("recId", s(f, "recid"));
            db.all("refunds").add(0, f);
            return null;
        });
        Handler refunds = r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject f : page(mine("refunds", user(r)), r)) l.add(refundView(f));
            return l;
        };
        on("personally/userGoodOrder/selectByUserId", refunds);
        on("personally/userGoodOrder/selectRefundDetailById", r -> refundView(mineById("refunds", "recid", r.any("recid", "recId"), user(r))));
        on("personally/userGoodOrder/cancelAfterSale", r -> {
            JsonObject u = user(r);
            JsonObject f = mineById("refunds", "recid", r.any("recId", "recid"), u);
            if (d(f, "refundStatus") != 0) throw new Fail("售后已处理，不能取消");
            db.all("refunds").remove(f);
            try { detail(u, s(f, "detail_id"))[1].addProperty("afterSale", 0); } catch (Fail ignored) { }
            return null;
        });
    }

    // ---------------------------------------------------------------- coupons and red packets

    JsonObject couponView(JsonObject c, JsonObject u) {
        JsonObject v = copy(c);
        v.addProperty("id", s(c, "red_id"));
        boolean got = u != null && !remove(mine("userCoupons", u), x -> s(c, "red_id").equals(s(x, "red_id"))).isEmpty();
        v.addProperty("isGet", got ? "1" : "0");
        if (s(v, "shop_name").isEmpty()) v.addProperty("shop_name", s(shop(s(c, "shop_id")), "shopName"));
        return v;
    }

    List<JsonObject> shopCoupons(Req r) {
        JsonObject u = optUser(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : db.all("coupons"))
            if ((s(c, "shop_id").isEmpty() || s(c, "shop_id").equals(r.s("shop_id"))) && now() <= l(c, "end_time")) l.add(couponView(c, u));
        return l;
    }

    List<JsonObject> myCoupons(Req r, boolean valid) {
        JsonObject u = user(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject uc : mine("userCoupons", u)) {
            JsonObject c = db.find("coupons", "red_id", s(uc, "red_id"));
            if (c == null) continue;
            boolean ok = d(uc, "isuse") != 1 && now() <= l(c, "end_time");
            if (ok != valid) continue;
            JsonObject v = couponView(c, u);
            v.addProperty("id", s(uc, "id"));
            v.addProperty("isuse", (int) d(uc, "isuse"));
            l.add(v);
        }
        return page(l, r);
    }

    JsonObject redView(JsonObject p) {
        JsonObject v = copy(p);
        v.remove("grabs");
        v.addProperty("orderId", s(p, "red_id"));
        return v;
    }

    List<JsonObject> activeReds(String adcode, String operationId) {
        return db.where("redPackets", p -> d(p, "status") == 1 && d(p, "surplus_num") > 0 && p.has("latitude")
                && (adcode.isEmpty() || adcode.equals(s(p, "adcode"))) && (operationId.isEmpty() || operationId.equals(s(p, "operationId"))));
    }

    private void promo() {
        on("promotion/discountRedPacket/findAllDiscount", r -> {
            JsonObject u = optUser(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : db.all("coupons")) if (inArea(c, r.s("adcode")) && now() <= l(c, "end_time")) l.add(couponView(c, u));
            return page(l, r);
        });
        on("promotion/discountRedPacket/findDiscountByShopId", r -> {
            List<JsonObject> l = shopCoupons(r);
            List<String> names = new ArrayList<>();
            for (JsonObject c : l) names.add(s(c, "name"));
            return obj("names", names, "discounts", l);
        });
        on("promotion/discountRedPacket/findBuleByShopId", r -> obj("discounts", shopCoupons(r)));
        on("promotion/discountRedPacket/getDiscount", r -> {
            JsonObject u = user(r);
            JsonObject c = need(db.find("coupons", "red_id", r.s("red_id")), "优惠券");
            if (now() > l(c, "end_time")) throw new Fail("优惠券已过期");
            if (!remove(mine("userCoupons", u), x -> s(c, "red_id").equals(s(x, "red_id"))).isEmpty()) throw new Fail("您已领取过该优惠券");
            if (c.has("num") && d(c, "num") - d(c, "gotNum") <= 0) throw new Fail("优惠券已领完");
            c.addProperty("gotNum", (int) d(c, "gotNum") + 1);
            db.all("userCoupons").add(obj("id", db.id(), "red_id", s(c, "red_id"), "userId", uid(u), "isuse", 0, "get_time", now(),
                    "orderId", r.s("orderId")));
            return "success";
        });
        on("promotion/discountRedPacket/findAllYesDiscount", r -> myCoupons(r, true));
        on("promotion/discountRedPacket/findAllNoDiscount", r -> myCoupons(r, false));
        on("promotion/discountRedPacket/findAllMyShare", r -> {
            JsonObject u = user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject sh : mine("couponShares", u)) l.add(couponView(db.find("coupons", "red_id", s(sh, "red_id")), u));
            return page(l, r);
        });
        on("promotion/discountRedPacket/findAllMyShareDetail", r -> {
            user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject uc : db.where("userCoupons", x -> r.s("red_id").equals(s(x, "red_id")))) {
                JsonObject who = db.find("users", "userId", s(uc, "userId"));
                l.add(obj("username", s(who, "nickName"), "portrait", s(who, "portrait"), "isuse", (int) d(uc, "isuse")));
            }
            return page(l, r);
        });
        on("promotion/redPacket/findAllBlueCoord", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : activeReds(r.s("adcode"), "")) l.add(redView(p));
            return l;
        });
        on("promotion/redPacket/findAllCashByShopId", r -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject u = optUser(r);
            for (JsonObject p : db.where("redPackets", p -> r.any("shop_id", "shopId").equals(s(p, "shopId")) && d(p, "status") == 1)) {
                JsonObject v = redView(p);
                v.addProperty("name", s(p, "price"));
                int got = 0;
                for (JsonElement g : arr(p, "grabs")) if (u != null && uid(u).equals(s(g.getAsJsonObject(), "userId"))) got = 1;
                v.addProperty("isGet", got);
                l.add(v);
            }
            return l;
        });
        on("promotion/redPacket/findCashDetail", r -> {
            JsonObject p = need(db.find("redPackets", "red_id", r.any("red_id", "redId")), "红包");
            JsonObject v = redView(p);
            v.add("list", arr(p, "grabs"));
            JsonObject owner = db.find("users", "userId", s(p, "userId"));
            v.addProperty("username", s(owner, "nickName"));
            v.addProperty("portrait", s(owner, "portrait"));
            return v;
        });
        Handler grab = r -> {
            JsonObject u = user(r);
            JsonObject p = need(db.find("redPackets", "red_id", r.any("red_id", "redId")), "红包");
            if (d(p, "status") != 1 || d(p, "surplus_num") <= 0) throw new Fail("红包已抢完");
            for (JsonElement g : arr(p, "grabs")) if (uid(u).equals(s(g.getAsJsonObject(), "userId"))) throw new Fail("您已领取过该红包");
            int left = (int) d(p, "surplus_num");
            double money = d(p, "surplus_price");
            double got = left == 1 ? money : d(p, "red_attribute") == 0 ? m(money / left)
                    : Math.max(0.01, m(money / left * 2 * rnd.nextDouble()));
            got = Math.min(m(got), m(money - 0.01 * (left - 1)));
            JsonArray grabs = arr(p, "grabs");
            grabs.add(obj("userId", uid(u), "username", s(u, "nickName"), "portrait", s(u, "portrait"), "get_price", got, "get_time", now()));
            p.add("grabs", grabs);
            p.addProperty("surplus_num", left - 1);
            p.addProperty("surplus_price", m(money - got));
            if (left == 1) p.addProperty("status", 2);
            addMoney(u, got, "7");
            return obj("price", got, "red_id", s(p, "red_id"));
        };
        on("promotion/redPacket/getCash", grab);
        on("promotion/redPacket/getTaskRed", grab);
        on("promotion/redPacket/giveRed", r -> {
            JsonObject u = user(r);
            double price = m(r.d("price"));
            int num = r.i("num", 0);
            if (price <= 0 || num <= 0 || price < num * 0.01) throw new Fail("请填写正确的金额和个数");
            JsonObject oc = null;
            for (JsonObject c : db.all("operationCentres")) if (r.s("adcode").equals(s(c, "adcode"))) oc = c;
            JsonObject p = obj("red_id", db.id(), "userId", uid(u), "price", price, "num", num, "surplus_num", num, "surplus_price", price,
                    "red_attribute", r.i("red_attribute", 0), "gap_time", r.s("gap_time"), "adcode", r.s("adcode"), "operationId", s(oc, "operationId"),
                    "status", 0, "create_time", now(), "grabs", new JsonArray());
            if (!r.s("shop_address_y").isEmpty()) { p.addProperty("latitude", r.d("shop_address_y")); p.addProperty("longitude", r.d("shop_address_x")); }
            db.all("redPackets").add(0, p);
            return obj("orderId", s(p, "red_id"), "red_id", s(p, "red_id"), "price", price);
        });
        on("promotion/member/onPay", r -> {
            JsonObject u = user(r);
            JsonObject p = mineById("redPackets", "red_id", r.any("redId", "orderId", "order_id"), u);
            return pay(u, r, p, d(p, "price"), "status", 0, 1);
        });
        on("promotion/redPacket/myGiveOutCash", r -> {
            JsonObject u = user(r);
            String year = r.s("year");
            List<JsonObject> l = new ArrayList<>();
            double sum = 0;
            for (JsonObject p : mine("redPackets", u)) {
                if (!year.isEmpty() && !year.equals(String.valueOf(1900 + new Date(l(p, "create_time")).getYear()))) continue;
                JsonObject v = redView(p);
                v.addProperty("portrait", s(u, "portrait"));
                l.add(v);
                sum += d(p, "price");
            }
            return obj("num", l.size(), "price", m(sum), "list", page(l, r));
        });
        on("promotion/redPacket/findMyCash", r -> {
            JsonObject u = user(r);
            for (JsonObject p : mine("redPackets", u)) if (d(p, "status") == 1 && !p.has("latitude")) return redView(p);
            throw new Fail(1, "当前没有正在发放的红包");
        });
        on("promotion/redPacket/addRedis", r -> {
            JsonObject u = user(r);
            JsonObject p = mineById("redPackets", "red_id", r.any("redId", "red_id"), u);
            if (d(p, "status") != 1) throw new Fail("红包未支付");
            p.addProperty("latitude", r.d("lat"));
            p.addProperty("longitude", r.d("lon"));
            if (!r.s("adcode").isEmpty()) p.addProperty("adcode", r.s("adcode"));
            return null;
        });
    }

    /**
     * Websocket messages ({code, lat, lon, red_id} from the app's AdCodeBean): "look" answers the
     * active red packets of the operation centre named by code under "redPackets"; "send" places the
     * paid packet red_id at lat/lon and answers it under "redPacket".
     */
    String socket(String channel, String text) {
        synchronized (db) {
            JsonObject in;
            try { in = new JsonParser().parse(text).getAsJsonObject(); } catch (RuntimeException e) { return gson.toJson(env(0, "bad message", null)); }
            if ("look".equals(channel)) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : activeReds("", s(in, "code"))) l.add(redView(p));
                JsonObject e = env(1, "success", null);
                e.add("redPackets", tree(l));
                return gson.toJson(e);
            }
            JsonObject p = db.find("redPackets", "red_id", s(in, "red_id"));
            if (p == null || d(p, "status") != 1) return gson.toJson(env(0, "红包不存在或未支付", null));
            if (d(in, "lat") != 0 || d(in, "lon") != 0) { p.addProperty("latitude", d(in, "lat")); p.addProperty("longitude", d(in, "lon")); }
            if (!s(in, "code").isEmpty()) p.addProperty("operationId", s(in, "code"));
            JsonObject e = env(1, "success", null);
            e.add("redPacket", redView(p));
            return gson.toJson(e);
        }
    }

    // ---------------------------------------------------------------- services

    JsonObject kind(String id) { return db.find("serviceKinds", "serveCatyId", id); }

    List<JsonObject> kinds(String parent) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject k : db.all("serviceKinds")) if (parent.equals(s(k, "parentId"))) {
            JsonObject v = copy(k);
            v.addProperty("serviceProjectId", s(k, "serveCatyId"));
            v.addProperty("serviceProjectName", s(k, "serveCatyName"));
            l.add(v);
        }
        return l;
    }

    JsonObject cost(Req r) {
        JsonObject k = kind(r.any("serveCatyId", "scId", "serviceProjectId"));
        if (k == null) k = kind(s(db.find("serviceKinds", "serveCatyId", r.s("serveCatyId")), "parentId"));
        need(k, "服务");
        JsonObject v = new JsonObject();
        for (String f : new String[]{"kmPrice", "startKm", "atWillPrice", "weatherPrice", "nightPrice", "startingPrice"}) v.addProperty(f, s(k, f));
        double price = price(k, r.d("moneyStr"), "1".equals(r.s("type")), r.d("kmNumStr"), r.d("quickenPriceStr"), r.s("timeStr"));
        v.addProperty("money", m(price - pointsMoney(price, r.d("integralStr"), optUser(r))));
        return v;
    }

    /**
     * The service price, as the cost answer shows it and the order charges it: the base (the price the user
     * enters on find a helper, atWillPrice when buying at will, else startingPrice), kmPrice for each km beyond
     * startKm, nightPrice when the time falls from 22:00 to 6:00, and the speed-up fee.
     */
    double price(JsonObject k, double entered, boolean atWill, double km, double quicken, String time) {
        double p = entered > 0 ? entered : d(k, atWill ? "atWillPrice" : "startingPrice");
        p += Math.max(0, km - d(k, "startKm")) * d(k, "kmPrice");
        Calendar c = Calendar.getInstance();
        if (time.matches("\\d+")) c.setTimeInMillis(Long.parseLong(time));
        if (c.get(Calendar.HOUR_OF_DAY) >= 22 || c.get(Calendar.HOUR_OF_DAY) < 6) p += d(k, "nightPrice");
        return m(p + quicken);
    }

    /** What the points take off a price: at most the user's points, pointsPerYuan points a yuan. */
    double pointsMoney(double price, double points, JsonObject u) { return Math.min(price, m(Math.min(points, d(u, "integral")) / pointsPerYuan())); }

    /**
     * kindType: the top kind's type the order falls under when it names no kind; type: the order's type as the
     * app reads it (MineCollectBgFragment, ServiceOrderDetailActivity): 1 driver, 2 housekeeping, 3 repair,
     * 4 find a helper, 5 errand send, 6 errand buy.
     */
    Object newServiceOrder(Req r, int kindType, int type) {
        JsonObject u = user(r);
        JsonObject k = kind(r.s("serviceProjectId"));
        if (k == null) for (JsonObject x : db.all("serviceKinds")) if (k == null && kindType == (int) d(kind(s(x, "parentId")), "type")) k = x;
        double price = price(k, type == 4 ? r.d("serviceCost") : 0, type == 6 && r.s("purchaseAddress").isEmpty(), r.d("road"),
                r.d("accelerateCost"), r.any("timeOfAppointment", "deadline"));
        double ptsMoney = pointsMoney(price, r.d("useIntegralNum"), u);
        long usedPts = (long) Math.ceil(ptsMoney * pointsPerYuan());
        if (usedPts > 0 && !samePwd(u, "payPassword", r.s("password"))) throw new Fail("支付密码错误");
        if (usedPts > 0) addPoints(u, -usedPts, "2");
        price = m(price - ptsMoney);
        JsonObject helper = db.find("helpers", "helperId", r.any("serviceProviderId", "helperId"));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.p.entrySet()) if (!e.getKey().equals("token") && !e.getKey().equals("password")) o.addProperty(e.getKey(), e.getValue());
        o.addProperty("orderId", db.id());
        o.addProperty("userId", uid(u));
        o.addProperty("type", type);
        o.addProperty("serviceProjectId", s(k, "serveCatyId"));
        o.addProperty("serviceProjectName", k == null ? r.s("serviceProjectName") : s(k, "serveCatyName"));
        o.addProperty("serviceTypeName", s(kind(s(k, "parentId")), "serveCatyName"));
        o.addProperty("amountPayable", price);
        o.addProperty("usedIntegral", usedPts);
        o.addProperty("orderState", price == 0 ? 1 : 0);
        o.addProperty("timeOfAppointment", r.s("timeOfAppointment").matches("\\d+") ? Long.parseLong(r.s("timeOfAppointment")) : now());
        o.addProperty("createTime", now());
        o.addProperty("isCollect", 0);
        o.add("imgs", tree(r.s("serviceImgs").isEmpty() ? new ArrayList<String>() : Arrays.asList(r.s("serviceImgs").split(","))));
        if (helper != null) {
            o.addProperty("serviceProviderId", s(helper, "helperId"));
            o.addProperty("serviceProvider", s(helper, "helperName"));
            o.addProperty("serviceProviderPhone", s(helper, "phone"));
            o.addProperty("serviceProviderImg", s(helper, "portrait"));
            o.addProperty("portrait", s(helper, "portrait"));
            o.addProperty("helperLevel", (int) d(helper, "helperLevel"));
        }
        o.addProperty("userPortrait", s(u, "portrait"));
        if (!r.s("receivingAddressId").isEmpty()) {
            JsonObject a = db.find("addresses", "id", r.s("receivingAddressId"));
            o.addProperty("receivingAddress", s(a, "province") + s(a, "city") + s(a, "area") + s(a, "address"));
        }
        if (!r.s("faultContent").isEmpty()) o.addProperty("serviceContent", r.s("faultContent"));
        db.all("serviceOrders").add(0, o);
        return obj("orderId", s(o, "orderId"), "price", price);
    }

    JsonObject serviceOrder(Req r, JsonObject u) { return mineById("serviceOrders", "orderId", r.s("orderId"), u); }

    private void service() {
        on("service/serveCaty/searchTwoServeCaty", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : kinds("")) { k.add("twoServer", tree(kinds(s(k, "serveCatyId")))); l.add(k); }
            return l;
        });
        on("service/skillManagementController/queryServeCatyEr", r -> kinds(r.any("serveCatyId", "parentId")));
        on("service/serve/searchByCatyName", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject k : db.all("serviceKinds"))
                if (!s(k, "parentId").isEmpty() && s(k, "serveCatyName").contains(r.s("scName"))) {
                    JsonObject v = copy(k);
                    v.addProperty("serviceProjectId", s(k, "serveCatyId"));
                    v.addProperty("serviceProjectName", s(k, "serveCatyName"));
                    v.addProperty("type", (int) d(kind(s(k, "parentId")), "type"));
                    l.add(v);
                }
            return l;
        });
        on("service/api/appcarousel/getAppCarousel", r -> banners("service", r.s("adcode")));
        on("service/serveCatyPoints/searchFindHelper", this::cost);
        on("service/serveCatyPoints/searchCatyPoints", this::cost);
        on("service/serveCatyPoints/searchScpByScId", this::cost);
        on("service/serveCatyPoints/getStartingPrice", r -> d(cost(r), "startingPrice"));
        on("service/runErrandsOrder/insertRunErrands", r -> newServiceOrder(r, 1, "2".equals(r.s("runOrderType")) ? 5 : 6));
        on("service/housekeepingOrder/insertHousekeeping", r -> newServiceOrder(r, 2, 2));
        on("service/repairOrder/insertRepairOrder", r -> newServiceOrder(r, 3, 3));
        on("service/driverOrder/insertDriverOrder", r -> newServiceOrder(r, 4, 1));
        on("service/findHelpOrder/insertFindHelpOrder", r -> newServiceOrder(r, 5, 4));
        Handler list = r -> {
            JsonObject u = user(r);
            String st = r.s("state");
            return page(remove(mine("serviceOrders", u), o -> st.isEmpty() || "-1".equals(st) || st.equals(s(o, "orderState"))), r);
        };
        on("service/member/order/getAllOrder", list);
        on("service/member/yuYue/order/getAllYuYueOrder", r -> {
            JsonObject u = user(r);
            String st = r.s("state");
            return page(remove(mine("serviceOrders", u), o -> !s(o, "helperId").isEmpty() && (st.isEmpty() || "-1".equals(st) || st.equals(s(o, "orderState")))), r);
        });
        Handler detail = r -> serviceOrder(r, user(r));
        for (String p : new String[]{"service/member/order/getOrderDetail", "service/driver/searchByNo", "service/repair/searchByNo",
                "service/housekeepingOrder/searchByNo", "service/runErrands/searchByNo"}) on(p, detail);
        on("service/order/pay/onPay", r -> {
            JsonObject u = user(r);
            JsonObject o = mineById("serviceOrders", "orderId", r.any("orderId", "order_id"), u);
            return pay(u, r, o, d(o, "amountPayable"), "orderState", 0, 1);
        });
        on("service/api/orderRefund/insert", r -> {
            JsonObject u = user(r), o = serviceOrder(r, u);
            int st = (int) d(o, "orderState");
            if (st >= 3) throw new Fail("服务已开始，不能取消");
            if (st >= 1 && d(o, "payStatus") == 1) addMoney(u, d(o, "amountPayable"), "4");
            if (d(o, "usedIntegral") > 0) addPoints(u, d(o, "usedIntegral"), "4");
            o.addProperty("orderState", 6);
            return "success";
        });
        on("service/api/orderRefund/overtimeConfirm", r -> {
            JsonObject u = user(r), o = serviceOrder(r, u);
            if (d(o, "orderState") != 1) throw new Fail("订单当前不能取消");
            if (d(o, "payStatus") == 1) addMoney(u, d(o, "amountPayable"), "4");
            o.addProperty("orderState", 6);
            return "success";
        });
        on("service/member/order/ok", r -> {
            JsonObject o = serviceOrder(r, user(r));
            if (d(o, "orderState") != 3 && d(o, "orderState") != 2) throw new Fail("订单当前不能确认完成");
            o.addProperty("orderState", 4);
            return "success";
        });
        on("service/member/order/commentOrder", r -> {
            JsonObject o = serviceOrder(r, user(r));
            if (d(o, "orderState") != 4) throw new Fail("订单当前不能评价");
            o.add("comment", obj("lv", r.i("lv", 5), "text", r.s("text"), "imgs", r.s("imgs"), "isniming", r.i("isniming", 0), "createTime", now()));
            o.addProperty("orderState", 5);
            return "success";
        });
        on("service/member/yuYue/order/getLatestOrderByHelperId", r -> {
            JsonObject u = user(r);
            for (JsonObject o : mine("serviceOrders", u))
                if (r.any("helperId", "helperIds").equals(s(o, "serviceProviderId")))
                    return obj("serviceProjectId", s(o, "serviceProjectId"), "serviceProjectName", s(o, "serviceProjectName"), "helperId",
                            s(o, "serviceProviderId"), "type", (int) d(o, "type"));
            throw new Fail("暂无该帮手的订单");
        });
        on("personally/userCollectHelper/userCollectHelper", r -> {
            JsonObject u = user(r);
            JsonObject h = need(db.find("helpers", "helperId", r.s("helperId")), "帮手");
            if (remove(mine("helperCollections", u), c -> s(h, "helperId").equals(s(c, "helperId"))).isEmpty())
                db.all("helperCollections").add(obj("userId", uid(u), "helperId", s(h, "helperId"), "createTime", now()));
            for (JsonObject o : db.where("serviceOrders", o -> s(h, "helperId").equals(s(o, "serviceProviderId")) && uid(u).equals(s(o, "userId"))))
                o.addProperty("isCollect", 1);
            return "success";
        });
        on("personally/userCollectHelper/deleteCollectByHelperId", r -> {
            JsonObject u = user(r);
            List<String> ids = r.ids("helperIds", "helperId");
            db.all("helperCollections").removeAll(remove(mine("helperCollections", u), c -> ids.contains(s(c, "helperId"))));
            return "success";
        });
        on("personally/userCollectHelper/selectHelperByUserId", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject c : mine("helperCollections", user(r))) {
                JsonObject h = db.find("helpers", "helperId", s(c, "helperId"));
                if (h != null) l.add(h);
            }
            return page(l, r);
        });
    }

    // ---------------------------------------------------------------- welfare

    JsonObject welfareView(JsonObject w, JsonObject u) {
        JsonObject v = copy(w);
        String id = s(w, "orderId");
        List<JsonObject> joins = db.where("welfareJoins", j -> id.equals(s(j, "orderId")));
        v.addProperty("joinNum", joins.size());
        v.addProperty("isJoin", u != null && !remove(joins, j -> uid(u).equals(s(j, "userId"))).isEmpty() ? 1 : 0);
        v.addProperty("isRelease", u != null && uid(u).equals(s(w, "userId")) ? 1 : 0);
        return v;
    }

    List<JsonObject> welfares(Req r, Predicate<JsonObject> p) {
        JsonObject u = optUser(r);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : db.all("welfare")) if (inArea(w, r.s("adcode")) && p.test(w)) l.add(welfareView(w, u));
        return page(l, r);
    }

    private void welfare() {
        on("service/welfareOrder/queryHomePageWelfareList", r -> welfares(r, w -> "3".equals(s(w, "welfareState"))));
        on("service/welfareOrder/searchListByState", r -> welfares(r, w -> r.s("welfareState").isEmpty() || r.s("welfareState").equals(s(w, "welfareState"))));
        on("service/welfareOrder/searchByNo", r -> welfareView(need(db.find("welfare", "orderId", r.s("orderId")), "活动"), optUser(r)));
        on("service/welfareOrder/getWelfareTitleImg", r -> {
            List<String> l = new ArrayList<>();
            for (JsonElement e : db.singles.has("welfareTitleImgs") ? db.singles.getAsJsonArray("welfareTitleImgs") : new JsonArray()) l.add(e.getAsString());
            for (JsonObject w : db.all("welfare")) if (!s(w, "welfareTitleImg").isEmpty() && !l.contains(s(w, "welfareTitleImg"))) l.add(s(w, "welfareTitleImg"));
            return l;
        });
        on("service/welfareOrder/insertWelfareOrder", r -> {
            JsonObject u = user(r);
            if (r.s("welfareTitle").isEmpty() || r.s("welfareContent").isEmpty()) throw new Fail("请填写活动标题和内容");
            JsonObject w = set(obj("orderId", db.id(), "userId", uid(u), "welfareState", 0, "createTime", now(), "status", 1), r,
                    "adcode", "address", "author", "authorPhone", "welfareContent", "welfareTitle", "welfareTitleImg");
            w.addProperty("peopleCounting", r.i("peopleCounting", 0));
            w.addProperty("deadline", r.s("deadline").matches("\\d+") ? Long.parseLong(r.s("deadline")) : now() + 7 * 86400000L);
            w.add("serviceImgs", tree(r.s("serviceImgs").isEmpty() ? new ArrayList<String>() : Arrays.asList(r.s("serviceImgs").split(","))));
            db.all("welfare").add(0, w);
            return s(w, "orderId");
        });
        on("service/welfareOrder/updateCancel", r -> {
            JsonObject w = mineById("welfare", "orderId", r.s("orderId"), user(r));
            w.addProperty("welfareState", 4);
            return "success";
        });
        on("service/welfareJoin/insert", r -> {
            JsonObject u = user(r);
            JsonObject w = need(db.find("welfare", "orderId", r.s("orderId")), "活动");
            JsonObject v = welfareView(w, u);
            if (d(v, "isJoin") == 1) throw new Fail("您已报名");
            if (!"3".equals(s(w, "welfareState")) || now() > l(w, "deadline")) throw new Fail("报名已截止");
            if (d(w, "peopleCounting") > 0 && d(v, "joinNum") >= d(w, "peopleCounting")) throw new Fail("报名人数已满");
            db.all("welfareJoins").add(obj("joinId", db.id(), "orderId", s(w, "orderId"), "userId", uid(u), "userName", s(u, "nickName"),
                    "phone", s(u, "phone"), "userPortrait", s(u, "portrait"), "joinState", 0, "createTime", now()));
            return "success";
        });
        on("service/welfareJoin/queryEnrollByWelfareId", r -> {
            user(r);
            return page(db.where("welfareJoins", j -> r.any("welfareId", "orderId").equals(s(j, "orderId"))), r);
        });
        on("service/welfareJoin/updateParticipateIn", r -> {
            JsonObject u = user(r);
            JsonObject j = need(db.find("welfareJoins", "joinId", r.s("joinId")), "报名");
            JsonObject w = db.find("welfare", "orderId", s(j, "orderId"));
            if (!uid(u).equals(s(w, "userId"))) throw new Fail("只有发布者可以确认");
            j.addProperty("joinState", 1);
            return "success";
        });
        on("service/welfareJoin/searchWelfareListByUser", r -> {
            JsonObject u = user(r);
            Set<String> ids = new HashSet<>();
            for (JsonObject j : mine("welfareJoins", u)) ids.add(s(j, "orderId"));
            return welfares(r, w -> ids.contains(s(w, "orderId")));
        });
        on("service/welfareOrder/queryIssueActivity", r -> {
            JsonObject u = user(r);
            return welfares(r, w -> uid(u).equals(s(w, "userId")));
        });
    }

    // ---------------------------------------------------------------- addresses, messages, operator

    private void misc() {
        on("personally/userAdress/selectList", r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : page(mine("addresses", user(r)), r)) l.add(addressView(a));
            return obj("list", l);
        });
        Handler save = r -> {
            JsonObject u = user(r);
            JsonObject a = r.s("id").isEmpty() ? null : mineById("addresses", "id", r.s("id"), u);
            if (a == null && (r.s("userName").isEmpty() || r.s("address").isEmpty())) throw new Fail("请填写收货人和详细地址");
            if (!r.s("phone").isEmpty() && !r.s("phone").matches("1\\d{10}")) throw new Fail("手机号格式不正确");
            if (a == null) {
                a = obj("id", db.id(), "userId", uid(u), "isdefault", mine("addresses", u).isEmpty() ? 1 : 0);
                db.all("addresses").add(a);
            }
            set(a, r, "userName", "phone", "address", "areaCode");
            if (!r.s("areaCode").isEmpty()) for (Map.Entry<String, JsonElement> e : region(r.s("areaCode")).entrySet()) a.add(e.getKey(), e.getValue());
            if (r.i("isdefault", 0) == 1) makeDefault(u, a);
            return null;
        };
        on("personally/userAdress/insertSelective", save);
        on("personally/userAdress/updateByPrimaryKeySelective", save);
        on("personally/userAdress/updateisdefault", r -> { JsonObject u = user(r); makeDefault(u, mineById("addresses", "id", r.s("id"), u)); return null; });
        on("personally/userAdress/deleteByPrimaryKey", r -> {
            JsonObject u = user(r), a = mineById("addresses", "id", r.s("id"), u);
            db.all("addresses").remove(a);
            List<JsonObject> left = mine("addresses", u);
            if (d(a, "isdefault") == 1 && !left.isEmpty()) makeDefault(u, left.get(0));
            return null;
        });
        on("service/messageInfo/searchMessageById", r -> {
            JsonObject u = user(r);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject msg : db.all("messages")) {
                if (!s(msg, "userId").isEmpty() && !uid(u).equals(s(msg, "userId"))) continue;
                JsonObject v = copy(msg);
                v.remove("readBy");
                v.addProperty("id", s(msg, "infoId"));
                v.addProperty("isRead", arr(msg, "readBy").contains(new JsonPrimitive(uid(u))) ? "1" : "0");
                if (!r.s("statusStr").isEmpty() && msg.has("status") && !r.ids("statusStr").contains(s(msg, "status"))) continue;
                l.add(v);
            }
            return page(l, r);
        });
        on("service/messageInfo/updateMessageIsRead", r -> {
            JsonObject u = user(r);
            for (String id : r.ids("infoId")) {
                JsonObject msg = need(db.find("messages", "infoId", id), "消息");
                JsonArray read = arr(msg, "readBy");
                read.remove(new JsonPrimitive(uid(u)));
                if (!"0".equals(r.s("isRead"))) read.add(uid(u));
                msg.add("readBy", read);
            }
            return "success";
        });
        // Operator actions the missing back office would do (documented in the README).
        on("stub/ship", r -> {
            JsonObject o = need(db.find("orders", "orderId", r.s("orderId")), "订单");
            if (d(o, "status") != 3) throw new Fail("订单不是待发货状态");
            o.addProperty("status", 4);
            o.addProperty("shipNo", r.s("shipNo").isEmpty() ? "SF" + s(o, "orderId") : r.s("shipNo"));
            o.addProperty("logiName", r.s("logiName").isEmpty() ? "顺丰速运" : r.s("logiName"));
            JsonArray trace = new JsonArray();
            trace.add(obj("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "context",
                    "商家已发货，" + s(o, "logiName") + " " + s(o, "shipNo")));
            o.add("logistics", trace);
            return o;
        });
        on("stub/add", r -> {
            JsonObject o = new JsonParser().parse(r.s("record")).getAsJsonObject();
            db.all(r.s("coll")).add(o);
            return o;
        });
        on("stub/smsCode", r -> {
            if (!codes.containsKey(r.s("phone"))) throw new Fail("验证码不存在");
            return codes.get(r.s("phone"));
        });
        on("stub/serviceState", r -> {
            JsonObject o = need(db.find("serviceOrders", "orderId", r.s("orderId")), "订单");
            o.addProperty("orderState", r.i("orderState", (int) d(o, "orderState") + 1));
            return o;
        });
        on("stub/refund", r -> {
            JsonObject f = need(db.find("refunds", "recid", r.s("recid")), "售后");
            boolean ok = !"0".equals(r.s("agree"));
            f.addProperty("refundStatus", ok ? 13 : 12);
            if (!ok) f.addProperty("adminRefuseReason", r.s("reason"));
            if (ok) addMoney(need(db.find("users", "userId", s(f, "userId")), "用户"), d(f, "refundMoney"), "4");
            return f;
        });
    }

    void makeDefault(JsonObject u, JsonObject a) {
        for (JsonObject x : mine("addresses", u)) x.addProperty("isdefault", x == a ? 1 : 0);
    }

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
}
