/*
 * Shows the outcome of a paid order. It reads the order number passed to the screen, asks the
 * server for the order details, shows the amount, and may reveal one of two promotion areas
 * depending on the returned source type. In the three-card area, tapping any face-down card sends
 * the order number and card position. The names that come back fill all three card backs, and then
 * all three cards flip. The order number is shared: it is set from the screen's input, replaced by
 * the server's value, then reused by the card request and the result screen.
 */
package com.renvolio.vt.youlucky.activity;

import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.AnimatorSet;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.MyApp;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.ActivityShowInfo;
import com.renvolio.vt.youlucky.bean.PaySuccessInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtAmount;
    private TextView txtActivity1, txtActivity2, txtActivity3;
    /**
     * Order number. It is used as order_num in both requests and passed to ActivityResultActivity.
     */
    private String number;
    private View imgActivity1Front, imgActivity2Front, imgActivity3Front;
    private View rltActivity1Behind, rltActivity2Behind, rltActivity3Behind;
    private List<ActivityShowInfo> activityShowInfoList;
    /**
     * Set true only after a successful card request and false after a network error. Once it is
     * true, get3in1 does nothing, so the cards can be revealed only once per screen instance.
     */
    private boolean isRequest31;
    /**
     * Tag of the latest card request, used to cancel a pending one before a new one is sent.
     */
    private String tag31;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void onBindChildViews() {
        txtAmount = findViewById(R.id.txtAmount);

        imgActivity1Front = findViewById(R.id.imgActivity1Front);
        imgActivity2Front = findViewById(R.id.imgActivity2Front);
        imgActivity3Front = findViewById(R.id.imgActivity3Front);

        rltActivity3Behind = findViewById(R.id.rltActivity3Behind);
        txtActivity3 = findViewById(R.id.txtActivity3);
        rltActivity2Behind = findViewById(R.id.rltActivity2Behind);
        txtActivity2 = findViewById(R.id.txtActivity2);
        rltActivity1Behind = findViewById(R.id.rltActivity1Behind);
        txtActivity1 = findViewById(R.id.txtActivity1);
    }

    @Override
    protected void onBindChildListeners() {
    }

    @Override
    protected void onChildViewCreated() {
        number = getStringExtra();
        setStatusBarTrans();
        // Without an order number there is nothing to look up, so the screen closes and return
        // skips the request.
        if (number == null) {
            finish();
            return;
        }
        onReloadData(false);
    }

    @Override
    protected void onReloadData(boolean isShowParentDialog) {
        showBar();
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_num", number);
        HttpRequest.request("https://api.shop.example/ics_app/shop/order/opt/order", map, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                PaySuccessInfo info = new Gson().fromJson(response, PaySuccessInfo.class);
                // Replaces the passed-in number with the server's order number, so later card
                // requests and the result screen use the server's value.
                number = info.getOrderNum();
                txtAmount.setText("订单金额：" + info.getOrderMoney());
                // If isActivity is false, both promotion areas keep their layout visibility.
                if (info.isActivity()) {
                    showActivity(info.getSourceType());
                }
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }
        });
    }

    @Override
    public boolean isShowTitleInit() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each card button passes its zero-based position, 0 to 2. The two navigation buttons
        // switch the main activity via checkMy or checkMain, then call
        // removeAllActivityWithoutMain.
        switch (v.getId()) {
            case R.id.btnLookOrder:
                MyApp.getInstance().getMainActivity().checkMy();
                MyApp.getInstance().removeAllActivityWithoutMain();
                break;
            case R.id.btnLookGoods:
                MyApp.getInstance().getMainActivity().checkMain();
                MyApp.getInstance().removeAllActivityWithoutMain();
                break;
            case R.id.imgActivity:
                startActivity(number, ActivityResultActivity.class);
                break;
            case R.id.imgActivity1Front:
                get3in1(0);
                break;
            case R.id.imgActivity2Front:
                get3in1(1);
                break;
            case R.id.imgActivity3Front:
                get3in1(2);
                break;
        }
    }

    private void showActivity(String sourceType) {
        // The literal comes first in equals, so a null sourceType shows nothing. Any value other
        // than these three also shows nothing.
        if ("13".equals(sourceType)) {
            findViewById(R.id.lltActivity).setVisibility(View.VISIBLE);
        } else if ("11".equals(sourceType) || "12".equals(sourceType)) {
            findViewById(R.id.imgActivity).setVisibility(View.VISIBLE);
        }
    }

    private void startAnim(final View imgFront, View rltBehind) {
        // The front is made unclickable so it cannot be tapped again during or after the flip. The
        // front rotates out while the back rotates in, and both animators start together.
        imgFront.setClickable(false);
        setCameraDistance(imgFront, rltBehind);
        AnimatorSet right_round_out = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.right_round_out);
        AnimatorSet left_round_in = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.left_round_in);
        right_round_out.setTarget(imgFront);
        left_round_in.setTarget(rltBehind);
        right_round_out.start();
        left_round_in.start();
    }

    private void setCameraDistance(View imgFront, View rltBehind) {
        // The 16000 is multiplied by screen density. For example, density 2.0 gives a camera
        // distance of 32000, which keeps the 3D rotation from looking stretched on dense screens.
        int distance = 8000 * 2;
        float scale = getResources().getDisplayMetrics().density * distance;
        imgFront.setCameraDistance(scale);
        rltBehind.setCameraDistance(scale);
    }

    private void get3in1(int position) {
        if (!isRequest31) {
            // Cancels an earlier card request that is still pending before a new one is sent.
            cancelByTag(tag31);
            showBar();
            // Uses the current time in milliseconds so each card request gets its own tag.
            tag31 = String.valueOf(System.currentTimeMillis());
            Map<String, String> map = new HashMap<String, String>();
            map.put("order_num", number);
            map.put("pos", String.valueOf(position));
            HttpRequest.request("https://api.shop.example/ics_app/shop/activity/3in1/result", map, tag31, new HttpResponseSimpleListener() {
                @Override
                public void onNetError(String url, int errorCode) {
                    // Leaves the flag false so another tap can retry.
                    isRequest31 = false;
                    closeBar();
                }

                @Override
                public void onSuccess(String url, String response) {
                    isRequest31 = true;
                    // A TypeToken is needed because Gson cannot infer the element type of a
                    // generic List from the class alone.
                    activityShowInfoList = new Gson().fromJson(response, new TypeToken<List<ActivityShowInfo>>() {
                    }.getType());
                    closeBar();
                    startAnims();
                }
            });
        }
    }

    private void startAnims() {
        // Only the first three entries are used. An entry whose isActive is false shows its mask.
        // If fewer than three come back, the remaining cards keep their current text and mask but
        // still flip.
        for (int i = 0; i < activityShowInfoList.size(); i++) {
            ActivityShowInfo info = activityShowInfoList.get(i);
            switch (i) {
                case 0:
                    findViewById(R.id.imgMasker1).setVisibility(info.isActive() ? View.GONE : View.VISIBLE);
                    txtActivity1.setText(info.getName());
                    break;
                case 1:
                    findViewById(R.id.imgMasker2).setVisibility(info.isActive() ? View.GONE : View.VISIBLE);
                    txtActivity2.setText(info.getName());
                    break;
                case 2:
                    findViewById(R.id.imgMasker3).setVisibility(info.isActive() ? View.GONE : View.VISIBLE);
                    txtActivity3.setText(info.getName());
                    break;
            }
        }
        // All three cards flip whichever card was tapped.
        startAnim(imgActivity1Front, rltActivity1Behind);
        startAnim(imgActivity2Front, rltActivity2Behind);
        startAnim(imgActivity3Front, rltActivity3Behind);
    }
}
