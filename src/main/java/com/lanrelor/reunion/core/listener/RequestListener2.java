package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.net.Response;

public interface RequestListener2 {
    void onSuccess(Response response);

    void onFail(int ret, String msg);

    void onFinish();
}
