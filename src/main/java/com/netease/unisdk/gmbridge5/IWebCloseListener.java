package com.netease.unisdk.gmbridge5;

/**
 * Implemented by the game: told when the GM web page closes.
 */
public interface IWebCloseListener {
    void onWebClose();
}
