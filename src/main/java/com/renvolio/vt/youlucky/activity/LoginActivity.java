/*
 * Login screen that enables its button only while both phone and password fields contain text,
 * validates them, and posts them to the login endpoint. On success the returned user is stored on
 * MyApp, a LoginEvent is broadcast on the EventBus, and the screen closes.
 */
package com.renvolio.vt.youlucky.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.UserInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.LoginEvent;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @description：登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText edtTxtPhone;
    private EditText edtTxtPwd;
    private Button btnLogin;

    @Override
    protected void onReloadData(boolean isRefresh) {

    }

    @Override
    protected void onBindChildListeners() {
        edtTxtPhone.addTextChangedListener(this);
        edtTxtPwd.addTextChangedListener(this);

    }

    @Override
    protected void onBindChildViews() {
        edtTxtPhone = findById(R.id.edtTxtPhone);
        edtTxtPwd = findById(R.id.edtTxtPwd);
        btnLogin = findById(R.id.btnLogin);
    }

    @Override
    protected void onChildViewCreated() {
        setTitleTxt(R.string.txt_login);
        showBackImgLeft();

    }

    /**
     * Dispatches by view id: login, or opening the register or forgotten-password screens without
     * closing this one.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            //登录
            case R.id.btnLogin:
                login();
                break;
            //注册
            case R.id.txtRegister:
                startActivity(RegisterActivity.class, null, false);
                break;
            //忘记密码
            case R.id.txtForgetPwd:
                startActivity(FindPwdActivity.class, null, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_login;
    }

    /**
     * Both values are trimmed before checking, so a password of only spaces fails the non-empty
     * check even though it enabled the button.
     */
    private void login() {
        String phone = edtTxtPhone.getText().toString().trim();
        String pwd = edtTxtPwd.getText().toString().trim();
        if (!ValidatorUtil.isMobile(phone)) {
            ToastUtil.show("请输入正确的手机号！");
            return;
        }

        if (!ValidatorUtil.isValidString(pwd)) {
            ToastUtil.show("请输入密码！");
            return;
        }

        showBar();

        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("password", pwd);
        String url = "https://api.shop.example/ics_app/shop/security/login";
        HttpRequest.request(url, params, getRequestTag(), new HttpResponseSimpleListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                // On failure only the progress bar is closed; the user stays on the form with
                // their input intact.
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                Gson gson = new Gson();

                UserInfo userInfo = gson.fromJson(response, UserInfo.class);
                // The user is stored before the event is posted, so subscribers reacting to
                // LoginEvent can read it from MyApp.
                MyApp.getInstance().setUserInfo(userInfo);
                EventBus.getDefault().post(new LoginEvent());  // 发送登陆事件
                finish();

            }

        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Both watchers share this callback and check both fields each time, so editing either one
     * updates the button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (edtTxtPhone.length() > 0 && edtTxtPwd.length() > 0) {
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setEnabled(false);
        }
    }

}
