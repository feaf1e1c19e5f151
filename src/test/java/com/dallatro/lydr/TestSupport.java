/*
 * Lets the Robolectric tests drive the app the way Unity and a user would. Everything polls: await
 * repeatedly drains the main looper and rechecks a condition, and the dialog, Unity-message and
 * analytics helpers are built on it. Unity messages are read from UnityPlayer.SENT, analytics
 * events from LocalServer, and dialogs from Robolectric's shown-dialog list.
 */
package com.dallatro.lydr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelor.orion.sdk.main.OrionAPI;
import com.lanrelor.reunion.ReunionSDK;
import com.pelranor.unityandroidbase.AndroidApi;
import com.pelranor.unityandroidbase.UnityPlayerPookActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.server.LocalServer;
import standin.server.ReceivedEvent;

/**
 * Shared by the tests: starts the app, answers dialogs, signs in, and waits for background work (which posts its
 * results to the main looper) and for analytics events.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds or timeoutMs passes; returns the condition. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Idling first lets results posted to the main looper by background threads run before
            // the check; without it, a condition set by those posts would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The deadline is tested only after an evaluation, so even a timeout of 0 gives at
            // least one check.
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The messages the app sent to Unity's method, in order. */
    public static List<String> unityMessages(String method) {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.SENT) {
            // Each entry is read as method at index 1 and message at index 2, copied while holding
            // SENT's monitor.
            for (String[] m : UnityPlayer.SENT) if (m[1].equals(method)) out.add(m[2]);
        }
        return out;
    }

    /** Waits for the next message to Unity's method after the given count, or null. */
    public static String awaitUnityMessage(String method, int countBefore, long timeoutMs) {
        // countBefore is a size taken earlier, so the message at that index is the first one sent
        // since then; with 2 before, it waits for a third and returns get(2).
        return await(() -> unityMessages(method).size() > countBefore, timeoutMs)
                ? unityMessages(method).get(countBefore) : null;
    }

    /** Launches the app as a new process would: the first launcher instance sets up AndroidApi and the SDK. */
    public static ActivityController<UnityPlayerPookActivity> launchApp() {
        LocalServer.start();
        // Clearing the static mContext left by an earlier test is what makes this instance count
        // as the first one.
        UnityPlayerPookActivity.mContext = null;
        return Robolectric.buildActivity(UnityPlayerPookActivity.class).setup();
    }

    /** A new launch of the app, as a new process starts it; then the SDK's init has finished. */
    public static UnityPlayerPookActivity startAppAndAwaitSdkInit() {
        UnityPlayerPookActivity activity = launchApp().get();
        assertTrue(await(ReunionSDK::isSdkInited, 10000));
        return activity;
    }

    /** Every view in the tree under root (root included) that matches, depth first. */
    public static List<View> findViews(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) found.add(root);
        // The instanceof test in the loop condition stops at leaves, so a view that is not a group
        // adds only itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(findViews(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /** The first view in the tree under root that matches, or null. */
    public static View findView(View root, Predicate<View> match) {
        List<View> found = findViews(root, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Matches a TextView (a Button too) showing exactly that text. */
    public static Predicate<View> showsText(String text) {
        // contentEquals accepts any CharSequence, so styled text with the same characters matches
        // too.
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    /** The top dialog on screen, or null. */
    public static Dialog topShownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest entry back and skips entries no longer showing, so dismissing a
        // later dialog exposes the one beneath it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** Waits for the top dialog on screen to show that button, types into its text field (if given) and presses it. */
    public static void answerDialog(String typedText, String button) {
        Predicate<View> isButton = v -> v instanceof Button && showsText(button).test(v);
        // Waits for both the dialog and its button, so a top dialog without that button keeps it
        // polling until one with it appears or 5 s pass.
        assertTrue("dialog with " + button, await(() -> null != topShownDialog()
                && null != findView(topShownDialog().getWindow().getDecorView(), isButton), 5000));
        View root = topShownDialog().getWindow().getDecorView();
        // Fills the first EditText found; a null typedText leaves it untouched, while an empty
        // string clears it.
        if (null != typedText) ((EditText) findView(root, v -> v instanceof EditText)).setText(typedText);
        findView(root, isButton).performClick();
        // Drains the main looper so the click's handlers have run by the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the channel stand-in as Unity does; returns the message Unity got. */
    public static String signInThroughChannel(String account) {
        // Counted before login is called, so the returned message is the one this sign-in caused.
        int before = unityMessages("LoginCallBack").size();
        AndroidApi.ReunionSdkLogin();
        answerDialog(account, "Login");
        return awaitUnityMessage("LoginCallBack", before, 5000);
    }

    /** The analytics stand-in's first event of that name, reported at or after since, that matches; null after 10 s. */
    public static ReceivedEvent awaitAnalyticsEvent(String name, long since, Predicate<ReceivedEvent> match) {
        ReceivedEvent[] found = new ReceivedEvent[1];
        // The array slot lets the lambda keep the match; each poll reassigns it, so after a
        // timeout it still holds null, and that null is what the caller gets.
        await(() -> null != (found[0] = LocalServer.events().stream()
                .filter(e -> e.name.equals(name) && e.eventTime >= since && match.test(e))
                .findFirst().orElse(null)), 10000);
        return found[0];
    }

    /** Reports a marker event and waits for it: every upload queued before it has then been handled. */
    public static void awaitUploadsQueuedSoFar() {
        // nanoTime makes the marker's name unique, so an event from an earlier call cannot end the
        // wait.
        String marker = "orion_marker_" + System.nanoTime();
        OrionAPI.reportCustomEvent(marker, System.currentTimeMillis(), null);
        assertNotNull(awaitAnalyticsEvent(marker, 0, e -> true));
    }
}
