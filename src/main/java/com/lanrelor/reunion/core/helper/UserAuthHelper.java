/*
 * Keeps the signed-in user in a static field backed by a JSON string in ReunionPrefs. save writes
 * both, clear removes both, and getCurrentUserAuthInfo refills the field from prefs on first use
 * after a restart. The other getters all go through it. toJson and fromJson must list the same
 * keys with matching types, or a field is lost across a restart.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.utils.ReunionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user. It is kept in ReunionPrefs (key "userAuthInfo"), so it survives a restart
 * once ReunionPrefs.init has run; clear() forgets it.
 */
public class UserAuthHelper {

    private static final String PREFS_KEY = "userAuthInfo";

    /**
     * In-memory copy. null means either signed out or not yet loaded, and getCurrentUserAuthInfo
     * tells the two apart by reading prefs.
     */
    private static UserAuthInfo currentUser;

    /**
     * source: 0 an update of the signed-in user, 1 a new sign-in.
     */
    public static void save(UserAuthInfo userAuthInfo, int source) {
        // Both memory and prefs are updated, so the user is kept for this run and after a restart.
        currentUser = userAuthInfo;
        ReunionPrefs.put(PREFS_KEY, toJson(userAuthInfo).toString());
        ReunionLog.debug(String.format("save userAuthInfo, source : %d, openId : %s", source, userAuthInfo.getOpenId()));
    }

    public static void clear() {
        // Both copies must be removed. Clearing only the field would let the next getter reload
        // the user from prefs.
        currentUser = null;
        ReunionPrefs.remove(PREFS_KEY);
    }

    /**
     * null when no user is signed in.
     */
    public static UserAuthInfo getCurrentUserAuthInfo() {
        if (null == currentUser) {
            // The empty default stands for nothing saved, which the isNotBlank check then skips.
            String saved = ReunionPrefs.getString(PREFS_KEY, "");
            if (CommonUtil.isNotBlank(saved)) {
                try {
                    // A corrupt saved string is logged and leaves currentUser null, so the user
                    // reads as signed out. Prefs keep the bad string, so every later call parses
                    // it again.
                    currentUser = fromJson(new JSONObject(saved));
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
            }
        }
        return currentUser;
    }

    public static UserAuthInfo getUserInfo() {
        return getCurrentUserAuthInfo();
    }

    /**
     * Loads from prefs when needed, so it can report true right after a restart.
     */
    public static boolean checkLogin() {
        return null != getCurrentUserAuthInfo();
    }

    /**
     * null when no user is signed in.
     */
    public static String getUserOpenId() {
        UserAuthInfo user = getCurrentUserAuthInfo();
        return null == user ? null : user.getOpenId();
    }

    private static JSONObject toJson(UserAuthInfo user) {
        JSONObject json = new JSONObject();
        try {
            // Each key here must match a key read in fromJson.
            json.put("userId", user.getUserId());
            json.put("openId", user.getOpenId());
            json.put("openToken", user.getOpenToken());
            json.put("userName", user.getUserName());
            json.put("nickName", user.getNickName());
            json.put("mobile", user.getMobile());
            json.put("identityFlag", user.getIdentityFlag());
            json.put("adultFlag", user.getAdultFlag());
            json.put("age", user.getAge());
            json.put("pwdFlag", user.getPwdFlag());
            json.put("regType", user.getRegType());
            json.put("loginType", user.getLoginType());
            json.put("lastAuthDate", user.getLastAuthDate());
            json.put("authType", user.getAuthType());
            // Stored as a nested object, which fromJson reads back with optJSONObject. A missing
            // one comes back null.
            json.put("channelUserInfo", user.getChannelUserInfo());
            json.put("cpUserId", user.getCpUserId());
            json.put("realNameType", user.getRealNameType());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return json;
    }

    private static UserAuthInfo fromJson(JSONObject json) {
        // Missing keys fall back to 0 for numbers and "" for strings. For example, JSON saved
        // without cpUserId restores cpUserId 0. The argument order must match the UserAuthInfo
        // constructor.
        return new UserAuthInfo(json.optInt("userId"), json.optString("openId"), json.optString("openToken"),
                json.optString("userName"), json.optString("nickName"), json.optString("mobile"),
                json.optInt("identityFlag"), json.optInt("adultFlag"), json.optInt("age"), json.optInt("pwdFlag"),
                json.optInt("regType"), json.optInt("loginType"), json.optString("lastAuthDate"),
                json.optInt("authType"), json.optJSONObject("channelUserInfo"), json.optInt("cpUserId"),
                json.optInt("realNameType"));
    }
}
