package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.Order;
import server.Store.OrderItem;
import server.Store.User;

/**
 * Stands in for the backend's lucky activities of paid orders: a draw (sourceType 11) or a
 * discount (12) for each unit bought, or three cards to pick one of (13). Each order's draw is made
 * once from a seed kept with it; the result is kept, answered again when asked, and its money goes
 * to the balance.
 */
final class Lucky {
    static final String[] DRAW = {"免单", "半价", "红包10元", "谢谢参与"}, DISCOUNT = {"免单", "5折", "8折", "9折"},
            CARDS = {"免单", "返现50元", "谢谢参与"};
    /** The cumulative odds (of 100) of each prize of DRAW and DISCOUNT; the rate paid of each discount. */
    static final int[] DRAW_ODDS = {5, 20, 50, 100}, DISCOUNT_ODDS = {5, 25, 60, 100};
    static final double[] RATE = {0, 0.5, 0.8, 0.9};

    /** A kept result: the money won, the prizes by name and count, and the three cards (13 only). */
    static final class Result {
        double money;
        List<Map<String, Object>> details = new ArrayList<>(), cards;
    }

    static void add(Map<String, Api> m) {
        m.put("/shop/activity/pending", r -> {
            User u = r.user();
            List<Object> rows = new ArrayList<>();
            for (int i = u.orders.size() - 1; i >= 0; i--) {
                Order o = u.orders.get(i);
                if ("0".equals(o.del) && paid(o) && Store.lucky(o.sourceType) && !o.drawn) rows.add(info(o));
            }
            return ShopServer.page(rows, r);
        });
        m.put("/shop/activity/info", r -> info(order(r.user(), r.need("order_num", "订单"))));
        m.put("/shop/activity/draw/result", r -> result(r, "11"));
        m.put("/shop/activity/discount/result", r -> result(r, "12"));
        m.put("/shop/activity/3in1/result", Lucky::cards);
    }

    static boolean paid(Order o) { return "1234".contains(o.status); }

    /** The user's order of an order or batch number (its lucky one, if any), paid and lucky. */
    static Order order(User u, String num) {
        Order found = null;
        for (Order o : u.orders)
            if ("0".equals(o.del) && (num.equals(o.num) || num.equals(o.batch)) && (found == null || Store.lucky(o.sourceType))) found = o;
        return check(found);
    }

    static Order check(Order o) {
        if (o == null) throw new Fail(404, "订单不存在");
        if (!Store.lucky(o.sourceType)) throw new Fail(400, "该订单没有参与活动");
        if (!paid(o)) throw new Fail(400, "订单未支付，不能参与活动");
        return o;
    }

    /** ActivityInfo of an order. */
    static Map<String, Object> info(Order o) {
        OrderItem i = o.items.get(0);
        return obj("itemId", i.spuId, "name", i.spuName, "orderDate", o.tabTime, "orderId", o.keyId, "orderNum", o.num,
                "qty", String.valueOf(o.items.stream().mapToInt(x -> x.qty).sum()), "retry", o.drawn, "sourceType", o.sourceType);
    }

    static Random seed(Order o) {
        if (o.seed == 0) o.seed = store.luck.nextLong();
        return new Random(o.seed);
    }

    static void keep(User u, Order o, Result res) {
        res.money = Math.round(res.money * 100) / 100.0;
        o.luck = res;
        o.drawn = true;
        u.predeposit = Math.round((u.predeposit + res.money) * 100) / 100.0;
    }

    /** The draw (11) or discount (12) of the order orderId: one prize per unit bought. */
    static Object result(Req r, String type) {
        User u = r.user();
        String id = r.need("orderId", "订单");
        Order o = null;
        for (Order x : u.orders) if (x.keyId.equals(id) && "0".equals(x.del)) o = x;
        if (!type.equals(check(o).sourceType)) throw new Fail(400, "活动类型与订单不符");
        if (!o.drawn) {
            boolean draw = "11".equals(type);
            int[] odds = draw ? DRAW_ODDS : DISCOUNT_ODDS, n = new int[4];
            Random g = seed(o);
            Result res = new Result();
            for (OrderItem i : o.items)
                for (int k = 0; k < i.qty; k++) {
                    int p = g.nextInt(100), t = 0;
                    while (p >= odds[t]) t++;
                    n[t]++;
                    res.money += draw ? new double[] {i.price, i.price / 2, Math.min(10, i.price), 0}[t] : i.price * (1 - RATE[t]);
                }
            for (int t = 0; t < 4; t++) if (n[t] > 0) res.details.add(obj("name", (draw ? DRAW : DISCOUNT)[t], "count", String.valueOf(n[t])));
            keep(u, o, res);
        }
        return obj("money", Store.money(o.luck.money), "details", o.luck.details);
    }

    /** The three cards (13) of order_num: the one at pos is the user's and wins its prize. */
    static Object cards(Req r) {
        User u = r.user();
        Order o = order(u, r.need("order_num", "订单"));
        if (!"13".equals(o.sourceType)) throw new Fail(400, "活动类型与订单不符");
        int pos = r.i("pos", -1);
        if (pos < 0 || pos > 2) throw new Fail(400, "请选择一张卡片");
        if (!o.drawn) {
            List<String> names = new ArrayList<>(Arrays.asList(CARDS));
            Collections.shuffle(names, seed(o));
            Result res = new Result();
            res.cards = new ArrayList<>();
            for (int k = 0; k < 3; k++) res.cards.add(obj("name", names.get(k), "active", k == pos));
            String won = names.get(pos);
            res.money = won.equals(CARDS[0]) ? o.goodsMoney : won.equals(CARDS[1]) ? Math.min(50, o.goodsMoney) : 0;
            res.details.add(obj("name", won, "count", "1"));
            keep(u, o, res);
        }
        return o.luck.cards;
    }
}
