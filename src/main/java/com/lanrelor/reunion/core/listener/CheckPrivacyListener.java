/*
 * Privacy-agreement result: agreed now, refused, or agreed before this check.
 */
package com.lanrelor.reunion.core.listener;

public interface CheckPrivacyListener {
    void onAgree();

    void onRefuse();

    void hasAgreed();
}
