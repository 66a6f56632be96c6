package server;

import static server.ShopServer.obj;
import static server.ShopServer.page;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.Goods;
import server.Store.Sku;
import server.Store.User;

/**
 * Stands in for the backend's catalogue endpoints: categories, goods lists, search, goods detail,
 * share link and favourites.
 */
final class Catalogue {
    static void add(Map<String, Api> m) {
        m.put("/m/shop/cate/opt/showcate", r -> {
            String parent = r.s("parentId", "0");
            return store.children("0".equals(parent) ? "-1" : parent).stream().map(Catalogue::cate).collect(Collectors.toList());
        });
        m.put("/m/shop/cate/opt/childcate", Catalogue::childCate);
        m.put("/m/shop/cate/opt/listproductds", r -> {
            String type = r.s("type", "");
            Map<String, Object> p = rows(store.list(type, r.s("parentId", "0"), r.s("px")), r);
            String banner = store.listBanners.get(type);
            p.put("showBanner", banner != null);
            if (banner != null) p.put("topBanner", obj("url", Store.img(banner)));
            return p;
        });
        m.put("/m/shop/cate/opt/listproducts/fromlevel2", r -> {
            String l2 = r.s("level2Id", "0");
            return rows(store.list(null, "0".equals(l2) ? r.need("level1Id", "分类") : l2, r.s("px")), r);
        });
        m.put("/m/shop/cate/opt/listproducts/fromlevel1", r -> rows(store.list(null, r.need("level1Id", "分类"), r.s("px")), r));
        m.put("/m/shop/item/opt/group", r -> {
            String group = r.need("groupid", "分组");
            return rows(store.find(g -> g.groups.contains(group), r.s("px")), r);
        });
        m.put("/m/shop/item/opt/search", r -> {
            String text = r.s("stext", "").trim().toLowerCase();
            if (text.isEmpty()) return new ArrayList<>();
            return store.find(g -> g.name.toLowerCase().contains(text), "sales desc").stream().limit(50)
                    .map(store::row).collect(Collectors.toList());
        });
        m.put("/m/shop/item/opt/getoneitem", Catalogue::detail);
        m.put("/shop/share/weixin", r -> ShopServer.base + "page/goods.html?spuId=" + goods(r.need("spuId", "商品")).keyId);
        m.put("/m/shop/item/opt/collect", r -> {
            User u = r.user();
            String flag = r.need("flag", "操作"), id = goods(r.need("spuid", "商品")).keyId;
            if ("sc".equals(flag)) u.favs.add(id);
            else if ("qx".equals(flag)) u.favs.remove(id);
            else throw new Fail(400, "未知操作：" + flag);
            return "";
        });
        m.put("/shop/favorite/opt/list", r -> {
            User u = r.user();
            return rows(store.find(g -> u.favs.contains(g.keyId), null), r);
        });
        m.put("/shop/favorite/opt/cancel", r -> {
            if (!r.user().favs.remove(r.need("itemId", "商品"))) throw new Fail(400, "该商品未收藏");
            return "";
        });
    }

    static Goods goods(String id) {
        Goods g = store.goods(id);
        if (g == null) throw new Fail(404, "商品不存在");
        return g;
    }

    /** A category (ClassificationInfo). */
    static Object cate(Store.Cate c) {
        return obj("keyId", c.keyId, "cateName", c.cateName, "cateNo", c.cateNo, "catePic", Store.img(c.pic),
                "level", c.level, "parentId", c.parentId, "status", "1");
    }

    /** A page of goods rows. */
    static Map<String, Object> rows(List<Goods> list, Req r) {
        return page(list.stream().map(store::row).collect(Collectors.toList()), r);
    }

    /** The level-2 categories under a level-1 one, each with its level-3 children; level1Id is the level-2 id. */
    static Object childCate(Req r) {
        List<Object> out = new ArrayList<>();
        for (Store.Cate c : store.children(r.need("parentId", "分类")))
            out.add(obj("cateName", c.cateName, "level1Id", Integer.valueOf(c.keyId),
                    "cates", store.children(c.keyId).stream().map(Catalogue::cate).collect(Collectors.toList())));
        return out;
    }

    /** The goods detail (GoodsDetailPageInfo) with the user's cart count and favourite flag. */
    static Object detail(Req r) {
        Store s = store;
        Goods g = goods(r.need("spuid", "商品"));
        User u = r.userOrNull();
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < g.pics.size(); i++)
            images.add(obj("keyId", g.keyId + "-" + i, "imgUrl", Store.img(g.pics.get(i)), "version", "1", "itemId", g.keyId));
        // Spec id -> its values used by this goods' SKUs, in order.
        Map<String, Map<String, Object>> specs = new TreeMap<>();
        Map<String, Object> maps = new LinkedHashMap<>();
        String first = g.skus.isEmpty() ? "" : g.skus.get(0).v;
        for (Sku k : g.skus) {
            maps.put(k.v, obj("skuid", k.id, "price", k.price, "price0", k.price0, "stock", k.stock));
            for (String v : k.v.split("-")) {
                String specId = specOf(v);
                specs.computeIfAbsent(specId, x -> new LinkedHashMap<>()).computeIfAbsent(v, x -> obj("keyId", v,
                        "version", "1", "specId", specId, "specValue", s.specs.get(specId).values.get(v),
                        "selected", Arrays.asList(first.split("-")).contains(v) ? "1" : "0"));
            }
        }
        List<Object> listsr = new ArrayList<>();
        specs.forEach((id, values) -> listsr.add(obj("spec", obj("id", id, "paraName", s.specs.get(id).name),
                "specvalues", new ArrayList<>(values.values()))));
        Store.Freight f = s.freightOf(g.providerId);
        String ref = Store.money(g.skus.stream().mapToDouble(k -> k.price0).max().orElse(0));
        Map<String, Object> snab = obj("name", g.name, "sub_name", g.subName, "title_pic", Store.img(g.pics.get(0)),
                "low", Store.money(s.low(g)), "high", Store.money(s.high(g)),
                "jdPrice", ref, "tmallPrice", ref,
                "status", g.status, "spubody", g.body, "provider_id", g.providerId, "stock", s.stock(g),
                "sales", String.valueOf(g.sales), "video_url", g.videoUrl, "source_type", g.sourceType,
                "postfee", "1".equals(f.type) ? "0" : f.freights.get("default").fee,
                "showJoinCartBtn", !Store.lucky(g.sourceType));
        return obj("spuimages", images, "listsr", listsr, "maps", maps, "defaSkuGroupId", first, "snab", snab,
                "cartNum", s.cartCount(u), "collfalg", u != null && u.favs.contains(g.keyId));
    }

    static String specOf(String valueId) {
        for (Map.Entry<String, Store.Spec> e : store.specs.entrySet()) if (e.getValue().values.containsKey(valueId)) return e.getKey();
        throw new IllegalStateException("spec value " + valueId + " is in no spec");
    }
}
