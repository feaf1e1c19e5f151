package com.lanrelor.reunion.view.dialog;

/**
 * 支付确认框。PayHelper closes it once the channel pay answers; nothing in the build shows one,
 * so there is none to close.
 */
public class PayConfirmDialog {

    public static void dismiss() {
    }
}
