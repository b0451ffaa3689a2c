package com.dradenix.mjliewview.fragment.liveview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.CityTimelineRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.WaterfallResp;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.data.EmotionManager;
import com.dradenix.mjliewview.db.PictureDao;
import com.dradenix.mjliewview.receiver.UploadPicReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest pictures of one city (NearMoreActivity's first page): the city timeline, newest first,
 * paged by cursor. The arguments give "cityId" (the current city when empty) and "picture", a post
 * the user has just sent: it stands first, as the local picture, and opens once its upload has
 * succeeded (the newest picture PhotoShareEditActivity saved), in its place among the pages of the picture pager.
 */
public class LiveViewFragmentFactory extends LiveViewFragment {
    private String cityId;
    private String cursor;
    private OnePicture sent;

    private final UploadPicReceiver uploadReceiver = new UploadPicReceiver() {
        @Override
        public void onUploadSuccess() {
            List<OnePicture> posted = new PictureDao(activity).getAllPictures();
            if (!posted.isEmpty() && picAdapter != null) {
                picAdapter.setPendingPicture(posted.get(0));
                // the post being sent takes the posted picture's id: the server's copy of it is then held, not listed again
                if (sent != null) {
                    sent.id = posted.get(0).id;
                }
                // the picture pager opened from the local item pages through the posted picture
                List<String> ids = EmotionManager.getInstance().weatherList;
                if (ids.indexOf("local") >= 0) {
                    ids.set(ids.indexOf("local"), posted.get(0).id);
                }
            }
        }

        @Override
        public void onUploadFailed() {
        }
    };

    public static LiveViewFragmentFactory newInstance(Bundle args) {
        LiveViewFragmentFactory fragment = new LiveViewFragmentFactory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        cityId = args.getString("cityId");
        if (TextUtils.isEmpty(cityId)) {
            cityId = String.valueOf(CommonUtils.getCurrentAreaId(getActivity()));
        }
        sent = (OnePicture) args.getSerializable("picture");
        uploadReceiver.register(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        uploadReceiver.unregister(activity);
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        super.loadData(isRefresh);
        new CityTimelineRequest(cursor, pageSize, isRefresh, cityId, null, null).enqueueWithCallback(new MJHttpCallback<WaterfallResp>() {
            @Override
            public void onSuccess(WaterfallResp value) {
                statusLayout.showContentView();
                pullToRefreshContainer.onRefreshComplete();
                if (value == null || value.picture_list == null) {
                    return;
                }
                if (!isRefresh || cursor == null) {
                    cursor = value.page_cursor;
                }
                if (sent != null && !pictures.contains(sent)) {
                    pictures.add(0, sent);
                }
                ArrayList<OnePicture> added = new ArrayList<>();
                for (OnePicture picture : value.picture_list) {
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
                // a refresh puts the new pictures on top, below the user's own post being sent
                int top = isRefresh && !pictures.isEmpty() && pictures.get(0).isLocal ? 1 : 0;
                pictures.addAll(isRefresh ? top : pictures.size(), added);
                picAdapter.notifyDataSetChanged();
                noMoreData = value.picture_list.size() < pageSize;
                canLoadMore = true;
                hasNextPage = true;
                EmotionManager.getInstance().weatherList.clear();
                for (OnePicture picture : pictures) {
                    EmotionManager.getInstance().weatherList.add(picture.id);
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
