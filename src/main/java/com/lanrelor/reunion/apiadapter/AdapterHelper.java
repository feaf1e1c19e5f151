/*
 * Lazily builds the two reward-ad adapters by reflection from class names that the app info
 * supplies. Each getter loads on its first call and returns the cached instance after that. Both
 * getters go through the one load helper, so they share its rules on failure.
 */
package com.lanrelor.reunion.apiadapter;

import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

/**
 * The reward-ad adapters named in the config (adAdapter, groMoreAdapter), each loaded by class
 * name on first use; null when none is configured or it cannot be loaded.
 */
public class AdapterHelper {

    /**
     * Set only by a successful load. After a blank name or a failed load it stays null, so the
     * next getter call tries again.
     */
    private static IRewardAdAdapter adAdapter;
    private static IRewardAdAdapter groMoreAdapter;

    public static IRewardAdAdapter getAdAdapter() {
        if (null == adAdapter) {
            adAdapter = load(AppInfoHelper.getAdAdapterClass());
        }
        return adAdapter;
    }

    public static IRewardAdAdapter getGroMoreAdapter() {
        if (null == groMoreAdapter) {
            groMoreAdapter = load(AppInfoHelper.getGroMoreAdapterClass());
        }
        return groMoreAdapter;
    }

    private static IRewardAdAdapter load(String className) {
        // A blank name means no adapter is configured, so it returns null without logging.
        if (CommonUtil.isBlank(className)) {
            return null;
        }
        try {
            // Needs a public no-arg constructor. Any failure, including a class that does not
            // implement the interface, is logged and gives null.
            return (IRewardAdAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            ReunionLog.error(String.format("load ad adapter fail, className : %s, error : %s", className, e.getMessage()));
            return null;
        }
    }
}
