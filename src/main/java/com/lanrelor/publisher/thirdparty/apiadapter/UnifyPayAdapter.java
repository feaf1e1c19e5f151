/*
 * Starts a UnifyPay payment through the chinaums plugin on pay channel "05", after checking that
 * the com.tencent.mm package is installed, and reports the result to the caller's
 * UnionPayListener. doPay stores the listener and order number in static fields that the shared
 * static result callback reads, so only one payment is tracked at a time. A second doPay before
 * the first result arrives overwrites both fields. handlePayResp passes responses of type 19 to
 * the plugin's WeChat listener and then finishes the activity.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyPayAdapter implements IUnifyPayAdapter {

    private static final String APP_PAY_REQUEST = "appPayRequest";
    private static final String UNION_PAY_SUCCESS = "0000";
    private static final String UNION_PAY_CANCEL = "1000";

    /**
     * These are set by doPay and read by mUnifyPayListener; they are never cleared after a result.
     */
    private static UnionPayListener pubUnionPayListener;
    private static String platformOrderNo;

    /**
     * 银联支付回调
     */
    private static final UnifyPayListener mUnifyPayListener = new UnifyPayListener() {

        @Override
        public void onResult(String resultCode, String resultInfo) {

            // "0000" maps to success, "1000" to cancel, and any other code to an error.
            if (UNION_PAY_SUCCESS.equals(resultCode)) {
                pubUnionPayListener.onSuccess(platformOrderNo);
            } else if (UNION_PAY_CANCEL.equals(resultCode)) {
                pubUnionPayListener.onCancel(platformOrderNo);
            } else {
                // When resultInfo is not valid JSON or has no resultMsg, msg stays "".
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo);
                    msg = jsonObject.optString("resultMsg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (CommonUtil.isBlank(msg)) {
                    // For example, code "2001" with no resultMsg becomes "支付异常(2001)，请稍后重试！".
                    msg = String.format("支付异常(%s)，请稍后重试！", resultCode);
                }
                PublishLog.error(String.format("UnionPayProvider->pay fail, resultCode:[%s], resultInfo:[%s]", resultCode, resultInfo));
                pubUnionPayListener.onError(msg, platformOrderNo);
            }
        }
    };

    @Override
    public boolean checkSupportPay(Activity context) {
        // Support depends only on whether the com.tencent.mm package is installed.
        return checkIfInstallWx(context);
    }

    /**
     * 唤起银联支付
     */
    @Override
    public void doPay(Activity context, OrderInfo orderInfo, UnionPayListener unionPayListener) {
        // This returns before the static fields are set, so a callback still pending from an
        // earlier payment keeps its own listener.
        if(!checkIfInstallWx(context)){
            PublishLog.error(String.format("支付失败,未安装微信或微信版本过低, platformOrderNo : %s", orderInfo.getPlatformOrderNo()));
            if(unionPayListener != null){
                unionPayListener.onError("未安装微信或微信版本过低", orderInfo.getPlatformOrderNo());
            }
            return;
        }

        String info = orderInfo.getInfullData();

        // The fields are set before parsing, so the error call below reports this order's number.
        platformOrderNo = orderInfo.getPlatformOrderNo();
        pubUnionPayListener = unionPayListener;

        String payParam = null;
        try {
            JSONObject infullJsonObject = new JSONObject(info);
            // getString throws when the key is missing; payParam then stays null and the blank
            // check below catches it.
            payParam = infullJsonObject.getString(APP_PAY_REQUEST);
        } catch (JSONException e) {
            PublishLog.error("[UnionPayProvider->doPay, parse infullData fail.");
            PublishLog.printStackTrace(e);
        }
        if (CommonUtil.isBlank(payParam)) {
            unionPayListener.onError("支付失败，下单参数为空", platformOrderNo);
            return;
        }

        UnifyPayRequest request = new UnifyPayRequest();
        request.payChannel = "05";
        request.payData = payParam;

        // The listener is registered before the request is sent, so the result can reach onResult.
        UnifyPayPlugin.getInstance(context).setListener(mUnifyPayListener);
        UnifyPayPlugin.getInstance(context).sendPayRequest(request);

    }

    @Override
    public void handlePayResp(Activity context, Object resp) {
        BaseResp baseResp = (BaseResp) resp;
        // resp must be a BaseResp or the cast throws; only type 19 is passed on, yet the activity
        // finishes for every type.
        if (baseResp.getType() == 19) {
            UnifyPayPlugin.getInstance(context).getWXListener().onResponse(context, baseResp);
        }

        context.finish();


    }

    /**
     * 是否安装微信
     */
    private static boolean checkIfInstallWx(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes false.
            return packageManager.getPackageInfo("com.tencent.mm", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            PublishLog.printStackTrace(e);
            return false;
        }
    }
}
