/*
 * Account switch notice. The game quits through the ReunionGameQuitListener it is given.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionSwitchAccountListener {
    void onSwitch(ReunionGameQuitListener quitGameListener);
}
