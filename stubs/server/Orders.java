/*
 * Registers the order endpoints on the route map and runs them against the in-memory store for the
 * logged-in user. Each single-order lookup goes through order(), which skips deleted orders and
 * fails with 404. Status codes gate each step: close turns a "0" order into "7" and adds its
 * quantities back to SKU stock, and confirm moves "2" to "4" with a receive time. Delete only sets
 * the del flag, and comments are accepted only on orders in status "3" or "4", once per item.
 */
package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.User;

/**
 * Stands in for the backend's order endpoints after checkout: the lists by status, the detail,
 * close, confirm receipt, delete, and the comments on received goods.
 */
final class Orders {
    static final String[] DELIVERY = {"快递", "EMS", "平邮", "自提"};

    static void add(Map<String, Api> m) {
        m.put("/shop/order/opt/list/normal", Orders::list);
        m.put("/shop/order/opt/detail", r -> {
            User u = r.user();
            return detail(u, order(u, r.need("orderId", "订单")));
        });
        m.put("/shop/order/opt/close", r -> {
            Order o = order(r.user(), r.need("orderId", "订单"));
            if (!"0".equals(o.status)) throw new Fail(400, "只有待付款的订单可以取消");
            o.status = "7";
            for (OrderItem i : o.items) store.sku(store.goods(i.spuId), i.skuId).stock += i.qty;
            return "";
        });
        m.put("/shop/order/opt/confirmReceive", r -> {
            Order o = order(r.user(), r.need("orderId", "订单"));
            if (!"2".equals(o.status)) throw new Fail(400, "该订单不是待收货订单");
            o.status = "4";
            o.receiveTime = Pay.now("yyyy-MM-dd HH:mm:ss");
            return "";
        });
        m.put("/shop/order/opt/del", r -> {
            Order o = order(r.user(), r.need("orderId", "订单"));
            if (!"34578".contains(o.status)) throw new Fail(400, "该订单还不能删除");
            o.del = "1";
            return "";
        });
        m.put("/shop/order/opt/comments", Orders::comments);
        m.put("/shop/order/opt/comment/do", Orders::comment);
    }

    /** The user's order of that keyId, not deleted. */
    static Order order(User u, String id) {
        for (Order o : u.orders) if (o.keyId.equals(id) && "0".equals(o.del)) return o;
        throw new Fail(404, "订单不存在");
    }

    /** The user's orders, newest first. */
    static List<Order> orders(User u) {
        List<Order> all = new ArrayList<>();
        for (Order o : u.orders) if ("0".equals(o.del)) all.add(0, o);
        return all;
    }

    static Object list(Req r) {
        String f = r.s("filter", "all"), status;
        switch (f) {
            case "all": status = null; break;
            case "waitPay": status = "0"; break;
            case "waitSend": status = "1"; break;
            case "waitReceive": status = "2"; break;
            default: throw new Fail(400, "订单类型不正确");
        }
        List<Object> rows = new ArrayList<>();
        for (Order o : orders(r.user())) if (status == null || status.equals(o.status)) rows.add(row(o));
        return ShopServer.page(rows, r);
    }

    /** An order row (OrderInfoItem): its goods, and the buttons its status allows. */
    static Map<String, Object> row(Order o) {
        String s = o.status;
        List<Object> items = new ArrayList<>();
        for (OrderItem i : o.items)
            items.add(obj("keyId", i.keyId, "spuId", i.spuId, "skuId", i.skuId, "spuName", i.spuName, "specInfo", i.specInfo,
                    "price", Store.money(i.price), "qty", String.valueOf(i.qty), "money", Store.money(i.price * i.qty), "refundQty", i.refundQty,
                    "commented", i.commented, "supplierId", o.providerId, "supplierName", o.providerName, "titlePic", Store.img(i.titlePic)));
        boolean uncommented = o.items.stream().anyMatch(i -> !"1".equals(i.commented));
        return obj("keyId", o.keyId, "num", o.num, "status", s, "del", o.del, "type", o.sourceType, "shopId", store.shopId, "tabTime", o.tabTime,
                "totalMoney", Store.money(o.totalMoney), "realPayment", Store.money(o.totalMoney),
                "expressFirmId", o.expressFirmId, "expressNum", o.expressNum, "items", items,
                "showPayBtn", "0".equals(s), "showCancelPayBtn", "0".equals(s), "showExpressBtn", "2".equals(s),
                "showConfirmReceivedBtn", "2".equals(s), "showCommentBtn", "4".equals(s) && uncommented, "showDeleteBtn", "34578".contains(s));
    }

    /** OrderDetailInfo: the row with the address, freight, pay and delivery types, and what after-sales allows. */
    static Object detail(User u, Order o) {
        Map<String, Object> d = row(o);
        String pay = "";
        for (Map<String, String> p : store.payTypes) if (p.get("payment_code").equals(o.payType)) pay = p.get("payment_name");
        d.putAll(obj("address", o.address, "contact", o.contact, "contactTel", o.contactTel, "consignorType", o.sourceType,
                "deliveryType", o.deliveryType, "deliveryTypeDetail", DELIVERY[Integer.parseInt(o.deliveryType)], "freight", o.freight,
                "payType", o.payType, "payDetail", pay, "showRefundType", !Store.lucky(o.sourceType),
                "canChangeRefundQty", Store.lucky(o.sourceType), "showAddExpress", Refunds.awaitingExpress(u, o)));
        return d;
    }

    static boolean received(Order o) { return "3".equals(o.status) || "4".equals(o.status); }

    /** The received goods not commented yet, of one order or ("0") of all. */
    static Object comments(Req r) {
        User u = r.user();
        String id = r.s("orderId", "0");
        List<Order> from = "0".equals(id) ? orders(u) : List.of(order(u, id));
        List<Object> rows = new ArrayList<>();
        for (Order o : from)
            for (OrderItem i : o.items)
                if (received(o) && !"1".equals(i.commented))
                    rows.add(obj("keyId", i.keyId, "qty", String.valueOf(i.qty), "spuName", i.spuName, "price", Store.money(i.price),
                            "specInfo", i.specInfo, "titlePic", Store.img(i.titlePic)));
        return ShopServer.page(rows, r);
    }

    static Object comment(Req r) {
        User u = r.user();
        String id = r.need("itemId", "评价的商品"), content = r.need("content", "评论内容");
        for (Order o : orders(u))
            for (OrderItem i : o.items)
                if (i.keyId.equals(id)) {
                    if (!received(o)) throw new Fail(400, "确认收货后才能评价");
                    if ("1".equals(i.commented)) throw new Fail(400, "该商品已评价");
                    i.commented = "1";
                    o.comments.put(i.keyId, content);
                    return "";
                }
        throw new Fail(404, "订单商品不存在");
    }
}
