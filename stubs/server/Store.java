package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stands in for the shop backend's database: the in-memory state of the replacement server,
 * seeded from seed.json (field names here are the seed's keys). Callers hold the lock on the store.
 */
class Store {
    static class Cate { String keyId, cateName, cateNo, pic, parentId, level; }
    static class Spec { String name; Map<String, String> values; }
    /** v: the spec value keyIds of this SKU, sorted numerically and joined by "-". */
    static class Sku { String id, v; double price, price0; int stock; }
    static class Goods {
        String keyId, name, subName, cateId, providerId, sourceType = "", status = "1", body = "", videoUrl = "";
        int sales;
        boolean recommend;
        List<String> groups = new ArrayList<>(), pics = new ArrayList<>();
        List<Sku> skus = new ArrayList<>();
    }
    static class Fee { String fee, detail; }
    static class Freight { String type, fullFree; Map<String, Fee> freights; }
    static class Area { String keyId, name, upid, level; }
    static class Article { String keyId, title, content; }
    static class Rank { String id, name; int memberCount, income; boolean auto; }
    static class Version { int versionCode; String versionName, content; }
    static class Title { String type = "", title = "", pic, para = "", target = ""; boolean show, showMore; }
    static class Content { String name, pic, target, para; }
    /** A home section: fixed contents, and/or goods tiles from ids (goods) or a list type (list). */
    static class Section { String type, name = "", contentType = "", list; Title title; List<Content> contents; List<String> goods; }
    static class CartLine { String keyId, spuId, skuId, spuName, specInfo, itemImages, sourceType, providerId; double price; int itemQty; }
    /** An order; the orders issue adds the rest of its fields. */
    static class Order {
        String keyId, num, status = "0", del = "0", sourceType = "";
        boolean drawn;
        List<OrderItem> items = new ArrayList<>();
        /** batch: the number shared by the orders made by one checkout of several providers. */
        String batch, providerId, providerName, deliveryType = "0", message = "", address, contact, contactTel, district, payType, tabTime, payTime;
        double goodsMoney, freight, totalMoney;
        /** The lucky activity: the seed its draw comes from, and the result kept once drawn. */
        long seed;
        Lucky.Result luck;
        /** Set by the shop's shipping (no screen calls it); comments: item keyId to its comment. */
        String expressFirmId = "", expressNum = "", receiveTime;
        Map<String, String> comments = new HashMap<>();
    }
    static class OrderItem { String keyId, commented = "0", spuId, skuId, spuName, specInfo, titlePic; double price; int qty, refundQty; }
    static class Recharge { String keyId, num, payType, tabTime; double amount; boolean paid; }
    static class Refund { String keyId; boolean done;
        /** status: 0 to review, 1 approved (send the goods back), 2 sent back, 3 done; ctype: 1 return, 2 exchange; progress newest first. */
        String orderId, orderNum, itemId, spuName, titlePic, ctype, status = "0", contact, contactTel, detail, expressFirm, expressNum, tabTime;
        int qty;
        double refundMoney;
        long viewed;
        List<Map<String, String>> progress = new ArrayList<>();
    }
    static class Address { String keyId, memberId, name, tel, zip, address, provinceId, proviceVal, cityId, cityVal, districtId, areaVal, isdefault = "n"; }
    static class Sms { String code; long until; }
    static class User {
        String accountId, userId, mobile, password, payPassword, nickname, realName = "", idCard = "", sex = "", pic,
                rankId, recommendNum, referrer, tabTime, token;
        double predeposit, frozen, vouchers;
        int point;
        List<CartLine> cart = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
        Set<String> favs = new HashSet<>();
        List<Order> orders = new ArrayList<>();
        List<Refund> refunds = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
    }

    String shopId, shopName;
    Version version;
    Map<String, String> providers, groups, sourceTypes, listBanners;
    Map<String, Freight> freight;
    Map<String, Spec> specs;
    List<Cate> cates;
    List<Goods> goods;
    List<Section> home;
    List<Map<String, String>> payTypes;
    List<Area> areas;
    List<Article> articles;
    List<Rank> ranks;
    List<User> users;
    transient Map<String, User> tokens = new HashMap<>();
    transient Map<String, Sms> sms = new HashMap<>();
    transient long lastId = 100000;
    static final SecureRandom RND = new SecureRandom();

    /** Reads stubs/server/seed.json from the working directory, else the class path resource server/seed.json. */
    static Store load() throws IOException {
        File f = new File("stubs/server/seed.json");
        InputStream in = f.isFile() ? new FileInputStream(f) : Store.class.getResourceAsStream("/server/seed.json");
        if (in == null) throw new FileNotFoundException("server/seed.json");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Store s = ShopServer.GSON.fromJson(r, Store.class);
            for (User u : s.users) if (u.token != null) s.tokens.put(u.token, u);
            for (Goods g : s.goods)
                for (Sku k : g.skus)
                    k.v = Arrays.stream(k.v.split("-")).sorted(Comparator.comparingInt(Integer::parseInt)).collect(Collectors.joining("-"));
            return s;
        }
    }

    String newId() { return String.valueOf(++lastId); }

    static String money(double d) { return String.format("%.2f", d); }

    static String today() { return LocalDate.now().toString(); }

    /** The URL of a named placeholder image (the server draws it), or the value itself if already a URL. */
    static String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? (name == null ? "" : name) : ShopServer.base + "img/" + name + ".png";
    }

    // ---- users and tokens
    User byToken(String token) { return token == null ? null : tokens.get(token); }

    User byMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    /** Issues a fresh random token for u; its older tokens stop working. */
    String login(User u) {
        tokens.values().removeIf(x -> x == u);
        byte[] b = new byte[16];
        RND.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        tokens.put(t.toString(), u);
        return u.token = t.toString();
    }

    Rank rank(String id) {
        for (Rank r : ranks) if (r.id.equals(id)) return r;
        return ranks.get(0);
    }

    int cartCount(User u) {
        int n = 0;
        if (u != null) for (CartLine l : u.cart) n += l.itemQty;
        return n;
    }

    static boolean lucky(String sourceType) { return "11".equals(sourceType) || "12".equals(sourceType) || "13".equals(sourceType); }

    /** A paid activity order whose result is not drawn yet. */
    boolean hasPending(User u) {
        for (Order o : u.orders)
            if ("0".equals(o.del) && "1234".contains(o.status) && lucky(o.sourceType) && !o.drawn) return true;
        return false;
    }

    // ---- catalogue
    Cate cate(String id) {
        for (Cate c : cates) if (c.keyId.equals(id)) return c;
        return null;
    }

    List<Cate> children(String parentId) {
        return cates.stream().filter(c -> c.parentId.equals(parentId)).collect(Collectors.toList());
    }

    /** Whether category cateId is ancestorId or lies below it. */
    boolean under(String cateId, String ancestorId) {
        for (Cate c = cate(cateId); c != null; c = cate(c.parentId)) if (c.keyId.equals(ancestorId)) return true;
        return false;
    }

    Goods goods(String id) {
        for (Goods g : goods) if (g.keyId.equals(id)) return g;
        return null;
    }

    /** On-sale goods matching f, sorted by the client's px key. */
    List<Goods> find(Predicate<Goods> f, String px) {
        Comparator<Goods> c;
        switch (px == null ? "" : px) {
            case "sales desc": c = Comparator.comparingInt((Goods g) -> g.sales).reversed(); break;
            case "price asc": c = Comparator.comparingDouble(this::low); break;
            case "price desc": c = Comparator.comparingDouble(this::low).reversed(); break;
            default: c = Comparator.comparingLong((Goods g) -> Long.parseLong(g.keyId)).reversed();
        }
        return goods.stream().filter(g -> "1".equals(g.status)).filter(f).sorted(c).collect(Collectors.toList());
    }

    /** The goods of a list type: recommend, draw/drawdiscount/draw3in1, or a category (any level; "0" = all). */
    List<Goods> list(String type, String cateId, String px) {
        switch (type == null ? "" : type) {
            case "recommend": return find(g -> g.recommend, px);
            case "draw": return find(g -> "11".equals(g.sourceType), px);
            case "drawdiscount": return find(g -> "12".equals(g.sourceType), px);
            case "draw3in1": return find(g -> "13".equals(g.sourceType), px);
            default: return find(g -> cateId == null || "0".equals(cateId) || under(g.cateId, cateId), px);
        }
    }

    double low(Goods g) { return g.skus.stream().mapToDouble(s -> s.price).min().orElse(0); }

    double high(Goods g) { return g.skus.stream().mapToDouble(s -> s.price).max().orElse(0); }

    int stock(Goods g) { return g.skus.stream().mapToInt(s -> s.stock).sum(); }

    Sku sku(Goods g, String skuId) {
        for (Sku s : g.skus) if (s.id.equals(skuId)) return s;
        return null;
    }

    String sourceName(String sourceType) { return sourceTypes.getOrDefault(sourceType == null ? "" : sourceType, ""); }

    /** A goods row (GoodsInfo). */
    Map<String, Object> row(Goods g) {
        return ShopServer.obj("keyId", g.keyId, "itemName", g.name, "cateId", g.cateId, "providerId", g.providerId,
                "price", money(low(g)), "sales", g.sales, "stock", stock(g), "sourceType", g.sourceType,
                "titlePic", img(g.pics.isEmpty() ? null : g.pics.get(0)), "freight", freightLabel(g.providerId));
    }

    // ---- freight
    Freight freightOf(String providerId) {
        Freight f = freight.get(providerId == null ? "0" : providerId);
        return f != null ? f : freight.get("0");
    }

    /** The label a goods tile shows for its provider's freight rule; empty when there is nothing free. */
    String freightLabel(String providerId) {
        Freight f = freightOf(providerId);
        if ("1".equals(f.type)) return "包邮";
        double full = Double.parseDouble(f.fullFree);
        return full > 0 ? "满" + (full == Math.rint(full) ? String.valueOf((long) full) : money(full)) + "包邮" : "";
    }

    /** The freight of one provider's goods to a city, by the same rule as the client's Util.getDeliveryCost. */
    double deliveryCost(String providerId, String cityId, double subtotal) {
        Freight f = freightOf(providerId);
        if ("1".equals(f.type)) return 0;
        double full = Double.parseDouble(f.fullFree);
        if (full > 0 && subtotal >= full) return 0;
        Fee fee = f.freights.get(cityId);
        return Double.parseDouble((fee != null ? fee : f.freights.get("default")).fee);
    }

    static Map<String, Object> orderCount(User u) {
        int[] n = new int[5];
        for (Order o : u.orders) {
            if (!"0".equals(o.del)) continue;
            if ("0".equals(o.status)) n[0]++;
            if ("1".equals(o.status)) n[1]++;
            if ("2".equals(o.status)) n[2]++;
            if ("4".equals(o.status)) for (OrderItem i : o.items) if (!"1".equals(i.commented)) n[3]++;
        }
        for (Refund r : u.refunds) if (!r.done) n[4]++;
        return ShopServer.obj("member_id", u.accountId, "waitPayCount", n[0], "waitSend", n[1], "waitReceive", n[2],
                "waitComment", n[3], "waitRefund", n[4]);
    }

    // ---- wallet: withdraw accounts and requests, income, vouchers (per user, by accountId); rank upgrade goods
    static class BankAccount { String keyId, accountName, accountNo, bankName, payType = "bank", payTypeName, subbranch; }
    static class Entry { String ctype, tabTime; double money; }
    static class Withdraw { String keyId, status = "0", tabTime, payType, accountName, accountNo, bankName; double money; }
    static class Wallet {
        List<BankAccount> accounts = new ArrayList<>();
        List<Withdraw> withdraws = new ArrayList<>();
        List<Entry> income = new ArrayList<>(), vouchers = new ArrayList<>();
        String wxOpenId, wxNickname;
    }
    List<Map<String, String>> bankNames, withdrawTypes;
    List<String> incomeTypes, voucherTypes;
    /** Rank id -> the goods whose purchase grants that rank. */
    Map<String, List<String>> upgradeGoods = new HashMap<>();
    Map<String, Wallet> wallets = new HashMap<>();

    Wallet wallet(User u) { return wallets.computeIfAbsent(u.accountId, k -> new Wallet()); }

    /** The users whose registration named accountId's share code. */
    List<User> referrals(String accountId) {
        return users.stream().filter(x -> accountId.equals(x.referrer)).collect(Collectors.toList());
    }

    /** The rank after rankId, or null at the top. */
    Rank nextRank(String rankId) {
        int i = ranks.indexOf(rank(rankId));
        return i + 1 < ranks.size() ? ranks.get(i + 1) : null;
    }
    /** Where each lucky order's seed comes from: one sequence from each fresh state, so a run can be replayed. */
    transient java.util.Random luck = new java.util.Random(2024);
}
