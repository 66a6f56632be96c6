/*
 * Holds a user's account summary: profile fields, points, deposit balances, vouchers, rank and a
 * nested OrderCount of orders in each state. Three getters substitute "0" for null, so callers of
 * those always get a string. The other reference getters can return null.
 */
package com.renvolio.vt.youlucky.bean;

public class UserEventInfo {
    private boolean hasPendingActivity;
    private String keyId;
    private String mobile;
    private String nickName;
    private OrderCount orderCount;
    private String pic;
    /**
     * point is an int and reads as 0 when unset, unlike the string balances, which need the
     * getters' null fallback.
     */
    private int point;
    private String predeposit;
    private String predepositAvailable;
    private String rankId;
    private String rankName;
    private String tabTime;
    private String verchers;

    public String getKeyId() {
        return keyId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public OrderCount getOrderCount() {
        return orderCount;
    }

    public String getPic() {
        return pic;
    }

    public int getPoint() {
        return point;
    }

    /**
     * Only null becomes "0"; an empty string is returned unchanged.
     */
    public String getPredeposit() {
        return predeposit!=null?predeposit:"0";
    }

    public String getPredepositAvailable() {
        return predepositAvailable!=null?predepositAvailable:"0";
    }

    public String getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public String getTabTime() {
        return tabTime;
    }

    public String getVerchers() {
        return verchers!=null?verchers:"0";
    }

    public boolean isHasPendingActivity() {
        return hasPendingActivity;
    }

    /**
     * Non-static inner class. The counts are ints, so unassigned values read as 0, while member_id
     * is a string that defaults to null.
     */
    public class OrderCount {
        private String member_id;
        private int waitComment;
        private int waitPayCount;
        private int waitReceive;
        private int waitRefund;
        private int waitSend;

        public String getMember_id() {
            return member_id;
        }

        public int getWaitComment() {
            return waitComment;
        }

        public int getWaitPayCount() {
            return waitPayCount;
        }

        public int getWaitReceive() {
            return waitReceive;
        }

        public int getWaitRefund() {
            return waitRefund;
        }

        public int getWaitSend() {
            return waitSend;
        }
    }
}
