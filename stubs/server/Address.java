package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.Area;
import server.Store.User;

/**
 * Stands in for the backend's address endpoints: the user's receiving addresses and the area tree
 * (province, city, district) that they are chosen from.
 */
final class Address {
    static void add(Map<String, Api> m) {
        m.put("/shop/address/opt/addrselectlist", r -> {
            List<Store.Address> list = new ArrayList<>(r.user().addresses);
            list.sort(Comparator.comparing((Store.Address a) -> !"y".equals(a.isdefault)));
            return list;
        });
        m.put("/shop/address/opt/save", Address::save);
        m.put("/shop/address/opt/remove", r -> {
            User u = r.user();
            u.addresses.remove(own(u, r.need("keyId", "地址")));
            return "";
        });
        m.put("/shop/address/opt/getarea", r -> store.areas.stream().filter(a -> a.upid.equals(r.s("areaid", "0")))
                .map(a -> obj("keyId", a.keyId, "districtName", a.name, "upid", a.upid, "level", a.level))
                .collect(Collectors.toList()));
    }

    static Store.Address own(User u, String keyId) {
        for (Store.Address a : u.addresses) if (a.keyId.equals(keyId)) return a;
        throw new Fail(404, "地址不存在");
    }

    static Area area(String id, String upid) {
        for (Area a : store.areas) if (a.keyId.equals(id) && a.upid.equals(upid)) return a;
        throw new Fail(400, "所在地区不正确");
    }

    /** Without keyId a new address; with it, only the fields sent change. */
    static Object save(Req r) {
        User u = r.user();
        String keyId = r.s("keyId");
        boolean create = keyId == null || keyId.isEmpty();
        if (create) for (String k : new String[] {"name", "tel", "address", "districtId"}) r.need(k, "完整的地址信息");
        for (String k : new String[] {"name", "tel", "address"})
            if (r.s(k) != null && r.s(k).trim().isEmpty()) throw new Fail(400, "请输入完整的地址信息");
        if (r.s("tel") != null) Account.checkMobile(r.s("tel").trim());
        Area d = null, c = null, p = null;
        if (r.s("districtId") != null) {
            p = area(r.s("provinceId"), "0");
            c = area(r.s("cityId"), p.keyId);
            d = area(r.s("districtId"), c.keyId);
        }
        Store.Address a = create ? new Store.Address() : own(u, keyId);
        if (create) {
            a.keyId = store.newId();
            a.isdefault = u.addresses.isEmpty() ? "y" : "n";
            u.addresses.add(a);
        }
        a.memberId = u.accountId;
        if (r.s("name") != null) a.name = r.s("name").trim();
        if (r.s("tel") != null) a.tel = r.s("tel").trim();
        if (r.s("address") != null) a.address = r.s("address").trim();
        if (r.s("zip") != null) a.zip = r.s("zip").trim();
        if (d != null) {
            a.provinceId = p.keyId;
            a.proviceVal = p.name;
            a.cityId = c.keyId;
            a.cityVal = c.name;
            a.districtId = d.keyId;
            a.areaVal = d.name;
        }
        if ("y".equals(r.s("isdefault"))) for (Store.Address x : u.addresses) x.isdefault = x == a ? "y" : "n";
        else if ("n".equals(r.s("isdefault")) && !create) a.isdefault = "n";
        return "";
    }
}
