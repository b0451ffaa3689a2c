/*
 * Fetches pages of city-filtered pictures for a keyword and merges them into the inherited
 * pictures list shown by the waterfall adapter. setKeyword clears the list and the end-of-data
 * flag, then starts a refresh through loadData. Each successful response first gets full thumbnail
 * paths, then is merged by id, then copied into the shared EmotionManager id list and name
 * mapping, and finally moves or resets pageIndex. pageIndex and noMoreData persist between calls,
 * so each request depends on earlier responses.
 */
package com.dradenix.mjliewview.fragment.liveview;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.CityHotTimelineRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.data.EmotionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索城市 frg
 */
public class SearchCityLiveFragment extends LiveViewFragment {
    /**
     * One-based page asked for next; a full load-more page moves it forward, a full refresh page
     * sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * While this is null or empty, loadData sends no request at all.
     */
    private String keyword;

    /**
     * Does nothing beyond the base load when no keyword is set or, for a load-more, once the last
     * page has been reached. A pull-to-refresh puts new items at the top; a load-more adds them at
     * the bottom.
     */
    @Override
    protected void loadData(final boolean isPullToRefresh) {
        // The base load runs first, even when the checks below return early.
        super.loadData(isPullToRefresh);
        if (TextUtils.isEmpty(keyword))
            return;
        if (noMoreData && !isPullToRefresh) {
            return;
        }
        new CityHotTimelineRequest(pageIndex, pageSize, isPullToRefresh, keyword, null, null)
                .enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {

                    @Override
                    public void onSuccess(WaterfallResp waterfallResp) {
                        // The content view is shown before the null check, so an empty response
                        // still leaves the content view up.
                        statusLayout.showContentView();
                        if (null == waterfallResp || waterfallResp.picture_list == null) {
                            return;
                        }
                        for (OnePicture op : waterfallResp.picture_list) {
                            // The prefix is chosen by extension: "a.webp" gets the webp thumbnail
                            // prefix and any other name gets the plain one. The path is rewritten
                            // in place, so the merge below works with full URLs.
                            String prefix = op.path.endsWith(".webp") ? "http://cdn.sample-cloud.example/images/webp/sthumb/"
                                    : "http://cdn.sample-cloud.example/images/sthumb/";
                            op.path = prefix + op.path;
                        }
                        pullToRefreshContainer.onRefreshComplete();
                        List<OnePicture> neededAddPictures = new ArrayList<OnePicture>();
                        // Merge rule: an id already in pictures keeps its position and only takes
                        // the new praise count and praise state. Ids not yet present are collected
                        // into neededAddPictures.
                        if (pictures.size() != 0) {// 不是最开始的网络请求
                            for (OnePicture onePicture : waterfallResp.picture_list) {
                                boolean isHaved = false;
                                for (OnePicture onePictureHaved : pictures) {
                                    if (onePictureHaved.id.equals(onePicture.id)) {
                                        isHaved = true;
                                        onePictureHaved.praise_num = onePicture.praise_num;
                                        onePictureHaved.is_praise = onePicture.is_praise;
                                        break;
                                    }
                                }
                                if (!isHaved) {
                                    neededAddPictures.add(onePicture);
                                }
                            }

                            if (isPullToRefresh) {
                                if (neededAddPictures.size() != 0) {
                                    // A refresh puts the new ids at index 0, in response order,
                                    // above the existing items.
                                    pictures.addAll(0, neededAddPictures);
                                }
                            } else {
                                pictures.addAll(neededAddPictures);
                            }
                        } else {
                            // The first load takes the response as it is, without any id check.
                            pictures.addAll(waterfallResp.picture_list);
                        }
                        picAdapter.notifyDataSetChanged();
                        canLoadMore = true;
                        hasNextPage = true;
                        // liveList is rebuilt from the whole list in display order on each
                        // success. nameMapping keeps the first path seen for an id and is not
                        // cleared here.
                        EmotionManager.getInstance().liveList.clear();
                        for (OnePicture op : pictures) {
                            EmotionManager.getInstance().liveList.add(op.id);
                            if (!EmotionManager.getInstance().nameMapping.containsKey(op.id))
                                EmotionManager.getInstance().nameMapping.put(op.id, op.path);
                        }
                        // A short page, e.g. 12 items when pageSize is 20, marks the end and
                        // leaves pageIndex as it is. After that, loadData skips load-mores until
                        // setKeyword clears the flag.
                        if (waterfallResp.picture_list.size() < pageSize) {
                            noMoreData = true;
                        } else {
                            if (!isPullToRefresh) {
                                pageIndex++;
                            } else {
                                pageIndex = 1;
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // On failure pictures and pageIndex stay unchanged. The refresh
                        // indicator stops, the error view is shown, and the next scroll to the
                        // end asks for the same page again.
                        pullToRefreshContainer.onRefreshComplete();
                        // Re-enables load-more so a later scroll can retry.
                        canLoadMore = true;
                        showErrorStatus();
                    }
                });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Clearing before the refresh keeps results for the old keyword from merging with the new
        // ones; picAdapter can still be null here, so it is only notified when set.
        noMoreData = false;
        pictures.clear();
        if (picAdapter != null)
            picAdapter.notifyDataSetChanged();
        loadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("nemo", " SearchCityLiveFragment : " + requestCode);
    }
}
