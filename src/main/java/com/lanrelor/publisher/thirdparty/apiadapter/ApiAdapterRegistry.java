/*
 * Holds at most one instance of each third-party payment or login adapter interface, created by
 * class name when this class is first initialised. Each adapter is loaded in its own try block, so
 * a missing class or a failed construction is logged, leaves only that field null, and the
 * remaining adapters still load. The getters only return the stored instances and never retry a
 * load, so callers must expect null for any adapter that is absent.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import com.lanrelor.publisher.utils.PublishLog;

/**
 * 用于注册各个第三方接口
 */
public class ApiAdapterRegistry {

    //region Member variable

    /**
     * 阿里支付
     */
    private static IAliPayAdapter aliPayAdapter;

    /**
     * 京东支付
     */
    private static IJdPayAdapter jdPayAdapter;

    /**
     * 云闪付
     */
    private static ICloudQuickPayAdapter cloudQuickPayAdapter;

    /**
     * 抖音授权
     */
    private static IDouyinAdapter douyinAdapter;

    /**
     * QQ授权登录
     */
    private static IQqAdapter qqAdapter;

    /**
     * TapTap授权
     */
    private static ITapTapAdapter tapTapAdapter;

    /**
     * 银联支付
     */
    private static IUnifyPayAdapter unifyPayAdapter;

    /**
     * 微博授权
     */
    private static IWbAdapter wbAdapter;

    /**
     * 微信授权
     */
    private static IWxAdapter wxAdapter;

    //endregion

    //region Static initializer

    static {
        // Loading by name lets the build leave out an implementation class; the
        // ClassNotFoundException then lands in the catch below.
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.AliPayAdapter");
            // newInstance needs an accessible no-arg constructor, and the cast fails if the class
            // does not implement the interface; both failures are caught.
            aliPayAdapter = (IAliPayAdapter) c.newInstance();
        } catch (Exception e) {
            // After this log the field stays null for the rest of the process, because the static
            // block runs only once.
            PublishLog.debug("[init aliPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        // A separate try per adapter keeps one failure from skipping every load after it.
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.JdPayAdapter");
            jdPayAdapter = (IJdPayAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init jdPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.CloudQuickPayAdapter");
            cloudQuickPayAdapter = (ICloudQuickPayAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init cloudQuickPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.DouyinAdapter");
            douyinAdapter = (IDouyinAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init douyinAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.QqAdapter");
            qqAdapter = (IQqAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init qqAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.TapTapAdapter");
            tapTapAdapter = (ITapTapAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init tapTapAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.UnifyPayAdapter");
            unifyPayAdapter = (IUnifyPayAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init unifyPayAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.WbAdapter");
            wbAdapter = (IWbAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init wbAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
        // The loads run in this order, but none of them depends on an earlier one.
        try {
            Class<?> c = Class.forName("com.lanrelor.publisher.thirdparty.apiadapter.WxAdapter");
            wxAdapter = (IWxAdapter) c.newInstance();
        } catch (Exception e) {
            PublishLog.debug("[init wxAdapter fail.]");
            PublishLog.printStackTrace(e);
        }
    }

    //endregion

    //region Public method

    public static IAliPayAdapter getAliPayAdapter() {
        // This is null when AliPayAdapter could not be loaded; the same holds for every getter
        // below.
        return aliPayAdapter;
    }

    public static ICloudQuickPayAdapter getCloudQuickPayAdapter() {
        return cloudQuickPayAdapter;
    }

    public static IDouyinAdapter getDouyinAdapter() {
        return douyinAdapter;
    }

    public static IJdPayAdapter getJdPayAdapter() {
        return jdPayAdapter;
    }

    public static IQqAdapter getQqAdapter() {
        return qqAdapter;
    }

    public static ITapTapAdapter getTapTapAdapter() {
        return tapTapAdapter;
    }

    public static IUnifyPayAdapter getUnifyPayAdapter() {
        return unifyPayAdapter;
    }

    public static IWbAdapter getWbAdapter() {
        return wbAdapter;
    }

    public static IWxAdapter getWxAdapter() {
        // No setter exists, so these fields only change inside the static block.
        return wxAdapter;
    }

    //endregion
}
