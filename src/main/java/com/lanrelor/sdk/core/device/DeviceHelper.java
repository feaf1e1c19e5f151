package com.lanrelor.sdk.core.device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.UUID;

public final class DeviceHelper {
    /**
     * An id made from the build fields: the same on every run of one device model and build.
     */
    public static String getUniqueId() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.HARDWARE;
        return new UUID(fields.hashCode(), String.valueOf(Build.FINGERPRINT).hashCode()).toString();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "<width>x<height>" in pixels, e.g. "1080x1920".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
