package com.lanrelor.orion.hx.http;

/**
 * Receives the single outcome of HttpSender.post: the response text on success, or a status code
 * on failure.
 */
public interface HttpCallback {
    void onSuccess(String result);

    /**
     * errorCode is the HTTP status, or -1 when the server could not be reached.
     */
    void onFailure(int errorCode);
}
