/*
 * Footer for a comment list that switches one progress view, one arrow view and one text between
 * four states: loading, failed, load more and no more. Each show method records a numeric state
 * code and sets the views. setState maps codes 1 to 4 onto those methods, and canLoadMore reads
 * the code back so callers can decide whether a tap should start another load.
 */
package com.dradenix.mjweather.ipc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjweather.ipc.R;

/**
 * 评论列表的footer：加载中，加载失败，加载更多，没有更多
 */
public class CommentFooterView extends RelativeLayout {
    private View loadingView;
    private View arrowView;
    private TextView footerText;
    private View rootView;
    /**
     * State code: 0 before any show call, then 1 loading, 2 failed, 3 load more, 4 no more.
     */
    private int state;

    public CommentFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_comment_footer, this);
        loadingView = findViewById(R.id.pb_loading);
        arrowView = findViewById(R.id.iv_arrow);
        footerText = (TextView) findViewById(R.id.tv_footer);
        rootView = findViewById(R.id.ll_root);
    }

    public void showLoading() {
        state = 1;
        loadingView.setVisibility(VISIBLE);
        arrowView.setVisibility(GONE);
        footerText.setText(R.string.footer_loading);
    }

    public void showFailed() {
        state = 2;
        loadingView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
        footerText.setText(R.string.footer_fail);
    }

    public void showLoadMore() {
        state = 3;
        loadingView.setVisibility(GONE);
        arrowView.setVisibility(VISIBLE);
        footerText.setText(R.string.footer_load_more);
    }

    public void showNoMore() {
        state = 4;
        loadingView.setVisibility(GONE);
        arrowView.setVisibility(GONE);
        footerText.setText(R.string.footer_no_more);
    }

    public boolean canLoadMore() {
        // True for failed and load more, so a failed load can be retried; false for loading, no
        // more and the initial 0.
        return state == 3 || state ==2;
    }


    public void setState(int state) {
        // Codes outside 1 to 4 are ignored and leave the footer unchanged.
        switch (state) {
            case 1:
                showLoading();
                break;
            case 2:
                showFailed();
                break;
            case 3:
                showLoadMore();
                break;
            case 4:
                showNoMore();
                break;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // rootView is null until initView runs, so a call made before that only sets this view's
        // own visibility.
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }
}
