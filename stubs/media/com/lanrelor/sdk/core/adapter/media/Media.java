// Stand-in for the ad-media module, an ad service that MediaHelper loads by this class name (see README).
// It takes every callback event the server sends and reports it handled.
package com.lanrelor.sdk.core.adapter.media;

import android.app.Activity;
import android.content.Context;

import com.lanrelor.orion.sdk.core.adapter.media.IMedia;
import com.lanrelor.orion.sdk.core.adapter.newmedia.IMediaCallbackResult;
import com.lanrelor.orion.sdk.core.adapter.newmedia.INewMedia;

import org.json.JSONObject;

public class Media implements IMedia, INewMedia {
    @Override
    public void onApplicationCreate(Context context) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void reportRegisterEvent(JSONObject params) {
    }

    @Override
    public void reportGameAddiction(JSONObject params) {
    }

    @Override
    public void reportInfullEvent(JSONObject params) {
    }

    @Override
    public void reportCustomEvent(JSONObject params) {
    }

    @Override
    public void callbackEventName(String eventName, JSONObject data, IMediaCallbackResult result) {
        result.onSuccess();
    }
}
