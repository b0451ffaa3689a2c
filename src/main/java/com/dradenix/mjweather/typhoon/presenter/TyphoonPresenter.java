/*
 * Runs the typhoon page by creating four section views (alert, map, article and news) inside the
 * page container, loading typhoon data and a feed with two parallel network requests, and building
 * share content. loadData must run first, because onResume, onPause and onDestroy use the views it
 * creates. The infoLoaded and feedLoaded flags are shared by both callbacks, and whichever
 * finishes second dismisses the loading page. The typhoon response is kept so that share can build
 * its title, link and text from it later.
 */
package com.dradenix.mjweather.typhoon.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.fdsapi.CardFeedMoreRequest;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.http.fdsapi.entity.cards.FeedCard;
import com.dradenix.http.show.TyphoonInfoRequest;
import com.dradenix.http.show.TyphoonInfoResp;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.typhoon.adapter.ArticleView;
import com.dradenix.mjweather.typhoon.adapter.BaseView;
import com.dradenix.mjweather.typhoon.adapter.InfoView;
import com.dradenix.mjweather.typhoon.adapter.NewsView;
import com.dradenix.mjweather.typhoon.adapter.TyphoonMapAdapter;
import com.dradenix.mjweather.typhoon.model.TyphoonInfo;
import com.dradenix.mjweather.typhoon.model.TyphoonMapInfo;
import com.dradenix.mjweather.typhoon.view.TyphoonPageView;
import com.dradenix.sharemanager.ShareFromType;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 统筹类
 */
public class TyphoonPresenter extends BasePresenter<TyphoonPageView> {
    // 提示信息view
    private BaseView<TyphoonInfo, InfoPresenter> alertAdapter;
    // 地图view
    private TyphoonMapAdapter mapAdapter;
    // 文章视图
    private BaseView<FeedCard.FeedItem, ArticlePresenter> feedAdapter;
    // 资讯视图
    private BaseView<FeedCard, NewsPresenter> cardAdapter;
    // 台风数据
    private TyphoonInfoResp typhoonInfo;

    /**
     * Created again on each share and kept so that onActivityResult can pass results back to the
     * manager that started the share.
     */
    private ShareManager shareManager;

    /**
     * Set by the info callback; the feed callback reads it to decide whether the loading page can
     * close.
     */
    private boolean infoLoaded = false;

    /**
     * Set by the feed callback; the info callback reads it to decide whether the loading page can
     * close.
     */
    private boolean feedLoaded = false;

    public TyphoonPresenter(TyphoonPageView mv) {
        super(mv);
    }

    // 加载数据
    public void loadData() {
        // The views must exist before any request returns, since the callbacks bind data into
        // them.
        initAdapters();
        // 加载台风数据
        view.showLoadingPage(view.getString(R.string.please_wait));
        reloadData();
    }

    // 重新加载数据
    public void reloadData() {
        // Both flags are reset before the requests start, so a reload waits for fresh results
        // instead of reusing the old ones.
        infoLoaded = feedLoaded = false;
        loadTyphoonInfo(new ProcessPrefer().getCurrentAreaId());
        // 加载feed
        loadFeed();
    }

    /**
     * Callable only after loadData, because mapAdapter is created in initAdapters.
     */
    public void onResume() {
        mapAdapter.onResume();
    }

    public void onPause() {
        mapAdapter.onPause();
    }

    /**
     * Assumes loadData has run; each adapter is null until initAdapters creates it.
     */
    public void onDestroy() {
        mapAdapter.destroy();
        alertAdapter.destroy();
        feedAdapter.destroy();
        cardAdapter.destroy();
    }

    private void initAdapters() {
        // 初始化四个视图
        LayoutInflater inflater = view.getActivity().getLayoutInflater();
        ViewGroup container = view.getParentView();
        alertAdapter = new InfoView(view.getActivity());
        alertAdapter.createView(inflater, container);

        mapAdapter = new TyphoonMapAdapter(view.getActivity());
        mapAdapter.createView(inflater, view.getParentView());

        feedAdapter = new ArticleView(view.getActivity());
        feedAdapter.createView(inflater, view.getParentView());

        cardAdapter = new NewsView(view.getActivity());
        cardAdapter.createView(inflater, view.getParentView());
    }

    // 加载台风信息
    private void loadTyphoonInfo(final int areaId) {
        // The request uses the cached weather's city id when one exists; if there is none, it
        // falls back to the area id itself.
        Weather weather = WeatherCache.getInstance().getWeather(areaId);
        final int cityId;
        if (weather != null) {
            cityId = (int) weather.mDetail.mCityId;
        } else {
            cityId = areaId;
        }
        long typhoonNum = view.getTyphoonNum();
        // A negative typhoon number is treated as invalid, so the page is dismissed as failed and
        // no request is sent.
        if (typhoonNum < 0) {
            logLoadError(new RuntimeException("typhoonNum illegal"));
            view.dismissLoadingPage(false, "");
        } else {
            if (DeviceUtil.isNetworkConnected()) {
                TyphoonInfoRequest request = new TyphoonInfoRequest(cityId, typhoonNum);
                request.enqueueWithCallback(new MJHttpCallback<TyphoonInfoResp>() {
                    @Override
                    public void onSuccess(TyphoonInfoResp value) {
                        // The loading page is shown as successful only when the feed has also
                        // arrived; otherwise the feed callback dismisses it later.
                        infoLoaded = true;
                        bindInfo(value, areaId);
                        if (feedLoaded) {
                            showResult(true, "");
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Any info failure dismisses the page with the server error text, whatever
                        // state the feed is in.
                        infoLoaded = false;
                        logLoadError(e);
                        showResult(false, view.getString(R.string.typhoon_server_error));
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        super.onServerError(code, message);
                        Logger.debug("TyphoonPresenter", "onFailed() called with: c = [" + code + "], p = [" + message + "]");
                    }
                });
            } else {
                // Without a network connection, the page fails at once with the no-internet text.
                showResult(false, view.getString(R.string.typhoon_no_internet));
            }
        }
    }

    private void showResult(boolean ok, String text) {
        // Replaces an empty message only on success. For example, (true, "") shows the
        // refresh-success string, (false, "") passes "" through, and any non-empty text is passed
        // through unchanged.
        String t = TextUtils.isEmpty(text) ? ok ? view.getString(R.string.typhoon_refresh_success) : text : text;
        view.dismissLoadingPage(ok, t);
    }

    /**
     * A null response binds nothing and leaves typhoonInfo as it was.
     */
    private void bindInfo(TyphoonInfoResp resp, int areaId) {
        if (resp != null) {
            // Stored for buildShareData, which reads the map URL and alert content from it.
            typhoonInfo = resp;
            TyphoonInfo info = new TyphoonInfo();
            info.alertContent = resp.alert_content;
            info.publisher = resp.alert_publisher;
            info.publishTime = resp.alert_publish_time;
            info.distance = resp.distance;
            info.name = resp.typhoon_name;
            info.cityId = areaId;
            alertAdapter.bindData(info);

            // The map gets the typhoon's position as its start point and the city's position as
            // its end point.
            TyphoonMapInfo mapInfo = new TyphoonMapInfo();
            mapInfo.startLatitude = resp.typhoon_latitude;
            mapInfo.startLongitude = resp.typhoon_longitude;
            mapInfo.url = resp.map_h5_url;
            mapInfo.typhoonType = resp.typhoon_type;
            mapInfo.endLatitude = resp.city_latitude;
            mapInfo.endLongitude = resp.city_longitude;
            mapInfo.typhoonId = view.getTyphoonNum();
            mapAdapter.bindData(mapInfo);
        }
    }

    private void logLoadError(final Exception e) {
        Logger.error("TyphoonPresenter", e);
    }

    private void loadFeed() {
        if (DeviceUtil.isNetworkConnected()) {
            // Feed items are fetched without toasts, so a failure here shows no message of its
            // own; onFailed decides the page result.
            CardFeedMoreRequest request = new CardFeedMoreRequest(0, 109L, 0, 4, "");
            request.setToastEnabled(false);
            request.enqueueWithCallback2(new MJHttpCallback2() {
                @Override
                public Object onConvertNotUI(Response response) throws IOException {
                    return fetchFeedCard(response);
                }

                @Override
                public void onSuccess(Object data) {
                    FeedCard card = (FeedCard) data;
                    onFeedLoaded(card);
                }

                // Always returns a card, never null. If parsing throws, the card keeps only the
                // fields set so far, and feed_list is assigned only after every item has parsed.
                public FeedCard fetchFeedCard(Response response) throws IOException {
                    String result = response.body().string();
                    FeedCard card = new FeedCard();
                    try {
                        JSONObject json = new JSONObject(result);

                        if (json.has("feed_list")) {
                            Gson gson = new Gson();
                            ArrayList<FeedCard.FeedItem> mFeeds = new ArrayList<>();
                            JSONArray mJsonArray = json.getJSONArray("feed_list");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject feedObject = (JSONObject) mJsonArray.get(i);
                                FeedCard.FeedItem feedItem = gson.fromJson(feedObject.toString(), FeedCard.FeedItem.class);

                                // feed_expand is a nested JSON string, so it is parsed a second
                                // time into feedExpand.
                                if (!TextUtils.isEmpty(feedItem.feed_expand)) {
                                    feedItem.feedExpand = gson.fromJson(feedItem.feed_expand, FeedExpand.class);
                                }
                                mFeeds.add(feedItem);
                            }
                            card.feed_list = mFeeds;
                        }
                        if (json.has("page_cursor")) {
                            card.more_page_cursor = (json.getString("page_cursor"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return card;
                }

                // Mirrors the info callback: the page closes as successful only when the typhoon
                // info has also loaded.
                public void onFeedLoaded(FeedCard card) {
                    feedLoaded = true;
                    bindFeed(card);
                    if (infoLoaded) {
                        showResult(true, "");
                    }
                }

                @Override
                public void onFailed(final Exception e) {
                    // A feed failure does not fail the page when the typhoon info loaded;
                    // otherwise it dismisses the page with empty text.
                    feedLoaded = false;
                    logFeedError(e);
                    if (infoLoaded) {
                        showResult(true, "");
                    } else {
                        showResult(false, "");
                    }
                }
            });
        }
    }

    /**
     * Splits the list: the first item goes to the article view and the rest to the news view. For
     * example, 4 items give 1 article and a news card with 3 items. An empty or null list binds
     * nothing.
     */
    private void bindFeed(FeedCard card) {
        if (card.feed_list != null && !card.feed_list.isEmpty()) {
            // 第一个绑定给文章view
            FeedCard.FeedItem feedItem = card.feed_list.get(0);
            feedAdapter.bindData(feedItem);
            // Removes the first item from the card itself, so the news view does not show the
            // article a second time.
            card.feed_list.remove(0);
            if (!card.feed_list.isEmpty()) {
                // 其余的绑定给资讯view
                cardAdapter.bindData(card);
            }
        }
    }

    private void logFeedError(final Exception e) {
        Logger.error("TyphoonPresenter", e);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void share() {
        // Sharing needs loaded typhoon data and a valid number; otherwise a toast explains that
        // sharing is not possible.
        if (typhoonInfo != null && view.getTyphoonNum() >= 0) {
            shareManager = new ShareManager(view.getActivity(), new ShareResultListener() {
                @Override
                public void onShareResult(boolean isSuccess, String platform) {
                }

                @Override
                public void onShareResultWithType(boolean isSuccess, String platform, ShareManager.ShareType shareType) {

                }
            });
            ShareData shareData = buildShareData();
            shareManager.share(shareData);
        } else {
            Toast.makeText(view.getActivity(), R.string.typhoon_can_not_share, Toast.LENGTH_SHORT).show();
        }
    }

    private ShareData buildShareData() {
        // The title is formatted with the typhoon number.
        String title = String.format(DeviceUtil.getString(R.string.typhoon_share_title), view.getTyphoonNum());
        String url = typhoonInfo.map_h5_url;
        String AlertContent = typhoonInfo.alert_content;
        // 不能超过20个字符
        if (AlertContent.length() > 20) {
            AlertContent = AlertContent.substring(0, 20);
        }
        ShareData shareData = new ShareData();
        shareData.setWx_title(title);
        shareData.setWx_content(AlertContent);
        shareData.setWx_link_url(url);
        shareData.setWx_timeline_title(AlertContent);
        shareData.setWx_friend_only_pic(0);
        shareData.setWx_timeline_only_pic(0);
        shareData.setBlog_content(DeviceUtil.getString(R.string.typhoon_share_tag) + title + AlertContent);
        shareData.setBlog_link_url(url);
        shareData.blog_sina_link = url;
        shareData.setShare_act_type(ShareFromType.Typhoon.ordinal());
        shareData.setMms_content(AlertContent + "  " + url);
        shareData.setQq_title(title);
        shareData.setQq_summary(AlertContent);
        shareData.setQq_targetUrl(url);
        // Decodes the app icon and saves it under the app's "share" directory at quality 80, then
        // uses that file path as the image for the blog, QQ and WeChat shares.
        Bitmap bitmap = BitmapFactory.decodeResource(view.getActivity().getResources(), R.mipmap.icon);
        String fileName = "picture_typhoon.png";
        File file = FileUtils.getAppFilesDir(view.getActivity(), "share");
        fileName = file.getAbsolutePath() + "/" + fileName;
        FileUtils.saveBitmap(fileName, bitmap, 80);
        shareData.setBlog_pic_url(fileName);//分享的图标
        shareData.setBlog_need_share_pic(true);
        shareData.setHaveQRCode(true);//设置是否使用二维码
        shareData.setQq_imageUrl(fileName);
        shareData.setWx_image_url(fileName);
        return shareData;
    }
}
