package com.lanrelor.reunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType2;
import com.lanrelor.reunion.core.bean.cache.UserAuthInfo;
import com.lanrelor.reunion.core.helper.UserAuthHelper;
import com.pelranor.unityandroidbase.AndroidApi;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Predicate;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

/** Jobs 4 (login, register), 5 (logout, switch), 8 (account centre) and 11 (reports), as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class ReunionSDKTest {
    static final String CB = "LoginCallBack";

    /** A new launch of the app, as a new process starts it; then the SDK's init has finished. */
    static UnityPlayerPookActivity startApp() {
        LocalServer.start();
        UnityPlayerPookActivity.mContext = null;
        UnityPlayerPookActivity activity = Robolectric.buildActivity(UnityPlayerPookActivity.class).setup().get();
        assertTrue(TestSupport.await(ReunionSDK::isSdkInited, 10000));
        return activity;
    }

    /** Types into the latest dialog's text field (if given) and presses its button of that text. */
    static void answerDialog(String text, String button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog is shown", dialog);
        View root = dialog.getWindow().getDecorView();
        if (null != text) {
            ((EditText) find(root, v -> v instanceof EditText)).setText(text);
        }
        find(root, v -> v instanceof TextView && button.contentEquals(((TextView) v).getText())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (null != found) return found;
        }
        return null;
    }

    /** Signs in through the app as Unity does; returns the message Unity got. */
    static String login(String account) {
        int before = TestSupport.unityMessages(CB).size();
        AndroidApi.ReunionSdkLogin();
        answerDialog(account, "Login");
        return TestSupport.awaitUnityMessage(CB, before, 5000);
    }

    /** The analytics stand-in's first event of that name, reported at or after since, that matches. */
    static ReceivedEvent awaitEvent(String name, long since, Predicate<ReceivedEvent> match) {
        ReceivedEvent[] found = new ReceivedEvent[1];
        TestSupport.await(() -> null != (found[0] = LocalServer.events().stream()
                .filter(e -> e.name.equals(name) && e.eventTime >= since && match.test(e))
                .findFirst().orElse(null)), 10000);
        return found[0];
    }

    @Before
    public void setUp() {
        startApp();
    }

    @Test
    public void loginSendsAuthCodeAndKeepsTheUser() {
        String msg = login("alice");
        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        assertEquals("success_" + user.getOpenToken(), msg);
        assertFalse(user.getOpenToken().isEmpty());
        assertEquals("alice", user.getUserName());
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
        answerDialog("", "Login");
        assertEquals("Account name is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(before, TestSupport.unityMessages(CB).size());
    }

    @Test
    public void minorAccountIsRefused() {
        // the channel holds a minor's identity for this account, as its identity check records it
        RuntimeEnvironment.getApplication().getSharedPreferences("standin_channel", 0).edit().putInt("adult_kid", 0).commit();
        assertEquals("failed_未成年用户无法进入游戏", login("kid"));
    }

    @Test
    public void logoutSendsSuccessAndForgetsTheUser() {
        login("bob");
        int before = TestSupport.unityMessages("LogoutCallback").size();
        AndroidApi.ReunionSdkLogout();
        assertEquals("success_logout", TestSupport.awaitUnityMessage("LogoutCallback", before, 5000));
        assertNull(UserAuthHelper.getCurrentUserAuthInfo());
    }

    @Test
    public void switchAccountFromPersonalCentreLogsOutThenSignsInAgain() {
        login("carol");
        int before = TestSupport.unityMessages("LogoutCallback").size();
        AndroidApi.ReunionSdkAccountCenter();
        AlertDialog centre = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(find(centre.getWindow().getDecorView(),
                v -> v instanceof TextView && "Signed in as carol".contentEquals(((TextView) v).getText())));
        answerDialog(null, "Switch account");
        assertEquals("success_logout", TestSupport.awaitUnityMessage("LogoutCallback", before, 5000));

        AndroidApi.ReunionSdkLogoutCallBack();
        assertNull(UserAuthHelper.getCurrentUserAuthInfo());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != centre);
        int logins = TestSupport.unityMessages(CB).size();
        answerDialog("dave", "Login");
        assertTrue(TestSupport.awaitUnityMessage(CB, logins, 5000).startsWith("success_"));
        assertEquals("dave", UserAuthHelper.getCurrentUserAuthInfo().getUserName());
    }

    @Test
    public void signedInUserIsKeptAcrossStarts() {
        login("frank");
        String openId = UserAuthHelper.getUserOpenId();
        ReflectionHelpers.setStaticField(UserAuthHelper.class, "currentUser", null);  // a new process
        startApp();
        long since = System.currentTimeMillis();
        ReunionSDK.reportEventLogin(7, openId, since, null);
        assertNotNull(awaitEvent(EventType2.LOGIN.getTagName(), since, e -> e.msg.getPublish().getClickId().equals(openId)));
    }

    @Test
    public void registerAndLoginReportsCarryTheSdkUser() {
        login("erin");
        UserAuthInfo user = UserAuthHelper.getCurrentUserAuthInfo();
        AndroidApi.ReunionSdkSetUserId(42);
        long since = System.currentTimeMillis();
        AndroidApi.ReportEventToReunionSdk(1);
        AndroidApi.ReportEventToReunionSdk(2);
        for (String name : new String[]{EventType2.REGISTER.getTagName(), EventType2.LOGIN.getTagName()}) {
            ReceivedEvent ev = awaitEvent(name, since, e -> e.msg.getPublish().getClickId().equals(user.getOpenId()));
            assertNotNull(name, ev);
            assertEquals(user.getUserId(), ev.msg.getPublish().getReserved());
            assertEquals(42, ev.msg.getCp().getCpUserId());
        }
        assertEquals(42, UserAuthHelper.getCurrentUserAuthInfo().getCpUserId());
    }

    @Test
    public void roleAndGameStateReportsCarryTheGivenValues() throws Exception {
        long since = System.currentTimeMillis();
        AndroidApi.ReunionReportGameRoleInfo(9, "r9", "Ignored", 1);
        AndroidApi.ReunionReportGameRoleInfo(3, "r1", "Hero", 5);
        AndroidApi.ReportGameStateEvent(1);
        AndroidApi.ReportGameStateEvent(0);

        ReceivedEvent role = awaitEvent(EventType2.CREATE_ROLE.getTagName(), since, e -> "r1".equals(e.json.optString("roleId")));
        assertNotNull(role);
        assertEquals("Hero", role.json.getString("roleName"));
        assertEquals(5, role.json.getInt("roleLevel"));
        assertNotNull(awaitEvent("GameStart", since, e -> true));
        assertNotNull(awaitEvent("GameEnd", since, e -> true));
        List<ReceivedEvent> all = LocalServer.events();
        assertTrue(all.stream().noneMatch(e -> "r9".equals(e.json.optString("roleId"))));
    }
}
