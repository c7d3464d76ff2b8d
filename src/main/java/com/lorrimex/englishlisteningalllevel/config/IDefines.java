package com.lorrimex.englishlisteningalllevel.config;

/**
 * Flags shared between screens.
 */
public class IDefines {
    // Set by the Setting tab before it recreates the screen for a theme change, so MainActivity
    // keeps the playback service running in onDestroy.
    public static boolean isChangeTheme = false;
}
