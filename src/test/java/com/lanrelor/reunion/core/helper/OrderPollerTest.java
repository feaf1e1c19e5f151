/*
 * Checks OrderPoller through a full trade pay. Each test signs in, makes the channel answer paid
 * and starts PayHelper.pay with a recording listener. Pressing DEFAULT on the pay page leaves the
 * poller running, while the server still holds the order unpaid. Progress is read from
 * PublisherApi's recorded status queries (msgType 404). PublisherPay.markPaid flips the order, and
 * each test then checks that the listener heard exactly one outcome and that polling stopped.
 * tearDown puts the channel back to unpaid.
 */
package com.lanrelor.reunion.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.channel.StandInChannel;
import standin.server.PublisherApi;
import standin.server.PublisherPay;

/**
 * The trade pay (needTrade, PayHelper.pay): after the channel's pay the order's status is polled at the
 * publisher server every 2 s until it is paid, or until 20 answers say unpaid. OrderPoller waits on a
 * java.util.Timer, which runs on real time, so these tests take the poller's real seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPollerTest {
    UnityPlayerPookActivity activity;
    /**
     * The recorder writes every listener call here; tests wait on it becoming non-empty and then
     * compare the whole list.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = PayHelperTest.signIn();
        StandInChannel.setPaid(true);  // the channel's pay answers paid; the server still holds the order unpaid
        PayHelper.pay(activity, PayHelperTest.recorder(heard), 600, "p1", "Gold", "coin", "60 gold", "shop", null);
        // The pay page's button that starts the channel pay and, after it, the polling.
        TestSupport.answerDialog(null, "DEFAULT");
    }

    @After
    public void tearDown() {
        StandInChannel.setPaid(false);
    }

    /** The status queries (404) the server got, as their app order numbers. */
    static List<String> statusQueries() {
        List<String> out = new ArrayList<>();
        for (JSONObject r : PublisherApi.requests()) {
            // Only msgType 404 requests count; data.appOrderNo carries the order number the server
            // gave the order.
            if (404 == r.optInt("msgType")) out.add(r.optJSONObject("data").optString("appOrderNo"));
        }
        return out;
    }

    @Test
    public void pollsWhileUnpaidThenSucceedsOnceWhenPaid() throws Exception {
        // Two queries two seconds apart need about 4 s, so 6000 ms leaves margin.
        assertTrue(TestSupport.await(() -> statusQueries().size() >= 2, 6000));
        assertTrue(heard.isEmpty());
        String order = statusQueries().get(0);
        assertTrue(order.startsWith("S"));  // the order number the server gave the trade order
        PublisherPay.markPaid(order);
        assertTrue(TestSupport.await(() -> !heard.isEmpty(), 5000));
        int queries = statusQueries().size();
        // the paid order's infull is reported by the SDK itself
        assertNotNull(TestSupport.awaitAnalyticsEvent(EventType.INFULL_SUCCESS.getTagName(), 0,
                e -> order.equals(e.json.optString("cpOrderNo"))));
        // Awaiting false simply waits the full 2.5 s, longer than one poll interval, so a further
        // query or a second callback would show.
        TestSupport.await(() -> false, 2500);
        assertEquals(List.of("success"), heard);
        // The query count did not grow after success, so the poller stopped querying.
        assertEquals(queries, statusQueries().size());
    }

    @Test
    public void repliesStillInFlightWhenThePaidOneArrivesAreDropped() throws Exception {
        assertTrue(TestSupport.await(() -> !statusQueries().isEmpty(), 6000));
        String order = statusQueries().get(0);
        synchronized (PublisherPay.class) {
            // a slow server: the poller's next queries wait behind the one it is answering
            Thread.sleep(5000);
            // The order turns paid while the queued queries are still held back, so several
            // replies arrive close together; the listener must still hear success only once.
            PublisherPay.markPaid(order);
        }
        assertTrue(TestSupport.await(() -> !heard.isEmpty(), 10000));
        TestSupport.await(() -> false, 2000);
        assertEquals(List.of("success"), heard);
    }

    @Test
    public void paidOnTheTwentiethAnswerOnlySucceeds() throws Exception {
        // A pollCount of 19 means 19 unpaid answers so far; marking paid now makes the 20th answer
        // the paid one. 50 s covers twenty 2 s intervals.
        assertTrue(TestSupport.await(() -> 19 == (int) ReflectionHelpers.getStaticField(OrderPoller.class, "pollCount"), 50000));
        PublisherPay.markPaid(statusQueries().get(0));
        assertTrue(TestSupport.await(() -> !heard.isEmpty(), 5000));
        TestSupport.await(() -> false, 2500);
        assertEquals(List.of("success"), heard);
        // Twenty queries in all: success on the last allowed answer, not a timeout.
        assertEquals(20, statusQueries().size());
    }

    @Test
    public void neverPaidTimesOutAfterTwentyAnswers() {
        assertTrue(TestSupport.await(() -> !heard.isEmpty(), 50000));
        // After 20 unpaid answers the listener hears onError with this message and code -1.
        assertEquals(List.of("error 支付失败[-1]"), heard);
        assertEquals(20, statusQueries().size());
        TestSupport.await(() -> false, 2500);
        // No query follows the timeout.
        assertEquals(20, statusQueries().size());
    }
}
