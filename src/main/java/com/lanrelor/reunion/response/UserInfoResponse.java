/*
 * Holds a user profile reply. fromJson copies the user id, open id and token, names, mobile,
 * identity type, age, password flag, registration and behaviour types, and a nested
 * channelUserInfo object from "data". Every field has a getter, and toJson writes each back flat
 * beside what super.toJson holds.
 */
package com.lanrelor.reunion.response;

import com.lanrelor.reunion.base.Response;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends Response
{
    private int userId;
    private String openId;
    private String openToken;
    private String userName;
    private String nickName;
    private String mobile;
    private int identityType;
    private int age;
    private int pwdFlag;
    private int regType;
    private int behaveType;

    /**
     * Null when the reply has no object under channelUserInfo; toJson then omits the key.
     */
    private JSONObject channelUserInfo;

    public int getAge()
    {
        return age;
    }

    public int getBehaveType()
    {
        return behaveType;
    }

    public JSONObject getChannelUserInfo()
    {
        return channelUserInfo;
    }

    public int getIdentityType()
    {
        return identityType;
    }

    public String getMobile()
    {
        return mobile;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getOpenId()
    {
        return openId;
    }

    public String getOpenToken()
    {
        return openToken;
    }

    public int getPwdFlag()
    {
        return pwdFlag;
    }

    public int getRegType()
    {
        return regType;
    }

    public int getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    @Override
    public void fromJson(JSONObject jsonObject)
    {
        if(jsonObject == null)
        {
            return;
        }
        super.fromJson(jsonObject);
        try
        {
            // Throws when "data" is missing; the catch logs it and every field keeps its prior
            // value, which is null or 0 on a new instance.
            JSONObject data = jsonObject.getJSONObject("data");
            // optInt gives 0 for a missing userId and optString an empty string for a missing
            // openId, so those values mark an incomplete profile.
            this.userId = data.optInt("userId");
            this.openId = data.optString("openId");
            this.openToken = data.optString("openToken");
            this.userName = data.optString("userName");
            this.nickName = data.optString("nickName");
            this.mobile = data.optString("mobile");
            this.identityType = data.optInt("identityType");
            // Age is taken as sent with no bounds check, and a missing age reads as 0.
            this.age = data.optInt("age");
            this.pwdFlag = data.optInt("pwdFlag");
            this.regType = data.optInt("regType");
            this.behaveType = data.optInt("behaveType");
            this.channelUserInfo = data.optJSONObject("channelUserInfo");
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
    }

    @Override
    public JSONObject toJson()
    {
        // The keys written here match the ones fromJson reads inside "data", but they sit at the
        // top level.
        JSONObject src = super.toJson();
        try
        {
            src.put("userId", this.userId);
            src.put("openId", this.openId);
            src.put("openToken", this.openToken);
            src.put("userName", this.userName);
            src.put("nickName", this.nickName);
            src.put("mobile", this.mobile);
            src.put("identityType", this.identityType);
            src.put("age", this.age);
            src.put("pwdFlag", this.pwdFlag);
            src.put("regType", this.regType);
            src.put("behaveType", this.behaveType);
            src.put("channelUserInfo", this.channelUserInfo);
        }
        catch(JSONException e)
        {
            ReunionLog.printStackTrace(e);
        }
        return src;
    }
}
