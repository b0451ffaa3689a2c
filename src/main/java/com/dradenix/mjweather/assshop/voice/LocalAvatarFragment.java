/*
 * Shows the avatars installed on the device as a list and lets the user download, update or remove
 * them. LoadAvatarTask scans AvatarUtils.baseDir on an IO thread and matches each directory to an
 * AvatarDao row by the text after "avatar". On the main thread it then refills avatarList in
 * place; the AvatarListAdapter was built on that same list. Download taps hand a row to
 * AvatarStateControl, and AvatarSlot posts on the EventBus keep the row's status and progress in
 * step. Delete taps move rows into deletedList, and a long press runs applyDeletions before it
 * toggles edit mode.
 */
package com.dradenix.mjweather.assshop.voice;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.xm.UpdateUseCountRequest;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.avatar.AvatarListAdapter;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.event.AvatarListChangeEvent;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the avatars installed under AvatarUtils.baseDir, plus the cached suit-ad avatar. In edit
 * mode, removals are only queued in deletedList. Files, database rows and preferences change only
 * in applyDeletions.
 */
public class LocalAvatarFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener{
    /**
     * Built once in refreshList around avatarList; every later change to that list is followed by
     * notifyDataSetChanged on this adapter.
     */
    private AvatarListAdapter adapter;
    private ListView listView;
    /**
     * Filled by onPostExecute and shrunk by removals. The adapter is built on this same list
     * object, so it is cleared and refilled rather than reassigned.
     */
    private List<AvatarInfo> avatarList = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    /**
     * Stays true until the first load that finds at least one avatar, so the loading state is
     * shown only before that; later reloads keep the current list visible while they scan.
     */
    private boolean firstLoad = true;
    /**
     * Avatars already taken out of avatarList whose directories, database rows and cache entries
     * are not yet removed; applyDeletions copies and empties it.
     */
    private List<AvatarInfo> deletedList = new ArrayList<>();
    /**
     * Set only when the avatar in use is confirmed in showDeleteDialog; it tells applyDeletions to
     * switch the preferences back to avatar id 2.
     */
    private boolean dataChanged = false;
    /**
     * Each load, including a retry, creates a new instance; the directory scan runs on the thread
     * type passed to execute, and the pre and post steps update the views.
     */
    private class LoadAvatarTask extends MJAsyncTask<Void, Void, List<AvatarInfo>> {

        public LoadAvatarTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected void onPreExecute() {
            if (firstLoad) {
                listView.setVisibility(View.GONE);
                statusLayout.showLoading();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<AvatarInfo> avatarInfos) {
            super.onPostExecute(avatarInfos);
            // An empty result shows the empty state and leaves avatarList and firstLoad as they
            // were.
            if (avatarInfos != null && !avatarInfos.isEmpty()) {
                if (avatarList != null) {
                    avatarList.clear();
                }
                // The suit-ad avatar is added only here, so it is not listed when no installed
                // avatar was found.
                addSuitAvatar(avatarInfos);
                if (avatarList != null) {
                    avatarList.addAll(avatarInfos);
                }
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                statusLayout.showContent();
                firstLoad = false;
            } else {
                listView.setVisibility(View.GONE);
                statusLayout.showEmpty();
            }
        }

        /**
         * Adds the cached suit-ad avatar only when AvatarUtils finds its files and applyDeletions
         * has not set its endDate to "delete". Its status is refreshed first so the row shows the
         * matching button.
         */
        private void addSuitAvatar(List<AvatarInfo> avatarInfos) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            AvatarAdCache cache = new AvatarAdCache(AppContext.getContext());
            AvatarSuitAdInfo suitAdInfo = cache.getSuitAdInfo();
            AvatarInfo suitInfo = null;
            if (suitAdInfo != null) {
                suitInfo = suitAdInfo.avatarInfo;
            }
            if (suitInfo != null) {
                boolean canUse = !AvatarUtils.isAvatarMissing(suitInfo.id, suitInfo.prefix);
                if (suitInfo != null && !"delete".equals(suitInfo.endDate) && canUse) {
                    new AvatarStateControl(suitInfo, getActivity()).setAvatarStatus();
                    avatarInfos.add(suitInfo);
                }
            }
        }

        @Override
        protected List<AvatarInfo> doInBackground(Void... params) {
            // This local list shadows the avatarList field; the field itself is only changed
            // later, in onPostExecute.
            List<AvatarInfo> avatarList = new ArrayList<>();
            try {
                // With external storage not mounted, the scan is skipped and an empty list is
                // returned, which onPostExecute shows as the empty state.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String skinPath = AvatarUtils.baseDir;
                    File file = new File(skinPath);
                    if (file.exists()) {
                        File[] files = file.listFiles(new FileFilter() {
                            @Override
                            public boolean accept(File pathname) {
                                String name = pathname.getName();
                                // Accepts any entry whose name contains "avatar" anywhere, not
                                // only at the start.
                                return name.contains("avatar");
                            }
                        });
                        if (files != null && files.length > 0) {
                            AvatarDao dao = new AvatarDao();
                            for (File path : files) {
                                String name = path.getName();
                                // The prefix is everything after the first "avatar". A directory
                                // named "avatar12" gives "12", the same text applyDeletions
                                // appends to rebuild the path.
                                String prefix = name.substring(name.indexOf("avatar") + "avatar".length(), name.length());
                                AvatarInfo info = dao.getAvatarByPrefix(prefix);
                                // Entries without a database row are dropped; id 2 is kept even
                                // when AvatarUtils reports its files missing.
                                if (info != null && (!AvatarUtils.isAvatarMissing(info.id, info.prefix) || info.id == 2)) {
                                    new AvatarStateControl(info, getActivity()).setAvatarStatus();
                                    avatarList.add(info);
                                }
                            }
                            // Reverses the order in which the directory listing returned the
                            // matches.
                            Collections.reverse(avatarList);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure shows the error state, and the list built up to that point is still
                // returned.
                statusLayout.showError();
            }
            return avatarList;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assist_shop_setting_list, container, false);
        initViews(view);
        // refreshList needs initViews to have set listView and statusLayout first.
        refreshList();
        return view;
    }

    private void initViews(View view) {
        statusLayout = (MJMultipleStatusLayout) view.findViewById(R.id.msl_my_avatar);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button starts a fresh scan with a new task.
                new LoadAvatarTask().execute(ThreadType.IO_THREAD);
            }
        });
        listView = (ListView) view.findViewById(R.id.lv_avatar_list);
        listView.setOnItemLongClickListener(this);
    }

    private void refreshList() {

        // The adapter gets avatarList and this fragment as its click listener, so row buttons
        // arrive in onClick, which reads the row position from the view tag.
        adapter = new AvatarListAdapter(getContext(), ITEM_TYPE.LOCAL_AVATAR, avatarList, this);
        listView.setAdapter(adapter);
        new LoadAvatarTask().execute(ThreadType.IO_THREAD);
    }

    /**
     * Toggles delete mode on the adapter and redraws; does nothing until onCreateView has built
     * the adapter.
     */
    public void setEditMode(boolean select) {
        if (adapter != null) {
            adapter.setEditMode(select);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_avatar_download:
            case R.id.ll_avatar_downlad:
                // Row buttons carry their position as an Integer tag; a position past the end of
                // the list is ignored below.
                int position = (int) v.getTag();
                if (avatarList == null || avatarList.isEmpty()) {
                    return;
                }
                if (position >= avatarList.size() || avatarList.get(position) == null) {
                    return;
                }
                final AvatarInfo info = avatarList.get(position);
                final AvatarStateControl stateControl = new AvatarStateControl(info, getActivity());
                boolean isInTime = AvatarDateUtil.isWithinPeriod(info.strartDate, info.endDate);
                // An ad avatar outside its start and end dates can't be downloaded. The suit-ad
                // avatar, recognised by the strartDate value "ad_suit_avatar", is exempt from this
                // check.
                if (info.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id
                        && !"ad_suit_avatar".equals(info.strartDate)) {
                    if (!isInTime) {
                        ToastUtils.showShortToastRes(R.string.avatar_ad_isnot_intime);
                        return;
                    }
                }
                // handleButtonClick decides what the tap does for the current status; the listener
                // below keeps the progress and status of info in step with the download.
                stateControl.handleButtonClick(new AvatarDownloadTask2.DownloadListener() {
                    @Override
                    public void onProgress(float percent) {
                        // Progress is truncated to an int, e.g. 42.7 becomes 42.
                        info.progress = (int) percent;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled() {
                        // A cancelled update goes back to UPDATE; any other cancel goes back to
                        // UNDOWNLOAD.
                        if (info.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                            info.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                        } else {
                            info.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                        }
                        adapter.notifyDataSetChanged();
                        // Posts the changed info so any AvatarSlot subscriber can refresh its
                        // copy.
                        EventBus.getDefault().post(new AvatarSlot(info, 4));
                    }

                    @Override
                    public void onComplete(boolean success) {
                        stateControl.handleStateChange(success, null);
                        adapter.notifyDataSetChanged();

                        if (success) {
                            info.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                            try {
                                // Reports a use of the avatar id stored in preferences, which need
                                // not be info.id. Both callbacks ignore the result, and a thrown
                                // exception is only printed.
                                new UpdateUseCountRequest((new DefaultPrefer()).getAvatarId()).enqueueWithCallback(new MJHttpCallback() {
                                    @Override
                                    public void onSuccess(Object result) {

                                    }

                                    @Override
                                    public void onFailed(Exception e) {

                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A failed update goes back to UPDATE and a failed first download to
                            // UNDOWNLOAD, the same rule as onCancelled.
                            if (info.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                info.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                            } else {
                                info.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                            }
                        }
                        EventBus.getDefault().post(new AvatarSlot(info, 4));
                    }
                });
                // With the avatar switch on, the row is also posted right away, before the
                // download finishes.
                if (new DefaultPrefer().isAvatarSwitchOn()) {
                    EventBus.getDefault().post(new AvatarSlot(info, 4));

                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.item_delete_button:
                int deletePosition = (int) v.getTag();
                // Only takes the row out of the list and queues it; nothing on disk changes until
                // applyDeletions.
                removeAvatarAt(deletePosition);
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Works only inside AssistShopSettingSubActivity, whose title bar is switched to match the
        // coming edit mode.
        if (adapter != null && getActivity() != null && getActivity() instanceof AssistShopSettingSubActivity) {
            ((AssistShopSettingSubActivity) getActivity()).changeTitleBarText(!adapter.isEditMode());
            // Queued deletions are applied before the mode flips, so leaving edit mode commits
            // them. When entering edit mode the queue is normally empty, and applyDeletions
            // returns at once.
            applyDeletions();
            setEditMode(!adapter.isEditMode());
            return true;
        }
        return false;
    }

    private boolean removeAvatarAt(final int position) {

        if (avatarList == null || avatarList.isEmpty()) {
            return false;
        }
        if (position >= avatarList.size() || avatarList.get(position) == null) {
            return false;
        }
        AvatarInfo info = avatarList.get(position);
        // Avatar id 2 is the one applyDeletions falls back to, so it is never removed and the tap
        // is ignored.
        if (info.id == 2) {
            return true;
        }
        // The avatar in use is removed only after confirmation, because removing it also resets
        // the current avatar. Any other avatar is queued at once.
        if ((new DefaultPrefer()).getAvatarId() == info.id) {
            String title = DeviceUtil.getString(R.string.avatar_using_delete);
            String content = DeviceUtil.getString(R.string.avatar_using_delete_content);
            showDeleteDialog(info, title, content);
        } else {
            avatarList.remove(info);
            if (adapter != null) {
                adapter.clearDeleteStates();
                adapter.notifyDataSetChanged();
            }
            deletedList.add(info);
        }
        // Returns false both for a queued removal and when a dialog was opened; only the id 2 case
        // returns true.
        return false;

    }

    /**
     * Cancel leaves everything unchanged; confirm takes the avatar out of the list, queues it and
     * sets dataChanged.
     */
    private void showDeleteDialog(final AvatarInfo info, String title, String content) {
        new ConfirmDialogBuilder.BasicBuilder(getActivity()).setTitle(title)
                .setContent(content).setPositiveText(R.string.action_confirm).setNegativeText(R.string.cancel)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction type) {
                        if (info == null) {
                            return;
                        }
                        if (avatarList != null) {
                            avatarList.remove(info);
                            if (adapter != null) {
                                adapter.clearDeleteStates();
                                adapter.notifyDataSetChanged();
                            }
                            deletedList.add(info);
                            dataChanged = true;
                        }
                    }
                }).show();
    }

    /**
     * Empties the directory and then removes it. Returns false if the emptied directory can't be
     * removed, and otherwise the result of emptying it. If an exception is thrown, the result so
     * far is returned, which is false when the emptying step itself threw.
     */
    private boolean deleteFile(String name) {
        boolean success = false;
        try {
            //              删除完里面所有内容
            success = FileUtils.deleteDirContents(name);
            String filePath = name;
            File myFilePath = new File(filePath);
            //              删除空文件夹
            if (!myFilePath.delete()) {
                Logger.debug("DeletableState", "File delete failed");
                return false;
            }
        } catch (Exception e) {
            Logger.error("DeletableState", "delFolder Exception " + e.getMessage());
        }
        return success;
    }

    /**
     * Clears the voice directory for voiceId unless AvatarUtils reports the pair as remote, and
     * returns false when it skips. getAvatarDir creates parent directories before the clear.
     */
    private boolean deleteAvatarFiles(int voiceId, int avatarId) {
        boolean success = false;
        if (false == AvatarUtils.isRemoteAvatar(voiceId, avatarId)) {
            VoicePathHelper helper = new VoicePathHelper();
            String avatarDir = helper.getAvatarDir(voiceId);
            success = FileUtils.deleteDirContents(avatarDir);
        }
        return success;
    }

    /**
     * Applies every queued removal. With an empty queue it does nothing: no events are posted and
     * no toast is shown.
     */
    public void applyDeletions() {
        if (deletedList.isEmpty()) {
            return;
        }
        // The queue is copied and cleared before the thread starts, so removals queued meanwhile
        // wait for the next call and don't touch this loop's list.
        final List<AvatarInfo> deleting = new ArrayList<>(deletedList);
        deletedList.clear();
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (AvatarInfo info : deleting) {
                    // Rebuilds the path the same way doInBackground split it: baseDir + "avatar" +
                    // prefix.
                    String prefix = AvatarUtils.baseDir + "avatar" + info.prefix;
                    boolean success = deleteFile(prefix);
                    deleteAvatarFiles(info.voiceId, info.id);
                    // The database row is dropped only when the directory was fully removed, so a
                    // partly deleted avatar keeps its row.
                    if (success) {
                        new AvatarDao().deleteAvatar(info.id);
                    }
                    info.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                    EventBus.getDefault().post(new AvatarSlot(info, 4));
                    // For the suit-ad avatar the cached entry is kept, but its endDate is set to
                    // "delete", which makes addSuitAvatar skip it on later loads.
                    if ("ad_suit_avatar".equals(info.strartDate)) {
                        AvatarAdCache cache = new AvatarAdCache(AppContext.getContext());
                        AvatarSuitAdInfo suitAdInfo = cache.getSuitAdInfo();
                        if (suitAdInfo != null && suitAdInfo.avatarInfo != null) {
                            suitAdInfo.avatarInfo.endDate = "delete";
                        }
                        cache.saveSuitAdInfo(0, suitAdInfo);
                    }
                }
            }
        }.start();

        // This runs without waiting for the deletion thread. When the avatar in use was deleted,
        // the preferences switch to avatar id 2 of the official type and the ad show time is
        // cleared. Every area's weather is also marked for a forced update, and the voice setting
        // is saved as (1, 0).
        if (dataChanged) {
            DefaultPrefer defaultPrefer = new DefaultPrefer();
            defaultPrefer.setAvatarId(2, false);
            defaultPrefer.setReplaceAvatarLast(true);
            defaultPrefer.setForceAvatarId(-1);
            defaultPrefer.setValue(DefaultPrefer.KeyConstant.AVATAR_TYPE, AVATAR_DATA_TYPE.AVATAR_TYPE_OFFIC.id);
            defaultPrefer.setValue(DefaultPrefer.KeyConstant.AVATAR_NAME, "xmm");
            defaultPrefer.setValue(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, null);
            clearAvatarCache();
            for (AreaInfo info : AreaManager.getAllAreas(MJApplication.sContext)) {
                WeatherCache.getInstance().markForceUpdate(info.cityId);
            }
            AvatarWindowManager.getInstance().clearBanner();

            new VoiceSettings().saveVoiceSetting(1,0);
        }
        // The events and toast below go out right after the thread starts, so listeners may run
        // before the files are gone.
        dataChanged = false;
        EventBus.getDefault().post(new BooleanFlag());
        EventBus.getDefault().post(new AvatarListChangeEvent());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showShortToastRes(R.string.delete_skin_ok);
    }

    public static Fragment newInstance() {
        return new LocalAvatarFragment();
    }

    /**
     * Runs only when the current avatar's files are missing: it prepares the current config on an
     * IO thread while holding AvatarUtils.lock.
     */
    private void clearAvatarCache() {
        if (AvatarUtils.isCurrentAvatarMissing()) {
            new MJAsyncTask<String, Integer, Boolean>(ThreadPriority.NORMAL) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Boolean doInBackground(String... params) {
                    synchronized (AvatarUtils.lock) {
                        return AvatarUtils.prepareAvatar(AvatarUtils.getCurrentConfigPath());
                    }
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);
                }
            }.execute(ThreadType.IO_THREAD);
        }
    }
}
