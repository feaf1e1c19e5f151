/*
 * Static front for crash reporting that forwards each call to an adapter created by reflection in
 * init. init leaves the adapter null when no Bugly app id is configured or when loading fails, and
 * it logs rather than throws. Every other method then logs through checkAdapter and returns
 * without doing anything, so init must run first.
 */
package com.lanrelor.reunion.bugly;

import android.content.Context;

import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.CrashType;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.thirdparty.apiadapter.IBuglyAdapter;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

public class BuglyManager {

    /**
     * Shared by all the static methods; stays null until init succeeds.
     */
    private static IBuglyAdapter adapter;

    public static void setUserId(int userId) {
        if (checkAdapter("setUserId")) {
            return;
        }

        // The adapter takes the id as a string, e.g. 42 becomes "42".
        adapter.setUserId(String.valueOf(userId));
    }

    public static void setUserSceneTag(Context context, int tagId) {
        if (checkAdapter("setUserSceneTag")) {
            return;
        }

        adapter.setUserSceneTag(context, tagId);
    }

    public static void init(Context context, ReunionConfig pluginConfig) {

        try {

            if (CommonUtil.isBlank(AppInfoHelper.getBuglyAppId())) {
                return;
            }

            String buglyClassName = "com.lanrelor.reunion.thirdparty.apiadapter.bugly.BuglyAdapter";
            // Loaded by name, so a missing adapter class surfaces here as an exception that the
            // catch logs; newInstance needs an accessible no-argument constructor.
            adapter = (IBuglyAdapter) Class.forName(buglyClassName).newInstance();
            adapter.init(context, pluginConfig);
        } catch (Exception e) {
            String msg = "initBuglySDK fail, error exception:" + e.getMessage();
            ReunionLog.error(msg);
        }
    }

    public static void putUserData(Context context, String key, String value) {
        if (checkAdapter("putUserData")) {
            return;
        }

        adapter.putUserData(context, key, value);
    }

    public static void testCrash(CrashType type) {
        if (checkAdapter("testCrash")) {
            return;
        }

        // A null or unlisted crash type triggers nothing.
        if (CrashType.JAVA_CRASH == type) {
            adapter.testJavaCrash();
        } else if (CrashType.ANR_CRASH == type) {
            adapter.testAnrCrash();
        } else if (CrashType.NATIVE_CRASH == type) {
            adapter.testNativeCrash();
        }
    }

    public static void setThrowable(Throwable throwable) {
        if (checkAdapter("setThrowable")) {
            return;
        }

        adapter.setThrowable(throwable);
    }

    // 返回true表示adapter尚未初始化
    private static boolean checkAdapter(String operator) {
        // The operator name goes into the log so the failed call can be identified.
        if (adapter != null) {
            return false;
        }

        String msg = String.format("%s fail, buglyAdapter is not exists, please init sdk first !", operator);
        ReunionLog.error(msg);
        return true;
    }

}
