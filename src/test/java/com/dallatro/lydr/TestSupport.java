package com.dallatro.lydr;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waits for background work (which posts its results to the main looper). */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds or timeoutMs passes; returns the condition. */
    public static boolean await(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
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
            for (String[] m : UnityPlayer.SENT) if (m[1].equals(method)) out.add(m[2]);
        }
        return out;
    }

    /** Waits for the next message to Unity's method after the given count, or null. */
    public static String awaitUnityMessage(String method, int countBefore, long timeoutMs) {
        return await(() -> unityMessages(method).size() > countBefore, timeoutMs)
                ? unityMessages(method).get(countBefore) : null;
    }
}
