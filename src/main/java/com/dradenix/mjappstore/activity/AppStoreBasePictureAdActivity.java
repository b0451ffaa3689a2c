/*
 * Pages through an app list supplied by the subclass's loadAppList and appends one fixed-height
 * row per app into a vertical container inside a lazy scroll view. The first load and every later
 * one go through loadMore, then LoadAppInfoTask, then the callback, which builds rows with
 * addAppView and getMyView. The last item's token marks where the next page starts. Scroll
 * callbacks request the next page when the user nears the end of the list. Package receiver events
 * and onResume call refreshViewState, which restyles each row's button from its tagged AppInfo.
 * loadingInProgress keeps requests from overlapping, and resetState clears the rows, token, height
 * and icon set for a full reload.
 */
package com.dradenix.mjappstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjappstore.BaseFragmentActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.mjappstore.callback.AppListCallback;
import com.dradenix.mjappstore.data.AppInfo;
import com.dradenix.mjappstore.engine.AppDownloadManager;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.scrollview.LazyScrollView;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 基础应用列表。图片用下载的资源 <br/>
 */
public abstract class AppStoreBasePictureAdActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener, AppStorePackageReceiver.PackageChangeListener, LazyScrollView.OnScrollListener {
    private static final String TAG = AppStoreBasePictureAdActivity.class.getSimpleName();
    public static final int GO_DETAIL = 2;
    /**
     * Sentinel meaning no non-empty page has arrived yet; compared with token to tell a first load
     * from a later page.
     */
    public static final String FIRSTTOKEN = "0000-00-00";

    /**
     * Set in initData and cleared in onDestroy.
     */
    public static AppStoreBasePictureAdActivity instance;
    /**
     * Starts at 15; resetState lowers it to 10.
     */
    protected int pageSize = 15;

    private LazyScrollView scrollView;
    /**
     * Sum of getItemHeight for every row added; onScrollEnd compares it with the scroll offset to
     * decide when to prefetch.
     */
    private int totalHeight;

    private LinearLayout bottomProgress;
    private LinearLayout loadLayout;
    private LinearLayout waterfallContainer;
    private LinearLayout refreshLayout;
    private LayoutInflater inflater;

    protected TextView notifyText;

    /**
     * Replaced by the last item's token after each non-empty page, so it stays FIRSTTOKEN until
     * data arrives.
     */
    protected String token = FIRSTTOKEN;
    private DisplayMetrics screenMetrics;
    /**
     * Set when a later page comes back empty; onScrollEnd and onBottom stop requesting while it is
     * true.
     */
    protected boolean noMore = false;
    /**
     * True from LoadAppInfoTask until either callback fires; loadMore and onScrollEnd do nothing
     * while it is set.
     */
    private boolean loadingInProgress;
    /**
     * Icon keys of rows already shown; addAppView skips any app whose icon is already a key, so
     * two apps sharing an icon give one row.
     */
    protected final Map<String, Boolean> loadedIcons = new HashMap<String, Boolean>();

    /**
     * When 3, row titles are prefixed with the running itemCount.
     */
    protected int classifyType;
    protected int itemCount;
    protected int requestId;
    private String requestName;

    @Override
    protected void setupContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initEvent also calls loadMore; while the first request is pending, the second call
        // returns at once.
        loadMore();
    }

    @Override
    protected void initData() {

        screenMetrics = getResources().getDisplayMetrics();
        totalHeight = 0;
        inflater = getLayoutInflater();
        // Balanced by the unregister call in onDestroy.
        AppStorePackageReceiver.register(this, null);
        instance = this;
        // Defaults to -1 when the intent has no extra; passed on to the detail screen and to
        // downloads.
        requestId = getIntent().getIntExtra("requestId", -1);
        requestName = getIntent().getStringExtra("requestName");
    }

    @Override
    protected void initTitle() {
        initTitleBar();
        mTitleName.setText(requestName);
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_appstore_classify_base);
    }


    /**
     * Marks a request in flight and asks the subclass for a page. On success the loading and retry
     * layouts are hidden, valid items are appended, the token advances, and then the empty and
     * first-load cases pick what notice to show.
     */
    public void LoadAppInfoTask() {
        loadingInProgress = true;
        loadAppList(new AppListCallback() {
            @Override
            public void onSuccess(List<AppInfo> result) {
                loadingInProgress = false;
                setStatusBarTranslucent();
                loadLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                if (result != null && !result.isEmpty()) {
                    for (int i = 0; i < result.size(); i++) {
                        // Apps with an empty appid or package name, or a version code of 0, get no
                        // row.
                        if (CommonUtils.isEmptyOrNull(result.get(i).getAppid()) || result.get(i).getVersioncode() == 0 || CommonUtils.isEmptyOrNull(result.get(i).getPkgName())) {
                            continue;
                        }
                        result.get(i).refreshState(AppStoreBasePictureAdActivity.this);
                        addAppView(result, i);
                    }
                    // Taken from the last item even if that item was skipped above.
                    token = result.get(result.size() - 1).getToken();
                }
                // The token was already advanced for any non-empty page, so the two FIRSTTOKEN
                // checks only match a null or empty first result. For example, a null first page
                // shows the clickable retry notice.
                if (null == result && FIRSTTOKEN.equals(token)) {
                    // 第一次加载就失败?
                    itemCount = 0;
                    notifyText.setText(R.string.sns_notify_click_refresh);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setClickable(true);
                } else if (null != result && result.isEmpty() && FIRSTTOKEN.equals(token)) {
                    // 第一次加载没有数据?
                    itemCount = 0;
                    notifyText.setText(R.string.classify_refresh_des);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setClickable(false);
                } else if (null != result && !result.isEmpty() && waterfallContainer.getChildCount() == 0) {
                    // 重新加载的时候没有数据
                    itemCount = 0;
                    notifyText.setText(R.string.classify_refresh_des);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setClickable(false);
                } else if (null != result && result.isEmpty()) {
                    // An empty later page means the list is exhausted.
                    noMore = true;
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure on a later page only clears the flags and spinner; only a failed first
                // page offers the clickable retry.
                loadingInProgress = false;
                setStatusBarTranslucent();
                loadLayout.setVisibility(View.GONE);
                if (FIRSTTOKEN.equals(token)) {
                    itemCount = 0;
                    notifyText.setText(R.string.sns_notify_click_refresh);
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setClickable(true);
                }
            }
        });
    }

    private void addAppView(List<AppInfo> result, int i) {
        LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The row height is always 82 dp, for example 164 px at density 2.0, whatever
        // getItemHeight returns.
        lpLeft.height = (int) (82 * DeviceUtil.getDensity());
        if (!loadedIcons.containsKey(result.get(i).getIcon())) {
            loadedIcons.put(result.get(i).getIcon(), true);
            totalHeight += getItemHeight(result.get(i));
            View view = getMyView(result.get(i));
            waterfallContainer.addView(view, lpLeft);
        }
    }

    /**
     * An entry for the appid in AppUtils.emojiResIds overrides the app's own softstate for the
     * button's look.
     */
    private int getButtonState(AppInfo info) {
        int buttonState = 0;

        if (AppUtils.emojiResIds.containsKey(info.getAppid())) {
            buttonState = AppUtils.emojiResIds.get(info.getAppid());
        } else {
            buttonState = info.getSoftstate();
        }
        return buttonState;
    }

    protected abstract void loadAppList(AppListCallback handler);


    @Override
    protected void initEvent() {
        loadLayout.setVisibility(View.VISIBLE);
        refreshLayout.setOnClickListener(this);
        refreshLayout.setClickable(true);
        loadMore();
        scrollView.getView();
        scrollView.setOnScrollListener(this);
    }

    @Override
    protected void initView() {
        scrollView = (LazyScrollView) findViewById(R.id.lsv_appsotre_scroll);
        waterfallContainer = (LinearLayout) findViewById(R.id.appstore_waterfall_container);
        bottomProgress = (LinearLayout) findViewById(R.id.appstore_bottom_progress);
        loadLayout = (LinearLayout) findViewById(R.id.layout_load);
        refreshLayout = (LinearLayout) findViewById(R.id.layout_appstore_refresh);
        notifyText = (TextView) findViewById(R.id.tv_notify_text);
    }

    /**
     * Added to totalHeight per row; by default it equals the fixed row height.
     */
    protected float getItemHeight(AppInfo info) {
        return 82 * DeviceUtil.getDensity();
    }

    public View getMyView(final AppInfo appInfo) {
        // Counted before the row is built, so the first row is numbered 1 when classifyType is 3.
        itemCount++;

        View view = inflater.inflate(R.layout.item_appstroe_list, null);
        RemoteImageView imageview = (RemoteImageView) view.findViewById(R.id.riv_appstore_remote_image);

        updateButton(view, appInfo);

        // The tag lets refreshViewState find this row's AppInfo later.
        view.setTag(appInfo);

        Button actionButton = (Button) view.findViewById(R.id.btn_appstore_button);
        actionButton.setOnClickListener(new ActionClickListener(appInfo, actionButton));

        TextView title = (TextView) view.findViewById(R.id.tv_app_name);
        title.setMaxEms(6);

        if (classifyType == 3) {
            title.setText(itemCount + "." + appInfo.getName());
        } else {
            title.setText(appInfo.getName());
        }

        TextView loadTimes = (TextView) view.findViewById(R.id.tv_appstore_down_num);
        setDownloadCount(appInfo.getDownload(), loadTimes);

        TextView description = (TextView) view.findViewById(R.id.tv_appstore_description);
        TextView size = (TextView) view.findViewById(R.id.tv_appstore_app_size);
        description.setMaxEms(11);
        description.setText(appInfo.getDesc());

        if (!CommonUtils.isEmptyOrNull(appInfo.getSize())) {
            size.setVisibility(View.VISIBLE);
            // Shown only when a size string exists, for example "12.5" becomes "12.5M".
            size.setText(appInfo.getSize() + "M");
        }


        loadImage(this, imageview, appInfo.getIcon());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen only when AppUtils.allowClick() returns true; the result
                // comes back under request code GO_DETAIL.
                if (AppUtils.allowClick()) {
                    Intent launchIntent = new Intent(AppStoreBasePictureAdActivity.this, AppStoreDetailActivity.class);
                    launchIntent.putExtra("appid", appInfo.getAppid());
                    launchIntent.putExtra("appName", appInfo.getName());
                    launchIntent.putExtra("downLoadCategory", requestId);
                    launchIntent.putExtra("formRelativeApp", false);
                    startActivityForResult(launchIntent, GO_DETAIL);
                }

            }
        });
        return view;
    }


    protected void setStatusBarTranslucent() {
        bottomProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored while a request is pending. The bottom progress bar appears only for later pages,
     * because the first load uses loadLayout.
     */
    protected void loadMore() {

        if (!loadingInProgress) {
            if (!FIRSTTOKEN.equals(token)) {
                loading();
            }
            LoadAppInfoTask();
        }
    }

    public void loading() {
        bottomProgress.setVisibility(View.VISIBLE);
    }


    /**
     * Acts on appInfo.getSoftstate() rather than getButtonState. So an emojiResIds entry changes
     * the button's look, while its action still follows softstate. States 2 and 3 start a download
     * unless the appid is in emojiResIds, 1 launches the app, 4 shows a toast, and 5 installs the
     * downloaded APK.
     */
    private class ActionClickListener implements View.OnClickListener {

        private final AppInfo appInfo;
        private final Button actionButton;

        public ActionClickListener(AppInfo appInfo, Button actionButton) {
            this.appInfo = appInfo;
            this.actionButton = actionButton;
        }

        @Override
        public void onClick(View v) {
            if (AppUtils.allowClick()) {
                int softState = appInfo.getSoftstate();
                if (softState == 2) {
                    if (!AppUtils.emojiResIds.containsKey(appInfo.getAppid())) {
                        AppDownloadManager.getInstance(AppStoreBasePictureAdActivity.this).download(true, 0, 1, appInfo.getLinkurl(), appInfo.getPkgName(), appInfo.getAppid(), appInfo.getName(), requestId, appInfo.getVersioncode(), null, 1);
                    }
                } else if (softState == 1) {
                    String packageName = appInfo.getPkgName();
                    if (!CommonUtils.isEmptyOrNull(packageName)) {
                        AppUtils.launchApp(AppStoreBasePictureAdActivity.this, packageName);
                    }
                } else if (softState == 3) {
                    if (!AppUtils.emojiResIds.containsKey(appInfo.getAppid())) {
                        AppDownloadManager.getInstance(AppStoreBasePictureAdActivity.this).download(true, 0, 1, appInfo.getLinkurl(), appInfo.getPkgName(), appInfo.getAppid(), appInfo.getName(), requestId, appInfo.getVersioncode(), null, 1);
                    }
                } else if (softState == 4) {
                    Toast.makeText(AppStoreBasePictureAdActivity.this, R.string.rc_downloading, Toast.LENGTH_SHORT).show();
                } else if (softState == 5) {
                    // The file name is the package name followed by the appid, for example "com.x"
                    // and "7" give "com.x7.apk".
                    String apkName = appInfo.getPkgName() + appInfo.getAppid() + ".apk";
                    if ((apkName != null && AppUtils.hasDownloadedApk(AppStoreBasePictureAdActivity.this, apkName))) {
                        Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FileUtils.setApkInstallIntent(launchIntent, apkName);
                        startActivity(launchIntent);
                    }
                }
            }

        }
    }

    /**
     * Handles the retry layout: it swaps to the spinner and reloads from the first page.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.allowClick()) {
            refreshLayout.setVisibility(View.GONE);
            loadLayout.setVisibility(View.VISIBLE);
            refreshWaterfall();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference set in initData.
        if (null != instance) {
            instance = null;
        }
        AppStorePackageReceiver.unregister(this, null);
    }

    @Override
    public void onDownloadFinish() {
        refreshViewState();

    }

    @Override
    public void onDownloading() {
        refreshViewState();

    }

    @Override
    public void onInstalled() {
        refreshViewState();

    }

    public void onReplaced() {
        refreshViewState();

    }

    @Override
    public void onUninstalled() {
        refreshViewState();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViewState();
    }

    /**
     * Walks every child of the container, re-reads the state of each AppInfo tag and restyles its
     * button.
     */
    public void refreshViewState() {
        for (int i = 0; i < waterfallContainer.getChildCount(); i++) {
            View childView = waterfallContainer.getChildAt(i);
            Object tag = childView.getTag();
            if (tag != null && tag instanceof AppInfo) {
                AppInfo info = (AppInfo) tag;
                info.refreshState(this);
                updateButton(childView, info);
            }
        }
    }

    @Override
    public void onDown(MotionEvent ev) {

    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollEnd() {
        // Prefetches when less than two screen heights of content remain below the scroll offset.
        // For example, totalHeight 3000, scrollY 1200 and heightPixels 1000 give 1800 < 2000, so a
        // load starts.
        if ((totalHeight - scrollView.getScrollY()) < screenMetrics.heightPixels * 2 && !noMore && !loadingInProgress) {
            loadMore();
        }

    }

    @Override
    public void onScrollEndDelay() {

    }

    @Override
    public void onBottom() {
        // Does not check loadingInProgress here; loadMore itself skips the call while a request is
        // pending.
        if (!noMore) {
            loadMore();
        }

    }

    @Override
    public void onTop() {

    }

    @Override
    public void onScroll(MotionEvent ev) {

    }

    @Override
    public void onAutoScroll(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onSizeChanged() {
        waterfallContainer.requestLayout();
    }

    public void refreshWaterfall() {
        resetState();
        loadMore();
    }


    /**
     * Returns token to FIRSTTOKEN so the next response is handled as a first load, and empties
     * loadedIcons so the same apps can be added again.
     */
    public void resetState() {
        waterfallContainer.removeAllViews();
        pageSize = 10;
        token = FIRSTTOKEN;
        totalHeight = 0;
        loadedIcons.clear();
    }

    /**
     * Maps the button state to a label, background and clickability; state 4 disables the button,
     * and any other value leaves it unchanged.
     */
    protected void updateButton(View view, AppInfo data) {
        Button deleteBtn = (Button) view.findViewById(R.id.btn_appstore_button);
        int state = getButtonState(data);
        if (state == 5) {
            deleteBtn.setText(R.string.install);
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.common_btn_blue_selector);
        } else if (state == 4) {
            deleteBtn.setText(R.string.app_downloading);
            deleteBtn.setClickable(false);
            deleteBtn.setEnabled(false);
            deleteBtn.setBackgroundResource(R.drawable.common_btn_gray);
        } else if (state == 3) {
            deleteBtn.setText(R.string.update);
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.common_btn_red_selector);
        } else if (state == 1) {
            deleteBtn.setText(R.string.open);
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.common_btn_blue_selector);
        } else if (state == 2) {
            deleteBtn.setText(R.string.download);
            deleteBtn.setClickable(true);
            deleteBtn.setEnabled(true);
            deleteBtn.setBackgroundResource(R.drawable.common_btn_green_selector);
        }
    }

    /**
     * Counts of 10000 or more are shown in units of 万 with integer division, for example 25300
     * gives "2万" plus the suffix. Smaller counts are shown as given. A non-numeric string is
     * logged, leaves the text unchanged, and the view is still made visible.
     */
    protected void setDownloadCount(String count, TextView loadTimes) {
        if (!CommonUtils.isEmptyOrNull(count) && loadTimes != null) {
            try {
                int d = Integer.parseInt(count);
                if (d >= 10000) {
                    loadTimes.setText((d / 10000) + "万" + getResources().getString(R.string.appstore_down_num));
                } else {
                    loadTimes.setText(count + getResources().getString(R.string.appstore_down_num));
                }
            } catch (Exception e) {
                Logger.logMessage(TAG, e.getMessage());
            }
            loadTimes.setVisibility(View.VISIBLE);
        }
    }

}
