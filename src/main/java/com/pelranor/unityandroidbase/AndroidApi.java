/*
 * Gives Unity scripts a flat set of static entry points into Android: alarms and notifications,
 * files and assets, device and network details, the clipboard, SMS, installing and launching apps,
 * web views, and Reunion SDK calls that are forwarded to UnityPlayerPookActivity. IniAndroidApi
 * must run first, because it stores the shared mainActivity and creates handlerMsg, and almost
 * every other method uses one of these. Work that touches the UI, such as dialogs, downloads, web
 * views, exiting and hiding the splash, is posted as a Message code to GCMsgHandler, which runs it
 * on the thread that created the handler. Results go back to Unity either as string return values
 * or through SendUnityMsg, which targets the object and method stored by SetCallBack.
 */
package com.pelranor.unityandroidbase;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.dallatro.lydr.ChannelInfo;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ReunionWebViewListener;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidApi {
    /**
     * Set by IniAndroidApi and read by nearly every method, so a call made before that throws
     * NullPointerException. Most delegating methods also cast it to UnityPlayerPookActivity.
     */
    public static Activity mainActivity = null;
    //保存回调给Unity的信息
    static String m_callbackGameObject = "";
    /**
     * Together with m_callbackGameObject, names the Unity receiver; while either one is empty,
     * SendUnityMsg drops its messages.
     */
    static String m_callbackFunction = "";
    /**
     * An opaque command line stored by SetCmdLine and returned unchanged by GetCmdLine.
     */
    static String g_strCmdLine = "";
    /**
     * Copy buffer reused by every CopyModelToSdcard call, so copies are expected to run one at a
     * time.
     */
    static byte[] tmpBuffer = new byte[10240];
    static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    public static final String ERROR_MAC_STR = "";
    /**
     * Message codes for GCMsgHandler. Each value must stay distinct from the others, because the
     * handler's switch dispatches on them.
     */
    public static final int SHOW_COUTION_DLG_MSG=161;
    public static final int SHOW_DOWNLOAD_DLG_MSG=162;
    public static final int SHOW_WEB_VIEW_MSG=163;
    public static final int GAME_EXIT_MSG=164;
    public static final int WEB_VIEW_QUIT_MSG=165;
    public static final int SHOW_TIPS_MSG=166;
    public static final int SHOW_UPDATE_DLG_MSG=167;
    public static final int SHOW_BAIDU_PUSH_MSG=168;
    public static final int BAIDU_RESPONSE_MSG = 169;
    public static final int WEB_VIEW_PARAM = 178;
    public static final int UNITY_MAIN_HANDLE = 193;
    /**
     * Created in IniAndroidApi on the calling thread's Looper; every method in this class that
     * posts a message needs it set first.
     */
    public static Handler handlerMsg = null;
    /**
     * Filled lazily by getWifiManager.
     */
    private static WifiManager mWifiManager;
    /**
     * Last battery percentage stored by the receiver in GetDevicePower; it stays -1 until the
     * first battery broadcast arrives.
     */
    public static int iLevel = -1;

    /**
     * The web view dialog currently shown. SHOW_WEB_VIEW_MSG reuses it and WEB_VIEW_QUIT_MSG
     * resets it to null.
     */
    private static MyWebView myWebView = null;
    /**
     * The last alarm intent scheduled by pushMessage, reused by ClearNotification to build a
     * matching PendingIntent.
     */
    private static Intent pushItem = null;
    /**
     * Stores the Unity GameObject and method name that SendUnityMsg later targets through
     * UnitySendMessage; an empty string for either one disables sending.
     */
    public static void SetCallBack(String strGameObject,String strFunction)
    {
        m_callbackGameObject = strGameObject;
        m_callbackFunction = strFunction;
    }
    /**
     * Cancels the pending alarm set by pushMessage. A PendingIntent is matched on action and
     * request code 0, not on extras, so a newly built "UNITY_NOTIFICATOR" intent matches even when
     * pushItem was never set in this process. Any failure is swallowed.
     */
    public static void ClearNotification() {
        try {
            if (null == pushItem) {
                pushItem = new Intent("UNITY_NOTIFICATOR");
            }
            AlarmManager alarmMgr = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(mainActivity, 0, pushItem, 0);
            alarmMgr.cancel(pi);
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Cancels every notification ID from RestartServiceBroadcast.m_nLastID down to 0 inclusive,
     * then resets the counter; a counter of 3 cancels IDs 3, 2, 1 and 0. An exception, such as a
     * null mainActivity, leaves the counter unchanged.
     */
    public static void clearSendNotice() {
        try {
            NotificationManager alarmMgr = (NotificationManager)
                    mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            int maxSendNotice = RestartServiceBroadcast.m_nLastID;
            for(int k = maxSendNotice;k>=0;k--){
                alarmMgr.cancel(k);
            }
            RestartServiceBroadcast.m_nLastID = 0;
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Reads the app-wide notification switch through NotificationManagerCompat, using
     * UnityPlayerPookActivity.mContext rather than mainActivity.
     */
    public static boolean HasTurnedOnNotification(){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(UnityPlayerPookActivity.mContext);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        Log.v("Unity","HasTurnedOnNotification : "+isOpened);
        return isOpened;
    }

    /**
     * Opens the system app-details settings screen for this package, where the user can change its
     * permissions and notifications.
     */
    public static void OpenAppInfoPage(){
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", UnityPlayerPookActivity.mContext.getApplication().getPackageName(), null));
        UnityPlayerPookActivity.mContext.startActivity(localIntent);
    }

    /**
     * The input is "seconds_appname_title_content", split on "_". For "60_Game_Hi_Body", an alarm
     * broadcast carrying those three extras fires 60 seconds from now. No field may contain "_",
     * because every extra is taken by position, and a non-numeric first field throws
     * NumberFormatException before anything is scheduled.
     */
    public static void pushMessage(String strMsg)
    {
        int messageSecond = Integer.parseInt(strMsg.split("_")[0]);
        Intent alarm = new Intent("UNITY_NOTIFICATOR");
        alarm.putExtra("appname", strMsg.split("_")[1]);
        alarm.putExtra("title", strMsg.split("_")[2]);
        alarm.putExtra("content", strMsg.split("_")[3]);
        // FLAG_UPDATE_CURRENT with request code 0 makes a later call replace the extras of the
        // pending alarm instead of adding a second one, and am.set then moves its trigger time.
        PendingIntent pi = PendingIntent.getBroadcast(
                mainActivity, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mainActivity
                .getSystemService(Context.ALARM_SERVICE);
        Calendar calendar=Calendar.getInstance();
        calendar.add(Calendar.SECOND, messageSecond);
        pushItem = alarm;
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
    }

    public static void DeleteDirectory(String path){
        DeleteDirectoryRecursion(path);
    }

    /**
     * Appends a separator, returns false for a missing path or a plain file, then deletes children
     * depth-first and stops at the first child that fails. The directory itself is deleted only
     * after all its children are gone, because File.delete fails on a non-empty directory.
     */
    public static boolean DeleteDirectoryRecursion(String path){
        Log.v("Unity","DeleteDirectory: "+path);
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = DeleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else {
                flag = DeleteDirectoryRecursion(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }

        // A failed child leaves the parent in place and reports false up the recursion.
        if (!flag) return false;

        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static void RequestPermission(){
        Log.i("Unity","Request Permission...");
        ((UnityPlayerPookActivity) mainActivity).onConfirmPrivacy();
    }

    /**
     * Scores emulator signals and returns true once the score reaches 4. Each missing or matching
     * system property adds 1, either of the two hardware substrings adds 10 on its own, and when
     * an activity is set, a missing camera flash or fewer than 7 sensors each add 1. For example,
     * a missing baseband, a flavor containing "vbox", board "goldfish" and platform "android"
     * score 4, so the result is true; three hits alone give false.
     */
    public static boolean CheckIsEmulator() {
        int _check = 0;
        String _baseBand = getSystemProperty("gsm.version.baseband");
        if (((null == _baseBand) || (_baseBand.contains("1.0.0.0")))) {
            _check++;
        }
        String _flavor = getSystemProperty("ro.build.flavor");
        if ((null == _flavor) || _flavor.contains("vbox")
                || _flavor.contains("sdk_gphone")) {
            _check++;
        }
        String _board = getSystemProperty("ro.product.board");
        if (null == _board) {
            _check++;
        } else {
            // The non-short-circuit | runs both contains calls; the result is the same as with ||.
            if (_board.contains("android") | _board.contains("goldfish")) {
                _check++;
            }
        }
        String _bootLoader = getSystemProperty("ro.board.platform");
        if ((null == _bootLoader) || _bootLoader.contains("android")) {
            _check++;
        }
        String _hardware = getSystemProperty("ro.hardware");
        if (null == _hardware) {
            _check++;
        } else {
            String _lowHardware = _hardware.toLowerCase();
            if (_lowHardware.contains("ttvm")
                    || _lowHardware.contains("nox")) {
                _check += 10;
            }
        }
        if (null != mainActivity) {
            PackageManager packageManager = mainActivity.getPackageManager();
            if (!packageManager
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                _check++;
            }
            SensorManager sensorManager = (SensorManager) mainActivity.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> listSensor = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if(listSensor.size() < 7){
                _check++;
            }
        }
        return !(_check <= 3);
    }

    // Android 的系统属性（不是 JVM 的 System.getProperty）；取不到或为空时返回 null
    private static String getSystemProperty(String key) {
        try {
            // Reflection is needed because android.os.SystemProperties is not part of the public
            // SDK. Any lookup failure yields null, which the caller counts as a signal.
            String value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns true only when the path names an existing regular file and File.delete succeeds; a
     * directory or a missing path gives false.
     */
    public static boolean DeleteFile(String path) {
        boolean result = false;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            System.out.println("deleteFile = " + path);
            result = file.delete();
        }
        return result;
    }

    /**
     * Returns whatever ChannelInfo.getAgentId reports, after logging it.
     */
    public static int GetAgentId(){
        int iAgent = ChannelInfo.getAgentId();
        Log.v("Unity","GetAgentId -> "+iAgent);
        return iAgent;
    }

    /**
     * This group of Reunion wrappers only logs and forwards to UnityPlayerPookActivity; the cast
     * throws ClassCastException if IniAndroidApi was given another type of activity.
     */
    public static void ReportEventToReunionSdk(int iEventType){
        Log.v("Unity","ReportEventToReunionSdk...");
        ((UnityPlayerPookActivity) mainActivity).ReportEventToReunionSdk(iEventType);
    }

    public static void RecordOrderInfo(String strOrderInfo) throws JSONException{
        Log.v("Unity","RecordOrderInfo:"+strOrderInfo);
        ((UnityPlayerPookActivity) mainActivity).RecordOrderInfo(strOrderInfo);
    }

    public static void RecordExtraOrderInfo(String strOrderInfo){
        Log.v("Unity","RecordExtraOrderInfo:"+strOrderInfo);
        ((UnityPlayerPookActivity) mainActivity).recordExtraOrderInfo(strOrderInfo);
    }

    public static void InitializeSDK(){
        Log.v("Unity","initializeSDK....");
        ((UnityPlayerPookActivity) mainActivity).initializeSDK();
    }
    public static void ReunionSdkCheckPrivacy(){
        Log.v("Unity","ReunionSdkCheckPrivacy....");
        ((UnityPlayerPookActivity) mainActivity).ReunionSdkCheckPrivacy();
    }
    public static void ReunionSdkCheckPermission(){
        Log.v("Unity","ReunionSdkCheckPermission....");
        ((UnityPlayerPookActivity) mainActivity).ReunionSdkCheckPermission();
    }

    public static void ReunionSDKRegister(){
        Log.v("Unity","ReunionSDKRegister...");
        ((UnityPlayerPookActivity) mainActivity).reunionSDKRegister();
    }

    public static void ReunionSdkLogin(){
        Log.v("Unity","ReunionSdkLogin...");
        ((UnityPlayerPookActivity) mainActivity).reunionSdkLogin();
    }
    public static void ReunionSdkLogout(){
        Log.v("Unity","ReunionSdkLogout...");
        ((UnityPlayerPookActivity) mainActivity).ReunionSdkLogout();
    }
    public static void ReunionSdkOpenPurchasePage(){
        Log.v("Unity","ReunionSdkOpenPurchasePage...");
        ((UnityPlayerPookActivity) mainActivity).reunionSdkOpenPurchasePage();
    }
    /**
     * Parses the JSON order into OrderInfo with Gson before forwarding; JSON that does not match
     * makes fromJson throw, and nothing reaches the activity.
     */
    public static void ReunionSdkPay(String strOrderInfo){
        Log.v("Unity","ReunionSdkPay...");
        Log.v("Unity",strOrderInfo);
        Gson gson = new Gson();
        OrderInfo orderInfo = gson.fromJson(strOrderInfo, OrderInfo.class);
        ((UnityPlayerPookActivity) mainActivity).reunionSdkPay(orderInfo);
    }
    public static void ReunionSdkSetUserId(int iUserId){
        Log.v("Unity","ReunionSdkSetUserId...");
        ((UnityPlayerPookActivity) mainActivity).reunionSdkSetUserId(iUserId);
    }
    public static void ReunionSdkLogoutCallBack(){
        Log.v("Unity","ReunionSdkLogoutCallBack...");
        ((UnityPlayerPookActivity) mainActivity).reunionSdkLogoutCallBack();
    }
    public static void ReunionSdkBindAccount(int iAccountType,String strAccountId){
        Log.v("Unity","ReunionSdkBindAccount...");
        ((UnityPlayerPookActivity) mainActivity).reunionSdkBindAccount(iAccountType,strAccountId);
    }
    public static void ReunionSdkAccountCenter(){
        Log.v("Unity","ReunionSdkAccountCenter...");
        ((UnityPlayerPookActivity) mainActivity).reunionSdkAccountCenter();
    }

    public static String ReunionGetDeviceInfo(){
        Log.v("Unity","ReunionGetDeviceInfo...");
        return ((UnityPlayerPookActivity) mainActivity).reunionGetDeviceInfo();
    }

    /**
     * Forwards to the activity's haveInitilizedSDK and logs the result.
     */
    public static boolean HaveInitializedSdk(){
        boolean bHaveInitialized = ((UnityPlayerPookActivity) mainActivity).haveInitilizedSDK();
        Log.v("Unity","HaveInitializedSdk..." + bHaveInitialized);
        return bHaveInitialized;
    }

    /**
     * Returns true once the activity's ExitGame returns; if ExitGame throws, the exception
     * propagates instead.
     */
    public static boolean ExitGame(){
        Log.v("Unity","ExitGame.....");
        ((UnityPlayerPookActivity) mainActivity).ExitGame();
        return true;
    }

    public static void ReportGameStateEvent(int state){
        ((UnityPlayerPookActivity) mainActivity).ReportGameStateEvent(state);
    }

    public static void ReunionReportGameRoleInfo(int serverId, String roleId, String roleName, int roleLevel){
        ((UnityPlayerPookActivity) mainActivity).reunionReportGameRoleInfo(serverId,roleId,roleName,roleLevel);
    }
    public static void ReunionVerifyIdentity(){
        ((UnityPlayerPookActivity) mainActivity).reunionSdkVerifyIdentity();
    }
    public static void ReunionCancelVerifyIdCheck(){
        ((UnityPlayerPookActivity) mainActivity).cancelVerifyIdCheck();
    }
    /**
     * Stored by SetPersistentUrl for later reads.
     */
    public static String persistentUrl = "";
    public static void SetPersistentUrl(String url) {
        Log.v("Unity","SetPersistentUrl:"+url);
        persistentUrl = url;
    }
    public static void DownloadApk(String fullUrl){
        DownLoadApp(fullUrl);
    }
    /**
     * Tries to start an explicit activity in another package. If that app is not installed,
     * startActivity throws and the URL goes to DownloadApk, which posts a download request to
     * handlerMsg.
     */
    public static void OpenYXLR(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.saiyun.yxlr",
                    "com.saiyun.yxlr.MainActivity"));
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Log.v("AndroidApi", "没有找到可用的御星猎人应用,跳转下载...");
            DownloadApk(url);
        }
    }

    //向Unity发的消息
    public static void SendUnityMsg(String strMsg){
        // Both callback strings must have been set by SetCallBack; otherwise the message is
        // dropped silently.
        if(!"".equals(m_callbackGameObject) && !"".equals(m_callbackFunction)) {
            UnityPlayer.UnitySendMessage(m_callbackGameObject, m_callbackFunction, strMsg);
        }
        // Runs on every call, whether or not a message was sent, and needs mainActivity to be a
        // UnityPlayerPookActivity.
        hideButton();
    }


    public static void SetCmdLine(String cmdLine){
        g_strCmdLine = cmdLine;
    }

    public static String GetCmdLine() {
        return g_strCmdLine;
    }

    /**
     * Returns the versionName of the named package, or "" when the lookup throws, for example when
     * the package is not installed.
     */
    public static String GetAppVersionRt(String appPackageName){
        String strAppVersion = "";
        try {
            PackageInfo pi = mainActivity.getPackageManager().getPackageInfo(appPackageName, 0);
            if (pi != null) {
                strAppVersion = pi.versionName;
            }
        } catch (Exception e){
        }
        return strAppVersion;
    }

    /**
     * Same as GetAppVersionRt, applied to this app's own package.
     */
    public static String GetSelfVersion() {
        return GetAppVersionRt(mainActivity.getPackageName());
    }

    /**
     * Asks the launcher to add a home-screen shortcut at most once per app version. The preference
     * key joins a fixed prefix with GetSelfVersion, so an update from version "1.2" to "1.3" gets
     * a fresh key. The key is written before hasShortcut and the broadcast run, so a later call in
     * the same version returns early even if the launcher ignored the request.
     */
    public static void AddShortCut() {
        android.util.Log.d("Unity", "开始添加快捷方式");
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
            String strKey = "forest_key_shortcut_qpbylwb" + GetSelfVersion();
            int iAdded = pref.getInt(strKey,0);
            android.util.Log.d("Unity", "添加快捷方式 strKey=" + strKey + ",iAdded=" + iAdded);
            if(iAdded != 0)
            {
                //已经添加过快捷方式了
                return;
            }

            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(strKey,1);
            editor.commit();
        } catch (Exception e) {
            android.util.Log.e("Unity", "添加快捷方式 error=" + e.toString());
        }

        // Queries launchers that expose a favorites provider for an entry carrying the app label;
        // when none can be queried, hasShortcut reports false and the broadcast goes ahead.
        if (hasShortcut(mainActivity)) {
            //已经有快捷方式了
            return;
        };

        // The icon and the name are looked up by resource name, drawable "app_icon" and string
        // "app_name" in this package; a missing "app_name" makes getString throw
        // Resources.NotFoundException.
        int iconId = mainActivity.getResources().getIdentifier("app_icon","drawable",GetSelfPackageName());
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        int appNameId = mainActivity.getResources().getIdentifier("app_name","string",GetSelfPackageName());
        String strAppName = mainActivity.getResources().getString(appNameId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);

        Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(mainActivity, iconId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // Asks the launcher not to create a second copy when one with the same name already
        // exists.
        shortcut.putExtra("duplicate", false);

        // 点击快捷方式时启动本Activity
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets the class of mainActivity itself, so tapping the shortcut launches that
        // activity.
        shortcutIntent.setClass(mainActivity, mainActivity.getClass());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        mainActivity.sendBroadcast(shortcut);
        android.util.Log.d("Unity", "添加快捷方式 iconId=" + iconId
                + ",appNameId=" + appNameId
                + ",strAppName=" + strAppName
                + ",iconRes=" + icon);
    }


    /**
     * Scans the providers of every installed package and returns the authority of the first one
     * whose read or write permission equals the given string, checking read before write. Returns
     * null when nothing matches or the permission is null.
     */
    static String getAuthorityFromPermission(Context context, String permission)
    {
        if (permission == null)
            return null;
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos != null)
        {
            for (PackageInfo info : packInfos)
            {
                ProviderInfo[] provider = info.providers;
                if (provider != null)
                {
                    for (ProviderInfo pro : provider)
                    {
                        if (permission.equals(pro.readPermission)){
                            return pro.authority;
                        }

                        if (permission.equals(pro.writePermission))
                        {
                            return pro.authority;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Looks for a launcher favorites row whose title is this app's label. The launcher provider's
     * authority is found by its read-settings permission, with write-settings as the fallback; if
     * neither is found, the answer is false. Any failure, including a refused query, is logged and
     * treated as false.
     */
    public static boolean hasShortcut(Context context)
    {
        boolean result = false;
        String title = null;
        String AUTHORITY = null;
        Uri CONTENT_URI = null;
        Cursor c = null;
        try {
            PackageManager pm = context.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA)).toString();

            AUTHORITY = getAuthorityFromPermission(context,
                    "com.android.launcher.permission.READ_SETTINGS");
            if (AUTHORITY == null){
                AUTHORITY = getAuthorityFromPermission(context,
                        "com.android.launcher.permission.WRITE_SETTINGS");
            }
            if (AUTHORITY == null){
                android.util.Log.e("Unity", "判断是否有快捷方式 title:" + "no authority");
                return false;
            }
            CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
            c = context.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] {title}, null);
            if (c != null && c.getCount() > 0)
            {
                result = true;
            }
            if (c != null)
            {
                c.close();
            }
        }
        catch (Exception e) {
            android.util.Log.e("Unity", "判断是否有快捷方式 error=" + e.toString());
        }
        android.util.Log.d("Unity", "判断是否有快捷方式 title=" + title
                + ",result=" + result
                + ",sdk=" + Build.VERSION.SDK_INT
                + ",uri=" + CONTENT_URI
                + ",c=" + CONTENT_URI
                + ",AUTHORITY=" + AUTHORITY);

        return result;
    }

    /**
     * Copies an asset to strSdcardPath, deleting any existing file first, and returns false on any
     * IOException. Reads loop until read returns -1, writing at most 10240 bytes at a time; a read
     * of zero bytes writes nothing and the loop continues.
     */
    public static boolean CopyModelToSdcard(String strAssetsPath,String strSdcardPath)
    {
        //将指定路径的模型数据拷贝到sdcard的指定目录下
        try{
            File file=new File(strSdcardPath);
            if(file.exists())
            {
                // The delete result is ignored; FileOutputStream truncates an existing file
                // anyway.
                file.delete();
            }

            InputStream myInput =mainActivity.getResources().getAssets().open(strAssetsPath);
            OutputStream myOutput=new FileOutputStream(strSdcardPath);
            int size;
            do
            {
                size = myInput.read(tmpBuffer);
                if(size>0)
                {
                    myOutput.write(tmpBuffer,0,size);
                }
            }while(size!=-1);

            myOutput.flush();
            myOutput.close();
            myInput.close();

            System.out.println("CopyModelToSdcard: " + strAssetsPath + " " + strSdcardPath);

        }
        catch (IOException e)
        {
            e.printStackTrace();
            System.out.println("CopyModelToSdcard Exception: " + strAssetsPath + " " + strSdcardPath);
            return false;
        }

        return true;
    }

    public static String GetSelfPackageName(){
        return mainActivity.getPackageName();
    }

    /**
     * Resolves the app label through its string resource ID. Returns "" when the lookup or
     * getString throws, as happens when labelRes is 0 because the label is plain text.
     */
    public static String GetAppName(){
        String strAppName = "";
        try{
            PackageManager pm = mainActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
            int appNameId = pi.applicationInfo.labelRes;
            strAppName = mainActivity.getResources().getString(appNameId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return strAppName;
    }

    /**
     * param is not read. The exit runs in GCMsgHandler, which finishes mainActivity and then kills
     * the process.
     */
    public static void GameExit(String param)
    {
        Message msg = new Message();
        msg.what = GAME_EXIT_MSG;
        handlerMsg.sendMessage(msg);
    }

    /**
     * True only when PermissionUtil.CheckPersission reports the write permission and the external
     * storage state is MEDIA_MOUNTED; storage mounted read-only gives false.
     */
    public static boolean IsSDCardExist()
    {
        if(!PermissionUtil.CheckPersission("android.permission.WRITE_EXTERNAL_STORAGE"))
            return false;

        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED) == false) {
            return false;
        }

        return true;
    }

    /**
     * Fetches the WifiManager once and keeps it in mWifiManager; later calls ignore the context
     * they pass.
     */
    private static WifiManager getWifiManager(Context context) {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return mWifiManager;
    }

    /**
     * Tries three sources in order: the first line of the wlan0 address file, read through a "cat"
     * process; then the eth0 address file; then the network interfaces, through
     * getAndroidVersion7MAC. The eth0 text is upper-cased and cut to 17 characters, the length of
     * "AA:BB:CC:DD:EE:FF"; a shorter file makes substring throw, which also falls through to the
     * last source.
     */
    public static String getAndroidHighVersionMac(){
        String str = "";
        String macSerial = "";
        try {
            Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // The loop stops after the first non-null line; a process with no output leaves
            // macSerial empty.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(null == macSerial || "".equals(macSerial)){
            try {
                return loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
                return getAndroidVersion7MAC();
            }
        }
        return macSerial;
    }

    /**
     * 通过WifiManager的连接信息获取mac地址
     *
     * @param wifiManager
     * @return 获取失败时返回空字符串
     */
    private static String getAndroidLowVersionMac(WifiManager wifiManager) {
        String macAddress;
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            // A null or empty address from getMacAddress falls through to the "" return.
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("mac", "get android low version mac error:" + e.getMessage());
        }
        return "";
    }

    /**
     * 遍历所有的网络接口，找到接口 wlan0 并返回其mac地址
     *
     * @return 获取失败时返回空字符串
     */
    public static String getAndroidVersion7MAC() {
        // Only the interface named wlan0, in any case, is used; if it reports no hardware address,
        // "" is returned without checking further.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")){
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Formats each byte as two upper-case hex digits and a colon, so bytes 0x0A
                    // and 0xFF give "0A:FF:"; the trailing colon is removed below. Six bytes give
                    // a 17-character string.
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception e) {
            Log.e("mac", "get android version 7.0 mac error:" + e.getMessage());
        }
        return "";
    }


    /**
     * Reads the whole file through loadReaderAsString; read errors propagate to the caller.
     */
    public static String loadFileAsString(String fileName) throws Exception {
        FileReader reader = new FileReader(fileName);
        String text = loadReaderAsString(reader);
        reader.close();
        return text;
    }

    /**
     * Appends chunks of up to 4096 chars until read returns -1, and leaves the reader open for the
     * caller to close.
     */
    public static String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }


    /**
     * Returns the result of the activity's getDeviceInfo.
     */
    public static String GetMacAddr()
    {
        return ((UnityPlayerPookActivity) mainActivity).getDeviceInfo();
    }

    /**
     * Returns a MAC only while GetNetStatusName reports "WIFI"; on mobile data or with no network
     * it returns "". The value comes from WifiInfo.getMacAddress.
     */
    public static String GetWifiMacAddr()
    {
        String strMacAddr = "";
        if(GetNetStatusName().equals("WIFI"))
        {
            WifiManager wifi = (WifiManager)mainActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            strMacAddr = info.getMacAddress();
        }

        return strMacAddr;
    }

    /**
     * Returns "WIFI"; "3G/GPRS" for any other connected type; or "NO NETWORK" when there is no
     * active network or it is not both available and connected.
     */
    public static String GetNetStatusName()
    {
        ConnectivityManager conManager = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE );
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected())
        {
            int netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI)
                return "WIFI";
            else
                return "3G/GPRS";
        }
        else
        {
            return "NO NETWORK";
        }
    }


    /**
     * Returns "1" when the height exceeds the width (portrait) and "0" otherwise, so a square
     * display reports "0".
     */
    public static String GetScreenOrientation()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (dm.heightPixels > dm.widthPixels)
            return "1";
        else
            return "0";
    }

    /**
     * cancelBtn is not passed on, and the dialog gets a null click listener.
     */
    public static void ShowOSMsg(String title, String content, String retBtn, String cancelBtn)
    {
        CoutionDlgMsg.ShowCoutionDlg(title,content,retBtn,null);
    }

    /**
     * Cut to 31 characters, so a 40-character release string keeps only its first 31.
     */
    public static String GetOsVersion()
    {
        String strOsVersion = android.os.Build.VERSION.RELEASE;
        if(strOsVersion.length() > 31)
        {
            strOsVersion = strOsVersion.substring(0,31);
        }
        return strOsVersion;
    }

    /**
     * The device model, likewise cut to 31 characters.
     */
    public static String GetDeviceUserName()
    {
        String strUserName = android.os.Build.MODEL;
        if(strUserName.length() > 31)
        {
            strUserName = strUserName.substring(0,31);
        }
        return strUserName;
    }

    //更新ApkUrl的路径
    public static void UpdateApkByUrl(String strUrl)
    {
        System.out.println("UpdateApkByUrl  " + strUrl);
        // Posted to handlerMsg so that DownLoadApk runs on the handler's thread; the URL travels
        // as msg.obj.
        Message msg = new Message();
        msg.what = SHOW_UPDATE_DLG_MSG;
        msg.obj = strUrl;
        handlerMsg.sendMessage(msg);
    }

    public static void OpenWebView(String strURL,String strTitle,String strNeedRotate)
    {
        // The listener only logs success; failure and back events are ignored.
        ReunionSDK.openWebView(mainActivity, strURL, new ReunionWebViewListener() {
            @Override
            public void onSuccess() {
                Log.v("ReunionSdk","open Url -> "+strURL);
            }

            @Override
            public void onFailed(String s) {

            }

            @Override
            public void onBack(JSONObject jsonObject) {

            }
        },1,null);
    }


    /**
     * Returns "1" only when the SIM state is READY. A missing permission and the absent, locked,
     * unknown and unlisted states all give "0".
     */
    public static String CanSendSMS()
    {
        boolean isPhoneSimReady = false;
        if(!PermissionUtil.CheckPersission("android.permission.READ_PHONE_STATE"))
            return "0";
        //获取SIM卡状态
        TelephonyManager telephonemanage = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonemanage.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_READY:
                isPhoneSimReady = true;
                break;
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                isPhoneSimReady = false;
                break;
        }

        if(isPhoneSimReady)
        {
            return "1";
        }
        else
        {
            return "0";
        }
    }

    /**
     * Returns the subscriber ID, or the literal string "null" when the permission is missing, the
     * service is unavailable or the ID is null. Callers must therefore compare against "null"
     * rather than test for a null reference.
     */
    public static String GetIMSI()
    {
        if(!PermissionUtil.CheckPersission("android.permission.READ_PHONE_STATE"))
            return "null";

        Log.v("Unity","GetIMSI Start");

        TelephonyManager telephonemanage = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonemanage == null)
        {
            Log.v("Unity","GetIMSI = null");
            return "null";
        }

        String strIMSI = telephonemanage.getSubscriberId();
        if(strIMSI == null)
        {
            Log.v("Unity","GetIMSI = null");
            strIMSI = "null";
        }
        System.out.println("GetIMSI  " + strIMSI);
        Log.v("Unity","GetIMSI = " + strIMSI);
        return strIMSI;
    }
    /**
     * Sends content to desPhone. Text without the "nsjzc" marker is split by divideMessage into
     * parts that each fit one SMS and sent as a multipart message. Text containing the marker goes
     * out as a single message with a sent-status PendingIntent built from an empty Intent. Send
     * failures are printed and otherwise ignored.
     */
    public static void SendSMS(String content,String desPhone)
    {
        SmsManager sm = SmsManager.getDefault();
        try
        {
            int idx = content.indexOf("nsjzc");
            if(idx == -1)
            {
                //说明没有nsjzc这个特征
                ArrayList<String> contents = sm.divideMessage(content);  //因为一条短信有字数限制，因此要将长短信拆分
                sm.sendMultipartTextMessage(desPhone, null, contents, null, null);
            }
            else
            {
                sm.sendTextMessage(desPhone, null, content , PendingIntent.getBroadcast(mainActivity, 0, new Intent(), 0), null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println("DesPhone " + desPhone);
        System.out.println("SendSMS " + content);
    }

    /**
     * Reduces the line number to 11 characters. A 14-character value starting with "+86" loses
     * that prefix, leaving the 11 digits after it; an 11-character value is kept as it is;
     * anything else, or null, becomes the string "null".
     */
    public static String GetPhoneNum()
    {
        if(!PermissionUtil.CheckPersission("android.permission.READ_PHONE_STATE"))
            return "null";

        TelephonyManager telephonemanage = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        String strPhoneNumber = telephonemanage.getLine1Number();
        if(strPhoneNumber != null)
        {
            if(strPhoneNumber.length()==14 && strPhoneNumber.startsWith("+86"))
            {
                strPhoneNumber = strPhoneNumber.substring(3);
            }
            else if(strPhoneNumber.length()==11)
            {

            }
            else
            {
                 strPhoneNumber = "null";
            }
        }
        else
        {
            strPhoneNumber = "null";
        }

        System.out.println("GetPhoneNum  " + strPhoneNumber);
        return strPhoneNumber;
    }

    /**
     * Delegates to SIMCardInfo.getProvidersName.
     */
    public static String GetNetWorkOperator()
    {
        return new SIMCardInfo(mainActivity).getProvidersName();
    }

    public static String CheckNickNameCorrect(String strNickName)
    {
        Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5][\u4e00-\u9fa5][\u4e00-\u9fa5A-Za-z0-9\\_]{0,8}$");
        Matcher matcher = pattern.matcher(strNickName);
        if (matcher.matches()) {
            return "1";
        }
        else
        {
            return "0";
        }
    }

    /**
     * "0" requests landscape and "1" requests portrait; any other number changes nothing, and
     * non-numeric input throws NumberFormatException. The orientation is set only when it differs
     * from the one currently requested.
     */
    public static void SetScreenOrientation(String strOrientation)
    {
        int iOrientation = Integer.valueOf(strOrientation);
        if (iOrientation == 0) //Landscape
        {
            if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (iOrientation == 1) //Portrait
        {
            if (mainActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * Pixel height of the default display as a decimal string; GetScreenWidth below does the same
     * for the width.
     */
    public static String GetScreenHeight()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.heightPixels);
    }

    public static String GetScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return String.valueOf(dm.widthPixels);
    }

    // 复制文字到剪贴板
    public static void copyTextToClipboard(final String text) {

        // Runs on the UI thread, so the copy happens after this method has returned; failures are
        // only logged.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Branches on the parsed SDK level. Level 11 (HONEYCOMB) and above use setText
                    // on the android.text ClipboardManager; lower levels use the android.content
                    // ClipboardManager with a plain-text ClipData labelled "playerId".
                    if (getSDKVersionNumber() >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmbMgr = (ClipboardManager) mainActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmbMgr != null) {
                            cmbMgr.setText(text);
                        } else {
                            Log.i("Unity", "copyTextToClipboard Error1:clipboardManager = null");
                        }
                    } else {
                        android.content.ClipboardManager cmbMgr = (android.content.ClipboardManager) mainActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        if (cmbMgr != null) {
                            ClipData clipbData = ClipData.newPlainText("playerId", text);
                            cmbMgr.setPrimaryClip(clipbData);
                        } else {
                            Log.i("Unity", "copyTextToClipboard Error2:clipboardManager = null");
                        }

                    }
                } catch (Exception e) {
                    Log.i("Unity", "copyTextToClipboard Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    // 从剪贴板获得文字
    public static String copyTextFromClipboard() {
        // Returns "" when the clipboard is empty; a null clip, or an item without text, throws
        // inside the try and also yields "".
        String ret = "" ;
        try {
            android.content.ClipboardManager cmbMgr = (android.content.ClipboardManager) mainActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipbData = cmbMgr.getPrimaryClip();
            if(clipbData.getItemCount() > 0) {
                ClipData.Item item = clipbData.getItemAt(0);
                if(item != null) {
                    ret = item.getText().toString();
                }
            }
        } catch(Exception er) {
            er.printStackTrace();
            Log.e("Unity", "copyTextFromClipboard error!");
        }
        Log.i("Unity", "copyTextFromClipboard -> " + ret);
        return ret;
    }

    /**
     * Parses the string Build.VERSION.SDK; text that cannot be parsed yields 0, which takes the
     * lower-level branch in copyTextToClipboard.
     */
    private static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    // 判断是否有刘海
    public static boolean IsHasNotch() {
        // Delegates to NotchUtil.IsHasNotch.
        return NotchUtil.IsHasNotch(mainActivity);
    }

    /**
     * Share type parsed from the first GameShare argument.
     */
    public static int iShareType = 0;
    public static void GameShare(String strTitle,String strContent,String strUrl,
                                 String strIconFileName,String strIconUrl,
                                 String strThumbName,String strMessageAction,String strMessageExt)
    {
        // A non-numeric strTitle throws NumberFormatException and leaves iShareType unchanged.
        iShareType = Integer.valueOf(strTitle);
    }

    /**
     * Returns "1" when the package is installed and "0" when the package manager throws
     * NameNotFoundException.
     */
    public static String CanOpenApp(String strPackageName)
    {
        PackageInfo packageInfo;
        try {
            packageInfo = mainActivity.getPackageManager().getPackageInfo(strPackageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null)
        {
            return "1";
        }
        else
        {
            return "0";
        }
    }

    /**
     * Starts an explicit ACTION_SEND to the given package and class in a new task. The credentials
     * are added as "userName" and "password" extras, with type text/plain, only when both are
     * non-empty. If no activity resolves, nothing happens and no error is reported; a null
     * argument throws.
     */
    public static void OpenApp(String strPackageName,String strClassName,String strUserName,String strPassword)
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(strPackageName, strClassName));
        intent.setAction(Intent.ACTION_SEND);
        if(!strUserName.equals("") && !strPassword.equals(""))
        {
            intent.putExtra("userName", strUserName);
            intent.putExtra("password", strPassword);
            intent.setType("text/plain");
        }
        if (mainActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
        {
            mainActivity.startActivity(intent);
        }
    }

    /**
     * Posts SHOW_DOWNLOAD_DLG_MSG, so GCMsgHandler starts DownLoadApk.Download with the title
     * "下载程序".
     */
    public static void DownLoadApp(String strUrl)
    {
        Message msg = new Message();
        msg.what = SHOW_DOWNLOAD_DLG_MSG;
        msg.obj = strUrl;
        handlerMsg.sendMessage(msg);
    }

    // 电量通过广播异步更新，返回的是上一次记录的值
    public static String GetDevicePower()
    {
        // The battery broadcast is sticky, so the receiver fires soon after registration with the
        // current level and then unregisters itself; each call therefore leaves at most one
        // receiver pending.
        BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                int rawLevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                if (rawLevel >= 0 && scale > 0) {
                    // Converts the raw level to a percentage of scale, so level 45 on a scale of
                    // 50 gives 90. Invalid extras leave iLevel unchanged.
                    int level = rawLevel * 100 / scale;
                    System.out.println("level: " + level);
                    iLevel = level;
                }
            }
        };
        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        mainActivity.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
        // The first call returns "-1"; a later call returns the level stored by an earlier call's
        // receiver.
        return String.valueOf(iLevel);
    }

    // 返回 -1:无网络 0:WIFI 1:移动网络
    public static String GetNetType()
    {
        // Unlike GetNetStatusName, this does not check whether the network is connected. Only a
        // null active network returns early, while a network that is neither mobile nor Wi-Fi
        // keeps the initial -1.
        ConnectivityManager conManager = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        int netType = -1;
        if (networkInfo == null)
        {
            return String.valueOf(-1);
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_MOBILE)
        {
            netType = 1;
        }
        else if (type == ConnectivityManager.TYPE_WIFI)
        {
            netType = 0;
        }
        return String.valueOf(netType);
    }

    /**
     * Hands the APK at strFilePath to the system installer; if the file is missing, an error
     * dialog is shown instead.
     */
    public static void InstallApp(String strFilePath)
    {
        File file = new File(strFilePath);
        if (file.exists())
        {
            // Makes the file readable by all users through chmod, so the installer process can
            // read it; the command output is ignored.
            exec(new String[]{"chmod", "644", strFilePath});
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Context context = mainActivity.getApplicationContext();
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".ApolloFileprovider", file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                System.out.println("InstallGame uri=" + contentUri);
            }
            else
            {
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                System.out.println("InstallGame uri=" + uri);
            }
            mainActivity.startActivity(intent);
        }
        else
        {
            CoutionDlgMsg.ShowCoutionDlg("错误","安装文件不存在","确定",null);
        }
    }

    // 执行命令，返回错误输出和标准输出拼接的内容
    public static String exec(String[] args)
    {
        // The result is stderr, then a newline, then stdout, decoded with the platform charset,
        // and "" when starting or reading the process fails. A command that prints "ok" and no
        // errors returns "\nok".
        String result = "";
        ProcessBuilder processBuilder = new ProcessBuilder(args);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read;
            process = processBuilder.start();
            errIs = process.getErrorStream();
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            // Separates the two streams, and is written even when stderr was empty.
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            result = new String(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed and the process destroyed after both success and failure.
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Opens the system uninstall prompt for the package through a "package:" URI; the user still
     * has to confirm.
     */
    public static void DeleteApp(String strPackageName)
    {
        Uri packageURI = Uri.parse("package:" + strPackageName);
        System.out.println("DeleteGame uri=" + packageURI);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        mainActivity.startActivity(uninstallIntent);
    }

    // 按号段校验手机号
    public static String CheckPhoneNumCorrect(String strPhoneNum)
    {
        // Each pattern accepts exactly 11 digits: "1", one of the listed second-and-third digit
        // pairs, then 8 more digits. "13512345678" matches the first pattern through "35", while
        // "12012345678" matches none of the three and gives "0".
        Pattern pattern = Pattern.compile("^[1]{1}(([3]{1}[4-9]{1})|([5]{1}[0-2|7-9]{1})|([8]{1}[2|3|4|7|8]{1})|([4]{1}[7]{1}))[0-9]{8}$");
        if (pattern.matcher(strPhoneNum).matches())
        {
            return "1";
        }
        pattern = Pattern.compile("^[1]{1}(([3]{1}[0-2]{1})|([5]{1}[5|6]{1})|([8]{1}[5|6]{1}))[0-9]{8}$");
        if (pattern.matcher(strPhoneNum).matches())
        {
            return "1";
        }
        pattern = Pattern.compile("^[1]{1}(([3]{1}[3]{1})|([5]{1}[3]{1})|([8]{1}[0|1|9]{1}))[0-9]{8}$");
        if (pattern.matcher(strPhoneNum).matches())
        {
            return "1";
        }
        return "0";
    }

    /**
     * Uses a "boxiang" folder on external storage when the write permission is held and the
     * storage is mounted; otherwise uses the app's private data directory. Both paths end with
     * "/".
     */
    public static String GetSDResPath()
    {
        String strPath;
        if (PermissionUtil.CheckPersission("android.permission.WRITE_EXTERNAL_STORAGE")
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            strPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/boxiang/";
            Log.v("Unity", "GetSDResPath:strPath=" + strPath);
        }
        else
        {
            strPath = "/data/data/" + mainActivity.getApplicationInfo().packageName + "/";
            Log.v("Unity", "GetSDResPath:not find sd card resPath,strPath=" + strPath);
        }
        return strPath;
    }

    /**
     * Vibrates for the given number of milliseconds.
     */
    public static void StartVibrator(int iMilliseconds)
    {
        Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(iMilliseconds);
    }

    /**
     * Tries the stock browser activity first. If that component is missing, startActivity throws
     * and a plain ACTION_VIEW lets the system choose a handler; an exception from this fallback
     * propagates.
     */
    public static void OpenBrowser(String strUrl)
    {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strUrl));
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            mainActivity.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mainActivity.startActivity(intent);
        }
    }

    /**
     * Must run before the rest of the class is used. It stores the activity, creates handlerMsg on
     * the calling thread's Looper (so that thread needs one, as the UI thread has), and keeps the
     * screen on while the window is shown.
     */
    public static void IniAndroidApi(Activity activity, Class<?> activityClass)
    {
        //设置初始Activity
        mainActivity = activity;
        handlerMsg = new GCMsgHandler(mainActivity);
        mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs the UI work posted by this class on the thread whose Looper it was created on, choosing
     * the action by msg.what. Every case uses the static mainActivity.
     */
    static class GCMsgHandler extends Handler {

        WeakReference<Activity> mActivity;
        GCMsgHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what)
            {
                // Shows a cancellable dialog with the text in msg.obj. There is no break, so
                // execution continues into the bind-result case below and reads msg.arg1.
                case SHOW_BAIDU_PUSH_MSG:{
                    String strContent = (String)msg.obj;

                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setMessage(strContent);
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }
                // 继续执行绑定结果的处理
                case BAIDU_RESPONSE_MSG:{
                    // A new Runnable is built for each message, and the task only logs.
                    Runnable retryTask = new Runnable() {
                        public void run() {
                            Log.d("Runnable run", "bind try");
                        }
                    };

                    // An arg1 of 0 counts as success; any other code is logged, and 30607 gets an
                    // extra log line.
                    int errorCode = msg.arg1;
                    if (errorCode == 0) {
                        Log.d("Bind Success", "Bind Success");
                        removeCallbacks(retryTask);
                    } else {
                        Log.d("Bind Fail", "Bind Fail errorCode: " + errorCode);
                        if (errorCode == 30607) {
                            Log.d("Bind Fail", "update channel token-----!");
                        }
                        // 一小时后重试
                        postDelayed(retryTask, 3600 * 1000);
                    }
                }
                    break;
                case SHOW_COUTION_DLG_MSG:
                {
                    // msg.obj must be a CoutionDlgMsg. Its title, message, confirm text and
                    // listener build a dialog that touching outside it cannot dismiss.
                    CoutionDlgMsg cdm = (CoutionDlgMsg)msg.obj;
                    AlertDialog alertDlg = new AlertDialog.Builder(mainActivity).setTitle(cdm.strTitle).setMessage(cdm.strMsg).setPositiveButton(cdm.strBtnConfirm, cdm.clickListener).create();
                    alertDlg.setCanceledOnTouchOutside(false);
                    alertDlg.show();
                }
                break;
                case SHOW_DOWNLOAD_DLG_MSG:
                {
                    String strUrl = (String)msg.obj;
                    // Both download codes call DownLoadApk.Download with the URL from msg.obj;
                    // only the title text differs.
                    DownLoadApk.Download(strUrl,"下载程序",mainActivity);
                }
                break;
                case SHOW_UPDATE_DLG_MSG:
                {
                    String strUrl = (String)msg.obj;
                    DownLoadApk.Download(strUrl,"更新程序",mainActivity);
                }
                break;
                case GAME_EXIT_MSG:
                {
                    // Finishes the activity, then kills this process outright.
                    mainActivity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                break;
                case WEB_VIEW_QUIT_MSG:
                {
                    // Acts only when a web view is open. It switches back to landscape if the view
                    // was opened with strNeedRotate "1", dismisses the view, and tells Unity
                    // through nativeWebViewClose, which sends "1|nothing".
                    if(null != myWebView) {
                        if (MyWebView.strNeedRotate.equalsIgnoreCase("1"))
                            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        System.out.println("dismiss webView");
                        myWebView.dismiss();
                        myWebView = null;
                        AndroidApi.nativeWebViewClose();
                    }
                }
                break;
                case SHOW_WEB_VIEW_MSG:
                {
                    System.out.println("SHOW_WEB_VIEW_MSG:strNeedRotate=" + WebViewDlgMsg.m_strNeedLandscape + ",strWidth=(" + WebViewDlgMsg.m_strWidth.length() + ")" + WebViewDlgMsg.m_strWidth + ",strHeight=(" + WebViewDlgMsg.m_strHeight.length() + ")" + WebViewDlgMsg.m_strHeight);

                    // The parameters come from the static WebViewDlgMsg fields, not from msg.obj.
                    // Landscape mode, or an empty width or height, selects the three-argument
                    // InitInfo; otherwise the width and height strings size the view.
                    if (WebViewDlgMsg.m_strNeedLandscape.equalsIgnoreCase("1") || WebViewDlgMsg.m_strWidth.length() == 0 || WebViewDlgMsg.m_strHeight.length() == 0) {
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle, WebViewDlgMsg.m_strNeedLandscape);
                    }
                    else
                    {
                        MyWebView.InitInfo(WebViewDlgMsg.m_strUrl, WebViewDlgMsg.m_strTitle, WebViewDlgMsg.m_strWidth,WebViewDlgMsg.m_strHeight);
                    }

                    // An existing dialog is reused and shown again with the new info.
                    if(null == myWebView) {
                        myWebView = new MyWebView(mainActivity);
                    }
                    myWebView.show();

                    AndroidApi.hideButton();
                }
                break;
                case SHOW_TIPS_MSG:{
                    String msgInfo = (String)msg.obj;
                    Toast.makeText(mainActivity,msgInfo,Toast.LENGTH_LONG).show();
                }
                break;
                case UNITY_MAIN_HANDLE: {
                    // Runs arbitrary work on the handler thread; hideSplash uses this path.
                    PostMethod method = (PostMethod)msg.obj;
                    method.handle();
                }
                break;
                case WEB_VIEW_PARAM: {
                    // Forwards the string in msg.obj to Unity through SendUnityMsg, which also
                    // hides the button.
                    AndroidApi.SendUnityMsg((String)msg.obj);
                }
                break;
            }

        }
    }
    /**
     * A unit of work sent as msg.obj with UNITY_MAIN_HANDLE; GCMsgHandler calls handle on its own
     * thread.
     */
    public static interface PostMethod {
        void handle();
    }

    public static String GetServerUrl() {
        // Returns a fixed string of three server addresses joined by "|".
        return "http://192.168.10.39:8080|http://staging.game.example|https://api.game.example";
    }

    //用于空实现一些不使用的接口
    public static boolean joinQQGroup(String key)
    {
        return false;
    }

    /**
     * These bodies are empty, so calls from Unity have no effect.
     */
    public static void nativeCallbackYiDongVacResult(int iResultCode,String strReqInfo)
    {

    }

    public static void nativeSendAddCoinByAdScoreReq(String strAdScore,int iLastAdIdx)
    {

    }

    public static void nativeSendSetUserNameAndPwdReq(String strUserName,String strPwd)
    {

    }

    public static void hideSplash() {
        // Wraps the call in a PostMethod so that the activity's hideSplash runs on the handler
        // thread rather than the caller's. The instanceof check makes it do nothing for other
        // types of activity.
        PostMethod method = new PostMethod() {
            @Override
            public void handle() {
                if (mainActivity instanceof UnityPlayerPookActivity) {
                    ((UnityPlayerPookActivity) mainActivity).hideSplash();
                }
            }
        };
        Message msg = Message.obtain();
        msg.what = UNITY_MAIN_HANDLE;
        msg.obj = method;
        handlerMsg.sendMessage(msg);
    }

    /**
     * Unlike hideSplash, this casts without checking the type and runs on the caller's thread.
     */
    public static void hideButton() {
        ((UnityPlayerPookActivity) mainActivity).hideButton();
    }

    public static void nativeWebViewClose(){
        // Sends the fixed reply "1|nothing" to Unity after the web view closes.
        AndroidApi.SendUnityMsg("1|nothing");
    }

    public static void nativeSendShareLogByPlatformType(int iShareItemType,int iResultCode){
        // Reports a share result to Unity as "type|code", so 2 and 0 give "2|0".
        AndroidApi.SendUnityMsg(iShareItemType+"|"+iResultCode);
    }
    public static void IniAndroidApiUnity() {
        // Launches InitAndroidApiActivity from Unity's current activity without animation, copying
        // the current intent's extras when there are any. Request code 1 comes back with the
        // activity's result.
        Intent intent = new Intent(UnityPlayer.currentActivity, InitAndroidApiActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        Bundle bundle = UnityPlayer.currentActivity.getIntent().getExtras();
        if (bundle != null)
            intent.putExtras(bundle);
        UnityPlayer.currentActivity.startActivityForResult(intent, 1);
    }
}
