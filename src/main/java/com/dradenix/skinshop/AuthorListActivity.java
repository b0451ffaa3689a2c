package com.dradenix.skinshop;

import android.graphics.PixelFormat;

public class AuthorListActivity extends SkinBaseFragmentActivity{
    /**
     * Runs first from the base onCreate, so the layout exists before initTitle looks up the
     * title bar.
     */
    @Override
    protected void initWindow() {
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.author__desinger_list);
    }

    @Override
    protected void initTitle() {
        initTitleBar();
        titleBar.setTitleText(R.string.good_desinger);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initOthers() {

    }
}
