// Stand-in for the ChinaUMS UnifyPay plugin's com.chinaums.pppay.unify.WXPayResultListener (vendor AAR
// "qmf-ppplugin", not served): the listener that receives WeChat's answer to a UnifyPay payment.
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WXPayResultListener {
    void onResponse(Context context, BaseResp baseResp);
}
