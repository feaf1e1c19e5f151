/*
 * Stores the cp id statically; volatile makes the latest value set visible to all threads.
 */
package com.lanrelor.orion.sdk.data.global;

/**
 * The cp (developer) id given at init.
 */
public class CpConfigData {
    private static volatile int cpId;

    public static void setCpId(int cpId) {
        CpConfigData.cpId = cpId;
    }
}
