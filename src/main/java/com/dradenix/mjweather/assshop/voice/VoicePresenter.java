/*
 * Connects the voice settings fragment to background loading and to bus events, holding the
 * fragment only through a weak reference. The constructor registers on the default EventBus, so
 * destroy must be called later to unregister. Loads run in LoadVoicesTask on the IO thread, and
 * the result returns to the fragment as either a voice list or a failure state. Progress and
 * duration events start reloads that skip the loading indicator. The delete dialog picks its
 * wording by whether the voice is the one in use, and its positive button logs a click event off
 * the main thread.
 */
package com.dradenix.mjweather.assshop.voice;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.voice.model.VoiceDuration;
import com.dradenix.mjweather.assshop.voice.model.VoiceEntityHolder;
import com.dradenix.mjweather.assshop.voice.model.VoiceProgress;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataModel;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VoicePresenter {
    /**
     * Weak so that pending tasks and the bus registration do not keep the fragment in memory;
     * get() returns null once the fragment is collected.
     */
    private WeakReference<VoiceSettingFragment> viewRef;
    private VoiceSettings dataLoader;
    VoicePresenter(VoiceSettingFragment fragment) {
        EventBus.getDefault().register(this);
        viewRef = new WeakReference<>(fragment);
        dataLoader = new VoiceSettings();
    }

    /**
     * Unregisters from the bus so no further events start reloads, then drops the fragment
     * reference.
     */
    void destroy() {
        EventBus.getDefault().unregister(this);
        viewRef = null;
    }

    /**
     * Passes true so onPreExecute shows the loading indicator before the IO-thread work starts.
     */
    void loadVoices() {
        new LoadVoicesTask(true).execute(ThreadType.IO_THREAD, new Void[0]);
    }

    /**
     * Delivered on the main thread; the event's contents are ignored and any progress event
     * triggers a reload without the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceProgress obj) {
        new LoadVoicesTask(false).execute(ThreadType.IO_THREAD, new Void[0]);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VoiceDuration obj) {
        new LoadVoicesTask(false).execute(ThreadType.IO_THREAD, new Void[0]);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventVoiceDataOperating(VoiceEntityHolder obj) {
    }


    /**
     * Does nothing if the fragment is gone. Comparing voiceId with the saved using-voice id
     * selects the warning shown for deleting the active voice.
     */
    void showDeleteDialog(final int voiceId) {
        if (viewRef.get() != null) {
            final String title;
            final String content;
            if (voiceId == dataLoader.getUsingVoiceId()) {
                title = viewRef.get().getString(R.string.avatar_using_delete);
                content = viewRef.get().getString(R.string.voice_using_delete_content);
            } else {
                title = viewRef.get().getString(R.string.avatar_delete);
                content = viewRef.get().getString(R.string.delete_avatar_hint);
            }
            new ConfirmDialogBuilder.BasicBuilder(viewRef.get().getContext())
                    .setTitle(title)
                    .setContent(content)

                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction type) {
                            // The analytics call is moved to the IO thread so the click handler
                            // returns at once.
                            new MJAsyncTask<Void, Void, Void>(ThreadPriority.NORMAL) {

                                @Override
                                protected Void doInBackground(Void... params) {
                                    JSONObject jsonObject = new JSONObject();
                                    // put only fails for a bad key or value; on failure the event
                                    // is still logged, possibly without property1.
                                    try {
                                        jsonObject.put("property1", String.valueOf(voiceId));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    EventManager.getInstance().logEvent(EVENT_TAG.MANAGE_USEING_CLICK, "1", jsonObject);
                                    return null;
                                }
                            }.execute(ThreadType.IO_THREAD);
                        }

                    }).show();
        }
    }

    /**
     * The showLoading flag only decides whether onPreExecute shows the loading state; the list
     * produced in the background reaches onPostExecute on the main thread.
     */
    private class LoadVoicesTask extends MJAsyncTask<Void,Void,List<VoiceDataModel>> {
        boolean showLoading = false;
        LoadVoicesTask(boolean showLoading){
            super(ThreadPriority.NORMAL);
            this.showLoading = showLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoading && viewRef.get() != null) {
                viewRef.get().showLoading();
            }

        }

        @Override
        protected List<VoiceDataModel> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<VoiceDataModel> voiceModels) {
            super.onPostExecute(voiceModels);
            // Null and empty lists are treated alike, both showing the failure state rather than
            // an empty grid.
            if (viewRef != null) {
                if (voiceModels == null || voiceModels.isEmpty()) {
                    viewRef.get().showFailed();
                } else {
                    viewRef.get().showVoices(voiceModels);
                }
            }
        }
    }
}
