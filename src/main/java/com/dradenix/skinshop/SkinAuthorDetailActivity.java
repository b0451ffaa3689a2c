package com.dradenix.skinshop;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SkinAuthorDetailActivity extends SkinBaseFragmentActivity {
    public View actionBarCustomView;
    public FrameLayout ivLoveFl;
    public FrameLayout ivLoveMaskFl;
    public ImageView ivLove;

    @Override protected void initWindow() {
        setContentView(R.layout.skin_author_detail);
    }

    @Override protected void initView() {

    }

    @Override protected void initListeners() {

    }

    @Override protected void initOthers() {

    }

    /**
     * Fields are public so SkinAuthorDetailFragment can wire the love button in onActivityCreated
     * and hideBottomProgress. They must be set here during onCreate. The love view is inflated
     * without a parent; it is
     * put over the end of the title bar.
     */
    @Override protected void initTitle() {
        actionBarCustomView = LayoutInflater.from(this).inflate(R.layout.skin_author_detail_love, null);
        ivLoveFl = (FrameLayout) actionBarCustomView.findViewById(R.id.fl_love);
        ivLoveMaskFl = (FrameLayout) actionBarCustomView.findViewById(R.id.fl_love_mask);
        ivLove = (ImageView) actionBarCustomView.findViewById(R.id.iv_love);
        initTitleBar();
        titleBar.setTitleText(R.string.skin_author_detail);
        // The love view has no place of its own: it goes at the end of the title bar's frame.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        ((ViewGroup) titleBar.getParent()).addView(actionBarCustomView,
                new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
