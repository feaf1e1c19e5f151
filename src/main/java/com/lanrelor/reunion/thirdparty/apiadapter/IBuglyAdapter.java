/*
 * Crash-report contract. It is set up with a context and the SDK config, records a user id, a
 * scene tag and key-value data, reports throwables, and can raise ANR, Java and native test
 * crashes.
 */
package com.lanrelor.reunion.thirdparty.apiadapter;

import android.content.Context;

import com.lanrelor.reunion.core.config.ReunionConfig;

/**
 * The crash-report adapter BuglyManager loads by class name.
 */
public interface IBuglyAdapter {

    void init(Context context, ReunionConfig reunionConfig);

    void putUserData(Context context, String key, String value);

    void setThrowable(Throwable thr);

    void setUserId(String cpUserId);

    void setUserSceneTag(Context context, int userSceneTag);

    void testAnrCrash();

    void testJavaCrash();

    void testNativeCrash();
}
