package com.dradenix.mjweather.tabme;

import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mvpframe.MVPView;

import java.util.List;

/**
 * View contract for the "me" tab. Each region of the server response is handed to one show method.
 * showLoadComplete and showLoadFailed end a refresh cycle, whether it succeeded or failed.
 */
public interface MeView extends MVPView {


    /**
     * 展示广告
     *
     * @param mAdResListBean mAdResListBean
     * @param controls controls
     */
    void showRegionAds(MeServiceEntity.EntranceRegionResListBean mAdResListBean,
                        List<CommonAdControl> controls, boolean fromCache);

    /**
     * 展示单个广告
     *
     * @param mAdResListBean mAdResListBean
     * @param control control
     */
    void showRegionAd(MeServiceEntity.EntranceRegionResListBean mAdResListBean,
                             CommonAdControl control);


    /**
     * 展示入口
     *
     * @param mEntranceRegionResListBean 入口
     */
    void showEntranceRegion(MeServiceEntity.EntranceRegionResListBean mEntranceRegionResListBean);

    /**
     * 展示宫格
     *
     * @param mEntranceRegionResListBean 宫格
     */
    void showGridRegion(MeServiceEntity.EntranceRegionResListBean mEntranceRegionResListBean);

    /**
     * 刷新完成，显示内容
     */
    void showLoadComplete();

    /**
     * 加载失败处理
     */
    void showLoadFailed();
}
