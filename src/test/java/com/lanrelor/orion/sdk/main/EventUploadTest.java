/*
 * Tests OrionAPI's upload rules against LocalServer: the .oedat files in EventFileStore, the retry
 * queue in EventCache, the wait while offline, and OrionConfig's switch to a backup URL. Each test
 * first calls OrionAPITest.join so the SDK is initialised. A later report acts as the trigger that
 * carries pending events, and server order is read through names().
 */
package com.lanrelor.orion.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.core.proto.EventMsg;
import com.lanrelor.orion.hx.filestore.EventFileStore;
import com.lanrelor.orion.hx.storage.EventFileCache;
import com.lanrelor.orion.sdk.core.config.OrionConfig;
import com.lanrelor.orion.sdk.data.events.EventData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

/** The rules under OrionAPI's reports: the .oedat cache, retries, offline queue and server failover. */
@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    /**
     * The URL OrionConfig should return while the main server counts as up; the failover test
     * resets the fail count against it.
     */
    private static final String MAIN_URL = "http://127.0.0.1:" + LocalServer.PORT + "/orion/event";

    private static boolean cached(EventData ev) {
        // An event's file is named by its logId plus .oedat; the tests expect it to outlive a
        // failed upload and to be deleted once the event is sent.
        return Arrays.stream(EventFileStore.listFiles()).anyMatch(f -> f.getName().equals(ev.getLogId() + ".oedat"));
    }

    /** The failed upload has been handled: the event waits in the retry queue. */
    private static boolean failed(EventData ev) {
        // Needs exactly one failure and a non-empty EventCache; a second failure would stop
        // matching.
        return ev.getFailTimes() == 1 && !EventCache.getInstance().isEmpty();
    }

    private static List<String> names() {
        return LocalServer.events().stream().map(e -> e.name).collect(Collectors.toList());
    }

    @Test
    public void cachedFileIsResentAtNextInitWithEveryField() throws Exception {
        OrionAPITest.join();
        // a file left by an earlier run: written, never queued
        EventData ev = OrionSdk.createEventData("orion_from_file", new JSONObject().put("coins", 30), 1700000000123L);
        // Values other than the defaults show that these fields survive the round trip through the
        // file.
        ev.setIfCheck(1);
        ev.setFailTimes(2);
        byte[] bytes = ev.generateEventMsg();
        // Written straight to the file cache without being reported, so only flushCache can send
        // it.
        EventFileCache.write(ev.getLogId() + ".oedat", bytes, OrionSdk.getContext());

        OrionSdk.flushCache();

        ReceivedEvent got = LocalServer.awaitEvent("orion_from_file", 10000);
        assertNotNull(got);
        // parseEventData gives back every field generateEventMsg wrote; only the flush time is new
        assertEquals(EventMsg.ProtoEventMsg.parseFrom(bytes).toBuilder().clearLogFlushTime().build(),
                got.msg.toBuilder().clearLogFlushTime().build());
        assertEquals(1, got.msg.getIfCheck());
        assertEquals(30, got.json.getInt("coins"));
        assertTrue("file deleted once sent", TestSupport.await(() -> !cached(ev), 5000));
    }

    @Test
    public void failedUploadKeepsItsFileAndIsSentWithTheNextUpload() throws Exception {
        OrionAPITest.join();
        // Earlier uploads are drained first, so the single failure set next hits this test's event
        // and not one still in flight.
        TestSupport.awaitUploadsQueuedSoFar();
        LocalServer.failNextUploads(1);
        EventData ev = OrionAPI.reportCustomEventByResult("orion_retried", System.currentTimeMillis(), null);
        assertTrue("upload failed", TestSupport.await(() -> failed(ev), 10000));
        assertTrue(cached(ev));
        assertFalse(names().contains("orion_retried"));

        // A new upload is what carries the queued event, so the failed one is expected to arrive
        // after this.
        OrionAPI.reportCustomEvent("orion_after_failure", System.currentTimeMillis(), null);

        ReceivedEvent got = LocalServer.awaitEvent("orion_retried", 10000);
        assertNotNull(got);
        // The resent message carries its one failed attempt.
        assertEquals(1, got.msg.getFailTimes());
        assertTrue("file deleted once sent", TestSupport.await(() -> !cached(ev), 5000));
    }

    @Test
    public void offlineEventWaitsForTheNetwork() throws Exception {
        OrionAPITest.join();
        ConnectivityManager cm = (ConnectivityManager) OrionSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With the active network disconnected, the report is only written to its file.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        try {
            EventData ev = OrionAPI.reportCustomEventByResult("orion_offline", System.currentTimeMillis(), null);
            assertTrue(cached(ev));
        } finally {
            // Restored in finally, before the next report, so the rest of the test runs online
            // even if the assertion fails.
            shadowOf(cm).setActiveNetworkInfo(online);
        }

        OrionAPI.reportCustomEvent("orion_back_online", System.currentTimeMillis(), null);

        assertNotNull(LocalServer.awaitEvent("orion_offline", 10000));
        assertNotNull(LocalServer.awaitEvent("orion_back_online", 10000));
        // it waited: the first event reported online went out before it
        assertTrue(names().indexOf("orion_back_online") < names().indexOf("orion_offline"));
    }

    @Test
    public void serverUrlMovesToBackupAfterFiveMainFailures() throws Exception {
        OrionAPITest.join();
        int closedPort;
        // Port 0 asks the OS for a free port; closing the socket at once leaves a port that
        // refuses connections.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        TestSupport.awaitUploadsQueuedSoFar();
        // Starts the count at zero on the main URL, so the four increments below are the first
        // four failures.
        OrionConfig.resetFailCount(MAIN_URL);
        try {
            for (int i = 0; i < 4; i++) OrionConfig.incrementFailCount();
            assertEquals(MAIN_URL, OrionConfig.getServerUrl());

            // the fifth failure is a real one: the main domain refuses the connection
            OrionConfig.setServerUrls("http://127.0.0.1:" + closedPort);
            EventData ev = OrionAPI.reportCustomEventByResult("orion_main_down", System.currentTimeMillis(), null);
            assertTrue(TestSupport.await(() -> failed(ev), 10000));
            // The backup URL stays on LocalServer's port under /backup, so later uploads still
            // reach LocalServer.
            assertEquals("http://127.0.0.1:" + LocalServer.PORT + "/backup/orion/event", OrionConfig.getServerUrl());

            OrionAPI.reportCustomEvent("orion_on_backup", System.currentTimeMillis(), null);
            ReceivedEvent got = LocalServer.awaitEvent("orion_main_down", 10000);
            assertNotNull(got);
            assertTrue(got.path, got.path.startsWith("/backup/"));
        } finally {
            // Re-running onApplicationCreate and resetting the count puts the main URL back for
            // the tests that follow.
            OrionAPI.onApplicationCreate(RuntimeEnvironment.getApplication());
            OrionConfig.resetFailCount(MAIN_URL);
        }
    }
}
