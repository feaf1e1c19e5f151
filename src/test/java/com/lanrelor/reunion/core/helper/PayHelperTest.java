/*
 * Follows a pay from Unity's ReunionSdkPay through the pay page dialog, the channel and
 * PublisherApi to the InfullCallBack message, and on to the infull event LocalServer receives.
 * signIn resets PublisherApi and PublisherPay, sets the channel unpaid, starts the app and waits
 * for SDK init. It then signs in through the channel and sets user id 42; OrderPollerTest reuses
 * it along with recorder. Direct PayHelper calls reach branches Unity's JSON call does not, and
 * PayOrderCache is checked for remembering reported orders across a simulated restart.
 */
package com.lanrelor.reunion.core.helper;

import static com.dallatro.lydr.TestSupport.answerDialog;
import static com.dallatro.lydr.TestSupport.findView;
import static com.dallatro.lydr.TestSupport.showsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.pelranor.unityandroidbase.AndroidApi;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.channel.StandInChannel;
import standin.server.LocalServer;
import standin.server.PublisherApi;
import standin.server.PublisherPay;
import standin.server.ReceivedEvent;

/** The purchase page, pay and the infull report, as Unity calls them; PayHelper's trade branches. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {
    /**
     * Unity method pay results go to; pay() returns the first new message on it.
     */
    static final String CB = "InfullCallBack";
    UnityPlayerPookActivity activity;

    @Before
    public void setUp() {
        activity = signIn();
    }

    /** A new launch with fresh stand-in pay state, signed in through the channel as Unity does. */
    static UnityPlayerPookActivity signIn() {
        PublisherApi.reset();
        PublisherPay.reset();
        StandInChannel.setPaid(false);
        UnityPlayerPookActivity activity = TestSupport.startAppAndAwaitSdkInit();
        // Sign-in must answer with a "success_" prefix, or the test stops here before any pay.
        assertTrue(TestSupport.signInThroughChannel("payer").startsWith("success_"));
        // Same user id 42 that payWithType passes to payWithSpecifiedType.
        AndroidApi.ReunionSdkSetUserId(42);
        return activity;
    }

    @After
    public void tearDown() {
        StandInChannel.setPaid(false);
    }

    /** Unity's pay call with the order JSON the game sends; then the pay page's button; returns InfullCallBack's message. */
    static String pay(String order, int amount, String productId, String button) {
        // Message count before the call, so awaitUnityMessage returns the first message after it.
        int before = TestSupport.unityMessages(CB).size();
        // The JSON is built by concatenation with order and productId inserted unescaped, so they
        // must hold no quote characters.
        AndroidApi.ReunionSdkPay("{\"appOrderNo\":\"" + order + "\",\"amount\":" + amount + ",\"productId\":\"" + productId
                + "\",\"productName\":\"Gold\",\"productType\":\"coin\",\"productDesc\":\"60 gold\",\"prePage\":\"shop\"}");
        // button is the text of a pay-type button or Cancel on the pay page.
        answerDialog(null, button);
        return TestSupport.awaitUnityMessage(CB, before, 5000);
    }

    static List<ReceivedEvent> infullEvents(String order) {
        List<ReceivedEvent> out = new ArrayList<>();
        for (ReceivedEvent e : LocalServer.events()) {
            // Matched on event name and cpOrderNo, so infull events of other orders in the same
            // LocalServer don't count.
            if (EventType.INFULL_SUCCESS.getTagName().equals(e.name) && order.equals(e.json.optString("cpOrderNo"))) out.add(e);
        }
        return out;
    }

    @Test
    public void purchasePageOnChannelOneConfirmsInfullTypeZeroWithoutPage() {
        int before = TestSupport.unityMessages("OnConfirmPurchase").size();
        AndroidApi.ReunionSdkOpenPurchasePage();
        assertEquals("{\"apcId\":1001,\"appId\":\"100001\",\"channelId\":1,\"infullType\":\"0\"}",
                TestSupport.awaitUnityMessage("OnConfirmPurchase", before, 5000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be null or one left over and already closed; either way no page is
        // showing.
        assertTrue(null == d || !d.isShowing());
    }

    @Test
    public void unpaidOrderFailsWithToastThenComesBackAsReplacementOrder() {
        // A nanoTime suffix keeps this number apart from CheckOrderStatus messages of earlier
        // tests.
        String order = "A1-" + System.nanoTime();
        assertEquals("fail|unpaid", pay(order, 600, "p1", "DEFAULT"));
        // The toast repeats the reason given after "fail|".
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());
        // the channel settles the order later: the next sign-in hands it to the game
        StandInChannel.setPaid(true);
        int before = TestSupport.unityMessages("CheckOrderStatus").size();
        AndroidApi.ReunionSdkLogin();
        // answerDialog's first argument "payer" is passed along with the Login button; after this
        // login, with the channel now paid, the old order comes back on CheckOrderStatus.
        answerDialog("payer", "Login");
        assertTrue(TestSupport.await(() -> TestSupport.unityMessages("CheckOrderStatus").subList(before,
                TestSupport.unityMessages("CheckOrderStatus").size()).contains(order), 5000));
        // Toast shown while the SDK prepares the replacement order.
        assertEquals("准备补单中，请稍候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrderSucceedsAndItsInfullIsReportedOnce() {
        String order = "A" + System.nanoTime();
        StandInChannel.setPaid(true);
        // "ALI PAY" picks that pay type on the page; with the channel paid the result is
        // "success".
        assertEquals("success", pay(order, 600, "p1", "ALI PAY"));
        AndroidApi.ReportEventToReunionSdk(3);
        // After the report call with 3, the order's infull event is awaited for up to 10 s because
        // the upload runs off the test thread.
        assertTrue(TestSupport.await(() -> !infullEvents(order).isEmpty(), 10000));
        ReceivedEvent ev = infullEvents(order).get(0);
        assertEquals("p1", ev.json.optString("productId"));
        assertEquals("Gold", ev.json.optString("productName"));
        // the paid order was kept with the server's numbers until the report took it
        assertTrue(ev.json.optString("platformOrderNo").startsWith("P"));

        // a second report of the same order is refused; a later event shows the upload went on
        long since = System.currentTimeMillis();
        // The same order reported again straight through ReunionSDK; it is already marked
        // reported, so it must not be uploaded twice.
        ReunionSDK.reportEventInfullSuccess(order, since, "p1", "Gold", 600, null, null, true);
        AndroidApi.ReportGameStateEvent(1);
        // GameStart is sent after the duplicate; once it has arrived, a count of one shows the
        // duplicate never went out.
        assertNotNull(TestSupport.awaitAnalyticsEvent("GameStart", since, e -> true));
        assertEquals(1, infullEvents(order).size());
    }

    @Test
    public void cancelOnPayPageSendsFailCancel() {
        assertEquals("fail|cancel", pay("A2", 600, "p1", "Cancel"));
        // Cancel also shows a toast besides the "fail|cancel" result.
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountOverTheLimitShowsTheLimitDialog() {
        // Age 10 set at PublisherApi for the signed-in user; the amount 6000 then exceeds the
        // single-charge limit the dialog text states.
        PublisherApi.setUserAge(UserAuthHelper.getUserOpenId(), 10);
        int before = TestSupport.unityMessages(CB).size();
        AndroidApi.ReunionSdkPay("{\"appOrderNo\":\"A3\",\"amount\":6000,\"productId\":\"p1\",\"productName\":\"Gold\"}");
        // The limit dialog appears after the age answer comes back, so it is polled for up to 5 s.
        assertTrue(TestSupport.await(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return null != d && d.isShowing()
                    && null != findView(d.getWindow().getDecorView(), showsText("未满16周岁的用户单次充值不能超过50元"));
        }, 5000));
        answerDialog(null, "确定");
        // Confirming the limit dialog sends nothing to InfullCallBack.
        assertEquals(before, TestSupport.unityMessages(CB).size());
    }

    @Test
    public void callersExtraInfoGoesWithTheOrder() throws Exception {
        PayHelper.pay(activity, recorder(new ArrayList<>()), 600, "p1", "Gold", "coin", "60 gold", "shop",
                new JSONObject().put("roleId", "r1"));
        answerDialog(null, "DEFAULT");
        // 403 is the order-creation request; the caller's extra JSONObject reaches the server as
        // the string in data.cacheInfo.
        assertTrue(TestSupport.await(() -> PublisherApi.requests().stream().anyMatch(r -> 403 == r.optInt("msgType")
                && "{\"roleId\":\"r1\"}".equals(r.optJSONObject("data").optString("cacheInfo"))), 5000));
    }

    @Test
    public void orderRefusedByServerFailsWithItsMessage() {
        // An empty productId is refused by the server, and its message is passed through after
        // "fail|".
        assertEquals("fail|商品ID不能为空", pay("A4", 600, "", "DEFAULT"));
    }

    /** A pay listener that writes down what it hears. */
    static ReunionPayListener recorder(List<String> heard) {
        return new ReunionPayListener() {
            public void onSuccess() { heard.add("success"); }
            public void onDealing() { heard.add("dealing"); }
            public void onError(String msg) { heard.add("error " + msg); }
            public void onCancel() { heard.add("cancel"); }
            public void onAddictLimit(AddictLimitType type) { heard.add("limit"); }
        };
    }

    /** A pay of the given type without the page, as payWithSpecifiedType makes it; returns what the listener heard. */
    List<String> payWithType(boolean needTrade) {
        List<String> heard = new ArrayList<>();
        // needTrade and PayType.ALI_PAY_TRADE pick the branch; the rest is fixed order data with
        // user id 42 and a fresh "T" order number.
        PayHelper.payWithSpecifiedType(activity, recorder(heard), "T" + System.nanoTime(), 600, "p1", "Gold", "coin", "",
                "shop", null, null, null, null, 1, 42, needTrade, PayType.ALI_PAY_TRADE);
        // The await result is ignored: if nothing was heard, the empty list comes back and the
        // assertion that follows fails.
        TestSupport.await(() -> !heard.isEmpty(), 5000);
        return heard;
    }

    @Test
    public void tradeOrderFollowsTheServersExtraCode() {
        // NEED_CONTRACT (the server's answer to an Ali trade order): the channel's pay runs and decides
        assertEquals(List.of("error unpaid"), payWithType(false));
        // no extraCode (an infull order's answer carries none): the order fails without a pay
        assertEquals(List.of("error 下单失败，请稍后重试！"), payWithType(true));
        // PAY_SUCCESS and NOT_SUPPORT_CONTRACT: the server stand-in never answers them, so not driven here
    }

    @Test
    public void reportedOrdersAreKeptAcrossAStartAndTheOldestDropsAfterThirty() {
        String first = "R" + System.nanoTime();
        // markReported answers false the first time and true once the order is already recorded.
        assertFalse(PayOrderCache.markReported(first));
        ReflectionHelpers.setStaticField(PayOrderCache.class, "historyLoaded", false);  // a new process
        // After the reload the order is still found, so the record survives the new process.
        assertTrue(PayOrderCache.markReported(first));
        // Thirty newer orders push the first out of the kept history, so it counts as new again.
        for (int i = 0; i < 30; i++) PayOrderCache.markReported(first + "-" + i);
        assertFalse(PayOrderCache.markReported(first));
    }
}
