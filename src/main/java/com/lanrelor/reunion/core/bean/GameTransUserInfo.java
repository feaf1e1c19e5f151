/*
 * Read-only holder of the ids for one relayed mini-game user plus the game's user id, all fixed at
 * construction.
 */
package com.lanrelor.reunion.core.bean;

/**
 * The mini-game user whose events are relayed to the media (AdMediaReporter).
 */
public class GameTransUserInfo {

    private String transSourceAppId;
    private String dyOpenId;
    private String dyUnionId;
    private int cpUserId;

    /**
     * There are no setters, so a different user needs a new instance.
     */
    public GameTransUserInfo(String transSourceAppId, String dyOpenId, String dyUnionId, int cpUserId) {
        this.transSourceAppId = transSourceAppId;
        this.dyOpenId = dyOpenId;
        this.dyUnionId = dyUnionId;
        this.cpUserId = cpUserId;
    }

    public String getTransSourceAppId() {
        return transSourceAppId;
    }

    public String getDyOpenId() {
        return dyOpenId;
    }

    public String getDyUnionId() {
        return dyUnionId;
    }

    public int getCpUserId() {
        return cpUserId;
    }

    /**
     * Writes the values unquoted, so a null id shows as null. The output is for logs, not for
     * parsing.
     */
    @Override
    public String toString() {
        return "GameTransUserInfo{" +
                "transSourceAppId=" + transSourceAppId +
                ", dyOpenId=" + dyOpenId +
                ", dyUnionId=" + dyUnionId +
                ", cpUserId=" + cpUserId +
                '}';
    }

}
