/*
 * Forwards crash-reporting calls to the Bugly CrashReport API behind the IBuglyAdapter interface.
 * init starts Bugly. It builds a UserStrategy from app and device info, then starts reporting,
 * with the debug flag set only when the config's server mode is TEST. The other methods check
 * their arguments first. On null, blank or non-positive input they log an error and skip the Bugly
 * call rather than throwing. The test methods deliberately raise an ANR, a Java crash or a native
 * crash through Bugly's own test calls.
 */
package com.lanrelor.reunion.thirdparty.apiadapter.bugly;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.config.ServerMode;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.BaseInfoHelper;
import com.lanrelor.reunion.thirdparty.apiadapter.IBuglyAdapter;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

/**
 * <p>描述：bugly adapter</p>
 */
@Keep
public class BuglyAdapter implements IBuglyAdapter {
    @Override
    public void init(Context context, ReunionConfig reunionConfig) {
        // The strategy is filled in completely before it is handed to initCrashReport below, so
        // every setting here is in place when reporting starts.
        CrashReport.UserStrategy status = new CrashReport.UserStrategy(context);
        status.setEnableCatchAnrTrace(true);
        // The channel id is passed in its decimal string form.
        status.setAppChannel(String.valueOf(AppInfoHelper.getChannelId()));
        status.setAppVersion(AppInfoHelper.getAppVersion());
        status.setAppPackageName(AppInfoHelper.getPackageName());
        status.setDeviceID(BaseInfoHelper.getDeviceId());
        status.setDeviceModel(OrionDeviceHelper.getModel());
        // Called before initCrashReport, in the same way as the strategy settings.
        CrashReport.setHandleNativeCrashInJava(true);
        // The third argument is the debug flag. It is true only when serverDebug() returns
        // ServerMode.TEST and false for any other mode.
        CrashReport.initCrashReport(context, AppInfoHelper.getBuglyAppId(), ServerMode.TEST == reunionConfig.serverDebug(), status);
    }

    @Override
    public void putUserData(Context context, String key, String value) {
        // Checks run in order, so a null context is reported before a blank key or value, and
        // Bugly is called only when all of them pass.
        if (context == null) {
            ReunionLog.error("putUserData fail, context can not be null !");
        } else if (CommonUtil.isAnyBlank(key, value)) {
            ReunionLog.error(String.format("putUserData fail, userKey or userValue can not be blank ! userKey : %s, userValue : %s", key, value));
        } else {
            CrashReport.putUserData(context, key, value);
        }
    }

    @Override
    public void setThrowable(Throwable thr) {
        if (thr == null) {
            ReunionLog.error("setThrowable fail, thr can not be null !");
        } else {
            CrashReport.postCatchedException(thr);
        }
    }

    @Override
    public void setUserId(String cpUserId) {
        // A blank id is logged and ignored, so any user id already set in Bugly stays in place.
        if (CommonUtil.isBlank(cpUserId)) {
            ReunionLog.error("setUserId fail, cpUserId can not blank !");
        } else {
            CrashReport.setUserId(cpUserId);
        }
    }

    @Override
    public void setUserSceneTag(Context context, int userSceneTag) {
        if (context == null) {
            ReunionLog.error("setUserSceneTag fail, context can not be null !");
        } else if (userSceneTag <= 0) {
            ReunionLog.error(String.format(Locale.getDefault(), "setUserSceneTag fail, userSceneTag can not less than or equal to 0, userSceneTag : %d", userSceneTag));
        } else {
            CrashReport.setUserSceneTag(context, userSceneTag);
        }
    }

    @Override
    public void testAnrCrash() {
        // Deliberately triggers a test ANR, so this belongs only in checks of crash reporting.
        CrashReport.testANRCrash();
    }

    @Override
    public void testJavaCrash() {
        CrashReport.testJavaCrash();
    }

    @Override
    public void testNativeCrash() {
        CrashReport.testNativeCrash();
    }
}
