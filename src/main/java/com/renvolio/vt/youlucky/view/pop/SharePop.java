/*
 * Shares a goods item's name, subtitle and link, with a thumbnail bitmap, to a friend or the
 * circle. Both handlers read the bitmap and goods info from the fields at tap time, so
 * setBitmapShare and setGoodsDetailPageInfo change what the next share sends, while url stays as
 * passed to the constructor.
 */
package com.renvolio.vt.youlucky.view.pop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.bean.GoodsDetailPageInfo;
import com.renvolio.vt.youlucky.common.pay.ShareWeChat;

public class SharePop extends BasePop {

    private GoodsDetailPageInfo mGoodsDetailPageInfo;
    private Bitmap mBitmapShare;

    public SharePop(final BaseActivity baseActivity, Bitmap mBitmapShare, GoodsDetailPageInfo mGoodsDetailPageInfo, final String url) {
        super(baseActivity, R.layout.pop_share, true);
        this.mBitmapShare = mBitmapShare;
        this.mGoodsDetailPageInfo = mGoodsDetailPageInfo;
        getContentView().findViewById(R.id.lltFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                // A null bitmap falls back to the app icon, decoded from resources on each tap.
                Bitmap bitmap = SharePop.this.mBitmapShare == null ? BitmapFactory.decodeResource(baseActivity.getResources(), R.mipmap.ic_app) : SharePop.this.mBitmapShare;
                ShareWeChat.getInstance(baseActivity).shareFriend(SharePop.this.mGoodsDetailPageInfo.getSnab().getName(), SharePop.this.mGoodsDetailPageInfo.getSnab().getSub_name(), url, bitmap);
            }
        });
        getContentView().findViewById(R.id.lltCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same fields and fallback as the friend button, sent through
                // shareCircle.
                dismissPop();
                Bitmap bitmap = SharePop.this.mBitmapShare == null ? BitmapFactory.decodeResource(baseActivity.getResources(), R.mipmap.ic_app) : SharePop.this.mBitmapShare;
                ShareWeChat.getInstance(baseActivity).shareCircle(SharePop.this.mGoodsDetailPageInfo.getSnab().getName(), SharePop.this.mGoodsDetailPageInfo.getSnab().getSub_name(), url, bitmap);
            }
        });
    }

    public void setBitmapShare(Bitmap mBitmapShare) {
        this.mBitmapShare = mBitmapShare;
    }

    public void setGoodsDetailPageInfo(GoodsDetailPageInfo mGoodsDetailPageInfo) {
        this.mGoodsDetailPageInfo = mGoodsDetailPageInfo;
    }
}
