/*
 * Bridges a Unity game to the Reunion SDK: it reads channel settings at startup, shows a splash
 * image, initializes the SDK, forwards activity lifecycle events to it, and exposes public methods
 * that Unity calls for privacy, permission, login, payment, account binding, event reporting and
 * exit. SDK results go back to Unity as an AndroidApi.SetCallBack call that names a target object
 * and method, followed by AndroidApi.SendUnityMsg with a string payload such as "success",
 * "fail|reason" or "failed_reason". Login state, openId, the cached user id, the last order and
 * the OAID are kept in fields that later report calls read. onCreate runs InitAndroidApi before
 * initializeSDK because the SDK config reads the log mode loaded there, and reunionSdkSetUserId
 * should run before pay or report calls because they pass mCacheUserId, which is 0 until then.
 */
package com.pelranor.unityandroidbase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dallatro.lydr.AgentType;
import com.dallatro.lydr.ChannelInfo;
import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.constant.RoleEvent;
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
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * In each callback pair, SetCallBack has to run just before SendUnityMsg, because the payload goes
 * to the target and method set by the most recent SetCallBack.
 */
public class UnityPlayerPookActivity extends UnityPlayerActivity {

    /**
     * Splash
     */
    ImageView imgView = null;
    /**
     * Set only by the first instance's onCreate; hideButton reaches the window through this static
     * rather than through the instance it runs on.
     */
    public static UnityPlayerPookActivity mContext = null;

    /**
     * InFull
     */
    private int mCacheUserId = 0;
    /**
     * Starts at 1 and changes only when RecordOrderInfo finds an "infullAmount=" token;
     * mCacheItemId likewise changes only on an "itemId=" token.
     */
    private int mCacheAmount = 1;
    private int mCacheItemId = 0;
    /**
     * Filled only by recordExtraOrderInfo from the first two tokens of its argument; both start as
     * empty strings.
     */
    private String mCacheOrderNo = "";
    private String mCachedProductId = "";
    private String mCachedProductName = "";

    /**
     * Reunion
     */
    private boolean mIsReunionSDKLogin = false;
    /**
     * Both are null until a login or register succeeds; the report calls in
     * ReportEventToReunionSdk pass mOpenId as it stands.
     */
    private String mAuthCode;
    private String mOpenId;
    /**
     * Both are read from agent.txt in InitAndroidApi; only mReunionSDKLog is passed on to the SDK,
     * as the log mode in initializeSDK.
     */
    private int mReunionSDKEnv = 0;
    private int mReunionSDKLog = 0;
    private ReunionGameQuitListener mQuitGameListener;

    /**
     * Registered in initializeSDK before ReunionSDK.init. It sends Unity the same "success_logout"
     * message as a normal logout, but it leaves mIsReunionSDKLogin unchanged. The switch finishes
     * only when Unity calls reunionSdkLogoutCallBack.
     */
    private final ReunionSwitchAccountListener reunionSwitchAccountListener = new ReunionSwitchAccountListener() {
        @Override
        public void onSwitch(ReunionGameQuitListener quitGameListener) {
            // 通知游戏执行注销操作，注销完成后通过quitGameListener的onQuit()完成本次登出
            AndroidApi.SetCallBack("[infullSdk]",  "LogoutCallback");
            AndroidApi.SendUnityMsg("success_logout");
            Log.v("ReunionSDK", "switchAccount....................logout");
            // This is the only place mQuitGameListener is set, and reunionSdkLogoutCallBack calls
            // onQuit on it; before a switch-account event has run here, that call does nothing.
            mQuitGameListener = quitGameListener;
        }
    };

    /**
     * Guards initializeSDK so that the SDK setup runs at most once per instance, even though
     * onCreate, onConfirmPrivacy and onRequestPermissionsResult all call it.
     */
    private boolean haveInitilized = false;

    // 登录回调结果监听器
    private final ReunionLoginListener mReunionLoginListener = new ReunionLoginListener() {
        // This listener is shared by reunionSdkLogin and reunionSDKRegister, so Unity receives
        // both results on the same LoginCallBack method.
        @Override
        // 登录成功时的回调
        public void onSuccess(JSONObject data) {
            mIsReunionSDKLogin = true;
            // optString returns "" for a missing key, so a success without an authCode still
            // reaches Unity as the bare "success_".
            mAuthCode = data.optString("authCode");
            mOpenId = data.optString("openId");
            AndroidApi.SetCallBack("[infullSdk]",  "LoginCallBack");
            AndroidApi.SendUnityMsg("success_" + mAuthCode);
            Log.v("Unity", "ReunionLoginListener openId=" + mOpenId);
        }

        @Override
        // 登录认证失败时的回调
        public void onFailed(int code, String msg) {
            // Only code -1 produces a visible message; every other failure code is dropped, and
            // Unity gets no LoginCallBack for it.
            if (code == -1) {
                Toast.makeText(UnityPlayerPookActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onAddictLimit(AddictLimitType type) {
            // 防沉迷特殊回调,参数为防沉迷类型
            AndroidApi.SetCallBack("[infullSdk]",  "LoginCallBack");
            AndroidApi.SendUnityMsg("failed_未成年用户无法进入游戏");
        }
    };

    /**
     * Set by reunionSdkPay and read by reportInfull, which swaps it for a newly constructed
     * OrderInfo once the order has been reported.
     */
    private OrderInfo mOrderInfo = null;

    // 客户端下单支付的回调结果监听器
    private ReunionPayListener mPayListener = new ReunionPayListener() {

        // Unity's InfullCallBack receives "success", "fail|" followed by the SDK error text, or
        // "fail|cancel". onDealing and onAddictLimit send nothing, so Unity gets no message in
        // those states.
        @Override
        public void onSuccess() {
            Log.v("ReunionSDK", "reunionSdkPay....................success");
            AndroidApi.SetCallBack("[infullSdk]",  "InfullCallBack");
            AndroidApi.SendUnityMsg("success");
        }

        @Override
        public void onDealing() {
            // 支付处理中
            Log.v("ReunionSDK", "reunionSdkPay....................dealing");
        }

        @Override
        public void onError(String data) {
            Log.v("ReunionSDK", "reunionSdkPay....................failed");
            AndroidApi.SetCallBack("[infullSdk]",  "InfullCallBack");
            AndroidApi.SendUnityMsg("fail|"+data);

            // For these two agent types the toast shows a fixed failure text instead of the raw
            // error string; Unity receives the raw text in every case.
            if(ChannelInfo.getAgentId() == AgentType.JIUYOU || ChannelInfo.getAgentId() == AgentType.WANDOUJIA){
                Toast.makeText(UnityPlayerPookActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(UnityPlayerPookActivity.this, data, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Log.v("ReunionSDK", "reunionSdkPay....................cancel");
            AndroidApi.SetCallBack("[infullSdk]",  "InfullCallBack");
            AndroidApi.SendUnityMsg("fail|cancel");
            Toast.makeText(UnityPlayerPookActivity.this, "已取消支付", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onAddictLimit(AddictLimitType type) {
        }
    };

    // 游戏绑定用户结果回调接口
    private final ReunionBindCpUserListener mBindCpUserListener = new ReunionBindCpUserListener() {
        // Results go to OnBindCallback as "success", "cancel" or "fail|" followed by the message;
        // the success data itself is not forwarded.
        @Override
        public void onSuccess(JSONObject data) {
            AndroidApi.SetCallBack("[infullSdk]",  "OnBindCallback");
            AndroidApi.SendUnityMsg("success");
        }

        @Override
        public void onCancel() {
            AndroidApi.SetCallBack("[infullSdk]",  "OnBindCallback");
            AndroidApi.SendUnityMsg("cancel");
        }

        @Override
        public void onFailed(int code, String msg) {
            AndroidApi.SetCallBack("[infullSdk]",  "OnBindCallback");
            AndroidApi.SendUnityMsg("fail|"+msg);
        }
    };

    /**
     * The role report results are only logged; Unity is never told whether
     * reunionReportGameRoleInfo succeeded.
     */
    private final ReunionGameRoleListener mGameRoleListener = new ReunionGameRoleListener() {
        @Override
        public void onSuccess() {
            Log.v("Unity", "reunionReportGameRoleInfo......success");
        }

        @Override
        public void onFailed(String errMsg) {
            Log.v("Unity", "reunionReportGameRoleInfo......failed");
        }
    };

    /****************Activity Begin***********************/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // super.onCreate runs before the single-instance check, so the Unity base setup happens
        // even for an instance that returns early.
        super.onCreate(savedInstanceState);

        // A second instance created while mContext is already set skips the bridge, the splash and
        // the SDK setup, so its imgView stays null.
        if(mContext != null)
            return;

        mContext = this;

        //Android API
        InitAndroidApi();
        //Splash View
        showSplashImageView();

        initializeSDK();
    }

    private void InitAndroidApi() {
        //Android API
        Log.i("Unity", "init android api");
        // The ad config is loaded first; if it fails, ChannelInfo.mediaId keeps its previous value
        // and startup continues.
        LoadAdConfig();
        // agent.txt must be loaded here before the GetValueInt calls below read reunion_env,
        // reunion_log and agent_id from it.
        PokerConf.GetConfFileInfo("agent.txt",mContext);
        AndroidApi.IniAndroidApi(UnityPlayer.currentActivity,
                UnityPlayer.currentActivity.getClass());
        mReunionSDKEnv = PokerConf.GetValueInt("reunion_env", "agent.txt");
        Log.i("Unity", "reunion_env = " + mReunionSDKEnv);
        mReunionSDKLog = PokerConf.GetValueInt("reunion_log", "agent.txt");
        Log.i("Unity", "reunion_log = " + mReunionSDKLog);
        // The agent id from agent.txt is stored in static ChannelInfo state, where the
        // ChannelInfo.getAgentId checks in the pay error handler and in getAgentIdFromReunionSdk
        // can see it.
        ChannelInfo.packageAgentId = PokerConf.GetValueInt("agent_id", "agent.txt");
    }

    private void showSplashImageView() {
        imgView = new ImageView(this);
        // The drawable is looked up by the name "splash" at run time, so renaming the resource
        // breaks this lookup without a compile error.
        imgView.setImageResource(GetResId.getResId_Drawable(this, "splash"));
        imgView.setBackgroundColor(Color.WHITE);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setAdjustViewBounds(true);
        // FILL_PARENT is the older name for MATCH_PARENT, so the image covers the whole content
        // area on top of the Unity view until hideSplash hides it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT  );
        this.addContentView(imgView,lp);

        // 隐藏下方状态栏和底部导航栏
        hideButton();
    }

    /**
     * Lets callers check whether initializeSDK has already run on this instance.
     */
    public boolean haveInitilizedSDK()
    {
        return haveInitilized;
    }

    /**
     * Within this method, the init listener and the switch-account listener are registered before
     * ReunionSDK.init, and the order listener is registered after it.
     */
    public void initializeSDK() {
        if(haveInitilized)
            return;
        Log.v("Unity", "initializeSDK...");

        // The flag is set before any SDK call, so a repeated call from onConfirmPrivacy or
        // onRequestPermissionsResult returns at once.
        haveInitilized = true;

        // ReunionSDK.onCreate is called before the config is built and before init, matching the
        // lifecycle forwarding done in the other overrides.
        ReunionSDK.onCreate(this);

        //ReunionSDK Init
        ReunionConfig config = new ReunionConfig.builder()
                // 初始化log打印模式
                .initLogMode(mReunionSDKLog)
                // 构建初始化config类
                .build();

        // 设置SDK首次初始化的监听器		在SDK init方法前设置
        ReunionSDK.setSdkInitListener(new ReunionCommonListener() {
            // The init completion is only logged; Unity is not told when the SDK finishes
            // initializing.
            @Override
            public void onFinish() {
                Log.v("Unity", "initializeSDK...Finish");
            }
        });

        // 设置切换账号监听器			在SDK init方法前设置
        ReunionSDK.setSwitchAccountListener(reunionSwitchAccountListener);

        // SDK初始化
        ReunionSDK.init(this, config);

        // When the SDK reports a replacement order, its note text is sent as the payload to
        // CheckOrderStatus, and a short toast is shown; the extra JSON is not used.
        ReunionSDK.setReunionOrderListener(new ReunionOrderListener() {
            @Override
            public void onReplaceOrder(String note, JSONObject extra) {
                AndroidApi.SetCallBack("[infullSdk]",  "CheckOrderStatus");
                AndroidApi.SendUnityMsg(note);
                Toast.makeText(UnityPlayerPookActivity.this, "准备补单中，请稍候", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
        Log.v("Unity", "onStart...");
        super.onStart();
        ReunionSDK.onStart(this);
    }

    @Override
    public void onResume() {
        Log.v("Unity", "onResume...");
        super.onResume();
        hideButton();
        ReunionSDK.onResume(this);
    }

    @Override
    public void onPause() {
        Log.v("Unity", "onPause...");
        super.onPause();
        ReunionSDK.onPause(this);
    }


    @Override
    protected void onStop() {
        Log.v("Unity", "onStop...");
        // This override calls the base pause and a focus loss before the base stop, then reports
        // the stop to the SDK with PlayerState.LOBBY and null extra data.
        super.onPause();
        super.onWindowFocusChanged(false);
        super.onStop();
        ReunionSDK.onStop(this, PlayerState.LOBBY, null);
    }

    @Override
    protected void onDestroy() {
        Log.v("Unity", "onDestroy...\n");
        super.onDestroy();
        ReunionSDK.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        Log.v("Unity", "onRestart...");
        super.onRestart();
        // This mirrors onStop: after the SDK restart call, the base resume and a focus gain are
        // triggered directly, again with PlayerState.LOBBY.
        ReunionSDK.onRestart(this, PlayerState.LOBBY, null);
        super.onResume();
        super.onWindowFocusChanged(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the Unity base first and then to the SDK, which receives the same
        // three arguments.
        super.onActivityResult(requestCode, resultCode, data);
        ReunionSDK.onActivityResult(this, requestCode, resultCode, data);
    }
    /****************Activity End***********************/

    /**
     * Reunion API
     ***/

    public void reunionSdkLogoutCallBack() {
        // Unity calls this after finishing the logout that a switch-account event started; it
        // calls onQuit on the stored listener.
        Log.v("Unity", "ReunionSdkLogoutCallBack......");
        // mQuitGameListener is never cleared, so each further call invokes onQuit on the same
        // listener again.
        if (mQuitGameListener != null) {
            mQuitGameListener.onQuit();
        }
    }

    /**
     * The privacy result goes to BY_AndroidCallbackMgr with an empty payload, and the method name
     * carries the result; hasAgreed sends nothing here, unlike in the permission check.
     */
    public void ReunionSdkCheckPrivacy() {
        Log.v("ReunionSDK", "checkPrivacy....................");
        ReunionSDK.checkPrivacy(UnityPlayerPookActivity.this, new CheckPrivacyListener() {

            @Override
            public void onAgree() {
                AndroidApi.SetCallBack("[BY_AndroidCallbackMgr]",  "OnReunionSdkAgreePrivacy");
                AndroidApi.SendUnityMsg("");
            }

            @Override
            public void onRefuse() {
                AndroidApi.SetCallBack("[BY_AndroidCallbackMgr]",  "OnReunionSdkRefusePrivacy");
                AndroidApi.SendUnityMsg("");
            }

            @Override
            // 调用前已经同意时回调
            public void hasAgreed() {

            }
        });
    }

    /**
     * Same routing as ReunionSdkCheckPrivacy, but a grant that existed before the call is reported
     * through its own method, ReunionSdkHasAgreedPermission.
     */
    public void ReunionSdkCheckPermission() {
        Log.v("ReunionSDK", "checkPermission....................");
        ReunionSDK.checkPermission(UnityPlayerPookActivity.this, new ReunionPermissionListener() {

            @Override
            public void onAgree() {
                AndroidApi.SetCallBack("[BY_AndroidCallbackMgr]",  "OnReunionSdkAgreePermission");
                AndroidApi.SendUnityMsg("");
            }

            @Override
            public void onRefuse() {
                AndroidApi.SetCallBack("[BY_AndroidCallbackMgr]",  "OnReunionSdkRefusePermission");
                AndroidApi.SendUnityMsg("");
            }

            @Override
            // 调用前已经同意时回调
            public void hasAgreed() {
                AndroidApi.SetCallBack("[BY_AndroidCallbackMgr]",  "ReunionSdkHasAgreedPermission");
                AndroidApi.SendUnityMsg("");
            }
        });
    }

    /**
     * Both login and register use mReunionLoginListener, so they set the same mIsReunionSDKLogin,
     * mAuthCode and mOpenId fields.
     */
    public void reunionSdkLogin(){
        Log.v("ReunionSDK", "reunionSdkLogin....................");
        ReunionSDK.login(UnityPlayerPookActivity.this, mReunionLoginListener);
    }

    public void reunionSDKRegister(){
        Log.v("ReunionSDK", "reunionSDKRegister....................");
        ReunionSDK.register(UnityPlayerPookActivity.this, mReunionLoginListener);
    }

    /**
     * Unity's VerifyIdentityCallback gets "success" for an adult or when verification is
     * unsupported, and a "failed_" message for a minor or an error.
     */
    public void reunionSdkVerifyIdentity() {
        Log.v("Unity", "ReunionSdkVerifyIdentity......");
        ReunionSDK.verifyIdentity(this, new ReunionVerifyIdentityListener() {
            @Override
            // 防沉迷识别成功的回调，adultFlag为1时视为成年用户
            public void onSuccess(JSONObject data) {
                // optInt returns 0 when adultFlag is missing, so such a response is treated as a
                // minor; only exactly 1 passes.
                if (data.optInt("adultFlag") == 1) {
                    AndroidApi.SetCallBack("[infullSdk]",  "VerifyIdentityCallback");
                    AndroidApi.SendUnityMsg("success");
                } else {
                    AndroidApi.SetCallBack("[infullSdk]",  "VerifyIdentityCallback");
                    AndroidApi.SendUnityMsg("failed_未成年用户无法进入游戏");
                }
            }

            @Override
            // 防沉迷识别失败的回调
            public void onFailed(String errMsg) {
                AndroidApi.SetCallBack("[infullSdk]",  "VerifyIdentityCallback");
                AndroidApi.SendUnityMsg("failed_CheckIdentity");
            }

            @Override
            // 不支持防沉迷时的回调，按认证通过处理
            public void onUnsupported() {
                AndroidApi.SetCallBack("[infullSdk]",  "VerifyIdentityCallback");
                AndroidApi.SendUnityMsg("success");
            }
        });
    }

    /**
     * Only a successful logout clears mIsReunionSDKLogin; after a failure the flag keeps its value
     * and Unity gets "failed_" followed by the error text.
     */
    public void ReunionSdkLogout() {
        Log.v("ReunionSDK", "reunionSdkLogout....................");
        ReunionSDK.logout(UnityPlayerPookActivity.this, new ReunionLogoutListener() {

            @Override
            public void onSuccess() {
                mIsReunionSDKLogin = false;
                AndroidApi.SetCallBack("[infullSdk]",  "LogoutCallback");
                AndroidApi.SendUnityMsg("success_logout");
            }

            @Override
            public void onFailed(String errMsg) {
                AndroidApi.SetCallBack("[infullSdk]",  "LogoutCallback");
                AndroidApi.SendUnityMsg("failed_" + errMsg);
            }
        });
    }


    // 调起支付方法
    public void reunionSdkPay(OrderInfo orderInfo) {
        // The caller's OrderInfo is kept in mOrderInfo so that reportInfull can report the same
        // order later. mCacheUserId is passed as it stands, so it is 0 unless reunionSdkSetUserId
        // ran first.
        Log.v("ReunionSDK", "reunionSdkPay....................");
        Log.v("ReunionSDK", "reunionSdkPay...................." + mCacheUserId);
        mOrderInfo = orderInfo;
        ReunionSDK.pay(UnityPlayerPookActivity.this, mPayListener,
                mOrderInfo.getAppOrderNo(),
                mOrderInfo.getAmount(),
                mOrderInfo.getProductId(),
                mOrderInfo.getProductName(),
                mOrderInfo.getProductType(),
                mOrderInfo.getProductDesc(),
                mOrderInfo.getPrePage(),
                mOrderInfo.getExtraInfo(),
                mOrderInfo.getNotifyUrl(),
                mOrderInfo.getReturnUrl(),
                mOrderInfo.getExpandData(),
                1, mCacheUserId);
    }

    // 开启购买确认页
    public void reunionSdkOpenPurchasePage() {
        // Only onConfirm replies to Unity; onFailed and onAddictLimit send nothing, so Unity gets
        // no OnConfirmPurchase message in those cases.
        Log.v("ReunionSDK", "reunionSdkOpenPurchasePage....................");
        ReunionSDK.openPayPage(this, new ReunionSelectPayListener() {

            @Override
            public void onConfirm(JSONObject data) {
                Log.i("Unity", data.toString());
                // The reply is built from SDK identifiers plus the infullType the page returned,
                // for example {"apcId":…,"appId":…,"channelId":…,"infullType":…}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("apcId", ReunionSDK.getApcId());
                    jsonObject.put("appId", ReunionSDK.getAppId());
                    jsonObject.put("channelId", ReunionSDK.getChannelId());
                    // If infullType is absent, optString puts "" in the reply.
                    jsonObject.put("infullType", data.optString("infullType"));
                } catch (Exception e) {

                }
                //call Unity
                AndroidApi.SetCallBack("[infullSdk]",  "OnConfirmPurchase");
                // This runs even when a put above threw, so Unity may receive a partly filled
                // object.
                AndroidApi.SendUnityMsg(jsonObject.toString());
            }

            @Override
            public void onFailed(String errMsg) {

            }

            @Override
            public void onAddictLimit(AddictLimitType type) {
            }
        });
    }

    /**
     * Stores the id that reunionSdkPay, ReportEventToReunionSdk and confirmExitGame's log use; it
     * is not sent to the SDK here.
     */
    public void reunionSdkSetUserId(int userId) {
        Log.i("Unity", "ReunionSDK SetUserId->" + userId);
        mCacheUserId = userId;
        Log.i("Unity", "ReunionSDK mCacheUserId->" + mCacheUserId);
    }

    /**
     * After the first successful setup this call changes nothing, because initializeSDK returns at
     * once when haveInitilized is true.
     */
    public void onConfirmPrivacy() {
        initializeSDK();
    }

    /**
     * The base handling runs first; the initializeSDK call then does nothing once the SDK has been
     * set up.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initializeSDK();
    }

    /**
     * The info string is split on "&" and the loop stops at the first token that starts with
     * either key. For example, "infullAmount=6&itemId=3" sets mCacheAmount to 6 and leaves
     * mCacheItemId unchanged. A non-numeric value makes parseInt throw NumberFormatException.
     */
    public void RecordOrderInfo(String info) throws JSONException {
        String[] tokens = info.split("&");
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].startsWith("infullAmount=")) {
                mCacheAmount = Integer.parseInt(tokens[i].replace("infullAmount=", ""));
                Log.i("Unity", "RecordOrderInfo mCacheAmount========================" + mCacheAmount);
                break;
            }
            if (tokens[i].startsWith("itemId=")) {
                mCacheItemId = Integer.parseInt(tokens[i].replace("itemId=", ""));
                Log.i("Unity", "RecordOrderInfo mCacheItemId========================" + mCacheItemId);
                break;
            }
        }
    }

    /**
     * Keys are ignored, and each value is the text after the first '='. "orderNo=A1&name=Gem"
     * gives "A1" and "Gem". A token without '=' is kept whole, since indexOf returns -1 and adding
     * 1 gives 0. Tokens past the second are ignored.
     */
    public void recordExtraOrderInfo(String info) {
        String[] tokens = info.split("&");
        if (tokens.length < 2) {
            return;
        }

        mCacheOrderNo = tokens[0].substring(tokens[0].indexOf('=') + 1);
        mCachedProductName = tokens[1].substring(tokens[1].indexOf('=') + 1);
    }

    /**
     * Only the confirm path leaves the game; a cancel leaves everything unchanged.
     */
    public void ExitGame() {
        ReunionSDK.exitGame(UnityPlayerPookActivity.this, new ReunionExitGameListener() {

            @Override
            public void onConfirm() {
                confirmExitGame();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void confirmExitGame() {
        Log.i("Unity", "ReunionSDK.reportEventAppExit ====================== " + mCacheUserId);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The process is killed 500 ms after this point.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
        // The exit report runs right after the kill is scheduled, so it has only until the delayed
        // kill fires to finish.
        ReunionSDK.reportEventAppExit(System.currentTimeMillis(), new JSONObject());
    }

    public void ReportGameStateEvent(int state) {
        Log.i("Unity", "ReunionSDK.ReportGameStateEvent ====================== " + state);
        // Only state 1 reports a game start; any other value, such as 0 or 2, reports a game end.
        if (state == 1) {
            ReunionSDK.reportGameStart(UnityPlayerPookActivity.this, System.currentTimeMillis(), new JSONObject());
        } else {
            ReunionSDK.reportGameEnd(UnityPlayerPookActivity.this, System.currentTimeMillis(), new JSONObject());
        }
    }

    public void hideSplash() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The splash is only hidden, not removed, so it stays attached to the content
                // view.
                imgView.setVisibility(View.GONE);
            }
        });
    }

    public void hideButton() {
        runOnUiThread(new Runnable() {
            public void run() {
                // These combined flags hide the status and navigation bars; with sticky immersive
                // mode, bars shown by a swipe hide again by themselves.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                // onResume calls hideButton again, so the flags are applied afresh each time the
                // activity returns to the foreground.
                UnityPlayerPookActivity.mContext.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }

    /*
     * 保存新到来的Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the newest intent instead
        // of the one that started the activity.
        this.setIntent(intent);
    }

    /**
     * Event 1 reports a registration, event 2 a login and event 3 a payment through reportInfull;
     * any other value is only logged.
     */
    public void ReportEventToReunionSdk(int event) {
        Log.v("Unity", "ReportEventToReunionSdk..." + event);
        switch(event) {
            case 1:
                ReunionSDK.reportEventRegister(mCacheUserId, mOpenId, System.currentTimeMillis(), new JSONObject());
                break;
            case 2:
                // An SDK login reports the real openId. Without one, a placeholder id is built
                // from the cached user id, so user 42 is reported as "qp_42", with the fixed
                // arguments shown.
                if (mIsReunionSDKLogin == true) {
                    ReunionSDK.reportEventLogin(mCacheUserId,
                            mOpenId,
                            System.currentTimeMillis(),
                            new JSONObject());
                } else {
                    Log.v("Unity", "reportEventLogin no SDK "  +mCacheUserId);
                    ReunionSDK.reportEventLogin (mCacheUserId,
                            "qp_" + mCacheUserId,
                            2,
                            System.currentTimeMillis(),
                            true, true, 18, null);
                }
                break;
            case 3:
                reportInfull();
                break;
            default:
                Log.v("Unity", "Invalid Event Type..." + event);
                break;
        }
    }

    /**
     * The agent id comes from ChannelInfo, whose packageAgentId InitAndroidApi filled from
     * agent.txt; the log shows channelId, not the value returned.
     */
    public int getAgentIdFromReunionSdk() {
        Log.v("Unity", "getAgentIdFromReunionSdk..." + ChannelInfo.channelId);
        return ChannelInfo.getAgentId();
    }

    private void reportInfull() {
        // 订单号为空时不上报
        if (mOrderInfo == null || mOrderInfo.getAppOrderNo() == null) {
            // A missing order or a null app order number skips the report; an empty order number
            // is still reported.
            Log.v("Unity", "ReunionSDK reportInfullFailed....empty orderNo");
            return;
        }

        Log.v("Unity", "ReunionSDK reportInfullSuccess....");
        ReunionSDK.reportEventInfullSuccess(
                mOrderInfo.getAppOrderNo(),
                System.currentTimeMillis(),
                mOrderInfo.getProductId(),
                mOrderInfo.getProductName(),
                mOrderInfo.getAmount(),
                null,
                null,
                true);

        // The reported object is replaced by a newly constructed OrderInfo rather than by null.
        mOrderInfo = new OrderInfo();
    }

    /**
     * 绑定账号
     *
     * @param accountType 绑定的账号类型
     * @param accountInfo 绑定的账号信息
     */
    public void reunionSdkBindAccount(int accountType, String accountInfo) {
        // The result reaches Unity through mBindCpUserListener on OnBindCallback.
        Log.v("Unity", "ReunionSdkBindAccount..." + accountType);
        ReunionSDK.bindCpUser(UnityPlayerPookActivity.this, mBindCpUserListener, accountType, accountInfo);
    }

    /**
     * This only opens the personal center; no result is sent back to Unity.
     */
    public void reunionSdkAccountCenter() {
        Log.v("Unity", "ReunionSdkAccountCenter......");
        ReunionSDK.callFunction(UnityPlayerPookActivity.this, FuncType.OPEN_PERSONAL_CENTER);
    }

    public void reunionReportGameRoleInfo(int eventType, String roleId, String roleName, int roleLevel) {
        Log.v("Unity", "reunionReportGameRoleInfo......");
        RoleEvent roleEvent;
        // Codes 1 to 5 map to LOGIN, LEVEL_UP, CREATE_ROLE, LOGOUT and OTHER; for example, 2
        // reports LEVEL_UP. Any other code is logged, and the SDK is not called.
        switch (eventType) {
            case 1:
                roleEvent = RoleEvent.LOGIN;
                break;
            case 2:
                roleEvent = RoleEvent.LEVEL_UP;
                break;
            case 3:
                roleEvent = RoleEvent.CREATE_ROLE;
                break;
            case 4:
                roleEvent = RoleEvent.LOGOUT;
                break;
            case 5:
                roleEvent = RoleEvent.OTHER;
                break;
            default:
                Log.v("Unity", "reunionReportGameRoleInfo......Invalid RoleEvent");
                return;
        }

        Log.v("Unity", "reunionReportGameRoleInfo......" + roleEvent.toString());
        // The three empty strings and the final 0L and 0 are fixed, and the time is the current
        // epoch time in milliseconds.
        ReunionSDK.reportGameRoleInfo(UnityPlayerPookActivity.this, mGameRoleListener, roleEvent,
                roleId,              //角色ID
                roleName,                   //角色名称
                roleLevel,                  //角色等级
                "",
                "",
                "",
                new Date().getTime(),//当前时间
                0L,
                0);
    }

    /**
     * OAID cache shared by reunionGetDeviceInfo and getDeviceInfo; mHaveGetOaid records that a
     * fetch has been attempted.
     */
    private String mCachedOaid = "";
    private boolean mHaveGetOaid = false;

    /**
     * Returns a Gson-built JSON string with oaid, mac, androidId and bokeId, the last taken from
     * the SDK's client id.
     */
    public String reunionGetDeviceInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("oaid", getOaidWithProtection());
        jsonObject.addProperty("mac", OrionDeviceHelper.getMac());
        jsonObject.addProperty("androidId", OrionDeviceHelper.getAndroidId());
        jsonObject.addProperty("bokeId", ReunionSDK.getClientId());

        Log.v("Unity", jsonObject.toString());
        return jsonObject.toString();
    }

    private String getOaidWithProtection() {
        try {
            // OAID只获取一次，使用成员变量缓存
            if (!mHaveGetOaid && mCachedOaid.isEmpty()) {
                // getMsaIdInfoSync returns the bare OAID, or "" or null when there is none (a null
                // makes reunionGetDeviceInfo put a JSON null under "oaid").
                mCachedOaid = OrionDeviceHelper.getMsaIdInfoSync();
            }
        } catch (Exception e) {
            // 获取OAID失败时不处理
        }

        // The flag is set even when the fetch threw or returned nothing, so the OAID is fetched at
        // most once per instance and an empty result is never retried.
        mHaveGetOaid = true;

        return mCachedOaid;
    }

    /**
     * 获取设备标识符，优先OAID，OAID无效时用AndroidId填充
     */
    public String getDeviceInfo() {
        // getOaid
        String oaid = getOaidWithProtection();

        // 如果OAID有效则返回
        if (oaid != null && !oaid.isEmpty() && oaid.length() <= 40) {
            // An OAID is used only if it is non-null, non-empty and at most 40 characters, so a
            // 36-character OAID is returned, while null or "" falls through to the Android id.
            return oaid;
        }

        // 否则返回AndroidId
        return OrionDeviceHelper.getAndroidId();
    }

    /**
     * Reads mediaId from the ad_config.json asset into ChannelInfo; a missing file, bad JSON or a
     * missing key only prints a stack trace.
     */
    private void LoadAdConfig()
    {
        //MediaId
        try {
            JSONObject jsonObj = new JSONObject(loadJSONFromAsset(this,"ad_config.json"));
            ChannelInfo.mediaId = jsonObj.getInt("mediaId");
            Log.v("Unity", "mediaId = " + ChannelInfo.mediaId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取Assets文件夹中的文件内容
    private String loadJSONFromAsset(Context context, String path) {
        // The file is read with a single read sized by available() and decoded as UTF-8; on
        // IOException this method returns null, which makes the JSONObject constructor in
        // LoadAdConfig throw.
        String json = null;
        try {
            // Open the asset file which needs to be read.
            InputStream is = context.getAssets().open(path);
            int size = is.available();
            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Convert the buffer into a string.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Passes the cancellation straight to the SDK; no callback reaches Unity.
     */
    public void cancelVerifyIdCheck()
    {
        Log.v("Unity", "ReunionCancelVerifyIdCheck......");
        ReunionSDK.cancelVerifyIdCheck();
    }
}
