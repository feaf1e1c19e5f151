/*
 * Static entry point holding the SDK's shared state: the app context, session start time, a
 * running log sequence number, a shared-preference store, and one instance each of ad, account,
 * publish and device event data. init must run first: it resets the session, the sequence counter
 * and the account data, and several setters throw AppRuntimeException until it has. The init
 * methods then fill the sections, and createEventData stamps each new event with the session, the
 * next sequence number and references to those sections. Super properties are kept as a JSON
 * string in LocalStore, with the shared-preference store as fallback.
 */
package com.lanrelor.orion.sdk.main;

import android.content.Context;

import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.orion.hx.app.AppInfo;
import com.lanrelor.orion.hx.event.EventAdData;
import com.lanrelor.orion.hx.event.EventCpData;
import com.lanrelor.orion.hx.event.EventDeviceData;
import com.lanrelor.orion.hx.event.EventPublishData;
import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.hx.network.NetworkHelper;
import com.lanrelor.orion.hx.session.SessionConfig;
import com.lanrelor.orion.hx.storage.LocalStore;
import com.lanrelor.orion.hx.storage.SharedPrefStore;
import com.lanrelor.orion.sdk.core.adapter.helper.ClickIdHelper;
import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.core.utils.BooleanHelper;
import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.data.global.AdSdkVersionChecker;
import com.lanrelor.orion.sdk.data.global.CpConfigData;
import com.lanrelor.orion.sdk.data.global.OrionAppData;
import com.lanrelor.orion.sdk.data.global.PublishConfigData;
import com.lanrelor.sdk.core.adapter.IMsaCertListener;
import com.lanrelor.sdk.core.anti.AntiDetectHelper;
import com.lanrelor.sdk.core.anti.EmulatorDetectHelper;
import com.lanrelor.sdk.core.device.ClientIdHelper;
import com.lanrelor.sdk.core.device.DeviceHelper;
import com.lanrelor.sdk.core.device.DeviceInfo;
import com.lanrelor.sdk.core.utils.AppHelper;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.google.protobuf.InvalidProtocolBufferException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class OrionSdk {
    private static final Object initLock = new Object();
    // Session id given to events; set to the wall-clock time when init runs.
    private static volatile long sessionStartTime;

    // Next log sequence number; init sets it to 1, and each created event raises it by one.
    private static volatile int logRn;
    private static Context appContext;    // 全局上下文
    private static String sharedPrefName;
    private static SharedPrefStore sharedPrefStore;

    private static DeviceInfo deviceInfo;                 // 设备类

    private static AppInfo appInfo;

    private static EventAdData adEventData;            //广告数据类

    private static EventCpData cpEventData;            //账号数据类

    private static EventPublishData publishEventData;           // 发行数据类

    private static EventDeviceData deviceEventData;        //  设备数据类

    private static int ifCheck;

    // Set true at the end of init and checked by the setters that need the account data init
    // prepares.
    public static volatile boolean initialized;

    /***
     * 创建事件
     * @param eventName 事件名
     * @param properties 扩展属性
     * @return EventData
     */
    public static synchronized EventData createEventData(String eventName, JSONObject properties, long... eventTime) throws AppRuntimeException {
        // Runs under the class lock, so two threads never get the same sequence number. An event
        // receives logRn before the increment: after init the first gets 1, the next 2. The ad,
        // account and publish sections are attached by reference and are null if their init has
        // not run. A blank name throws.
        if (StringHelper.isRealEmpty(eventName)) {
            throw new AppRuntimeException("[can't generate event attr using empty eventName.]");
        }

        EventData eventData = new EventData(eventName, properties, eventTime);
        eventData.setLogInfo(sessionStartTime, logRn);
        eventData.setEventAdData(adEventData);
        eventData.setEventCpData(cpEventData);
        eventData.setEventPublishData(publishEventData);

        eventData.setIfCheck(ifCheck);

        // Built lazily on the first event after init, which clears it; createDeviceEventData reads
        // deviceInfo, so initDeviceHelper must have run.
        if (deviceEventData == null) {
            deviceEventData = createDeviceEventData();
        }

        // refresh network type
        deviceEventData.setNetworkType(NetworkHelper.getNetworkType(appContext));

        // The network type above was refreshed on the single shared device object, so every event
        // still holding it reports the latest type when serialized.
        eventData.setEventDeviceData(deviceEventData);

        // Incremented only after the event is fully built, so an exception above leaves the
        // counter unchanged.
        logRn ++;

        return eventData;
    }

    // Rebuilds an event from generateEventMsg bytes and returns null for null input, bad protobuf
    // or invalid event JSON. The stored log id, session and sequence number are kept. The
    // constructor merges the current super properties again, so keys missing from the stored
    // custom data may be filled. logFlushTime is not read back and stays 0.
    public static EventData parseEventData(byte[] eventMsgBytes) {
        if (eventMsgBytes == null) {
            return null;
        }

        try {
            EventMsg.ProtoEventMsg eventMsgPb = EventMsg.ProtoEventMsg.parseFrom(eventMsgBytes);

            if (eventMsgPb == null) {
                return null;
            }

            String customEventStr = eventMsgPb.getEvent();
            JSONObject customEventData = null;
            // An empty event string means no custom data was serialized, so null is passed and
            // only super properties end up in the event.
            if (!StringHelper.isRealEmpty(customEventStr)) {
                customEventData = new JSONObject(customEventStr);
            }

            EventData eventData = new EventData(
                    eventMsgPb.getEventName(),
                    customEventData,
                    eventMsgPb.getOrionVer(),
                    eventMsgPb.getDebug(),
                    eventMsgPb.getEventTime()
            ).setLogInfo(
                    eventMsgPb.getLogId(),
                    eventMsgPb.getLogSessionId(),
                    eventMsgPb.getLogRn()
            );
            eventData.setFailTimes(eventMsgPb.getFailTimes());
            eventData.setIfCheck(eventMsgPb.getIfCheck());

            // Protobuf getters return the default message for an absent section, so each fromProto
            // receives a non-null message.
            eventData.setEventAdData(EventAdData.fromProto(eventMsgPb.getAd()));
            eventData.setEventCpData(EventCpData.fromProto(eventMsgPb.getCp()));
            eventData.setEventPublishData(EventPublishData.fromProto(eventMsgPb.getPublish()));
            eventData.setEventDeviceData(EventDeviceData.fromProto(eventMsgPb.getDevice()));

            return eventData;
        } catch (InvalidProtocolBufferException | JSONException e) {
            LogHelper.printStackTrace(e);
        }
        return null;
    }

    // getSharedPrefStore is null until initSharedPref runs, so that must come first.
    public static void clearSuperProperties() {
        LocalStore.remove("superProperties");
        getSharedPrefStore().remove("superProperties");
    }

    public static void setCpUserId(int cpUserId) throws AppRuntimeException {
        if (! initialized) {
            throw new AppRuntimeException("[please call method 'init' at the very beginning!!!]");
        }

        // Ids below 1 are replaced by OrionConfig.defaultCpUserId and stored through the unchecked
        // setter; positive ids go through SessionConfig.setCpUserId. The result is then written to
        // the account data created by init.
        if (cpUserId < 1) {
            cpUserId = OrionConfig.defaultCpUserId;
            SessionConfig.setCpUserIdUnchecked(cpUserId);
        } else {
            SessionConfig.setCpUserId(cpUserId);
        }

        cpEventData.setCpUserId(cpUserId);
    }

    /***
     * set publish info
     * @param reserved reserved value
     * @param clickId click id
     */
    public static void setPublishInfo(int reserved, String clickId) throws AppRuntimeException {
        if (! initialized) {
            throw new AppRuntimeException("[please call method 'init' at the very beginning!!!]");
        }

        // set reserved
        SessionConfig.setReserved(reserved);

        // set click id
        SessionConfig.checkNotEmpty(clickId);
        // publishEventData exists only after initPublishData, so that call has to come first.
        publishEventData.setPublishInfo(reserved, clickId);
    }

    /***
     * init publish data
     * @param publishCount publish count
     * @param thirdPartySdkVer 第三方SDK版本
     * @param thirdPartySdkVerCheck 第三方SDK版本
     * @param reunionSdkVer 聚合SDK版本
     * @param projectName 项目名
     */
    public static void initPublishData(int publishCount, String thirdPartySdkVer, String thirdPartySdkVerCheck, String reunionSdkVer, String projectName) throws AppRuntimeException {
        // error check
        PublishConfigData.setPublishCount(publishCount);
        PublishConfigData.setThirdPartySdkVer(thirdPartySdkVer);
        // An empty check version or reunion version throws here, after the count and third-party
        // version have already been stored.
        PublishConfigData.checkThirdPartySdkVer(thirdPartySdkVerCheck);
        PublishConfigData.setReunionSdkVer(reunionSdkVer);

        // Created once and re-initialised in place later, so events already holding it see the new
        // values.
        if (publishEventData == null) {
            publishEventData = new EventPublishData();
        }
        publishEventData.init(publishCount, thirdPartySdkVer, thirdPartySdkVerCheck, reunionSdkVer, projectName);
    }

    /***
     * 初始化数据
     */
    public static void init(Context context) {

        // Returns at once after a completed run, so a second call does not reset the session.
        if (initialized) {
            return;
        }

        synchronized (initLock) {
            // The first non-null context is kept; setContext is the way to replace it.
            if (null == appContext) {
                appContext = context;
            }
            // Cleared so the next createEventData rebuilds the device section.
            deviceEventData = null;

            cpEventData = new EventCpData();

            // cp user id
            SessionConfig.setCpUserIdUnchecked(-500);
            // After these two writes, the session's account user id is
            // OrionConfig.defaultCpUserId.
            SessionConfig.setCpUserIdUnchecked(OrionConfig.defaultCpUserId);

            // init session start time
            sessionStartTime = System.currentTimeMillis();
            logRn = 1;

            // Set last, inside the lock, once the state above is ready.
            initialized = true;
        }
    }

    public static void initAdConfigData(Context context, String adOptions, String adExtra) {
        if (! initialized) {
            throw new AppRuntimeException("[please call method 'init' at the very beginning!!!]");
        }

        // A blank adOptions becomes the text of an empty JSON object, {}.
        if (StringHelper.isRealEmpty(adOptions)) {
            adOptions = new JSONObject().toString();
            LogHelper.log(String.format("[initAdConfigData, adOptions is null, would user default value : %s .]", adOptions));
        }

        // Without an ad config only the ad section is set up, with media id 0 and placeholder
        // values; otherwise initAdConfig validates the version and reads the click id.
        if (AdConfig.getAdConfig() == null) {
            LogHelper.log("[initAdConfigData, AdConfig is not exists, only init adOptions .]");
            initAdEventData(adOptions);
            return;
        }
        initAdConfig(context, adOptions, adExtra);
    }

    private static void initAdEventData(String adOptions) {
        if (adEventData == null) {
            adEventData = new EventAdData();
        }

        adEventData.init(0, "-500", adOptions, "", "");
    }

    public static void initMsaCert(String msaCertKey, IMsaCertListener msaCertListener) {
        // The OAID lookup uses appContext, so a context must already be set by init or setContext.
        LocalStore.init();

        // load oa id
        OrionDeviceHelper.fetchOaid(
                appContext,
                msaCertKey,
                msaCertListener
        );
    }

    /***
     * setRoleInfo
     * @param roleId role id
     * @param roleName role name
     */
    public static void setRoleInfo(String roleId, String roleName) throws AppRuntimeException {
        if (! initialized) {
            throw new AppRuntimeException("[please call method 'init' at the very beginning!!!]");
        }

        // A non-empty roleId becomes both the session and the account user name, and a non-empty
        // roleName becomes the session token; empty values keep the earlier ones.
        if (!StringHelper.isRealEmpty(roleId)) {
            SessionConfig.setUserName(roleId);
            cpEventData.setUserName(roleId);
        }

        if (!StringHelper.isRealEmpty(roleName)) {
            SessionConfig.setSessionToken(roleName);
        }
    }

    public static void initOrionData(String appId, String appKey, int cpId) throws AppRuntimeException {
        if (! initialized) {
            throw new AppRuntimeException("[please call method 'init' at the very beginning!!!]");
        }

        // init orion data
        OrionAppData.initAppData(appId, appKey);
        // Reached only if the call above accepted appId and appKey, which must both be non-empty.
        // Without a context, the account data below gets whatever version and channel OrionAppData
        // already held, possibly null.
        if (appContext != null) {
            // The version and channel are read from the context. cpEventData.setAppVersionInfo
            // below receives these values.
            OrionAppData.setAppVersion(AppHelper.getAppVersion(appContext));
            OrionAppData.setAppChannel(AppHelper.getAppChannel(appContext));

            if (appContext.getCacheDir() != null) {
                // file path
                OrionAppData.setAppIdHint(appContext.getCacheDir().getPath());
            }
        }

        CpConfigData.setCpId(cpId);

        // account event data
        cpEventData.init(appId, appKey, cpId);
        cpEventData.setAppVersionInfo(OrionAppData.getAppVersion(), OrionAppData.getAppChannel());
        // User id and name come from SessionConfig, so values set earlier by setCpUserId or
        // setRoleInfo carry into the re-initialised account data.
        cpEventData.setCpUserId(SessionConfig.getCpUserId());
        cpEventData.setUserName(SessionConfig.getUserName());
    }

    public static void setSuperProperties(JSONObject superProperties) {
        // A JSONObject always prints at least {}, so an empty object passes and is stored. The
        // same string goes to both LocalStore and the shared-preference store.
        if (superProperties == null || StringHelper.isRealEmpty(superProperties.toString())) {
            LogHelper.error("game set superProperties param isNull");
        } else {
            String superPropertiesString = superProperties.toString();
            // orion sp
            LocalStore.putString("superProperties", superPropertiesString);

            // game sp
            getSharedPrefStore().put("superProperties", superPropertiesString);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    // Affects only events created afterwards; existing events keep their copied value.
    public static void setIfCheck(int ifCheck) {
        OrionSdk.ifCheck = ifCheck;
    }

    public static void setContext(Context context) {
        OrionSdk.appContext = context;
    }

    private static void initAdConfig(Context context, String adOptions, String adExtra) {
        // If the ad config's version is empty, AppRuntimeException is thrown before the ad section
        // is created or changed.
        int mediaId = AdConfig.getAdConfig().getMediaId();
        String adSdkVer = AdConfig.getAdConfig().getVersionName();

        AdSdkVersionChecker.applyAdSdkLevel(mediaId);
        AdSdkVersionChecker.checkAdSdkVer(adSdkVer);

        if (adEventData == null) {
            adEventData = new EventAdData();
        }

        // The click id is read from the context argument, not the stored appContext.
        String clickId = ClickIdHelper.getClickId(context);
        adEventData.init(mediaId, adSdkVer, adOptions, clickId, adExtra);
    }

    public static void removeSuperProperty(String remove) {
        // Writes the result back through setSuperProperties, so a value found only in the
        // shared-preference store is also copied into LocalStore.
        JSONObject superProperties = getSuperProperties();

        if (superProperties == null || StringHelper.isRealEmpty(superProperties.toString())) {
            return;
        }

        superProperties.remove(remove);

        setSuperProperties(superProperties);
    }

    public static JSONObject getLogInfo() {
        // Builds a snapshot of session-wide data: the session id, a debug flag that is 1 only when
        // the test-environment setting equals 1, and each existing section. Any exception yields
        // null.
        try {
            JSONObject logInfo = new JSONObject();
            logInfo.put("logSessionId", sessionStartTime);

            if (OrionConfig.isTestEnvironmentEnabled() == 1) {
                // test environment
                logInfo.put("debug", 1);
            } else {
                // product environment
                logInfo.put("debug", 0);
            }

            //CP
            if (cpEventData != null) {
                logInfo.put("cp", cpEventData.toJson());
            }

            //PUBLISH
            if (publishEventData != null) {
                logInfo.put("publish", publishEventData.toJson());
            }

            //AD
            if (adEventData != null) {
                logInfo.put("ad", adEventData.toJson());
            }

            //DEVICE
            if (deviceEventData != null) {
                logInfo.put("device", deviceEventData.toJson());
            }

            return logInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static EventCpData getCpEventData() {
        return cpEventData;
    }

    public static EventDeviceData getDeviceEventData() {
        return deviceEventData;
    }

    public static JSONObject getSuperProperties() {
        // LocalStore is tried first; the shared-preference store, which needs initSharedPref, is
        // read only when LocalStore holds nothing. Both being empty, or invalid JSON, gives a new
        // empty object, never null.
        String superPropertiesStr = LocalStore.getString("superProperties", "");
        if (StringHelper.isRealEmpty(superPropertiesStr)) {
            // game property
            superPropertiesStr = getSharedPrefStore().getString("superProperties", "");
        }

        if (StringHelper.isRealEmpty(superPropertiesStr)) {
            return new JSONObject();
        }

        JSONObject superPropertiesJson;
        try {
            superPropertiesJson = new JSONObject(superPropertiesStr);
        } catch (JSONException e) {
            LogHelper.printStackTrace(e);
            return new JSONObject();
        }

        return superPropertiesJson;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static int getMediaId() {
        // Returns -1 when no ad config is loaded.
        if (AdConfig.getAdConfig() == null) {
            LogHelper.error("[get media fail, config is null.]");
            return -1;
        }
        return AdConfig.getAdConfig().getMediaId();
    }

    public static SharedPrefStore getSharedPrefStore() {
        return sharedPrefStore;
    }

    public static void initSharedPref() {
        LocalStore.init();

        // init shared preference
        sharedPrefName = String.format("%s.%s", OrionAppData.getAppVersion(), "orion");
        // The file name is the app version followed by .orion; version 1.0 gives 1.0.orion, and an
        // unset version gives null.orion. OrionAppData's version should therefore be set first.
        sharedPrefStore = new SharedPrefStore(
                appContext,
                sharedPrefName,
                Context.MODE_PRIVATE
        );

        // Device and app info are restored only after the store exists.
        OrionDeviceHelper.restoreDeviceInfo();

        OrionDeviceHelper.restoreAppInfo();
    }

    public static void initDeviceHelper() {
        // Loaded once; createDeviceEventData reads from it.
        if (deviceInfo == null) {
            deviceInfo = OrionDeviceHelper.getDeviceInfo(appContext);
        }
    }

    /***
     *  创建设备事件数据
     * @return EventDeviceData
     */
    public static EventDeviceData createDeviceEventData() {
        // Builds the shared device section once and returns the same object until init clears it;
        // deviceInfo must already be set by initDeviceHelper.
        if (null == deviceEventData) {
            deviceEventData = new EventDeviceData().init(
                    deviceInfo.getDeviceId(),
                    deviceInfo.getOaid(),
                    deviceInfo.getImei(),
                    deviceInfo.getMacAddress(),
                    deviceInfo.getAndroidId(),
                    deviceInfo.getSerialNumber()
            );
            deviceEventData.setPlatform(1);
            deviceEventData.setBrand(DeviceHelper.getBrand());
            deviceEventData.setManufacturer(DeviceHelper.getManufacturer());
            deviceEventData.setOsVersion(DeviceHelper.getOsVersion());
            deviceEventData.setScreenResolution(DeviceHelper.getScreenResolution(appContext));

            // Each risk check becomes an int flag; the boolean checks go through
            // BooleanHelper.toInt.
            int enableEmulator = EmulatorDetectHelper.detectEmulator();
            int enableProxy = BooleanHelper.toInt(AntiDetectHelper.isProxyEnabled(appContext));
            int enableVpn = BooleanHelper.toInt(AntiDetectHelper.isVpnEnabled(appContext));
            int enableUsbDbg = BooleanHelper.toInt(AntiDetectHelper.isUsbDebugEnabled());

            deviceEventData.setRiskFlags(
                    enableEmulator,
                    enableProxy,
                    enableVpn,
                    enableUsbDbg
            );

            // clientId first
            deviceEventData.setFirstStart(ClientIdHelper.getFirstStart());
        }

        return deviceEventData;
    }

    public static void flushCache() {
        EventUploader.flush();
    }

    public static void saveAppInfo() {
        // Fills the in-memory app info from LocalStore if absent, then stores a fresh serialized
        // AppInfo (media id, app id, third-party version) in the shared-preference store. init and
        // initSharedPref must have run.
        if (appInfo == null) {
            appInfo = (AppInfo) LocalStore.getObject("app.info.local", null);
        }

        AppInfo newAppInfo = new AppInfo()
                .init(getMediaId(), cpEventData.getAppId(), PublishConfigData.getThirdPartySdkVer());

        getSharedPrefStore().put("app.info.shared.pref", newAppInfo.serialize());
    }
}
