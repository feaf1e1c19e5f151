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
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, 0);
        TextView text = new TextView(activity);
        text.setText("Before you play, please read the user agreement and the privacy policy. "
                + "Tap Agree to accept them.");
        layout.addView(text);
        addLink(activity, layout, "User agreement", agreementUrl);
        addLink(activity, layout, "Privacy policy", privacyUrl);

        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton("Agree", (d, w) -> listener.onAgree())
                .setNegativeButton("Refuse", (d, w) -> listener.onRefuse())
                .show();
    }

    private static void addLink(final Activity activity, LinearLayout layout, String text, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Button link = new Button(activity);
        link.setText(text);
        link.setOnClickListener(v -> new WebViewDialog(activity, url, null).show());
        layout.addView(link);
    }
}
