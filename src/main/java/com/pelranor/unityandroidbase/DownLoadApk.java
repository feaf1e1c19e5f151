/*
 * Downloads an APK into AndroidApi.persistentUrl on a background thread, shows progress in a
 * horizontal dialog, then hands the finished file to InstallApk. Download sets the shared static
 * state and starts the worker. The cancel button and the worker share only the static flags:
 * bIsDownLoading blocks a second download, and bStopDownload asks the read loop to quit. A
 * same-named file changed within the last 15 minutes is resumed with an HTTP Range request. Every
 * failure cancels the dialog, clears bIsDownLoading and posts an error through CoutionDlgMsg.
 */
package com.pelranor.unityandroidbase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.pelranor.unityandroidbase.installapk.CCInstallPermissionSettingActivity;
import com.pelranor.unityandroidbase.installapk.CCShareFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class DownLoadApk {
    private static ProgressDialog progressDialog;
    private static String strDownloadURL = "";
    private static String strDownloadAppName = "";
    private static Activity mainActivity;
    private static Thread threadDownload;
    /**
     * True from just before the worker starts until it ends; Download ignores calls while it is
     * set.
     */
    private static boolean bIsDownLoading;
    private static boolean bStopDownload;
    private static String TAG = "DownLoadApk";

    /**
     * Returns at once while a download runs, or when the URL is null or empty. It builds and shows
     * a ProgressDialog, so it must be called on the UI thread.
     */
    public static void Download(String _strDownloadURL, String title, Activity _mainActivity) {
        if (bIsDownLoading) {
            return;
        }
        if (_strDownloadURL == null || _strDownloadURL.isEmpty()) {
            CoutionDlgMsg.ShowCoutionDlg("错误", "获取下载链接失败", "确定", null);
            return;
        }

        final String strSaveDir = AndroidApi.persistentUrl;
        Log.v("Unity", "DownLoadApk Download:" + _strDownloadURL + "|" + title + "|" + strSaveDir);
        strDownloadURL = _strDownloadURL;
        mainActivity = _mainActivity;
        strDownloadAppName = _strDownloadURL.substring(_strDownloadURL.lastIndexOf("/") + 1);

        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(title);
        progressDialog.setMessage("正在下载" + strDownloadAppName + "，请稍候，完成后会自动跳转到安装界面");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Sets the stop flag only while the worker is alive; the worker checks it before each
        // read, so it takes effect once the current read returns or times out.
        progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.cancel();
                if (threadDownload != null && threadDownload.isAlive()) {
                    progressDialog.setMessage("正在中止下载,请稍候");
                    bStopDownload = true;
                }
            }
        });

        progressDialog.show();


        threadDownload = new Thread() {
            public void run() {
                try {
                    File file = null;
                    long iLocalFileLen = 0;
                    // a failure while checking the local file falls back to a full download
                    try {
                        String sdCardState = Environment.getExternalStorageState();
                        if (!sdCardState.equals(Environment.MEDIA_MOUNTED)) {
                            bIsDownLoading = false;
                            progressDialog.cancel();
                            CoutionDlgMsg.ShowCoutionDlg("错误", "SD卡无法使用，请确定SD卡可用后重试", "确定", null);
                            return;
                        }

                        file = new File(strSaveDir, strDownloadAppName);
                        // File.length() is 0 for a missing file, so only a non-empty file modified
                        // within 900,000 ms (15 minutes) counts as partial; otherwise
                        // iLocalFileLen stays 0 and the file is rewritten.
                        if (file.length() > 0) {
                            Date dNow = new Date();
                            Date dLastModified = new Date(file.lastModified());
                            if ((dNow.getTime() - dLastModified.getTime()) <= (1000 * 60 * 15)) {
                                iLocalFileLen = file.length();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    URL url = new URL(strDownloadURL);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(10000);

                    // getContentLength returns -1 when the server sends no length, and calling it
                    // already sends the request; a missing length ends with an error.
                    long iTotalLen = urlConnection.getContentLength();
                    if (iTotalLen <= 0) {
                        bIsDownLoading = false;
                        progressDialog.cancel();
                        CoutionDlgMsg.ShowCoutionDlg("错误", "更新失败，无法获取安装包大小 ，请检查您的网络稍候再试", "确定", null);
                        return;
                    }

                    long iNowDownLen = 0;
                    // Equal sizes count as an earlier finished download: nothing is read,
                    // iNowDownLen stays 0, and the final check passes on iLocalFileLen alone.
                    if (iTotalLen == iLocalFileLen) {
                        //下载的文件已经ok了，不需要进行下载
                    } else {
                        FileOutputStream fos = null;
                        long iNeedDownLen = 0;
                        InputStream is = null;

                        // A local file longer than the server's copy, or no local data at all, is
                        // rewritten from byte 0 over the first connection.
                        if (iLocalFileLen > iTotalLen || iLocalFileLen == 0) {
                            fos = new FileOutputStream(file, false);
                            is = urlConnection.getInputStream();
                            iNeedDownLen = iTotalLen;
                            iLocalFileLen = 0;
                        } else {
                            //断点续传
                            //重新定义urlConnection
                            urlConnection.disconnect();
                            // The first connection has already sent its request, so a Range header
                            // can no longer be added to it.
                            urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.setReadTimeout(10000);
                            // E.g. with 300,000 of 1,000,000 bytes local, this asks for
                            // "bytes=300000-", and a 206 reply appends the remaining 700,000
                            // bytes.
                            urlConnection.setRequestProperty("Range", "bytes=" + iLocalFileLen + "-");
                            // a server that ignores the range sends the whole file: write it from the start
                            boolean bPartial = urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                            fos = new FileOutputStream(file, bPartial);
                            if (!bPartial) {
                                // Reset so that the progress bar and the final length check count
                                // the full body of a non-partial reply.
                                iLocalFileLen = 0;
                            }
                            iNeedDownLen = urlConnection.getContentLength();
                            is = urlConnection.getInputStream();
                        }

                        System.out.println("ready to down iTotalLen " + iTotalLen + " iLocalFileLen " + iLocalFileLen + " iNeedDownLen " + iNeedDownLen);

                        // Progress is kept in units of 1000 bytes to fit the dialog's int range:
                        // 1,000,000 bytes gives a maximum of 1000, and the resume above starts at
                        // 300.
                        progressDialog.setMax((int) (iTotalLen / 1000));
                        progressDialog.setProgress((int) (iLocalFileLen / 1000));
                        if (is == null) {
                            bIsDownLoading = false;
                            progressDialog.cancel();
                            fos.close();
                            CoutionDlgMsg.ShowCoutionDlg("错误", "更新失败，无法获取数据请检查您的网络稍候再试", "确定", null);
                            return;
                        }

                        byte[] buffer = new byte[1024];
                        int iReadLen = 0;

                        while (true) {
                            // On stop, the flag is reset so the next Download is not cancelled at
                            // once; the partial file is kept, so a retry within 15 minutes resumes
                            // it.
                            if (bStopDownload) {
                                bStopDownload = false;
                                bIsDownLoading = false;
                                progressDialog.cancel();
                                fos.close();
                                is.close();
                                return;
                            }

                            iReadLen = is.read(buffer);
                            if (iReadLen <= 0) {
                                break;
                            }

                            fos.write(buffer, 0, iReadLen);
                            iNowDownLen += iReadLen;

                            progressDialog.setProgress((int) ((iLocalFileLen + iNowDownLen) / 1000));
                        }
                        is.close();
                        fos.close();
                    }

                    // Catches a stream that ended early: 300,000 + 700,000 = 1,000,000 passes,
                    // while a short total shows an error and keeps the file for resuming.
                    if (iLocalFileLen + iNowDownLen != iTotalLen) {
                        bIsDownLoading = false;
                        progressDialog.cancel();
                        CoutionDlgMsg.ShowCoutionDlg("错误", "更新失败，请检查您的网络并重试", "确定", null);
                        return;
                    }

                    bIsDownLoading = false;
                    progressDialog.cancel();
                    InstallApk(file);


                } catch (Exception e) {
                    e.printStackTrace();
                    bIsDownLoading = false;
                    progressDialog.cancel();
                    // Any exception, including connect or read timeouts, lands here; the button
                    // passes the download URL to AndroidApi.SendUnityMsg after setting the
                    // "BY_LoginCommand"/"OpenURL" callback.
                    CoutionDlgMsg.ShowCoutionDlg("错误", "更新出现异常，请前往浏览器进行下载安装", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidApi.SetCallBack("BY_LoginCommand", "OpenURL");
                            AndroidApi.SendUnityMsg(strDownloadURL);
                        }
                    });
                }
            }
        };

        // Set before start, so a worker that fails at once and clears bIsDownLoading cannot have
        // that undone here, which would block every later download.
        bStopDownload = false;
        bIsDownLoading = true;
        threadDownload.start();
        return;
    }

    /**
     * Relies on mainActivity stored by Download. The file becomes a Uri through
     * CCShareFileHelper.adaptorUriFromFile and is passed to
     * CCInstallPermissionSettingActivity.ReqInstallApk.
     */
    public static void InstallApk(File file) {
        Log.v("installApk",file.getName());

        Uri uri = CCShareFileHelper.adaptorUriFromFile(mainActivity.getApplicationContext(), file);
        CCInstallPermissionSettingActivity.ReqInstallApk(mainActivity.getApplicationContext(), uri, true);
    }
}
