package com.renvolio.vt.youlucky.bean;

/**
 * 团队信息选择
 * <p>
 * count 人数
 * name 组名
 */
public class TeamMemberInfo {
    /**
     * count is kept as a String, so parse it before doing arithmetic.
     */
    private String count;
    private String name;

    public String getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
