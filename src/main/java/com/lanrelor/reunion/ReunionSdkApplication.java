/*
 * Runs the SDK's start-up in the app's onCreate. It loads the config first, then stores the shared
 * context, then calls the Orion hook.
 */
package com.lanrelor.reunion;

import android.app.Application;

import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.core.config.SDKConfig;

/**
 * The game's Application extends this one, so the SDK's config is read before anything asks for
 * the channel id.
 */
public class ReunionSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes ahead of the two steps below, so both run with the config already loaded.
        SDKConfig.init(this);
        ReunionSDK.context = this;
        OrionAPI.onApplicationCreate(this);
    }
}
