package com.lanrelor.reunion;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType2;
import com.lanrelor.reunion.core.listener.ReunionWebViewListener;
import com.lanrelor.reunion.utils.ReunionPrefs;
import com.lanrelor.reunion.view.WebViewDialog;
import com.pelranor.unityandroidbase.AndroidApi;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.server.LocalServer;

/** Jobs 2, 3, 6, 7, 12 and 13 (issue 5) as Unity calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReunionSdkDialogsTest {
    private static final String CB = "[BY_AndroidCallbackMgr].";
    private static final String SDK = "[infullSdk].";
    private static final String ADULT = "110105198001010016";   // born 1980-01-01
    private static final String MINOR = "110105202001010015";   // born 2020-01-01
    private static final String PAGE = "http://127.0.0.1:18980/";

    private ActivityController<UnityPlayerPookActivity> app;

    /** A fresh install: the SDK's storage is opened anew for this test's Application. */
    @Before
    public void freshInstall() {
        ReflectionHelpers.setStaticField(ReunionPrefs.class, "prefs", null);
    }

    /** Starts the app as a new process would: the first launcher instance sets up AndroidApi and the SDK. */
    private UnityPlayerPookActivity start() {
        LocalServer.start();
        UnityPlayerPookActivity.mContext = null;
        app = Robolectric.buildActivity(UnityPlayerPookActivity.class).setup();
        return app.get();
    }

    /** Runs the action on the main thread and returns what reached Unity meanwhile, as "object.method:msg". */
    private static List<String> sent(Runnable action) {
        int before = UnityPlayer.SENT.size();
        action.run();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.SENT) {
            for (String[] m : UnityPlayer.SENT.subList(before, UnityPlayer.SENT.size())) {
                out.add(m[0] + "." + m[1] + ":" + m[2]);
            }
        }
        return out;
    }

    /** The top dialog on screen, or null. */
    private static Dialog shown() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    private static <T extends View> List<T> views(Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(shown().getWindow().getDecorView(), type, out);
        return out;
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static void click(String text) {
        for (Button v : views(Button.class)) {
            if (text.contentEquals(v.getText())) {
                v.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no button " + text);
    }

    private static void type(String... texts) {
        List<EditText> fields = views(EditText.class);
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
    }

    private static String loadedUrl() {
        return shadowOf(views(WebView.class).get(0)).getLastLoadedUrl();
    }

    /** Analytics events of that name that reached the stand-in server with an event time from `since` on. */
    private static long events(String name, long since) {
        return LocalServer.events().stream().filter(e -> e.name.equals(name) && e.eventTime >= since).count();
    }

    @Test
    public void privacyAgreeReachesUnityOnceAndIsKeptAcrossStarts() throws Exception {
        start();
        AndroidApi.ReunionSdkCheckPrivacy();
        assertEquals(List.of(CB + "OnReunionSdkAgreePrivacy:"), sent(() -> click("Agree")));
        assertEquals(List.of(), sent(AndroidApi::ReunionSdkCheckPrivacy));      // hasAgreed: nothing sent
        assertNull(shown());

        // a new process: nothing kept in memory, the agreement is read back from the stored file
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        ReflectionHelpers.setStaticField(ReunionPrefs.class, "prefs", null);
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        start();
        assertEquals(List.of(), sent(AndroidApi::ReunionSdkCheckPrivacy));
        assertNull(shown());
    }

    @Test
    public void privacyLinkComesFromConfigAndRefuseIsAskedAgain() {
        start();
        AndroidApi.ReunionSdkCheckPrivacy();
        click("Privacy policy");
        assertEquals("http://127.0.0.1:18980/page/privacy", loadedUrl());
        click("Close");
        assertEquals(List.of(CB + "OnReunionSdkRefusePrivacy:"), sent(() -> click("Refuse")));

        AndroidApi.ReunionSdkCheckPrivacy();
        assertNotNull("a refusal is not remembered", shown());
    }

    @Test
    public void permissionsAlreadyGrantedAreHasAgreed() {
        UnityPlayerPookActivity a = start();
        shadowOf(a.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertEquals(List.of(CB + "ReunionSdkHasAgreedPermission:"), sent(AndroidApi::ReunionSdkCheckPermission));
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void permissionAnswerIsReadWhenTheGameResumes() {
        UnityPlayerPookActivity a = start();
        assertEquals(List.of(), sent(AndroidApi::ReunionSdkCheckPermission));
        assertEquals(new HashSet<>(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)),
                new HashSet<>(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)));
        // the system's dialog pauses the game; denied
        assertEquals(List.of(CB + "OnReunionSdkRefusePermission:"), sent(() -> app.pause().resume()));

        sent(AndroidApi::ReunionSdkCheckPermission);
        shadowOf(a.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertEquals(List.of(CB + "OnReunionSdkAgreePermission:"), sent(() -> app.pause().resume()));
        assertEquals(List.of(), sent(() -> app.pause().resume()));              // answered once
    }

    @Test
    public void identityOfAnAdultPassesAndReachesOrionAndAMinorIsRefused() {
        start();
        long t0 = System.currentTimeMillis();
        AndroidApi.ReunionVerifyIdentity();
        type("Li Lei", ADULT);
        assertEquals(List.of(SDK + "VerifyIdentityCallback:success"), sent(() -> click("Verify")));
        assertTrue("identity event at the analytics stand-in",
                TestSupport.await(() -> events(EventType2.IDENTITY_AUTH.getTagName(), t0) == 1, 10000));

        AndroidApi.ReunionVerifyIdentity();
        type("Han Meimei", MINOR);
        assertEquals(List.of(SDK + "VerifyIdentityCallback:failed_未成年用户无法进入游戏"), sent(() -> click("Verify")));
    }

    @Test
    public void identityInputIsCheckedAndTheCheckCanBeCancelled() {
        start();
        AndroidApi.ReunionVerifyIdentity();
        type("", ADULT);
        assertEquals(List.of(SDK + "VerifyIdentityCallback:failed_CheckIdentity"), sent(() -> click("Verify")));

        AndroidApi.ReunionVerifyIdentity();
        type("Li Lei", "110105198001010017");                                  // wrong check digit
        assertEquals(List.of(SDK + "VerifyIdentityCallback:failed_CheckIdentity"), sent(() -> click("Verify")));

        AndroidApi.ReunionVerifyIdentity();
        assertNotNull(shown());
        assertEquals(List.of(), sent(AndroidApi::ReunionCancelVerifyIdCheck));
        assertNull(shown());
    }

    @Test
    public void bindAccountBindsOrIsCancelled() {
        start();
        AndroidApi.ReunionSdkBindAccount(1, "13800138000");
        assertEquals(List.of(SDK + "OnBindCallback:success"), sent(() -> click("Bind")));
        AndroidApi.ReunionSdkBindAccount(1, "13800138000");
        assertEquals(List.of(SDK + "OnBindCallback:cancel"), sent(() -> click("Cancel")));
    }

    @Test
    public void bindWithAnInvalidPhoneFails() {
        start();
        assertEquals(List.of(SDK + "OnBindCallback:fail|invalid phone number"),
                sent(() -> AndroidApi.ReunionSdkBindAccount(1, "1380013800")));
        assertNull(shown());
    }

    @Test
    public void exitCancelKeepsTheAppAndConfirmReportsExitBeforeTheProcessEnds() {
        UnityPlayerPookActivity a = start();
        ShadowProcess.clearKilledProcesses();
        String exit = EventType2.APP_EXIT.getTagName();
        long t0 = System.currentTimeMillis();
        assertTrue(AndroidApi.ExitGame());
        assertEquals(List.of(), sent(() -> click("Cancel")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(a.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        AndroidApi.ExitGame();
        click("Exit");
        // uploads go out in order, so an exit reported on cancel would have arrived first
        assertTrue("app exit event at the analytics stand-in", TestSupport.await(() -> events(exit, t0) > 0, 10000));
        assertEquals(1, events(exit, t0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));                    // a no-op shadow here
    }

    @Test
    public void openWebViewShowsThePage() {
        start();
        AndroidApi.OpenWebView(PAGE, "Title", "0");
        assertTrue(shown() instanceof WebViewDialog);
        assertEquals(PAGE, loadedUrl());
    }

    @Test
    public void webViewListenerHearsShownClosedAndBlankUrl() {
        UnityPlayerPookActivity a = start();
        List<String> heard = new ArrayList<>();
        ReunionWebViewListener listener = new ReunionWebViewListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed(String msg) {
                heard.add("failed");
            }

            @Override
            public void onBack(JSONObject data) {
                heard.add("back " + data.optString("url"));
            }
        };
        ReunionSDK.openWebView(a, "", listener, 1, null);
        assertNull(shown());
        ReunionSDK.openWebView(a, PAGE, listener, 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        click("Close");
        assertEquals(List.of("failed", "success", "back " + PAGE), heard);
        assertNull(shown());
    }
}
