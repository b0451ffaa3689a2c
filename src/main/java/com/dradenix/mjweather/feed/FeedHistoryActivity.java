/*
 * Shows a list of entries passed in through the launching Intent and opens the one the user taps.
 * initData copies four parallel extras (ids, icons, names, URLs) into lists that share indices and
 * gives them to HistoryAdapter. The click handler reads all four lists at the tapped position. An
 * entry whose id is 1644 goes through launchDidiSdk, which reads credentials from manifest
 * meta-data and opens the DIOpenSDK page seeded with the last stored location. Every other entry
 * opens BrowserActivity on its URL, and pull-to-refresh reloads nothing.
 */
package com.dradenix.mjweather.feed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.mjweather.feed.adapter.HistoryAdapter;
import com.dradenix.mjweather.feed.util.ClickThrottle;
import com.dradenix.pulltorefresh.PullRefreshView;
import com.dradenix.tool.PhoneUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.webview.BrowserActivity;
import com.sdu.didi.openapi.DIOpenSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedHistoryActivity extends FeedBaseFragmentActivity {
    /**
     * Intent extra keys. initData reads the four list extras with addAll, so each one must be
     * present, and all four are indexed by the same position.
     */
    public static final String COOPERATE_ID = "cooperate_id";
    public static final String COOPERATE_ICON = "cooperate_icon";
    public static final String COOPERATE_NAME = "cooperate_name";
    public static final String COOPERATE_URL ="cooperate_url";
    public static final String ACTIONBAR_TITLE ="actionbar_title";
    private PullRefreshView refreshLayout;
    private ListView newsListView;
    private HistoryAdapter adapter;
    /**
     * Parallel lists where index i of each list describes one entry. The adapter receives these
     * same list objects.
     */
    private List<Integer> cooperateIds=new ArrayList<Integer>();
    private List<String> cooperateIcons=new ArrayList<String>();
    private List<String> cooperateNames=new ArrayList<String>();
    private List<String> cooperateUrls=new ArrayList<String>();
    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_feed_history);
    }

    @Override
    protected void initView() {
        // findViewById depends on the layout that initWindow sets.
        refreshLayout=(PullRefreshView)findViewById(R.id.pfc_feed_history_news);
        newsListView=(ListView)findViewById(R.id.lv_feed_history_news);
        initTitleBar();
    }

    @Override
    protected void bindListeners() {
        refreshLayout.setOnRefreshListener(new PullRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded; the refresh is ended as soon as it starts.
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onPullReset() {

            }
        });
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // A tap is ignored when ClickThrottle.allowClick returns false or when the Intent
                // carried no entries.
                if (!ClickThrottle.allowClick() || cooperateIds.isEmpty())
                    return;

                final int cooperateId=cooperateIds.get(position);
                String cooperateIcon =cooperateIcons.get(position);
                String cooperateName=cooperateNames.get(position);
                final String cooperateURl=cooperateUrls.get(position);

                // Id 1644 takes the SDK path instead of the browser. On that path the entry's
                // icon, name and URL are read but not used.
                if (cooperateId == 1644){
                    launchDidiSdk();
                }
                else{
                    // BrowserActivity gets the entry URL under target_url and the entry name under
                    // title.
                    Intent intent = new Intent(FeedHistoryActivity.this, BrowserActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("target_url",cooperateURl);
                    bundle.putString("title",cooperateName);
                    intent.putExtras(bundle);
                    FeedHistoryActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        if (intent!=null){
            setTitleText(intent.getStringExtra(ACTIONBAR_TITLE));
            cooperateIds.addAll(intent.<Integer>getIntegerArrayListExtra(COOPERATE_ID));
            cooperateIcons.addAll(intent.<String>getStringArrayListExtra(COOPERATE_ICON));
            cooperateNames.addAll(intent.<String>getStringArrayListExtra(COOPERATE_NAME));
            cooperateUrls.addAll(intent.<String>getStringArrayListExtra(COOPERATE_URL));
        }
        // The adapter is built even when getIntent returned null, in which case it shows the four
        // empty lists.
        adapter=new HistoryAdapter(this,cooperateIds,cooperateIcons,cooperateNames,cooperateUrls);
        newsListView.setAdapter(adapter);
    }

    private void launchDidiSdk() {
        try {
            // Both values come from manifest meta-data. If either is missing or empty, a toast is
            // shown and no SDK call is made.
            String didi_appid = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DIDI_APPID");
            String didi_secret = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("DIDI_SECRET");
            if (TextUtils.isEmpty(didi_appid) || TextUtils.isEmpty(didi_secret)){
                Toast.makeText(this, R.string.didi_init_failed, Toast.LENGTH_SHORT).show();
                return;
            }


            // Registration has to run before showDDPage, which is called at the end of this block.
            DIOpenSDK.registerApp(getApplicationContext(), didi_appid, didi_secret); //初始化
            //传递地图类型
            DIOpenSDK.setMapSdkType(DIOpenSDK.MapLocationType.GAODE);


            /**
             *热启动数据设置
             */
            HashMap<String, String> hotMap = new HashMap<String, String>();

            // The stored location supplies the start point. For example, latitude 39.9 is sent as
            // the string "39.9" under fromlat. When no location is stored, hotMap stays empty and
            // no phone is added either.
            MJLocation cur_location = LocationHistoryHelper.getHistoryLocation(this, MJLocationSource.MOJI_LOCATION);
            if (cur_location != null) {
                double lat = cur_location.getLatitude();
                double lon = cur_location.getLongitude();
                String addr = cur_location.getAddress();
                hotMap.put("fromlat",String.valueOf(lat));
                hotMap.put("fromlng",String.valueOf(lon));
                hotMap.put("fromaddr", addr);
                hotMap.put("maptype","soso");

                String phone = AccountProvider.getInstance().getMobile();
                // The account mobile number is added only when it is non-empty and
                // PhoneUtil.isPhoneNumber accepts it.
                if (!TextUtils.isEmpty(phone) && PhoneUtil.isPhoneNumber(phone)) {
                    hotMap.put("phone",phone);
                }
            }

            DIOpenSDK.showDDPage(getApplicationContext(), hotMap);
        } catch (Throwable t) {

            // Every throwable here is logged and swallowed, so a tap never ends the activity. This
            // includes a failed package lookup or an absent meta-data bundle.
            Logger.error("processDiDiSDK", t);
        }
    }

}
