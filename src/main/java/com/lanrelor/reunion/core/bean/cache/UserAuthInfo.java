/*
 * Snapshot of one signed-in user. Every value is set by the single constructor and read through
 * getters, and there are no setters. A new login or refreshed token therefore means building a new
 * object rather than editing this one.
 */
package com.lanrelor.reunion.core.bean.cache;

import org.json.JSONObject;

/**
 * The signed-in user, as UserAuthHelper keeps it.
 */
public class UserAuthInfo {

    private int userId;
    private String openId;
    private String openToken;
    private String userName;
    private String nickName;
    private String mobile;
    private int identityFlag;
    private int adultFlag;
    private int age;
    private int pwdFlag;
    private int regType;
    private int loginType;
    /**
     * Kept as the string it was given; it is never parsed as a date here.
     */
    private String lastAuthDate;
    private int authType;
    /**
     * The channel's own user data, kept as raw JSON with no keys read here.
     */
    private JSONObject channelUserInfo;
    private int cpUserId;
    private int realNameType;

    /**
     * Takes all seventeen values in a fixed order. Many neighbours share a type, such as the int
     * flags and the strings, so a swapped argument compiles without warning. No value is checked,
     * so nulls and any int are stored as given.
     */
    public UserAuthInfo(int userId, String openId, String openToken, String userName, String nickName, String mobile, int identityFlag, int adultFlag, int age, int pwdFlag, int regType, int loginType, String lastAuthDate, int authType, JSONObject channelUserInfo, int cpUserId, int realNameType) {
        this.userId = userId;
        this.openId = openId;
        this.openToken = openToken;
        this.userName = userName;
        this.nickName = nickName;
        this.mobile = mobile;
        this.identityFlag = identityFlag;
        this.adultFlag = adultFlag;
        this.age = age;
        this.pwdFlag = pwdFlag;
        this.regType = regType;
        this.loginType = loginType;
        this.lastAuthDate = lastAuthDate;
        this.authType = authType;
        this.channelUserInfo = channelUserInfo;
        this.cpUserId = cpUserId;
        this.realNameType = realNameType;
    }

    public int getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIdentityFlag() {
        return identityFlag;
    }

    public int getAdultFlag() {
        return adultFlag;
    }

    public int getAge() {
        return age;
    }

    public int getPwdFlag() {
        return pwdFlag;
    }

    public int getRegType() {
        return regType;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getLastAuthDate() {
        return lastAuthDate;
    }

    public int getAuthType() {
        return authType;
    }

    /**
     * Returns the stored object itself, so a change made by the caller also changes this record.
     */
    public JSONObject getChannelUserInfo() {
        return channelUserInfo;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    public int getRealNameType() {
        return realNameType;
    }

}
