package com.lanrelor.sdk.core.adapter;

/**
 * The optional MSA (device-id) module. Its implementation is loaded by name.
 */
public interface IMsa {
    boolean isMsaCertValid();
}
