package com.pelranor.unityandroidbase;

import android.content.Context;

// 按名字取资源 id，找不到时为 0
public class GetResId {
    public static int getResId_Drawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
