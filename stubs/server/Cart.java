package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.CartLine;
import server.Store.Goods;
import server.Store.Sku;
import server.Store.User;

/**
 * Stands in for the backend's cart endpoints: add, the cart by provider, quantity, remove, and the
 * stock check and preview of a checkout from the cart.
 */
final class Cart {
    static final int MAX_QTY = 200;

    static void add(Map<String, Api> m) {
        m.put("/shop/shoppingcart/opt/addto", Cart::addTo);
        m.put("/shop/shoppingcart/opt/info", Cart::info);
        m.put("/shop/shoppingcart/opt/updateqty", r -> {
            User u = r.user();
            CartLine l = line(u, r.need("id", "购物车商品"));
            int qty = r.i("qty", 0);
            if (qty < 1) throw new Fail(400, "购买数量至少为1");
            if (qty > Math.min(skuOf(l).stock, MAX_QTY)) throw new Fail(400, l.spuName + " 库存不足");
            l.itemQty = qty;
            return store.cartCount(u);
        });
        m.put("/shop/shoppingcart/opt/remove", r -> {
            User u = r.user();
            u.cart.remove(line(u, r.need("keyId", "购物车商品")));
            return store.cartCount(u);
        });
        m.put("/shop/shoppingcart/opt/goblanceitemscheck", r -> {
            lines(r);
            return r.need("ids", "商品");
        });
        m.put("/shop/shoppingcart/opt/goblance", Cart::preview);
    }

    static Goods goods(String id) { return Catalogue.goods(id); }

    static Goods onSale(Goods g) {
        if (!"1".equals(g.status)) throw new Fail(400, g.name + " 已下架");
        return g;
    }

    static Sku sku(Goods g, String skuId) {
        Sku k = store.sku(g, skuId);
        if (k == null) throw new Fail(404, "商品规格不存在");
        return k;
    }

    static Sku skuOf(CartLine l) { return sku(goods(l.spuId), l.skuId); }

    /** The SKU's spec values, e.g. "黑色 128G". */
    static String specInfo(Sku k) {
        return Arrays.stream(k.v.split("-")).map(v -> store.specs.get(Catalogue.specOf(v)).values.get(v)).collect(Collectors.joining(" "));
    }

    static String providerName(String id) { return store.providers.getOrDefault(id, store.shopName); }

    static Store.Address defaultAddress(User u) {
        for (Store.Address a : u.addresses) if ("y".equals(a.isdefault)) return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    static CartLine line(User u, String id) {
        for (CartLine l : u.cart) if (l.keyId.equals(id)) return l;
        throw new Fail(404, "购物车中没有该商品");
    }

    /** The user's lines named by ids ("keyId-keyId"), each on sale and within stock. */
    static List<CartLine> lines(Req r) {
        User u = r.user();
        List<CartLine> out = new ArrayList<>();
        for (String id : r.need("ids", "商品").split("-")) {
            CartLine l = line(u, id);
            Goods g = onSale(goods(l.spuId));
            if (l.itemQty > sku(g, l.skuId).stock) throw new Fail(400, g.name + " 库存不足");
            out.add(l);
        }
        return out;
    }

    /** Adds the SKU or raises its line's quantity, held to its stock and 200; returns the cart count. */
    static Object addTo(Req r) {
        User u = r.user();
        Goods g = onSale(goods(r.need("spuId", "商品")));
        Sku k = sku(g, r.need("skuId", "规格"));
        int qty = r.i("itemQty", 0);
        if (qty < 1) throw new Fail(400, "购买数量至少为1");
        if (Store.lucky(g.sourceType)) throw new Fail(400, "活动商品不能加入购物车");
        if (k.stock < 1) throw new Fail(400, g.name + " 库存不足");
        CartLine l = null;
        for (CartLine x : u.cart) if (x.skuId.equals(k.id)) l = x;
        if (l == null) {
            l = new CartLine();
            l.keyId = store.newId();
            l.spuId = g.keyId;
            l.skuId = k.id;
            l.spuName = g.name;
            l.specInfo = specInfo(k);
            l.itemImages = Store.img(g.pics.get(0));
            l.sourceType = g.sourceType;
            l.providerId = g.providerId;
            l.price = k.price;
            u.cart.add(l);
        }
        l.itemQty = Math.min(l.itemQty + qty, Math.min(k.stock, MAX_QTY));
        return store.cartCount(u);
    }

    /** A cart line (GoodsInCart) at the SKU's price and stock now. */
    static Map<String, Object> row(CartLine l) {
        Sku k = skuOf(l);
        return obj("keyId", l.keyId, "shopId", store.shopId, "spuId", l.spuId, "spuName", l.spuName, "skuId", l.skuId,
                "specInfo", l.specInfo, "price", Store.money(k.price), "itemQty", String.valueOf(l.itemQty),
                "itemImages", l.itemImages, "sourceType", l.sourceType, "providerId", l.providerId, "stock", k.stock);
    }

    static Map<String, List<CartLine>> byProvider(List<CartLine> lines) {
        return lines.stream().collect(Collectors.groupingBy(l -> l.providerId, LinkedHashMap::new, Collectors.toList()));
    }

    static Object info(Req r) {
        User u = r.user();
        List<Object> providers = new ArrayList<>();
        for (String p : byProvider(u.cart).keySet()) providers.add(obj("isChecked", false, "user_name", providerName(p), "provider_id", p));
        return obj("falg", u.cart.isEmpty() ? 0 : 1, "items", u.cart.stream().map(Cart::row).collect(Collectors.toList()), "providers", providers);
    }

    /** The checkout preview (ShoppingCartMakeOrderInfo): the lines by provider, freight to the default address. */
    static Object preview(Req r) {
        User u = r.user();
        Map<String, List<CartLine>> groups = byProvider(lines(r));
        Store.Address a = defaultAddress(u);
        List<Object> pre = new ArrayList<>();
        double pay = 0, post = 0;
        for (Map.Entry<String, List<CartLine>> e : groups.entrySet()) {
            List<Object> carts = new ArrayList<>();
            double goods = 0;
            int n = 0;
            for (CartLine l : e.getValue()) {
                Map<String, Object> row = row(l);
                row.put("uid", u.accountId);
                carts.add(row);
                goods += skuOf(l).price * l.itemQty;
                n += l.itemQty;
            }
            double fee = a == null ? 0 : store.deliveryCost(e.getKey(), a.cityId, goods);
            pre.add(obj("bbs", "", "deliveryCost", fee, "itemQty", String.valueOf(n), "orderId", "", "payMoney", Store.money(goods + fee),
                    "postfee", Store.money(fee), "providerId", e.getKey(), "providerName", providerName(e.getKey()),
                    "sourceType", e.getValue().get(0).sourceType, "totalMoney", goods, "shopCarts", carts));
            pay += goods + fee;
            post += fee;
        }
        return obj("defaddr", a, "list", obj("addr", a == null ? "" : a.proviceVal + a.cityVal + a.areaVal + a.address,
                "paymoney", pay, "postfee", post, "preorder", pre, "provider_ids", new ArrayList<>(groups.keySet())));
    }
}
