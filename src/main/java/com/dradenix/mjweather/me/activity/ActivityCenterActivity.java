/*
 * Lists activity-center entries and opens the one the user taps. onCreate binds the ListView,
 * installs the click handler and attaches an adapter, then asks the MessagePresenter to load. The
 * presenter hands results back through fillListData, which replaces the adapter's rows. A tap
 * needs a network and is logged, then goes to a credit redirect, the in-app browser or a
 * JSON-described native page, depending on the entry. Time on screen is measured from each
 * onResume to the next onPause and logged as an event.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.credit.util.CreditRedirector;
import com.dradenix.domain.entity.ActivityResult;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.MJMVPPageLoadActivity;
import com.dradenix.mjweather.me.account.MessagePresenter;
import com.dradenix.mjweather.me.account.view.ActivityListView;
import com.dradenix.mjweather.me.adapter.ActivityCenterAdapter;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.webview.BrowserActivity;

import java.util.List;

public class ActivityCenterActivity extends MJMVPPageLoadActivity implements ActivityListView {
    private ListView listView;
    private ActivityCenterAdapter adapter;
    /**
     * Reset in every onResume, so each onPause logs only the latest visible span: resumed at 10000
     * ms and paused at 25000 ms logs 15000.
     */
    private long pageStartTime;
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }
    @Override
    protected void onResume() {
        pageStartTime = System.currentTimeMillis();
        super.onResume();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_center;
    }

    @Override
    protected void initData() {
        ((MessagePresenter) getPresenter()).loadMessages();
    }
    protected MessagePresenter newPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewCompat(R.id.lv_activity_center);
        // initEvent can run before the adapter exists, because the listener reads the adapter
        // field only when an item is tapped.
        initEvent();
        // The adapter must be attached before initData starts loading, since fillListData
        // writes into it.
        adapter = new ActivityCenterAdapter(this);
        listView.setAdapter(adapter);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        long duration = System.currentTimeMillis() - pageStartTime;
        // The duration is logged with the fixed label "0".
        EventManager.getInstance().logEvent(EVENT_TAG.ME_ACTIVITY_TIME,"0",duration);
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no network the tap only shows a toast: nothing is logged and nothing opens.
                if (!DeviceUtil.isNetworkAvailable()) {
                    ToastUtils.showShortToastRes(R.string.network_unaviable);
                    return;
                }
                ActivityResult.ActivityEntity entity = adapter.getItem(position);

                //活动列表点击统计
                EventManager.getInstance().logEvent(EVENT_TAG.ME_ACTIVITY_DETAIL_CLICK,entity.id);

                // H5 entries open their h5Url. Every other entry hands nativeParam to
                // JsonSchemeHandler, which opens a native page.
                if (entity.isH5()) {
                    // Entries whose periodicalsTypeId is "105" pass their URL to CreditRedirector
                    // instead of the plain browser. Calling equals on the literal also copes with
                    // a null type id.
                    if("105".equals(entity.periodicalsTypeId))
                    {
                        CreditRedirector redirector = new CreditRedirector();
                        redirector.redirect(entity.h5Url, ActivityCenterActivity.this);
                    }
                    else
                    {
                        Intent intent = new Intent(ActivityCenterActivity.this, BrowserActivity.class);
                        // The page address travels under the target_url extra key.
                        intent.putExtra("target_url", entity.h5Url);
                        startActivity(intent);
                    }
                } else {
                    new JsonSchemeHandler(ActivityCenterActivity.this).openPageFromJson(entity.nativeParam);
                }
            }
        });
    }

    @Override
    public void fillListData(List<ActivityResult.ActivityEntity> data) {
        // Replaces every shown row with the list the presenter delivered.
        adapter.setItems(data);
    }
}
