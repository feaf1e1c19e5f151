/*
 * One shared instance, created eagerly, holds a flag that starts false; the shown code only reads
 * it.
 */
package com.lanrelor.reunion.utils;

/**
 * 支付宝营销活动状态。Nothing in the build opens an activity, so it stays closed.
 */
public class AlipayMarketingHelper {

    private static final AlipayMarketingHelper instance = new AlipayMarketingHelper();

    private boolean activityOpened;

    public static AlipayMarketingHelper getInstance() {
        return instance;
    }

    public boolean isActivityOpened() {
        return activityOpened;
    }
}
