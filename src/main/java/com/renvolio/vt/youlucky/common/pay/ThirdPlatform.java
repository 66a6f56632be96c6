/*
 * Static app id store set by init; the WeChat classes throw IllegalArgumentException when it
 * hasn't run.
 */
package com.renvolio.vt.youlucky.common.pay;

/**
 * @desc: 第三方平台
 */

public class ThirdPlatform {

    public static String WE_CHAT_APPID;
    public static String QQ_APPID;

    public static void init(String weChatAppId, String qqAppId) {
        WE_CHAT_APPID = weChatAppId;
        QQ_APPID = qqAppId;
    }
}
