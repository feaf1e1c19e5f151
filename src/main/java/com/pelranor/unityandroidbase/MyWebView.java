package com.pelranor.unityandroidbase;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 游戏内网页对话框：标题栏（标题 + 关闭按钮）和下方的 WebView
// 关闭（按钮或返回键）时向 AndroidApi.handlerMsg 发 WEB_VIEW_QUIT_MSG，由它关闭对话框并通知 Unity
public class MyWebView extends Dialog {
    static String strUrl = "";
    static String strTitle = "";
    // "1"：打开时转为竖屏，关闭时 AndroidApi 恢复横屏
    public static String strNeedRotate = "0";
    // 0：全屏
    static int iWidth = 0;
    static int iHeight = 0;

    private final Activity mActivity;

    public static void InitInfo(String url, String title, String needRotate) {
        strUrl = url;
        strTitle = title;
        strNeedRotate = needRotate;
        iWidth = 0;
        iHeight = 0;
    }

    public static void InitInfo(String url, String title, String width, String height) {
        strUrl = url;
        strTitle = title;
        strNeedRotate = "0";
        iWidth = Integer.parseInt(width.trim());
        iHeight = Integer.parseInt(height.trim());
    }

    public MyWebView(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (strNeedRotate.equalsIgnoreCase("1")) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(getContext());
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(getContext());
        title.setText(strTitle);
        title.setTextColor(Color.BLACK);
        title.setPadding(20, 0, 0, 0);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(getContext());
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quit();
            }
        });
        titleBar.addView(close);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(strUrl);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        setContentView(root);
        if (iWidth > 0 && iHeight > 0) {
            getWindow().setLayout(iWidth, iHeight);
        }
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        Quit();
    }

    private void Quit() {
        AndroidApi.handlerMsg.sendEmptyMessage(AndroidApi.WEB_VIEW_QUIT_MSG);
    }
}
