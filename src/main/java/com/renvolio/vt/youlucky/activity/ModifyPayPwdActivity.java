/*
 * Changes the payment password. Three masked fields, each with a checkbox that toggles plain-text
 * display, are checked locally and then posted as old, new and repeat values. A successful reply
 * shows a toast and closes the screen; a network error only hides the progress bar, so the input
 * stays for another try.
 */
package com.renvolio.vt.youlucky.activity;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ModifyPayPwdActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText edtOldPwd;

    private ClearEditText edtNewPwd;

    private ClearEditText edtRePwd;

    private CheckBox chkOldPwd;

    private CheckBox chkNewPwd;

    private CheckBox chkRePwd;


    @Override
    protected void onBindChildListeners() {
        // Checked shows the old password as plain text and unchecked masks it again; the same
        // pattern repeats below for the new and repeat fields.
        chkOldPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the caret, so it is put back at the
                // end of the text.
                edtOldPwd.setSelection(edtOldPwd.getText().length());
            }
        });
        chkNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                edtNewPwd.setSelection(edtNewPwd.getText().length());

            }
        });
        chkRePwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtRePwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtRePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                edtRePwd.setSelection(edtRePwd.getText().length());
            }
        });
    }

    @Override
    protected void onBindChildViews() {
        edtOldPwd = findViewById(R.id.edtOldPwd);
        edtNewPwd = findViewById(R.id.edtNewPwd);
        edtRePwd = findViewById(R.id.edtRePwd);
        chkOldPwd = findViewById(R.id.chkOldPwd);
        chkNewPwd = findViewById(R.id.chkNewPwd);
        chkRePwd = findViewById(R.id.chkRePwd);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_modify_pwd);
    }

    /**
     * Routes the forgot-password link to FindPayPwdActivity and the submit button to savePassword.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtForgetPwd:
                startActivity(FindPayPwdActivity.class, null, false);
                break;
            case R.id.btnSubmit:
                savePassword();
                break;
        }
    }

    /**
     * Values are trimmed, so surrounding spaces are neither checked nor sent. Checks run in the
     * order old, new, repeat, and only the first empty field is reported before returning.
     */
    private void savePassword() {
        String oldPwd = edtOldPwd.getText().toString().trim();
        String newPwd = edtNewPwd.getText().toString().trim();
        String rePwd = edtRePwd.getText().toString().trim();
        if (!ValidatorUtil.isValidString(oldPwd)) {
            ToastUtil.show("密码不能为空！");
            return;
        }
        if (!ValidatorUtil.isValidString(newPwd)) {
            ToastUtil.show("新密码不能为空！");
            return;
        }
        if (!ValidatorUtil.isValidString(rePwd)) {
            ToastUtil.show("确认密码不能为空！");
            return;
        }
        // The match test runs on trimmed text, so "abc " and "abc" count as equal.
        if (newPwd.equals(rePwd)) {
            showBar();
            Map<String, String> map = new HashMap<>();
            map.put("password", oldPwd);
            map.put("newPassword", newPwd);
            // The repeat value is sent as well, although it already equals the new one here.
            map.put("repeatPwd", rePwd);
            HttpRequest.request("https://api.shopmall.example/ics_app/shop/security/updatePayPwd", map, getRequestTag(), new HttpResponseSimpleListener() {
                @Override
                public void onNetError(String url, int errorCode) {
                    // On a network error only the bar is closed; the screen and the input remain.
                    closeBar();
                }

                @Override
                public void onSuccess(String url, String response) {
                    ToastUtil.show(R.string.success_save);
                    closeBar();
                    finish();
                }
            });
        } else {
            ToastUtil.show("两遍密码输入不一致！");
        }
    }


    @Override
    protected int onGetChildView() {
        return R.layout.activity_modify_pwd;
    }

    /**
     * This screen loads nothing remote, so there is nothing to reload.
     */
    @Override
    protected void onReloadData(boolean isShowSwipeLoading) {

    }
}
