/*
 * Builds a spoken weather playlist from the cached weather of the current area, downloads any clip
 * files not yet on disk, and later joins the clips into two app-private audio files. playVoice
 * fills the shared voiceList and backgroundList, then runs a background task that fetches the
 * missing clips, shows a progress dialog and reports through the stored VoiceCallback.
 * prepareBackgroundVoice and prepareForecastVoice read those same lists, so they depend on an
 * earlier playVoice call. They copy each clip into the current voice directory when it is absent
 * there, then append the raw bytes of all clips into Voice_bg.mp3 or Voice_forecast.mp3. Clock
 * announcements are built from 12-hour hour and minute clips chosen by language suffix.
 */
package com.dradenix.mjweather.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.VoiceFileManager;
import com.dradenix.mjweather.assshop.voice.VoicePathHelper;
import com.dradenix.mjweather.assshop.voice.modle.VoicePrefHelper;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.data.Advertisement;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeatherVoiceManager {
    private static final String TAG = WeatherVoiceManager.class.getSimpleName();

    /**
     * Lazily created single instance, built on the application context from MJApplication.
     */
    private static WeatherVoiceManager instance;
    /**
     * Application context, used to inflate the progress dialog layout and to open and delete the
     * app-private output files.
     */
    private final Context context;
    /**
     * Replaced on every playVoice call; the download task reads this field only when it finishes,
     * so a newer call also receives the result of an older task still running.
     */
    private VoiceCallback callback;

    /**
     * Ordered clip file names for the forecast. playVoice fills it, a failed "city" download
     * removes an entry, and prepareForecastVoice reads it.
     */
    private final ArrayList<String> voiceList = new ArrayList<>();
    /**
     * Background clip file names from the weather's background field; read by
     * prepareBackgroundVoice.
     */
    private final ArrayList<String> backgroundList = new ArrayList<>();

    private WeatherVoiceManager(Context context) {
        this.context = context;
    }

    public static WeatherVoiceManager getInstance() {
        if (instance == null) {
            instance = new WeatherVoiceManager(MJApplication.sContext);
        }
        return instance;
    }

    /**
     * onComplete(false) is reported for no current area, no cached weather, any exception while
     * building the lists, or a failed download; onCancel is reported when the progress dialog was
     * cancelled.
     */
    public interface VoiceCallback {
        void onComplete(boolean success);

        void onCancel();
    }

    // 生成播放列表并下载缺失的语音文件
    public void playVoice(final Context context, final boolean isPlayClock, VoiceCallback callback) {
        // Stored before the early returns so every failure path below reports through the new
        // callback.
        this.callback = callback;
        try {
            // Both lists are cleared so each call starts from an empty playlist instead of
            // appending to the previous one.
            voiceList.clear();
            backgroundList.clear();
            final String cacheDir = new VoicePathHelper().getCacheDir();
            int areaId = new ProcessPrefer().getCurrentAreaId();
            // An area id of -1 means no current area, so nothing can be played.
            if (areaId == -1) {
                if (this.callback != null) {
                    this.callback.onComplete(false);
                }
                return;
            }
            Weather weather = WeatherCache.getInstance().getWeather(areaId);
            if (weather == null) {
                if (this.callback != null) {
                    this.callback.onComplete(false);
                }
                return;
            }

            Logger.debug(TAG, "mVoice = " + weather.mDetail.mVoice);
            // Both fields are comma-separated lists of entries. Sequence entries are either bare
            // clip names or clock segments wrapped in '#', whose parts are separated by ';'.
            String[] sequence = weather.mDetail.mVoice.mSequence.split(",");
            String[] backgrounds = weather.mDetail.mVoice.mBackground.split(",");

            // 处理sequence
            for (int i = 0; i < sequence.length; i++) {
                // 问候语变换
                if (sequence[i].startsWith("{bless}")) {
                    // Only entries beginning with the token are rewritten. For example,
                    // "{bless}_zh.mp3" at 07:00 becomes "good_morning_zh.mp3".
                    sequence[i] = sequence[i].replace("{bless}", getGreeting());
                }
                // Clock segments are dropped entirely when isPlayClock is false. For example,
                // "#{time};a.mp3#" yields the time clips followed by "a.mp3".
                if (sequence[i].startsWith("#") && sequence[i].endsWith("#")) {
                    if (isPlayClock) { // 报时
                        String[] tmp = sequence[i].substring(1, sequence[i].length() - 1).split(";");

                        for (String s : tmp) {
                            if (s.equals("{time}")) {
                                ArrayList<String> array = null;
                                // Only voice id 1 picks a language-specific clock playlist; every
                                // other voice id uses the Mandarin clips.
                                if (new VoicePrefHelper(this.context).getVoiceId() == 1) {
                                    switch (new ProcessPrefer().getVoiceLanguageOrDefault()) {
                                        case "CN":
                                            array = buildCnPlaylist();
                                            break;
                                        case "TW":
                                            array = buildTwPlaylist();
                                            break;
                                        case "HK":
                                            array = buildHkPlaylist();
                                            break;
                                        default:
                                            array = buildCnPlaylist();
                                            break;
                                    }
                                } else {
                                    array = buildCnPlaylist();
                                }

                                voiceList.addAll(array);
                            } else if (s.endsWith(".mp3") && isPlainFileName(s)) {
                                voiceList.add(s);
                            }
                        }

                    }
                } else {
                    // Entries without the .mp3 ending or with a directory part never reach the
                    // playlist.
                    if (sequence[i].endsWith(".mp3") && isPlainFileName(sequence[i])) {
                        voiceList.add(sequence[i]);
                    }
                }

            }

            // 处理背景音
            for (String s : backgrounds) {
                if (s.endsWith(".mp3") && isPlainFileName(s)) {
                    backgroundList.add(s);
                }
            }

            // The first character of the domain field is dropped and the rest is parsed as a
            // number. For example, "x2" gives 2, which is passed to weather.mDomain.get to pick
            // the download base URL. A parse error or a failed lookup lands in the outer catch and
            // reports onComplete(false).
            int domainNum = Integer.parseInt(weather.mDetail.mVoice.mDomain.substring(1));
            final String domain = weather.mDomain.get(domainNum);

            new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                TextView processTv;
                Dialog dialog;
                // Names still missing locally, collected from voiceList and then backgroundList; a
                // duplicate name is queued once per occurrence.
                final ArrayList<String> downloadList = new ArrayList<>();
                // Set by the dialog's cancel listener and read by doInBackground between downloads
                // and by onPostExecute.
                boolean hasCanceled = false;
                // A no-argument Handler binds to the looper of the thread that creates the task,
                // so progress text updates run there. Message 123 carries the index of the
                // finished download in arg1.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // arg1 is the zero-based index of the file just finished, so with three
                        // downloads the text reads 0/3, 1/3 and then 2/3.
                        if (null != processTv && msg.what == 123) {
                            processTv.setText(DeviceUtil.getString(R.string.loading_voice_file) + " " + msg.arg1
                                    + "/" + downloadList.size());
                        }
                    }
                };

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    Logger.debug(TAG, "onPreExecute");
                    downloadList.clear();
                    for (String bg : voiceList) {
                        Logger.debug(TAG, "playList: " + bg);
                        // A clip counts as present if it exists in either the current directory or
                        // the cache directory.
                        if (!isVoiceFileCached(bg)) {
                            Logger.debug(TAG, "downloadList.add: " + bg);
                            downloadList.add(bg);
                        }
                    }
                    Logger.debug(TAG, "onPreExecute 1");
                    for (String bg : backgroundList) {
                        if (!isVoiceFileCached(bg)) {
                            Logger.debug(TAG, "downloadList.add: " + bg);
                            downloadList.add(bg);
                        }
                    }
                    Logger.debug(TAG, "onPreExecute 2");
                    // The dialog is built only when something has to be downloaded.
                    if (downloadList.size() != 0) {
                        LayoutInflater inflate = LayoutInflater.from(WeatherVoiceManager.this.context);
                        View view = inflate.inflate(R.layout.dialog_download_voice_file, null);
                        processTv = (TextView) view.findViewById(R.id.process_tv);
                        processTv.setText(DeviceUtil.getString(R.string.loading_voice_file) + " 0/" + downloadList.size());
                        // The dialog uses the context passed to playVoice, not the application
                        // context. It is shown only when that context is an Activity; otherwise it
                        // is built but never shown, so it cannot be cancelled.
                        dialog = new Dialog(context, R.style.MJDialogStyle);
                        dialog.setContentView(view);
                        dialog.setCanceledOnTouchOutside(false);
                        // Height is also derived from screen width, so the dialog is a square of
                        // 55% of the screen width.
                        dialog.getWindow().getAttributes().width = (int) (DeviceUtil.getScreenWidth() * 0.55F);
                        dialog.getWindow().getAttributes().height = (int) (DeviceUtil.getScreenWidth() * 0.55F);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                hasCanceled = true;
                            }
                        });
                        if (context instanceof Activity) {
                            dialog.show();
                        }
                    }
                    Logger.debug(TAG, "onPreExecute 3");
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    Logger.debug(TAG, "doInBackground");
                    VoicePathHelper pathHelper = new VoicePathHelper();
                    // Downloads run one at a time. Each target is cacheDir plus the clip name;
                    // each source is the domain plus the name returned by getPrefixedName.
                    for (int i = 0; i < downloadList.size(); i++) {
                        boolean isSuccess;
                        String prefix = pathHelper.getPrefixedName(downloadList.get(i));
                        Log.d("huli", " file name " + prefix);
                        FileDownloadRequest request = new FileDownloadRequest(cacheDir + downloadList.get(i),
                                domain + prefix);
                        try {
                            request.execute();
                            isSuccess = true;
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                            isSuccess = false;
                        }
                        // On failure, the file under VoicePath.VOICE_DIR is deleted. A clip whose
                        // name starts with "city" is dropped from voiceList (first match only) and
                        // the loop goes on; any other failed clip ends the task with false.
                        if (!isSuccess) {
                            Logger.debug(TAG, "download fail: " + domain + prefix);
                            FileUtils.deleteFile(VoicePath.VOICE_DIR
                                    + downloadList.get(i));
                            if (downloadList.get(i).startsWith("city")) {
                                for (int j = 0; j < voiceList.size(); j++) {
                                    if (voiceList.get(j).equals(downloadList.get(i))) {
                                        voiceList.remove(j);
                                        break;
                                    }
                                }
                            } else {
                                return false;
                            }
                        }

                        // Cancellation is only checked after a download finishes, so the request
                        // in progress runs to its end first.
                        if (hasCanceled) {
                            return false;
                        }
                        Message msg = handler.obtainMessage(123);
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    Logger.debug(TAG, "onPostExecute");
                    // The dialog is dismissed only while its Activity is not finishing; any
                    // exception from dismiss is logged, not thrown.
                    if (dialog != null && dialog.isShowing()) {
                        try {
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                    // Cancellation takes precedence over the download result: onCancel is called
                    // instead of onComplete.
                    if (hasCanceled && WeatherVoiceManager.this.callback != null) {
                        WeatherVoiceManager.this.callback.onCancel();
                        return;
                    }
                    // Reports the download result: true only if every required clip was fetched or
                    // was a dropped city clip.
                    if (WeatherVoiceManager.this.callback != null) {
                        WeatherVoiceManager.this.callback.onComplete(aBoolean);
                    }
                }
            }.execute(ThreadType.IO_THREAD);

        } catch (Exception e) {
            // Any exception while building the lists, such as missing voice fields or a bad domain
            // index, reports failure instead of propagating.
            Logger.error(TAG, e);
            if (this.callback != null) {
                this.callback.onComplete(false);
            }
        }
    }


    /**
     * Taiwanese clock playlist: the time-of-day clip, then the hour, then the minutes. Hours 2, 5
     * and 9 have dedicated clips that replace the number-plus-unit pair. For example, 09:05 gives
     * "hour9_tw_1.mp3", "0_tw_1.mp3", "5_tw_1.mp3", "minute_tw_1.mp3" after the prefix, and 10:00
     * gives "10_tw_1.mp3", "hour00_tw_1.mp3".
     */
    private ArrayList<String> buildTwPlaylist() {
        ArrayList<String> array = new ArrayList<>();
        array.add(getTimeOfDayPrefix());

        Calendar calendar = Calendar.getInstance();
        int hour = getHour12(calendar);
        int minute = getMinute(calendar);

        if (minute == 0) {
            if (hour == 2) {
                array.add("hour200_tw_1.mp3");
            } else if (hour == 5) {
                array.add("hour500_tw_1.mp3");
            } else if (hour == 9) {
                array.add("hour900_tw_1.mp3");
            } else {
                array.add(hour + "_tw_1.mp3");
                array.add("hour00_tw_1.mp3");
            }
        } else {

            if (hour == 2) {
                array.add("hour2_tw_1.mp3");
            } else if (hour == 5) {
                array.add("hour5_tw_1.mp3");
            } else if (hour == 9) {
                array.add("hour9_tw_1.mp3");
            } else {
                array.add(hour + "_tw_1.mp3");
                array.add("hour_tw_1.mp3");
            }

            // Minutes 1 to 9 are preceded by a spoken zero clip, so 5 past reads as "zero five".
            if (minute < 10) {
                array.add("0_tw_1.mp3");
            }
            array.add(minute + "_tw_1.mp3");
            array.add("minute_tw_1.mp3");
        }
        return array;
    }

    /**
     * Cantonese clock playlist with no special hours. For example, 15:30 gives the prefix,
     * "3_hk_1.mp3", "hour_hk_1.mp3", "30_hk_1.mp3", "minute_hk_1.mp3".
     */
    private ArrayList<String> buildHkPlaylist() {
        ArrayList<String> array = new ArrayList<>();

        array.add(getTimeOfDayPrefix());

        Calendar calendar = Calendar.getInstance();
        int hour = getHour12(calendar);
        int minute = getMinute(calendar);

        array.add(hour + "_hk_1.mp3");
        if (minute == 0) {
            array.add("hour00_hk_1.mp3");
        } else {

            array.add("hour_hk_1.mp3");

            if (minute < 10) {
                array.add("0_hk_1.mp3");
            }
            array.add(minute + "_hk_1.mp3");
            array.add("minute_hk_1.mp3");
        }
        return array;
    }

    /**
     * Mandarin clock playlist; only hour 2 has its own clip. For example, 14:00 gives the prefix,
     * "hour2_zh_1.mp3", "hour00_zh_1.mp3".
     */
    private ArrayList<String> buildCnPlaylist() {
        ArrayList<String> array = new ArrayList<>();

        array.add(getTimeOfDayPrefix());
        Calendar calendar = Calendar.getInstance();
        int hour = getHour12(calendar);
        int minute = getMinute(calendar);

        if (hour == 2) {
            array.add("hour2_zh_1.mp3");
        } else {
            array.add(hour + "_zh_1.mp3");
        }

        if (minute == 0) {
            array.add("hour00_zh_1.mp3");
        } else {
            array.add("hour_zh_1.mp3");
            if (minute < 10) {
                array.add("0_zh_1.mp3");
            }
            array.add(minute + "_zh_1.mp3");
            array.add("minute_zh_1.mp3");
        }
        return array;
    }

    /**
     * Maps the local hour to a time-of-day clip name plus the language suffix. For example, 13
     * gives "noon" and 21 gives "evening2"; hour 0 falls through to "night".
     */
    private String getTimeOfDayPrefix() {
        Date date = new Date();
        int hh = date.getHours();
        String mFileName;
        if (hh >= 1 && hh < 5) {
            mFileName = "morning" + getLanguageSuffix();
        } else if (hh >= 5 && hh < 9) {
            mFileName = "morning2" + getLanguageSuffix();
        } else if (hh >= 9 && hh < 12) {
            mFileName = "forenoon" + getLanguageSuffix();
        } else if (hh >= 12 && hh < 14) {
            mFileName = "noon" + getLanguageSuffix();
        } else if (hh >= 14 && hh < 18) {
            mFileName = "afternoon" + getLanguageSuffix();
        } else if (hh >= 18 && hh < 20) {
            mFileName = "evening" + getLanguageSuffix();
        } else if (hh >= 20 && hh < 24) {
            mFileName = "evening2" + getLanguageSuffix();
        } else {
            mFileName = "night" + getLanguageSuffix();
        }
        return mFileName;
    }

    /**
     * The language setting only matters for voice id 1; other voices always use the "_zh_1.mp3"
     * suffix.
     */
    private String getLanguageSuffix() {
        String language = new ProcessPrefer().getVoiceLanguageOrDefault();
        final String fileSuffix;
        if (new VoicePrefHelper(this.context).getVoiceId() == 1) {
            switch (language) {
                case "CN":
                    fileSuffix = "_zh_1.mp3";
                    break;
                case "TW":
                    fileSuffix = "_tw_1.mp3";
                    break;
                case "HK":
                    fileSuffix = "_hk_1.mp3";
                    break;
                default:
                    fileSuffix = "_zh_1.mp3";
                    break;
            }
        } else {
            fileSuffix = "_zh_1.mp3";
        }
        return fileSuffix;
    }

    /**
     * Status starts at 3, so any path that never sets it reads as "other error".
     */
    public static class VoiceResult {
        // 0:正常合成 1:文件未找到 2:IO异常 3:其他异常 4:无城市或无天气缓存
        public int status;

        public VoiceResult() {
            this.status = 3;
        }
    }

    // 合成背景音文件
    public VoiceResult prepareBackgroundVoice() {
        // Works on backgroundList as left by the last playVoice call. An empty list produces an
        // empty Voice_bg.mp3 with status 0. The weather is fetched only to confirm one is cached.
        VoiceResult result = new VoiceResult();
        FileOutputStream fileOutputStream = null;
        ArrayList<InputStream> bgSourceList = null;
        try {
            int areaId = new ProcessPrefer().getCurrentAreaId();
            if (areaId == -1) {
                result.status = 4;
                return result;
            }
            Weather weather = WeatherCache.getInstance().getWeather(areaId);
            if (null == weather) {
                result.status = 4;
                return result;
            }
            bgSourceList = new ArrayList<>();
            VoicePathHelper pathHelper = new VoicePathHelper();
            for (String bg : backgroundList) {
                File bgFile = new File(pathHelper.getCurrentVoiceDir() + bg);
                // A clip missing from the current voice directory is created empty and then filled
                // from the current directory, or otherwise from the cache directory. If it could
                // not be created, the FileInputStream below throws FileNotFoundException and the
                // status becomes 1.
                if (!bgFile.exists() && bgFile.createNewFile()) {
                    Logger.warn(TAG, "File create failed");
                    File currentDirFile = new File(pathHelper.getCurrentDir() + bg);
                    File cacheDirFile = new File(pathHelper.getCacheDir() + bg);
                    fillClip(currentDirFile.exists() ? currentDirFile : cacheDirFile, bgFile);

                }

                // Every input is opened before the old output is deleted, so a missing clip fails
                // without touching the existing Voice_bg.mp3.
                InputStream input = new FileInputStream(bgFile);
                bgSourceList.add(input);
            }

            // The old file is removed first so the new one is written from scratch.
            deleteBackgroundFile();
            fileOutputStream = context.openFileOutput("Voice_bg.mp3", Context.MODE_PRIVATE);

            for (InputStream bgInput : bgSourceList) {

                byte[] temp = new byte[1024];
                int len;
                // Clips are joined by appending their raw bytes in list order; a partial read
                // writes only the bytes actually read.
                while ((len = bgInput.read(temp)) != -1) {
                    if (len < temp.length) {
                        fileOutputStream.write(temp, 0, len);
                    } else {
                        fileOutputStream.write(temp);
                    }
                }
                fileOutputStream.flush();
                bgInput.close();
            }
            result.status = 0;
        } catch (FileNotFoundException e) {
            deleteBackgroundFile();
            result.status = 1;
            Logger.error(TAG, e);
        } catch (IOException e) {
            result.status = 2;
            Logger.error(TAG, e);
            deleteBackgroundFile();
        } catch (Exception e) {
            result.status = 3;
            Logger.error(TAG, e);
            deleteBackgroundFile();
        } finally {
            // Inputs are closed here as well, covering streams left open when an exception stops
            // the copy loop.
            if (null != bgSourceList) {
                closeStreams(bgSourceList);
                bgSourceList.clear();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    // A failure while closing the output sets status 2, even after a successful
                    // copy.
                    result.status = 2;
                    Logger.error(TAG, e);
                }
            }
        }
        return result;
    }

    // 合成预报语音文件
    public VoiceResult prepareForecastVoice(boolean simple) {
        // Uses voiceList from the last playVoice call. VoiceFileManager.prepareHelloVoice receives
        // the path helper and the playlist before any clip is opened.
        VoiceResult result = new VoiceResult();
        FileOutputStream fileOutputStream = null;
        ArrayList<InputStream> sourceList = new ArrayList<>();
        try {
            int areaId = new ProcessPrefer().getCurrentAreaId();
            if (areaId == -1) {
                result.status = 4;
                return result;
            }
            Weather weather = WeatherCache.getInstance().getWeather(areaId);
            if (weather == null) {
                result.status = 4;
                return result;
            }

            VoicePathHelper pathHelper = new VoicePathHelper();
            String voiceCacheDir = pathHelper.getCurrentVoiceDir();
            VoiceFileManager voiceFileManager = new VoiceFileManager();
            voiceFileManager.prepareHelloVoice(pathHelper, voiceList);

            for (String v : voiceList) {
                Logger.debug(TAG, "addVoiceFile: " + v);
                File voiceCacheFile = new File(voiceCacheDir + v);
                // A clip missing from the current voice directory is created and filled from the
                // current directory, or otherwise from the file returned by getTrailFile.
                if (!voiceCacheFile.exists() && voiceCacheFile.createNewFile()) {
                    File currentDirFile = new File(pathHelper.getCurrentDir() + v);
                    fillClip(currentDirFile.exists() ? currentDirFile : voiceFileManager.getTrailFile(v, pathHelper), voiceCacheFile);
                }

                InputStream input = new FileInputStream(voiceCacheFile);
                sourceList.add(input);
            }

            Logger.debug(TAG, "mVoiceContent.size() = " + voiceList.size());
            Logger.debug(TAG, "contentArray.size() = " + sourceList.size());

            // Festival and advertisement clips are spliced into the input list before the output
            // is opened, so they are written in their final positions.
            addAdVoices(sourceList, weather);

            // The previous forecast is removed before the new one is written.
            deleteForecastFile();

            fileOutputStream = context.openFileOutput("Voice_forecast.mp3", Context.MODE_PRIVATE);

            for (InputStream input : sourceList) {

                byte[] temp = new byte[1024];
                int len;
                while ((len = input.read(temp)) != -1) {
                    if (len < temp.length) {
                        fileOutputStream.write(temp, 0, len);
                    } else {
                        fileOutputStream.write(temp);
                    }
                }
                fileOutputStream.flush();
                input.close();
            }

            result.status = 0;
        } catch (FileNotFoundException e) {
            result.status = 1;
            Logger.error(TAG, e);
        } catch (IOException e) {
            result.status = 2;
            Logger.error(TAG, e);
        } catch (Exception e) {
            result.status = 3;
            Logger.error(TAG, e);
        } finally {
            closeStreams(sourceList);
            sourceList.clear();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    result.status = 2;
                    Logger.error(TAG, e);
                }
            }
        }
        return result;
    }

    /**
     * Inserts the festival clip ("voice_0") right after the first entry, which is the greeting, or
     * at the front if the list is empty. The ad clip ("voice_1") is appended at the end. For
     * example, [greet, a, b] becomes [greet, fest, a, b, ad]. Clips not found locally are skipped,
     * and exceptions are logged here rather than thrown.
     */
    private void addAdVoices(ArrayList<InputStream> mFileSourceList, Weather weather) throws Exception {
        // 节日语音
        try {
            Advertisement.Ad ad = weather.mDetail.mAdvertisement.getAd("voice_0");
            if (ad != null && ad.mItem != null && !TextUtils.isEmpty(ad.mItem.mUrl)) {
                InputStream input = openCachedFile(VoicePath.FESTIVAL_DIR, ad.mItem.mUrl);
                if (input != null) {
                    if (mFileSourceList.size() != 0) { // 问候语后面
                        mFileSourceList.add(1, input);
                    } else { // 列表为空 无问候语
                        mFileSourceList.add(0, input);
                    }
                }
            }

            // 广告语音
            ad = weather.mDetail.mAdvertisement.getAd("voice_1");
            if (ad != null && ad.mItem != null && !TextUtils.isEmpty(ad.mItem.mUrl)) {
                InputStream input = openCachedFile(VoicePath.AD_DIR, ad.mItem.mUrl);
                if (input != null) {
                    mFileSourceList.add(input);
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Looks up the file by the last path segment of the URL. For example, "path/fest.mp3" under
     * prefix P opens P + "fest.mp3". Returns null for an empty URL or a missing file; the caller
     * must close the stream it gets.
     */
    public InputStream openCachedFile(String prefix, String url) throws Exception {
        FileInputStream stream = null;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(prefix + new File(url).getName());
            if (file.exists()) {
                stream = new FileInputStream(file);
            }

        }
        return stream;
    }

    // 获取问候语
    private String getGreeting() {
        Date date = new Date();
        int hh = date.getHours();
        if (hh >= 5 && hh < 9) {
            return "good_morning";
        } else if (hh >= 9 && hh < 12) {
            return "good_morning2";
        } else if (hh >= 12 && hh < 20) {
            return "good_afternoon";
        }
        return "good_evening";
    }

    /**
     * Calendar.HOUR runs 0 to 11, so noon is turned into 12. Midnight stays 0. For example, 12:30
     * gives 12, 00:30 gives 0 and 13:05 gives 1.
     */
    private int getHour12(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hour12 = calendar.get(Calendar.HOUR);
        Logger.debug(TAG, "hour = " + hour);
        Logger.debug(TAG, "hour12 = " + hour12);
        if (hour == 12 && hour12 == 0) {
            return 12;
        }
        return hour12;
    }

    private int getMinute(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }


    public void deleteForecastFile() {
        File mFile = context.getFileStreamPath("Voice_forecast.mp3");
        if (mFile.exists() && !mFile.delete()) {
            Logger.warn(TAG, "File delete failed");
        }
    }

    public void deleteBackgroundFile() {
        File mFile = context.getFileStreamPath("Voice_bg.mp3");
        if (mFile.exists() && !mFile.delete()) {
            Logger.warn(TAG, "File delete failed");
        }
    }

    /**
     * Copies the clip from source into the just created, empty target; a target left empty (no
     * source bytes, or a failed write) is deleted, so a later run fills it again.
     */
    private static void fillClip(File source, File target) throws IOException {
        try {
            byte[] buffer = Mp3Utils.readMp3Bytes(source);
            // An empty read skips the write, leaving the target at zero length so the finally
            // block deletes it.
            if (buffer.length != 0) {
                FileOutputStream fos = new FileOutputStream(target);
                fos.write(buffer);
                fos.flush();
                fos.close();
            }
        } finally {
            // This also runs when an exception propagates, so an empty target is removed before
            // the error reaches the caller.
            if (target.length() == 0 && !target.delete()) {
                Logger.warn(TAG, "File delete failed");
            }
        }
    }

    /**
     * Each close failure is logged on its own, so one failing stream does not stop the others from
     * being closed.
     */
    private static void closeStreams(ArrayList<InputStream> streams) {
        for (InputStream stream : streams) {
            try {
                stream.close();
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Accepts only a bare file name with no directory part and no backslash. For example, "a.mp3"
     * passes, while "sub/a.mp3" and "../a.mp3" fail because getName differs from the input.
     */
    private boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName()) && !name.contains("\\");
    }

    /**
     * The current directory is checked before the cache directory; either one counts as cached.
     */
    private boolean isVoiceFileCached(String name) {
        VoicePathHelper pathHelper = new VoicePathHelper();
        File file = new File(pathHelper.getCurrentDir() + name);
        if (file.exists()) {
            return true;
        }
        File cacheDirFile = new File(pathHelper.getCacheDir() + name);
        if (cacheDirFile.exists()) {
            return true;
        }
        return false;
    }
}
