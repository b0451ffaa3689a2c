/*
 * Shows a type 3 app list whose header holds two clickable picture banners. createHeaderView
 * builds and hides the header, then calls onRetry, which requests the type 3 picture ads. The
 * header is shown only when exactly two banners arrive whose image URLs both start with "http".
 * The AppsRequest response marks listLoaded and sets displayMode before handing the data to the
 * base callback, and BannerAdsRequest forwards its data unchanged. onClick uses the stored banners
 * list, picking entry 0 or 1 by which image was tapped.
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

/**
 *
 * 类型 3 的列表，头部为左右两个横幅
 */
public class GameBannerType3 extends AppStoreBaseFragment implements View.OnClickListener{

    /**
     * Tag used when logging failures while loading the banner images.
     */
    private static final String TAG4 = GameBannerType3.class.getSimpleName();
    private RemoteImageView essentialBanner,rankingBanner;
    /**
     * Static and shared by all instances; when false, initData starts no reload.
     */
    public static boolean needsRefresh = false;
    /**
     * Given to AppsRequest to select the type 3 list.
     */
    public static int bannerType = 3;
    /**
     * Written only by a two-entry picture-ad response; entry 0 feeds essentialBanner and entry 1
     * feeds rankingBanner.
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

        // The fragment itself is the listener, so both images are dispatched through onClick,
        // which compares the view against each field.
        essentialBanner.setOnClickListener(this);
        rankingBanner.setOnClickListener(this);
        // Hidden until two usable banners arrive, so onClick cannot run before banners is set.
        headerView.setVisibility(View.GONE);
        // Begins the type 3 picture-ad request immediately after wiring.
        onRetry();
        return headerView;
    }

    @Override
    protected void requestAppList(final AppListCallback callback) {
        new AppsRequest(lastToken,pageLimit,bannerType, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<AppInfoResult>() {
            @Override
            public void onSuccess(AppInfoResult res) {
                // listLoaded and displayMode are updated before the callback so they already
                // reflect this response when it runs.
                listLoaded = true;

                // type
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
    protected void requestBanners(final TopBannerCallback callback) {

        // Top banners for type 3, forwarded to the callback without any field changes.
        new BannerAdsRequest(3,AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<TopBannerResult>() {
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
        if (AppUtils.allowClick()) {
            if (v == essentialBanner) {
                // A type of 2 opens the category activity; any other value opens the picture-ad
                // activity. The extras are the same in both cases.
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
                // Reports the hit with the banner's name, order and category plus this fragment's
                // categoryId.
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
        // Retry reruns only the picture-ad request.
        loadAppList();
    }

    private void loadAppList(){
        new PictureAdsRequest(3, AreaManager.resolveCurrentCityId(AppContext.getContext())).enqueueWithCallback(new MJHttpCallback<LeftRightBannerInfoResult>() {
            @Override
            public void onSuccess(LeftRightBannerInfoResult res) {
                            List<LeftRightBannerInfo> bannerInfos = res.data;
                    // Nothing to show: bannerContainer is hidden and the header remains hidden.
                    if(bannerInfos == null || bannerInfos.isEmpty()) {
                        bannerContainer.setVisibility(View.GONE);
                    } else {
                        bannerContainer.setVisibility(View.VISIBLE);
                        // For example 1440 px at density 4 gives (1440 - 60) / 2 = 690 px per
                        // banner.
                        final float SCREEN_WIDTH = (DeviceUtil.getScreenWidth() - 15.0F * DeviceUtil.getDensity()) / 2.0F;
                        // Only a list of exactly two is used; other sizes leave the images empty
                        // while bannerContainer stays visible.
                        if (bannerInfos.size() == 2) {
                            banners = bannerInfos;

                            try {
                                // Both URLs must start with "http"; otherwise no image loads and
                                // the header is not shown.
                                if(banners.get(0).imgurl.startsWith("http") && banners.get(1).imgurl.startsWith("http")) {
                                    // Scales the height to keep the aspect ratio: 690 / 1000 =
                                    // 0.69, so a 1000x500 image becomes 690x345.
                                    float scale = SCREEN_WIDTH / banners.get(0).width;
                                    Picasso.with(AppContext.getContext()).load(bannerInfos.get(0).imgurl).resize((int) SCREEN_WIDTH, (int) (banners.get(0).height * scale)).into(essentialBanner);

                                    scale = SCREEN_WIDTH / banners.get(1).width;
                                    Picasso.with(AppContext.getContext()).load(bannerInfos.get(1).imgurl).resize((int) SCREEN_WIDTH, (int) (banners.get(1).height * scale)).into(rankingBanner);

                                    // Shown once both asynchronous Picasso loads are queued, not
                                    // once they finish.
                                    headerView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                // Exceptions such as a null imgurl are logged and otherwise
                                // ignored.
                                Logger.e(TAG4, e.getMessage());
                            }
                        }
                        }
                    }
            // A failure leaves the header hidden with no retry from here.
            @Override
            public void onFailed(Exception e) {
            }
        });
    }
    @Override
    protected void initData() {
        // loadData runs only while the class-wide flag is true.
        if(needsRefresh) {
            loadData();
        }
    }
}
