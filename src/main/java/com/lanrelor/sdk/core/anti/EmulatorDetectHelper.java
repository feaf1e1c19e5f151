package com.lanrelor.sdk.core.anti;

import android.os.Build;

public final class EmulatorDetectHelper {
    /**
     * Counts the build fields that look like an emulator; more than 0 means an emulator.
     */
    public static int detectEmulator() {
        int signs = 0;
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || fingerprint.contains("emulator") || fingerprint.contains("sdk_gphone")) {
            signs++;
        }
        String model = String.valueOf(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")) {
            signs++;
        }
        if (String.valueOf(Build.MANUFACTURER).contains("Genymotion")) {
            signs++;
        }
        if (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic")) {
            signs++;
        }
        String hardware = String.valueOf(Build.HARDWARE);
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")) {
            signs++;
        }
        String product = String.valueOf(Build.PRODUCT);
        if (product.equals("google_sdk") || product.startsWith("sdk") || product.contains("emulator")
                || product.contains("vbox86p")) {
            signs++;
        }
        return signs;
    }
}
