/*
 * Downloads an APK from a URL and hands it to the system package installer, or installs an APK
 * that is already on disk. installApp chooses the path by SDK level. Below Android N it delegates
 * to ApkDirectInstaller and reports success at once. From N up it downloads the file behind a
 * progress dialog, then calls startInstallActivity. Each outcome is reported twice: to the
 * caller's ReunionListener and to CallbackDispatcher.callback with an OPEN_UPDATE_IN_APP_OR_STORE
 * code. The public entry points must store the listener in the static field before the private
 * helpers run, since those helpers read it.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.lanrelor.reunion.core.callback.CallbackCode;
import com.lanrelor.reunion.core.callback.CallbackDispatcher;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionProcessListener;
import com.lanrelor.reunion.utils.FileNameUtils;
import com.lanrelor.reunion.utils.FileUtils;
import com.lanrelor.reunion.utils.ReunionLog;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ApkInstaller {
    /**
     * Listener for the current install, shared by the download callbacks and startInstallActivity.
     * Each public call overwrites it, so a download that is still running reports to whichever
     * listener was stored last.
     */
    private static ReunionListener listener;
    /**
     * generate download info and download app to local
     * @param activity activity context
     * @param apkUrl download url
     */
    private static void downloadAndInstallApp(final Activity activity, String apkUrl) {
        // The cache file name comes from FileNameUtils.toFileName on the URL plus ".apk", so the
        // same URL always maps to the same file in the APK cache directory.
        final String apkCachePath = String.format("%s/%s", AppInfoHelper.getApkCacheDir(activity), FileNameUtils.toFileName(apkUrl) + ".apk");
        ReunionLog.i(String.format("generateApkCachePath finish, apkCachePath : %s .", apkCachePath));
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("应用更新");
        progressDialog.setMessage("下载中...");
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot leave the dialog until onSuccess or onFailed
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.show();
        FileUtils.downloadFile(apkUrl, apkCachePath, new ReunionProcessListener() {
                @Override
                public void onProcess(int progress) {
                    // Values of 100 or more are logged and not shown. The bar therefore stops at
                    // the last value below 100 until the dialog is dismissed on success.
                    if (progress >= 100) {
                        ReunionLog.warn(String.format("downloadAndInstallApp process(%d) more than or equal to 100 !", progress));
                    } else {
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    progressDialog.dismiss();
                    // Failure goes to the listener as the raw message, and to the dispatcher as
                    // JSON with an errorMsg field. JSONObject.put only throws for a null key or a
                    // non-finite number, so the catch is not expected to run here.
                    listener.onFailed(msg);
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("errorMsg",msg);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                  CallbackDispatcher.callback.onComplete(CallbackCode.OPEN_UPDATE_IN_APP_OR_STORE_FAIL.getCode(),jsonObject.toString());
                }

                @Override
                public void onSuccess() {
                    progressDialog.dismiss();
                    // Uses the same apkCachePath the download wrote to, captured as a final local.
                    startInstallActivity(activity, new File(apkCachePath));
                }
            });
    }

    public static void installAppByApkPath(final Activity activity, String apkPath,final ReunionListener listener) {
        File file = new File(apkPath);
        // A missing file fails right away through the listener only. Unlike the other failures, it
        // sends no dispatcher callback and does not store the listener.
        if (!file.exists()) {
            ReunionLog.error(String.format("installAppByApkPath fail, apkCachePath(%s) is error, apk file is not exists !", apkPath));
            listener.onFailed("应用安装失败，请检查安装包是否存在！");
        } else {
            ApkInstaller.listener=listener;
            startInstallActivity(activity, new File(apkPath));
        }
    }
    /**
     * pull up installation app activity page
     * @param activity activity context
     * @param file apk file
     */
    private static void startInstallActivity(Activity activity, File file) {
        // If the file is null or missing, nothing is started and neither the listener nor the
        // dispatcher is called.
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri;
            // setFlags replaces any existing flags, so it must come before the addFlags calls, or
            // it would clear them.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".GaiaReunionFileProvider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                uri = Uri.parse("file://" + file.toString());
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Checking for a matching activity first avoids the ActivityNotFoundException that
            // startActivity would throw when no installer handles the intent. Success is reported
            // once the installer is launched, not once the install finishes.
            List<ResolveInfo> resolveList = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveList.size() > 0) {
                activity.startActivity(intent);
                listener.onSuccess();
                CallbackDispatcher.callback.onComplete(CallbackCode.OPEN_UPDATE_IN_APP_OR_STORE_SUCCESS.getCode());
            }else{
                listener.onFailed("安装失败，当前设备暂不支持拉起安装");
                JSONObject jsonObject=new JSONObject();
                try {
                    jsonObject.put("errorMsg","安装失败，当前设备暂不支持拉起安装");
                }catch (Exception e){
                    e.printStackTrace();
                }
                CallbackDispatcher.callback.onComplete(CallbackCode.OPEN_UPDATE_IN_APP_OR_STORE_FAIL.getCode(),jsonObject.toString());
            }
        }
    }

    public static void installApp(Activity activity, String apkUrl,ReunionListener listener) {
        // Below N the direct installer is called and success is reported straight away. No static
        // listener is stored and no download dialog is shown on this path.
        if (android.os.Build.VERSION.SDK_INT <  android.os.Build.VERSION_CODES.N) {
            ApkDirectInstaller.installDirect(activity, apkUrl);
            listener.onSuccess();
            CallbackDispatcher.callback.onComplete(CallbackCode.OPEN_UPDATE_IN_APP_OR_STORE_SUCCESS.getCode());
        }else{
            ApkInstaller.listener=listener;
            downloadAndInstallApp(activity, apkUrl);
        }
    }
}
