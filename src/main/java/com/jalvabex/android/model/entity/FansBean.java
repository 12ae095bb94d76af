/*
 * One fan of an agent: int id, nickname, phone, role code and avatar address. The role is a
 * one-letter string compared as text, and "P".equals(role) stays false for a null role.
 */
package com.jalvabex.android.model.entity;

/**
 * 代理的粉丝：role 为 "C" 是普通客户，"P" 是代理
 */

public class FansBean {

    private int id;
    private String nickName;
    private String phoneNum;
    private String role;
    private String headPic;

    public int getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getRole() {
        return role;
    }

    public String getHeadPic() {
        return headPic;
    }
}
