/*
 * Maps each media type constant to its MIME string in code, so callers use a fixed set of values,
 * for example FORM gives application/x-www-form-urlencoded.
 */
package com.galratix.android.lib.auth.api.constant

enum class HttpMediaType(val code: String) {
    PLAIN("text/plain"),
    HTML("text/html"),
    CSS("text/css"),
    JSON("application/json"),
    XML("application/xml"),
    ZIP("application/zip"),
    BIN("application/octet-stream"),
    PDF("application/pdf"),
    PHP("application/x-httpd-php"),
    FLASH("application/x-shockwave-flash"),
    FORM("application/x-www-form-urlencoded"),
    BMP("image/bmp"),
    PNG("image/png"),
    JPEG("image/jpeg"),
    GIF("image/gif"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    WAV("audio/wav"),
    /**
     * MP3 uses audio/mpeg, not audio/mp3.
     */
    MP3("audio/mpeg"),
    MIDI("audio/midi"),
}
