/*
 * Loads one page of avatar entries for one of two list kinds, prepares each entry's status, and
 * handles download clicks and previews for the list subclasses. fetchAvatarPage picks the official
 * or star request by ITEM_TYPE. handleAvatarResponse then advances pageNo, fills missing prefixes,
 * sets each entry's status and passes a new list to the caller's AvatarLoadCallback. The pageNo,
 * loading, refreshing and noMoreData fields are paging state that subclasses read and reset. The
 * fragment is registered with the default EventBus from create to destroy, and it posts an
 * AvatarSlot after each download state change so the other tab can copy status and progress.
 */
package com.dradenix.mjweather.assshop.avatar2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.dradenix.base.BaseFragment;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.xm.OfficialAvatarListRequest;
import com.dradenix.http.xm.StarAvatarListRequest;
import com.dradenix.http.xm.UpdateUseCountRequest;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.AvatarInfoResp;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.mjad.common.database.AvatarAdCache;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AvatarDialogActivity;
import com.dradenix.mjweather.assshop.avatar.AvatarListAdapter;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.control.AvatarStateControl;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.data.enumdata.ITEM_TYPE;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadScheduler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：形象资源列表基础Fragment
 */
public class AvatarListFragment extends BaseFragment implements View.OnClickListener{

    /**
     * 形象列表adapter
     */
    public AvatarListAdapter adapter;

    /**
     * 当前loading状态
     */
    public boolean loading = true;

    /**
     * 下一页页码
     */
    public int     pageNo  = 1;

    /**
     * 当前刷新状态
     */
    public boolean refreshing = true;

    /**
     * 是否没有更多数据
     */
    public boolean noMoreData;

    /**
     * Backing list shared by reference with the adapter built in createAdapter. Subclasses replace
     * its contents on each successful load, and onClick indexes it by the clicked view's tag.
     */
    public List<AvatarInfo> avatarList = new ArrayList<>();

    /**
     * 当前数据类型
     */
    public ITEM_TYPE itemType;

    /**
     * 拖动中
     */
    public boolean dragPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus delivers AvatarSlot events to the @Subscribe method a subclass declares. This
        // registration is paired with the unregister in onDestroy, so a destroyed fragment
        // receives no events.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 加载形象列表数据，带回调
     * @param type 形象类型
     * @param refresh 是否会刷新
     */
    public void loadAvatars(ITEM_TYPE type, boolean refresh, AvatarLoadCallback callback) {
        // The page requested is whatever pageNo holds, so callers reset pageNo to 1 first to load
        // from the start.
        fetchAvatarPage(type, refresh, callback);
    }

    /**
     * 加载当前页数据
     * @param type
     * @param refresh
     */
    private void fetchAvatarPage(final ITEM_TYPE type, final boolean refresh, final AvatarLoadCallback callback) {
        // Remembered so onClick knows which position value to post in AvatarSlot events.
        itemType = type;
        try {
            // Set before the request and cleared only in handleAvatarResponse or onFailed, so it
            // stays true while a request is in flight.
            loading = true;
            // cityId defaults to 0 when no current area id is stored.
            int cityId = new ProcessPrefer().getInt(ProcessPrefer.KeyConstant.CURRENT_AREA_ID, 0);
            JSONObject params = new JSONObject();
            params.put("city", cityId);
            params.put("pageNo", pageNo);
            // Only OFFIC_AVATAR and STAR_AVATAR send a request. Any other type falls to default,
            // the callback is never called, and loading stays true.
            switch (type) {
                case OFFIC_AVATAR:
                    new OfficialAvatarListRequest(pageNo).enqueueWithCallback(new MJHttpCallback<AvatarInfoResp>() {
                        @Override
                        public void onSuccess(AvatarInfoResp response) {
                            // A null response or null xls skips the ad insert and goes straight to
                            // handleAvatarResponse, which reports NODATA.
                            if (response != null && response.xls != null) {
                                List<AvatarInfo> avatarInfoList = response.xls;
                                // Only the first page of the official list gets the cached suit ad
                                // avatar. It is inserted before handleAvatarResponse so it gets the
                                // same prefix and status handling as server entries.
                                if (pageNo == 1) {
                                    appendSuitAdInfo(avatarInfoList);
                                }
                            }
                            handleAvatarResponse(response, refresh, callback);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // Both flags drop so later paging checks are not blocked. pageNo and
                            // noMoreData stay unchanged, so a repeat call asks for the same page.
                            loading = false;
                            refreshing = false;
                            callback.onError(ERROR_CODE.NODATA);
                        }
                    });
                    break;
                case STAR_AVATAR:
                    // Star pages get no suit ad insertion; otherwise they are handled the same way
                    // as official pages.
                    new StarAvatarListRequest(pageNo).enqueueWithCallback(new MJHttpCallback<AvatarInfoResp>() {
                        @Override
                        public void onSuccess(AvatarInfoResp response) {
                            handleAvatarResponse(response, refresh, callback);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            loading = false;
                            refreshing = false;
                            callback.onError(ERROR_CODE.NODATA);
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions thrown while building the params or the request are only logged, and the
            // callback is not invoked on this path.
            Logger.error("AssistBaseFragment", e);
        }
    }

    /**
     * 处理请求数据
     * @param response
     * @param refresh
     * @param callback
     */
    private void handleAvatarResponse(AvatarInfoResp response, boolean refresh, AvatarLoadCallback callback) {
        if (response != null) {
            // The server's next page number replaces pageNo, and -1 marks the last page. Example:
            // pageNextNo 2 makes the next fetch request page 2, while pageNextNo -1 sets
            // noMoreData.
            pageNo = response.pageNextNo;
            if (pageNo == -1) {
                noMoreData = true;
            }
            // An empty page also ends paging: noMoreData is set and NODATA reported, even if
            // earlier pages had data.
            if (response.xls != null && !response.xls.isEmpty()) {
                List<AvatarInfo> infoList = new ArrayList<>();
                for (final AvatarInfo avatar : response.xls) {
                    // Null entries are dropped, so infoList can be shorter than xls.
                    if (avatar == null) {
                        continue;
                    }

                    // An entry without a prefix uses its numeric id as text, e.g. id 42 gives
                    // prefix "42".
                    if(TextUtils.isEmpty(avatar.prefix)) {
                        avatar.prefix = String.valueOf(avatar.id);
                    }

                    // 广告时间检测
                    boolean inTime = AvatarDateUtil.isWithinPeriod(avatar.strartDate,avatar.endDate);
                    // A background recheck starts only for an ad-type entry that is the avatar
                    // currently in use, is not the suit ad (strartDate "ad_suit_avatar"), and lies
                    // outside its date window. It can start once for each matching entry in a
                    // page.
                    if(avatar.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && avatar.id == AvatarUtils.getCurrentAvatarType() && !"ad_suit_avatar".equals(avatar.strartDate) && !inTime){
                         /* 后台数据发生改变*/
                        checkAvatarState();
                    }

                    // Status is set on each entry before it is added, so the adapter shows it on
                    // first display.
                    new AvatarStateControl(avatar,getActivity()).setAvatarStatus();

                    infoList.add(avatar);
                }
                // The callback gets this new list, not response.xls itself.
                callback.onSuccess(infoList);
            } else {
                noMoreData = true;
                callback.onError(ERROR_CODE.NODATA);
            }
        } else {
            noMoreData = true;
            callback.onError(ERROR_CODE.NODATA);
        }
        // Both flags are cleared after the callback on every path, including the two error paths.
        refreshing = false;
        loading = false;
    }

    /**
     * 添加套装广告形象
     * @param infoList
     */
    private void appendSuitAdInfo(List<AvatarInfo> infoList) {
        DefaultPrefer mPreferences = new DefaultPrefer();
        AvatarAdCache mAvatarAdCache = new AvatarAdCache(AppContext.getContext());
        // When nothing is cached, avatarInfo stays null and nothing is inserted.
        AvatarSuitAdInfo suitAdInfo = mAvatarAdCache.getSuitAdInfo();
        AvatarInfo avatarInfo = null;
        int index = 0;
        if (suitAdInfo != null) {
            avatarInfo = suitAdInfo.avatarInfo;
            // The stored index must not be negative, or List.add throws. An index past the end of
            // the list places the entry last.
            index = Math.min(suitAdInfo.assist_detail.getIndex(), infoList.size());
        }

        if (avatarInfo != null) {
            // Example: a stored index of 3 on a 10-entry page puts the ad at position 3 and shifts
            // the later entries down; an index of 15 clamps to 10 and appends it.
            infoList.add(index, avatarInfo);
        }
    }


    /**
     * 创建adapter
     * @param type
     * @return
     */
    public AvatarListAdapter createAdapter(ITEM_TYPE type) {
        // The adapter shares avatarList by reference and receives this fragment, whose onClick
        // handles the download view ids.
        adapter = new AvatarListAdapter(getActivity().getApplicationContext(),type,avatarList,this);
        return adapter;
    }




    /**
     * 点击控制
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only the two download ids are handled. The view's tag must hold the item position as an
        // Integer.
        switch (v.getId()) {
            case R.id.tv_avatar_download:
            case R.id.ll_avatar_downlad:
                // Any playing voice stops before a download action starts.
                AssistDataManager.getInstance().stopVoice();
                final int position = (int) v.getTag();
                // An empty list or an out-of-range position is ignored.
                if (avatarList != null && !avatarList.isEmpty() && position < avatarList.size()) {
                    if (avatarList.get(position) == null) {
                        return;
                    } else {
                        final AvatarInfo avatar = avatarList.get(position);
                        final AvatarStateControl mAvatarControl = new AvatarStateControl(avatar,getActivity());
                        boolean inTime = AvatarDateUtil.isWithinPeriod(avatar.strartDate,avatar.endDate);
                        // Ad-type entries outside their date window show a toast and do not
                        // proceed. The suit ad, marked by strartDate "ad_suit_avatar", skips this
                        // date check.
                        if(avatar.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id && !"ad_suit_avatar".equals(avatar.strartDate) && !inTime){
                            ToastUtils.showShortToastRes(R.string.avatar_ad_isnot_intime);
                            return;
                        }
                        // Each listener callback changes the same AvatarInfo object held in
                        // avatarList, refreshes the adapter and posts an AvatarSlot so the other
                        // tab can copy the change.
                        mAvatarControl.handleButtonClick(new AvatarDownloadTask2.DownloadListener() {
                            @Override
                            public void onProgress(float progress) {
                                // The float progress is truncated, e.g. 42.9 becomes 42.
                                avatar.progress = (int) progress;
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelled() {
                                // A cancelled update returns to AVATAR_STATE_UPDATE; any other
                                // cancel returns to AVATAR_STATE_UNDOWNLOAD.
                                if (avatar.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                    avatar.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                                } else {
                                    avatar.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                                }
                                adapter.notifyDataSetChanged();
                                if (itemType == ITEM_TYPE.OFFIC_AVATAR) {
                                    // OfficialAvatarFragment skips position 2 and
                                    // StarAvatarFragment skips position 3, so each post updates
                                    // only the other tab.
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarSlot(avatar, 2));
                                } else if (itemType == ITEM_TYPE.STAR_AVATAR) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarSlot(avatar, 3));
                                }
                            }

                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    avatar.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
                                    //调用使用数接口
                                    try {
                                        // The use-count report ignores both results. An exception
                                        // only prints a stack trace, so the status update below
                                        // still runs.
                                        new UpdateUseCountRequest(avatar.id).enqueueWithCallback(new MJHttpCallback() {
                                            @Override
                                            public void onSuccess(Object o) {}

                                            @Override
                                            public void onFailed(Exception e) {}
                                        });
                                    }catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                    // After the suit ad downloads, the endDate of its cached entry
                                    // is blanked and the cache is saved back with index 0.
                                    if ("ad_suit_avatar".equals(avatar.strartDate)) {
                                           AvatarAdCache cache = new AvatarAdCache(AppContext.getContext());
                                        AvatarSuitAdInfo suitAdInfo = cache.getSuitAdInfo();
                                        if (suitAdInfo != null &&suitAdInfo.avatarInfo != null) {
                                            suitAdInfo.avatarInfo.endDate = "";
                                        }
                                        cache.saveSuitAdInfo(0, suitAdInfo);

                                    }
                                } else {
                                    // 设置为等待下载
                                    if (avatar.status == AVATAR_STATUS.AVATAR_STATE_UPDATING) {
                                        // A failed update returns to AVATAR_STATE_UPDATE; any
                                        // other failure returns to AVATAR_STATE_UNDOWNLOAD.
                                        avatar.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
                                    } else {
                                        avatar.status = AVATAR_STATUS.AVATAR_STATE_UNDOWNLOAD;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (itemType == ITEM_TYPE.OFFIC_AVATAR) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarSlot(avatar, 2));
                                } else if (itemType == ITEM_TYPE.STAR_AVATAR) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarSlot(avatar, 3));
                                }
                            }
                        });
                        // Runs right after handleButtonClick returns, so the list and the other
                        // tab see the avatar's state as handleButtonClick left it.
                        adapter.notifyDataSetChanged();


                        /*根据不同页面进行通知*/
                        if (itemType == ITEM_TYPE.OFFIC_AVATAR) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarSlot(avatar, 2));
                        } else if (itemType == ITEM_TYPE.STAR_AVATAR) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new AvatarSlot(avatar, 3));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * item点击进入预览界面
     * @param item
     */
    public void openAvatarDialog(final AvatarInfo item) {
        try {
            if (item != null) {
                // Items that are downloading do not open the preview. The item travels as a
                // Serializable inside a Bundle, and the Bundle is stored under the same
                // "avatar_dialog_data" key.
                if (item.status != AVATAR_STATUS.AVATAR_STATE_DOWNLOADING) {
                    Intent intent = new Intent(getActivity(), AvatarDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("avatar_dialog_data", item);
                    intent.putExtra("avatar_dialog_data", bundle);
                    startActivity(intent);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     *  做某些全局/静态的时间检测
     */
    private void checkAvatarState() {
        // Runs on a ThreadScheduler thread rather than the caller's thread. prepareAvatar is held
        // under AvatarUtils.lock so it does not overlap other code that holds that lock.
        ThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                Logger.debug("--avatar", "AvatarCheckThread start");
                AvatarUtils.resetAvatarPrefs();
                // Prefs are reset first, and prepareAvatar runs on the current config path only
                // when isCurrentAvatarMissing is true.
                if (AvatarUtils.isCurrentAvatarMissing()) {
                    synchronized (AvatarUtils.lock) {
                        AvatarUtils.prepareAvatar(AvatarUtils.getCurrentConfigPath());
                    }
                }
                Logger.debug("--avatar", "AvatarCheckThread done");
            }
        });
    }


    /**
     * 网络请求回调
     */
    public interface AvatarLoadCallback {
        /**
         * onSuccess receives the processed page. onError receives NODATA for a failed request, a
         * null response or an empty page.
         */
        void onSuccess(List<AvatarInfo> basicAvatarInfos);
        void onError(ERROR_CODE errorCode);
    }


    /**
     * 监听滑动是否到达顶部
     * @param mListView list
     * @return
     */
    protected boolean isListAtTop(AbsListView mListView) {
        // A null list or a list with no children counts as being at the top.
        if (mListView == null || mListView.getChildCount() <= 0) {
            return true;
        }
        if (mListView != null && mListView.getChildCount() > 0
                && mListView.getChildAt(0) != null) {
            // The list is at the top when the first visible child's top is at or below the top
            // padding. Example: padding 8 with child top 8 gives 0, so true; child top -20 gives
            // -28, so false.
            return mListView.getChildAt(0).getTop() - (mListView.getPaddingTop() ) >= 0;
        }
        return true;
    }
}
