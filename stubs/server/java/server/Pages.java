package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static server.Db.*;

/**
 * The web pages the app's WebViews load under H5_BASE_URL / MALL_FRAGMENT_HOME ("AppHome/...") and
 * the share links ("y/...", "x/..."), built from the records. Mall pages call the JavaScript
 * interface MallFragment.AndroidWebView, the partner page calls NoticeActivity's AndroidCooperation.
 */
final class Pages {
    private Pages() { }

    /** The page for r's path, or null when the path is no page. */
    static String page(Api api, Req r) {
        String p = r.path;
        if (!p.startsWith("AppHome") && !p.startsWith("y/") && !p.startsWith("x/")) return null;
        String name = p.replaceFirst("^AppHome/?", "").replaceFirst("\\.html$", "");
        Db db = api.db;
        switch (name) {
            case "":
            case "index":
                return mallHome(api, r);
            case "activityInform": {
                JsonObject m = db.find("messages", "infoId", r.s("infoId"));
                return m == null ? html("消息", "<p>消息不存在</p>") : html(s(m, "title"), img(s(m, "bannerUrl")) + "<p>" + esc(s(m, "content")) + "</p>");
            }
            case "commonProblems": {
                StringBuilder b = new StringBuilder();
                for (JsonObject h : db.all("helpCenter"))
                    if (r.s("claId").isEmpty() || r.s("claId").equals(s(h, "id")))
                        b.append("<h3>").append(esc(s(h, "title"))).append("</h3><p>").append(esc(s(h, "content"))).append("</p>");
                return html("常见问题", b.toString());
            }
            case "grade": {
                JsonObject u = api.optUser(r);
                if (u == null) return html("我的等级", "<p>请先登录</p>");
                long pts = l(u, "integral");
                return html("我的等级", "<p>" + esc(s(u, "nickName")) + "</p><p>积分 " + pts + "，等级 Lv" + (1 + pts / 1000) + "</p>");
            }
            case "shopOtoDetail":
            case "shopDetails":
            case "y/shopGoodsDetail":
                return goodsPage(api, r.any("goodsId", "recommendId"));
            case "x/commonwealDetail": {
                JsonObject w = db.find("welfare", "orderId", r.s("orderId"));
                return w == null ? html("公益活动", "<p>活动不存在</p>")
                        : html(s(w, "welfareTitle"), img(s(w, "welfareTitleImg")) + "<p>" + esc(s(w, "welfareContent")) + "</p><p>地点："
                        + esc(s(w, "address")) + "</p><p>发起人：" + esc(s(w, "author")) + "</p>");
            }
            case "x/redShare": {
                JsonObject c = db.find("coupons", "red_id", r.s("id"));
                JsonObject u = db.find("users", "userId", r.s("userId"));
                if (c != null && u != null && db.where("couponShares", x -> r.s("id").equals(s(x, "red_id")) && r.s("userId").equals(s(x, "userId"))).isEmpty())
                    db.all("couponShares").add(obj("red_id", r.s("id"), "userId", r.s("userId")));
                return c == null ? html("优惠券", "<p>优惠券不存在</p>")
                        : html(s(c, "name"), "<p>" + esc(r.s("userName")) + " 分享给你一张优惠券</p><h2>¥" + s(c, "price") + "</h2><p>满"
                        + s(c, "restrict_price") + "可用</p>");
            }
            default: {
                String key = name.replaceFirst("^helpwork/", "");
                JsonObject pages = db.singles.has("pages") ? db.singles.getAsJsonObject("pages") : new JsonObject();
                if (!pages.has(key)) return html("页面不存在", "<p>" + esc(key) + "</p>");
                JsonObject pg = pages.getAsJsonObject(key);
                String extra = "teamwork".equals(key) ? "<button onclick=\"window.AndroidCooperation&&AndroidCooperation.ruzhu()\">申请入驻</button>" : "";
                return html(s(pg, "title"), "<p>" + esc(s(pg, "content")) + "</p>" + extra);
            }
        }
    }

    private static String mallHome(Api api, Req r) {
        String ad = r.s("adcode");
        StringBuilder b = new StringBuilder("<div id='banners'>");
        for (JsonObject x : api.banners("mall", ad))
            b.append("<a class='banner' onclick=\"call('banner3','").append(js(s(x, "type"))).append("','").append(js(s(x, "advname")))
                    .append("','").append(js(s(x, "categoryId"))).append("')\">").append(img(s(x, "advertisement_type"))).append("</a>");
        b.append("</div><div id='classes'>");
        for (JsonObject c : api.db.all("categories"))
            if ("1".equals(s(c, "levels")) && "2".equals(s(c, "shopType")))
                b.append("<a class='class' onclick=\"call('goodsType','").append(js(s(c, "categoryName"))).append("','").append(js(s(c, "categoryId")))
                        .append("')\">").append(esc(s(c, "categoryName"))).append("</a> ");
        b.append("<a class='class' onclick=\"call('goodsType','更多','-1')\">更多</a></div>")
                .append("<p><a onclick=\"call('miaoSha')\">秒杀</a> <a onclick=\"call('shengXian')\">生鲜</a> <a onclick=\"call('newProduct')\">新品</a> ")
                .append("<a onclick=\"call('redEnvelope')\">领券</a></p><ul id='goods'>");
        Req q = new Req("GET", "", new java.util.HashMap<String, String>(), r.h);
        q.p.put("adcode", ad);
        List<JsonObject> goods = api.goodsList(q, "1");
        for (JsonObject g : goods)
            b.append("<li class='goods' data-id='").append(esc(s(g, "goodsId"))).append("' onclick=\"call('goods','").append(js(s(g, "goodsId"))).append("')\">")
                    .append(img(s(g, "goodsImgMaster"))).append(esc(s(g, "goodsName"))).append(" ¥").append(s(g, "goodsPrice")).append("</li>");
        b.append("</ul><script>function call(m){var a=[].slice.call(arguments,1);"
                + "if(window.AndroidWebView&&AndroidWebView[m])AndroidWebView[m].apply(AndroidWebView,a);}</script>");
        return html("商城", b.toString());
    }

    private static String goodsPage(Api api, String goodsId) {
        JsonObject g = api.goods(goodsId);
        if (g == null) return html("商品", "<p>商品不存在</p>");
        StringBuilder b = new StringBuilder(img(s(g, "goodsImgMaster")));
        b.append("<h2>").append(esc(s(g, "goodsName"))).append("</h2><p>¥").append(s(g, "goodsPrice")).append(" / ").append(esc(s(g, "goodsUnit")))
                .append("</p><p>销量 ").append(s(g, "saleNum")).append("</p>");
        for (JsonElement i : arr(g, "goodsImgList")) b.append(img(i.getAsString()));
        b.append("<p>").append(esc(s(g, "goodsDesc"))).append("</p>");
        return html(s(g, "goodsName"), b.toString());
    }

    private static String img(String src) { return src.isEmpty() ? "" : "<img src='" + esc(src) + "' style='max-width:100%'>"; }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;"); }

    private static String js(String s) { return esc(s.replace("\\", "\\\\").replace("'", "\\'")); }
}
