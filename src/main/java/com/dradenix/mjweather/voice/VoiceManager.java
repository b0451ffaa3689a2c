/*
 * Drives spoken weather playback through one shared VoicePlayer and a static playing flag, for
 * callers that toggle, start or stop the voice. Each start path first creates the player or swaps
 * its finish listener. It then checks that a current area id exists and that WeatherCache holds
 * weather for it, and asks WeatherVoiceManager to build the voice. In the callback it prepares the
 * forecast and background voice, calls VoicePlayer.prepare, and starts playback only if all three
 * succeed. Results reach the UI through toasts, VoiceStateEvent posts on the EventBus and, in one
 * path, a stop broadcast.
 */
package com.dradenix.mjweather.voice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.Toast;

import com.dradenix.mjweather.R;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

public class VoiceManager {
    /**
     * Id of the notification that cancelNotification removes. This class only reads it, so
     * whatever shows that notification has to store its id here.
     */
    public static int notificationId;
    private static final String TAG = VoiceManager.class.getSimpleName();
    /**
     * Set true after a successful start and false by stops and by playVoice's finish listener.
     * playVoice and prepareVoice use it to choose between stopping and starting.
     */
    private static boolean playing = false;
    /**
     * Created lazily by the first start path and shared by every caller until releaseVoice clears
     * it.
     */
    private static VoicePlayer voicePlayer;

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(VoiceManager.notificationId);
    }

    public static void setPlaying(boolean playing) {
        VoiceManager.playing = playing;
    }

    public static void stopVoice() {
        // Checks the forecast player's own running state, not the playing flag, so it does nothing
        // while playback is paused or still preparing.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
            setPlaying(false);
        }
    }

    public static void releaseVoice() {
        if (voicePlayer != null) {
            // Releasing also deletes the temporary voice files. Clearing the field makes the next
            // start path build a new player.
            voicePlayer.releasePlayers();
            voicePlayer = null;
        }
    }

    public static void playVoice(final Context context) {
        // The listener only resets the flag, and it replaces any listener that prepareVoice or
        // playVoiceWithBroadcast installed earlier.
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(context, new VoicePlayer.OnFinishedListener() {
                @Override
                public void onFinished() {
                    setPlaying(false);
                }
            });
        } else {
            voicePlayer.setFinishedListener(new VoicePlayer.OnFinishedListener() {
                @Override
                public void onFinished() {
                    setPlaying(false);
                }
            });
        }
        // Acts as a toggle: a second call while playing stops playback instead of starting it
        // again.
        if (VoiceManager.playing) {
            if (voicePlayer != null) {
                voicePlayer.stop();
                setPlaying(false);
            }
        } else {
            int areaId = new ProcessPrefer().getCurrentAreaId();
            // -1 is the value treated as having no current area. The user is told there is nothing
            // to play, and listeners receive a stopped state.
            if (areaId == -1) {
                Toast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new VoiceStateEvent(false));
                return;
            }

            if (WeatherCache.getInstance().getWeather(areaId) == null) {
                Toast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new VoiceStateEvent(false));
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A muted music stream only produces a warning toast; playback still goes ahead.
            if (currentVolume == 0) {
                Toast.makeText(context, R.string.volume_is_close, Toast.LENGTH_SHORT).show();
            }

            // Requests the voice with the flag set to false. The outcome arrives through the
            // callback, and the player is prepared only there.
            WeatherVoiceManager.getInstance().playVoice(context, false, new WeatherVoiceManager.VoiceCallback() {
                @Override
                public void onComplete(boolean serializeSuccess) {
                    if (serializeSuccess) {
                        WeatherVoiceManager.VoiceResult result = WeatherVoiceManager.getInstance().prepareForecastVoice(false);
                        WeatherVoiceManager.VoiceResult resultBg = WeatherVoiceManager.getInstance().prepareBackgroundVoice();
                        // prepare() is called after both voice results are prepared because it
                        // opens Voice_forecast.mp3 and Voice_bg.mp3 from app storage. The null
                        // check covers releaseVoice clearing the player before the callback runs.
                        boolean isPrepare = voicePlayer != null && voicePlayer.prepare();
                        // Playback starts only when both results report status 0 and prepare()
                        // returned true. For example, a background status other than 0 shows the
                        // error toast even when the forecast is ready.
                        if (result.status == 0 && resultBg.status == 0 && isPrepare) {
                            voicePlayer.start();
                            setPlaying(true);
                        } else {
                            Logger.e(TAG, "voice_play_error 1");
                            Toast.makeText(context, context.getResources().getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Logger.e(TAG, "voice_play_error 1");
                        Toast.makeText(context, context.getResources().getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Unlike stopVoice, this checks the static flag rather than the player. It also posts the
     * stopped state and removes the notification.
     */
    public static void stopVoiceAndCancel(Context context) {
        if (voicePlayer != null && playing) {
            voicePlayer.stop();
            setPlaying(false);
            EventBus.getDefault().post(new VoiceStateEvent(false));
            cancelNotification(context);
        }
    }

    /**
     * Follows the same checks and callback sequence as playVoice, with three differences. The
     * caller supplies the finish listener, VoiceStateEvent(true) is posted as soon as the voice is
     * built, and each failure inside the callback posts VoiceStateEvent(false) so the UI leaves
     * the playing state.
     */
    public static void prepareVoice(final Context context, VoicePlayer.OnFinishedListener mListener) {
        try {
            if (voicePlayer == null) {
                voicePlayer = new VoicePlayer(context, mListener);
            } else {
                voicePlayer.setFinishedListener(mListener);
            }


            // Stopping here also posts the stopped state and removes the notification, which
            // playVoice does not do.
            if (VoiceManager.playing) {
                voicePlayer.stop();
                setPlaying(false);
                EventBus.getDefault().post(new VoiceStateEvent(false));
                cancelNotification(context);
            } else {
                Logger.info("tl", "prepareVoiceFile");
                int areaId = new ProcessPrefer().getCurrentAreaId();
                if (areaId == -1) {
                    Toast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new VoiceStateEvent(false));
                    return;
                }

                if (WeatherCache.getInstance().getWeather(areaId) == null) {
                    Toast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new VoiceStateEvent(false));
                    return;
                }

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume == 0) {
                    Toast.makeText(context, R.string.volume_is_close, Toast.LENGTH_SHORT).show();
                }

                WeatherVoiceManager.getInstance().playVoice(context, false, new WeatherVoiceManager.VoiceCallback() {
                    @Override
                    public void onComplete(boolean serializeSuccess) {
                        Logger.info("tl", "onPrepareFinish: " + serializeSuccess);
                        if (serializeSuccess) {
                            // The playing state is announced before the player is prepared. A
                            // later failure posts false to undo it.
                            EventBus.getDefault().post(new VoiceStateEvent(true));

                            WeatherVoiceManager.VoiceResult result = WeatherVoiceManager.getInstance().prepareForecastVoice(false);
                            WeatherVoiceManager.VoiceResult resultBg = WeatherVoiceManager.getInstance().prepareBackgroundVoice();

                            boolean isPrepare = false;
                            if (voicePlayer != null) {
                                isPrepare = voicePlayer.prepare();
                            }

                            if (result.status == 0 && resultBg.status == 0 && isPrepare) {
                                voicePlayer.start();
                                setPlaying(true);
                            } else {
                                EventBus.getDefault().post(new VoiceStateEvent(false));
                                Logger.e(TAG, "voice_play_error 2");
                                Toast.makeText(context, context.getResources().getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            EventBus.getDefault().post(new VoiceStateEvent(false));
                            Toast.makeText(context, context.getResources().getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled build is reported as stopped so the UI does not stay in the
                        // playing state.
                        EventBus.getDefault().post(new VoiceStateEvent(false));
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from the checks or the request is logged and swallowed, and no state
            // event is posted for it.
            Logger.exception(TAG, e);
        }
    }

    /**
     * Start-only entry point: it never stops a running voice. It gives no volume warning and
     * reports failures with the stop_play_voice broadcast instead of a VoiceStateEvent.
     */
    public static void playVoiceWithBroadcast(final Context context, final VoicePlayer.OnFinishedListener mListener) {
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(context, mListener);
        } else {
            voicePlayer.setFinishedListener(mListener);
        }
        // Returns without toggling when the forecast player is already running.
        if (voicePlayer.isPlaying())
            return;

        int areaId = new ProcessPrefer().getCurrentAreaId();
        if (areaId == -1) {
            Toast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new VoiceStateEvent(false));
            return;
        }

        if (WeatherCache.getInstance().getWeather(areaId) == null) {
            Toast.makeText(context, R.string.voice_is_empty, Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new VoiceStateEvent(false));
            return;
        }
        // Passes true both here and to prepareForecastVoice, unlike the other two entry points.
        WeatherVoiceManager.getInstance().playVoice(context, true, new WeatherVoiceManager.VoiceCallback() {
            @Override
            public void onComplete(boolean serializeSuccess) {
                Logger.info("tl", "onPrepareFinish: " + serializeSuccess);


                // A player released before the callback runs is handled the same way as a failed
                // build.
                if (serializeSuccess && voicePlayer != null) {
                    WeatherVoiceManager.VoiceResult result = WeatherVoiceManager.getInstance().prepareForecastVoice(true);
                    WeatherVoiceManager.VoiceResult resultBg = WeatherVoiceManager.getInstance().prepareBackgroundVoice();

                    boolean isPrepare = voicePlayer.prepare();
                    if (result.status == 0 && resultBg.status == 0 && isPrepare) {

                        voicePlayer.start();
                        setPlaying(true);
                    } else {
                        // Uses the same action VoicePlayer broadcasts when its fade reaches zero
                        // volume.
                        Intent intent = new Intent();
                        intent.setAction("com.dradenix.mjweather.stop_play_voice");
                        context.sendBroadcast(intent);
                        Logger.e(TAG, "voice_play_error 3");
                        Toast.makeText(context, context.getResources().getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.dradenix.mjweather.stop_play_voice");
                    context.sendBroadcast(intent);

                    Toast.makeText(context, context.getResources().getString(R.string.voice_play_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }


}
