/*
 * Deletes the logged-in account on the server, then logs the user out. deleteUser checks the
 * channel and the login state, sends a DeleteUserParams request through RequestSender, and on
 * success stores the returned value and calls logoutAfterDelete. Every outcome is reported to the
 * caller's ReunionListener and also to CallbackDispatcher.callback, as a DELETE_USER code.
 * Failures send a JSON errorMsg. The static userId is shared state that other code reads through
 * getUserId after a deletion.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.callback.CallbackCode;
import com.lanrelor.reunion.core.callback.CallbackDispatcher;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.net.Request;
import com.lanrelor.reunion.net.RequestSender;
import com.lanrelor.reunion.net.Response;
import com.lanrelor.reunion.logic.func.DeleteUserParams;
import com.lanrelor.reunion.response.OperateDateResponse;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.view.dialog.LogoutSuccessDialog;

import org.json.JSONObject;

public class UserDeleteHelper {

    /**
     * Set only after the delete request succeeds, from the response's getOperateDate value. It
     * stays null until then and keeps the last value across later calls.
     */
    private static String userId;

    public static String getUserId() {
        return userId;
    }

    /**
     * 账号注销后，登出账号
     * @param activity 绑定的activity
     * @param listener 后台登出监听
     */
    private static void logoutAfterDelete(final Activity activity, final ReunionListener listener) {
        // The value 1 is passed through to ReunionSDK.logout unchanged.
        int type=1;
        ReunionSDK.logout(activity, new ReunionLogoutListener() {
            @Override
            public void onSuccess() {
                ReunionLog.i("after channel account has deleted, channelLogout success !");
                // The listener and dispatcher hear of success before the LogoutSuccessDialog is
                // shown. That dialog also receives the same listener.
                listener.onSuccess();
                CallbackDispatcher.callback.onComplete(CallbackCode.DELETE_USER_SUCCRSS.getCode());
                LogoutSuccessDialog dialog = new LogoutSuccessDialog(activity, listener);
                dialog.show();
            }

            @Override
            public void onFailed(String msg) {
                ReunionLog.error("after channel account has deleted, channelLogout fail, please logout repeat !");
                // The server deletion has already succeeded, so a failed logout is only logged. It
                // still reports DELETE_USER_SUCCRSS, but shows no dialog.
                listener.onSuccess();
                CallbackDispatcher.callback.onComplete(CallbackCode.DELETE_USER_SUCCRSS.getCode());
            }
        },type);

    }

    private static void setUserId(String userId) {
        UserDeleteHelper.userId = userId;
    }

    /**
     * 账号注销
     * @param activity 绑定的activity
     * @param listener 后台注销监听
     */
    public static void deleteUser(final Activity activity, final ReunionListener listener) {
        // The checks run in order. Channel 1 is rejected before the login check, so on that
        // channel a user who is not logged in also gets the channel message.
        if(AppInfoHelper.getChannelId() == 1){
            ReunionLog.error("deleteUser fail, CHANNEL of gaia is not support delete user immediately, open personal center to operate !");
            listener.onFailed("该账号不支持注销,请打开个人中心进行操作！");
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("errorMsg","该账号不支持注销,请打开个人中心进行操作！");
            }catch (Exception e){
                e.printStackTrace();
            }
          CallbackDispatcher.callback.onComplete(CallbackCode.DELETE_USER_FAIL.getCode(),jsonObject.toString());
        }else if (!UserAuthHelper.checkLogin()) {
            ReunionLog.error("deleteUser fail, user has not login, please login first !");
            listener.onFailed("请先登录账号！");
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("errorMsg","请先登录账号！");
            }catch (Exception e){
                e.printStackTrace();
            }
            CallbackDispatcher.callback.onComplete(CallbackCode.DELETE_USER_FAIL.getCode(),jsonObject.toString());
        } else {
            Request request = new Request();
            DeleteUserParams params = new DeleteUserParams();
            // If there is no login info, the apcId is left unset and the request is still sent.
            if (AppInfoHelper.getLoginInfo() != null) {
                params.setApcId(AppInfoHelper.getLoginInfo().getApcId());
            }
            request.setParams(params);
            RequestSender.send(request, new RequestListener() {
                @Override
                public void onSuccess(Response response) {
                    // Casting assumes RequestSender returns an OperateDateResponse for this
                    // request. Any other Response type would throw ClassCastException here.
                    UserDeleteHelper.setUserId(((OperateDateResponse) response).getOperateDate());
                    UserDeleteHelper.logoutAfterDelete(activity, listener);
                }

                @Override
                public void onFinish() {}

                @Override
                public void onFail(int code, String msg) {
                    ReunionLog.error(String.format("[ret : %d, msg : %s]", code, msg));
                    // The message gets the code appended in brackets. For example, msg "timeout"
                    // with code 500 becomes "timeout[500]", in both the listener and the errorMsg
                    // JSON.
                    listener.onFailed(String.format("%s[%d]", msg, code));
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("errorMsg",String.format("%s[%d]", msg, code));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    CallbackDispatcher.callback.onComplete(CallbackCode.DELETE_USER_FAIL.getCode(),jsonObject.toString());
                }

            });
        }
    }

}
