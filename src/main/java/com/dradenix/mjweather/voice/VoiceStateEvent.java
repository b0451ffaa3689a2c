package com.dradenix.mjweather.voice;

/**
 * Holds one immutable flag; VoicePlayer.notifyFinished always sends it as false.
 */
public class VoiceStateEvent {
    //true 播放  false 停止
    public final boolean playing;

    public VoiceStateEvent(boolean playing) {
        this.playing = playing;
    }
}
