/*
 * Starts a UnionPay payment from a server-issued order and routes the payment app's result to the
 * caller's listener. doPay reads the transaction number from infullData at appPayRequest.tn,
 * stores the listener and order number in static fields, and launches UPPayAssistEx.startPay. The
 * result later reaches onActivityResult, which maps pay_result to onSuccess, onError or onCancel
 * using those stored fields. Because that state is static, doPay must run first, and a second
 * doPay before the first result replaces the listener and order number.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudQuickPayAdapter implements ICloudQuickPayAdapter {
    private final static String CQ_PAY_REQUEST_TN = "tn";

    private static final String CQ_PAY_SERVER_MODE = "00";

    private final static String CQ_PAY_RESULT = "pay_result";

    private final static String CQ_PAY_SUCCESS = "success";

    private final static String CQ_PAY_FAIL = "fail";

    private final static String CQ_PAY_CANCEL = "cancel";

    private static final String APP_PAY_REQUEST = "appPayRequest";

    private static UnionPayListener pubUnionPayListener;
    private static String platformOrderNo;

    @Override
    public void doPay(Activity act, OrderInfo orderInfo, UnionPayListener pubUnionPayListener) {
        String infullData = orderInfo.getInfullData();
        platformOrderNo = orderInfo.getPlatformOrderNo();
        CloudQuickPayAdapter.pubUnionPayListener = pubUnionPayListener;
        // tn stays "" when parsing fails, so the blank check below covers both a missing key and
        // an empty value.
        String tn = "";
        try {
            JSONObject payreqObj = new JSONObject(infullData);
            JSONObject payreqInfoObj = payreqObj.getJSONObject(APP_PAY_REQUEST);
            tn = payreqInfoObj.getString(CQ_PAY_REQUEST_TN);
        } catch (JSONException e) {
            PublishLog.error("[CloudQuickPayProvider->doPay, parse infullData fail]");
            PublishLog.printStackTrace(e);
        }

        // No payment app is launched in this case, and the listener gets onError at once.
        if (CommonUtil.isBlank(tn)){
            pubUnionPayListener.onError("支付失败，下单参数为空", platformOrderNo);
            return;
        }
        UPPayAssistEx.startPay(act, null, null, tn, CQ_PAY_SERVER_MODE);
    }

    public void init(Context ctx) {
        PublishLog.debug("[CloudQuickPayProvider->init]");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PublishLog.debug("CloudQuickPayProvider->onActivityResult!");
        // The listener is not notified in this case, so the caller receives no callback for this
        // payment.
        if (data == null) {
            PublishLog.error("[CloudQuickPayProvider->onActivityResult data is null]");
            return;
        }
        Bundle bundle = data.getExtras();
        String payresult = bundle.getString(CQ_PAY_RESULT);
        // Matching ignores case, so "SUCCESS" also counts. Any other value, including a missing
        // one, triggers no callback.
        if (CQ_PAY_SUCCESS.equalsIgnoreCase(payresult)) {
            pubUnionPayListener.onSuccess(platformOrderNo);
        } else if (CQ_PAY_FAIL.equalsIgnoreCase(payresult)) {
            PublishLog.error("CloudQuickPayProvider->onActivityResult doPay fail !");
            pubUnionPayListener.onError("云闪付支付失败！", platformOrderNo);
        } else if (CQ_PAY_CANCEL.equalsIgnoreCase(payresult)) {
            pubUnionPayListener.onCancel(platformOrderNo);
        }
    }

}
