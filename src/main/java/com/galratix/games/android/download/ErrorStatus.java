package com.galratix.games.android.download;

/**
 * Reason a download failed; NONE means no error was recorded.
 */
public enum ErrorStatus {
    NONE,
    SYSTEM,     // Other system related
    STORAGE,    // Not enough storage space
    CONNECT     // Connection Error
}
