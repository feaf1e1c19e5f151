/*
 * Builds a dialog in code with the notice text and one button for each non-empty policy URL. Each
 * of those buttons opens a WebViewDialog, and the dialog's Agree and Refuse buttons report the
 * choice to CheckPrivacyListener.
 */
package com.lanrelor.reunion.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.reunion.core.listener.CheckPrivacyListener;

/**
 * The SDK's privacy dialog: the notice, the user agreement and privacy policy links (each opens
 * the SDK's web view), then Agree or Refuse.
 */
public class PrivacyDialog {

    public static void show(final Activity activity, String agreementUrl, String privacyUrl,
                            final CheckPrivacyListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels by screen density, e.g. 32 px at density 2.0. The bottom
        // padding is 0.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        TextView text = new TextView(activity);
        text.setText("进入游戏前，请阅读《用户协议》和《隐私政策》，点击同意即表示接受。");
        layout.addView(text);
        addLink(activity, layout, "用户协议", agreementUrl);
        addLink(activity, layout, "隐私政策", privacyUrl);

        // Not cancelable, so back or an outside tap can't close it; the user must pick a button,
        // which runs onAgree or onRefuse.
        new AlertDialog.Builder(activity)
                .setTitle("隐私保护")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("同意", (d, w) -> listener.onAgree())
                .setNegativeButton("拒绝", (d, w) -> listener.onRefuse())
                .show();
    }

    private static void addLink(final Activity activity, LinearLayout layout, String text, final String url) {
        // A null or empty URL adds no button, so the dialog can appear with no links at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Button link = new Button(activity);
        link.setText(text);
        // Passes a null listener, so the web view reports nothing back here.
        link.setOnClickListener(v -> new WebViewDialog(activity, url, null).show());
        layout.addView(link);
    }
}
