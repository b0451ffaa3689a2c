package com.dradenix.skinshop;

import android.view.View;

public class SkinCategoryActivity extends SkinBaseFragmentActivity implements View.OnClickListener {

    private String categoryName;

    @Override
    protected void initWindow() {
        // Read before initTitle, which runs later in the base onCreate and uses it as the
        // title.
        categoryName = getIntent().getStringExtra("name");
        setContentView(R.layout.skin_category);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListeners() {
    }


    @Override
    protected void initTitle() {
        initTitleBar();
        titleBar.setTitleText(categoryName);
    }

    @Override
    protected void initOthers() {

    }

    @Override
    public void onClick(View v) {

    }
}
