/*
 * Runs a WeChat login and exchanges the result with the server. startThirdAuth stores the caller's
 * listener in a static field, then startWxLogin checks the network and the WeChat adapter before
 * asking the adapter for a code. On success that code goes to the server through
 * RequestDispatcher, and the server's auth code and message reach the listener's onSuccess with
 * channel 308. Every failure path ends in notifyFailed with a message text. Because the listener
 * is a single static field, a later startThirdAuth replaces it, and callbacks from an earlier run
 * then reach the newer listener.
 */
package com.lanrelor.publisher.thirdauth;

import android.app.Activity;

import com.lanrelor.publisher.GaiaPublishManager;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishThirdAuthListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.core.listener.wx.WxLoginListener;
import com.lanrelor.publisher.response.ThirdAuthResponse;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestDispatcher;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.msg.ThirdAuthRequest;
import com.lanrelor.publisher.thirdparty.apiadapter.IWxAdapter;
import com.lanrelor.publisher.utils.NetUtil;
import com.lanrelor.publisher.utils.PublishLog;

/**
 * 认证帮助类
 */
public class ThirdAuthHelper {

    /**
     * This field is read by both notify methods. It is null until startThirdAuth sets it, and
     * while it is null, results are only logged and dropped.
     */
    private static PublishThirdAuthListener thirdAuthListener;

    public static void notifySuccess(int channel, String token, String userInfo) {
        if (thirdAuthListener == null) {
            PublishLog.error("handleThirdAuthOnSuccess fail, PublishThirdAuthListener is not exists!");
            return;
        }
        thirdAuthListener.onSuccess(channel, token, userInfo);
    }

    private static void startWxLogin(final Activity activity) {
        // Connectivity is checked first, so no adapter call is made offline. The failure text is a
        // string resource looked up by its name.
        if (!NetUtil.isNetworkConnected(activity)) {
            notifyFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gp_result_tips_network_error")));
            return;
        }

        IWxAdapter wx = GaiaPublishManager.getWxAdapter();
        // A missing adapter, or one not yet initialised, fails here instead of reaching doLogin.
        if (wx == null || !wx.ismInited()) {
            notifyFailed(activity.getResources().getString(RViewHelper.getStringIdByName("gp_third_auth_wx_tips_fail_adapter_error")));
            return;
        }

        wx.doLogin(new WxLoginListener() {

            @Override
            public void onSuccess(String wxCode) {
                PublishLog.debug("[THIRD AUTH] start WxLogin getWxCode success !");
                // The WeChat code becomes the token of the server request. 308 only travels
                // through to the listener's onSuccess as the channel.
                authByServer(308, wxCode);
            }

            @Override
            public void onError(int errorCode) {
                PublishLog.error(String.format("[THIRD AUTH] start WxLogin getWxCode fail, errorCode : %d", errorCode));
                int showErrorResId = RViewHelper.getStringIdByName("gp_third_auth_tips_fail");
                // Error codes 0, 1 and 2 pick specific messages, and any other code keeps the
                // generic failure text. For example, errorCode 1 yields the cancel string followed
                // by "[1]".
                if (errorCode == 0) {
                    showErrorResId = RViewHelper.getStringIdByName("gp_third_auth_wx_tips_fail_no_install_wx");
                } else if (errorCode == 1) {
                    showErrorResId = RViewHelper.getStringIdByName("gp_third_auth_wx_tips_cancel");
                } else if (errorCode == 2) {
                    showErrorResId = RViewHelper.getStringIdByName("gp_third_auth_wx_tips_reject");
                }

                notifyFailed(String.format("%s[%d]", activity.getString(showErrorResId), errorCode));
            }
        });

    }


    /**
     * 进行第三方授权
     */
    public static void startThirdAuth(Activity activity, PublishThirdAuthListener thirdAuthListener) {
        // The listener must be stored before the login starts, because every later callback reads
        // this field. That includes failures raised synchronously inside startWxLogin.
        ThirdAuthHelper.thirdAuthListener = thirdAuthListener;

        try {
            startWxLogin(activity);

        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            // Any exception thrown while starting is reported through the listener as the generic
            // failure text with the exception message appended.
            notifyFailed(String.format("%s, errMsg : %s", activity.getResources().getString(RViewHelper.getStringIdByName("gp_third_auth_tips_fail")), e.getMessage()));
        }

    }

    private static void authByServer(final int channel, String token) {
        AppPckConfig appConfig = AppInfoHelper.getAppPckConfig();
        try {
            // Exceptions while building or sending the request, including any from reading the
            // config's apcId, are caught below.
            ThirdAuthRequest thirdAuthRequest = new ThirdAuthRequest(appConfig.getApcId(), token);
            RequestMsg requestMsg = new RequestMsg();
            requestMsg.setFuncMsg(thirdAuthRequest);
            RequestDispatcher.send(requestMsg, new RequestListener() {
                @Override
                public void onSuccess(IResponse response) {
                    // The cast expects the dispatcher to answer this request with a
                    // ThirdAuthResponse. Its auth code becomes the token and its message the
                    // userInfo given to onSuccess.
                    ThirdAuthResponse thirdAuthResponse = (ThirdAuthResponse) response;
                    PublishLog.debug(String.format("thirdAuthByServer success, thirdAuthResponse : %s.", thirdAuthResponse.toJSONString()));
                    notifySuccess(channel, thirdAuthResponse.getAuthCode(), thirdAuthResponse.getMessage());
                }

                @Override
                public void onFail(int errorCode, String message) {
                    PublishLog.error(String.format("thirdAuthByServer error! errorCode : %d, message : %s", errorCode, message));
                    // A server failure reaches the listener as the server message with the error
                    // code in brackets.
                    notifyFailed(String.format("%s[%d]", message, errorCode));
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            // Unlike startThirdAuth, this path reports a fixed message without the exception text.
            notifyFailed("认证失败，请稍后重试！");
        }
    }

    /**
     * Like notifySuccess, the failure message is dropped after logging when no listener is set.
     */
    private static void notifyFailed(String errorMsg) {
        if (thirdAuthListener == null) {
            PublishLog.error("handleThirdAuthOnSuccess fail, PublishThirdAuthListener is not exists!");
            return;
        }
        thirdAuthListener.onFailed(errorMsg);
    }
}
