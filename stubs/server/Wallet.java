/*
 * Answers the wallet routes from the shared store in ShopServer. The default and save routes read
 * or rewrite only the first bank account. A withdraw request just adds a record and raises the
 * user's frozen amount, and no code in this class moves money or sets a withdraw record's status.
 */
package server;

import static server.ShopServer.obj;
import static server.ShopServer.page;
import static server.ShopServer.store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.BankAccount;
import server.Store.Entry;
import server.Store.User;

/**
 * Stands in for the backend's wallet endpoints: the bank accounts that withdrawals go to, the WeChat
 * binding, withdraw requests and their records, income and voucher records.
 */
final class Wallet {
    static final String[] WITHDRAW_STATUS = {"待审核", "待发放", "成功", "驳回"};

    static void add(Map<String, Api> m) {
        m.put("/shop/withdrawcash/opt/selectdefault", r -> {
            List<BankAccount> a = wallet(r).accounts;
            return obj("bankNames", store.bankNames, "user", a.isEmpty() ? null : a.get(0));
        });
        m.put("/shop/withdrawcash/opt/register", r -> {
            Store.Wallet w = wallet(r);
            BankAccount a = fill(new BankAccount(), r);
            for (BankAccount x : w.accounts) if (x.accountNo.equals(a.accountNo)) throw new Fail(400, "该账户已存在");
            a.keyId = store.newId();
            w.accounts.add(a);
            return "";
        });
        m.put("/shop/withdrawcash/opt/save", r -> {
            List<BankAccount> a = wallet(r).accounts;
            if (a.isEmpty()) throw new Fail(404, "尚未绑定提现账户");
            fill(a.get(0), r);
            return "";
        });
        m.put("/shop/withdrawcash/opt/list", r -> wallet(r).accounts);
        m.put("/shop/iwithdraw/opt/payTypes", r -> store.withdrawTypes);
        m.put("/shop/iwithdraw/opt/selectdefault", r -> {
            List<BankAccount> a = wallet(r).accounts;
            if (a.isEmpty()) throw new Fail(404, "尚未绑定提现账户");
            return a.get(0);
        });
        m.put("/shop/iwithdraw/opt/wxUserInfo", r -> {
            User u = r.user();
            Store.Wallet w = bound(u);
            return obj("openId", w.wxOpenId, "nickname", w.wxNickname, "realName", u.realName);
        });
        // There is no WeChat to exchange the authorisation code with: the code itself names the account.
        m.put("/shop/iwithdraw/opt/wx/sns/userinfo", r -> {
            User u = r.user();
            Store.Wallet w = store.wallet(u);
            w.wxOpenId = "wx-" + r.need("code", "授权码");
            w.wxNickname = u.nickname;
            return "";
        });
        m.put("/shop/iwithdraw/opt/apply", Wallet::apply);
        m.put("/shop/iwithdraw/opt/applyrecord", r -> {
            String status = r.s("status", "");
            List<Object> rows = new ArrayList<>();
            List<Store.Withdraw> all = new ArrayList<>(wallet(r).withdraws);
            all.sort(Comparator.comparing((Store.Withdraw x) -> x.tabTime).thenComparing(x -> Long.parseLong(x.keyId)).reversed());
            for (Store.Withdraw x : all)
                if (status.isEmpty() || status.equals(x.status))
                    rows.add(obj("applyMoney", Store.money(x.money), "status", x.status,
                            "statusFriendly", WITHDRAW_STATUS[Integer.parseInt(x.status)], "tabTime", x.tabTime));
            return page(rows, r);
        });
        m.put("/shop/iwithdraw/opt/incomeTypes", r -> { r.user(); return store.incomeTypes; });
        m.put("/shop/iwithdraw/opt/incomerecord", r -> entries(r, wallet(r).income, store.incomeTypes));
        m.put("/shop/iwithdraw/opt/vouchersTypes", r -> { r.user(); return store.voucherTypes; });
        m.put("/shop/iwithdraw/opt/vouchersDetails", r -> entries(r, wallet(r).vouchers, store.voucherTypes));
    }

    static Store.Wallet wallet(Req r) { return store.wallet(r.user()); }

    /** The user's wallet if WeChat is bound; else -300, which the client answers with the authorise prompt. */
    static Store.Wallet bound(User u) {
        Store.Wallet w = store.wallet(u);
        if (w.wxOpenId == null) throw new Fail(-300, "请先进行微信授权");
        return w;
    }

    /** A bank account's fields from the request, checked. */
    static BankAccount fill(BankAccount a, Req r) {
        String no = r.need("accountNo", "银行卡号").replace(" ", ""), bank = r.need("bankName", "开户银行");
        if (!no.matches("\\d{12,19}")) throw new Fail(400, "银行卡号格式不正确");
        if (store.bankNames.stream().noneMatch(b -> bank.equals(b.get("value")))) throw new Fail(400, "不支持该开户银行");
        a.accountName = r.need("accountName", "账户姓名");
        a.subbranch = r.need("subbranch", "开户支行");
        a.accountNo = no;
        a.bankName = bank;
        a.payTypeName = r.s("payTypeName", "银行借记卡");
        return a;
    }

    /** A withdraw request: the withdraw password and the available balance are checked, the amount held back. */
    static Object apply(Req r) {
        User u = r.user();
        Store.Wallet w = store.wallet(u);
        if (u.payPassword == null) throw new Fail(404, "未设置提现密码");
        if (!u.payPassword.equals(r.need("password", "提现密码"))) throw new Fail(400, "提现密码错误");
        double money;
        try {
            money = Math.round(Double.parseDouble(r.need("money", "提现金额")) * 100) / 100.0;
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (!(money > 0)) throw new Fail(400, "请正确输入提现金额");
        if (money > u.predeposit - u.frozen + 1e-9) throw new Fail(400, "可提现余额不足");
        Store.Withdraw x = new Store.Withdraw();
        x.payType = r.need("payType", "提现方式");
        if ("bank".equals(x.payType)) {
            String no = r.need("accountNo", "提现账户");
            BankAccount a = w.accounts.stream().filter(b -> b.accountNo.equals(no)).findFirst()
                    .orElseThrow(() -> new Fail(400, "提现账户不存在"));
            x.accountName = a.accountName;
            x.accountNo = a.accountNo;
            x.bankName = a.bankName;
        } else if ("wxpay".equals(x.payType)) {
            bound(u);
            x.accountName = r.need("accountName", "真实姓名");
            x.accountNo = w.wxOpenId;
            x.bankName = w.wxNickname;
        } else {
            throw new Fail(400, "不支持的提现方式");
        }
        x.keyId = store.newId();
        x.money = money;
        x.tabTime = Store.today();
        u.frozen += money;
        w.withdraws.add(x);
        return "";
    }

    /** A page of income or voucher records of one type ("" = all), newest first. */
    static Object entries(Req r, List<Entry> list, List<String> types) {
        String ctype = r.s("ctype", "");
        if (!ctype.isEmpty() && !types.contains(ctype)) throw new Fail(400, "未知类型：" + ctype);
        return page(list.stream().filter(e -> ctype.isEmpty() || ctype.equals(e.ctype))
                .sorted(Comparator.comparing((Entry e) -> e.tabTime).reversed())
                .map(e -> obj("ctype", e.ctype, "money", Store.money(e.money), "tabTime", e.tabTime))
                .collect(Collectors.toList()), r);
    }
}
