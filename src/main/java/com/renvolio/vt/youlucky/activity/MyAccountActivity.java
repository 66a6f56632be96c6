/*
 * Shows and saves the bank account used for cash withdrawal. On creation it hides the content,
 * registers with EventBus and loads the user's default account together with the list of banks.
 * Tapping the bank row hands that list to SelectBankActivity, and the chosen bank comes back as a
 * CommonEvent that fills the bank text. Submit validates four fields and posts them to a register
 * endpoint when no account was loaded, or to a save endpoint otherwise. The EventBus registration
 * made at creation is undone in onDestroy.
 */
package com.renvolio.vt.youlucky.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.BankAccountInfo;
import com.renvolio.vt.youlucky.bean.KeyValueInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.view.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText edtNumber, edtName, edtBranchBank;
    /**
     * This is the last bank chosen in SelectBankActivity. Only its display value reaches the
     * request, and it does so through txtBank.
     */
    private KeyValueInfo openingBank;
    /**
     * Filled by onReloadData and null until that succeeds; it is passed unchanged to the bank
     * picker.
     */
    private List<KeyValueInfo> bankList;
    private TextView txtBank;
    /**
     * Null means no saved account was loaded; submit uses this to choose between the register and
     * save endpoints.
     */
    private BankAccountInfo bankAccountInfo;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void onBindChildViews() {
        edtNumber = findViewById(R.id.edtNumber);
        edtName = findViewById(R.id.edtName);
        txtBank = findViewById(R.id.txtBank);
        edtBranchBank = findViewById(R.id.edtBranchBank);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_my_account);
        isShowContent(false);
        // Registration happens before the load starts and must be balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        onReloadData(false);
    }

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            submit();
            return;
        }
        if (id == R.id.lltBank) {
            // The list is cast to Serializable for the extras; a tap before loading finishes
            // passes null.
            startActivity((Serializable) bankList, SelectBankActivity.class);
            return;
        }
    }

    /**
     * With no thread mode given, EventBus runs this on the posting thread, and it updates txtBank
     * there.
     */
    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        // Events of any other type are ignored.
        if (event.getEvent() == CommonEvent.SELECT_OPENING_BANK_EVENT) {
            openingBank = (KeyValueInfo) event.getObject();
            txtBank.setText(openingBank.getValue());
        }
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        String url = "https://api.shop.example/ics_app/shop/withdrawcash/opt/selectdefault";
        showBar();
        HttpRequest.request(url, null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The text of the bankNames field is parsed into a KeyValueInfo list. The
                    // TypeToken keeps the generic element type, which a plain class literal would
                    // lose.
                    bankList = new Gson().fromJson(json.getString("bankNames"), new TypeToken<List<KeyValueInfo>>() {
                    }.getType());
                    // getString throws when the user field is absent. The catch then leaves
                    // bankAccountInfo null, while any bankList already parsed stays set.
                    if (json.getString("user") != null)
                        bankAccountInfo = new Gson().fromJson(json.getString("user"), BankAccountInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Content is shown even when parsing failed, so the form appears, empty if no
                // account was read.
                isShowContent(true);
                initBankView();
            }

            @Override
            public void onNetError(String url, int errorCode) {
                // Only a failed request replaces the screen with the error view. Any other
                // failure shows the empty form, so an account can still be entered.
                if (errorCode == HttpRequest.ERROR_EXCEPTION || errorCode == HttpRequest.ERROR_NET_FAILED) {
                    isShowError(true);
                } else {
                    isShowContent(true);
                }
            }
        });
    }

    /**
     * Fills the form only when an account was loaded; otherwise the fields stay as laid out.
     */
    private void initBankView() {
        if (bankAccountInfo != null) {
            txtBank.setText(bankAccountInfo.getBankName());
            edtBranchBank.setText(bankAccountInfo.getSubbranch());
            edtName.setText(bankAccountInfo.getAccountName());
            edtNumber.setText(bankAccountInfo.getAccountNo());
        }
    }

    private void submit() {
        String subbranch = edtBranchBank.getText().toString().trim();
        String accountName = edtName.getText().toString().trim();
        String accountNo = edtNumber.getText().toString().trim();
        String bankName = txtBank.getText().toString().trim();
        // Checks run in the order number, name, bank, branch; the first empty field shows its
        // toast and nothing is sent.
        if (TextUtils.isEmpty(accountNo)) {
            ToastUtil.show("请输入账号！");
            return;
        }
        if (TextUtils.isEmpty(accountName)) {
            ToastUtil.show("请输入账户姓名！");
            return;
        }
        // bankName is read from txtBank, which is filled either by the loaded account or by the
        // picker event.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtil.show("请选择开户行！");
            return;
        }
        if (TextUtils.isEmpty(subbranch)) {
            ToastUtil.show("请输入分行名称！");
            return;
        }
        // For example, a user with no loaded account posts to register, and a user whose account
        // loaded posts to save.
        String url = bankAccountInfo == null ? "https://api.shop.example/ics_app/shop/withdrawcash/opt/register" : "https://api.shop.example/ics_app/shop/withdrawcash/opt/save";
        Map<String, String> params = new HashMap<>();
        params.put("accountName", accountName);
        params.put("accountNo", accountNo);
        params.put("bankName", bankName);
        // payType and payTypeName are fixed, so every account is submitted as a bank debit card.
        params.put("payType", "bank");
        params.put("payTypeName", "银行借记卡");
        params.put("subbranch", subbranch);
        showBar();
        HttpRequest.request(url, params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show("保存成功");
                finish();
            }

            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this subscriber so the destroyed activity receives no further events.
        EventBus.getDefault().unregister(this);
    }
}
