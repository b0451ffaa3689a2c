/*
 * Shows a user's followed list and fans list as two pages of a ViewPager, titled with the user's
 * name from the launching intent. initWindow reads the intent and builds the two fragments,
 * initView binds the views and hands the fragment list to the pager adapter, and initListener
 * wires up clicks and page changes. Because initListener uses fields that initView sets, initView
 * must run first. Tab clicks move the pager, and the page listener then moves the gray highlight
 * to the selected tab. The time from onResume to onStop is logged to statistics.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.FragmentListAdapter;
import com.dradenix.mjliewview.fragment.AttentionFragment;
import com.dradenix.mjliewview.fragment.FansFragment;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class AttentionAndFansActivity extends BaseLiveViewActivity {

    private TextView attentionTab, fansTab;
    private ViewPager viewPager;
    /**
     * Index 0 holds the attention page and index 1 the fans page. The type extra, tab clicks and
     * onPageSelected all rely on this order.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * A value of 0 opens on the attention page and 1 on the fans page. Any other value leaves the
     * pager on its first page and sets no tab color.
     */
    private int type;
    private ImageView cityButton;
    private String userName;
    private String snsId;
    /**
     * Stays 0 until the first onResume, which lets onStop skip logging when no resume was
     * recorded.
     */
    private long resumeTime;


    /**
     * Sets the layout and reads extras: type defaults to 0, and a missing or empty userName falls
     * back to a default label. Fragments are built here because the pager adapter in initView
     * takes this list.
     */
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_attention_and_fans);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        userName = intent.getStringExtra("userName");
        snsId = intent.getStringExtra("sns_id");
        if (TextUtils.isEmpty(userName)) {
            userName = "墨友";
        }
        initFragments();
    }

    @Override

    protected void initView() {
        // Must run before initListener, because it sets cityButton, which initListener registers
        // for clicks.
        findViews();
        attentionTab = (TextView) findViewById(R.id.tv_attention);
        // The attention label appends a string resource to the user name, while the fans label
        // appends a literal suffix.
        attentionTab.setText(userName + getResources().getString(R.string.whos_friend));
        fansTab = (TextView) findViewById(R.id.tv_fans);
        fansTab.setText(userName + "的粉丝");
        viewPager = (ViewPager) findViewById(R.id.vp_attention_fans);
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentListAdapter);
        if (type == 0) {
            viewPager.setCurrentItem(0);
            attentionTab.setBackgroundColor(getResources().getColor(R.color.gray_50p));
            fansTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (type == 1) {
            viewPager.setCurrentItem(1);
            attentionTab.setBackgroundColor(getResources().getColor(R.color.transparent));
            fansTab.setBackgroundColor(getResources().getColor(R.color.gray_50p));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long stopTime = System.currentTimeMillis();
        if (resumeTime > 0) {
            // The delay is in milliseconds from the last resume to this stop. For example, a
            // resume at 1000 and a stop at 6500 gives 5500, which is logged under both tags.
            long delay = stopTime - resumeTime;
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_ALL_STAY_TIME, "1", delay);
            EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_FRIENDSTATUS_STAY_TIME, "", delay);
        }
    }

    @Override
    protected void initListener() {
        cityButton.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, matching the two fragments. The selected tab gets
                // gray_50p and the other turns transparent, mirroring the initial coloring in
                // initView.
                switch (position) {
                    case 0:
                        attentionTab.setBackgroundColor(getResources().getColor(R.color.gray_50p));
                        fansTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                        break;
                    case 1:
                        attentionTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                        fansTab.setBackgroundColor(getResources().getColor(R.color.gray_50p));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Both fragments get the same snsId, which is null if the intent had no sns_id extra.
     */
    private void initFragments() {
        fragments.add(AttentionFragment.newInstance(snsId));
        fragments.add(FansFragment.newInstance(snsId));
    }


    private void findViews() {
        TextView titleBarName = (TextView) findViewById(R.id.tv_titleBar_name);
        titleBarName.setText(userName);
        cityButton = (ImageView) findViewById(R.id.iv_city_btn);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. The back button then closes the screen, and each tab
        // switches the pager, whose page listener recolors the tabs when the page changes.
        super.onClick(v);
        if (v == cityButton) {
            finish();
        } else if (v == attentionTab) {
            viewPager.setCurrentItem(0);
        } else if (v == fansTab) {
            viewPager.setCurrentItem(1);
        }
    }
}
