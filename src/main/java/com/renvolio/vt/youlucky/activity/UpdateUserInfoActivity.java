/*
 * Profile editing screen. It fetches the user's current details, fills the form with them, then
 * validates the edits and posts them when Save is tapped. onChildViewCreated hides the content and
 * starts the fetch; a success shows the form and a network error shows the error state. A
 * successful save closes the screen and shows a toast.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.UserAllInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改，补充完善用户信息
 */

public class UpdateUserInfoActivity extends BaseActivity {
    @Override
    protected void onReloadData(boolean isRefresh) {
        // The progress bar stays up until the request answers through one of the two listener
        // methods.
        showBar();
        HttpRequest.request("https://api.shopapp.example/ics_app/shop/client/opt/findinfo", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                // Response fields map as id to the card field, real_name to name, user_name to
                // nickname and mobile to phone. Sex is not filled in, so the radio group keeps
                // whatever its layout checks.
                UserAllInfo userAllInfo = new Gson().fromJson(response, UserAllInfo.class);
                edtTxtCard.setText(userAllInfo.getId());
                edtTxtName.setText(userAllInfo.getReal_name());
                edtTxtNickname.setText(userAllInfo.getUser_name());
                edtTxtPhone.setText(userAllInfo.getMobile());

            }
        });
    }

    @Override
    protected void onBindChildListeners() {
        // Save is the only listener; all validation and sending happen in save().
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        edtTxtNickname.getText().toString().trim();
        edtTxtName.getText().toString().trim();
        edtTxtCard.getText().toString().trim();
        edtTxtPhone.getText().toString().trim();
    }

    @Override
    protected void onBindChildViews() {
        edtTxtNickname = findViewById(R.id.edtTxtNickname);
        edtTxtName = findViewById(R.id.edtTxtName);
        radioGroupSex = findViewById(R.id.radioGroupSex);
        edtTxtCard = findViewById(R.id.edtTxtCard);
        edtTxtPhone = findViewById(R.id.edtTxtPhone);
        btnSave = findViewById(R.id.btnSave);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_modify_user_info);
        // The form stays hidden until the fetch answers.
        isShowContent(false);
        onReloadData(false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_update_user_info;
    }


    private Button btnSave;
    private EditText edtTxtNickname, edtTxtName, edtTxtCard, edtTxtPhone;
    private RadioGroup radioGroupSex;

    private void save() {
        // sex starts null and stays null when neither radio button is checked, so the sex check
        // below rejects it.
        String nickname, name, card, phone, sex = null;
        card = edtTxtCard.getText().toString().trim();
        phone = edtTxtPhone.getText().toString().trim();
        name = edtTxtName.getText().toString().trim();
        nickname = edtTxtNickname.getText().toString().trim();
        switch (radioGroupSex.getCheckedRadioButtonId()) {
            case R.id.radioBtnMan:
                sex = "男";
                break;
            case R.id.radioBtnWomen:
                sex = "女";
                break;
        }
        // The checks run in order and the first failure toasts and returns. For example, a valid
        // ID card with an empty phone shows only the contact message.
        if (!ValidatorUtil.isIdCard(card)) {
            ToastUtil.show("请填写有效的身份证号！");
            return;
        }
        if (!ValidatorUtil.isValidString(phone)) {
            ToastUtil.show("请填写联系方式！");
            return;
        }
        if (!ValidatorUtil.isValidString(name)) {
            ToastUtil.show("请填写真实姓名！");
            return;
        }
        if (!ValidatorUtil.isValidString(nickname)) {
            ToastUtil.show("请填写昵称！");
            return;
        }
        if (!ValidatorUtil.isValidString(sex)) {
            ToastUtil.show("请选择性别！");
            return;
        }
        // cardType is always sent as the same fixed value; the other keys carry the trimmed form
        // fields.
        Map<String, String> map = new HashMap<>();
        map.put("cardType", "身份证");
        map.put("id", card);
        map.put("mobile", phone);
        map.put("realName", name);
        map.put("sex", sex);
        map.put("userName", nickname);
        HttpRequest.request("https://api.shopapp.example/ics_app/shop/client/opt/updateinfo", map, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A network error only hides the bar and shows no message, so the form stays open
                // with its edits for another try.
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                // The screen is closed, and then the success toast is shown.
                finish();
                ToastUtil.show("修改成功！");
            }
        });
    }
}
