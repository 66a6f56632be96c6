package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.CartLine;
import server.Store.Goods;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.Recharge;
import server.Store.Sku;
import server.Store.User;

/**
 * Stands in for the backend's order creation (from the cart and buy now), the pay gateway, the
 * paid order's summary and recharges. Balance pays at once; WeChat Pay and Alipay get the signed
 * request their SDKs take, and are paid only when those channels report it, which none does here.
 */
final class Pay {
    /** The merchant id and signing key of the shop's payment channels (placeholders). */
    static final String MCH_ID = "1900000109", WX_APP_ID = "wx0000000000000000", APP_ID = "2021000000000000", SIGN_KEY = "shop-pay-sign-key";

    static void add(Map<String, Api> m) {
        m.put("/shop/order/opt/generate", Pay::generate);
        m.put("/shop/order/opt/tobuynowcheck", r -> {
            buyable(r, Cart.goods(r.need("spuid", "商品")), "qtyInCart");
            return "";
        });
        m.put("/shop/order/opt/buynow", Pay::buyNow);
        m.put("/shop/order/opt/buynowgener", Pay::buyNowGenerate);
        m.put("/shop/ipay/b2c/mobile/payway", r -> store.payTypes);
        m.put("/shop/ipay/b2c/mobile/gateway", Pay::gateway);
        m.put("/shop/order/opt/order", Pay::summary);
        m.put("/shop/recharge/opt/generate", Pay::recharge);
    }

    static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    static String number(String prefix) { return prefix + now("yyyyMMddHHmmss") + store.newId(); }

    static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "金额格式不正确");
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The SKU to buy now, if the quantity in qtyKey is 1..200 and within its stock. */
    static Sku buyable(Req r, Goods g, String qtyKey) {
        Sku k = Cart.sku(Cart.onSale(g), r.need("skuid", "规格"));
        int qty = r.i(qtyKey, 0);
        if (qty < 1 || qty > Cart.MAX_QTY) throw new Fail(400, "购买数量应在1到" + Cart.MAX_QTY + "之间");
        if (qty > k.stock) throw new Fail(400, g.name + " 库存不足");
        return k;
    }

    static String city(String district) {
        for (Store.Area a : store.areas) if (a.keyId.equals(district) && "3".equals(a.level)) return a.upid;
        throw new Fail(400, "请选择正确的收货地区");
    }

    /** A new unpaid order to the given address, without goods yet. */
    static Order draft(String address, String contact, String tel, String district, String payType, String message) {
        if (address == null || address.trim().isEmpty() || contact == null || contact.trim().isEmpty() || tel == null || tel.trim().isEmpty())
            throw new Fail(400, "请填写收货地址");
        city(district);
        if (store.payTypes.stream().noneMatch(p -> p.get("payment_code").equals(payType))) throw new Fail(400, "不支持的支付方式");
        Order o = new Order();
        o.keyId = store.newId();
        o.num = number("");
        o.tabTime = now("yyyy-MM-dd HH:mm:ss");
        o.address = address;
        o.contact = contact;
        o.contactTel = tel;
        o.district = district;
        o.payType = payType;
        o.message = message == null ? "" : message.trim();
        return o;
    }

    static OrderItem item(String spuId, String skuId, int qty) {
        Goods g = Cart.onSale(Cart.goods(spuId));
        Sku k = Cart.sku(g, skuId);
        if (qty > k.stock) throw new Fail(400, g.name + " 库存不足");
        OrderItem i = new OrderItem();
        i.keyId = store.newId();
        i.spuId = g.keyId;
        i.skuId = k.id;
        i.spuName = g.name;
        i.specInfo = Cart.specInfo(k);
        i.titlePic = Store.img(g.pics.get(0));
        i.price = k.price;
        i.qty = qty;
        return i;
    }

    /** Fills o with one provider's items after checking the client's goods total and freight against the state. */
    static Order place(Order o, String providerId, List<OrderItem> items, double freight, double goods) {
        double real = Math.round(items.stream().mapToDouble(i -> i.price * i.qty).sum() * 100) / 100.0;
        double fee = store.deliveryCost(providerId, city(o.district), real);
        if (Math.abs(real - goods) > 0.005 || Math.abs(fee - freight) > 0.005) throw new Fail(400, "商品价格或运费已变化，请重新下单");
        o.providerId = providerId;
        o.providerName = Cart.providerName(providerId);
        o.sourceType = store.goods(items.get(0).spuId).sourceType;
        o.items = items;
        o.goodsMoney = real;
        o.freight = fee;
        o.totalMoney = real + fee;
        return o;
    }

    /** Takes the orders' stock and keeps them (one payment batch if several); the reply is MakeOrderInfo. */
    static Object commit(User u, List<Order> made) {
        Order first = made.get(0);
        if (made.size() > 1) {
            String batch = number("P");
            for (Order o : made) o.batch = batch;
        }
        int lines = 0;
        double total = 0;
        for (Order o : made) {
            for (OrderItem i : o.items) Cart.sku(store.goods(i.spuId), i.skuId).stock -= i.qty;
            lines += o.items.size();
            total += o.totalMoney;
        }
        u.orders.addAll(made);
        return obj("body", first.items.get(0).spuName + (lines > 1 ? "等" : ""), "cartnum", store.cartCount(u),
                "orderNum", first.batch != null ? first.batch : first.num, "productId", first.keyId, "totalFee", Store.money(total));
    }

    /** The checkout of cart lines (JSON): one order per provider group; the lines leave the cart. */
    static Object generate(Req r) {
        User u = r.user();
        JsonObject j = r.json;
        if (j == null || !j.has("simpleorders")) throw new Fail(400, "请选择商品");
        List<Order> made = new ArrayList<>();
        Set<CartLine> used = new HashSet<>();
        for (JsonElement e : j.getAsJsonArray("simpleorders")) {
            JsonObject s = e.getAsJsonObject();
            Order o = draft(str(j, "address"), str(j, "contact"), str(j, "contactTel"), str(j, "district"), str(j, "payType"), str(s, "message"));
            String provider = str(s, "consignorId");
            List<OrderItem> items = new ArrayList<>();
            for (String id : String.valueOf(str(s, "ids")).split("-")) {
                CartLine l = Cart.line(u, id);
                if (!l.providerId.equals(provider) || !used.add(l)) throw new Fail(400, "订单商品有误，请重新下单");
                items.add(item(l.spuId, l.skuId, l.itemQty));
            }
            made.add(place(o, provider, items, s.get("freight").getAsDouble(), s.get("totalMoney").getAsDouble()));
        }
        if (made.isEmpty()) throw new Fail(400, "请选择商品");
        u.cart.removeAll(used);
        return commit(u, made);
    }

    /** The buy-now preview (BuyImmediatelyMakeOrderInfo). */
    static Object buyNow(Req r) {
        User u = r.user();
        Goods g = Cart.goods(r.need("spuid", "商品"));
        Sku k = buyable(r, g, "num");
        Store.Freight f = store.freightOf(g.providerId);
        double post = "1".equals(f.type) ? 0 : Double.parseDouble(f.freights.get("default").fee);
        String spec = Cart.specInfo(k);
        return obj("addr", Cart.defaultAddress(u), "iteminfo", obj(
                "skuitem", obj("skuName", g.name + " " + spec, "price", k.price, "uid", u.accountId, "curPrice", k.price, "keyId", k.id,
                        "stock", k.stock, "spuId", g.keyId, "num", r.s("num"), "sales", g.sales, "tabTime", System.currentTimeMillis()),
                "postfee", post, "specinfo", spec,
                "spuitem", obj("cateId", g.cateId, "sourceType", g.sourceType, "stock", store.stock(g), "postFee", post, "keyId", g.keyId,
                        "itemNo", g.keyId, "freeLogisticsType", f.type, "providerId", g.providerId, "fullFreePost", Double.parseDouble(f.fullFree),
                        "price", Store.money(k.price), "itemName", g.name, "titlePic", Store.img(g.pics.get(0)), "freightPayer", "1".equals(f.type) ? "seller" : "buyer",
                        "sales", g.sales, "auditFlag", "1")));
    }

    /** The buy-now order; totalMoney is goods plus freight. The cart is untouched. */
    static Object buyNowGenerate(Req r) {
        User u = r.user();
        Goods g = Cart.goods(r.need("spuid", "商品"));
        buyable(r, g, "qty");
        Order o = draft(r.s("address"), r.s("contact"), r.s("contactTel"), r.s("district"), r.s("pay_type"), r.s("message"));
        double freight = amount(r.need("freight", "运费"));
        List<OrderItem> items = Collections.singletonList(item(g.keyId, r.s("skuid"), r.i("qty", 0)));
        return commit(u, Collections.singletonList(place(o, g.providerId, items, freight, amount(r.need("totalMoney", "金额")) - freight)));
    }

    /** The user's unpaid orders of an order or batch number; order_key_id must name one of them. */
    static List<Order> unpaid(User u, String num, String key) {
        List<Order> found = new ArrayList<>(), open = new ArrayList<>();
        for (Order o : u.orders)
            if ("0".equals(o.del) && (num.equals(o.num) || num.equals(o.batch))) {
                found.add(o);
                if ("0".equals(o.status)) open.add(o);
            }
        if (found.stream().noneMatch(o -> o.keyId.equals(key))) throw new Fail(404, "订单不存在");
        if (open.isEmpty()) throw new Fail(400, "订单已支付或已关闭");
        return open;
    }

    /**
     * Pays an order (attach=order) or a recharge (attach=deposit) of total_fee. Balance pays at once
     * and replies ""; wxpay replies the PayReq fields, alipay the orderInfo string.
     */
    static Object gateway(Req r) {
        User u = r.user();
        String type = r.need("pay_type", "支付方式"), num = r.need("order_num", "订单"), key = r.need("order_key_id", "订单");
        if (store.payTypes.stream().noneMatch(p -> p.get("payment_code").equals(type))) throw new Fail(400, "不支持的支付方式");
        double fee = amount(r.need("total_fee", "金额")), due = 0;
        List<Order> orders = new ArrayList<>();
        if ("deposit".equals(r.s("attach"))) {
            Recharge c = null;
            for (Recharge x : u.recharges) if (x.num.equals(num) && x.keyId.equals(key)) c = x;
            if (c == null) throw new Fail(404, "充值订单不存在");
            if (c.paid) throw new Fail(400, "该充值已支付");
            if ("deposit".equals(type)) throw new Fail(400, "充值请选择微信或支付宝");
            due = c.amount;
        } else {
            orders = unpaid(u, num, key);
            for (Order o : orders) due += o.totalMoney;
        }
        if (Math.abs(fee - due) > 0.005) throw new Fail(400, "支付金额与订单不符");
        if ("deposit".equals(type)) {
            if (u.predeposit - u.frozen < due - 0.005) throw new Fail(400, "余额不足");
            u.predeposit = Math.round((u.predeposit - due) * 100) / 100.0;
            for (Order o : orders) {
                o.status = "1";
                o.payTime = now("yyyy-MM-dd HH:mm:ss");
                for (OrderItem i : o.items) store.goods(i.spuId).sales += i.qty;
            }
        }
        for (Order o : orders) o.payType = type;
        if ("wxpay".equals(type)) return wxPay(num);
        return "alipay".equals(type) ? aliPay(num, due, r.s("body", "")) : "";
    }

    static String digest(String alg, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(alg).digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat Pay's app request: a prepay id, and the MD5 signature of the sorted fields with the key. */
    static Object wxPay(String num) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("nonceStr", digest("MD5", num + Store.RND.nextLong()).substring(0, 16));
        p.put("packageValue", "Sign=WXPay");
        p.put("partnerId", MCH_ID);
        // In this stub the prepay id is made up from the time and an MD5 of the order number.
        // WeChat Pay issues real prepay ids only through its unified order API, so its servers do
        // not know an id made like this.
        p.put("prepayId", "wx" + now("ddHHmmss") + digest("MD5", num).substring(0, 24));
        p.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        p.put("sign", digest("MD5", "appid=" + WX_APP_ID + "&noncestr=" + p.get("nonceStr")
                + "&package=Sign=WXPay&partnerid=" + MCH_ID + "&prepayid=" + p.get("prepayId") + "&timestamp=" + p.get("timeStamp") + "&key=" + SIGN_KEY).toUpperCase());
        return p;
    }

    /** Alipay's app orderInfo: the sorted, URL-encoded request, signed. */
    static String aliPay(String num, double due, String body) {
        String biz = ShopServer.GSON.toJson(obj("out_trade_no", num, "total_amount", Store.money(due), "subject", body, "product_code", "QUICK_MSECURITY_PAY"));
        String q = "app_id=" + APP_ID + "&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + enc(now("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
        // The request says sign_type RSA2, but this stub signs with a hex SHA-256 digest of the
        // URL-encoded query plus a shared key. Alipay's RSA2 sign is a SHA256withRSA signature
        // over the sorted, unencoded parameters, made with the merchant's private key and
        // base64-encoded.
        return q + "&sign=" + enc(digest("SHA-256", q + SIGN_KEY));
    }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    /** The paid order or batch (PaySuccessInfo). */
    static Object summary(Req r) {
        User u = r.user();
        String num = r.need("order_num", "订单");
        double money = 0;
        String type = null;
        for (Order o : u.orders)
            if (num.equals(o.num) || num.equals(o.batch)) {
                money += o.totalMoney;
                if (type == null) type = o.sourceType;
            }
        if (type == null) throw new Fail(404, "订单不存在");
        return obj("activity", Store.lucky(type), "orderMoney", Store.money(money), "orderNum", num, "sourceType", type);
    }

    static Object recharge(Req r) {
        User u = r.user();
        String type = r.need("payType", "支付方式");
        if (!"wxpay".equals(type) && !"alipay".equals(type)) throw new Fail(400, "充值请选择微信或支付宝");
        double money = amount(r.need("totalFee", "充值金额"));
        if (money <= 0 || Math.abs(money * 100 - Math.rint(money * 100)) > 1e-6) throw new Fail(400, "充值金额不正确");
        Recharge c = new Recharge();
        c.keyId = store.newId();
        c.num = number("R");
        c.payType = type;
        c.amount = money;
        c.tabTime = now("yyyy-MM-dd HH:mm:ss");
        u.recharges.add(c);
        return obj("keyId", c.keyId, "num", c.num);
    }
}
