package server;

import static server.ShopServer.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.Refund;
import server.Store.User;

/**
 * Stands in for the backend's after-sales endpoints: a return or exchange request for an order's
 * goods, the list of requests, their progress, and the express number of the goods sent back.
 * Review and approval are the shop's own work, which no screen calls.
 */
final class Refunds {
    static final String[] STATUS = {"待审核", "待寄回商品", "商家待收货", "已完成"};

    static void add(Map<String, Api> m) {
        m.put("/shop/refund/opt/save", Refunds::save);
        m.put("/shop/refund/opt/list", r -> {
            List<Object> rows = new ArrayList<>();
            for (Refund f : r.user().refunds) rows.add(0, row(f));
            return ShopServer.page(rows, r);
        });
        m.put("/shop/refund/opt/getprogress", r -> {
            Refund f = refund(r.user(), r.need("refundId", "售后申请"));
            f.viewed = System.nanoTime();
            return obj("detail", row(f), "progress", f.progress);
        });
        m.put("/shop/refund/opt/expressnum", Refunds::express);
    }

    static Refund refund(User u, String id) {
        for (Refund f : u.refunds) if (f.keyId.equals(id)) return f;
        throw new Fail(404, "售后申请不存在");
    }

    static boolean awaitingExpress(User u, Order o) {
        return u.refunds.stream().anyMatch(f -> o.keyId.equals(f.orderId) && "1".equals(f.status));
    }

    /** An AftermarketGoodsInfo row. */
    static Map<String, Object> row(Refund f) {
        return obj("keyId", f.keyId, "orderNum", f.orderNum, "spuName", f.spuName, "titlePic", Store.img(f.titlePic), "qty", String.valueOf(f.qty),
                "refundMoney", Store.money(f.refundMoney), "ctype", f.ctype, "ctypeDetail", "2".equals(f.ctype) ? "换货" : "退货",
                "status", f.status, "statusDetail", STATUS[Integer.parseInt(f.status)], "showAddExpress", "1".equals(f.status));
    }

    static void progress(Refund f, String comments) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("comments", comments);
        p.put("tabTime", Pay.now("yyyy-MM-dd HH:mm:ss"));
        f.progress.add(0, p);
    }

    /** A request for 1 up to the not yet claimed quantity of an item of a paid, sent or received order. */
    static Object save(Req r) {
        User u = r.user();
        Order o = Orders.order(u, r.need("orderId", "订单"));
        if (!"124".contains(o.status)) throw new Fail(400, "该订单不能申请售后");
        String id = r.need("orderItem", "售后商品");
        OrderItem i = o.items.stream().filter(x -> x.keyId.equals(id)).findFirst().orElseThrow(() -> new Fail(404, "订单商品不存在"));
        Refund f = new Refund();
        f.contact = r.need("contact", "联系人");
        f.contactTel = r.need("contactTel", "联系方式");
        f.detail = r.need("detail", "售后说明");
        int left = i.qty - i.refundQty;
        f.qty = r.i("qty", 0);
        if (left < 1) throw new Fail(400, "没有可申请售后的商品了");
        if (f.qty < 1 || f.qty > left) throw new Fail(400, "售后数量应在1到" + left + "之间");
        f.ctype = Store.lucky(o.sourceType) ? "1" : r.s("refundType", "");
        if (!"1".equals(f.ctype) && !"2".equals(f.ctype)) throw new Fail(400, "请选择退货或换货");
        f.keyId = ShopServer.store.newId();
        f.orderId = o.keyId;
        f.orderNum = o.num;
        f.itemId = i.keyId;
        f.spuName = i.spuName;
        f.titlePic = i.titlePic;
        f.refundMoney = i.price * f.qty;
        f.tabTime = Pay.now("yyyy-MM-dd HH:mm:ss");
        progress(f, "提交" + ("2".equals(f.ctype) ? "换货" : "退货") + "申请，等待商家审核");
        i.refundQty += f.qty;
        u.refunds.add(f);
        return "";
    }

    /** The approved request of refundId gets the number; without one, the approved request whose progress the user opened last. */
    static Object express(Req r) {
        User u = r.user();
        String firm = r.need("expressFirm", "快递公司"), num = r.need("expressNum", "快递单号"), id = r.s("refundId");
        Refund to = id == null ? null : refund(u, id);
        if (id == null) for (Refund f : u.refunds) if ("1".equals(f.status) && (to == null || f.viewed > to.viewed)) to = f;
        if (to == null || !"1".equals(to.status)) throw new Fail(400, "没有待寄回商品的售后申请");
        to.expressFirm = firm;
        to.expressNum = num;
        to.status = "2";
        progress(to, "已寄回商品：" + firm + " " + num);
        return "";
    }
}
