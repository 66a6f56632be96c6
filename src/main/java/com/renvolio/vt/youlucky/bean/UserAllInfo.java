/*
 * Read-only profile with id, mobile, real name, sex and user name. No setters or constructor
 * assign the fields, so they stay null unless set reflectively.
 */
package com.renvolio.vt.youlucky.bean;

public class UserAllInfo {
    private String id;
    private String mobile;
    private String real_name;
    private String sex;
    private String user_name;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getSex() {
        return sex;
    }

    public String getUser_name() {
        return user_name;
    }

}
