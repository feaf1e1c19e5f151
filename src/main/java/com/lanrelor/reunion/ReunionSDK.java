/*
 * Static state and calls of the SDK. init must run before the other calls: it sets the application
 * context and prefs, builds the channel adapter, starts Orion, then asks the publisher server for
 * the gray/check flags. Either answer ends in finishInit, which marks the SDK ready and calls the
 * init listener. login and register keep their activity and listener in static fields, so a switch
 * that the channel asks for can sign in again with them. A permission request spans three calls:
 * checkPermission records the listener, onPause notes the system dialog, and the next onResume
 * reads the grant state and answers. Apart from getAdapter, the static fields are read and written
 * without locks.
 */
package com.lanrelor.reunion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.bugly.BuglyManager;
import com.lanrelor.reunion.core.adapter.IChannelAdapter;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.helper.AppInfoHelper;
import com.lanrelor.reunion.core.helper.BaseInfoHelper;
import com.lanrelor.reunion.core.helper.OrionHelper;
import com.lanrelor.reunion.core.helper.PayHelper;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionSelectPayListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.core.listener.ReunionWebViewListener;
import com.lanrelor.reunion.core.listener.RequestListener;
import com.lanrelor.reunion.logic.func.PackageInfoMessage;
import com.lanrelor.reunion.net.Request;
import com.lanrelor.reunion.net.RequestSender;
import com.lanrelor.reunion.net.Response;
import com.lanrelor.reunion.response.GrayCheckResponse;
import com.lanrelor.reunion.utils.CommonUtil;
import com.lanrelor.reunion.utils.PublisherPrefs;
import com.lanrelor.reunion.utils.ReunionLog;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.view.PrivacyDialog;
import com.lanrelor.reunion.view.WebViewDialog;
import com.lanrelor.sdk.core.device.ClientIdHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Reunion SDK's façade: the only entry the game uses. Account, identity, binding, personal
 * centre and exit go to the channel adapter (loaded by the class name in the SDK's config), pay to
 * PayHelper, reports to GaiaReport and Orion.
 */
public class ReunionSDK {

    /**
     * ReunionPrefs key that holds 1 once the user has agreed in the privacy dialog; any other
     * value, including none, shows the dialog.
     */
    private static final String PRIVACY_KEY = "privacyAgreed";
    /**
     * One list is used both for checking and for requesting, so adding a permission here makes it
     * both required and asked for.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Only passed to requestPermissions; the outcome is read in onResume through hasPermissions,
     * not matched by this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x5244;

    /**
     * 1: custom events are also sent to the ad media as addiction (engagement) reports.
     */
    public static int addictionStatus;
    /**
     * The package's gray and check (review) flags from the publisher server, 1 = on.
     */
    public static int grayMode;
    /**
     * Both flags stay 0 until finishInit; after a failed query they are 0 and 1.
     */
    public static int checkMode;

    /**
     * Application context from onCreate or init; null until one of them has run, and getClientId
     * depends on it.
     */
    static Context context;
    /**
     * Made by getAdapter on first use. A failed load leaves it null, so the next call tries again.
     */
    private static IChannelAdapter adapter;
    /**
     * volatile, so isSdkInited on any thread sees the write made in finishInit.
     */
    private static volatile boolean sdkInited;
    /**
     * Called only from finishInit, so it must be set before init finishes or it never hears
     * onFinish.
     */
    private static ReunionCommonListener sdkInitListener;
    /**
     * When this is null, a channel switch quits at once without asking the game.
     */
    private static ReunionSwitchAccountListener switchAccountListener;
    /**
     * Saved by login and register and used again by switchAccount to sign in.
     */
    private static Activity loginActivity;
    private static ReunionLoginListener reunionLoginListener;
    /**
     * Non-null while a permission request is pending; onResume clears it before the answer is
     * given.
     */
    private static ReunionPermissionListener permissionListener;
    /**
     * Set by the first onPause after the request, so onResume answers only once the system dialog
     * has been shown and the game is back. Without it, a resume that came before the dialog would
     * report a refusal too early.
     */
    private static boolean permissionAsked;

    public static void onCreate(Activity activity) {
        // The application context, not the activity, is kept, so the static field does not keep
        // the activity alive.
        context = activity.getApplicationContext();
    }

    public static void setSdkInitListener(ReunionCommonListener listener) {
        sdkInitListener = listener;
    }

    public static void setSwitchAccountListener(ReunionSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public static ReunionSwitchAccountListener getSwitchAccountListener() {
        return switchAccountListener;
    }

    /**
     * The channel adapter named in the SDK's config, made on first use.
     */
    public static synchronized IChannelAdapter getAdapter() {
        // The class lock makes sure that concurrent first calls create only one adapter.
        if (null == adapter) {
            try {
                // The class needs a public no-argument constructor. A missing class, a wrong type
                // or a constructor that throws all become an IllegalStateException that names the
                // class.
                adapter = (IChannelAdapter) Class.forName(AppInfoHelper.getChannelAdapterClass()).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("channel adapter " + AppInfoHelper.getChannelAdapterClass(), e);
            }
        }
        return adapter;
    }

    /**
     * Another name for getAdapter.
     */
    public static IChannelAdapter getCore() {
        return getAdapter();
    }

    public static Activity getLoginActivity() {
        return loginActivity;
    }

    public static ReunionLoginListener getReunionLoginListener() {
        return reunionLoginListener;
    }

    /**
     * Storage, Bugly, the channel adapter and Orion, then the package's gray/check flags from the
     * publisher server; the init listener hears onFinish on the main thread when all is done.
     */
    public static void init(Activity activity, ReunionConfig config) {
        // Set here too, so init works without an earlier onCreate.
        context = activity.getApplicationContext();
        ReunionPrefs.init(context);
        PublisherPrefs.init(context);
        BuglyManager.init(context, config);
        // 1 when the "reportCustomAddiction" function is enabled, otherwise 0.
        addictionStatus = AppInfoHelper.isFunctionEnabled("reportCustomAddiction") ? 1 : 0;

        // The channel's switch requests are routed to switchAccount. If the adapter cannot be
        // loaded, getAdapter throws here and nothing after this line runs, so Orion is not
        // started.
        getAdapter().adtUser().init(activity, new ReunionSwitchAccountListener() {
            @Override
            public void onSwitch(ReunionGameQuitListener channelQuitListener) {
                switchAccount(channelQuitListener);
            }
        });

        AppInfoHelper appInfo = AppInfoHelper.getInstance();
        // Publish data first, so the app-start event sent by initOrion carries it.
        OrionAPI.initPublishData(AppInfoHelper.getChannelId(), appInfo.getAppId(), appInfo.getAppKey(),
                AppInfoHelper.getAppVersion(), AppInfoHelper.getPackageName());
        // Integer.parseInt needs a numeric game id. Otherwise a NumberFormatException stops init
        // before the gray/check query, and finishInit is not reached.
        OrionAPI.initOrion(activity, appInfo.getAppId(), appInfo.getAppKey(), Integer.parseInt(appInfo.getGameId()));
        // The device id is handed over only after initOrion.
        OrionAPI.initDeviceId(BaseInfoHelper.getDeviceId());

        Request request = new Request();
        // The body carries the app id, the package name, the apcId as text and the device id.
        request.setBody(new PackageInfoMessage(appInfo.getAppId(), AppInfoHelper.getPackageName(),
                String.valueOf(appInfo.getApcId()), BaseInfoHelper.getDeviceId()));
        RequestSender.send(request, new RequestListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Response response) {
                // The response is cast to GrayCheckResponse; its ifGray and ifCheck become
                // grayMode and checkMode.
                GrayCheckResponse grayCheck = (GrayCheckResponse) response;
                finishInit(grayCheck.getIfGray(), grayCheck.getIfCheck());
            }

            @Override
            public void onFail(int ret, String msg) {
                // A failure still calls finishInit, so the SDK becomes ready and the listener
                // hears onFinish either way.
                ReunionLog.error(String.format("query gray/check fail, ret : %d, msg : %s", ret, msg));
                // Orion's own defaults: not gray, in check.
                finishInit(0, 1);
            }
        });
    }

    private static void finishInit(int gray, int check) {
        // The flags are stored before initMedia, so anything that reads grayMode or checkMode
        // while media starts sees the new values.
        grayMode = gray;
        checkMode = check;
        OrionAPI.initMedia(gray, check);
        // Marked ready before the cached custom events are sent and before onFinish, so calls made
        // from the listener see isSdkInited as true.
        sdkInited = true;
        OrionHelper.reportCachedCustomEvents();
        if (null != sdkInitListener) {
            sdkInitListener.onFinish();
        }
    }

    public static boolean isSdkInited() {
        // False until the gray/check query has answered or failed.
        return sdkInited;
    }

    public static boolean isFunctionEnabled(String funcName) {
        return AppInfoHelper.isFunctionEnabled(funcName);
    }

    public static void setReunionOrderListener(ReunionOrderListener listener) {
        PayHelper.setOrderListener(listener);
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
        // Orion hears the resume first; any pending permission answer is given after that.
        OrionAPI.onResume(activity);
        // The system's permission dialog pauses the game; its answer is read when the game is back.
        if (null != permissionListener && permissionAsked) {
            // The listener is cleared before it is called, so a callback that calls
            // checkPermission again starts a fresh request instead of having it wiped. Trace:
            // checkPermission requests, the system dialog pauses the game and sets
            // permissionAsked, and on return this branch runs once and calls onAgree only if every
            // permission is granted.
            ReunionPermissionListener listener = permissionListener;
            permissionListener = null;
            permissionAsked = false;
            if (hasPermissions(activity)) {
                listener.onAgree();
            } else {
                listener.onRefuse();
            }
        }
    }

    public static void onPause(Activity activity) {
        OrionAPI.onPause(activity);
        // Marks the request as shown only when one is pending; other pauses change nothing.
        if (null != permissionListener) {
            permissionAsked = true;
        }
    }

    public static void onStop(Activity activity, PlayerState state, JSONObject extra) {
    }

    public static void onRestart(Activity activity, PlayerState state, JSONObject extra) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * The SDK's privacy dialog, once: an agreement is kept in ReunionPrefs across starts.
     */
    public static void checkPrivacy(final Activity activity, final CheckPrivacyListener listener) {
        // Prefs are prepared here too, so the check works before init.
        ReunionPrefs.init(activity.getApplicationContext());
        // A stored agreement answers at once, on the caller's thread, with hasAgreed; no dialog is
        // shown.
        if (1 == ReunionPrefs.getInt(PRIVACY_KEY, 0)) {
            listener.hasAgreed();
            return;
        }
        // The dialog needs the UI thread, and the caller may be on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivacyDialog.show(activity, AppInfoHelper.getAgreementUrl(), AppInfoHelper.getPrivacyUrl(),
                        new CheckPrivacyListener() {
                            @Override
                            public void onAgree() {
                                // Stored before the caller hears onAgree, so the next start
                                // answers with hasAgreed. A refusal stores nothing, so the dialog
                                // comes back next time.
                                ReunionPrefs.put(PRIVACY_KEY, 1);
                                listener.onAgree();
                            }

                            @Override
                            public void onRefuse() {
                                listener.onRefuse();
                            }

                            @Override
                            public void hasAgreed() {
                                listener.hasAgreed();
                            }
                        });
            }
        });
    }

    /**
     * The dangerous permissions the app declares and uses: all granted → hasAgreed; otherwise they
     * are requested and the answer (read on the next resume) gives onAgree or onRefuse.
     */
    public static void checkPermission(Activity activity, ReunionPermissionListener listener) {
        // Granted permissions are not stored; each call checks the current grant state.
        if (hasPermissions(activity)) {
            listener.hasAgreed();
            return;
        }
        // Replaces any pending listener, which then never hears an answer. permissionAsked is
        // reset so that only a pause after this request counts.
        permissionListener = listener;
        permissionAsked = false;
        // Reached only on Android 6 and later, where requestPermissions exists, because
        // hasPermissions is true below that.
        activity.requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    private static boolean hasPermissions(Activity activity) {
        // Below Android 6 permissions are granted at install, so none need to be asked for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : PERMISSIONS) {
            // One missing permission is enough for false, so a partial grant is reported as
            // onRefuse.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void login(Activity activity, ReunionLoginListener listener) {
        // Kept for switchAccount. loginType 0 marks this path in the saved user; register uses 1.
        loginActivity = activity;
        reunionLoginListener = listener;
        getAdapter().adtUser().login(activity, channelLoginListener(activity, listener, 0));
    }

    public static void register(Activity activity, ReunionLoginListener listener) {
        loginActivity = activity;
        reunionLoginListener = listener;
        getAdapter().adtUser().register(activity, channelLoginListener(activity, listener, 1));
    }

    /**
     * Keeps the channel's user, tells Orion the platform user, gives the game {authCode, openId},
     * then hands over the orders the channel paid late.
     */
    private static ReunionLoginListener channelLoginListener(final Activity activity, final ReunionLoginListener listener,
                                                             final int loginType) {
        return new ReunionLoginListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives an empty string for a missing key instead of throwing.
                String openId = data.optString("openId");
                String authCode = data.optString("authCode");
                UserAuthInfo saved = UserAuthHelper.getCurrentUserAuthInfo();
                // The game's cpUserId is kept only when the same openId signs in again; a
                // different account starts with 0.
                int cpUserId = null != saved && openId.equals(saved.getOpenId()) ? saved.getCpUserId() : 0;
                // Local time to the second, with Locale.ROOT so the digits do not follow the
                // device language.
                String authDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
                // By the field order of the copy in verifyIdentity: authCode is kept as the open
                // token, userName fills both name fields, the whole channel data is kept as the
                // channel user info, and pwdFlag, authType and realNameType start at 0.
                UserAuthInfo user = new UserAuthInfo(data.optInt("userId"), openId, authCode,
                        data.optString("userName"), data.optString("userName"), data.optString("mobile"),
                        data.optInt("identityFlag"), data.optInt("adultFlag"), data.optInt("age"), 0,
                        data.optInt("regType"), loginType, authDate, 0, data, cpUserId, 0);
                UserAuthHelper.save(user, 1);
                // Orion learns the platform user before the game is told of the login.
                OrionAPI.setPublishPlatformUserInfo(openId, user.getUserId());

                // The game sees only authCode and openId, not the rest of the channel data.
                JSONObject result = new JSONObject();
                try {
                    result.put("authCode", authCode);
                    result.put("openId", openId);
                } catch (JSONException e) {
                    ReunionLog.printStackTrace(e);
                }
                listener.onSuccess(result);
                // Runs after the game's onSuccess, so orders that the channel paid late reach the
                // order listener only once the game has its login.
                getAdapter().adtPay().queryReplaceOrders(activity, PayHelper.getOrderListener());
            }

            @Override
            public void onFailed(int code, String msg) {
                // Logged, then passed on unchanged.
                ReunionLog.error(String.format("login fail, code : %d, msg : %s", code, msg));
                listener.onFailed(code, msg);
            }

            @Override
            public void onAddictLimit(AddictLimitType addictLimitType) {
                listener.onAddictLimit(addictLimitType);
            }
        };
    }

    /**
     * The channel asked to switch account: the game quits its session (through its switch
     * listener when it has one), then the channel ends its own and the sign-in starts again.
     */
    private static void switchAccount(final ReunionGameQuitListener channelQuitListener) {
        ReunionGameQuitListener quitListener = new ReunionGameQuitListener() {
            @Override
            public void onQuit() {
                // The channel's session ends first, then the saved user is cleared, and only then
                // does sign-in start again with the stored activity and listener.
                channelQuitListener.onQuit();
                UserAuthHelper.clear();
                login(loginActivity, reunionLoginListener);
            }
        };
        // Without a game listener the quit runs at once; with one, nothing happens until the game
        // calls onQuit.
        if (null == switchAccountListener) {
            quitListener.onQuit();
        } else {
            switchAccountListener.onSwitch(quitListener);
        }
    }

    public static void logout(Activity activity, final ReunionLogoutListener listener) {
        getAdapter().adtUser().logout(activity, new ReunionLogoutListener() {
            @Override
            public void onSuccess() {
                // The saved user is cleared only on success; a failed logout keeps it.
                UserAuthHelper.clear();
                listener.onSuccess();
            }

            @Override
            public void onFailed(String errMsg) {
                listener.onFailed(errMsg);
            }
        });
    }

    /**
     * The channel's identity check; a passed check is kept on the signed-in user and reaches Orion
     * as the identity event.
     */
    public static void verifyIdentity(Activity activity, final ReunionVerifyIdentityListener listener) {
        getAdapter().adtUser().verifyIdentity(activity, new ReunionVerifyIdentityListener() {
            @Override
            public void onSuccess(JSONObject data) {
                // With no saved user nothing is stored, but Orion still gets the identity event
                // and the game still hears onSuccess.
                UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
                if (null != user) {
                    // A copy with identityFlag 1 and the channel's adultFlag and age; every other
                    // field is carried over unchanged.
                    UserAuthHelper.save(new UserAuthInfo(user.getUserId(), user.getOpenId(), user.getOpenToken(),
                            user.getUserName(), user.getNickName(), user.getMobile(), 1, data.optInt("adultFlag"),
                            data.optInt("age"), user.getPwdFlag(), user.getRegType(), user.getLoginType(),
                            user.getLastAuthDate(), user.getAuthType(), user.getChannelUserInfo(),
                            user.getCpUserId(), user.getRealNameType()), 0);
                }
                // The id card comes from the channel data (an empty string when it is absent), is
                // timed now, and has no extra properties.
                OrionAPI.reportIdentityEvent(data.optString("idCard"), System.currentTimeMillis(), null);
                listener.onSuccess(data);
            }

            @Override
            public void onFailed(String errMsg) {
                listener.onFailed(errMsg);
            }

            @Override
            public void onUnsupported() {
                listener.onUnsupported();
            }
        });
    }

    public static void cancelVerifyIdCheck() {
        getAdapter().adtUser().cancelVerifyIdCheck();
    }

    public static void pay(Activity activity, ReunionPayListener listener, String appOrderNo, int amount,
                           String productId, String productName, String productType, String productDesc,
                           String prePage, JSONObject extraInfo, String notifyUrl, String returnUrl,
                           String expandData, int addictLimitFlag, int cpUserId) {
        // The game's arguments pass through unchanged, with a fixed false added as the last one.
        PayHelper.startPay(activity, listener, appOrderNo, amount, productId, productName, productType, productDesc,
                prePage, extraInfo, notifyUrl, returnUrl, expandData, addictLimitFlag, cpUserId, false);
    }

    public static void openPayPage(Activity activity, ReunionSelectPayListener listener) {
        PayHelper.selectPayChannel(activity, listener);
    }

    public static int getApcId() {
        return AppInfoHelper.getInstance().getApcId();
    }

    public static String getAppId() {
        return AppInfoHelper.getInstance().getAppId();
    }

    public static int getChannelId() {
        return AppInfoHelper.getChannelId();
    }

    public static int getAdMediaId() {
        return OrionAPI.getMediaId();
    }

    public static String getClientId() {
        // Uses the context from onCreate or init, so one of them must be called first.
        return ClientIdHelper.getClientId(context);
    }

    public static void setBuglyUserId(int userId) {
        BuglyManager.setUserId(userId);
    }

    public static void exitGame(Activity activity, ReunionExitGameListener listener) {
        getAdapter().adtUser().exitGame(activity, listener);
    }

    public static void reportEventAppExit(long time, JSONObject properties) {
        // Goes straight to Orion, not through GaiaReport.
        OrionAPI.reportAppExitEvent(time, properties);
    }

    public static void reportGameStart(Activity activity, long time, JSONObject properties) {
        // Sent as custom events named GameStart and GameEnd; the activity is not passed on.
        GaiaReport.reportEventCustom("GameStart", time, properties);
    }

    public static void reportGameEnd(Activity activity, long time, JSONObject properties) {
        GaiaReport.reportEventCustom("GameEnd", time, properties);
    }

    public static void reportEventRegister(int cpUserId, String openId, long regTime, JSONObject properties) {
        GaiaReport.reportEventRegister(cpUserId, openId, regTime, properties);
    }

    /**
     * The game's own last-login and registration times are not known here; 0 stands for unknown,
     * as Orion allows.
     */
    public static void reportEventLogin(int cpUserId, String openId, long loginTime, JSONObject properties) {
        GaiaReport.reportEventLogin(cpUserId, openId, loginTime, 0L, 0L, properties);
    }

    public static void reportEventLogin(int cpUserId, String userName, int loginType, long loginTime,
                                        boolean isIdentity, boolean isAdult, int age, JSONObject properties) {
        // This overload skips GaiaReport and reports to Orion with the identity and age details.
        OrionAPI.reportGameLoginEvent(cpUserId, userName, loginType, loginTime, isIdentity, isAdult, age, properties);
    }

    public static void reportEventInfullSuccess(String cpOrderNo, long time, String productId, String productName,
                                                int amount, String currencyId, JSONObject properties, boolean bindAccount) {
        GaiaReport.reportEventInfullSuccess(cpOrderNo, time, productId, productName, amount, currencyId, properties,
                bindAccount);
    }

    public static void bindCpUser(Activity activity, ReunionBindCpUserListener listener, int type, String accountInfo) {
        getAdapter().adtUser().bindCpUser(activity, listener, type, accountInfo);
    }

    public static void callFunction(Activity activity, FuncType funcType) {
        getAdapter().adtUser().callFunction(activity, funcType);
    }

    public static void reportGameRoleInfo(Activity activity, ReunionGameRoleListener listener, RoleEvent roleEvent,
                                          String roleId, String roleName, int level, String town, String partyName,
                                          String vipLevel, long roleEventTime, long roleCreateTime, int roleGender) {
        // All role fields pass through unchanged; the last argument is null.
        GaiaReport.reportGameRoleInfo(activity, listener, roleEvent, roleId, roleName, level, town, partyName,
                vipLevel, roleEventTime, roleCreateTime, roleGender, null);
    }

    /**
     * The SDK's web view shows the page; type and extra are not used by it.
     */
    public static void openWebView(final Activity activity, final String url, final ReunionWebViewListener listener,
                                   int type, JSONObject extra) {
        // A blank url fails at once, on the caller's thread, and no dialog is made.
        if (CommonUtil.isBlank(url)) {
            listener.onFailed("url is blank");
            return;
        }
        // The dialog is made and shown on the UI thread, since the caller may not be on it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WebViewDialog(activity, url, listener).show();
            }
        });
    }
}
