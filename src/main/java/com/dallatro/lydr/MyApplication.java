/*
 * At startup, copies the ReunionSDK channel id into ChannelInfo after the parent's onCreate runs,
 * so that later getAgentId calls can read it.
 */
package com.dallatro.lydr;

import android.util.Log;

import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.ReunionSdkApplication;

public class MyApplication extends ReunionSdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ChannelInfo.channelId = ReunionSDK.getChannelId();
        Log.v("ChannelId", "Channel Id = " + ChannelInfo.channelId);
    }
}
