/*
 * Shows a type 2 app list with a header of two picture banners placed side by side. Building the
 * header hides it, routes clicks on both images to onClick and calls onRetry, which runs
 * loadBanners for picture ads of type 2. Only a response of exactly two banners with "http" image
 * URLs fills the images and reveals the header. The AppsRequest result sets bannerLoaded before
 * reaching the base callback, and the BannerAdsRequest result supplies displayMode. The banners
 * list written by loadBanners is what onClick later reads by index.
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

public class GameBannerType2 extends AppStoreBaseFragment{
    /**
     * Public, unlike the log tags of the sibling classes, and used as the log tag in loadBanners.
     */
    public  static  final String TAG = GameBannerType2.class.getSimpleName();
    private RemoteImageView essentialBanner,rankingBanner;
    /**
     * A static flag shared by every instance; initData reloads only while it is true.
     */
    public static boolean needsRefresh = false;
    /**
     * Sent with each AppsRequest to select the type 2 list.
     */
    public static int bannerType = 2;
    /**
     * Set only from a two-entry picture-ad response; entry 0 maps to essentialBanner and entry 1
     * to rankingBanner.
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
        // Hidden until loadBanners shows it, which keeps the images from being clicked before
        // banners exists.
        headerView.setVisibility(View.GONE);
        // Starts loadBanners as soon as the header views are wired up.
        onRetry();
        return headerView;
    }

    @Override
    protected void requestAppList(final AppListCallback callback) {
        new AppsRequest(lastToken,pageLimit,bannerType, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<AppInfoResult>() {
            @Override
            public void onSuccess(AppInfoResult res) {
                // Set before the callback runs. In this class, displayMode comes from the banner
                // response instead of the list response.
                bannerLoaded = true;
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

        // The type 2 top banners; their response also supplies displayMode.
        new BannerAdsRequest(2, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<TopBannerResult>() {
            @Override
            public void onSuccess(TopBannerResult res) {
                // displayMode is taken from the banner response before the data goes to the
                // callback.
                displayMode = res.listtype;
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
        if (AppUtils.allowClick()) {
            if (v == essentialBanner) {
                // Type 2 leads to the category screen and every other type to the picture-ad
                // screen; both receive the category and name as extras.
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
                // The click is reported after navigation, with this fragment's categoryId added to
                // the banner's fields.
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
        // Reruns only the picture-ad request.
        loadBanners();
    }

    private void loadBanners(){



         new PictureAdsRequest(2, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<LeftRightBannerInfoResult>() {
            @Override
            public void onSuccess(LeftRightBannerInfoResult res) {
                List<LeftRightBannerInfo> bannerInfos = res.data;
                // An empty or missing list hides bannerContainer entirely.
                if(bannerInfos == null || bannerInfos.isEmpty()) {
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    bannerContainer.setVisibility(View.VISIBLE);

                    // Each banner gets half the screen minus 15 dp, in pixels: 720 px at density 2
                    // gives (720 - 30) / 2 = 345.
                    final float SCREEN_WIDTH = (DeviceUtil.getScreenWidth() - 15.0F * DeviceUtil.getDensity()) / 2.0F;
                    // Any count other than two loads no images, though bannerContainer has already
                    // been made visible.
                    if (bannerInfos.size() == 2) {
                        banners = bannerInfos;

                        try {

                            // Both image URLs must start with "http" before either is loaded; a
                            // null URL throws and lands in the catch.
                            if(banners.get(0).imgurl.startsWith("http") && banners.get(1).imgurl.startsWith("http")) {
                                // Height scales with width: a 400x200 banner at 345 px gives scale
                                // 0.8625 and a height of 172.5, cast to 172.
                                float scale = SCREEN_WIDTH / banners.get(0).width;
                                Picasso.with(AppContext.getContext()).load(bannerInfos.get(0).imgurl).resize((int) SCREEN_WIDTH, (int) (banners.get(0).height * scale)).into(essentialBanner);

                                scale = SCREEN_WIDTH / banners.get(1).width;
                                Picasso.with(AppContext.getContext()).load(bannerInfos.get(1).imgurl).resize((int) SCREEN_WIDTH, (int) (banners.get(1).height * scale)).into(rankingBanner);

                                // Picasso fills the views asynchronously, so the header may appear
                                // before the bitmaps do.
                                headerView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            // Errors are only logged; the header keeps whatever visibility it had.
                            Logger.e(TAG, e.getMessage());
                        }

                    }
                }
            }

            // Failures are swallowed, so the header stays hidden.
            @Override
            public void onFailed(Exception e) {
            }
        });
    }
    @Override
    protected void initData() {
        // Reloads only when the class-wide flag has been set.
        if(needsRefresh) {
            loadData();
        }
    }
}
