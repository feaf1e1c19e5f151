/*
 * Account side of the channel adapter. init hands over the listener the channel uses to ask for an
 * account switch. Login, register, logout, identity checks, binding, exit and role reports each
 * answer on their own listener. Function calls, the cancel and the game user id take no listener
 * and return nothing.
 */
package com.lanrelor.reunion.core.adapter;

import android.app.Activity;

import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.RoleEvent;
import com.lanrelor.reunion.core.listener.ReunionBindCpUserListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameRoleListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;

/**
 * The channel's account service. Login and register answer onSuccess with at least openId and
 * authCode; the channel asks for a switch of account through the listener given to init.
 */
public interface IUserAdapter {

    void init(Activity activity, ReunionSwitchAccountListener switchAccountListener);

    void login(Activity activity, ReunionLoginListener listener);

    void register(Activity activity, ReunionLoginListener listener);

    void logout(Activity activity, ReunionLogoutListener listener);

    void verifyIdentity(Activity activity, ReunionVerifyIdentityListener listener);

    /**
     * Takes no listener, so the outcome of the cancel is never reported back.
     */
    void cancelVerifyIdCheck();

    /**
     * type and accountInfo are passed through as given, and the outcome arrives on the listener.
     */
    void bindCpUser(Activity activity, ReunionBindCpUserListener listener, int type, String accountInfo);

    void callFunction(Activity activity, FuncType funcType);

    void exitGame(Activity activity, ReunionExitGameListener listener);

    /**
     * Hands the game's user id for the signed-in account to the channel; nothing comes back.
     */
    void setLoginCpUserId(int cpUserId);

    /**
     * roleEvent says which role change is reported. The rest are the role's fields passed one by
     * one, with the two times as longs.
     */
    void reportGameRoleInfo(Activity activity, ReunionGameRoleListener listener, RoleEvent roleEvent, String roleId,
                            String roleName, int level, String town, String partyName, String vipLevel, long roleEventTime,
                            long roleCreateTime, int roleGender);
}
