package server;

import static server.ShopServer.obj;
import static server.ShopServer.store;

import java.util.Map;

import server.ShopServer.Api;
import server.ShopServer.Fail;
import server.ShopServer.Req;
import server.Store.User;

/**
 * Stands in for the backend's account endpoints: SMS codes, register, login, passwords and the
 * user's profile.
 */
final class Account {
    static final long SMS_MILLIS = 10 * 60 * 1000;

    static void add(Map<String, Api> m) {
        m.put("/shop/sms/register", r -> sms(r, "register", false));
        m.put("/shop/sms/findPwd", r -> sms(r, "findPwd", true));
        m.put("/shop/sms/findPayPwd", r -> sms(r, "findPayPwd", true));
        m.put("/shop/security/register", Account::register);
        m.put("/shop/security/login", Account::login);
        m.put("/shop/security/resetPwd", r -> { reset(r, "findPwd").password = newPwd(r, "newPwd"); return ""; });
        m.put("/shop/security/resetPayPwd", r -> { reset(r, "findPayPwd").payPassword = newPwd(r, "newPwd"); return ""; });
        m.put("/shop/security/updatePwd", r -> {
            User u = r.user();
            checkOld(r, u.password);
            u.password = newPwd(r, "newPassword");
            return "";
        });
        m.put("/shop/security/updatePayPwd", r -> {
            User u = r.user();
            // Without a withdraw password yet, the login password stands for the old one.
            checkOld(r, u.payPassword != null ? u.payPassword : u.password);
            u.payPassword = newPwd(r, "newPassword");
            return "";
        });
        m.put("/shop/client/opt/info", Account::info);
        m.put("/shop/client/opt/findinfo", r -> {
            User u = r.user();
            return obj("id", u.idCard, "mobile", u.mobile, "real_name", u.realName, "sex", u.sex, "user_name", u.nickname);
        });
        m.put("/shop/client/opt/updateinfo", Account::updateInfo);
    }

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
    }

    /**
     * Makes a code for (purpose, mobile) and keeps it for 10 minutes. It goes only to the phone: here,
     * the server's own log stands in for the SMS gateway; the reply carries no code.
     */
    static Object sms(Req r, String purpose, boolean mustExist) {
        String mobile = r.need("mobile", "手机号");
        checkMobile(mobile);
        boolean exists = store.byMobile(mobile) != null;
        if (exists != mustExist) throw new Fail(400, exists ? "该手机号已注册" : "该手机号未注册");
        Store.Sms s = new Store.Sms();
        s.code = String.format("%06d", Store.RND.nextInt(1000000));
        s.until = System.currentTimeMillis() + SMS_MILLIS;
        store.sms.put(purpose + ":" + mobile, s);
        System.out.println("SMS to " + mobile + ": " + s.code);
        return "";
    }

    /** Uses up the code sent for (purpose, mobile); a service error if it does not match or has expired. */
    static void useCode(String purpose, String mobile, String code) {
        Store.Sms s = store.sms.get(purpose + ":" + mobile);
        if (s == null || !s.code.equals(code) || s.until < System.currentTimeMillis()) throw new Fail(400, "验证码错误或已过期");
        store.sms.remove(purpose + ":" + mobile);
    }

    /** The new password of field k, which repeatPwd must equal. */
    static String newPwd(Req r, String k) {
        String p = r.need(k, "新密码");
        if (!p.equals(r.s("repeatPwd"))) throw new Fail(400, "两次输入的密码不一致");
        return p;
    }

    static void checkOld(Req r, String old) {
        if (!r.need("password", "原密码").equals(old)) throw new Fail(400, "原密码错误");
    }

    /** The user of a reset by SMS code; the new password is checked before the code is used up. */
    static User reset(Req r, String purpose) {
        String mobile = r.need("mobile", "手机号");
        User u = store.byMobile(mobile);
        if (u == null) throw new Fail(400, "该手机号未注册");
        newPwd(r, "newPwd");
        useCode(purpose, mobile, r.need("smCode", "验证码"));
        return u;
    }

    static Object register(Req r) {
        String mobile = r.s("mobile");
        if (mobile == null) throw new Fail(400, "请先获取验证码");
        checkMobile(mobile);
        if (store.byMobile(mobile) != null) throw new Fail(400, "该手机号已注册");
        String pwd = r.need("password", "密码");
        if (!pwd.equals(r.s("repeatPwd"))) throw new Fail(400, "两次输入的密码不一致");
        useCode("register", mobile, r.need("smCode", "验证码"));
        User u = new User();
        u.accountId = store.newId();
        u.userId = store.newId();
        u.mobile = mobile;
        u.password = pwd;
        u.realName = r.s("realname", "");
        u.nickname = u.realName.isEmpty() ? mobile.substring(0, 3) + "****" + mobile.substring(7) : u.realName;
        u.rankId = store.ranks.get(0).id;
        u.recommendNum = "SC" + u.accountId;
        u.pic = "avatar" + u.accountId + "_200x200";
        u.tabTime = Store.today();
        String rec = r.s("recommend", "").trim();
        for (User x : store.users) if (!rec.isEmpty() && rec.equalsIgnoreCase(x.recommendNum)) u.referrer = x.accountId;
        store.users.add(u);
        return "";
    }

    static Object login(Req r) {
        User u = store.byMobile(r.need("mobile", "手机号"));
        if (u == null || !u.password.equals(r.need("password", "密码"))) throw new Fail(400, "手机号或密码错误");
        String token = store.login(u);
        return obj("accountId", u.accountId, "userId", u.userId, "token", token, "mobile", u.mobile,
                "nickname", u.nickname, "pic", Store.img(u.pic), "rankName", store.rank(u.rankId).name,
                "authTime", u.tabTime, "hasPendingActivity", store.hasPending(u));
    }

    /** The profile with live balances and order counts (UserEventInfo). */
    static Object info(Req r) {
        User u = r.user();
        return obj("keyId", u.accountId, "mobile", u.mobile, "nickName", u.nickname, "pic", Store.img(u.pic),
                "point", u.point, "predeposit", Store.money(u.predeposit),
                "predepositAvailable", Store.money(u.predeposit - u.frozen), "verchers", Store.money(u.vouchers),
                "rankId", u.rankId, "rankName", store.rank(u.rankId).name, "tabTime", u.tabTime,
                "hasPendingActivity", store.hasPending(u), "orderCount", Store.orderCount(u));
    }

    static Object updateInfo(Req r) {
        User u = r.user();
        String mobile = r.s("mobile"), sex = r.s("sex"), id = r.s("id");
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(u.mobile)) {
            checkMobile(mobile);
            if (store.byMobile(mobile) != null) throw new Fail(400, "该手机号已被使用");
            u.mobile = mobile;
        }
        if (sex != null && !sex.isEmpty() && !sex.equals("男") && !sex.equals("女")) throw new Fail(400, "性别只能是男或女");
        if (id != null && !id.isEmpty() && !id.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(400, "身份证号格式不正确");
        if (sex != null) u.sex = sex;
        if (id != null) u.idCard = id;
        if (r.s("realName") != null) u.realName = r.s("realName");
        if (r.s("userName") != null && !r.s("userName").trim().isEmpty()) u.nickname = r.s("userName").trim();
        return "";
    }
}
