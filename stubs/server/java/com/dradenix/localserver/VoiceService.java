package com.dradenix.localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Local server: the voice broadcast's clips, made here as plain placeholders (MPEG-1 Layer III frames of
 * silence, 128 kbit/s mono 44.1 kHz, 26 ms each): no recorded speech.
 * <ul>
 * <li>Clips: GET cdn.weather.example/voice/clips/{name}.mp3 (the weather detail's voice domain, see
 * WeatherService; the app asks for its clip names with an "f_"/"m_" prefix) answers a clip of 8 to 23 frames,
 * its length taken from the name, so each clip is the same every time.</li>
 * <li>Alarm voice data (voice.VoiceDownloader): GET cdn.weather.example/voice/VoiceRes.zip answers a zip of
 * VoiceRes/{moji, time, hello, temperature, wind}/ clips.</li>
 * </ul>
 */
public class VoiceService {
    static final String CLIP_DOMAIN = "http://cdn.weather.example/voice/clips/";
    private static final String[] ARCHIVE = {"moji/start_moji", "moji/to", "moji/blank", "moji/today", "moji/tomorrow",
            "time/now_is", "time/hour", "time/minute", "hello/good_morning", "hello/good_evening",
            "temperature/degree", "temperature/temperature", "wind/level"};

    void routes(LocalServer server) {
        server.route("cdn.weather.example/voice/clips/", false, req -> clip(req.path));
        server.route("cdn.weather.example/voice/VoiceRes.zip", false, req -> archive());
    }

    /** Silent frames: header FF FB 90 C0 (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono) and 413 zero bytes. */
    static byte[] clip(String name) {
        int frames = 8 + Math.floorMod(name.hashCode(), 16);
        byte[] out = new byte[frames * 417];
        for (int f = 0; f < frames; f++) {
            out[f * 417] = (byte) 0xFF;
            out[f * 417 + 1] = (byte) 0xFB;
            out[f * 417 + 2] = (byte) 0x90;
            out[f * 417 + 3] = (byte) 0xC0;
        }
        return out;
    }

    private static byte[] archive() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : ARCHIVE) {
                zip.putNextEntry(new ZipEntry("VoiceRes/" + name + ".mp3"));
                zip.write(clip(name));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
