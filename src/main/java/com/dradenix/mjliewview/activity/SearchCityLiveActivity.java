/*
 * Shows the live list for one city. initWindow reads the city name and numeric id from the intent.
 * initView uses the name as the title and puts a SearchCityLiveFragment, given the id as its
 * keyword string, into R.id.frameLayout.
 */
package com.dradenix.mjliewview.activity;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.fragment.liveview.SearchCityLiveFragment;

/**
 * 类描述:取地域标签下的直播列表
 */

public class SearchCityLiveActivity extends BaseLiveViewActivity {

    /**
     * Intent extra keys that callers use to pass the city name and the city id.
     */
    public static String CITY_NAME = "city_name";
    public static String CITY_ID = "city_id";

    private ImageView backButton;
    private String cityName;
    private String cityId;

    @Override
    protected void initWindow() {
        setContentView(R.layout.layout_activity_add_city_result);
        cityName = getIntent().getStringExtra(CITY_NAME);
        // The id is read as an int extra. If it is absent, the default 0 becomes the keyword "0".
        cityId = String.valueOf(getIntent().getIntExtra(CITY_ID, 0));
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_city_btn);

        TextView titleName = (TextView) findViewById(R.id.tv_titleBar_name);
        // An empty or missing name leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(cityName)) {
            titleName.setText(cityName);
        }

        SearchCityLiveFragment searchCityLiveFragment = new SearchCityLiveFragment();
        if (searchCityLiveFragment != null) {
            searchCityLiveFragment.setKeyword(cityId);
        }

        // replace swaps out any fragment already in the container, and commit applies the change
        // asynchronously.
        FragmentTransaction fragmentTran = getSupportFragmentManager().beginTransaction();

        fragmentTran.replace(R.id.frameLayout, searchCityLiveFragment);
        fragmentTran.commit();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back button closes this screen; other views go to the base class handler.
        if (v == backButton) {
            finish();
        }
    }

}
