/*
 * Tests OrionAPI against LocalServer: custom events and their fields, refusal of bad input, media
 * callbacks over a web socket, socket reconnection, and EventStore under concurrent use. Every
 * test begins with join, which repeats the app's own init calls; the SDK stays initialised across
 * tests in the process, so only the first join waits for the app start event.
 */
package com.lanrelor.orion.sdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.hx.database.EventRecord;
import com.lanrelor.orion.hx.database.EventStore;
import com.lanrelor.orion.hx.websocket.WebSocketManager;
import com.lanrelor.orion.sdk.data.events.EventType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

@RunWith(RobolectricTestRunner.class)
public class OrionAPITest {
    /**
     * Also the appId every received event is expected to carry.
     */
    static final String APP_ID = "100001";

    /**
     * Joins Orion as ReunionSdkApplication and ReunionSDK.init do. initOrion runs once per
     * process: the caller that initialises also checks the app start event arrives, so that its
     * test starts with nothing in flight.
     */
    static void join() {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        OrionAPI.onApplicationCreate(app);
        OrionAPI.initPublishData(1, APP_ID, "standin-app-key-100001", "1.0", "com.dallatro.lydr");
        // Sampled before initOrion, so only the join that does the first init waits for the start
        // event.
        boolean first = !OrionSdk.initialized;
        OrionAPI.initOrion(app, APP_ID, "standin-app-key-100001", 2001);
        if (first) assertNotNull("app start event after init", LocalServer.awaitEvent(EventType.APP_START.getTagName(), 10000));
    }

    @Test
    public void customEventReachesServerWithItsValues() throws Exception {
        join();
        long now = System.currentTimeMillis();
        OrionAPI.reportCustomEvent("orion_level_up", now, new JSONObject().put("level", 7).put("stage", "forest"));

        ReceivedEvent ev = LocalServer.awaitEvent("orion_level_up", 10000);
        assertNotNull(ev);
        assertEquals(now, ev.eventTime);
        assertEquals(7, ev.json.getInt("level"));
        assertEquals("forest", ev.json.getString("stage"));
        assertEquals(APP_ID, ev.appId);
        assertEquals(2001, ev.msg.getCp().getCpId());
    }

    @Test
    public void invalidTimeOrEmptyNameIsRefused() throws Exception {
        join();
        long now = System.currentTimeMillis();
        // now / 1000 is a value in seconds, far below a millisecond time, so it must be refused as
        // an invalid time.
        OrionAPI.reportCustomEvent("orion_bad_time", now / 1000, new JSONObject().put("a", 1));
        // A name made only of spaces counts as empty.
        OrionAPI.reportCustomEvent(" ", now, new JSONObject().put("a", 2));
        OrionAPI.reportCustomEvent("orion_after_refused", now, null);

        // uploads go out in order on one thread, so the last one arriving means the others would have
        assertNotNull(LocalServer.awaitEvent("orion_after_refused", 10000));
        assertTrue(LocalServer.events().stream()
                .noneMatch(e -> e.name.equals("orion_bad_time") || e.name.trim().isEmpty()));
    }

    @Test
    public void mediaCallbackIsStoredAndAcknowledged() throws Exception {
        join();
        OrionAPI.initMedia(1, 0);
        String orderId = "m-" + System.nanoTime();
        // A unique orderId lets the store lookup below find this callback among records left by
        // earlier tests.
        LocalServer.queueMediaCallback(OrionAPI.getMediaId(), "Purchase", new JSONObject().put("orderId", orderId));

        EventStore store = EventStore.getInstance(OrionSdk.getContext());
        EventRecord[] handled = new EventRecord[1];
        assertTrue("callback stored and handled", TestSupport.await(() -> {
            // Status 1 marks records already handled; the loop keeps the last matching one.
            for (EventRecord r : store.getEventsByStatus(1)) {
                if (r.getEventName().equals("Purchase") && r.getEventData().contains(orderId)) handled[0] = r;
            }
            return handled[0] != null;
        }, 10000));
        int dataId = handled[0].getDataId();
        // Two acknowledgements are expected per record, both keyed by dataId: one that it was
        // stored and one with its SUCCESS result.
        assertTrue("acknowledged", TestSupport.await(() -> LocalServer.mediaAcks().contains("stored:" + dataId)
                && LocalServer.mediaAcks().contains("result:" + dataId + ":SUCCESS"), 10000));
        List<Map<String, String>> handshakes = LocalServer.wsHandshakes();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                handshakes.get(handshakes.size() - 1).get("packagename"));
    }

    @Test
    public void mediaSocketReconnectsAfterRefusedRetries() throws Exception {
        join();
        OrionAPI.initMedia(1, 0);
        WebSocketManager ws = WebSocketManager.getInstance();
        assertTrue(TestSupport.await(ws::isConnected, 10000));
        // Drops the open socket; LocalServer then refuses the next seven connection attempts.
        LocalServer.dropWebSockets(7);
        assertTrue(TestSupport.await(() -> !ws.isConnected(), 5000));
        // a retry every 5 s of the main looper's clock (and the 30 s heartbeat's connect): seven are
        // refused, the next one connects
        for (int i = 0; i < 12 && !ws.isConnected(); i++) {
            // idleFor moves the looper's clock so scheduled retries fire without real waiting; the
            // 700 ms await gives each attempt time to connect.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TestSupport.await(ws::isConnected, 700);
        }
        assertTrue(ws.isConnected());
    }

    @Test
    public void eventStoreServesTwoThreadsAtOnce() throws Exception {
        join();
        EventStore store = EventStore.getInstance(OrionSdk.getContext());
        // Derived from nanoTime so this run's dataIds differ from earlier ones; the cast applies
        // before the multiply, giving a multiple of 1000 below 10^9.
        int first = (int) (System.nanoTime() % 1000000) * 1000;
        // The reader's error comes back through this slot, because an exception on another thread
        // would not fail the test.
        Throwable[] failed = new Throwable[1];
        Thread reader = new Thread(() -> {
            try {
                for (int i = 0; i < 300; i++) store.getEventsByStatus(1);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        reader.start();
        for (int i = 0; i < 300; i++) store.insertEvent(0, first + i, "Stored", "{}", "2026-01-01 00:00:00", 1);
        // join also makes the reader's write to failed visible here before it is checked.
        reader.join();
        assertNull(failed[0]);
        assertTrue(store.existsByDataId(first + 299));
    }
}
