/*
 * Prepares the audio files for a voice package by copying a bundled hello clip from raw resources
 * onto storage and pointing playlists and trail paths at it. The hello clip is used only when the
 * app language is CN or the device country is GB or US. prepareHelloVoice also requires
 * getUsingSex to be 0. getTrailPath also requires the local voice name to equal its literal and
 * the id to be 0 or 1. In every other case getTrailPath returns voice_trail.mp3 inside the per-id
 * directory that getVoiceDir builds.
 */
package com.dradenix.mjweather;

import android.text.TextUtils;

import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.data.LANGUAGE;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.voice.VoicePath;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.preferences.DefaultPrefer;

import java.io.File;
import java.util.ArrayList;

/**
 * 有关语音包音频准备的文件逻辑。
 *
 */

public class VoiceFileManager {
    /**
     * hello 语音准备。
     */
    public void prepareHelloVoice(VoicePathHelper helper, ArrayList<String> files) {
        if ((CommonUtils.getLanguage() == LANGUAGE.CN || isEnglishLocale()) &&
                new VoiceSettings().getUsingSex() == 0) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            // The avatar id defaults to 2 when unset, and 2 is the value that triggers the
            // playlist replacement below.
            int avatarId = defaultPrefer.getInt(DefaultPrefer.KeyConstant.AVATAR_ID, 2);
            //准备hello音频目录
            String zteVoice = VoicePath.ZTE_DIR;
            // The ZTE copy is written only when the clip file does not exist yet. An existing file is
            // never overwritten.
            if (!new File(zteVoice + "hello_zte_zh_1.mp3").exists()) {
                FileUtils.createParentDirs(zteVoice);
                FileUtils.saveRawResourceToFile(R.raw.hello_zte_zh_1, zteVoice + "hello_zte_zh_1.mp3");
            }

            // The shared copy above is written only once, but this copy into the helper's current
            // directory is written on every call. Each non-empty entry in files that starts with
            // the checked prefix is replaced in place by hello_zte_zh_1.mp3, so the list keeps its
            // length and order.
            if (avatarId == 2) {
                //替换hello语音包音
                FileUtils.saveRawResourceToFile(R.raw.hello_zte_zh_1, helper.getCurrentDir() + "hello_zte_zh_1.mp3");
                int size = files.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        String fileName = files.get(i);
                        if (!TextUtils.isEmpty(fileName) && fileName.startsWith("hello_moji")) {
                            files.set(i, "hello_zte_zh_1.mp3");
                        }
                    }
                }
            }
        }

    }

    /**
     * 根据文件名返回文件目录
     *
     * @param trailName :文件名
     * @return ：File目录
     */
    public File getTrailFile(String trailName, VoicePathHelper helper) {
        // The name is appended to getCacheDir by string concatenation rather than as a child path,
        // so the cache directory string has to end with its own separator. No directory is created
        // here.
        return new File(helper.getCacheDir() + trailName);
    }

    /**
     * 返回路径，如果是原声的小墨妹就返回hello音频
     *
     * @param id 人声id
     * @param localSex 本地音频保存的性别
     * @return 音频路径
     */
    public String getTrailPath(int id, String localSex) {
        if (!TextUtils.isEmpty(localSex) && localSex.equals("小墨妹")) {
            String dir = getVoiceDir(id);
            // Ids 0 and 1, with a CN language or a GB or US country, get the hello clip, which is
            // copied into the id's directory the first time it is missing. Every other id falls
            // back to voice_trail.mp3.
            if ((id == 1 || id == 0 ) && (CommonUtils.getLanguage() == LANGUAGE.CN || isEnglishLocale())) {
                //使用hello音频
                if (!new File(dir + "hello_zte_zh_1.mp3").exists()) {
                    FileUtils.saveRawResourceToFile(R.raw.hello_zte_zh_1, dir + "hello_zte_zh_1.mp3");
                }
                return new File(dir, "hello_zte_zh_1.mp3").getAbsolutePath();
            } else {
                return new File(dir, "voice_trail.mp3").getAbsolutePath();
            }
        } else {
            String dir = getVoiceDir(id);
            return new File(dir, "voice_trail.mp3").getAbsolutePath();
        }
    }

    public String getVoiceDir(int id) {
        // For id 5 the result is VOICE_DIR followed by "5/". The trailing slash lets callers
        // append file names directly, and createParentDirs runs on every call before the path is
        // returned.
        String dir = VoicePath.VOICE_DIR + String.valueOf(id) + "/";
        FileUtils.createParentDirs(dir);
        return dir;
    }

    public boolean isEnglishLocale() {
        // Checks the locale's country, not its language. Only the exact codes "GB" and "US" count.
        boolean isUk = AppContext.getContext().getResources().getConfiguration().locale.getCountry().equals("GB");
        boolean isUs = AppContext.getContext().getResources().getConfiguration().locale.getCountry().equals("US");
        if (isUk || isUs) {
            return true;
        }
        return false;
    }
}
