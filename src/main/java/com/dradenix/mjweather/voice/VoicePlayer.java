/*
 * Plays a prepared forecast clip over an optional background clip, using two MediaPlayers opened
 * from the app-private files Voice_forecast.mp3 and Voice_bg.mp3. prepare() must run first: it
 * opens the players and obtains the AudioManager. start() then prepares both players
 * asynchronously, and onPrepared starts each one when it is ready. When the forecast ends while
 * the background still plays, the background fades out by lowering the music stream volume, then
 * playback stops and the saved volume is restored. Phone calls pause and resume playback, and each
 * stop releases both players and deletes the temp files, so every run needs a new prepare().
 */
package com.dradenix.mjweather.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.log.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;

public class VoicePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private static final String TAG = VoicePlayer.class.getSimpleName();
    /**
     * Used for file access, system services and broadcasts for the whole lifetime of the player.
     */
    private final Context context;

    private OnFinishedListener listener;

    //播放器
    private MediaPlayer forecastPlayer;
    /**
     * Optional: it stays null when bgEnabled is false.
     */
    private MediaPlayer bgPlayer;

    /**
     * Once false it is never set back to true on this instance, so later prepare() calls skip the
     * background clip as well.
     */
    private boolean bgEnabled = true;

    private final TelephonyManager telephonyManager;

    private AudioManager audioManager;

    /**
     * Music stream volume restored on stop. It is read before the fade starts, so the fade does
     * not change the volume the user is left with.
     */
    private int savedVolume;

    /**
     * Set while a ringing or active call has paused playback, so returning to idle resumes only
     * what that call paused.
     */
    private boolean pausedByCall;
    private boolean forecastPaused;
    private boolean bgPaused;
    /**
     * True after any stop. It prevents onCompletion and the fade from scheduling more work once
     * playback has ended.
     */
    private boolean stopped;

    private CallStateListener callStateListener;

    /**
     * Created during field initialisation, so it binds to the Looper of the thread that constructs
     * the player, and all delayed tasks run on that thread.
     */
    private final Handler handler = new Handler();

    public VoicePlayer(Context context, OnFinishedListener listener) {
        this.context = context;
        this.listener = listener;
        telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void setFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public boolean prepare() {
        try {
            boolean isPrepared = false;
            // Succeeds only if the forecast file exists. Without it, false is returned and no
            // players are opened.
            File f = new File(context.getFileStreamPath("Voice_forecast.mp3").getAbsolutePath());
            if (f.exists()) {
                forecastPlayer = openPlayer("Voice_forecast.mp3");

                if (bgEnabled) {
                    File file = new File(context.getFileStreamPath("Voice_bg.mp3").getAbsolutePath());
                    // The background clip is skipped when its file is missing or on one specific
                    // device model, which turns it off for the life of this instance.
                    if (file.exists() && !AppInfo2.getDeviceModel().equals("MI 5")) {
                        bgPlayer = openPlayer("Voice_bg.mp3");
                    } else {
                        bgEnabled = false;
                    }
                }
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                isPrepared = true;
            }
            return isPrepared;
        } catch (Exception e) {
            Logger.exception(TAG, e);
            // A failure while opening releases any player that was already opened and deletes the
            // temp files.
            releasePlayers();
            return false;
        }
    }

    public void start() {
        startPlayback();
    }

    public void startPlayback() {
        // Removes a pending 20-second stop from an earlier run so it cannot cut off the new one.
        if (handler != null)
            handler.removeCallbacks(stopTask);

        if (bgEnabled && bgPlayer != null) {
            // prepareAsync returns at once and playback begins in onPrepared, so the two clips
            // start independently as each becomes ready.
            bgPlayer.prepareAsync();
        }
        if (forecastPlayer != null) {
            forecastPlayer.prepareAsync();
        }
        if (callStateListener != null) {
            // Unregisters any earlier call listener first so that only one stays registered.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        callStateListener = new CallStateListener();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        stopped = false;
    }

    public void stop() {
        stopPlayer(true);
    }

    public void stopPlayer(boolean saveVolume) {
        if (saveVolume) {
            // Expects prepare() to have set audioManager. The fade paths pass false, so the volume
            // saved in onCompletion, before the lowering began, is restored instead of the faded
            // value.
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Pending fade, close and stop tasks are removed first so none of them fires on released
        // players.
        handler.removeCallbacks(lowerVolumeTask);
        handler.removeCallbacks(closeAlertTask);
        handler.removeCallbacks(stopTask);
        if (callStateListener != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            callStateListener = null;
        }
        forecastPaused = false;
        bgPaused = false;
        stopped = true;
        if (forecastPlayer != null && forecastPlayer.isPlaying()) {
            forecastPlayer.stop();
        }

        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.stop();
        }
        // Releasing also deletes the temp files. The listener is notified last, after the volume
        // has been restored.
        releasePlayers();
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        }
        notifyFinished();
    }

    public void releasePlayers() {
        if (forecastPlayer != null) {
            forecastPlayer.release();
            forecastPlayer = null;
        }

        if (bgPlayer != null) {
            bgPlayer.release();
            bgPlayer = null;
        }
        deleteTempFiles();
    }

    public boolean isPlaying() {
        // Only the forecast player counts, so the background playing alone reports false.
        boolean playing = (forecastPlayer != null && forecastPlayer.isPlaying());
        return playing;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each player starts as soon as its own async preparation completes.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.info(TAG, "onCompletion");
        // Only the end of the forecast drives the fade. The end of the background only reaches the
        // fallback below.
        if (mediaPlayer == forecastPlayer) {
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (bgPlayer != null && bgPlayer.isPlaying() && !stopped) {
                // The fade begins 2 s after the forecast ends, and playback stops at 4 s
                // regardless. For example, at volume 10 one step every 120 ms reaches 0 at about
                // 3.2 s, so lowerVolume stops first and restores volume 10.
                handler.postDelayed(lowerVolumeTask, 2000);
                handler.postDelayed(closeAlertTask, 4000);

                Intent intent = new Intent();
                intent.setAction("com.dradenix.mjweather.broadcast.changestate");
                intent.putExtra("change", true);
                context.sendBroadcast(intent);

            } else {
                Logger.info(TAG, "onCompletion stop true");
                stop();
            }

        }
        if (!stopped) {
            handler.postDelayed(stopTask, 20000); // Release in 20 seconds if failed to stop by itself.
        }
    }

    private void lowerVolume() {
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        Logger.info(TAG, "volume = " + volume);
        // Reaching zero ends playback without saving the current, faded volume, then broadcasts
        // stop_play_voice.
        if (volume == 0) {
            Logger.info(TAG, "adjustLowerVolume stop false");
            stopPlayer(false);
            Intent intent = new Intent();
            intent.setAction("com.dradenix.mjweather.stop_play_voice");
            context.sendBroadcast(intent);
        } else {
            // Lower the volume, one level at a time
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
            // Rescheduling stops once stopped is set, so a stop during the fade ends the loop. The
            // earlier post is removed so only one step is ever pending.
            if (!stopped) {
                handler.removeCallbacks(lowerVolumeTask);
                handler.postDelayed(lowerVolumeTask, 120);
            }
        }
    }

    private final Runnable lowerVolumeTask = new Runnable() {
        @Override
        public void run() {
            lowerVolume();
        }
    };

    private final Runnable closeAlertTask = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "CloseAlertActivity stop false");
            // Hard limit for the fade: playback stops 4 s after the forecast ends even if the
            // volume has not reached zero, and the pre-fade volume is restored.
            stopPlayer(false);

        }
    };

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            Logger.info(TAG, "stop");
            // Saves the current volume before stopping, unlike the fade paths.
            stop();
        }
    };

    private MediaPlayer openPlayer(String fileName) throws Exception {

        // openFileInput reads from the app's private files directory, the same place prepare()
        // checks with getFileStreamPath.
        FileInputStream fis = context.openFileInput(fileName);
        MediaPlayer mp = new MediaPlayer();
        if (fis != null) {
            try {
                if (fis.getFD() != null) {
                    mp.setDataSource(fis.getFD());
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setOnPreparedListener(this);
                    mp.setOnCompletionListener(this);
                }
            } catch (Exception e) {
                mp.release();
                throw e;
            } finally {
                // MediaPlayer does not need the descriptor to stay open once setDataSource
                // returns, so the stream is closed on both the success and the failure path.
                fis.close();
            }
        }

        return mp;
    }

    public void notifyFinished() {
        // Subscribers on the bus learn of the stop even when no finish listener is set.
        EventBus.getDefault().post(new VoiceStateEvent(false));
        if (listener != null) {
            Logger.info(TAG, "mFinishedListener != null");
            listener.onFinished();
        }
    }

    private void deleteTempFiles() {
        File file = context.getFileStreamPath("Voice_forecast.mp3");
        if (file != null && file.exists()) {
            boolean isSuccess = file.delete();
            if (!isSuccess) {
                Logger.d(TAG, "File delete failed");
            }
        }
        file = context.getFileStreamPath("Voice_bg.mp3");
        if (file != null && file.exists()) {
            boolean isSuccess = file.delete();
            if (!isSuccess) {
                Logger.d(TAG, "File delete failed");
            }
        }
        // Front_ad.mp3 is removed too, although this class never plays it. Its delete result is
        // not checked.
        file = context.getFileStreamPath("Front_ad.mp3");
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing and an active call both pause playback. Only players that are
                    // actually playing get marked, so resuming restarts nothing that had already
                    // stopped.
                    pausedByCall = true;
                    pausePlayers();
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    pausedByCall = true;
                    pausePlayers();
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    // Resumes only if a call caused the pause, so an idle report without an
                    // earlier call does nothing.
                    if (pausedByCall) {
                        resumePlayers();
                        pausedByCall = false;
                    }
                    break;
            }
        }
    }


    private void pausePlayers() {
        if (forecastPlayer != null && forecastPlayer.isPlaying()) {
            forecastPlayer.pause();
            forecastPaused = true;
        }
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
            bgPaused = true;
        }
    }

    private void resumePlayers() {
        // Only players that the call paused are restarted.
        if (forecastPlayer != null && forecastPaused) {
            forecastPlayer.start();
        }
        if (bgPlayer != null && bgPaused) {
            bgPlayer.start();
        }
        // Both flags are cleared after resuming, so the next call starts from a clean state.
        forecastPaused = false;
        bgPaused = false;
    }

    public interface OnFinishedListener {
        void onFinished();
    }

}
