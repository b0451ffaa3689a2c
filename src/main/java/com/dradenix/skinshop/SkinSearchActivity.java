/*
 * Skin-shop search screen: initWindow inflates skin_search_new and initTitle sets the search
 * title; the remaining init hooks do nothing.
 */
package com.dradenix.skinshop;

/**
 * 皮肤商城搜索页面
 *
 */
public class SkinSearchActivity extends SkinBaseFragmentActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.skin_search_new);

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

    @Override
    protected void initTitle() {
        initTitleBar();
        titleBar.setTitleText(R.string.search);

    }
}
