/*
 * Checks the personal-info screen. It loads the logged-in user's details, saves edits to the
 * server, and refuses a bad ID card, a missing sex or a mobile that another user already has. Each
 * test reads the stored record back through findinfo, so it checks the server's copy and not only
 * the form.
 */
package com.renvolio.vt.youlucky.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.activity.SettingActivity;
import com.renvolio.vt.youlucky.activity.UpdateUserInfoActivity;

import org.junit.Test;

/** Job: personal info, loaded and saved. */
public class UserInfoTest extends AccountTestBase {

    /**
     * The form is filled asynchronously. Seeing the seeded mobile in the phone field is taken as
     * the sign that loading has finished before anything is typed.
     */
    private UpdateUserInfoActivity loaded(UpdateUserInfoActivity info) throws Exception {
        waitUntil(() -> text(info.findViewById(R.id.edtTxtPhone)).equals(SEEDED_MOBILE));
        return info;
    }

    @Test
    public void personalInfoIsLoadedAndSaved() throws Exception {
        logIn();
        SettingActivity setting = start(SettingActivity.class, null);
        tap(setting, R.id.modifyUserInfo);
        UpdateUserInfoActivity info = loaded(next(setting, UpdateUserInfoActivity.class));
        assertEquals("示例用户", text(info.findViewById(R.id.edtTxtNickname)));
        assertEquals("张三", text(info.findViewById(R.id.edtTxtName)));
        // The seeded user has no ID card. The refusal test relies on this when it checks that id
        // is still empty.
        assertEquals("", text(info.findViewById(R.id.edtTxtCard)));
        type(info, R.id.edtTxtNickname, "小张");
        type(info, R.id.edtTxtName, "张小三");
        type(info, R.id.edtTxtCard, "11010519491231002X");
        tap(info, R.id.radioBtnWomen);
        tap(info, R.id.btnSave);
        waitUntil(info::isFinishing);
        waitToast("修改成功！");

        // The server names the fields differently from the form: user_name holds the nickname, id
        // holds the ID card, and sex holds the chosen radio button as text.
        JsonObject held = server("/shop/client/opt/findinfo").getAsJsonObject();
        assertEquals("小张", held.get("user_name").getAsString());
        assertEquals("张小三", held.get("real_name").getAsString());
        assertEquals("11010519491231002X", held.get("id").getAsString());
        assertEquals("女", held.get("sex").getAsString());
        assertEquals(SEEDED_MOBILE, held.get("mobile").getAsString());
    }

    @Test
    public void aBadIdCardNoSexOrAnotherUsersMobileIsNotSaved() throws Exception {
        logIn();
        UpdateUserInfoActivity info = loaded(start(UpdateUserInfoActivity.class, null));
        type(info, R.id.edtTxtCard, "1101051949");
        tap(info, R.id.btnSave);
        waitToast("请填写有效的身份证号！");
        // An 18-character number passes the card check, so the next refusal is about the missing
        // sex.
        type(info, R.id.edtTxtCard, "110105194912310021");
        tap(info, R.id.btnSave);
        waitToast("请选择性别！");
        tap(info, R.id.radioBtnMan);
        // Only this last refusal comes from the server. After it, neither the mobile nor the card
        // has been stored.
        type(info, R.id.edtTxtPhone, SECOND_MOBILE);
        tap(info, R.id.btnSave);
        waitToast("该手机号已被使用");
        assertFalse(info.isFinishing());
        JsonObject held = server("/shop/client/opt/findinfo").getAsJsonObject();
        assertEquals(SEEDED_MOBILE, held.get("mobile").getAsString());
        assertEquals("", held.get("id").getAsString());
    }
}
