package com.dradenix.http.assist.voice;

/**
 * State of a voice pack in the voice shop.
 */
public enum VoiceStatus {
    WAIT_DOWNLOAD, DOWNLOADING, AVAILABLE, USING
}
