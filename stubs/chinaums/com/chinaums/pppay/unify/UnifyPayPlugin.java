// Stand-in for the ChinaUMS UnifyPay plugin's com.chinaums.pppay.unify.UnifyPayPlugin (vendor AAR
// "qmf-ppplugin", not served), with only the members UnifyPayWxActivity calls. The WeChat app id is the
// plain setting WX_APP_ID below (a placeholder: the app's own WeChat id goes there); the listener for
// WeChat's answer is whatever was registered with setWXListener (the real plugin registers its own when a
// pay starts).
package com.chinaums.pppay.unify;

import android.content.Context;

public class UnifyPayPlugin {
    public static final String WX_APP_ID = "wx0000000000000000";

    private static UnifyPayPlugin instance;

    private WXPayResultListener wxListener;

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public String getAppId() {
        return WX_APP_ID;
    }

    public WXPayResultListener getWXListener() {
        return wxListener;
    }

    public void setWXListener(WXPayResultListener listener) {
        wxListener = listener;
    }
}
