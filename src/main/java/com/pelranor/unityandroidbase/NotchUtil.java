package com.pelranor.unityandroidbase;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

// 刘海屏判断：Android 9 起用系统的 DisplayCutout，更早的版本用各厂商的接口
public class NotchUtil {
    public static boolean IsHasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        try {
            if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
                Class<?> c = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                return (Boolean) c.getMethod("hasNotchInScreen").invoke(null);
            }
            if (manufacturer.contains("xiaomi")) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                return (Integer) c.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
            }
            if (manufacturer.contains("oppo")) {
                return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
            if (manufacturer.contains("vivo")) {
                // 0x20: 是否有刘海
                Class<?> c = activity.getClassLoader().loadClass("android.util.FtFeature");
                return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(null, 0x20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
