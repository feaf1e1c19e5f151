/*
 * Exit-game choice: confirmed or cancelled, with no data either way.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionExitGameListener {
    void onConfirm();

    void onCancel();
}
