/*
 * Collects login details through chaining setters: time, type, identity, adult flag, age, last
 * game login time, game registration time and user name. toJson writes all eight into a JSONObject
 * under matching keys. Only setLoginTime and setLoginType validate; the time must pass
 * TimeHelper.isValidTime through checkLoginTime and the type must be zero or more, or
 * AppRuntimeException is thrown. The other setters store their argument unchanged, so any value,
 * negatives included, reaches the JSON.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEvent
        extends BaseEvent {
    private long   loginTime;
    private int    loginType;
    private int    identity;
    private int    adult;
    private int    age;
    private long   lastGameLoginTime;
    private long   gameRegTime;
    private String userName;

    public LoginEvent setAdult(int adult) {
        this.adult = adult;
        return this;
    }

    public LoginEvent setGameRegTime(long gameRegTime) {
        this.gameRegTime = gameRegTime;
        return this;
    }

    public LoginEvent setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first vararg is read; a null or empty list leads to a new object.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // Because an empty supplied object is replaced, the caller's instance gets these keys only
        // if it already held some.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            {

                targetJsonData.put("loginTime", this.loginTime);// 登录时间
            }
            {

                targetJsonData.put("loginType", this.loginType);// 登录方式
            }
            {

                targetJsonData.put("identity", this.identity);// 身份
            }
            {

                targetJsonData.put("adult", this.adult);// 是否成年
            }
            {

                targetJsonData.put("age", this.age);// 年龄
            }
            {

                targetJsonData.put("lastGameLoginTime", this.lastGameLoginTime);// 上次游戏登录时间
            }
            {

                targetJsonData.put("gameRegTime", this.gameRegTime);// 游戏注册时间
            }
            {

                // A null userName makes org.json remove the key, so "userName" can be absent from
                // the result.
                targetJsonData.put("userName", this.userName);// 用户名
            }

            return targetJsonData;
        } catch (JSONException jsonException) {
            // Logs and returns an empty object; keys already put into a caller's object stay.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }

    public LoginEvent setAge(int age) {
        this.age = age;
        return this;
    }

    public LoginEvent setLastGameLoginTime(long lastGameLoginTime) {
        this.lastGameLoginTime = lastGameLoginTime;
        return this;
    }

    public LoginEvent setIdentity(int identity) {
        this.identity = identity;
        return this;
    }

    /**
     * Used only by setLoginTime; the rejected value is echoed in the message.
     */
    private static void checkLoginTime(long loginTime)
            throws AppRuntimeException {
        if (!TimeHelper.isValidTime(loginTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid 'loginTime' %s]",
                    loginTime));
        }
    }

    public LoginEvent setLoginTime(long loginTime)
            throws AppRuntimeException {
        checkLoginTime(loginTime);
        this.loginTime = loginTime;
        return this;
    }

    public LoginEvent setLoginType(int loginType)
            throws AppRuntimeException {
        // Zero passes. For example, -1 throws with "[can't use invalid loginType: -1.]" and the
        // field keeps its old value.
        if (loginType < 0) {
            throw new AppRuntimeException(String
                    .format(
                            Locale.getDefault(),
                            "[can't use invalid loginType: %d.]",
                            loginType));
        }
        this.loginType = loginType;
        return this;
    }
}
