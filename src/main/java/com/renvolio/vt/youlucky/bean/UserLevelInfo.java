/*
 * Describes a user's current rank, the next rank, and the income and member-count thresholds for
 * automatic upgrade, along with the user's current figures to compare against them. Only the two
 * flags autoUpgrade and showUpgrade have setters; all other fields can only be read here.
 */
package com.renvolio.vt.youlucky.bean;

public class UserLevelInfo {

    private boolean autoUpgrade;

    private int autoUpgradeIncome;
    private int autoUpgradeMemberCount;

    private String autoUpgradeRankName;

    /**
     * currentIncome is a float while the thresholds are ints, so comparing them promotes the int
     * to float.
     */
    private float currentIncome;
    private int currentMemberCount;

    private String nextRankId;
    private String nextRankName;

    private String rankId;
    private String rankName;

    private boolean showUpgrade;

    public int getAutoUpgradeIncome() {
        return autoUpgradeIncome;
    }

    public int getAutoUpgradeMemberCount() {
        return autoUpgradeMemberCount;
    }

    public String getAutoUpgradeRankName() {
        return autoUpgradeRankName;
    }

    public float getCurrentIncome() {
        return currentIncome;
    }

    public int getCurrentMemberCount() {
        return currentMemberCount;
    }

    public String getNextRankId() {
        return nextRankId;
    }

    public String getNextRankName() {
        return nextRankName;
    }

    public String getRankId() {
        return rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public boolean isAutoUpgrade() {
        return autoUpgrade;
    }

    public boolean isShowUpgrade() {
        return showUpgrade;
    }

    /**
     * Sets the flag with no check against the thresholds; nothing here derives it from
     * currentIncome or currentMemberCount.
     */
    public void setAutoUpgrade(boolean autoUpgrade) {
        this.autoUpgrade = autoUpgrade;
    }

    public void setShowUpgrade(boolean showUpgrade) {
        this.showUpgrade = showUpgrade;
    }
}
