/*
 * Holds a logout time and a login type, each set through a validating chaining setter, and toJson
 * writes both into a JSONObject. setLogoutTime delegates to the public static checkLogoutTime,
 * which callers can also run alone. Both setters throw AppRuntimeException before assigning when
 * input is bad.
 */
package com.lanrelor.orion.hx.event;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.sdk.data.events.BaseEvent;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutEvent
        extends BaseEvent {

    private long logoutTime;
    private int  loginType;

    public static void checkLogoutTime(long logoutTime)
            throws AppRuntimeException {
        if (!TimeHelper.isValidTime(logoutTime)) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid 'logoutTime' %s]",
                    logoutTime));
        }
    }

    public LogoutEvent setLoginType(int loginType)
            throws AppRuntimeException {
        // Zero is allowed and only negatives throw; for example, -2 yields "[can't use invalid
        // loginType: -2.]".
        if (loginType < 0) {
            throw new AppRuntimeException(String.format(
                    Locale.getDefault(),
                    "[can't use invalid loginType: %d.]",
                    loginType));
        }
        this.loginType = loginType;
        return this;
    }

    public LogoutEvent setLogoutTime(long logoutTime)
            throws AppRuntimeException {
        checkLogoutTime(logoutTime);
        this.logoutTime = logoutTime;
        return this;
    }

    @Override
    public JSONObject toJson(JSONObject... targetDatas) {
        JSONObject targetJsonData;// 待保存的json数据
        // Only the first vararg is used.
        if (targetDatas != null && targetDatas.length > 0) {
            targetJsonData = targetDatas[0];
        } else {
            targetJsonData = null;
        }
        // An empty supplied object is replaced, so only a non-empty caller object is filled in
        // place, with these two keys overwritten.
        if (targetJsonData == null || targetJsonData.length() == 0) {
            targetJsonData = new JSONObject();
        }
        try {
            {

                targetJsonData.put("logoutTime", this.logoutTime);// 登出时间
            }
            {

                targetJsonData.put("loginType", this.loginType);// 登录方式
            }


            return targetJsonData;
        } catch (JSONException jsonException) {
            // Logs and returns an empty object rather than the partly filled one.
            LogHelper.printStackTrace(jsonException);
            return new JSONObject();
        }
    }
}
