/*
 * Answers the rank, team and share-code routes from the shared store in ShopServer; reading one's
 * own rank also writes the user's rankId, moving through successive automatic ranks for as long as
 * both the member and income thresholds are met.
 */
package server;

import static server.ShopServer.obj;
import static server.ShopServer.page;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.Store.Rank;
import server.Store.User;

/**
 * Stands in for the backend's membership endpoints: the user's rank and what raises it, the team of
 * users registered with the user's share code, and the share code with its QR image.
 */
final class Team {
    static void add(Map<String, Api> m) {
        m.put("/shop/rank/mine", r -> mine(r.user()));
        m.put("/shop/rank/upgrade/items", r -> {
            r.user();
            String rankId = r.need("memberRankId", "会员等级");
            if (!store.rank(rankId).id.equals(rankId)) throw new Fail(404, "会员等级不存在");
            Rank next = store.nextRank(rankId);
            List<Object> rows = new ArrayList<>();
            if (next != null)
                for (String id : store.upgradeGoods.getOrDefault(next.id, new ArrayList<>())) {
                    Store.Goods g = store.goods(id);
                    if (g != null && "1".equals(g.status)) rows.add(store.row(g));
                }
            return page(rows, r);
        });
        m.put("/shop/distrib/opt/myteam", r -> {
            List<User> direct = store.referrals(r.user().accountId);
            int indirect = 0;
            for (User d : direct) indirect += store.referrals(d.accountId).size();
            return List.of(obj("name", "直属会员", "count", String.valueOf(direct.size())),
                    obj("name", "间接会员", "count", String.valueOf(indirect)));
        });
        m.put("/shop/recommend/qrcode", r -> {
            User u = r.user();
            return obj("keyId", u.accountId, "nickname", u.nickname, "pic", Store.img(u.pic), "recommendNum", u.recommendNum,
                    "qrcode", Store.img("qr_" + u.recommendNum + "_300x300"),
                    "shareImage", Store.img("share_" + u.recommendNum + "_600x900"));
        });
    }

    /** The rank with its progress; an automatic next rank is granted once its member and income thresholds are met. */
    static Object mine(User u) {
        int members = store.referrals(u.accountId).size();
        double income = store.wallet(u).income.stream().mapToDouble(e -> e.money).sum();
        Rank next = store.nextRank(u.rankId);
        while (next != null && next.auto && members >= next.memberCount && income >= next.income) {
            u.rankId = next.id;
            next = store.nextRank(u.rankId);
        }
        Rank cur = store.rank(u.rankId);
        if (next == null)
            return obj("rankId", cur.id, "rankName", cur.name, "showUpgrade", false, "nextRankName", "", "currentMemberCount", members, "currentIncome", income);
        return obj("rankId", cur.id, "rankName", cur.name, "showUpgrade", true, "autoUpgrade", next.auto,
                "nextRankId", next.id, "nextRankName", next.name, "autoUpgradeRankName", next.name,
                "autoUpgradeMemberCount", next.memberCount, "autoUpgradeIncome", next.income,
                "currentMemberCount", members, "currentIncome", income);
    }
}
