/*
 * Mutable record of a signed-in user, holding ids, auth time, token and display data, with a
 * getter and setter for each field. getId is an alias that returns accountId, not userId, so the
 * two id getters can differ.
 */
package com.renvolio.vt.youlucky.bean;

public class UserInfo {

    private String accountId;
    private String authTime;
    private boolean hasPendingActivity;
    private String mobile;
    private String nickname;
    private String pic;
    private String rankName;
    /**
     * The token is stored and returned as given; no field is checked for null or emptiness when
     * set.
     */
    private String token;
    private String userId;

    public String getAccountId() {
        return accountId;
    }

    public String getAuthTime() {
        return authTime;
    }

    /**
     * Returns accountId, so setAccountId changes what this returns; code that wants userId must
     * call getUserId.
     */
    public String getId() {
        return accountId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    public String getRankName() {
        return rankName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHasPendingActivity() {
        return hasPendingActivity;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAuthTime(String authTime) {
        this.authTime = authTime;
    }

    public void setHasPendingActivity(boolean hasPendingActivity) {
        this.hasPendingActivity = hasPendingActivity;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
