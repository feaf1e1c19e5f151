// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (unity-classes.jar of a Unity export),
// which cannot be had here. It keeps the current activity and prints and records each message the app
// sends to the game, in place of delivering it to a GameObject.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the game, in order, as {gameObject, method, msg}. */
    public static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * No scene lookup here: every call, including one with null arguments, is recorded and
     * printed.
     */
    public static void UnitySendMessage(String gameObject, String method, String msg) {
        SENT.add(new String[]{gameObject, method, msg});
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + msg + ")");
    }
}
