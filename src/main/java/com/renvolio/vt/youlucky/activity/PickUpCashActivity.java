/*
 * Runs the cash withdrawal screen. Loading is a chain of requests: user info first, which sets the
 * balance, then the list of withdrawal methods, then either the default bank account or the WeChat
 * profile, depending on the selected method. The fields currentType, currentPayType, balance and
 * bankAccountInfo carry what those callbacks learn into submit. submit checks the input, asks for
 * confirmation and posts the application. The EventBus subscription lets other screens replace the
 * bank account shown here.
 */
package com.renvolio.vt.youlucky.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.BankAccountInfo;
import com.renvolio.vt.youlucky.bean.KeyValueInfo;
import com.renvolio.vt.youlucky.bean.UserEventInfo;
import com.renvolio.vt.youlucky.bean.UserInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.event.CommonEvent;
import com.renvolio.vt.youlucky.common.pay.ThirdLogin;
import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.ValidatorUtil;
import com.renvolio.vt.youlucky.view.AlertWidget;
import com.renvolio.vt.youlucky.view.ClearEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现设置
 */
public class PickUpCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtCardType, txtNumber, txtName, txtBank, txtBranchBank, txtBalance, txtRealName;
    private ClearEditText edtMoney, edtPwd;
    private TextView txtNickname;
    private ThirdLogin thirdLogin;
    private AlertWidget alertWidgetAccountSelect;
    private List<KeyValueInfo> accountTypeList;
    /**
     * Key of the selected withdrawal method. setAccountType and submit compare it only against
     * "bank" and "wxpay".
     */
    private String currentType;
    /**
     * Available amount parsed from user info and used as the upper limit in submit. If parsing
     * fails it keeps its previous value, which is 0 on first load, and getUserInfo then closes the
     * screen.
     */
    private double balance;
    /**
     * Filled by getDefaultAccount or by a CommonEvent. submit reads it only when currentType is
     * "bank".
     */
    private BankAccountInfo bankAccountInfo;
    /**
     * The whole selected entry, because submit sends both its key (payType) and its value
     * (payTypeName).
     */
    private KeyValueInfo currentPayType;


    /**
     * Exchanges the authorization code from ThirdLogin with the server. On success it only closes
     * the progress bar and shows a toast.
     */
    private void bindWechatAccount(String code) {
        showBar();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/wx/sns/userinfo", params, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                closeBar();
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                ToastUtil.show("绑定成功！");
            }
        });
    }

    /**
     * Second step of the load chain, reached only after a non-zero balance. The first entry
     * becomes the default method and setAccountType loads its details. A null or empty list ends
     * the screen.
     */
    private void getAccountTypeList() {
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/payTypes", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                closeBar();
                // Parses the response as a JSON array of key/value pairs; TypeToken keeps the
                // generic element type for Gson.
                accountTypeList = new Gson().fromJson(response, new TypeToken<List<KeyValueInfo>>() {
                }.getType());
                if (ValidatorUtil.isValidList(accountTypeList)) {
                    currentType = accountTypeList.get(0).getKey();
                    currentPayType = accountTypeList.get(0);
                    setAccountType();
                } else {
                    ToastUtil.show("无提现方式信息！");
                    finish();
                }
            }
        });
    }

    /**
     * 获取默认账户
     */
    private void getDefaultAccount() {
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/selectdefault", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                // A failed request or connection shows the reload error page. Any other failure is
                // treated as having no bound account and offers the bind dialog.
                if (errorCode == HttpRequest.ERROR_EXCEPTION || errorCode == HttpRequest.ERROR_NET_FAILED) {
                    isShowError(true);
                } else {
                    closeBar();
                    showBindBankAlert();
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                // Content appears only after an account arrives; the error and no-account paths
                // above never reveal it.
                isShowContent(true);
                bankAccountInfo = new Gson().fromJson(response, BankAccountInfo.class);
                initBankView();
            }
        });
    }

    /**
     * First step of the load chain, started by onReloadData. It copies profile fields into the
     * shared UserInfo held by MyApp and stores it back, then checks the balance before moving on.
     */
    private void getUserInfo() {
        HttpRequest.request("https://api.shop.example/ics_app/shop/client/opt/info", null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onSuccess(String url, String response) {
                UserEventInfo userEventInfo = new Gson().fromJson(response, UserEventInfo.class);
                UserInfo userInfo = MyApp.getInstance().getUserInfo();
                userInfo.setAuthTime(userEventInfo.getTabTime());
                userInfo.setMobile(userEventInfo.getMobile());
                userInfo.setNickname(userEventInfo.getNickName());
                userInfo.setPic(userEventInfo.getPic());
                userInfo.setHasPendingActivity(userEventInfo.isHasPendingActivity());
                userInfo.setRankName(userEventInfo.getRankName());
                MyApp.getInstance().setUserInfo(userInfo);

                // A non-numeric predepositAvailable is only logged, so balance keeps whatever it
                // held before.
                try {
                    balance = Double.parseDouble(userEventInfo.getPredepositAvailable());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // An exact comparison: "0.00" parses to 0.0 and closes the screen, while "0.01"
                // continues.
                if (balance == 0) {
                    ToastUtil.show("没有可提取的金额！");
                    finish();
                    return;
                }
                // Shows the server string as received, not the parsed double, so its formatting is
                // preserved.
                txtBalance.setText(getString(R.string.txt_price_with_symbol, userEventInfo.getPredepositAvailable()));
                getAccountTypeList();
            }
        });
    }

    /**
     * Loads the authorized WeChat identity used as the payee for "wxpay". A service status of -300
     * shows the server's message in a dialog that offers authorization. Any other service error
     * closes the screen.
     */
    private void getWechatInfo() {
        HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/wxUserInfo", null, getRequestTag(), new HttpRequest.HttpResponseListener() {
            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }

            @Override
            public void onWebServiceError(String url, int status, String msg, String response) {
                closeBar();
                if (status == -300) {
                    showWechatAlert(msg);
                } else {
                    finish();
                }
            }

            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                try {
                    // optString returns an empty string for missing keys, so an unauthorized
                    // profile leaves both fields blank and submit asks for authorization.
                    JSONObject wx = new JSONObject(response);
                    txtRealName.setText(wx.optString("realName"));
                    txtNickname.setText(wx.optString("nickname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires bankAccountInfo to be non-null. It is called only after a default account is parsed
     * or an account arrives by event.
     */
    private void initBankView() {
        txtBank.setText(bankAccountInfo.getBankName());
        txtBranchBank.setText(bankAccountInfo.getSubbranch());
        txtName.setText(bankAccountInfo.getAccountName());
        txtCardType.setText(bankAccountInfo.getPayTypeName());
        txtNumber.setText(bankAccountInfo.getAccountNo());
    }

    private void setAccountType() {
        // Shown before branching, because each loader below ends by closing the bar or replacing
        // the page.
        showBar();
        if ("bank".equals(currentType)) {
            // 银行卡
            findViewById(R.id.lltBank).setVisibility(View.VISIBLE);
            findViewById(R.id.lltWechat).setVisibility(View.GONE);
            getDefaultAccount();
        } else if ("wxpay".equals(currentType)) {
            // 微信
            findViewById(R.id.lltBank).setVisibility(View.GONE);
            findViewById(R.id.lltWechat).setVisibility(View.VISIBLE);
            getWechatInfo();
        } else {
            ToastUtil.show("无提现方式信息！");
            finish();
        }
    }

    /**
     * Shown when the default-account lookup fails for a reason other than a failed request or
     * connection. Both buttons finish this screen; "去绑定" first opens MyAccountActivity.
     */
    private void showBindBankAlert() {
        AlertWidget alertWidget = new AlertWidget(getActivity());
        alertWidget.setTitle("温馨提示");
        alertWidget.setContent("您尚未绑定提现账户，请先进行绑定操作");
        alertWidget.setOKListener("去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertWidget.close();
                startActivity(MyAccountActivity.class);
                finish();
            }
        });
        alertWidget.setCancelListener("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertWidget.close();
                finish();
            }
        });
        alertWidget.show();
    }

    private void showNotSetPwdAlert() {
        AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle("未设置提现密码");
        alertWidget.setOKListener("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        alertWidget.setCancelListener("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    /**
     * The OK button starts WeChat login through toBindWechat. Cancel only closes the dialog, so
     * the screen stays open with the WeChat fields possibly empty.
     */
    private void showWechatAlert(String content) {
        AlertWidget alertWidget = new AlertWidget(getActivity());
        alertWidget.setTitle("温馨提示");
        alertWidget.setContent(content);
        alertWidget.setOKListener("微信授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertWidget.close();
                toBindWechat();
            }
        });
        alertWidget.setCancelListener("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertWidget.close();
            }
        });
        alertWidget.show();
    }

    /**
     * Checks run in a fixed order: WeChat authorization (for "wxpay" only), then non-empty amount,
     * then non-empty password, then a non-zero parsed amount, then amount not above the balance.
     * The first failure shows a message and returns. Only then does a confirmation dialog send the
     * request.
     */
    private void submit() {
        final String money = edtMoney.getText().toString().trim();
        final String pwd = edtPwd.getText().toString().trim();
        final String realName = txtRealName.getText().toString().trim();
        final String nickname = txtNickname.getText().toString().trim();
        // Blank name fields mean getWechatInfo found no authorized profile, so the user is sent to
        // authorize before any amount checks.
        if ("wxpay".equals(currentType) && (!ValidatorUtil.isValidString(realName) || !ValidatorUtil.isValidString(nickname))) {
            showWechatAlert("请先进行微信授权！");
            return;
        }
        if (!ValidatorUtil.isValidString(money)) {
            ToastUtil.show("请输入提现金额！");
            return;
        }
        if (!ValidatorUtil.isValidString(pwd)) {
            ToastUtil.show("请输入提现密码！");
            return;
        }
        // Starting at 0 folds parse failures into the zero check: "abc" fails to parse, m stays 0,
        // and the user is asked to re-enter the amount.
        double m = 0;
        try {
            m = Double.parseDouble(money);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (m == 0) {
            ToastUtil.show("请正确输入提现金额！");
            return;
        }
        // Example: with balance 30.0, an input of "50" parses to 50.0 and is rejected, while "30"
        // passes.
        if (m > balance) {
            ToastUtil.show("提现金额不能大于余额！");
            return;
        }

        AlertWidget alertWidget = new AlertWidget(this);
        alertWidget.setTitle("确定要申请提现吗?");
        // Shows the parsed double, so an input of "50" appears as 50.0 here, while the request
        // below sends the raw string "50".
        alertWidget.setContent("申请提现金额（" + m + "元）");
        alertWidget.setOKListenerWithCancelDefault(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showBar();
                Map<String, String> params = new HashMap<>();
                // For bank withdrawals the payee fields come from bankAccountInfo. For WeChat the
                // real name fills accountName, the nickname fills bankName, and accountNo and
                // subbranch are sent empty.
                params.put("accountName", "bank".equals(currentType) ? bankAccountInfo.getAccountName() : realName);
                params.put("accountNo", "bank".equals(currentType) ? bankAccountInfo.getAccountNo() : "");
                params.put("bankName", "bank".equals(currentType) ? bankAccountInfo.getBankName() : nickname);
                params.put("money", money);
                params.put("password", pwd);
                params.put("payType", currentPayType.getKey());
                params.put("payTypeName", currentPayType.getValue());
                params.put("subbranch", "bank".equals(currentType) ? bankAccountInfo.getSubbranch() : "");
                HttpRequest.request("https://api.shop.example/ics_app/shop/iwithdraw/opt/apply", params, getRequestTag(), new HttpResponseSimpleListener() {
                    @Override
                    public void onNetError(String url, int errorCode) {
                        closeBar();
                        // On failure the bar is closed. Only errorCode 404 is routed to the
                        // password path.
                        if (errorCode == 404) {
                            showNotSetPwdAlert();
                        }
                    }

                    @Override
                    public void onSuccess(String url, String response) {
                        closeBar();
                        startActivity(PickUpCashSuccessActivity.class, null, true);
                    }
                });
            }
        });
        alertWidget.show();
    }

    /**
     * Creates the ThirdLogin helper once and registers it with MyApp, and reuses it on later
     * calls. Only a successful login continues, by binding the returned code; cancel and failure
     * do nothing.
     */
    private void toBindWechat() {
        if (thirdLogin == null) {
            thirdLogin = new ThirdLogin(this, ThirdLogin.WE_CHAT_PLATFORM, new ThirdLogin.OnThirdLoginResponseListener() {
                @Override
                public void onSuccess(String code) {
                    bindWechatAccount(code);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFailed() {
                }
            });
            MyApp.getInstance().setThirdLogin(thirdLogin);
        }
        thirdLogin.login();
    }

    @Override
    protected void onBindChildListeners() {

    }

    @Override
    protected void onBindChildViews() {
        txtCardType = findViewById(R.id.txtCardType);
        txtNumber = findViewById(R.id.txtNumber);
        txtName = findViewById(R.id.txtName);
        txtBank = findViewById(R.id.txtBank);
        txtBranchBank = findViewById(R.id.txtBranchBank);
        txtBalance = findViewById(R.id.txtBalance);
        txtRealName = findViewById(R.id.txtRealName);
        txtNickname = findViewById(R.id.txtNickname);
        edtMoney = findViewById(R.id.edtMoney);
        edtPwd = findViewById(R.id.edtPwd);
    }

    /**
     * Content stays hidden until a loader succeeds. The EventBus registration here is paired with
     * the unregister in onDestroy and happens before loading starts.
     */
    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_withdraw_cash_setting);
        isShowContent(false);
        EventBus.getDefault().register(this);
        onReloadData(false);
    }

    @Override
    protected int onGetChildView() {
        return R.layout.activity_pick_up_cash;
    }

    /**
     * The account-type menu is built on the first tap from accountTypeList and then reused, so it
     * needs the list to be loaded already, and later changes to the list are not shown in it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lltAccountType:
                if (alertWidgetAccountSelect == null) {
                    alertWidgetAccountSelect = new AlertWidget(getActivity());
                    alertWidgetAccountSelect.setTitle("选择账户类型");
                    String[] array = new String[accountTypeList.size()];
                    for (int i = 0; i < accountTypeList.size(); i++) {
                        array[i] = accountTypeList.get(i).getValue();
                    }
                    alertWidgetAccountSelect.setMenu(array, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Picking a menu entry updates both selection fields and the label,
                            // then reloads the details for the new method.
                            currentType = accountTypeList.get(i).getKey();
                            currentPayType = accountTypeList.get(i);
                            txtCardType.setText(accountTypeList.get(i).getValue());
                            setAccountType();
                        }
                    });
                }
                alertWidgetAccountSelect.show();
                break;
            case R.id.txtSelectAccount:
                startActivity(BankAccountListActivity.class);
                break;
            case R.id.btnSubmit:
                submit();
                break;
        }
    }

    /**
     * Both events deliver a BankAccountInfo from another screen. It replaces the current account
     * and refreshes the bank fields, and submit uses it from then on.
     */
    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        switch (event.getEvent()) {
            case CommonEvent.SELECT_BANK_ACCOUNT_EVENT:
                bankAccountInfo = (BankAccountInfo) event.getObject();
                initBankView();
                break;
            case CommonEvent.ADD_BANK_ACCOUNT_EVENT:
                bankAccountInfo = (BankAccountInfo) event.getObject();
                initBankView();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restarts from getUserInfo, so a reload also checks the balance again before the methods are
     * refetched.
     */
    @Override
    protected void onReloadData(boolean isShowPageBar) {
        showBar();
        getUserInfo();
    }
}
