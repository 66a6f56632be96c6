/*
 * Each intent that reaches this screen, at creation or as a new intent, is passed to the SDK by
 * handle, which then finishes the screen. onResp maps a payment reply's errCode to one of the
 * callbacks of PayManager's listener: ERR_OK to success, a user cancel to cancel, any other code
 * to failure.
 */
package com.renvolio.vt.youlucky.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvolio.vt.youlucky.common.pay.PayManager;
import com.renvolio.vt.youlucky.common.pay.ThirdPlatform;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat returns a payment's result (the SDK names this class by the app's package): the
 * result goes to the listener of the payment that PayManager started last, by its errCode.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A new IWXAPI is built for each intent rather than kept in a field; finish is called once
        // handleIntent returns.
        WXAPIFactory.createWXAPI(this, ThirdPlatform.WE_CHAT_APPID).handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies other than payments are ignored, as are replies arriving while PayManager has no
        // instance, so no listener is called for them.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || PayManager.getInstance() == null) {
            return;
        }
        PayManager.OnPayListener listener = PayManager.getInstance().getOnPayListener();
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onPaySuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onPayCancel();
        } else {
            listener.onPayFailed();
        }
    }
}
