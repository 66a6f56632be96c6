/*
 * Shows a share popup for a given URL and wires its two rows to WeChat sharing: each tap closes
 * the popup, decodes the app icon as a thumbnail and passes the app name as both title and
 * description together with the URL. The friend row calls shareFriend and the circle row calls
 * shareCircle; otherwise the two handlers are identical.
 */
package com.renvolio.vt.youlucky.view.pop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.renvolio.vt.youlucky.BaseActivity;
import com.renvolio.vt.youlucky.R;
import com.renvolio.vt.youlucky.common.pay.ShareWeChat;

/**
 * 產品分享
 */
public class ShareShopPop extends BasePop {

    public ShareShopPop(final BaseActivity baseActivity, final String url) {
        super(baseActivity, R.layout.pop_share, true);
        getContentView().findViewById(R.id.lltFriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the share call, so it is gone whatever the share step
                // then shows.
                dismissPop();
                // The icon is decoded again on every tap rather than once in the constructor.
                Bitmap thumb = BitmapFactory.decodeResource(baseActivity.getResources(), R.mipmap.ic_app);
                ShareWeChat.getInstance(baseActivity).shareFriend(
                                baseActivity.getString(R.string.app_name), baseActivity.getString(R.string.app_name), url, thumb
                        );
            }
        });
        getContentView().findViewById(R.id.lltCircle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
                Bitmap thumb = BitmapFactory.decodeResource(baseActivity.getResources(), R.mipmap.ic_app);
                ShareWeChat.getInstance(baseActivity).shareCircle(
                                baseActivity.getString(R.string.app_name), baseActivity.getString(R.string.app_name), url, thumb
                        );
            }
        });
    }
}
