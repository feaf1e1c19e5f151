/*
 * Contract for a media SDK: the app passes on its create, pause and resume lifecycle, and hands
 * register, addiction, infull and custom events over as JSON parameters.
 */
package com.lanrelor.orion.sdk.core.adapter.media;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * The optional media (ad attribution) SDK. Its implementation is loaded by name.
 */
public interface IMedia {
    void onApplicationCreate(Context context);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void reportRegisterEvent(JSONObject params);

    void reportGameAddiction(JSONObject params);

    void reportInfullEvent(JSONObject params);

    void reportCustomEvent(JSONObject params);
}
