/*
 * Base support fragment that ties data loading to the visibility hint. Each time
 * setUserVisibleHint reports visible, visibleToUser becomes true and onVisible calls loadData; a
 * hidden hint clears the flag and calls onInvisible, which is empty by default. The rest are
 * helpers: a long toast, image loading delegated to CommonUtils, a delayed end to a
 * pull-to-refresh, and an error view chosen by network state.
 */
package com.dradenix.mjliewview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.tool.DeviceUtil;

/**
 * 带多状态及下拉刷新的基础V4 Fragment
 */
public abstract class BaseLiveViewFragment extends Fragment {
    /**
     * 当前Fragment是否可见
     */
    protected boolean visibleToUser;
    /**
     * 多状态布局View
     */
    protected MJMultipleStatusLayout statusLayout;

    /**
     * 各个子类需要初始化自己的数据
     */
    protected abstract void loadData();


    /**
     * 当前界面是否已经被加载
     */
    protected boolean dataLoaded;

    public void showToast(String msg) {
        // Uses getActivity() as the toast context, so the fragment must be attached to an activity
        // when this is called.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super has stored it, so the branch follows the value just
        // passed in.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }

    /**
     * loadData runs on every transition to visible, not only the first. A subclass that overrides
     * onVisible must call loadData itself to keep loading.
     */
    protected void onVisible() {

        loadData();
    }


    /**
     * Empty hook that subclasses may override to react when the fragment is hidden.
     */
    protected void onInvisible() {

    }

    /**
     * 加载图片
     */
    public void loadImage(Context context, ImageView imageView, String url) {
        CommonUtils.loadImage(context, imageView, url);
    }

    /**
     * 延迟停止刷新
     */
    public void stopRefreshDelayed(final PullToFreshContainer pullToFreshContainer) {
        // The runnable is posted to the container's own message queue and runs about 300 ms later.
        // The container must be non-null.
        pullToFreshContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToFreshContainer.onRefreshComplete();
            }
        }, 300L);
    }

    /**
     * 显示错误提示
     */
    protected void showErrorStatus() {
        if (statusLayout != null) {
            if (!DeviceUtil.isNetworkAvailable()) {
                // Strings come from CommonUtils.getContext() rather than the fragment's activity.
                // The no-network text wins over the server-error text.
                statusLayout.showErrorMessage(CommonUtils.getContext().getString(R.string.no_network));
            } else {
                statusLayout.showErrorMessage(CommonUtils.getContext().getString(R.string.server_error));
            }
        }
    }
}
