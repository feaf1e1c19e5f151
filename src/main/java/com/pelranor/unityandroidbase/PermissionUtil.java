package com.pelranor.unityandroidbase;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    // 检查主 Activity 是否已获得该权限
    public static boolean CheckPersission(String permission) {
        return ContextCompat.checkSelfPermission(AndroidApi.mainActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
