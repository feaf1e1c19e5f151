/*
 * Fills a request message with app package settings, the current user's openId and token, a
 * timestamp, a sandbox flag and device info, signs it, and POSTs its byte form to the configured
 * request address. The JSON reply is parsed into a response class chosen by the message type, then
 * routed to the listener as success or failure. A listener that is not null always gets onFinish
 * before onSuccess or onFail. The failure count kept for the address is reset after a reply and
 * increased after an HTTP failure.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.config.ServerMode;
import com.lanrelor.publisher.core.constant.MsgType;
import com.lanrelor.publisher.core.constant.ResultCode;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.BaseInfoHelper;
import com.lanrelor.publisher.core.helper.http.HttpCallback;
import com.lanrelor.publisher.core.helper.http.HttpMethod;
import com.lanrelor.publisher.core.helper.http.RequestHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.funcmodule.FuncModuleRegistry;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

/**
 * 网络请求处理
 */
public class RequestDispatcher {

    /**
     * Internal bridge between the HTTP layer and send, so that send can call onFinish before the
     * result reaches the RequestListener.
     */
    private interface ResponseCallback {
        void onSuccess(IResponse response);

        void onFail(int code, String errorMessage);
    }

    /**
     * 发送请求
     */
    public static void send(RequestMsg requestMsg, RequestListener callback) {
        // A null message or null function message returns silently, and the listener is never
        // called, not even onFinish.
        if (null == requestMsg || null == requestMsg.getFuncMsg()) {
            return;
        }

        //设置请求类型
        requestMsg.setMsgType(requestMsg.getFuncMsg().getMsgType());

        //设置应用信息
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // Without an app package config, these fields keep whatever values the message already
        // had.
        if (null != appPckConfig) {
            requestMsg.setAppId(appPckConfig.getAppId());
            requestMsg.setChannelId(appPckConfig.getChannelId());
            requestMsg.setSecondaryChannelId(appPckConfig.getSecondaryChannelId());
            requestMsg.setAppVersion(appPckConfig.getAppVersion());
            requestMsg.setReunionSdkVersion(appPckConfig.getReunionSdkVersion());
            requestMsg.setChannelSdkVersion(appPckConfig.getChannelSdkVersion());
            requestMsg.setPckName(AppInfoHelper.getPackageName());
        }

        //设置当前用户
        if (null != FuncModuleRegistry.getInstance()) {
            UserAuthInfo userAuthInfo = FuncModuleRegistry.getInstance().getCurrentUser();
            if (null != userAuthInfo) {
                requestMsg.setOpenId(userAuthInfo.getOpenId());
                requestMsg.setOpenToken(userAuthInfo.getOpenToken());
            }
        }

        //设置时间戳、沙盒标识及移动设备基础信息
        requestMsg.generateTimestamp();
        // The flag is 0 only in PROD mode and 1 for every other server mode.
        requestMsg.setSandboxFlag(SDKConfig.SERVER_MODE == ServerMode.PROD ? 0 : 1);
        requestMsg.setBaseMsg(BaseInfoHelper.getBaseMsg());

        // Signing comes after every field, the timestamp included, is filled in, so that
        // generateSign sees the final values.
        requestMsg.generateSign();
        final String url = SDKConfig.getRequestAddress();
        //发送请求
        post(url, requestMsg, new ResponseCallback() {
            @Override
            public void onSuccess(IResponse response) {
                if (null != callback) {
                    callback.onFinish();
                }
                // notifyResult turns the parsed response into success or failure; a null parse
                // result counts as failure.
                notifyResult(response, callback);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                if (null != callback) {
                    callback.onFinish();
                    callback.onFail(code, errorMessage);
                }
            }
        });
    }

    private static void post(final String url, final RequestMsg requestMsg, final ResponseCallback callback) {
        // The type is read before the async call because parseResponse needs it to choose the
        // response class.
        final int msgType = requestMsg.getMsgType();
        String requestUrl = SDKConfig.formatRequestUrl(url);
        new RequestHelper
                .Builder(HttpMethod.POST, requestUrl)
                .byteData(requestMsg.toByteData())
                .callback(new HttpCallback.JsonCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        IResponse iResponse = parseResponse(msgType, response.toString());
                        callback.onSuccess(iResponse);
                        // The count is keyed by the unformatted url, not requestUrl, and it is
                        // reset only after the success path has run.
                        SDKConfig.resetServerFailCount(url);
                    }

                    @Override
                    public void onFailure(int code, String errorMessage) {
                        PublishLog.error(String.format("code : %d, errorMessage : %s", code, errorMessage));
                        // The real HTTP code and message are only logged; the listener always gets
                        // the generic OPERATE_ERROR code and message.
                        callback.onFail(ResultCode.OPERATE_ERROR.getCode(), ResultCode.OPERATE_ERROR.getMessage());
                        SDKConfig.addServerFailCount(url);
                    }
                })
                .execute();
    }

    /**
     * 解析返回信息
     */
    private static IResponse parseResponse(int msgType, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Class<?> responseClass = MsgType.getResponseClass(msgType);
            // An unknown message type gives null, which notifyResult reports as OPERATE_ERROR.
            if (null == responseClass) {
                return null;
            }
            // The class needs an accessible no-arg constructor; any reflection or JSON error is
            // caught and also gives null.
            IResponse msg = (IResponse) responseClass.newInstance();
            msg.jsonToObject(jsonObject);
            return msg;
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * 通知请求结果
     */
    private static void notifyResult(IResponse response, RequestListener callback) {
        if (null == callback) {
            return;
        }
        // Only a ret equal to the SUCCESS code counts as success; any other ret goes to onFail
        // with that ret.
        if (null != response && response.getRet() == ResultCode.SUCCESS.getCode()) {
            callback.onSuccess(response);
        } else if (null == response) {
            callback.onFail(ResultCode.OPERATE_ERROR.getCode(), ResultCode.OPERATE_ERROR.getMessage());
        } else {
            String msg = response.getMsg();
            if (CommonUtil.isBlank(msg)) {
                // For example, ret 1002 with a blank msg becomes the OPERATE_ERROR message
                // followed by "[1002]".
                msg = String.format("%s[%d]", ResultCode.OPERATE_ERROR.getMessage(), response.getRet());
            }
            callback.onFail(response.getRet(), msg);
        }
    }
}
