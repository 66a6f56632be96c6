/*
 * Collects registration details, requests an SMS verification code for the entered phone and
 * submits the new account to the server. getCode checks the phone, stores it in mobile and starts
 * the countdown button once the code is sent. submit checks the fields in turn, stopping with a
 * toast at the first failure, and posts the registration using the stored mobile. The agreement
 * checkbox carries a clickable span that opens the protocol page in WebActivity, and it must be
 * ticked before submitting.
 */
package com.renvolio.vt.youlucky.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.yzl.countdown_library.CountDownButton;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button btnSubmit;
    private CountDownButton btnGetCode;
    private ClearEditText edtUsername,edtPhone, edtCode, edtPwd, edtRePwd,edtReferee;
    private CheckBox agreeProtocolCheckbox;
    /**
     * Phone number from the latest getCode call. submit sends this value, so editing the phone
     * field after requesting a code does not change the registered number.
     */
    private String mobile;



    private void getCode(){
        final String phone = edtPhone.getText().toString().trim();
        // Stored before validation, so even an invalid number replaces the previous one.
        mobile = phone;
        if(!ValidatorUtil.isMobile(phone)){
            // changeState(1) runs on both failure paths (invalid number and network error), while
            // start() runs only after the code was sent.
            btnGetCode.changeState(1);
            ToastUtil.show("请输入有效手机号！");
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("mobile", phone);
        HttpRequest.request("https://api.shop.example/ics_app/shop/sms/register", param, getRequestTag(), new HttpResponseSimpleListener() {

            @Override
            public void onNetError(String url, int errorCode) {
                btnGetCode.changeState(1);
            }

            @Override
            public void onSuccess(String url, String response) {
                // Clears any earlier code so the field waits for the newly sent SMS.
                edtCode.setText("");
                ToastUtil.show("验证码已发送到您的手机上，请注意查收！");
                btnGetCode.start();
            }
        });
    }

    private void submit(){

        final String username = edtUsername.getText().toString().trim();
        final String code = edtCode.getText().toString().trim();
        final String pwd = edtPwd.getText().toString().trim();
        final String rePwd = edtRePwd.getText().toString().trim();
        final String referee = edtReferee.getText().toString().trim();

        final Boolean checked = agreeProtocolCheckbox.isChecked();


        if(!ValidatorUtil.isValidString(username)){
            ToastUtil.show(R.string.error_empty_personal_name);
            return;
        }
        if(!ValidatorUtil.isValidString(code)){
            ToastUtil.show("请输入验证码！");
            return;
        }
        if(!ValidatorUtil.isValidString(pwd)){
            ToastUtil.show("新密码不能为空！");
            return;
        }
        if(!ValidatorUtil.isValidString(rePwd)){
            ToastUtil.show("确认密码不能为空！");
            return;
        }
        // Only reached when both fields are non-empty. Because they must match, sending rePwd as
        // both password and repeatPwd below is the same as sending pwd.
        if(!rePwd.equals(pwd)){
            ToastUtil.show("两次密码不一致！");
            return;
        }
        if (!checked) {
            ToastUtil.show("请阅读示例商城用户协议");
            return;
        }
        // Disabled before the request so a second tap cannot send a duplicate registration. It is
        // re-enabled only on network error, since success finishes the activity.
        btnSubmit.setEnabled(false);

        showBar();
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("password", rePwd);
        param.put("realname", username);
        // The referee may be an empty string; it is sent as is.
        param.put("recommend", referee);
        param.put("repeatPwd", rePwd);
        param.put("smCode", code);

        HttpRequest.request("https://api.shop.example/ics_app/shop/security/register", param, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                ToastUtil.show("注册成功，可以登录了！");
                closeBar();
                finish();
            }
        });
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt("注册新用户");

        SpannableString sStr = new SpannableString(getString(R.string.txt_register_protocol));
        // The span covers characters from index 6 up to, but not including, 16 of the protocol
        // text. That text must be at least 16 characters long, or setSpan throws.
        sStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 打开 协议 webView
                startActivity("http://admin.shop.example/ics/protocol.html", WebActivity.class);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorBlue));
                ds.setUnderlineText(false);    //去除超链接的下划线
            }
        }, 6, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreeProtocolCheckbox.setText(sStr);
        // LinkMovementMethod makes the span react to taps; without it ClickableSpan.onClick is not
        // delivered.
        agreeProtocolCheckbox.setMovementMethod(LinkMovementMethod.getInstance());
        // Starts unticked, so the user has to agree each time the screen opens.
        agreeProtocolCheckbox.setChecked(false);    //选项标为false
    }

    @Override
    protected void onBindChildViews() {
        edtUsername = findViewById(R.id.edtUsername);
        edtPhone = findViewById(R.id.edtPhone);
        edtCode = findViewById(R.id.edtCode);
        btnGetCode = findViewById(R.id.btnGetCode);
        edtPwd = findViewById(R.id.edtPwd);
        edtRePwd = findViewById(R.id.edtRePwd);
        edtReferee = findViewById(R.id.edtReferee);
        btnSubmit = findViewById(R.id.btnSubmit);
        agreeProtocolCheckbox = findViewById(R.id.agreeProtocol);
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected void onReloadData(boolean loadMore) {

    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_register;
    }

    /**
     * Dispatches taps by view id to getCode or submit and ignores other views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnGetCode:
                getCode();
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }
}
