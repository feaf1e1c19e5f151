/*
 * Gives a Uri for handing a file to another app, from one stateless static method.
 */
package com.pelranor.unityandroidbase.installapk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

// 把文件转成可交给其他应用（安装器）的 Uri
public class CCShareFileHelper {
    // Android 7.0 起只能分享 content:// Uri，经由清单里的 <package>.ApolloFileprovider；更早用 file://
    public static Uri adaptorUriFromFile(Context context, File file) {
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".ApolloFileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
