/*
 * Result of a media-callback query: whether to relay, and the media events to relay it as.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.bean.MediaCallbackEvent;

import java.util.List;

public interface MediaCallbackListener {
    void onResult(boolean ifCallback, List<MediaCallbackEvent> mediaCallbackEventList);
}
