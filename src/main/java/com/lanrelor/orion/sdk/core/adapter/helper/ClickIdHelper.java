/*
 * Loads an IMediaData implementation by reflection once, when the class loads, and exposes its
 * click id.
 */
package com.lanrelor.orion.sdk.core.adapter.helper;

import android.content.Context;

import com.lanrelor.orion.sdk.core.adapter.media.IMediaData;
import com.lanrelor.sdk.core.utils.LogHelper;

public class ClickIdHelper {
    private volatile static IMediaData mediaData;

    static {
        try {
            // The named class needs a public no-argument constructor, and it must implement
            // IMediaData or the cast fails.
            mediaData = (IMediaData) Class.forName("com.lanrelor.sdk.core.adapter.media.MediaData").newInstance();
        } catch (Exception e) {
            LogHelper.log("[init mediaData fail, please check if need MediaData !!!]");
        }
    }

    public static String getClickId(Context context) {
        // mediaData stays null when loading threw, so callers get an empty string instead.
        if (mediaData == null) {
            return "";
        }
        return mediaData.getClickId(context);
    }

}
