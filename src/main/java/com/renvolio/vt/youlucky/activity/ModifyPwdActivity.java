/*
 * Lets the user change their password. Three masked fields hold the old, new and repeated
 * password, and each has a checkbox that switches it between plain and masked display. Tapping
 * submit runs the checks in savePassword and, when they pass, posts all three values to the update
 * endpoint; success closes the screen. The forgot-password link opens FindPwdActivity instead. The
 * base class calls onBindChildViews before onBindChildListeners, so the fields exist by the time
 * the listeners that use them are attached.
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

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each edit field pairs with the checkbox of the same prefix; the pairing is made only in
     * onBindChildListeners.
     */
    private ClearEditText edtOldPwd, edtNewPwd, edtRePwd;
    private CheckBox chkOldPwd, chkNewPwd, chkRePwd;


    @Override
    protected int onGetChildView() {
        return R.layout.activity_modify_pwd;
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

    @Override
    protected void onBindChildListeners() {
        // Checked shows the old password as plain text and unchecked masks it again; the two
        // listeners below do the same for the new and repeated fields.
        chkOldPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    edtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character, e.g. at index 8 for an eight-character password.
                edtOldPwd.setSelection(edtOldPwd.getText().length());
            }
        });
        chkNewPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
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
        chkRePwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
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

    /**
     * This screen loads nothing, so a reload request from the base class does nothing.
     */
    @Override
    protected void onReloadData(boolean isRefresh) {

    }

    @Override
    public void onClick(View v) {
        // Only the submit and forgot-password ids are handled; any other view id falls through and
        // is ignored.
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            savePassword();
            return;
        }
        if (id == R.id.txtForgetPwd){
            startActivity(FindPwdActivity.class,null,false);
        }
    }

    private void savePassword() {
        // Values are trimmed first, so a password of only spaces becomes the empty string before
        // validation, and surrounding spaces are neither compared nor sent.
        final String oldPwd = edtOldPwd.getText().toString().trim();
        final String newPwd = edtNewPwd.getText().toString().trim();
        final String rePwd = edtRePwd.getText().toString().trim();
        // Checks run in the order old, new, repeat; the first failing field shows its own toast
        // and returns, so one tap shows at most one message.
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
        // Both values are sent, as newPassword and repeatPwd.
        if (newPwd.equals(rePwd)) {
            // The progress bar opened here is closed in both the success and the network-error
            // callbacks.
            showBar();
            String url = "https://api.shop.example/ics_app/shop/security/updatePwd";
            Map<String, String> params = new HashMap<>();
            params.put("password", oldPwd);
            params.put("newPassword", newPwd);
            params.put("repeatPwd",rePwd);
            HttpRequest.request(url, params, getRequestTag(), new HttpResponseSimpleListener() {
                @Override
                public void onSuccess(String url, String response) {
                    ToastUtil.show(R.string.success_save);
                    closeBar();
                    // On a network error the screen stays open with the fields intact, so the user
                    // can submit again.
                    finish();
                }

                @Override
                public void onNetError(String url, int errorCode) {
                    closeBar();
                }
            });
        }else {
            // The mismatch test runs only after all three fields pass, and nothing is sent; for
            // example, new "abc123" with repeat "abc124" ends here.
            ToastUtil.show("两遍密码输入不一致！");
        }
    }

}
