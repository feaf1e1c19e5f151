/*
 * Shows a non-cancelable notice with the given message and one confirm button, which closes it and
 * reports AddictLimitType.OTHER to the pay listener.
 */
package com.lanrelor.reunion.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

/**
 * 防沉迷充值限制提示：显示限制信息，确认后回调 onAddictLimit
 */
public class AddictLimitDialog {

    private Activity activity;
    private ReunionPayListener listener;
    private String msg;

    /**
     * listener must not be null, because onClick calls it without a check.
     */
    public AddictLimitDialog(Activity activity, ReunionPayListener listener, String msg) {
        this.activity = activity;
        this.listener = listener;
        this.msg = msg;
    }

    /**
     * Each call builds and shows a new dialog and keeps no reference to it, so calling twice
     * stacks two notices.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Always OTHER, whatever the message says.
                        listener.onAddictLimit(AddictLimitType.OTHER);
                    }
                })
                .show();
    }
}
