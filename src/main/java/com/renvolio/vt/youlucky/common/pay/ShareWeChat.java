/*
 * Shares web pages, text and images to WeChat through a single shared instance: the first
 * getInstance creates the SDK client and registers the app id, and each share method builds a
 * WXMediaMessage, wraps it in a SendMessageToWX.Req and picks the scene, timeline for shareCircle
 * and chat session for shareFriend. When WeChat isn't installed every share method shows a toast
 * and returns false; otherwise it returns true once the request has been handed to the SDK.
 */
package com.renvolio.vt.youlucky.common.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.renvolio.vt.youlucky.utils.ToastUtil;
import com.renvolio.vt.youlucky.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @desc: 微信分享
 */
public class ShareWeChat {
    /**
     * Static, so the instance and the activity it holds live as long as the class does.
     */
    private static ShareWeChat weiXinShare;
    private IWXAPI api;
    private Activity activity;

    private ShareWeChat(Activity activity) {
        // ThirdPlatform.init must have run before the first getInstance, or this throws.
        if (ThirdPlatform.WE_CHAT_APPID == null) {
            throw new IllegalArgumentException("appId not init...");
        }
        this.activity = activity;
        api =WXAPIFactory.createWXAPI(activity, ThirdPlatform.WE_CHAT_APPID, true);
        api.registerApp(ThirdPlatform.WE_CHAT_APPID);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, giving "webpage" followed by the
        // millis; a null type yields the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static ShareWeChat getInstance(Activity activity) {
        // Only the first call builds the instance; activities passed on later calls are ignored.
        if (weiXinShare == null) {
            weiXinShare = new ShareWeChat(activity);
        }
        return weiXinShare;
    }

    /**
     * 将图片缩放为99x99的缩略图
     */
    public  Bitmap createBitmapThumbnail(Bitmap bitmap){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 设置想要的大小
        int newWidth = 99;
        int newHeight = 99;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    // 分享到微信朋友圈
    public boolean shareCircle(String description, String title, String url, Bitmap bitmap) {
        // The install check comes before anything is built, so a missing client costs only a
        // toast.
        if (api.isWXAppInstalled()) {
            //初始化一个WXWebpageObject，填写内容
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;
            // The thumbnail goes into thumbData; the page itself is only linked by its url.
            Bitmap thumbBmp = createBitmapThumbnail(bitmap);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);//压缩图片
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
            return true;
        }else {
            ToastUtil.show("未安装微信客户端！");
            return false;
        }
    }
    // 分享给微信好友
    public boolean shareFriend(String title, String description, String url, Bitmap bitmap) {
        // Note the parameter order: title comes before description here, the reverse of
        // shareCircle(description, title, url, bitmap).
        if (api.isWXAppInstalled()) {
            //初始化一个WXWebpageObject，填写内容
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = title;
            msg.description = description;
            Bitmap thumbBmp = createBitmapThumbnail(bitmap);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);//压缩图片
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            return true;
        } else {
            ToastUtil.show("未安装微信客户端！");
            return false;
        }
    }
    // 分享到微信朋友圈
    public boolean shareCircle(Bitmap bitmap) {
        if (api.isWXAppInstalled()) {
            // The full bitmap is sent as the image, with no thumbnail made.
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage(imgObj);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgObj");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
            return true;
        } else {
            ToastUtil.show("未安装微信客户端！");
            return false;
        }
    }
    // 分享给微信好友
    public boolean shareFriend(String text) {
        if (api.isWXAppInstalled()) {
            //初始化一个WXWebpageObject对象
            WXWebpageObject webpageObject = new WXWebpageObject();
            //用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            // The text is carried only as the message description.
            msg.description = text;

            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();

            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            //调用api接口发送数据到微信
            api.sendReq(req);
            return  true;
        }else {
            ToastUtil.show("未安装微信客户端！");
            return  false;
        }

    }
    // 分享给微信好友
    public boolean shareFriend(final Bitmap bitmap) {
        if (api.isWXAppInstalled()) {
            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage(imgObj);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("imgObj");
            req.message = msg;
            // Same as the image shareCircle, but to the chat session scene.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
            return  true;
        }else {
            ToastUtil.show("未安装微信客户端！");
            return false;
        }
    }

}
