/*
 * Sends in-game events (register, login, top-up, game addiction) and pass-through events to ad
 * media through MediaHelper, choosing the route from the SDK's gray and audit flags. In audit mode
 * the game's own values are forwarded at once. Outside both audit and gray mode,
 * queryMediaCallback asks the server which events to send back, and the MediaCallbackListener
 * built in reportAdEvent turns the answer into MediaHelper calls. Pass-through events first
 * refresh the shared static transUserInfo; reportTransCallback then logs the event through
 * OrionAPI, posts it to the server and reports each callback event the reply lists, falling back
 * to the event itself when the request fails.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.GameTransUserInfo;
import com.lanrelor.reunion.core.bean.MediaCallbackEvent;
import com.lanrelor.reunion.core.bean.TransCallbackEvent;
import com.lanrelor.reunion.core.constant.AdConstant;
import com.lanrelor.reunion.core.listener.MediaCallbackListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.net.Request;
import com.lanrelor.reunion.net.RequestSender;
import com.lanrelor.reunion.net.Response;
import com.lanrelor.reunion.logic.func.EventLogMessage;
import com.lanrelor.reunion.logic.func.MediaCallbackQueryRequest;
import com.lanrelor.reunion.response.MediaCallbackResponse;
import com.lanrelor.reunion.response.TransCallbackResponse;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.sdk.core.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMediaReporter {

    /**
     * Pass-through user identity read by reportCustomTransAddiction and reportTransCallback. It is
     * null until the first pass-through event and is replaced only when a non-blank dyOpenId or
     * dyUnionId differs from the cached one.
     */
    private static GameTransUserInfo transUserInfo;

    /**
     * 指定渠道及子渠道下, 上报小游戏应用启动事件
     */
    public static void reportAppStartAddiction() {
        ReunionLog.i("handleMediaCallbackAppStartAddiction");
        // Both values must match, so channel 129 with sub-channel 1290002 reports nothing.
        if (129 != AppInfoHelper.getChannelId()
              || 1290001 != AppInfoHelper.getAppInfoCache().getSubChannelId()) {
            return;
        }

        ReunionLog.i("handleMediaCallbackAppStartAddiction strat !");

        JSONObject adInfo = AdConstant.TransParams.generateMediaTransEventInfo("microgame_app_launch", null);
        MediaHelper.reportCustomAddiction(adInfo);

        ReunionLog.i(String.format("handleMediaCallbackAppStartAddiction end: %s .", adInfo));
    }

    /**
     * 广告投放游戏内成长事件,包括 登录，注册，充值, 游戏内容, 详见:AdEvent
     *
     * @param event    投放事件
     * @param amount   充值金额, 非变价道具的商品价格
     */
    public static void reportAdEvent(AdConstant.AdEvent event, String actionType, int productType,
                                     int amount, String productId, int productCount, String productName) {

        int grayState = ReunionSDK.grayMode;    //灰度模式标志位
        int auditState = ReunionSDK.checkMode;   //审核模式标志位
        // Only the exact value 1 counts: grayMode 1 selects UserNewRoad, and any other value, such
        // as 0 or 2, selects the old route. checkMode is read the same way.
        boolean usePulseRoad = (grayState == 1);   //是否灰度模式, 使用新链路（1-新链路  0-旧链路）
        boolean isAuditState = (auditState == 1);   //是否处于审核模式
        String roadName = usePulseRoad ? "UserNewRoad" : "UserOldRoad";

        ReunionLog.i((usePulseRoad ? "灰度模式, 通过新链路回传媒体:" : "非灰度模式, 通过旧链路回传媒体:") + event.getAdEvent());

        // The route name is reported for every event before any branching, so monitoring sees the
        // call even when it is dropped below. A JSON failure here is only logged.
        try {
            JSONObject pulseJson = new JSONObject();
            pulseJson.put("eventName",event.getAdEvent());
            MediaHelper.reportEvent(roadName, pulseJson);
        }catch (JSONException e){
            ReunionLog.debug("灰度模式监控解析失败");
        }
        //非审核且灰度模式时由新链路回传, 此处不再处理
        if (!isAuditState && usePulseRoad) {
            ReunionLog.debug("非审核且灰度模式,走新链路");
            return;
        }
        // Built before the mode split but used only by queryMediaCallback; the audit branch
        // ignores it.
        MediaCallbackListener callbackListener = new MediaCallbackListener() {
            @Override
            public void onResult(boolean ifCallback, List<MediaCallbackEvent> mediaCallbackEventList) {
                // A false ifCallback means the server chose not to send anything back for this
                // event.
                if (!ifCallback) {
                    ReunionLog.i(String.format("media callback is cancel, eventName is : %s", event.getAdEvent()));
                    return;
                }

                // A positive answer with no list is also what queryMediaCallback passes on
                // failure, or for events that need no query. It falls back to one event made from
                // this call's own event name and amount.
                if (ifCallback && (null == mediaCallbackEventList || 0 == mediaCallbackEventList.size())) {
                    ReunionLog.error(String.format("query media callback is error, mediaCallbackEventList is not exists, eventName is : %s", event.getAdEvent()));
                    mediaCallbackEventList = new ArrayList<MediaCallbackEvent>();
                    mediaCallbackEventList.add(new MediaCallbackEvent(event.getAdEvent(), amount));
                }

                // Events are matched by the name the server returned, not by the event passed in,
                // so the server may send back a different event or several. Names outside the four
                // branches are only logged.
                for (MediaCallbackEvent callbackEvent : mediaCallbackEventList) {
                    JSONObject callbackMsg = new JSONObject();
                    try {
                        if (callbackEvent.getEventName().equals(AdConstant.AdEvent.REGISTER.getAdEvent())) {
                            callbackMsg.put("regType",1);
                            MediaHelper.reportRegisterEvent(callbackMsg);
                        } else if (callbackEvent.getEventName().equals(AdConstant.AdEvent.LOGIN.getAdEvent())) {
                            callbackMsg.put("loginType",1);
                            MediaHelper.reportLoginEvent(callbackMsg);
                        } else if (callbackEvent.getEventName().equals(AdConstant.AdEvent.INFULL_SUCCESS.getAdEvent())
                                || callbackEvent.getEventName().equals(AdConstant.AdEvent.INFULL_SUCCESS_V2.getAdEvent())) {
                            // Values come from the callback event's purchase amount, not from the
                            // amount argument. For example, 648 yields productName "6.48元礼包" and
                            // productId "648".
                            int infullAmount = callbackEvent.getPurchaseAmount();
                            callbackMsg.put("mediaCallbackAmount", infullAmount);
                            callbackMsg.put("amount",infullAmount);
                            callbackMsg.put("productName",infullAmount * 1.0 / 100 + "元礼包");
                            callbackMsg.put("productId", String.valueOf(infullAmount));
                            callbackMsg.put("productCount", 1);
                            callbackMsg.put("infullType",1);
                            callbackMsg.put("currencyType",1);
                            MediaHelper.reportInfullEvent(callbackMsg);
                        } else if (callbackEvent.getEventName().equals(AdConstant.AdEvent.GAME_AD_ADDITION.getAdEvent())) {
                            callbackMsg.put("actionType",CommonUtil.isBlank(actionType) ? "actionType_default" : actionType);
                            MediaHelper.reportGameAddiction(callbackMsg);
                        }

                        ReunionLog.debug(String.format("callbackEvent is : %s, callbackMsg : %s", callbackEvent.getEventName(), callbackMsg));
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }
                }
            }
        };

        //如果是审核模式直接透传游戏参数
        if(isAuditState){
            ReunionLog.debug("审核模式直接透传游戏参数");
            JSONObject jsonObject = new JSONObject();
            try {
                // Matched by enum identity here, whereas the listener matches by name.
                // productType, productId, productCount and productName are unused on this path.
                if (event == AdConstant.AdEvent.REGISTER) {
                    jsonObject.put("regType",1);
                    MediaHelper.reportRegisterEvent(jsonObject);
                } else if (event == AdConstant.AdEvent.LOGIN) {
                    jsonObject.put("loginType",1);
                    MediaHelper.reportLoginEvent(jsonObject);
                } else if (event == AdConstant.AdEvent.INFULL_SUCCESS || event == AdConstant.AdEvent.INFULL_SUCCESS_V2) {
                    jsonObject.put("mediaCallbackAmount", amount);
                    jsonObject.put("amount",amount);
                    jsonObject.put("productName",amount * 1.0 / 100 + "元礼包");
                    jsonObject.put("productId", String.valueOf(amount));
                    jsonObject.put("productCount", 1);
                    jsonObject.put("infullType",1);
                    jsonObject.put("currencyType",1);
                    MediaHelper.reportInfullEvent(jsonObject);
                } else if (event == AdConstant.AdEvent.GAME_AD_ADDITION) {
                    jsonObject.put("actionType", CommonUtil.isBlank(actionType) ? "actionType_default" : actionType);
                    MediaHelper.reportGameAddiction(jsonObject);
                } else {
                    LogHelper.debug("透传事件未定义");
                }
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            MediaHelper.reportEvent("CheckModePass",jsonObject);
        }
        else {
            //如果不是审核模式但是非灰度，走正常流程
            ReunionLog.debug("非审核模式但非灰度，查询投放接口后回传");
            // callbackListener decides what reaches the media. NotCheckMode, with no payload,
            // marks this path for monitoring.
            queryMediaCallback(callbackListener, event, actionType, productType, event.getAdEvent(), amount, productId, productCount, productName);
            MediaHelper.reportEvent("NotCheckMode",null);
        }
    }

    /**
     * 数据中台透传, 必要时先刷新透传用户信息
     *
     * @param adTransEvent   需要回传的事件
     */
    public static void reportCustomTransAddiction(AdConstant.TransEvent adTransEvent, long eventTime, JSONObject extraInfo) {
        ReunionLog.debug(String.format("handleMediaCallbackCustomTransAddiction Event is : %s, extraInfo : %s", adTransEvent.getEventName(), extraInfo));

        // optString does not return null for missing keys, so absent ids are treated as blank
        // below.
        String dyOpenId = extraInfo.optString("dyOpenId");
        String dyUnionId = extraInfo.optString("dyUnionId");
        // The cached user is rebuilt when none exists or when a non-blank id differs from the
        // cached one. Blank ids never trigger a refresh, so a later event without ids reuses the
        // previous user and its cpUserId.
        if (null == transUserInfo ||
                (CommonUtil.isNotBlank(dyOpenId) && !transUserInfo.getDyOpenId().equals(dyOpenId))
                || (CommonUtil.isNotBlank(dyUnionId) && !transUserInfo.getDyUnionId().equals(dyUnionId))) {
            ReunionLog.i(String.format("handleMediaCallbackCustomTransAddiction refresh transUserInfo start, mTransUserInfo : %s", transUserInfo));
            transUserInfo = new GameTransUserInfo(extraInfo.optString("transSourceAppId"), dyOpenId, dyUnionId, extraInfo.optInt("cpUserId"));
            ReunionLog.i(String.format("handleMediaCallbackCustomTransAddiction refresh transUserInfo end, mTransUserInfo : %s", transUserInfo));
        }

        // Needs at least one of the two ids and a positive cpUserId. A cpUserId of 0 stops the
        // report even when both ids are set, and nothing reaches the media.
        if (CommonUtil.isAllBlank(transUserInfo.getDyOpenId(), transUserInfo.getDyUnionId()) || 0 >= transUserInfo.getCpUserId()) {
            ReunionLog.error(String.format("handleMediaCallbackCustomTransAddiction fail, transSourceAppId , dyOpenId or cpUserId can not be null, mTransUserInfo : %s", transUserInfo));
            return;
        }

        // Writes the cached identity into the caller's extraInfo itself, so events sent without
        // ids still carry the cached user's ids.
        try {
            extraInfo.put("transSourceAppId", transUserInfo.getTransSourceAppId());
            extraInfo.put("dyOpenId", transUserInfo.getDyOpenId());
            extraInfo.put("dyUnionId", transUserInfo.getDyUnionId());
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }

        // Only the login pass-through event also reports a game login, and it passes
        // CommonUtil.copyJSONObject(extraInfo) rather than extraInfo.
        if (AdConstant.TransEvent.MICROGAME_APP_LOGIN == adTransEvent) {
            OrionAPI.reportGameLoginEvent(transUserInfo.getCpUserId(), "-500", 0, eventTime, true, true, 18, CommonUtil.copyJSONObject(extraInfo));
        }

        reportTransCallback(adTransEvent, eventTime, extraInfo);
    }

    /**
     * Asks the server which media events to send back for adEvent and hands the outcome to
     * listener.onResult. On success it passes the server's answer. It passes (true, null) when no
     * query is needed, when the request fails or when sending throws, so the caller falls back to
     * its own event.
     */
    private static void queryMediaCallback(final MediaCallbackListener listener, AdConstant.AdEvent adEvent, String actionTypeSource,
                                           int productType, String eventName, int eventValue, String productId, int productCount,
                                           String productName) {

        // Events whose isNeedQueryCallback is false skip the request and report (true, null),
        // which sends the caller's own event back.
        if (!needsCallbackQuery(adEvent)) {
            ReunionLog.warn(String.format("queryEventMediaCallbackInfo error, this adEvent(%s) cannot need queryEventMediaCallbackInfo .", adEvent.getAdEvent()));
            listener.onResult(true, null);
            return;
        }

        Request request = new Request();
        request.setBody(new MediaCallbackQueryRequest(AppInfoHelper.getPackageName(), ReunionSDK.getAdMediaId(),actionTypeSource,
                productType, eventName, eventValue, productId, productCount, productName
                ));

        try {
            RequestSender.send(request, new RequestListener() {
                @Override
                public void onSuccess(Response response) {
                    MediaCallbackResponse mediaCallbackResponse = (MediaCallbackResponse) response;
                    ReunionLog.i(String.format("queryEventMediaCallbackInfo success, ifCallback: %b, callbackEvent : %s", mediaCallbackResponse.getIfCallback(),
                            mediaCallbackResponse.getCallbackEventList()));
                    // The listener runs before the monitoring payload is built, so a JSON failure
                    // there cannot stop the media report.
                    listener.onResult(mediaCallbackResponse.getIfCallback(), mediaCallbackResponse.getMediaCallbackEvents());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("IfCallback", mediaCallbackResponse.getIfCallback() ? 1 : 0);
                        jsonObject.put("CallbackEventList", mediaCallbackResponse.getMediaCallbackEvents() == null ? "" : mediaCallbackResponse.getMediaCallbackEvents().toString());
                        OrionHelper.reportEvent("QueryMediaCallbackSuccess", jsonObject);
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    ReunionLog.i(String.format("queryEventMediaCallbackInfo fail, ret : %d, message : %s",
                            ret, message));
                    listener.onResult(true, null);//兼容异常情况, 拿不到 回传事件, 直接执行 透传回调
                    OrionHelper.reportFailEvent("QueryMediaCallbackFail", 0, String.format("errorCode : %d, errorMsg : %s", ret, message));
                }

                @Override
                public void onFinish() {

                }
            });

        } catch (Exception e) {
            ReunionLog.error("queryEventMediaCallbackInfo error, would report event to media !");
            ReunionLog.printStackTrace(e);
            listener.onResult(true, null);//兼容异常情况, 拿不到 回传事件, 直接执行 透传回调
        }
    }

    /**
     * extraInfo goes to the media unchanged; eventName is only logged.
     */
    public static void reportCustomAdAddiction(String eventName, JSONObject extraInfo) {
        ReunionLog.debug(String.format("callback CustomAdAddiction Event is : %s, callbackMsg : %s", eventName, extraInfo));
        MediaHelper.reportCustomAddiction(extraInfo);
    }


    private static boolean needsCallbackQuery(AdConstant.AdEvent adEvent) {
        if (null == adEvent) {
            return false;
        }

        return adEvent.isNeedQueryCallback();
    }

    /**
     * Logs the event through OrionAPI and sends the resulting EventData with transUserInfo to the
     * server, then reports the callback events the server returns. When the request fails or
     * sending throws, it reports the original event built from adTransEvent and extraInfo instead.
     */
    private static void reportTransCallback(AdConstant.TransEvent adTransEvent, long eventTime, JSONObject extraInfo) {
        ReunionLog.debug(String.format("reportMediaCallbackCustomTransAddiction Event is : %s, extraInfo : %s", adTransEvent.getEventName(), extraInfo));

        EventData customEvent = OrionAPI.reportCustomEventByResult(adTransEvent.getEventName(), eventTime, CommonUtil.copyJSONObject(extraInfo));

        Request request = new Request();
        request.setBody(new EventLogMessage(transUserInfo, customEvent, extraInfo));
        try {
            RequestSender.send(request, new RequestListener() {
                @Override
                public void onSuccess(Response response) {
                    TransCallbackResponse transCallbackResponse = (TransCallbackResponse) response;
                    ReunionLog.i(String.format("reportMediaCallbackCustomTransAddiction query success, callbackEvent : %s", transCallbackResponse.getCallbackEvents()));
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("CallbackEventList", transCallbackResponse.getTransCallbackEvents() == null ? "" : transCallbackResponse.toJson().toString());
                        OrionHelper.reportEvent("QueryTransCallbackSuccess", jsonObject);
                    } catch (JSONException e) {
                        ReunionLog.printStackTrace(e);
                    }

                    // An empty or missing list on success sends nothing to the media; unlike
                    // onFail, there is no fallback to the original event.
                    if (null == transCallbackResponse.getTransCallbackEvents() || 0 == transCallbackResponse.getTransCallbackEvents().size()) {
                        ReunionLog.error("queryEventMediaCallbackCustomTransAddiction fail, callbackEvents is not exists !");
                        return;
                    }

                    for (TransCallbackEvent transCallbackEvent : transCallbackResponse.getTransCallbackEvents()) {
                        // Each server event is converted separately, so one that cannot become
                        // media parameters is skipped without stopping the rest.
                        JSONObject adInfo = AdConstant.TransParams.generateMediaTransEventInfo(transCallbackEvent.getCallbackEventName(), transCallbackEvent.getCallbackEvent());
                        if (null == adInfo) {
                            ReunionLog.error(String.format("generateMediaTransEventInfo fail, callbackEvent : %s", transCallbackEvent));
                            continue;
                        }
                        MediaHelper.reportCustomAddiction(adInfo);
                    }
                }

                @Override
                public void onFail(int ret, String message) {
                    ReunionLog.i(String.format("queryEventTransCallbackInfo fail, ret : %d, message : %s",
                            ret, message));
                    OrionHelper.reportFailEvent("QueryTransCallbackFail", 0, String.format("errorCode : %d, errorMsg : %s", ret, message));

                    // On failure the original event is sent instead, so the media still receives
                    // one report.
                    JSONObject adInfo = AdConstant.TransParams.generateMediaTransEventInfo(adTransEvent, extraInfo);
                    if (null == adInfo) {
                        ReunionLog.error(String.format("generateMediaTransEventInfo fail, eventName: %s, extraInfo : %s", adTransEvent.getEventName(), extraInfo));
                        return;
                    }
                    MediaHelper.reportCustomAddiction(adInfo);

                }

                @Override
                public void onFinish() {

                }
            });

        } catch (Exception e) {
            ReunionLog.error("queryEventMediaCallbackInfo error, would report event to media !");
            ReunionLog.printStackTrace(e);
            JSONObject adInfo = AdConstant.TransParams.generateMediaTransEventInfo(adTransEvent, extraInfo);
            if (null == adInfo) {
                ReunionLog.error(String.format("generateMediaTransEventInfo fail, eventName: %s, extraInfo : %s", adTransEvent.getEventName(), extraInfo));
                return;
            }
            MediaHelper.reportCustomAddiction(adInfo);
        }
    }

}
