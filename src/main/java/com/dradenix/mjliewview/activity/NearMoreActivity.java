/*
 * Shows a two-page pager of live-view lists for a city: the first page is built from the launching
 * intent's picture, city id and city name, and the second receives only the city id. The pager,
 * the radio tab group and a sliding tab indicator are kept in step both ways: tapping a tab moves
 * the pager, and paging checks the matching tab and slides the indicator. The camera button opens
 * a dialog whose choices start EmptyActivity with a picture-source flag. The time between onResume
 * and onStop is logged as stay-time events.
 */
package com.dradenix.mjliewview.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.FragmentListAdapter;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragmentFactory;
import com.dradenix.mjliewview.fragment.liveview.LiveViewFragmentFactory;
import com.dradenix.mjliewview.view.ScrollerControl;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.TitleBarLayout;

import java.util.ArrayList;

public class NearMoreActivity extends BaseLiveViewActivity
{
    private RadioButton liveRadio;
    private RadioButton hotRadio;

    private RadioGroup tabGroup;
    private ScrollerControl tabScroller;
    private ImageView cityButton;
    private ImageView searchButton;

    private ViewPager viewPager;
    private ImageView takePhotoButton;
    /**
     * Order matters: index 0 is the live page and index 1 the hot page, matching rb_live and
     * rb_hot in onPageSelected and onClick and the two pages given to tabScroller.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Draft picture read from the "sns_draft" extra; null when the extra is absent or the intent
     * is null.
     */
    private OnePicture picture;

    private Dialog photoDialog;
    private String cityId;
    private String cityName;
    /**
     * Set in onResume in milliseconds; stays 0 until the first resume, which onStop uses to skip
     * logging.
     */
    private long lastResumeTime;

    @Override
    protected void initWindow()
    {
        // initWindow, not onCreate, inflates the layout and fills the fragment list. The list
        // must be complete before initListener builds the adapter from it.
        setContentView(R.layout.activity_near_more);
        // Must run before the bundle is built so the picture and city fields are already read from
        // the intent; otherwise all three would be passed as null.
        parseIntent();
        Bundle bd = new Bundle();
        bd.putSerializable("picture", picture);
        bd.putString("cityId", cityId);
        bd.putString("cityName", cityName);
        fragments.add(LiveViewFragmentFactory.newInstance(bd));
        fragments.add(HotLiveViewFragmentFactory.newInstance(cityId));

    }

    @Override
    protected void initView()
    {
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.tb_titleBar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.black));
        viewPager = (ViewPager) findViewById(R.id.vp_main_liveview);

        takePhotoButton = (ImageView) findViewById(R.id.iv_take_photo);
        cityButton = (ImageView) findViewById(R.id.iv_city_btn);
        // The city button shows a back arrow here, and in onClick it only finishes the activity.
        cityButton.setImageResource(R.drawable.title_bar_back_selector);
        searchButton = (ImageView) findViewById(R.id.iv_go_search);


        tabScroller = (ScrollerControl) findViewById(R.id.tab_scroller_control);
        // Two pages, matching the two fragments; onPageScrolled moves the indicator half the
        // scroller width per page.
        tabScroller.setNumPages(2);

        tabGroup = (RadioGroup) findViewById(R.id.rg_tab_group);
        liveRadio = (RadioButton) findViewById(R.id.rb_live);
        liveRadio.setText(R.string.more_city_liveView);
        hotRadio = (RadioButton) findViewById(R.id.rb_hot);
        hotRadio.setText(R.string.more_hot_liveView);



    }

    @Override
    protected void initListener()
    {
        takePhotoButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        liveRadio.setOnClickListener(this);
        hotRadio.setOnClickListener(this);

        // The adapter takes the fragments list as filled in initWindow; an empty list here would
        // give an empty pager.
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Moves the indicator by half the scroller width per page plus the same share of
                // the offset. With width 720, position 0 and offset 0.5 it sits at 0 + 180 = 180,
                // and on page 1 with offset 0 it sits at 360. The integer term is divided before
                // the float term is added.
                tabScroller.setPosition((int) (tabScroller.getWidth() * position / 2 + (tabScroller.getWidth() * positionOffset / 2.0f)));
            }

            @Override
            public void onPageSelected(int position)
            {
                // Checking a tab from code does not call its OnClickListener, so this does not
                // call setCurrentItem again.
                switch (position)
                {
                    case 0:
                        tabGroup.check(R.id.rb_live);
                        break;
                    case 1:
                        tabGroup.check(R.id.rb_hot);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });

    }

    private void parseIntent()
    {
        Intent i = getIntent();
        if (i != null)
        {
            picture = (OnePicture) i.getSerializableExtra("sns_draft");
            cityId = i.getStringExtra("cityId");
            cityName = i.getStringExtra("cityName");
        }
    }

    /**
     * 拍照对话框
     */
    public void showPhotoDialog()
    {
        // Each call inflates a new view and creates a new Dialog, replacing photoDialog; the
        // dialog's three buttons report to this activity's onClick.
        View popView = getLayoutInflater().inflate(R.layout.dialog_liveview_take_photo, null);
        TextView localPhotoButton = (TextView) popView.findViewById(R.id.btn_local_photo);
        TextView takePhotoView = (TextView) popView.findViewById(R.id.btn_take_photo);
        TextView cancelView = (TextView) popView.findViewById(R.id.tv_btn_cancel);

        localPhotoButton.setOnClickListener(this);
        takePhotoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        photoDialog = new Dialog(this, R.style.Common_dialog_windows);
        photoDialog.setContentView(popView);
        photoDialog.setCanceledOnTouchOutside(true);
        LayoutParams p = photoDialog.getWindow().getAttributes();
        // The width is a fixed fraction of the screen width, about 795 px on a 1080 px wide
        // screen. It is set on the window's attribute object before show.
        p.width = (int) (screenWidth * 0.7361111f);// 设置宽度

        photoDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        if (viewId == R.id.iv_take_photo)
        {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_CLICK, "2");
            showPhotoDialog();

        }
        else if (viewId == R.id.iv_city_btn)
        {
            // This button was given the back icon in initView and only closes the activity.
            finish();

        }
        else if (viewId == R.id.iv_go_search)
        {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);

        }
        else if (viewId == R.id.rb_live)
        {
            // Selecting the page triggers onPageSelected, which checks the same tab again.
            viewPager.setCurrentItem(0);

        }
        else if (viewId == R.id.rb_hot)
        {
            viewPager.setCurrentItem(1);

        }
        else if (viewId == R.id.btn_local_photo)
        {
            // photoDialog is the dialog from the latest showPhotoDialog call; these ids exist only
            // in that dialog, so it is set whenever one of them is clicked.
            photoDialog.dismiss();

            // 从相册中选择
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "2");

            // EmptyActivity gets the picture source as "photo_album" or "take_photo", and this
            // class's simple name as where_from.
            Intent intent = new Intent(this, EmptyActivity.class);
            intent.putExtra("get_pic_type", "photo_album");
            intent.putExtra("where_from", this.getClass().getSimpleName());
            startActivity(intent);

        }
        else if (viewId == R.id.btn_take_photo)
        {
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "1");
            photoDialog.dismiss();

            // 拍照
            Intent intent = new Intent(this, EmptyActivity.class);
            intent.putExtra("get_pic_type", "take_photo");
            intent.putExtra("where_from", this.getClass().getSimpleName());
            startActivity(intent);

        }
        else if (viewId == R.id.tv_btn_cancel)
        {
            // 取消
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "3");
            photoDialog.dismiss();

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
        long currentTime = System.currentTimeMillis();
        // Skips logging when onResume has never run; the duration is the milliseconds from the
        // last resume to this stop.
        if (lastResumeTime > 0)
        {
            long duration = currentTime - lastResumeTime;
            // The same duration is logged twice: under the overall stay tag with "1" and under
            // this screen's stay tag with an empty value.
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", duration);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_MORE_STAY_TIME, "", duration);
        }
    }
}
