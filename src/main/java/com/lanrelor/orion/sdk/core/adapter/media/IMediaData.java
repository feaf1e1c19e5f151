/*
 * Single call that gives a click id for a context.
 */
package com.lanrelor.orion.sdk.core.adapter.media;

import android.content.Context;

/**
 * The optional media data module. Its implementation is loaded by name.
 */
public interface IMediaData {
    String getClickId(Context context);
}
