/*
 * Quit callback the game implements. ReunionSwitchAccountListener.onSwitch receives one.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionGameQuitListener {
    void onQuit();
}
