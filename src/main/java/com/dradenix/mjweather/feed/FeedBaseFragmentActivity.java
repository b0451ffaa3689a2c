/*
 * Base class for feed screens. onCreate runs a fixed sequence of setup hooks, and the class
 * provides a shared title bar with a throttled back button, title text, extra title-bar views and
 * a loading dialog created on first use.
 */
package com.dradenix.mjweather.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.dialog.LoadingController;
import com.dradenix.mjweather.feed.util.ClickThrottle;
import com.dradenix.mjweather.feed.util.ResourceUtils;

public abstract class FeedBaseFragmentActivity extends MJActivity {
    protected ImageView backButton;

    /**
     * 标题栏文字
     */
    public TextView mTitleName;
    protected RelativeLayout titleBar;
    private LoadingController loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: window and content view first, then the views, then listeners that
        // use those views, and finally data loading.
        initWindow();
        beforeInitViews();
        initView();
        bindListeners();
        initData();
    }

    protected abstract void initWindow();

    /**
     * Optional hook that runs between window setup and view setup; it is empty by default.
     */
    protected void beforeInitViews() {

    }

    protected abstract void initView();

    protected abstract void bindListeners();

    protected abstract void initData();

    protected void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.iv_title_back);
        mTitleName = (TextView) findViewById(R.id.tv_title_name);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        // Layouts without these views are tolerated; the null checks here and in setTitleText skip
        // them.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.allowClickAfter(1000)) {
                        handleBack();
                    }
                }
            });
        }
    }

    protected void setTitleText(String text) {
        if (mTitleName != null) {
            mTitleName.setText(text);
        }
    }

    /**
     * The default just finishes; subclasses override it to save their state first.
     */
    protected void handleBack() {
        finish();
    }

    protected void addTitleBarView(View contentView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which pins the view to the bar's right and bottom edges.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // The minimum height matches the title bar height dimension.
        contentView.setMinimumHeight((int) ResourceUtils.getFloatDimen(R.dimen.feed_title_bar_height));
        if (titleBar != null) {
            titleBar.addView(contentView, layoutParams);
        }
    }

    public void showLoadDialog(String message, long costTime) {
        // The dialog is built once and reused by later calls.
        if (loadDialog == null) {
            loadDialog = new LoadingController(FeedBaseFragmentActivity.this);
        }
        loadDialog.show(message, costTime);
    }

    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismissLoading();
        }
    }
}
