/*
 * Result callback: a success case, and a failure case that carries a code and a message.
 */
package com.lanrelor.orion.sdk.core.adapter.newmedia;

public interface IMediaCallbackResult {
    void onSuccess();

    void onFailure(int errorCode, String errorMsg);
}
