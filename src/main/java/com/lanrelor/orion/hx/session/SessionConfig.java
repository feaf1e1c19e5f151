/*
 * Keeps the session's CP user id, user name, session token and login type in static fields shared
 * by the whole process, accessed through static setters and getters. The checked setters throw
 * AppRuntimeException on an id below 1 or a negative login type. User name and session token never
 * throw; instead they fall back to the string "-500" when empty, and their getters repeat that
 * fallback, so callers never receive a value that StringHelper.isRealEmpty counts as empty.
 */
package com.lanrelor.orion.hx.session;

import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.sdk.core.utils.StringHelper;

import java.util.Locale;

public class SessionConfig {

    /**
     * The only volatile field, so a write on one thread is seen by reads on others.
     */
    private static volatile int cpUserId;
    private static String userName;
    private static String sessionToken;

    private static int loginType;

    public static void setCpUserId(int cpUserId)
            throws AppRuntimeException {
        // Ids must be 1 or more; 0, also the value before any set, throws.
        if (cpUserId < 1) {
            throw new AppRuntimeException(String
                    .format(
                            Locale.getDefault(),
                            "[can't use invalid 'cpUserId' %d]",
                            cpUserId));
        }
        SessionConfig.cpUserId = cpUserId;
    }

    public static int getCpUserId() {
        return cpUserId;
    }

    /**
     * Skips the range check, so 0 or negative ids can be stored.
     */
    public static void setCpUserIdUnchecked(int cpUserId) {
        SessionConfig.cpUserId = cpUserId;
    }

    /**
     * setUserName does not call this; that setter substitutes "-500" rather than throwing.
     */
    public static void checkUserName(String userName)
            throws AppRuntimeException {
        if (StringHelper.isRealEmpty(userName)) {
            throw new AppRuntimeException(String
                    .format(
                            Locale.getDefault(),
                            "[can't use invalid 'userName' %s]",
                            userName));
        }
    }

    public static void setUserName(String userName) {
        // String.valueOf(-500) yields "-500", which is stored in place of an empty name.
        SessionConfig.userName = StringHelper.isRealEmpty(userName)
                                 ? String.valueOf(-500)
                                 : userName;
    }

    public static String getUserName() {
        // Repeats the fallback for any stored value counted as empty.
        if (StringHelper.isRealEmpty(SessionConfig.userName)) {
            return String.valueOf(-500);
        }
        return SessionConfig.userName;
    }

    public static void checkNotEmpty(String value) {
        StringHelper.isRealEmpty(value);
    }

    public static void setLoginType(int loginType)
            throws AppRuntimeException {
        // Same rule as the event setters: 0 and above pass, and -1 throws.
        if (loginType < 0) {
            throw new AppRuntimeException(String
                    .format(
                            Locale.getDefault(),
                            "[can't use invalid loginType: %d.]",
                            loginType));
        }
        SessionConfig.loginType = loginType;
    }

    public static int getLoginType() {
        return SessionConfig.loginType;
    }

    public static void setSessionToken(String sessionToken) {
        // An empty token becomes "-500", mirroring setUserName.
        SessionConfig.sessionToken = StringHelper.isRealEmpty(sessionToken)
                                     ? String.valueOf(-500)
                                     : sessionToken;
    }

    public static String getSessionToken() {
        // Repeats the fallback so an empty stored token also reads as "-500".
        if (StringHelper.isRealEmpty(SessionConfig.sessionToken)) {
            return String.valueOf(-500);
        }
        return SessionConfig.sessionToken;
    }

    public static void setReserved(int reserved) {

    }
}
