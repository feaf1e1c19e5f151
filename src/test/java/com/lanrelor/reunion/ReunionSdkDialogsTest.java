/*
 * Drives the SDK's dialogs through AndroidApi's Unity entry points under Robolectric, then checks
 * three things: which messages reached UnityPlayer.SENT, which dialog is on top, and which
 * analytics events LocalServer received. Before each test ReunionPrefs' cached storage is cleared.
 * start() keeps the ActivityController so a test can pause and resume the activity. sent() wraps
 * each user action and returns only the Unity messages the action produced. answerDialog presses
 * dialog buttons by their text, and type() fills the text fields of the top dialog.
 */
package com.lanrelor.reunion;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.dallatro.lydr.TestSupport.answerDialog;
import static com.dallatro.lydr.TestSupport.findView;
import static com.dallatro.lydr.TestSupport.findViews;
import static com.dallatro.lydr.TestSupport.topShownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dallatro.lydr.TestSupport;
import com.lanrelor.orion.sdk.data.events.EventType;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.server.LocalServer;

/** Privacy, permissions, identity, account binding, exit and the web view as Unity calls them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReunionSdkDialogsTest {
    /**
     * Prefixes of the Unity objects the callbacks are addressed to; sent() joins them with method
     * and message, so "CB + OnReunionSdkAgreePrivacy:" means that method with an empty message.
     */
    private static final String CB = "[BY_AndroidCallbackMgr].";
    private static final String SDK = "[infullSdk].";
    private static final String ADULT = "110105198001010016";   // born 1980-01-01
    private static final String MINOR = "110105202001010015";   // born 2020-01-01
    /**
     * Address LocalServer answers on; the web view tests expect this exact string back as the
     * loaded URL.
     */
    private static final String PAGE = "http://127.0.0.1:18980/";

    /**
     * Set by start(); the permission test calls pause().resume() on it to act out the system
     * permission dialog.
     */
    private ActivityController<UnityPlayerPookActivity> app;

    /** A fresh install: the SDK's storage is opened anew for this test's Application. */
    @Before
    public void freshInstall() {
        // Clearing the static field makes ReunionPrefs open its storage again against this test's
        // Application, not one from an earlier test.
        ReflectionHelpers.setStaticField(ReunionPrefs.class, "prefs", null);
    }

    /** Starts the app as a new process would, keeping its controller for pause and resume. */
    private UnityPlayerPookActivity start() {
        app = TestSupport.launchApp();
        return app.get();
    }

    /** Runs the action on the main thread and returns what reached Unity meanwhile, as "object.method:msg". */
    private static List<String> sent(Runnable action) {
        // Size of SENT before the action; only entries appended after this index are returned, so
        // messages from earlier steps never enter the comparison.
        int before = UnityPlayer.SENT.size();
        action.run();
        // Callbacks to Unity may be posted to the main looper; idling runs them before SENT is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // The subList view is iterated under SENT's monitor, since a subList is invalidated if its
        // backing list changes structurally while it is walked.
        synchronized (UnityPlayer.SENT) {
            for (String[] m : UnityPlayer.SENT.subList(before, UnityPlayer.SENT.size())) {
                out.add(m[0] + "." + m[1] + ":" + m[2]);
            }
        }
        return out;
    }

    private static void type(String... texts) {
        // Fields are filled in view order: the first text goes to the first EditText found, the
        // second to the next; more texts than fields throws IndexOutOfBoundsException.
        List<View> fields = findViews(topShownDialog().getWindow().getDecorView(), v -> v instanceof EditText);
        for (int i = 0; i < texts.length; i++) ((EditText) fields.get(i)).setText(texts[i]);
    }

    private static String loadedUrl() {
        // Takes the first WebView in the top dialog and returns the last URL its shadow recorded
        // as loaded, not any page content.
        WebView page = (WebView) findView(topShownDialog().getWindow().getDecorView(), v -> v instanceof WebView);
        return shadowOf(page).getLastLoadedUrl();
    }

    /** Analytics events of that name that reached the stand-in server with an event time from `since` on. */
    private static long events(String name, long since) {
        // Passing a time taken before the action keeps events uploaded by earlier tests in the
        // same server out of the count.
        return LocalServer.events().stream().filter(e -> e.name.equals(name) && e.eventTime >= since).count();
    }

    @Test
    public void privacyAgreeReachesUnityOnceAndIsKeptAcrossStarts() throws Exception {
        start();
        AndroidApi.ReunionSdkCheckPrivacy();
        // Agreeing sends exactly one message, the agree callback with an empty message, and
        // nothing else.
        assertEquals(List.of(CB + "OnReunionSdkAgreePrivacy:"), sent(() -> answerDialog(null, "同意")));
        assertEquals(List.of(), sent(AndroidApi::ReunionSdkCheckPrivacy));      // hasAgreed: nothing sent
        assertNull(topShownDialog());

        // a new process: nothing kept in memory, the agreement is read back from the stored file
        ReflectionHelpers.callStaticMethod(Class.forName("android.app.QueuedWork"), "waitToFinish");
        ReflectionHelpers.setStaticField(ReunionPrefs.class, "prefs", null);
        // Dropping ContextImpl's cache makes the preferences be read again from the file, as a new
        // process would.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        start();
        assertEquals(List.of(), sent(AndroidApi::ReunionSdkCheckPrivacy));
        assertNull(topShownDialog());
    }

    @Test
    public void privacyLinkComesFromConfigAndRefuseIsAskedAgain() {
        start();
        AndroidApi.ReunionSdkCheckPrivacy();
        answerDialog(null, "隐私政策");
        // The privacy link opens in a web view on the address from the config, with /page/privacy
        // appended.
        assertEquals("http://127.0.0.1:18980/page/privacy", loadedUrl());
        answerDialog(null, "关闭");
        // The web view is closed first, so the refuse button pressed here belongs to the privacy
        // dialog underneath.
        assertEquals(List.of(CB + "OnReunionSdkRefusePrivacy:"), sent(() -> answerDialog(null, "拒绝")));

        // The refusal was not stored, so checking again shows the dialog again.
        AndroidApi.ReunionSdkCheckPrivacy();
        assertNotNull("a refusal is not remembered", topShownDialog());
    }

    @Test
    public void permissionsAlreadyGrantedAreHasAgreed() {
        UnityPlayerPookActivity activity = start();
        // With both permissions granted before the check, the check answers at once with HasAgreed
        // and requests nothing.
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertEquals(List.of(CB + "ReunionSdkHasAgreedPermission:"), sent(AndroidApi::ReunionSdkCheckPermission));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void permissionAnswerIsReadWhenTheGameResumes() {
        UnityPlayerPookActivity activity = start();
        // With nothing granted the check sends nothing yet; it requests both permissions, and the
        // answer is read later.
        assertEquals(List.of(), sent(AndroidApi::ReunionSdkCheckPermission));
        assertEquals(new HashSet<>(Arrays.asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)),
                new HashSet<>(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)));
        // the system's dialog pauses the game; denied
        assertEquals(List.of(CB + "OnReunionSdkRefusePermission:"), sent(() -> app.pause().resume()));

        // A second request, so that the resume below has an answer pending to read.
        sent(AndroidApi::ReunionSdkCheckPermission);
        shadowOf(activity.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        assertEquals(List.of(CB + "OnReunionSdkAgreePermission:"), sent(() -> app.pause().resume()));
        // A resume with no request pending sends nothing, so each request is answered exactly
        // once.
        assertEquals(List.of(), sent(() -> app.pause().resume()));              // answered once
    }

    @Test
    public void identityOfAnAdultPassesAndReachesOrionAndAMinorIsRefused() {
        start();
        // Taken before the verification so events() counts only this test's identity event.
        long t0 = System.currentTimeMillis();
        AndroidApi.ReunionVerifyIdentity();
        type("Li Lei", ADULT);
        assertEquals(List.of(SDK + "VerifyIdentityCallback:success"), sent(() -> answerDialog(null, "Verify")));
        // The upload happens off the test thread, so await polls for up to 10 s until exactly one
        // event is there.
        assertTrue("identity event at the analytics stand-in",
                TestSupport.await(() -> events(EventType.IDENTITY_AUTH.getTagName(), t0) == 1, 10000));

        AndroidApi.ReunionVerifyIdentity();
        type("Han Meimei", MINOR);
        // The text after "failed_" is the refusal message the SDK sends for a minor.
        assertEquals(List.of(SDK + "VerifyIdentityCallback:failed_未成年用户无法进入游戏"), sent(() -> answerDialog(null, "Verify")));
    }

    @Test
    public void identityInputIsCheckedAndTheCheckCanBeCancelled() {
        start();
        AndroidApi.ReunionVerifyIdentity();
        type("", ADULT);
        // An empty name fails with the same failed_CheckIdentity code as a bad ID number.
        assertEquals(List.of(SDK + "VerifyIdentityCallback:failed_CheckIdentity"), sent(() -> answerDialog(null, "Verify")));

        AndroidApi.ReunionVerifyIdentity();
        type("Li Lei", "110105198001010017");                                  // wrong check digit
        assertEquals(List.of(SDK + "VerifyIdentityCallback:failed_CheckIdentity"), sent(() -> answerDialog(null, "Verify")));

        AndroidApi.ReunionVerifyIdentity();
        assertNotNull(topShownDialog());
        // Cancelling closes the open dialog and sends Unity nothing.
        assertEquals(List.of(), sent(AndroidApi::ReunionCancelVerifyIdCheck));
        assertNull(topShownDialog());
    }

    @Test
    public void bindAccountBindsOrIsCancelled() {
        start();
        AndroidApi.ReunionSdkBindAccount(1, "13800138000");
        // An 11-digit number opens the bind dialog; Bind answers success and Cancel answers
        // cancel.
        assertEquals(List.of(SDK + "OnBindCallback:success"), sent(() -> answerDialog(null, "Bind")));
        AndroidApi.ReunionSdkBindAccount(1, "13800138000");
        assertEquals(List.of(SDK + "OnBindCallback:cancel"), sent(() -> answerDialog(null, "Cancel")));
    }

    @Test
    public void bindWithAnInvalidPhoneFails() {
        start();
        // A 10-digit number fails at once with this message, and no dialog is shown.
        assertEquals(List.of(SDK + "OnBindCallback:fail|invalid phone number"),
                sent(() -> AndroidApi.ReunionSdkBindAccount(1, "1380013800")));
        assertNull(topShownDialog());
    }

    @Test
    public void exitCancelKeepsTheAppAndConfirmReportsExitBeforeTheProcessEnds() {
        UnityPlayerPookActivity activity = start();
        // Clears kills recorded by earlier tests so wasKilled reports only this one.
        ShadowProcess.clearKilledProcesses();
        String exit = EventType.APP_EXIT.getTagName();
        long t0 = System.currentTimeMillis();
        assertTrue(AndroidApi.ExitGame());
        assertEquals(List.of(), sent(() -> answerDialog(null, "Cancel")));
        // A second of looper time shows that cancelling left no delayed kill queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        AndroidApi.ExitGame();
        answerDialog(null, "Exit");
        // uploads go out in order, so an exit reported on cancel would have arrived first
        assertTrue("app exit event at the analytics stand-in", TestSupport.await(() -> events(exit, t0) > 0, 10000));
        // Exactly one exit event arrived, so the cancelled exit reported none.
        assertEquals(1, events(exit, t0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Right after the upload the process is still alive; the kill only runs once 500 ms of
        // looper time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));                    // a no-op shadow here
    }

    @Test
    public void openWebViewShowsThePage() {
        start();
        AndroidApi.OpenWebView(PAGE, "Title", "0");
        // The dialog shown is WebViewDialog, and it loads the given URL unchanged.
        assertTrue(topShownDialog() instanceof WebViewDialog);
        assertEquals(PAGE, loadedUrl());
    }

    @Test
    public void webViewListenerHearsShownClosedAndBlankUrl() {
        UnityPlayerPookActivity activity = start();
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
        // An empty URL shows no dialog and calls onFailed straight away.
        ReunionSDK.openWebView(activity, "", listener, 1, null);
        assertNull(topShownDialog());
        ReunionSDK.openWebView(activity, PAGE, listener, 1, null);
        // The load is posted to the main looper, so onSuccess is heard only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        answerDialog(null, "关闭");
        // Order heard: failed from the empty URL, success when the page shows, then back carrying
        // the page's url when it is closed.
        assertEquals(List.of("failed", "success", "back " + PAGE), heard);
        assertNull(topShownDialog());
    }
}
