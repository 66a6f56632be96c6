package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Raw;
import server.ShopServer.Req;
import server.Store.Goods;

/**
 * Stands in for the backend's start-up and static endpoints: freight rules, version check, home
 * page, article, and the web pages and download its replies name.
 */
final class Home {
    static void add(Map<String, Api> m) {
        m.put("/shop/freight", r -> store.freight);
        m.put("/client/version/android", Home::version);
        m.put("/shop/home/opt/homeinfo", Home::home);
        m.put("/shop/client/opt/showarticle", Home::article);
        // The reply carries the Android package media type, but its body is only a line of UTF-8
        // text naming the version, not an installable package.
        m.put("/download/shop.apk", r -> new Raw("application/vnd.android.package-archive",
                ("placeholder package of version " + store.version.versionName).getBytes(StandardCharsets.UTF_8)));
        m.put("/ics/protocol.html", r -> page("用户协议", "<p>欢迎使用" + store.shopName
                + "。注册即表示您同意按本协议使用本平台的购物与幸运活动服务，并妥善保管账号和密码。</p>"));
        m.put("/page/shop.html", r -> {
            StringBuilder b = new StringBuilder();
            for (Goods g : store.list("recommend", null, null))
                b.append("<p><a href=\"goods.html?spuId=").append(g.keyId).append("\">").append(g.name).append("</a></p>");
            return page(store.shopName, b.toString());
        });
        m.put("/page/goods.html", r -> {
            Goods g = store.goods(r.s("spuId", ""));
            if (g == null) throw new Fail(404, "商品不存在");
            return page(g.name, "<img src=\"" + Store.img(g.pics.get(0)) + "\"/><p>" + g.subName + "</p><p>¥"
                    + Store.money(store.low(g)) + "</p>");
        });
    }

    static Raw page(String title, String body) {
        return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The latest version; the client offers updateUrl when versionCode is above its own. */
    static Object version(Req r) {
        Store.Version v = store.version;
        return obj("versionCode", v.versionCode, "versionName", v.versionName,
                "content", r.i("versionCode", 0) >= v.versionCode ? "当前已是最新版本" : v.content,
                "updateUrl", ShopServer.base + "download/shop.apk");
    }

    static Object home(Req r) {
        Store s = store;
        List<Object> sections = new ArrayList<>();
        for (Store.Section sec : s.home) {
            List<Object> contents = new ArrayList<>();
            if (sec.contents != null)
                for (Store.Content c : sec.contents)
                    contents.add(obj("name", c.name, "pic", Store.img(c.pic), "target", c.target, "para", c.para));
            List<Goods> goods = new ArrayList<>();
            if (sec.list != null) goods.addAll(s.list(sec.list, null, null));
            if (sec.goods != null)
                for (String id : sec.goods) {
                    Goods g = s.goods(id);
                    if (g != null && "1".equals(g.status)) goods.add(g);
                }
            for (Goods g : goods)
                contents.add(obj("name", g.name, "pic", Store.img(g.pics.get(0)), "target", "item", "para", g.keyId,
                        "price", Store.money(s.low(g)), "sales", g.sales, "stock", s.stock(g),
                        "sourceType", s.sourceName(g.sourceType), "freight", s.freightLabel(g.providerId)));
            Store.Title t = sec.title != null ? sec.title : new Store.Title();
            sections.add(obj("type", sec.type, "name", sec.name, "contentType", sec.contentType, "contents", contents,
                    "title", obj("type", t.type, "show", t.show, "title", t.title, "pic", Store.img(t.pic),
                            "showMore", t.showMore, "para", t.para, "target", t.target)));
        }
        List<Object> cates = new ArrayList<>();
        for (Store.Cate c : s.children("-1")) cates.add(Catalogue.cate(c));
        return obj("shopId", s.shopId, "shopCartNum", s.cartCount(r.userOrNull()), "cates", cates, "sections", sections);
    }

    static Object article(Req r) {
        String id = r.s("articleId", "");
        for (Store.Article a : store.articles) if (a.keyId.equals(id)) return obj("title", a.title, "content", a.content);
        throw new Fail(404, "文章不存在");
    }
}
