/*
 * Static entry point a game calls to start the analytics SDK and to report lifecycle, account,
 * role, payment and custom events. initOrion has to succeed first: it runs the OrionSdk setup
 * steps in order, sets the volatile sInitialized flag and then reports an app start event. Methods
 * that check that flag only log an error while it is false, and return nothing, an empty
 * JSONObject or null. Each report method validates its arguments and records account or role state
 * on OrionSdk or SessionConfig where needed. It then builds a typed event object and passes it,
 * with a tag name, a timestamp and the caller's properties, to the inherited createAndReportEvent.
 * Argument errors arrive as AppRuntimeException and are logged, not thrown to the caller.
 */
package com.lanrelor.orion.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lanrelor.orion.hx.codec.DataType;
import com.lanrelor.orion.hx.codec.ResultType;
import com.lanrelor.orion.hx.crypto.CryptoHelper;
import com.lanrelor.orion.hx.event.AppStartEvent;
import com.lanrelor.orion.hx.event.BindEvent;
import com.lanrelor.orion.hx.event.CancelOrderEvent;
import com.lanrelor.orion.hx.event.CreateOrderEvent;
import com.lanrelor.orion.hx.event.CreateRoleEvent;
import com.lanrelor.orion.hx.event.CustomEvent;
import com.lanrelor.orion.hx.event.ExitEvent;
import com.lanrelor.orion.hx.event.IdentityEvent;
import com.lanrelor.orion.hx.event.LoginEvent;
import com.lanrelor.orion.hx.event.LogoutEvent;
import com.lanrelor.orion.hx.event.RegisterEvent;
import com.lanrelor.orion.hx.event.RoleLoginEvent;
import com.lanrelor.orion.hx.event.RoleLogoutEvent;
import com.lanrelor.orion.hx.event.RoleSetEvent;
import com.lanrelor.orion.hx.event.SuccessOrderEvent;
import com.lanrelor.orion.hx.event.UserSetEvent;
import com.lanrelor.orion.hx.exception.AppRuntimeException;
import com.lanrelor.orion.hx.session.SessionConfig;
import com.lanrelor.orion.sdk.core.adapter.helper.MediaHelper;
import com.lanrelor.orion.sdk.core.config.AdConfig;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.core.utils.BoolHelper;
import com.lanrelor.orion.sdk.data.events.EventData;
import com.lanrelor.orion.sdk.data.events.EventType;
import com.lanrelor.orion.sdk.data.global.PublishConfigData;
import com.lanrelor.sdk.core.adapter.IMsaCertListener;
import com.lanrelor.sdk.core.utils.LogHelper;
import com.lanrelor.sdk.core.utils.StringHelper;
import com.lanrelor.sdk.core.utils.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so there is one SDK state per process; the flag and media fields below
 * are shared by every caller.
 */
public class OrionAPI extends EventReporter {
    /**
     * Starts at 1, so until initMedia runs, the deferred-media branch (check 0 and gray 1) cannot
     * be taken.
     */
    public static int mediaCheck = 1;
    /**
     * Defaults to 0 until initMedia assigns it; only the value 1 together with mediaCheck 0
     * changes the media path.
     */
    public static int mediaGray;

    /**
     * Empty until initDeviceId is called. Nothing in this class reads it; it is a public field for
     * other code.
     */
    public static String deviceId = "";

    /**
     * Set to true only after every setup step in initOrion returns without an AppRuntimeException.
     * It is never reset, so it also blocks a second initOrion. It is volatile so that a report
     * made on another thread sees the value written by the initializing thread.
     */
    private static volatile boolean sInitialized = false;

    /**
     * A regType of 0 is accepted; only negative values fail. The time must pass
     * TimeHelper.isValidTime, so a zero regTime is rejected here, unlike in
     * validateGameLoginTimes.
     */
    private static void validateRegister(int regType, long regTime) {
        if (regType < 0)
            throw new AppRuntimeException(String.format("regType(%s) is invalid.", regType));
        if (!TimeHelper.isValidTime(regTime))
            throw new AppRuntimeException(String.format("regTime(%s) is invalid.", regTime));
    }

    /**
     * Same rule as validateRegister: loginType 0 passes and -1 throws, and loginTime must pass
     * isValidTime with no allowance for 0.
     */
    private static void validateLogin(int loginType, long loginTime) {
        if (loginType < 0)
            throw new AppRuntimeException(String.format("loginType(%s) is invalid.", loginType));
        if (!TimeHelper.isValidTime(loginTime))
            throw new AppRuntimeException(String.format("loginTime(%s) is invalid.", loginTime));
    }

    /**
     * A value of 0 for either time is accepted as well as any time that passes isValidTime.
     */
    private static void validateGameLoginTimes(long lastGameLoginTime, long gameRegTime) {
        if (!TimeHelper.isValidTime(lastGameLoginTime) && lastGameLoginTime != 0)
            throw new AppRuntimeException(String.format("lastGameLoginTime(%s) is invalid.", lastGameLoginTime));
        if (!TimeHelper.isValidTime(gameRegTime) && gameRegTime != 0)
            throw new AppRuntimeException(String.format("gameRegTime(%s) is invalid.", gameRegTime));
    }

    /**
     * cpUserId 0 is accepted and only negative ids throw. userName is checked with
     * StringHelper.isRealEmpty, so a name that helper treats as empty throws "userName isEmpty.".
     */
    private static void validateCpUser(int cpUserId, String userName) {
        if (cpUserId < 0)
            throw new AppRuntimeException(String.format("cpUserId(%s) is invalid.", cpUserId));
        if (StringHelper.isRealEmpty(userName))
            throw new AppRuntimeException("userName isEmpty.");
    }

    /**
     * Stricter than the CP id check: platformUserId must be at least 1, so 0 throws
     * "platformUserId(0) is invalid.". authUserId must also be non-empty by isRealEmpty.
     */
    private static void validatePlatformUser(int platformUserId, String authUserId) {
        if (platformUserId < 1)
            throw new AppRuntimeException(String.format("platformUserId(%s) is invalid.", platformUserId));
        if (StringHelper.isRealEmpty(authUserId))
            throw new AppRuntimeException("authUserId isEmpty.");
    }

    // 删除游戏设置的公共属性
    public static void clearGameProperties() {
        // Without initialization nothing is cleared and no exception reaches the caller; the
        // failure is only logged.
        if (!sInitialized) {
            LogHelper.error("clear gameProperties fail, orion sdk not initialized.");
            return;
        }

        OrionSdk.clearSuperProperties();
    }

    // 返回SDK采集的固定属性
    public static JSONObject getDefaultProperties() {
        // Returns a new empty JSONObject, not null, before initialization, so callers can read
        // keys without a null check.
        if (!sInitialized) {
            LogHelper.error("get sdk defaultProperties fail, orion sdk not initialized.");
            return new JSONObject();
        }

        return OrionSdk.getLogInfo();
    }

    // 获取游戏设置的公共属性
    public static JSONObject getGameProperties() {
        // Same fallback as getDefaultProperties: an empty object before init, otherwise whatever
        // OrionSdk.getSuperProperties returns.
        if (!sInitialized) {
            LogHelper.error("get gameProperties fail, orion sdk not initialized.");
            return new JSONObject();
        }

        return OrionSdk.getSuperProperties();
    }

    public static int getMediaId() {
        // Not guarded by sInitialized; the result comes straight from OrionSdk even before
        // initOrion.
        return OrionSdk.getMediaId();
    }

    // 判断是否集成了媒体sdk
    public static boolean hasMediaSDK() {
        // Also unguarded. It only asks MediaHelper whether a media SDK is present and does not
        // depend on initOrion.
        return MediaHelper.hasMediaSdk();
    }

    // 初始化deviceId
    public static void initDeviceId(String id) {
        // Stored as given, including null or empty; no validation is done here.
        deviceId = id;

        LogHelper.debug("initDeviceId id=" + id);
    }

    /**
     * Not guarded by sInitialized; it uses OrionSdk.getContext, which initOrion or
     * initMsaByCertInfo set. Both ints are stored in the static fields first, because the branch
     * below reads the fields, not the parameters.
     */
    public static void initMedia(int isGray, int isCheck) {
        mediaGray = isGray;
        mediaCheck = isCheck;
        OrionSdk.setIfCheck(isCheck);

        LogHelper.debug("initMedia gray=" + isGray + ",check=" + isCheck);

        // The context is handed to MediaHelper before the branch, so both the deferred path and
        // the immediate path have it.
        MediaHelper.setContext(OrionSdk.getContext());

        // Deferred mode needs both values: initMedia(1, 0) takes this branch and only queries
        // media events. initMedia(0, 0) and initMedia(1, 1) both fall through to
        // MediaHelper.initMedia.
        if (mediaCheck == 0 && mediaGray == 1) {
            LogHelper.debug("[the package is uncheck mode ,will delayed initialization]");

            MediaHelper.queryMediaEvent();
            return;
        }

        // Reached whenever the deferred condition fails, which covers every combination except
        // gray 1 with check 0.
        MediaHelper.initMedia(OrionSdk.getContext());
    }

    /**
     * Not guarded by sInitialized and may run before initOrion. It sets the OrionSdk context,
     * records publishId through PublishConfigData.setPublishCount, and then starts the certificate
     * setup with the caller's listener.
     */
    public static void initMsaByCertInfo(Context context, int publishId, String certId, IMsaCertListener callback) {
        OrionSdk.setContext(context);
        PublishConfigData.setPublishCount(publishId);
        OrionSdk.initMsaCert(certId, callback);
    }

    /**
     * 初始化sdk， 配置APP相关信息
     *
     * @param context 上下文
     * @param appId   app id
     * @param appKey  app key
     * @param cpId    cp id
     */
    public static void initOrion(Context context, String appId, String appKey, int cpId) {
        // Short form: controlActivateCallback 0 and empty strings for the ad config id and key.
        initOrion(context, appId, appKey, cpId, 0, "", "");
    }

    /**
     * 初始化sdk， 配置APP相关信息
     *
     * @param context    上下文
     * @param appId      app id
     * @param appKey     app key
     * @param cpId       cp id
     * @param controlActivateCallback 随启动事件上报
     * @param adConfigId 广告配置id
     * @param adConfigKey 广告配置key
     */
    public static void initOrion(Context context, String appId, String appKey, int cpId, int controlActivateCallback,
                                 String adConfigId, String adConfigKey) {
        // A second call after success is ignored with an error log. After a failed call the flag
        // is still false, so calling initOrion again reruns every step from the start.
        if (sInitialized) {
            LogHelper.error("orionSdk had init finished, don't init again!!!");
            return;
        }

        // The steps run in a fixed order starting with OrionSdk.init(context). An
        // AppRuntimeException from any step skips the remaining steps and leaves the SDK
        // uninitialized; other exception types are not caught here and reach the caller.
        try {
            OrionSdk.init(context);
            OrionSdk.initOrionData(appId, appKey, cpId);
            OrionSdk.initSharedPref();
            OrionSdk.initDeviceHelper();
            OrionSdk.initAdConfigData(context, adConfigId, adConfigKey);
            OrionSdk.flushCache();
            OrionSdk.saveAppInfo();

            // The flag is set before the start event on purpose. reportAppStartEvent checks
            // sInitialized and would only log and return if this line came after it.
            sInitialized = true;

            // The start event is reported inside the same try. Its own failures are caught inside
            // reportAppStartEvent, so the SDK stays initialized even if that report fails.
            reportAppStartEvent(controlActivateCallback);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("initOrion param error, %s", e.getMessage()));
        }
    }

    /**
     * 初始化发行渠道信息
     */
    public static void initPublishData(int publishId, String publishAppId, String publishAppKey, String publishCallbackKey,
                                       String publishChannel) {
        // Not guarded by sInitialized. Argument problems reported by OrionSdk.initPublishData as
        // AppRuntimeException are logged and swallowed.
        try {
            OrionSdk.initPublishData(publishId, publishAppId, publishAppKey, publishCallbackKey, publishChannel);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("initPublishData param error, %s", e.getMessage()));
        }
    }

    /**
     * Loads both config classes from the Application. It has no init guard, so it can run before
     * initOrion.
     */
    public static void onApplicationCreate(Application application) {
        OrionConfig.loadConfig(application);
        AdConfig.loadConfig(application);
    }

    public static void onPause(Activity act) {
        // A no-op before initialization, so lifecycle callbacks can be wired in before initOrion
        // without reaching MediaHelper.
        if (sInitialized) MediaHelper.onPause(act);
    }

    public static void onResume(Activity act) {
        if (sInitialized) MediaHelper.onResume(act);
    }

    /**
     * The exit time must pass isValidTime. The same value is stored on the ExitEvent and used as
     * the report timestamp.
     */
    public static void reportAppExitEvent(long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report app exit event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateTime(time);

            ExitEvent eventData = new ExitEvent();
            eventData.setExitTime(time);
            createAndReportEvent(EventType.APP_EXIT.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report appExit event param error, %s", e.getMessage()));
        }
    }

    /**
     * Public, so the host can also call it directly; each call reports another start event stamped
     * with the current time. The only property sent is controlActivateCallback, in a new
     * JSONObject.
     */
    public static void reportAppStartEvent(int controlActivateCallback) {
        if (!sInitialized) {
            LogHelper.error("report appStart event fail, orion sdk not init.");
            return;
        }

        try {
            // The same timestamp is given to the AppStartEvent constructor and to
            // createAndReportEvent so that the two agree.
            final long ts = System.currentTimeMillis();
            AppStartEvent event = new AppStartEvent(ts);

            JSONObject properties = new JSONObject();
            // JSONObject.put declares JSONException, which is why that exception has its own catch
            // next to AppRuntimeException.
            properties.put("controlActivateCallback", controlActivateCallback);

            createAndReportEvent(EventType.APP_START.getTagName(), ts, event, properties);
        } catch (JSONException e) {
            LogHelper.error(String.format("report appStart event param json error, %s", e.getMessage()));
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report appStart event param error, %s", e.getMessage()));
        }
    }

    /**
     * OrionSdk.setRoleInfo runs before the event is built, so the role stays recorded on OrionSdk
     * even if createAndReportEvent then throws.
     */
    public static void reportCreateRoleEvent(String roleId, String roleName, long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report createRole event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateTime(time);
            OrionSdk.setRoleInfo(roleId, roleName);
            CreateRoleEvent eventData = new CreateRoleEvent(roleId, roleName);
            createAndReportEvent(EventType.CREATE_ROLE.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report createRole event param error, %s", e.getMessage()));
        }
    }

    /**
     * Uses the current wall-clock time, which normally passes validateTime.
     */
    public static void reportCreateRoleEvent(String roleId, String roleName, JSONObject properties) {
        reportCreateRoleEvent(roleId, roleName, System.currentTimeMillis(), properties);
    }

    /**
     * The time is checked before the name. With a bad time and an empty name, the logged message
     * is the time error and the name check is never reached.
     */
    public static void reportCustomEvent(String eventName, long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report custom event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateEventTime(time, eventName);
            if (StringHelper.isRealEmpty(eventName))
                throw new AppRuntimeException("custom eventName isEmpty.");

            // The event name from the caller is used directly as the tag, unlike the built-in
            // events, which take their tags from EventType.
            CustomEvent eventData = new CustomEvent();
            createAndReportEvent(eventName, time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report custom event param error, %s, eventName : %s", e.getMessage(), eventName));
        }
    }

    /**
     * Same checks as reportCustomEvent, but it returns the EventData produced by
     * createAndReportEvent. It returns null when the SDK is uninitialized or a check fails, so
     * callers must handle null.
     */
    public static EventData reportCustomEventByResult(String eventName, long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report custom event fail, orion sdk not initialized.");
            return null;
        }

        try {
            validateEventTime(time, eventName);
            if (StringHelper.isRealEmpty(eventName))
                throw new AppRuntimeException("custom eventName isEmpty.");

            CustomEvent eventData = new CustomEvent();
            return createAndReportEvent(eventName, time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report custom event param error, %s, eventName : %s", e.getMessage(), eventName));
        }

        return null;
    }

    /**
     * All four validators run before any state is changed. A bad argument therefore leaves the CP
     * id, platform user, user name and login type unchanged. lastLoginTime and gameRegTime may be
     * 0, which validateGameLoginTimes accepts.
     */
    public static void reportGaiaLoginEvent(int cpUserId, String authUserId, int platformUserId, String userName, int loginType, long loginTime, boolean isIdentity, boolean isAdult, int age, long lastLoginTime, long gameRegTime, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report gaia login event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateCpUser(cpUserId, userName);
            validateLogin(loginType, loginTime);
            validateGameLoginTimes(lastLoginTime, gameRegTime);
            validatePlatformUser(platformUserId, authUserId);

            // These setters each catch and log their own AppRuntimeException. A rejection inside
            // one does not stop the login event from being built and reported.
            setCpUserId(cpUserId);
            setPublishPlatformUserInfo(authUserId, platformUserId);
            setUserName(userName);
            // The login type saved here is what reportLogoutEvent later reads back from
            // SessionConfig.
            SessionConfig.setLoginType(loginType);

            // Only this overload replaces null properties with an empty object. The other login
            // and register methods pass the caller's properties, null included, straight to
            // createAndReportEvent.
            if (null == properties) {
                properties = new JSONObject();
            }

            // The isIdentity and isAdult booleans are converted by BoolHelper.toFlag before being
            // stored on the event. The login time doubles as the report timestamp.
            LoginEvent eventData = new LoginEvent();
            eventData.setLoginTime(loginTime)
                    .setLastGameLoginTime(lastLoginTime)
                    .setGameRegTime(gameRegTime)
                    .setLoginType(loginType)
                    .setAge(age)
                    .setIdentity(BoolHelper.toFlag(isIdentity))
                    .setAdult(BoolHelper.toFlag(isAdult))
                    .setUserName(userName);
            createAndReportEvent(EventType.LOGIN.getTagName(), loginTime, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report gaiaLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * Older form without lastLoginTime and gameRegTime. Those are neither validated nor set on the
     * LoginEvent, and properties are passed through without the null replacement.
     */
    @Deprecated
    public static void reportGaiaLoginEvent(int cpUserId, String authUserId, int platformUserId, String userName, int loginType, long loginTime, boolean isIdentity, boolean isAdult, int age, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report gaia login event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateCpUser(cpUserId, userName);
            validateLogin(loginType, loginTime);
            validatePlatformUser(platformUserId, authUserId);

            setCpUserId(cpUserId);
            setPublishPlatformUserInfo(authUserId, platformUserId);
            setUserName(userName);
            SessionConfig.setLoginType(loginType);

            LoginEvent eventData = new LoginEvent();
            eventData.setLoginTime(loginTime)
                    .setLoginType(loginType)
                    .setAge(age)
                    .setIdentity(BoolHelper.toFlag(isIdentity))
                    .setAdult(BoolHelper.toFlag(isAdult))
                    .setUserName(userName);
            createAndReportEvent(EventType.LOGIN.getTagName(), loginTime, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report gaiaLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * Validation order is CP user, then platform user, then register type and time. With regType
     * -1 and platformUserId 0, the logged message names platformUserId.
     */
    public static void reportGaiaRegisterEvent(int cpUserId, String authUserId, int platformUserId, String userName, int regType, long regTime, JSONObject properties ) {
        if (!sInitialized) {
            LogHelper.error("report gaia register event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateCpUser(cpUserId, userName);
            validatePlatformUser(platformUserId, authUserId);
            validateRegister(regType, regTime);

            setCpUserId(cpUserId);
            setUserName(userName);
            setPublishPlatformUserInfo(authUserId, platformUserId);
            // regTime is both the event field and the report timestamp, so it must pass
            // isValidTime; 0 is rejected here.
            RegisterEvent eventData = new RegisterEvent(regTime, regType, userName);
            createAndReportEvent(EventType.REGISTER.getTagName(), regTime, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report gaiaRegister event param error, %s", e.getMessage()));
        }
    }

    /**
     * Same flow as reportGaiaLoginEvent without platform-user validation or
     * setPublishPlatformUserInfo. Null properties are not replaced here.
     */
    public static void reportGameLoginEvent(int cpUserId, String userName, int loginType, long loginTime, boolean isIdentity, boolean isAdult, int age, long lastLoginTime, long gameRegTime, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report game login event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateCpUser(cpUserId, userName);
            validateLogin(loginType, loginTime);
            validateGameLoginTimes(lastLoginTime, gameRegTime);

            setCpUserId(cpUserId);
            setUserName(userName);
            SessionConfig.setLoginType(loginType);

            LoginEvent eventData = new LoginEvent();
            eventData.setLoginTime(loginTime)
                    .setLastGameLoginTime(lastLoginTime)
                    .setGameRegTime(gameRegTime)
                    .setLoginType(loginType)
                    .setAge(age)
                    .setIdentity(BoolHelper.toFlag(isIdentity))
                    .setAdult(BoolHelper.toFlag(isAdult))
                    .setUserName(userName);
            createAndReportEvent(EventType.LOGIN.getTagName(), loginTime, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report gameLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * Older game login form: it validates only the CP user and login, and it leaves the last-login
     * and game-register fields off the event.
     */
    @Deprecated
    public static void reportGameLoginEvent(int cpUserId, String userName, int loginType, long loginTime, boolean isIdentity, boolean isAdult, int age, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report game login event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateCpUser(cpUserId, userName);
            validateLogin(loginType, loginTime);

            setCpUserId(cpUserId);
            setUserName(userName);
            SessionConfig.setLoginType(loginType);

            LoginEvent eventData = new LoginEvent();
            eventData.setLoginTime(loginTime)
                    .setLoginType(loginType)
                    .setAge(age)
                    .setIdentity(BoolHelper.toFlag(isIdentity))
                    .setAdult(BoolHelper.toFlag(isAdult))
                    .setUserName(userName);
            createAndReportEvent(EventType.LOGIN.getTagName(), loginTime, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report gameLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * Validates only the CP user and the register arguments; no platform user is involved.
     */
    public static void reportGameRegisterEvent(int cpUserId, String userName, int regType, long regTime, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report game register event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateCpUser(cpUserId, userName);
            validateRegister(regType, regTime);

            // This calls OrionSdk.setCpUserId directly instead of this class's setCpUserId. An
            // AppRuntimeException from it therefore aborts the register event instead of only
            // being logged.
            OrionSdk.setCpUserId(cpUserId);
            setUserName(userName);
            RegisterEvent eventData = new RegisterEvent(regTime, regType, userName);
            createAndReportEvent(EventType.REGISTER.getTagName(), regTime, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report gameRegister event param error, %s", e.getMessage()));
        }
    }

    /**
     * The time check is the static IdentityEvent.checkIdentityTime, not validateTime, so the
     * accepted range is whatever that class enforces.
     */
    public static void reportIdentityEvent(String idCard, long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report identity event fail, orion sdk not initialized.");
            return;
        }

        try {
            IdentityEvent.checkIdentityTime(time);
            IdentityEvent eventData = new IdentityEvent();
            // The id card must be set before encryptIdCard, which works on the value stored on the
            // event.
            eventData.setIdentityTime(time)
                    .setIdCard(idCard)
                    .encryptIdCard();
            createAndReportEvent(EventType.IDENTITY_AUTH.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report identity event param error, %s", e.getMessage()));
        }
    }

    /**
     * No time validation is done here, unlike the role events. The arguments map to differently
     * named setters: productNum to setInfullType, amount to setCount and calcCurrencyAmount to
     * setAmount.
     */
    public static void reportInfullCancelEvent(String cpOrderNo, long time, String productId, String productName, int productNum, int currencyType, int amount, int calcCurrencyAmount, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report infull cancel event fail, orion sdk not initialized.");
            return;
        }

        try {
            CancelOrderEvent eventData = new CancelOrderEvent();
            eventData.setCpOrderNo(cpOrderNo)
                    .setCancelTime(time)
                    .setProductId(productId)
                    .setProductName(productName)
                    .setInfullType(productNum)
                    .setCurrencyType(currencyType)
                    .setCount(amount)
                    .setAmount(calcCurrencyAmount);
            createAndReportEvent(EventType.INFULL_CANCEL.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report infullCancel event param error, %s", e.getMessage()));
        }
    }

    /**
     * Same field mapping as the cancel event, but the time goes to setCreateTime and the tag is
     * INFULL_REQUEST.
     */
    public static void reportInfullRequestEvent(String cpOrderNo, long time, String productId, String productName, int productNum, int currencyType, int amount, int calcCurrencyAmount, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report infull request event fail, orion sdk not initialized.");
            return;
        }

        try {
            CreateOrderEvent eventData = new CreateOrderEvent();
            eventData.setCpOrderNo(cpOrderNo)
                    .setCreateTime(time)
                    .setProductId(productId)
                    .setProductName(productName)
                    .setInfullType(productNum)
                    .setCurrencyType(currencyType)
                    .setCount(amount)
                    .setAmount(calcCurrencyAmount);
            createAndReportEvent(EventType.INFULL_REQUEST.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report infullRequest event param error, %s", e.getMessage()));
        }
    }

    /**
     * Builds the same SuccessOrderEvent as reportInfullSuccessV2Event. The two differ only in the
     * EventType tag passed to createAndReportEvent.
     */
    public static void reportInfullSuccessEvent(String cpOrderNo, long time, String productId, String productName, int productNum, int currencyType, int amount, int calcCurrencyAmount, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report infull success event fail, orion sdk not initialized.");
            return;
        }

        try {
            SuccessOrderEvent eventData = new SuccessOrderEvent();
            eventData.setCpOrderNo(cpOrderNo)
                    .setSuccessTime(time)
                    .setProductId(productId)
                    .setProductName(productName)
                    .setInfullType(productNum)
                    .setCurrencyType(currencyType)
                    .setCount(amount)
                    .setAmount(calcCurrencyAmount);
            createAndReportEvent(EventType.INFULL_SUCCESS.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report infullSuccess event param error, %s", e.getMessage()));
        }
    }

    /**
     * Identical to reportInfullSuccessEvent except for the tag, INFULL_SUCCESS_V2, and the log
     * text.
     */
    public static void reportInfullSuccessV2Event(String cpOrderNo, long time, String productId, String productName, int productNum, int currencyType, int amount, int calcCurrencyAmount, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report infull success v2 event fail, orion sdk not initialized.");
            return;
        }

        try {
            SuccessOrderEvent eventData = new SuccessOrderEvent();
            eventData.setCpOrderNo(cpOrderNo)
                    .setSuccessTime(time)
                    .setProductId(productId)
                    .setProductName(productName)
                    .setInfullType(productNum)
                    .setCurrencyType(currencyType)
                    .setCount(amount)
                    .setAmount(calcCurrencyAmount);
            createAndReportEvent(EventType.INFULL_SUCCESS_V2.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report infullSuccessV2 event param error, %s", e.getMessage()));
        }
    }

    /**
     * The time is not validated here, so any long value goes on to createAndReportEvent.
     */
    public static void reportLogoutEvent(long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report logout event fail, orion sdk not initialized.");
            return;
        }

        try {
            LogoutEvent eventData = new LogoutEvent();
            // The login type is read from SessionConfig, as stored by the most recent login
            // report. If no login was reported, it is whatever SessionConfig holds by default.
            eventData.setLoginType(SessionConfig.getLoginType())
                    .setLogoutTime(time);
            createAndReportEvent(EventType.LOGOUT.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report logout event param error, %s", e.getMessage()));
        }
    }

    /**
     * Both checks run on the plain number before encryption, so a rejected number is never
     * encrypted or reported.
     */
    public static void reportMobileBindEvent(String mobile, long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report mobile bind event fail, orion sdk not initialized.");
            return;
        }

        try {
            BindEvent.checkMobile(mobile);
            BindEvent.checkBindTime(time);
            // Encrypted with the key from OrionConfig.getEncryptKey, asking for a Base64 string
            // result. The cast relies on that result type, and only this encrypted text is stored
            // on the event.
            String phone = (String) CryptoHelper.encrypt(mobile,
                    DataType.String, OrionConfig.getEncryptKey(),
                    ResultType.Base64String);

            BindEvent eventData = new BindEvent();
            eventData.setMobile(phone)
                    .setBindTime(time);
            createAndReportEvent(EventType.BIND_PHONE.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report mobileBind event param error, %s", e.getMessage()));
        }
    }

    /**
     * Same shape as reportCreateRoleEvent: validate the time, record the role on OrionSdk, then
     * report with the ROLE_LOGIN tag.
     */
    public static void reportRoleLoginEvent(String roleId, String roleName, long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report roleLogin event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateTime(time);
            OrionSdk.setRoleInfo(roleId, roleName);
            RoleLoginEvent eventData = new RoleLoginEvent(roleId, roleName);
            createAndReportEvent(EventType.ROLE_LOGIN.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report roleLogin event param error, %s", e.getMessage()));
        }
    }

    /**
     * Convenience form stamped with the current time.
     */
    public static void reportRoleLoginEvent(String roleId, String roleName, JSONObject properties) {
        reportRoleLoginEvent(roleId, roleName, System.currentTimeMillis(), properties);
    }

    /**
     * The time must pass validateTime. The user name and session token are read from SessionConfig
     * at call time, not passed in.
     */
    public static void reportRoleLogoutEvent(long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report roleLogout event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateTime(time);
            RoleLogoutEvent eventData = new RoleLogoutEvent(SessionConfig.getUserName(), SessionConfig.getSessionToken());
            createAndReportEvent(EventType.ROLE_LOGOUT.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report roleLogout event param error, %s", e.getMessage()));
        }
    }

    public static void reportRoleLogoutEvent(JSONObject properties) {
        reportRoleLogoutEvent(System.currentTimeMillis(), properties);
    }

    /**
     * Properties are required here because they carry the role data. Null or an empty object is
     * turned into an AppRuntimeException and logged.
     */
    public static void reportRoleSetEvent(long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report roleSet event fail, orion sdk not initialized.");
            return;
        }

        try {
            validateTime(time);

            if (null == properties || properties.length() == 0)
                throw new AppRuntimeException("second param isNull");

            // If only one key is present, the missing one is sent as the string "-500". For
            // example, {"roleId":"7"} calls setRoleInfo("7", "-500").
            if (properties.has("roleId") || properties.has("roleName")) {
                OrionSdk.setRoleInfo(properties.optString("roleId", String.valueOf(-500)),
                        properties.optString("roleName", String.valueOf(-500)));
            }

            RoleSetEvent eventData = new RoleSetEvent();
            createAndReportEvent(EventType.ROLE_SET.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report roleSet event param error, %s", e.getMessage()));
        }
    }

    public static void reportRoleSetEvent(JSONObject properties) {
        reportRoleSetEvent(System.currentTimeMillis(), properties);
    }

    /**
     * Unlike reportRoleSetEvent, the time is not validated; only null or empty properties are
     * rejected.
     */
    public static void reportUserSetEvent(long time, JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("report userSet event fail, orion sdk not initialized.");
            return;
        }

        try {
            if (null == properties || properties.length() == 0)
                throw new AppRuntimeException("second param isNull.");

            UserSetEvent eventData = new UserSetEvent();
            createAndReportEvent(EventType.USER_SET.getTagName(), time, eventData, properties);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("report userSet event param error, %s", e.getMessage()));
        }
    }

    /**
     * Convenience form stamped with the current time.
     */
    public static void reportUserSetEvent(JSONObject properties) {
        reportUserSetEvent(System.currentTimeMillis(), properties);
    }

    /**
     * Errors from OrionSdk.setCpUserId are logged here instead of thrown. That is why the login
     * and Gaia register methods keep going after a rejected id, which the game register method
     * does not.
     */
    public static void setCpUserId(int cpUserId) {
        if (!sInitialized) {
            LogHelper.error("set cp userId fail, orion sdk not initialized.");
            return;
        }

        try {
            OrionSdk.setCpUserId(cpUserId);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("setCpUserId param error, %s", e.getMessage()));
        }
    }

    // 设置游戏的公共属性
    public static void setGameProperties(JSONObject properties) {
        if (!sInitialized) {
            LogHelper.error("set gameProperties fail, orion sdk not initialized.");
            return;
        }

        // Null or empty input is logged and ignored without any exception, and the existing
        // properties are left as they were.
        if (null == properties || properties.length() == 0) {
            LogHelper.error("set gameProperties fail, properties data isEmpty.");
            return;
        }

        OrionSdk.setSuperProperties(properties);
    }

    public static void setPublishPlatformUserInfo(String authUserId, int platformUserId) {
        if (!sInitialized) {
            LogHelper.error("set publish platform userInfo fail, orion sdk not initialized.");
            return;
        }

        try {
            // The arguments are passed to OrionSdk.setPublishInfo in the reverse order of this
            // method's own parameters: platformUserId first, then authUserId.
            OrionSdk.setPublishInfo(platformUserId, authUserId);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("set publish platform userInfo param error, %s", e.getMessage()));
        }
    }

    public static void setServerUrls(String mainUrl, String... backUpUrls) {
        // Not guarded by sInitialized, so the server URLs can be set before initOrion.
        OrionConfig.setServerUrls(mainUrl, backUpUrls);
    }

    /**
     * The name is only handed to SessionConfig.checkUserName, and a rejection is only logged;
     * nothing else is assigned in this method.
     */
    public static void setUserName(String userName) {
        if (!sInitialized) {
            LogHelper.error("set userName fail, orion sdk not initialized.");
            return;
        }

        try {
            SessionConfig.checkUserName(userName);
        } catch (AppRuntimeException e) {
            LogHelper.error(String.format("setUserName param error, %s", e.getMessage()));
        }
    }

    // 重置指定游戏的公共属性
    public static void unsetGameProperties(String key) {
        if (!sInitialized) {
            LogHelper.error("reset gameProperties fail, orion sdk not initialized.");
            return;
        }

        // An empty key is logged and ignored, so no property is removed.
        if (StringHelper.isRealEmpty(key)) {
            LogHelper.error("reset gameProperties fail, key isEmpty.");
            return;
        }

        OrionSdk.removeSuperProperty(key);
    }

    /**
     * Same test as validateTime, but the message also names the event, which helps when many
     * custom events share the same path.
     */
    private static void validateEventTime(long time, String eventName) {
        if (!TimeHelper.isValidTime(time))
            throw new AppRuntimeException(String.format("time : %d is invalid, eventName : %s", time, eventName));
    }

    /**
     * Used by the exit, role and create-role reports; isValidTime decides the accepted range.
     */
    private static void validateTime(long time) {
        if (!TimeHelper.isValidTime(time))
            throw new AppRuntimeException(String.format("time:%s is invalid.", time));
    }
}
