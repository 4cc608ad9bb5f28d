package com.netease.unisdk.gmbridge5;

/**
 * Implemented by the game: asks the game server for a GM token and answers with
 * GmBridge.setGenTokenResponse(json).
 */
public interface ITokenRequest {
    void doRequest();
}
