/*
 * Declares one method that reports the SDK's version as a string.
 */
package com.galratix.games.versioning;

/**
 * SDKのバージョンを返すインターフェイスです。
 */
public interface DmmGamesSdkVersion {
    String getSdkVersion();
}
