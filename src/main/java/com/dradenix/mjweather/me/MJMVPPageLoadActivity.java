/*
 * Base activity for pages that show loading, empty, error and no-network states in a status
 * layout. onCreate sets the subclass layout and looks up the status layout by its id. It then
 * wires the retry button to initData and gives the loading helper a StatusLayoutView over that
 * layout. The lookup comes first because the last two steps use the layout it finds.
 */
package com.dradenix.mjweather.me;

import android.os.Bundle;
import android.view.View;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.MJMVPActivity;
import com.dradenix.mjweather.presenter.MePresenterFactory;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.loading.LoadingHelper;

public abstract class MJMVPPageLoadActivity<P extends BasePresenter> extends MJMVPActivity<P> {
    private MJMultipleStatusLayout statusLayout;

    @Override
    protected LoadingHelper createLoadingHelper() {
        return new MePresenterFactory(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findStatusLayout();
        setupRetryListener();
        bindStatusView();
    }


    /**
     * 设置 retry click listener
     */
    private void setupRetryListener() {
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reruns the subclass's data loading.
                initData();
            }
        });
    }

    private void findStatusLayout() {
        statusLayout = (MJMultipleStatusLayout) findViewCompat(R.id.status_layout);
        if (statusLayout == null) {
            // Failing here stops the following setup steps from working on a null layout.
            throw new IllegalStateException("mStatusLayout can nor be null,please make sure that the layout contains MJMultipleStatusLayout " +
                    "at the same time,the id named with status_layout");
        }
    }

    private void bindStatusView() {
        getLoadingHelper().setView(new StatusLayoutView(statusLayout));
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected MJMultipleStatusLayout getStatusLayout() {
        return statusLayout;
    }

}
