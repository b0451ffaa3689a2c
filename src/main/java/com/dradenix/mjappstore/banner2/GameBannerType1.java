/*
 * Shows an app list for type 1 whose header holds two side-by-side picture banners.
 * createHeaderView inflates the header, routes clicks on both images to onClick, hides the header
 * and at once starts the picture-ad request through onRetry. The header becomes visible only when
 * that request returns exactly two banners whose image URLs both start with "http". requestAppList
 * and requestBanners run AppsRequest and BannerAdsRequest and pass each result or error to the
 * callback the base fragment supplies. onClick reads the banners list that the picture-ad response
 * stores.
 */
package com.dradenix.mjappstore.banner2;

import android.content.Intent;
import android.view.View;

import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.appstore.PictureAdsRequest;
import com.dradenix.http.appstore.AppsRequest;
import com.dradenix.http.appstore.BannerAdsRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.AppStoreBaseFragment;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.activity.AppStoreClassifyActivity;
import com.dradenix.mjappstore.activity.AppStorePictureAdActivity;
import com.dradenix.mjappstore.callback.AppListCallback;
import com.dradenix.mjappstore.callback.TopBannerCallback;
import com.dradenix.mjappstore.data.AppInfoResult;
import com.dradenix.mjappstore.data.LeftRightBannerInfo;
import com.dradenix.mjappstore.data.LeftRightBannerInfoResult;
import com.dradenix.mjappstore.data.TopBannerResult;
import com.dradenix.mjappstore.engine.ApiRequests;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameBannerType1 extends AppStoreBaseFragment{
    private static final String TAG3 = GameBannerType1.class.getSimpleName();
    private RemoteImageView essentialBanner,rankingBanner;
    /**
     * Static, so one flag is shared by every instance of this class; initData reloads only while
     * it is true.
     */
    public static boolean needsRefresh = false;
    /**
     * Passed to AppsRequest as the list type, so this fragment asks for type 1 lists.
     */
    public static int bannerType = 1;
    /**
     * Assigned only when the picture-ad response has exactly two entries; index 0 backs
     * essentialBanner and index 1 backs rankingBanner.
     */
    private List<LeftRightBannerInfo> banners;
    @Override
    protected View createHeaderView() {
        // 创建header 控件
        headerView = View.inflate(getActivity(),R.layout.appstore_game_banner,null);
        essentialBanner = (RemoteImageView)headerView.findViewById(R.id.appstore_game_banner_esential);
        rankingBanner = (RemoteImageView)headerView.findViewById(R.id.appstore_game_banner_ranking);
        essentialBanner.setBorder(true);
        rankingBanner.setBorder(true);

        essentialBanner.setBkgFrameResID(R.drawable.skin_banner_mask);
        rankingBanner.setBkgFrameResID(R.drawable.skin_banner_mask);

        essentialBanner.setOnClickListener(this);
        rankingBanner.setOnClickListener(this);

        // Stays hidden until loadAppList gets two usable banners, so neither image can be clicked
        // before banners is set.
        headerView.setVisibility(View.GONE);
        // Starts the picture-ad request while the header is being built, so loading begins as soon
        // as the views exist.
        onRetry();
        return headerView;
    }

    @Override
    protected void requestAppList(final AppListCallback callback) {

        new AppsRequest(lastToken,pageLimit,bannerType, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<AppInfoResult>() {
            @Override
            public void onSuccess(AppInfoResult res) {

                // scrollEnabled and displayMode are set before callback.onSuccess, so they already
                // hold this response's values when the callback runs.
                scrollEnabled = true;

                displayMode =  res.listtype;

                callback.onSuccess(res.data);
            }

            @Override
            public void onFailed(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    protected void requestBanners(final TopBannerCallback callback) {

        // The literal 1 matches bannerType, so the top banners come from the same type as the
        // list.
        new BannerAdsRequest(1,AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<TopBannerResult>() {
            @Override
            public void onSuccess(TopBannerResult res) {
                callback.onSuccess(res.data);
            }

            @Override
            public void onFailed(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // AppUtils.allowClick decides whether this click is handled at all; when it returns false
        // no activity starts and no hit is sent.
        if (AppUtils.allowClick()) {
            if (v == essentialBanner) {
                // A type of 2 opens the category screen; any other value opens the picture-ad
                // screen. Both receive the banner's category as "requestId" and its name as
                // "requestName".
                if (banners.get(0).type == 2) {
                    Intent intent = new Intent(getActivity(), AppStoreClassifyActivity.class);
                    intent.putExtra("requestId", banners.get(0).category);
                    intent.putExtra("requestName", banners.get(0).name);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AppStorePictureAdActivity.class);
                    intent.putExtra("requestId", banners.get(0).category);
                    intent.putExtra("requestName", banners.get(0).name);
                    getActivity().startActivity(intent);
                }
                // The hit report goes out after the activity starts. It carries the banner's name
                // and order, this fragment's categoryId and the banner's category.
                ApiRequests.sendPictureHit(banners.get(0).name, banners.get(0).order, categoryId, banners.get(0).category);
            } else if (v == rankingBanner) {
                if (banners.get(1).type == 2) {
                    Intent intent = new Intent(getActivity(), AppStoreClassifyActivity.class);
                    intent.putExtra("requestId", banners.get(1).category);
                    intent.putExtra("requestName", banners.get(1).name);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AppStorePictureAdActivity.class);
                    intent.putExtra("requestId", banners.get(1).category);
                    intent.putExtra("requestName", banners.get(1).name);
                    getActivity().startActivity(intent);
                }
                ApiRequests.sendPictureHit(banners.get(1).name, banners.get(1).order, categoryId, banners.get(1).category);
            }
        }
    }

    @Override
    protected void onRetry() {
        // Retrying reruns only the picture-ad request, not the app list.
        loadAppList();
    }
    private void loadAppList(){

        new PictureAdsRequest(1, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<LeftRightBannerInfoResult>() {
            @Override
            public void onSuccess(LeftRightBannerInfoResult res) {
                List<LeftRightBannerInfo> bannerInfos = res.data;
                // A null or empty list hides bannerContainer and leaves the header hidden.
                if(bannerInfos == null || bannerInfos.isEmpty()) {
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    bannerContainer.setVisibility(View.VISIBLE);
                    // Half of the screen width minus a 15 dp gap, in pixels; for example 1080 px
                    // at density 3 gives (1080 - 45) / 2 = 517.5.
                    final float SCREEN_WIDTH = (DeviceUtil.getScreenWidth() - 15.0F * DeviceUtil.getDensity()) / 2.0F;
                    // Only exactly two entries are used. One or three entries leave
                    // bannerContainer visible but load no images.
                    if (bannerInfos.size() == 2) {
                        banners = bannerInfos;

                        try {
                            // Both URLs must start with "http" or nothing loads and the header
                            // stays hidden. A null imgurl throws here and is caught below.
                            if(banners.get(0).imgurl.startsWith("http") && banners.get(1).imgurl.startsWith("http")) {
                                // Keeps each image's aspect ratio. A 600x300 banner at width 517.5
                                // gives scale 0.8625 and height 258.75, cast to 258.
                                float scale = SCREEN_WIDTH / banners.get(0).width;
                                Picasso.with(AppContext.getContext()).load(bannerInfos.get(0).imgurl).resize((int) SCREEN_WIDTH, (int) (banners.get(0).height * scale)).into(essentialBanner);

                                scale = SCREEN_WIDTH / banners.get(1).width;
                                Picasso.with(AppContext.getContext()).load(bannerInfos.get(1).imgurl).resize((int) SCREEN_WIDTH, (int) (banners.get(1).height * scale)).into(rankingBanner);

                                // Picasso loads asynchronously, so the header can become visible
                                // before the images have arrived.
                                headerView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Any exception in the block, such as a null imgurl, is only logged
                            // and the header stays as it was.
                            Logger.e(TAG3, e.getMessage());
                        }


                    }
                }
            }

            // A failed request is ignored: the header stays hidden and nothing retries from here.
            @Override
            public void onFailed(Exception e) {
            }
        });
    }
    @Override
    protected void initData() {
        // loadData runs only while the shared static flag is set; otherwise opening the fragment
        // starts no load from here.
        if(needsRefresh) {
            loadData();
        }
    }
}
