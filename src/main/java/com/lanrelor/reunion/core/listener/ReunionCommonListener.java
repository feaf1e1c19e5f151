/*
 * A single completion callback with no data, for calls that need only a done signal.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionCommonListener {
    void onFinish();
}
