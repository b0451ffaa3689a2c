/*
 * Builds voice-pack directory and file paths from the VoicePath roots and the current
 * VoiceSettings; each directory getter creates parent directories before it returns.
 */
package com.dradenix.mjweather.assshop.voice;

import com.dradenix.mjweather.VoiceFileManager;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.voice.VoicePath;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.preferences.ProcessPrefer;

public class VoicePathHelper {
    public String getCacheDir() {
        String path;
        // Sex 0 picks the default female pack; any other value picks the male one.
        if (new VoiceSettings().getUsingSex() == 0) {
            path = VoicePath.DEFAULT_FEMALE_DIR;//获取默认女生语音包目录
        } else {
            path = VoicePath.DEFAULT_MALE_DIR;
        }
        FileUtils.createParentDirs(path);
        return path;
    }
    public String getAvatarDir(int avatarId){
        // For example, id 5 gives VoicePath.VOICE_DIR + "5/".
        String path =  VoicePath.VOICE_DIR +String.valueOf(avatarId)+"/";
        FileUtils.createParentDirs(path);
        return  path;
    }

    /**
     * 当前使用的语音目录
     *
     * @return
     */
    public String getCurrentDir() {
        VoiceSettings settings = new VoiceSettings();
        return getAvatarDir(settings.getUsingVoiceId());
    }

    public String getVoiceDir(int avatarId) {
        String path = VoicePath.HANDLE_DIR + String.valueOf(avatarId) + "/";
        FileUtils.createParentDirs(path);
        return path;
    }

    public String getCurrentVoiceDir() {
        VoiceSettings settings = new VoiceSettings();
        return getVoiceDir(settings.getUsingVoiceId());
    }

    /**
     * 语音缓存路径
     *
     * @param name    文件名
     * @return 完整的文件路径
     */
    public String getFilePath(int trailId, String name) {
        VoiceFileManager manager = new VoiceFileManager();
        return manager.getTrailPath(trailId, name);
    }

    public String getPrefixedName(String name) {
        ProcessPrefer prefer = new ProcessPrefer();
        boolean isChinese = prefer.getVoiceLanguageOrDefault().equals("CN");
        // The sex prefix is added when the language is CN or the voice in use is not id 1. With
        // sex 0 and voice 3, "a.mp3" becomes "f_a.mp3", while a non-CN language with voice 1
        // returns "a.mp3" unchanged.
        if (isChinese || new VoiceSettings().getUsingVoiceId() != 1) {
            if (new VoiceSettings().getUsingSex() == 0) {
                return "f_" + name;
            } else {
                return "m_" + name;
            }
        }
        return name;
    }
}
