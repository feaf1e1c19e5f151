/*
 * Drives sign-in, registration, logout, account switching and reports through AndroidApi, as Unity
 * calls them. Each test checks the messages Unity receives and the analytics events LocalServer
 * records. setUp starts a fresh launch and waits for SDK init before every test. Unity callbacks
 * are matched by counting messages before an action and reading the next one after it.
 */
package com.lanrelor.reunion;

import static com.dallatro.lydr.TestSupport.answerDialog;
import static com.dallatro.lydr.TestSupport.awaitAnalyticsEvent;
import static com.dallatro.lydr.TestSupport.findView;
import static com.dallatro.lydr.TestSupport.showsText;
import static com.dallatro.lydr.TestSupport.signInThroughChannel;
import static com.dallatro.lydr.TestSupport.startAppAndAwaitSdkInit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.pelranor.unityandroidbase.AndroidApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

/** Login, register, logout, account switch, the account centre and the reports, as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class ReunionSDKTest {
    /**
     * The Unity method that login and register results go to.
     */
    static final String CB = "LoginCallBack";

    @Before
    public void setUp() {
        startAppAndAwaitSdkInit();
    }

    @Test
    public void loginSendsAuthCodeAndKeepsTheUser() {
        String msg = signInThroughChannel("alice");
        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        // A successful sign-in sends success_ followed by the open token.
        assertEquals("success_" + user.getOpenToken(), msg);
        assertFalse(user.getOpenToken().isEmpty());
        assertEquals("alice", user.getUserName());
        // loginType is 0 for a login; the register test expects 1.
        assertEquals(0, user.getLoginType());
    }

    @Test
    public void registerSendsAuthCode() {
        int before = TestSupport.unityMessages(CB).size();
        AndroidApi.ReunionSDKRegister();
        answerDialog("newcomer", "Register");
        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        assertEquals("success_" + user.getOpenToken(), TestSupport.awaitUnityMessage(CB, before, 5000));
        assertEquals(1, user.getLoginType());
    }

    @Test
    public void failedSignInWithCodeMinusOneShowsToast() {
        int before = TestSupport.unityMessages(CB).size();
        AndroidApi.ReunionSdkLogin();
        // An empty account name fails with code -1, which shows a toast and sends nothing to
        // Unity.
        answerDialog("", "Login");
        assertEquals("Account name is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestSupport.unityMessages(CB).size());
    }

    @Test
    public void minorAccountIsRefused() {
        // the channel holds a minor's identity for this account, as its identity check records it
        RuntimeEnvironment.getApplication().getSharedPreferences("standin_channel", 0).edit().putInt("adult_kid", 0).commit();
        // A refused sign-in sends failed_ followed by the reason.
        assertEquals("failed_未成年用户无法进入游戏", signInThroughChannel("kid"));
    }

    @Test
    public void logoutSendsSuccessAndForgetsTheUser() {
        signInThroughChannel("bob");
        int before = TestSupport.unityMessages("LogoutCallback").size();
        AndroidApi.ReunionSdkLogout();
        assertEquals("success_logout", TestSupport.awaitUnityMessage("LogoutCallback", before, 5000));
        assertNull(UserAuthHelper.getCurrentUserAuthInfo());
    }

    @Test
    public void switchAccountFromPersonalCentreLogsOutThenSignsInAgain() {
        signInThroughChannel("carol");
        AndroidApi.ReunionSdkLogoutCallBack();  // before any switch: nothing to complete
        assertEquals("carol", UserAuthHelper.getCurrentUserAuthInfo().getUserName());
        int before = TestSupport.unityMessages("LogoutCallback").size();
        AndroidApi.ReunionSdkAccountCenter();
        // The account centre is the latest AlertDialog and shows the signed-in name.
        AlertDialog centre = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(findView(centre.getWindow().getDecorView(), showsText("Signed in as carol")));
        answerDialog(null, "Switch account");
        assertEquals("success_logout", TestSupport.awaitUnityMessage("LogoutCallback", before, 5000));

        // Only after a switch does this callback complete it, clearing the user and opening a new
        // login dialog.
        AndroidApi.ReunionSdkLogoutCallBack();
        assertNull(UserAuthHelper.getCurrentUserAuthInfo());
        // A different latest dialog shows that the login dialog has replaced the centre.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != centre);
        int logins = TestSupport.unityMessages(CB).size();
        answerDialog("dave", "Login");
        assertTrue(TestSupport.awaitUnityMessage(CB, logins, 5000).startsWith("success_"));
        assertEquals("dave", UserAuthHelper.getCurrentUserAuthInfo().getUserName());
    }

    @Test
    public void signedInUserIsKeptAcrossStarts() {
        signInThroughChannel("frank");
        String openId = UserAuthHelper.getUserOpenId();
        // Clearing the static user mimics a new process, so the report below passes only if the
        // next start restores the user.
        ReflectionHelpers.setStaticField(UserAuthHelper.class, "currentUser", null);  // a new process
        startAppAndAwaitSdkInit();
        long since = System.currentTimeMillis();
        ReunionSDK.reportEventLogin(7, openId, since, null);
        assertNotNull(awaitAnalyticsEvent(EventType.LOGIN.getTagName(), since, e -> e.msg.getPublish().getClickId().equals(openId)));
    }

    @Test
    public void registerAndLoginReportsCarryTheSdkUser() {
        signInThroughChannel("erin");
        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        // Set after sign-in, 42 must appear as cpUserId on both reports and stay on the signed-in
        // user.
        AndroidApi.ReunionSdkSetUserId(42);
        long since = System.currentTimeMillis();
        AndroidApi.ReportEventToReunionSdk(3);  // no pay started: no infull to report
        AndroidApi.ReportEventToReunionSdk(1);
        AndroidApi.ReportEventToReunionSdk(2);
        for (String name : new String[]{EventType.REGISTER.getTagName(), EventType.LOGIN.getTagName()}) {
            // Each report carries the openId as its click id and the SDK user id in reserved.
            ReceivedEvent ev = awaitAnalyticsEvent(name, since, e -> e.msg.getPublish().getClickId().equals(user.getOpenId()));
            assertNotNull(name, ev);
            assertEquals(user.getUserId(), ev.msg.getPublish().getReserved());
            assertEquals(42, ev.msg.getCp().getCpUserId());
        }
        assertEquals(42, UserAuthHelper.getCurrentUserAuthInfo().getCpUserId());
    }

    @Test
    public void roleAndGameStateReportsCarryTheGivenValues() throws Exception {
        long since = System.currentTimeMillis();
        // Role event 9 is expected to send nothing; the last assertion checks that no r9 arrives.
        AndroidApi.ReunionReportGameRoleInfo(9, "r9", "Ignored", 1);
        // Event 3 is expected to arrive as a CREATE_ROLE report carrying r1's name and level.
        AndroidApi.ReunionReportGameRoleInfo(3, "r1", "Hero", 5);
        // States 1 and 0 are expected to arrive as GameStart and GameEnd.
        AndroidApi.ReportGameStateEvent(1);
        AndroidApi.ReportGameStateEvent(0);

        ReceivedEvent role = awaitAnalyticsEvent(EventType.CREATE_ROLE.getTagName(), since, e -> "r1".equals(e.json.optString("roleId")));
        assertNotNull(role);
        assertEquals("Hero", role.json.getString("roleName"));
        assertEquals(5, role.json.getInt("roleLevel"));
        assertNotNull(awaitAnalyticsEvent("GameStart", since, e -> true));
        assertNotNull(awaitAnalyticsEvent("GameEnd", since, e -> true));
        // Read after the three awaited events, which were all queued after the r9 call, so an r9
        // report would already be here.
        List<ReceivedEvent> all = LocalServer.events();
        assertTrue(all.stream().noneMatch(e -> "r9".equals(e.json.optString("roleId"))));
    }
}
