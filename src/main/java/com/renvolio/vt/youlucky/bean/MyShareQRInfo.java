/*
 * Carries sharing data for one user as plain strings: id, nickname, picture, QR code, recommend
 * count and share image, all returned unchanged without Util.changeUrl.
 */
package com.renvolio.vt.youlucky.bean;

public class MyShareQRInfo {
    private String keyId;
    private String nickname;
    private String pic;
    private String qrcode;
    private String recommendNum;
    private String shareImage;


    public String getKeyId() {
        return keyId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getRecommendNum() {
        return recommendNum;
    }

    public String getShareImage() {
        return shareImage;
    }
}
