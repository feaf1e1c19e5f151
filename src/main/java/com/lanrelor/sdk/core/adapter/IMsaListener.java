package com.lanrelor.sdk.core.adapter;

public interface IMsaListener {
    void onGetOaid(String oaid);
}
