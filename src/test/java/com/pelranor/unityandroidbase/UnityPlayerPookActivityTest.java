/*
 * Launches the app under Robolectric and checks its start-up: the channel and media config values,
 * the agent id, the main activity and SDK init flag held by AndroidApi, a splash image over the
 * game view, and an app-start event reaching LocalServer. The second test checks the keys of the
 * device-info JSON and the MAC fallback.
 */
package com.pelranor.unityandroidbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dallatro.lydr.ChannelInfo;
import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.main.OrionAPI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

/** The app start and the device info. */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerPookActivityTest {

    @Test
    public void appStartReadsConfigsShowsSplashAndInitsSdk() throws Exception {
        // a fresh process: Orion not yet initialised, the config values not yet read
        ReflectionHelpers.setStaticField(OrionAPI.class, "sInitialized", false);
        // awaitEvent also matches events received before it is called, so events from an earlier
        // launch are cleared here; otherwise an old #appStart would satisfy the wait below.
        LocalServer.clearEvents();
        // Set away from the value asserted below, so the mediaId check passes only if this launch
        // assigns it again.
        ChannelInfo.mediaId = -1;
        ChannelInfo.packageAgentId = 0;

        UnityPlayerPookActivity activity = TestSupport.launchApp().get();

        assertEquals(1, ChannelInfo.channelId);          // reunion_sdk_config.json, read in MyApplication
        assertEquals(0, ChannelInfo.mediaId);            // ad_config.json
        assertEquals(200, AndroidApi.GetAgentId());      // channel 1, media 0: agent_id of agent.txt
        assertSame(activity, AndroidApi.mainActivity);
        assertTrue(AndroidApi.HaveInitializedSdk());

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        View splash = content.getChildAt(1);              // laid over the game view
        assertTrue(splash instanceof ImageView);
        assertEquals(View.VISIBLE, splash.getVisibility());

        // Blocks up to 10 s for the upload and gives null on timeout, which assertNotNull turns
        // into a clear failure.
        ReceivedEvent start = LocalServer.awaitEvent("#appStart", 10000);
        assertNotNull("app start event at the analytics stand-in", start);
        assertEquals("100001", start.appId);

        AndroidApi.hideSplash();
        // Waits up to 2000 ms for the splash to reach GONE instead of checking it once.
        assertTrue(TestSupport.await(() -> splash.getVisibility() == View.GONE, 2000));

        AndroidApi.SetCmdLine("-server 2 -debug");
        assertEquals("-server 2 -debug", AndroidApi.GetCmdLine());
    }

    @Test
    public void deviceInfoHasItsKeysAndMacFallsBackToAndroidId() throws Exception {
        TestSupport.launchApp();
        JSONObject info = new JSONObject(AndroidApi.ReunionGetDeviceInfo());
        for (String key : new String[]{"oaid", "mac", "androidId", "bokeId"}) {
            assertTrue(key, info.has(key));
        }
        assertEquals("", info.getString("oaid"));        // no OAID module here
        assertEquals(info.getString("androidId"), AndroidApi.GetMacAddr());
    }
}
