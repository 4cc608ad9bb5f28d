package com.pelriren.luagame;

/**
 * Channel layer between LCActivity and the game's activity: it holds the game's identifiers.
 */
public abstract class ChannelActivity extends LCActivity {
    public static String _gameId;
    public static String _logKey;
}
