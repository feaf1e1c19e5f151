package com.lanrelor.sdk.core.adapter;

public interface IMsaCertListener {
    void onMsaCertValid(boolean valid);
}
