/*
 * Routes game, account, payment, role and reward-ad events from the game to the OrionAPI analytics
 * client, and to AdMediaReporter or MediaHelper for some of them. Nearly every entry point first
 * checks a per-function switch through ReunionSDK.isFunctionEnabled and returns quietly when it is
 * off. Then it validates its arguments, adds fixed keys to a JSONObject and makes one or more
 * report calls. The reward-ad methods resolve an ad unit id, pick the GroMore adapter over the
 * plain ad adapter, and wrap the caller's listener. The wrapper reports each ad callback to
 * OrionAPI and CallbackDispatcher as well as to the caller. Login and register share the stored
 * UserAuthInfo through UserAuthHelper, whose cpUserId reportLoginCpUserId can replace.
 */
package com.lanrelor.reunion;

import android.app.Activity;

import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.annotation.ReunionReportEvent;
import com.lanrelor.reunion.apiadapter.AdapterHelper;
import com.lanrelor.reunion.core.bean.GaiaAdReward;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.callback.CallbackCode;
import com.lanrelor.reunion.core.callback.dispatch.CallbackDispatcher;
import com.lanrelor.reunion.core.config.DefaultFuncConfig;
import com.lanrelor.reunion.core.constant.AdConstant;
import com.lanrelor.reunion.core.constant.EventType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.helper.AdMediaReporter;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.PayOrderCache;
import com.lanrelor.reunion.core.helper.ReportHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.GaiaLoadRewardAdListener;
import com.lanrelor.reunion.core.listener.GaiaShowRewardAdListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.ReunionLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报数据。
 */
public class GaiaReport {

    /**
     * Stores cpUserId on the current user and spreads it to OrionAPI, the crash-reporting user id,
     * ReportHelper and the user adapter. reportType is 0 when reportEventLogin calls this and 1
     * when reportEventRegister does. It does nothing when the id is 0 or less, when no user is
     * signed in, or when the user already has this cpUserId, so repeated logins with the same id
     * cause no repeated reports.
     */
    private static void reportLoginCpUserId(int cpUserId, int reportType, long createTime, long loginTime) {
        if (!ReunionSDK.isFunctionEnabled("setLoginCpUserId")) {
            return;
        }

        String errorInfo;
        if (0 >= cpUserId) {
            errorInfo = String.format("setLoginCpUserId fail, cpUserId is less than or equal to 0, cpUserId : %d", cpUserId);
            ReunionLog.error(errorInfo);
            return;
        }

        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        if (null == user) {
            ReunionLog.error("setLoginCpUserId fail, user has not login!");
            return;
        } else if (user.getCpUserId() == cpUserId) {
            ReunionLog.debug("setLoginCpUserId fail, user has set!");
            return;
        }

        // The stored user is rebuilt field by field, because only cpUserId changes. Every other
        // value is copied from the current record so the saved copy differs in that one field.
        UserAuthInfo userAuthInfo = new UserAuthInfo(user.getUserId(),
                user.getOpenId(), user.getOpenToken(), user.getUserName(), user.getNickName(),
                user.getMobile(), user.getIdentityFlag(), user.getAdultFlag(), user.getAge(),
                user.getPwdFlag(), user.getRegType(), user.getLoginType(),
                user.getLastAuthDate(), user.getAuthType(), user.getChannelUserInfo(),
                cpUserId, user.getRealNameType());
        UserAuthHelper.save(userAuthInfo, 0);

        // These run only after the save, so the adapters and reports agree with the user that
        // UserAuthHelper now holds.
        OrionAPI.setCpUserId(cpUserId);
        ReunionSDK.setBuglyUserId(cpUserId);
        ReportHelper.reportSetLoginCpUserId(cpUserId, AppInfoHelper.getInstance().getAppId(), reportType, createTime, loginTime);
        ReunionSDK.getCore().adtUser().setLoginCpUserId(cpUserId);
    }

    /**
     * Shared path for all role events. A null listener is replaced by a logging one, so failures
     * always reach a listener. Checks stop at the first failure. roleEventTime must be positive for
     * every role event, not only role creation. Package-visible: ReunionSDK.reportGameRoleInfo
     * comes through here.
     */
    static void reportGameRoleInfo(
            Activity activity,
            ReunionGameRoleListener reunionGameRoleListener,
            RoleEvent roleEvent,
            String roleId,
            String roleName,
            int level,
            String town,
            String partyName,
            String vipLevel,
            long roleEventTime,
            long roleCreateTime,
            int roleGender,
            JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportGameRoleInfo")) {
            return;
        }

        // The replacement listener only logs, so the failure path below can call onFailed without
        // a null check at each site.
        ReunionGameRoleListener listener = reunionGameRoleListener;
        if (null == listener) {
            listener = createGameRoleListener("reportGameRoleInfo");
        }

        // The checks run in this order and only the first failing one is reported. For example, a
        // null activity together with a blank roleId yields only "activity is null!".
        String errorInfo = null;
        if (null == activity) {
            errorInfo = "activity is null!";
        } else if (null == roleEvent) {
            errorInfo = "roleEvent is null!";
        } else if (CommonUtil.isBlank(roleId)) {
            errorInfo = "roleId is null!";
        } else if (CommonUtil.isBlank(roleName)) {
            errorInfo = "roleName is null!";
        } else if (0 >= roleEventTime) {
            errorInfo = "roleEventTime can not be less than or equal to 0, when report a event of createRole!";
        }
        if (null != errorInfo) {
            reportGameRoleFailure(errorInfo, listener);
            return;
        }

        // The role data goes to the user adapter first and then to OrionHelper. params reaches
        // only OrionHelper.
        ReunionSDK.getCore().adtUser().reportGameRoleInfo(activity, listener, roleEvent, roleId, roleName, level, town, partyName, vipLevel, roleEventTime, roleCreateTime, roleGender);
        OrionHelper.reportRoleInfo(roleEvent, roleId, roleName, level, town, partyName, vipLevel, roleEventTime, roleCreateTime, roleGender, params);
    }

    /**
     * Prefixes the reason, logs it and passes the same text to the listener's onFailed.
     */
    private static void reportGameRoleFailure(String errorInfo, ReunionGameRoleListener listener) {
        String info = String.format("reportGameRoleInfo fail, %s", errorInfo);
        ReunionLog.error(info);
        if (null != listener) {
            listener.onFailed(info);
        }
    }
    
    /**
     * Builds the default payload used when an ad callback gives no params. adChannel is 40002 when
     * a GroMore adapter is present and 10001 otherwise. Each call returns a new object, so later
     * puts on it do not touch other callbacks.
     */
    private static JSONObject buildRewardAdParams(String adId) {
        JSONObject params = new JSONObject();
        try {
            params.put("adType", "AWARD");
            params.put("adChannel", null != AdapterHelper.getGroMoreAdapter() ? 40002 : 10001);
            params.put("adUnitId", adId);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        return params;
    }

    /**
     * funName only labels the log lines. The listener sends nothing back to the game.
     */
    private static ReunionGameRoleListener createGameRoleListener(final String funName) {
        return new ReunionGameRoleListener() {
            @Override
            public void onSuccess() {
                ReunionLog.debug(String.format("report event of ReunionGameRole sucess, event： %s", funName));
            }

            @Override
            public void onFailed(String errorInfo) {
                ReunionLog.debug(String.format("report event of ReunionGameRole fail, event： %s, errorMsg : %s", funName, errorInfo));
            }
        };
    }

    /**
     * 清除公共属性
     */
    public static void clearSuperProperties() {
        if (!ReunionSDK.isFunctionEnabled("clearSuperProperties")) {
            return;
        }
        OrionAPI.clearGameProperties();
    }

    /**
     * 获取默认属性
     */
    public static JSONObject getDefaultProperties() {
        // Returns null when the switch is off, so callers must handle null as well as an empty
        // object.
        if (!ReunionSDK.isFunctionEnabled("getDefaultProperties")) {
            return null;
        }

        return OrionAPI.getDefaultProperties();
    }

    /**
     * 获取公共属性
     */
    public static JSONObject getSuperProperties() {
        // Returns null when disabled, as getDefaultProperties does.
        if (!ReunionSDK.isFunctionEnabled("getSuperProperties")) {
            return null;
        }
        return OrionAPI.getGameProperties();
    }

    /**
     * 预加载激励广告。
     *
     * @param activity            请传入包含激励广告Activity的引用
     * @param adId                广告编号
     * @param loadRewardAdListener 客户端广告接口回调必要参数
     */
    public static void loadRewardAd(Activity activity, String adId, final GaiaLoadRewardAdListener loadRewardAdListener) {
        // Without either ad adapter, or without an activity or listener, the call only logs an
        // error. The caller gets no callback at all.
        if (null == AdapterHelper.getAdAdapter() && null == AdapterHelper.getGroMoreAdapter()) {
            ReunionLog.error("loadRewardAd fail, current app's config is not support function of rewardAd, please check app's config !");
            return;
        } else if (null == activity) {
            ReunionLog.error("loadRewardAd fail, activity can not be null !");
            return;
        } else if (null == loadRewardAdListener) {
            ReunionLog.error("loadRewardAd fail, loadRewardAdListener can not be null !");
            return;
        }

        // A blank adId is replaced by the default func id. That id then goes through the same
        // mapping as any other.
        if (CommonUtil.isBlank(adId)) {
            adId = DefaultFuncConfig.getDefaultFuncId();
            ReunionLog.warn(String.format("rewardFuncId is null, would use default funcId : %s !", adId));
        }

        // adId is first read as a func id. When the app config maps it to an ad id, that mapped
        // value is used. Otherwise the given string is used as the ad unit id. For example, func
        // id f mapped to "u" loads "u", and an unmapped "u2" loads "u2" as it is.
        if (CommonUtil.isBlank(AppInfoHelper.getAdIdByFuncId(adId))) {
            ReunionLog.debug(String.format("rewardFuncId(%s) is not exists, this rewardFuncId would be used as rewardAdId !", adId));
        } else {
            String oldAdId = adId;
            adId = AppInfoHelper.getAdIdByFuncId(adId);
            ReunionLog.debug(String.format("rewardFuncId(%s) is exists, this rewardAdId is : %s !", oldAdId, adId));
        }

        // The load request is reported before the adapter is called, so it is recorded even when
        // loading later fails.
        OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_LOAD.getAdEvent(), System.currentTimeMillis(), buildRewardAdParams(adId));

        // Copied into a final local so the anonymous listener can rebuild default params with the
        // resolved unit id.
        final String adUnitId = adId;
        // For each outcome the wrapper reports to OrionAPI, then calls the caller's listener, then
        // CallbackDispatcher, in that order. Callers see the same params object that was reported.
        GaiaLoadRewardAdListener gaiaLoadRewardAdListener = new GaiaLoadRewardAdListener() {
            @Override
            public void onLoadSuccess(JSONObject params) {
                ReunionLog.i("loadRewardAd success !");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_LOAD_SUCCESS.getAdEvent(), System.currentTimeMillis(), params);
                loadRewardAdListener.onLoadSuccess(params);
                // Sends the same params as text, so CallbackDispatcher receives what the caller's
                // listener got.
                CallbackDispatcher.onComplete(CallbackCode.LOAD_REWARD_AD_SUCCESS.getCode(), params.toString());
            }

            @Override
            public void onLoadCached(JSONObject params) {
                ReunionLog.i("loadRewardAd cached !");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_LOAD_CACHE.getAdEvent(), System.currentTimeMillis(), params);
                loadRewardAdListener.onLoadCached(params);
                CallbackDispatcher.onComplete(CallbackCode.LOAD_REWARD_AD_CACHED.getCode(), params.toString());
            }

            @Override
            public void onLoadFail(int errorCode, String errorMsg, JSONObject params) {
                ReunionLog.error(String.format("loadRewardAd fail, errodCode : %d, errorMsg : %s .", errorCode, errorMsg));
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }

                // The failure keys go into the adapter's params object itself, before the report
                // and the caller's listener, so both carry them. FailReasonType is always 0 here.
                try {
                    params.put(EventType.resolveKey("FailReasonType"), 0);
                    params.put(EventType.resolveKey("FailReason"), String.format("errorCode : %d, errorMsg : %s", errorCode, errorMsg));
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }

                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_LOAD_FAIL.getAdEvent(), System.currentTimeMillis(), params);
                loadRewardAdListener.onLoadFail(errorCode, errorMsg, params);

                // The dispatcher gets a new wrapper object rather than params, with the code and
                // message at top level and params nested under extraInfo.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("errorMsg", errorMsg);
                    jsonObject.put("extraInfo", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CallbackDispatcher.onComplete(CallbackCode.LOAD_REWARD_AD_FAIL.getCode(), jsonObject.toString());
            }
        };

        // When both adapters exist, the GroMore adapter wins. This matches the adChannel choice in
        // buildRewardAdParams.
        if (null != AdapterHelper.getGroMoreAdapter()) {
            AdapterHelper.getGroMoreAdapter().loadRewardAd(activity, adId, gaiaLoadRewardAdListener);
        } else if (null != AdapterHelper.getAdAdapter()) {
            AdapterHelper.getAdAdapter().loadRewardAd(activity, adId, gaiaLoadRewardAdListener);
        } else {
            ReunionLog.error("loadRewardAd fail, AdAdapter or GroMoreAdapter is not exists !");
        }
    }

    @ReunionReportEvent(funName = "reportAdEvent")
    public static void reportAdEvent(AdConstant.AdEvent adEvent,
                                     int adChannel, String adType, String adUnitId, String ecpmInfo,
                                     long eventCreateTime,
                                     JSONObject params) {


        // A null adEvent is checked before the switch because the switch name is built from the
        // event, "reportAdEvent-" plus its event name. A disabled event returns without logging,
        // unlike the other checks, which log errorInfo at the end.
        String errorInfo;
        if (null == adEvent) {
            errorInfo = "reportAdEvent fail, adEvent can not be null!";
        } else if (!ReunionSDK.isFunctionEnabled(String.format("reportAdEvent-%s", adEvent.getAdEvent()))) {
            return;
        } else if (CommonUtil.isBlank(adType)) {
            errorInfo = String.format("reportAdEvent-%s fail, adType can not be null!", adEvent.getAdEvent());
        } else if (CommonUtil.isBlank(adUnitId)) {
            errorInfo = String.format("reportAdEvent-%s fail, adUnitId can not be null!", adEvent.getAdEvent());
        } else if ((AdConstant.AdEvent.AD_LOAD_CACHE == adEvent
                || AdConstant.AdEvent.AD_LOAD_SUCCESS == adEvent
                || AdConstant.AdEvent.AD_SHOW == adEvent)
                && CommonUtil.isBlank(ecpmInfo)) {
            errorInfo = String.format("reportAdEvent-%s fail, ecpmInfo can not be null!", adEvent.getAdEvent());
        } else {
            String finalAdType = adType;
            // Reward-complete events are always reported with adType "AWARD", whatever the caller
            // passed.
            if (AdConstant.AdEvent.AD_REWARD_COMPLETE == adEvent) {
                finalAdType = "AWARD";
            }

            // When params is given, the keys are written into the caller's own object.
            JSONObject jsonObject = null == params ? new JSONObject() : params;
            try {
                jsonObject.put("adChannel", adChannel);
                jsonObject.put("adType", finalAdType);
                jsonObject.put("adUnitId", adUnitId);
                if (AdConstant.AdEvent.AD_LOAD_CACHE == adEvent
                        || AdConstant.AdEvent.AD_LOAD_SUCCESS == adEvent
                        || AdConstant.AdEvent.AD_SHOW == adEvent) {
                    jsonObject.put("ecpmInfo", ecpmInfo);
                }
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }

            OrionAPI.reportCustomEvent(adEvent.getAdEvent(), eventCreateTime, jsonObject);

            // Only show events also go to AdMediaReporter, with the same ecpmInfo, channel and
            // type.
            if (AdConstant.AdEvent.AD_SHOW == adEvent) {
                AdMediaReporter.reportAdEvent(adEvent, null, 0, 0, ecpmInfo, adChannel, finalAdType);
            }
            // The success branch returns here, so only a failed check reaches the error log below.
            return;
        }

        ReunionLog.error(errorInfo);
    }

    @ReunionReportEvent(funName = "reportEventCreateRole")
    public static void reportEventCreateRole(
            Activity activity,
            String roleId,
            String roleName,
            int level,
            String town,
            String partyName,
            String vipLevel,
            long roleEventTime,
            long roleCreateTime,
            int roleGender,
            JSONObject params) {

        // This switch and the reportGameRoleInfo switch must both be on for the event to be sent.
        if (!ReunionSDK.isFunctionEnabled("reportEventCreateRole")) {
            return;
        }
        reportGameRoleInfo(activity, createGameRoleListener("reportEventCreateRole"), RoleEvent.CREATE_ROLE, roleId, roleName, level, town, partyName, vipLevel, roleEventTime, roleCreateTime, roleGender, params);
    }

    @ReunionReportEvent(funName = "reportEventCustom")
    public static void reportEventCustom(final String eventName, final long eventCreateTime, final JSONObject params) {
        if (ReunionSDK.isSdkInited()) {
            OrionAPI.reportCustomEvent(eventName, eventCreateTime, params);

            // When addictionStatus equals 1, the event is also sent to MediaHelper, wrapped with
            // its name, time and original params under customMsg.
            if (ReunionSDK.addictionStatus == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("eventName", eventName);
                    jsonObject.put("eventTime", eventCreateTime);
                    jsonObject.put("customMsg", params);
                } catch (JSONException e) {
                    ReunionLog.error(e.getMessage());
                }
                MediaHelper.reportCustomAddiction(jsonObject);
            }
        } else {
            ReunionLog.debug(String.format("custom event of %s will be report when the SDK of gaia init success !", eventName));
            // Before initialisation the event is handed to OrionHelper's cache with its original
            // time. The log text states it is reported after init succeeds.
            OrionHelper.cacheCustomEvent(eventName, eventCreateTime, params);
        }
    }

    @ReunionReportEvent(funName = "reportEventCustomAdAddition")
    public static void reportEventCustomAdAddition(String adEventName, long adEventTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventCustomAdAddition")) {
            return;
        } else if (CommonUtil.isBlank(adEventName)) {
            ReunionLog.error("reportEventCustomAdAddition fail, eventName can not be null!");
            return;
        }

        // The event name is also stored inside the payload, in the caller's object when one is
        // given, and that payload goes to both OrionAPI and AdMediaReporter.
        JSONObject jsonObject = null == params ? new JSONObject() : params;
        try {
            jsonObject.put("eventName", adEventName);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        OrionAPI.reportCustomEvent(adEventName, adEventTime, jsonObject);
        AdMediaReporter.reportCustomAdAddiction(adEventName, jsonObject);
    }

    /**
     * Sends only to AdMediaReporter. Nothing goes to OrionAPI here. Null params becomes an empty
     * object.
     */
    public static void reportEventCustomTransAddition(AdConstant.TransEvent transEvent, long transTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventCustomTransAddition")) {
            return;
        } else if (null == transEvent) {
            ReunionLog.error("reportEventCustomTransAddition fail, transEvent can not be null!");
            return;
        }

        AdMediaReporter.reportCustomTransAddiction(transEvent, transTime, null == params ? new JSONObject() : params);
    }

    /**
     * actionType and actionDepth are added to the payload for OrionAPI and also passed as
     * arguments to AdMediaReporter. price, channel and type are sent there as 0 or null.
     */
    public static void reportEventGameAdAddition(String actionType, int actionDepth, long actionTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventGameAdAddition")) {
            return;
        } else if (CommonUtil.isBlank(actionType)) {
            ReunionLog.error("reportEventGameAdAddition fail, actionType can not be null!");
            return;
        }

        JSONObject jsonObject = null == params ? new JSONObject() : params;
        try {
            jsonObject.put("actionType", actionType);
            jsonObject.put("actionDepth", actionDepth);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
        OrionAPI.reportCustomEvent(AdConstant.AdEvent.GAME_AD_ADDITION.getAdEvent(), actionTime, jsonObject);
        AdMediaReporter.reportAdEvent(AdConstant.AdEvent.GAME_AD_ADDITION, actionType, actionDepth, 0, null, 0, null);
    }

    @ReunionReportEvent(funName = "reportEventInfullSuccess")
    public static void reportEventInfullSuccess(String cpOrderNo, final long createTime, String channelOrderNo, String productId, int count, int price, String currencyId,
                                                final JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventInfullSuccess")) {
            return;
        }

        // markReported runs only after cpOrderNo is known to be non-blank. A true result is taken
        // as the order already being reported, and the event is dropped with an error.
        String errorInfo;
        if (CommonUtil.isBlank(cpOrderNo)) {
            errorInfo = "reportEventInfullSuccess fail, cpOrderNo can not be null !";
        } else if (PayOrderCache.markReported(cpOrderNo)) {
            errorInfo = String.format("reportEventInfullSuccess fail, this order has report event of infullSuccess, cpOrderNo is : %s !", cpOrderNo);
        } else {
            try {
                JSONObject jsonObject = null == params ? new JSONObject() : params;
                // A currencyId is stored under channelPayType. A blank one adds no key.
                if (!CommonUtil.isBlank(currencyId)) {
                    jsonObject.put("channelPayType", currencyId);
                }
                // Only this overload passes channelOrderNo and productId to OrionAPI with fixed
                // values 0 and 1 for the two middle arguments. price is also sent to
                // AdMediaReporter as the amount.
                OrionAPI.reportInfullSuccessEvent(cpOrderNo, createTime, channelOrderNo, productId, 0, 1, count, price, jsonObject);
                AdMediaReporter.reportAdEvent(AdConstant.AdEvent.INFULL_SUCCESS, null, 0, price, null, 0, null);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            return;
        }

        ReunionLog.error(errorInfo);
    }

    /**
     * Unlike the overload above, this one requires productId, productName and a positive amount,
     * and it draws order details from PayOrderCache. Invalid input makes every branch log the
     * error and return without reporting.
     */
    @ReunionReportEvent(funName = "reportEventInfullSuccess")
    public static void reportEventInfullSuccess(final String cpOrderNo, final long createTime, final String productId, String productName, final int amount, String currencyId, final JSONObject params, final boolean bindAccount) {

        if (!ReunionSDK.isFunctionEnabled("reportEventInfullSuccess")) {
            return;
        }

        String errorInfo;
        if (CommonUtil.isBlank(cpOrderNo)) {
            errorInfo = "reportEventInfullSuccess fail, cpOrderNo can not be null !";
        } else if (CommonUtil.isBlank(productId)) {
            errorInfo = "reportEventInfullSuccess fail, productId can not be null !";
            ReunionLog.error(errorInfo);
            return;
        } else if (CommonUtil.isBlank(productName)) {
            errorInfo = "reportEventInfullSuccess fail, productName can not be null !";
            ReunionLog.error(errorInfo);
            return;
        } else if (0 >= amount) {
            errorInfo = "reportEventInfullSuccess fail, amount is error !";
        } else if (PayOrderCache.markReported(cpOrderNo)) {
            errorInfo = String.format("reportEventInfullSuccess fail, this order has report event of infullSuccess, cpOrderNo is : %s !", cpOrderNo);
        } else {
            try {
                JSONObject jsonObject = null == params ? new JSONObject() : params;
                if (!CommonUtil.isBlank(currencyId)) {
                    jsonObject.put("channelPayType", currencyId);
                }

                // The cached order is removed as it is read, so its details are used once. When
                // none is found, an empty OrderInfo supplies whatever defaults that class has for
                // the platform order number, type, currency and count.
                OrderInfo tempOrder = PayOrderCache.removeOrder(cpOrderNo);
                if (null == tempOrder) {
                    ReunionLog.error(String.format("successOrder not found, cpOrderNo : %s", cpOrderNo));
                    tempOrder = new OrderInfo();
                }

                jsonObject.put("platformOrderNo", tempOrder.getPlatformOrderNo());
                OrionAPI.reportInfullSuccessEvent(cpOrderNo, createTime, productId, productName, tempOrder.getInfullType(), tempOrder.getCurrencyType(), tempOrder.getCount(), amount, jsonObject);

                AdMediaReporter.reportAdEvent(AdConstant.AdEvent.INFULL_SUCCESS, null, 0, amount, null, 0, null);


            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            return;
        }

        ReunionLog.error(errorInfo);
    }

    @ReunionReportEvent(funName = "reportEventInfullSuccessV2")
    public static void reportEventInfullSuccessV2(String cpOrderNo, final long createTime, String channelOrderNo, String productId, int infullPrice, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventInfullSuccessV2")) {
            return;
        }

        // This version does not consult PayOrderCache, so it neither blocks nor marks repeated
        // reports of the same cpOrderNo.
        if (CommonUtil.isBlank(cpOrderNo)) {
            ReunionLog.error("reportEventInfullSuccessV2 fail, cpOrderNo can not be null !");
            return;
        }

        JSONObject jsonObject = null == params ? new JSONObject() : params;
        // The counts and types sent are fixed constants, and infullPrice is used as both the
        // OrionAPI price and the AdMediaReporter amount.
        OrionAPI.reportInfullSuccessV2Event(cpOrderNo, createTime, channelOrderNo, productId, 0, 1, 1, infullPrice, jsonObject);
        AdMediaReporter.reportAdEvent(AdConstant.AdEvent.INFULL_SUCCESS_V2, null, 0, infullPrice, null, 0, null);
    }

    @ReunionReportEvent(alias = "reportEventLoginNoOpenId", funName = "reportEventLogin")
    public static void reportEventLogin(int cpUserId, final long loginTime, long createTime, long loginOrCreateTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventLogin")) {
            return;
        }

        // This overload has no openId, so it checks no user state and sends fixed placeholder
        // account values, together with the caller's cpUserId and times.
        OrionAPI.reportGameLoginEvent(cpUserId, "-500", 0, loginTime, true, true, 18, createTime, loginOrCreateTime, params);
        AdMediaReporter.reportAdEvent(AdConstant.AdEvent.LOGIN, null, 0, 0, null, 0, null);
    }

    @ReunionReportEvent(alias = "reportEventLoginWithOpenId", funName = "reportEventLogin")
    public static void reportEventLogin(int cpUserId, final String openId, final long loginTime, long createTime, long loginOrCreateTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventLogin")) {
            return;
        }

        // The check needs a signed-in user whose openId equals the one passed. Only then is
        // cpUserId stored and the login sent.
        String errorInfo;
        if (null == UserAuthHelper.getCurrentUserAuthInfo()) {
            errorInfo = String.format("reportEventLogin fail, user has not login!");
        } else if (CommonUtil.isBlank(openId) || !openId.equals(UserAuthHelper.getUserOpenId())) {
            errorInfo = "reportEventLogin fail, param openId is null or not equals to current openId!";
        } else {
            // Login passes loginOrCreateTime as the login time of the cpUserId report. reportType
            // is 0.
            reportLoginCpUserId(cpUserId, 0, createTime, loginOrCreateTime);
            // The user is read again after reportLoginCpUserId so the report carries any cpUserId
            // that was just saved. If that call returned early, for example because cpUserId was
            // 0, the cpUserId stored earlier is sent.
            UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
            OrionAPI.reportGaiaLoginEvent(user.getCpUserId(), user.getOpenId(), user.getUserId(),
                    user.getUserName(), user.getLoginType(), loginTime,
                    1 == user.getIdentityFlag(), 1 == user.getAdultFlag(), user.getAge(),
                    createTime, loginOrCreateTime, params);
            AdMediaReporter.reportAdEvent(AdConstant.AdEvent.LOGIN, null, 0, 0, null, 0, null);
            return;
        }
        ReunionLog.error(errorInfo);
    }

    /**
     * Controlled by the reportAdEvent-MediaAppStart switch, not a switch of its own name. The
     * event then takes the reportEventCustom path, so it is cached when the SDK is not
     * initialised.
     */
    public static void reportEventMediaAppStart(long startTime, String nodeName, JSONObject extraInfo) {
        if (!ReunionSDK.isFunctionEnabled("reportAdEvent-MediaAppStart")) {
            return;
        }

        JSONObject params = extraInfo;
        // A params object is created only when there is a node name to add. With a blank nodeName
        // and null extraInfo, null is passed on as it is.
        if (CommonUtil.isNotBlank(nodeName)) {
            if (null == params) {
                params = new JSONObject();
            }
            try {
                params.put("callbackNodeName", nodeName);
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
        }
        reportEventCustom(AdConstant.AdEvent.MEDIA_CALLBACK_APP_START.getAdEvent(), startTime, params);
    }

    @ReunionReportEvent(funName = "reportEventRegister")
    public static void reportEventRegister(int cpUserId, final long registerTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventRegister")) {
            return;
        }

        // Like the login overload without openId, this sends fixed placeholder account values and
        // checks no user state.
        OrionAPI.reportGameRegisterEvent(cpUserId, "-500", 0, registerTime, params);
        AdMediaReporter.reportAdEvent(AdConstant.AdEvent.REGISTER, null, 0, 0, null, 0, null);
    }

    @ReunionReportEvent(funName = "reportEventRegister")
    public static void reportEventRegister(int cpUserId, final String openId, final long registerTime, JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventRegister")) {
            return;
        }

        String errorInfo;
        // The openId check comes before the signed-in check. cpUserId is saved with reportType 1,
        // and registerTime serves as both create and login time.
        if (CommonUtil.isBlank(openId) || !openId.equals(UserAuthHelper.getUserOpenId())) {
            errorInfo = "reportEventRegister fail, param openId is null or not equals to current openId!";
        } else {
            reportLoginCpUserId(cpUserId, 1, registerTime, registerTime);
            // The user is read after reportLoginCpUserId so the updated cpUserId is reported. A
            // missing user is only caught here, after the openId comparison.
            UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
            if (null == user) {
                errorInfo = String.format("reportEventRegister fail, user has not login!");
            } else {
                OrionAPI.reportGaiaRegisterEvent(user.getCpUserId(), user.getOpenId(), user.getUserId(),
                        user.getUserName(), user.getRegType(), registerTime, params);
                AdMediaReporter.reportAdEvent(AdConstant.AdEvent.REGISTER, null, 0, 0, null, 0, null);
                return;
            }
        }
        ReunionLog.error(errorInfo);
    }

    @ReunionReportEvent(funName = "reportEventRoleLogin")
    public static void reportEventRoleLogin(
            Activity activity,
            String roleId,
            String roleName,
            int level,
            String town,
            String partyName,
            String vipLevel,
            long roleEventTime,
            long roleCreateTime,
            int roleGender,
            JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventRoleLogin")) {
            return;
        }
        // The same checks and dispatch as role creation, with RoleEvent.LOGIN and its own switch.
        reportGameRoleInfo(activity, createGameRoleListener("reportEventRoleLogin"), RoleEvent.LOGIN, roleId, roleName, level, town, partyName, vipLevel, roleEventTime, roleCreateTime, roleGender, params);
    }

    @ReunionReportEvent(funName = "reportEventRoleLogout")
    public static void reportEventRoleLogout(
            Activity activity,
            String roleId,
            String roleName,
            int level,
            String town,
            String partyName,
            String vipLevel,
            long roleEventTime,
            long roleCreateTime,
            int roleGender,
            JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventRoleLogout")) {
            return;
        }
        // Dispatches RoleEvent.LOGOUT through the shared role path after checking this method's
        // switch.
        reportGameRoleInfo(activity, createGameRoleListener("reportEventRoleLogout"), RoleEvent.LOGOUT, roleId, roleName, level, town, partyName, vipLevel, roleEventTime, roleCreateTime, roleGender, params);
    }

    @ReunionReportEvent(funName = "reportEventRoleSet")
    public static void reportEventRoleSet(
            Activity activity,
            String roleId,
            String roleName,
            int level,
            String town,
            String partyName,
            String vipLevel,
            long roleEventTime,
            long roleCreateTime,
            int roleGender,
            JSONObject params) {

        if (!ReunionSDK.isFunctionEnabled("reportEventRoleSet")) {
            return;
        }
        // This role-set entry point reports RoleEvent.LEVEL_UP.
        reportGameRoleInfo(activity, createGameRoleListener("reportEventRoleSet"), RoleEvent.LEVEL_UP, roleId, roleName, level, town, partyName, vipLevel, roleEventTime, roleCreateTime, roleGender, params);
    }

    public static void reportEventUserSet(JSONObject params, final long userSetTime) {

        if (!ReunionSDK.isFunctionEnabled("reportEventUserSet")) {
            return;
        }
        // params goes to OrionAPI as given, with no check for null.
        OrionAPI.reportUserSetEvent(userSetTime, params);
    }

    /**
     * 设置公共属性
     */
    public static void setSuperProperties(JSONObject properties) {
        if (!ReunionSDK.isFunctionEnabled("setSuperProperties")) {
            return;
        }
        // The properties are passed as given. updateSuperProperties merges into them instead of
        // replacing them.
        OrionAPI.setGameProperties(properties);
    }

    /**
     * 显示激励广告。
     *
     * @param activity            请传入包含激励广告Activity的引用
     * @param adId                广告编号
     * @param showRewardAdListener 客户端广告接口回调必要参数
     */
    public static void showRewardAd(final Activity activity, String adId, final GaiaShowRewardAdListener showRewardAdListener) {
        // The checks, id resolution and adapter choice match loadRewardAd.
        if (null == AdapterHelper.getAdAdapter() && null == AdapterHelper.getGroMoreAdapter()) {
            ReunionLog.error("showRewardAd fail, current app's config is not support function of rewardAd, please check app's config !");
            return;
        } else if (null == activity) {
            ReunionLog.error("showRewardAd fail, activity can not be null !");
            return;
        } else if (null == showRewardAdListener) {
            ReunionLog.error("showRewardAd fail, showRewardAdListener can not be null !");
            return;
        }

        if (CommonUtil.isBlank(adId)) {
            adId = DefaultFuncConfig.getDefaultFuncId();
            ReunionLog.warn(String.format("rewardFuncId is null, would use default funcId : %s !", adId));
        }

        if (CommonUtil.isBlank(AppInfoHelper.getAdIdByFuncId(adId))) {
            ReunionLog.debug(String.format("rewardFuncId(%s) is not exists, this rewardFuncId would be used as rewardAdId !", adId));
        } else {
            String oldAdId = adId;
            adId = AppInfoHelper.getAdIdByFuncId(adId);
            ReunionLog.debug(String.format("rewardFuncId(%s) is exists, this rewardAdId is : %s !", oldAdId, adId));
        }

        // The show request is reported before the adapter is asked to show the ad.
        OrionAPI.reportCustomEvent(EventType.resolveEventName("AdShowReq"), System.currentTimeMillis(), buildRewardAdParams(adId));

        final String adUnitId = adId;
        GaiaShowRewardAdListener gaiaShowRewardAdListener = new GaiaShowRewardAdListener() {
            @Override
            public void onAdShow(JSONObject params) {
                ReunionLog.i("showRewardAd show.");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_SHOW.getAdEvent(), System.currentTimeMillis(), params);
                // optString gives an empty string when ecpmInfo is missing. adType and adChannel
                // fall back to "AWARD" and the adapter-based channel, matching
                // buildRewardAdParams.
                String oldEcpmInfo = params.optString("ecpmInfo");
                String adType = params.optString("adType", "AWARD");
                int adChannel = params.optInt("adChannel", null != AdapterHelper.getGroMoreAdapter() ? 40002 : 10001);
                AdMediaReporter.reportAdEvent(AdConstant.AdEvent.AD_SHOW, null, 0, 0, oldEcpmInfo, adChannel, adType);
                showRewardAdListener.onAdShow(params);
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_SHOW.getCode(), params.toString());
            }

            @Override
            public void onAdClick(JSONObject params) {
                ReunionLog.i("showRewardAd click.");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_CLICK.getAdEvent(), System.currentTimeMillis(), params);
                showRewardAdListener.onAdClick(params);
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_CLICK.getCode(), params.toString());
            }

            @Override
            public void onAdComplete(JSONObject params) {
                ReunionLog.i("showRewardAd complete.");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_REWARD_COMPLETE.getAdEvent(), System.currentTimeMillis(), params);
                showRewardAdListener.onAdComplete(params);
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_COMPLETE.getCode(), params.toString());
            }

            @Override
            public void onAdReward(GaiaAdReward reward, JSONObject params) {
                ReunionLog.i("showRewardAd reward.");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(EventType.resolveEventName("AdReward"), System.currentTimeMillis(), params);
                showRewardAdListener.onAdReward(reward, params);
                // adReward is added only after the caller's listener has run, so it appears in the
                // dispatcher payload but not in the params at the time the listener is called. A
                // null reward makes reward.toJson() throw, which the catch below swallows.
                try {
                    params.put("adReward", reward.toJson());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_REWARD.getCode(), params.toString());
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, JSONObject params) {
                ReunionLog.error(String.format("showRewardAd error, errorCode : %d, errorMsg : %s.", errorCode, errorMsg));

                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                // As in the load failure path, the failure keys go into params before the report
                // and the caller's listener.
                try {
                    params.put(EventType.resolveKey("FailReasonType"), 0);
                    params.put(EventType.resolveKey("FailReason"), String.format("errorCode : %d, errorMsg : %s", errorCode, errorMsg));
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }

                OrionAPI.reportCustomEvent(EventType.resolveEventName("AdError"), System.currentTimeMillis(), params);
                showRewardAdListener.onAdError(errorCode, errorMsg, params);
                // errorCode and errorMsg are added to params after the caller's listener, and only
                // for the dispatcher payload.
                try {
                    params.put("errorCode", errorCode);
                    params.put("errorMsg", errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_ERROR.getCode(), params.toString());
            }

            @Override
            public void onAdSkipped(JSONObject params) {
                ReunionLog.i("showRewardAd skipped.");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                // A skip is reported under the same close event as onAdClosed. isSkipped 1 is what
                // tells the two apart in the report.
                try {
                    params.put("isSkipped", 1);
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }

                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_CLOSE.getAdEvent(), System.currentTimeMillis(), params);
                showRewardAdListener.onAdSkipped(params);
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_SKIPPED.getCode(), params.toString());
            }

            @Override
            public void onAdClosed(JSONObject params) {
                ReunionLog.i("showRewardAd closed.");
                if (null == params) {
                    params = buildRewardAdParams(adUnitId);
                }
                OrionAPI.reportCustomEvent(AdConstant.AdEvent.AD_CLOSE.getAdEvent(), System.currentTimeMillis(), params);
                showRewardAdListener.onAdClosed(params);
                CallbackDispatcher.onComplete(CallbackCode.REWARD_AD_CLOSE.getCode(), params.toString());
            }
        };
        if (null != AdapterHelper.getGroMoreAdapter()) {
            AdapterHelper.getGroMoreAdapter().showRewardAd(activity, adId, gaiaShowRewardAdListener);
        } else if (null != AdapterHelper.getAdAdapter()) {
            AdapterHelper.getAdAdapter().showRewardAd(activity, adId, gaiaShowRewardAdListener);
        } else {
            ReunionLog.error("showRewardAd fail, AdAdapter or GroMoreAdapter is not exists !");
        }
    }

    public static void unsetSuperProperties(String propertyKey) {
        if (!ReunionSDK.isFunctionEnabled("unsetSuperProperties")) {
            return;
        }
        // The key is passed as given, with no blank check.
        OrionAPI.unsetGameProperties(propertyKey);
    }

    public static void updateSuperProperties(JSONObject updateProperties) {
        // This method is switched by the setSuperProperties flag, so that one switch controls both
        // methods.
        if (!ReunionSDK.isFunctionEnabled("setSuperProperties")) {
            return;
        }

        if (null == updateProperties) {
            ReunionLog.error("updateSuperProperties fail! updateProperties can not be null.");
            return;
        }

        try {
            // Merges instead of replacing: each key in updateProperties overwrites the same key in
            // the current properties, and other keys stay. For example, {a:1,b:2} updated with
            // {b:3,c:4} gives {a:1,b:3,c:4}. When no properties exist yet, the update is stored as
            // it is.
            JSONObject properties = OrionAPI.getGameProperties();
            if (null == properties) {
                OrionAPI.setGameProperties(updateProperties);
                return;
            }

            Iterator<String> iterator = updateProperties.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                properties.put(next, updateProperties.opt(next));
            }
            OrionAPI.setGameProperties(properties);
        } catch (JSONException e) {
            ReunionLog.printStackTrace(e);
        }
    }
}
