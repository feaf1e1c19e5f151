/*
 * Builds a dialog with a bar (title and Close button) above a WebView that fills the rest. The
 * title starts as the URL and is replaced by the page title once the page reports one. Back steps
 * through page history before closing. Every way of closing runs the dismiss listener, which
 * records the current URL and then destroys the WebView.
 */
package com.lanrelor.reunion.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.reunion.core.listener.ReunionWebViewListener;
import com.lanrelor.reunion.utils.ReunionLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's web view: a full-screen dialog with a title bar, a Close button and the page. The
 * listener hears onSuccess once the dialog is shown and onBack with the last url when it closes.
 */
public class WebViewDialog extends Dialog {

    private final WebView webView;

    public WebViewDialog(Activity activity, String url, final ReunionWebViewListener listener) {
        super(activity);
        // Has to run before setContentView below; it removes the dialog's default title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final TextView title = new TextView(activity);
        title.setText(url);
        title.setTextColor(Color.BLACK);
        title.setSingleLine(true);
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(v -> dismiss());
        LinearLayout bar = new LinearLayout(activity);
        // Width 0 with weight 1 lets the title take whatever space the Close button leaves.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(close);

        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                title.setText(pageTitle);
            }
        });

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(bar);
        // Height 0 with weight 1: the page fills the height the bar leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        setOnShowListener(d -> {
            if (listener != null) {
                listener.onSuccess();
            }
        });
        setOnDismissListener(d -> {
            JSONObject data = new JSONObject();
            try {
                // The URL is read before destroy below; if getUrl returns null, org.json leaves
                // the "url" key out.
                data.put("url", webView.getUrl());
            } catch (JSONException e) {
                ReunionLog.printStackTrace(e);
            }
            webView.destroy();
            if (listener != null) {
                listener.onBack(data);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show(), once the window is shown, to stretch the dialog to full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
