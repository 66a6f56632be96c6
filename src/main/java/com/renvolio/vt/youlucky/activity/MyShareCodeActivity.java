/*
 * Shows the user's share profile, fetched once from the server: avatar, nickname, referral code
 * and QR image, with a share button in the title bar. The response is kept in myShareQRInfo, which
 * initView renders and showSharePop later reads for the share image. The content stays hidden
 * until the response arrives, and a network error shows the error view.
 */
package com.renvolio.vt.youlucky.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.MyShareQRInfo;
import com.renvolio.vt.youlucky.common.HttpRequest;
import com.renvolio.vt.youlucky.common.HttpResponseSimpleListener;
import com.renvolio.vt.youlucky.common.ImageLoader;
import com.renvolio.vt.youlucky.view.pop.ShareCodePop;
import com.renvolio.vt.youlucky.view.shape_imgview.CustomShapeImageView;
import com.google.gson.Gson;

public class MyShareCodeActivity extends BaseActivity implements View.OnClickListener {
    private CustomShapeImageView imgAvatar;
    private TextView txtNickname, txtShareCode;
    private ImageView imgQR;
    private MyShareQRInfo myShareQRInfo;
    /**
     * Created in onChildViewCreated before the first load, because initView uses it.
     */
    private ImageLoader imageLoader;
    private ShareCodePop shareCodePop;

    @Override
    protected int onGetChildView() {
        return R.layout.activity_my_share_code;
    }

    @Override
    protected void onBindChildViews() {
        imgAvatar = findViewById(R.id.imgAvatar);
        txtNickname = findViewById(R.id.txtNickname);
        txtShareCode = findViewById(R.id.txtShareCode);
        imgQR = findViewById(R.id.imgQR);
    }

    @Override
    protected void onChildViewCreated() {
        showBackImgLeft();
        setTitleTxt(R.string.txt_my_share_code);
        isShowContent(false);
        setImgRightBg(R.mipmap.ic_share_white);
        imageLoader = new ImageLoader(this);
        onReloadData(false);
    }

    @Override
    protected void onBindChildListeners() {
        // Only the right title-bar image is attached to this listener.
        getImgRight().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgRight) {
            Log.d("--","click rignt btn");
            showSharePop();
        }
    }

    @Override
    protected void onReloadData(boolean isRefresh) {
        String url = "https://api.shop.example/ics_app/shop/recommend/qrcode";
        showBar();
        HttpRequest.request(url, null, getRequestTag(), new HttpResponseSimpleListener() {
            @Override
            public void onSuccess(String url, String response) {
                isShowContent(true);
                myShareQRInfo = new Gson().fromJson(response, MyShareQRInfo.class);
                initView();
            }

            @Override
            public void onNetError(String url, int errorCode) {
                isShowError(true);
            }
        });
    }

    private void initView() {
        imageLoader.load(imgAvatar, myShareQRInfo.getPic());
        imageLoader.load(imgQR, myShareQRInfo.getQrcode());
        txtNickname.setText(myShareQRInfo.getNickname());
        txtShareCode.setText(myShareQRInfo.getRecommendNum());
    }

    /**
     * 显示分享pop
     */
    private void showSharePop() {
        // A share tap before the data loads does nothing except log.
        if(myShareQRInfo!=null) {
            // The pop is built once with the first share image and reused on later taps; a reload
            // does not rebuild it.
            if (shareCodePop == null) {
                shareCodePop = new ShareCodePop(getActivity(), myShareQRInfo.getShareImage());
            }
            Log.d("--","show share pop");
            // The pop is anchored to the activity's base view.
            shareCodePop.showOnAnchorFromBottom(getBaseView());
        }else {
            Log.d("--","no data");
        }
    }
}
