/*
 * Immutable pair of game ID and referer, built by MasterAPI.getGameParams from sp_channel.
 */
package com.sp.sdk.entity;

/**
 * 游戏参数: 游戏ID 和 推广来源
 */
public class GameParams {

    private final String gameId;

    private final String referer;

    public GameParams(String gameId, String referer) {
        this.gameId = gameId;
        this.referer = referer;
    }

    public String getGameId() {
        return gameId;
    }

    public String getReferer() {
        return referer;
    }
}
