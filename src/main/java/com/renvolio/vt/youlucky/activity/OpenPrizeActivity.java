/*
 * Runs a three-card draw screen for one order. The order number arrives as the intent's string
 * extra. Tapping one of three face-down cards posts the order number and the card position (0 to
 * 2) to the 3in1 result endpoint. The JSON reply is parsed into ActivityShowInfo entries; the
 * first three fill the card backs with names and hide or show each card's mask by its active flag,
 * and then all three cards flip at once. Two other buttons switch the main activity's tab and call
 * removeAllActivityWithoutMain.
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
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenPrizeActivity extends BaseActivity implements View.OnClickListener {
    private String orderNum;
    /**
     * Timestamp tag of the latest result request, used to cancel a still-pending one before a new
     * request goes out.
     */
    private String tag31;
    /**
     * Set once a result arrives, after which further card taps send nothing; a failed request
     * leaves it false so a later tap can retry.
     */
    private boolean isRequest31;
    private View imgActivity1Front,imgActivity2Front,imgActivity3Front;
    private View rltActivity3Behind,rltActivity2Behind,rltActivity1Behind;
    private TextView txtActivity3,txtActivity2,txtActivity1;
    private List<ActivityShowInfo> activityShowInfoList;
    @Override
    protected int onGetChildView() {
        return R.layout.activity_open_prize;
    }

    @Override
    protected void onBindChildViews() {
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
        // With no order number the screen closes, because a result request needs one.
        orderNum = getStringExtra();
        showBackImgLeft();
        setTitleTxt("开奖");
        if(orderNum==null){
            finish();
        }
    }
    @Override
    protected void onReloadData(boolean isReresher) {
    }

    private void get3in1(int pos){
        if(!isRequest31) {
            // Cancels any request still carrying the previous tag before a fresh tag is made for
            // this one.
            cancelByTag(tag31);
            showBar();
            tag31 = String.valueOf(System.currentTimeMillis());
            Map<String, String> map = new HashMap<>();
            map.put("order_num", orderNum);
            map.put("pos", String.valueOf(pos));
            String url = "https://api.shop.example/ics_app/shop/activity/3in1/result";
            HttpRequest.request(url, map, tag31, new HttpResponseSimpleListener() {
                @Override
                public void onSuccess(String url, String response) {
                    isRequest31 = true;
                    activityShowInfoList = new Gson().fromJson(response,new TypeToken<List<ActivityShowInfo>>(){}.getType());
                    closeBar();
                    startAnims();
                }

                @Override
                public void onNetError(String url, int errorCode) {
                    isRequest31 = false;
                    closeBar();
                }
            });
        }
    }

    private void setCameraDistance(View front,View behind){
        // Camera distance scales with screen density. At density 2.0 the scale is 32, and each
        // view gets 1000 * 32 = 32000, far enough that the 3D rotation does not distort or clip
        // the card.
        float scale = getResources().getDisplayMetrics().density * 16;
        front.setCameraDistance(1000*scale);
        behind.setCameraDistance(1000*scale);
    }

    // Flips the card: the front turns out while the back turns in
    private void startAnim(View front,View behind){
        // The front stops taking clicks once it starts turning away.
        front.setClickable(false);
        setCameraDistance(front,behind);
        AnimatorSet rightRoundOut = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.right_round_out);
        AnimatorSet leftRoundIn = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.left_round_in);
        rightRoundOut.setTarget(front);
        leftRoundIn.setTarget(behind);
        rightRoundOut.start();
        leftRoundIn.start();
    }

    private void startAnims(){
        // Only indexes 0, 1 and 2 map to cards, and any further entries fall to the default
        // branch. With fewer than three entries, the remaining cards keep their earlier text and
        // mask.
        for(int i=0;i<activityShowInfoList.size();i++){
            ActivityShowInfo info = activityShowInfoList.get(i);
            switch (i){
                default:break;
                case 0:
                    // An active entry hides its mask (GONE); an inactive one leaves the mask
                    // covering the card.
                    findViewById(R.id.imgMasker1).setVisibility(info.isActive()?View.GONE:View.VISIBLE);
                    txtActivity1.setText(info.getName());
                    break;
                case 1:
                    findViewById(R.id.imgMasker2).setVisibility(info.isActive()?View.GONE:View.VISIBLE);
                    txtActivity2.setText(info.getName());

                    break;
                case 2:
                    findViewById(R.id.imgMasker3).setVisibility(info.isActive()?View.GONE:View.VISIBLE);
                    txtActivity3.setText(info.getName());
                    break;
            }
        }
        // All three cards flip after the loop, whichever card was tapped.
        startAnim(imgActivity1Front,rltActivity1Behind);
        startAnim(imgActivity2Front,rltActivity2Behind);
        startAnim(imgActivity3Front,rltActivity3Behind);
    }

    @Override
    public void onClick(View v) {
        // Card taps pass their position to get3in1. The two buttons first switch the main
        // activity's tab and then call removeAllActivityWithoutMain.
        switch (v.getId()){
            case R.id.imgActivity1Front:
                get3in1(0);
                break;
            case R.id.imgActivity2Front:
                get3in1(1);
                break;
            case R.id.imgActivity3Front:
                get3in1(2);
                break;
            case R.id.btnLookOrder:
                MyApp.getInstance().getMainActivity().checkMy();
                MyApp.getInstance().removeAllActivityWithoutMain();
                break;
            case R.id.btnLookGoods:
                MyApp.getInstance().getMainActivity().checkMain();
                MyApp.getInstance().removeAllActivityWithoutMain();
                break;
        }
    }
}
