/*
 * Asks the host activity for the campaign id, requests one cursor-paged page and merges it into
 * the inherited pictures list: unseen ids go to the front on refresh or the end on load-more, and
 * known ids only get their praise count and state updated. Each success rewrites EmotionManager's
 * newsList to every id held and records paths for unseen ids; a failure ends the pull animation
 * and shows the error status.
 */
package com.dradenix.mjliewview.fragment.liveview;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.ActivityDetailRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.activity.EventIntroduceActivity;
import com.dradenix.mjliewview.data.EmotionManager;

import java.util.ArrayList;

/**
 * The newest pictures posted to one campaign (EventIntroduceActivity's second page; the first,
 * EventActivityFragment, shows the hottest): the campaign detail sorted by time (sort_type 2),
 * paged by cursor. The host gives the campaign id.
 */
public class ActivityNewestFragment extends LiveViewFragment {
    private static final int SORT_NEWEST = 2;

    @Override
    protected void loadData(final boolean isRefresh) {
        super.loadData(isRefresh);
        // Outside EventIntroduceActivity there is no campaign id, so nothing is requested, though
        // super.loadData has already run.
        if (!(getActivity() instanceof EventIntroduceActivity)) {
            return;
        }
        String activityId = ((EventIntroduceActivity) getActivity()).getActivityId();
        new ActivityDetailRequest(activityId, SORT_NEWEST, pageTitle, pageSize, isRefresh).enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
            @Override
            public void onSuccess(WaterfallResp value) {
                statusLayout.showContentView();
                pullToRefreshContainer.onRefreshComplete();
                if (value == null || value.picture_list == null) {
                    return;
                }
                // The cursor advances on every load-more, but a refresh only sets it when none is
                // held yet, so a refresh never moves the point load-more continues from.
                if (!isRefresh || pageTitle == null) {
                    pageTitle = value.page_cursor;
                }
                ArrayList<OnePicture> added = new ArrayList<>();
                for (OnePicture picture : value.picture_list) {
                    // The thumbnail prefix is added before the id comparison, so a picture already
                    // in the list keeps its earlier, already prefixed path and the new one is
                    // dropped.
                    picture.path = (picture.path.endsWith(".webp") ? "http://cdn.photo-cdn.example/images/webp/sthumb/"
                            : "http://cdn.photo-cdn.example/images/sthumb/") + picture.path;
                    boolean held = false;
                    for (OnePicture o : pictures) {
                        if (picture.id.equals(o.id)) {
                            o.praise_num = picture.praise_num;
                            o.is_praise = picture.is_praise;
                            held = true;
                        }
                    }
                    if (!held) {
                        added.add(picture);
                    }
                }
                // Index 0 puts refreshed new pictures ahead of the existing ones, in the order the
                // server sent them; load-more appends them at the end.
                pictures.addAll(isRefresh ? 0 : pictures.size(), added);
                picAdapter.notifyDataSetChanged();
                // A page shorter than pageSize, such as 7 of 20, marks the end of the data.
                noMoreData = value.picture_list.size() < pageSize;
                canLoadMore = true;
                hasNextPage = true;
                EmotionManager.getInstance().newsList.clear();
                for (OnePicture picture : pictures) {
                    EmotionManager.getInstance().newsList.add(picture.id);
                    if (!EmotionManager.getInstance().nameMapping.containsKey(picture.id)) {
                        EmotionManager.getInstance().nameMapping.put(picture.id, picture.path);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                pullToRefreshContainer.onRefreshComplete();
                canLoadMore = true;
                showErrorStatus();
            }
        });
    }
}
