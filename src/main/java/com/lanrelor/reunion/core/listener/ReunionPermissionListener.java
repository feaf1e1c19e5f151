/*
 * Permission request result: agreed now, refused, or already agreed earlier.
 */
package com.lanrelor.reunion.core.listener;

public interface ReunionPermissionListener {
    void onAgree();

    void onRefuse();

    void hasAgreed();
}
