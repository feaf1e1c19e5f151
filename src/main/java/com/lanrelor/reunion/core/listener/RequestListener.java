/*
 * Network request callbacks: success with the Response, failure with ret and message, and a
 * separate onFinish.
 */
package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.net.Response;

public interface RequestListener {
    void onSuccess(Response response);

    void onFail(int ret, String msg);

    void onFinish();
}
