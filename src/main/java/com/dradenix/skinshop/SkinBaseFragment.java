/*
 * Builds a two-column "waterfall" grid of skin cards and manages the download, purchase and apply
 * flow for each card. Pages of SkinSDInfo come from the subclass's loadSkins on a background
 * LoadSkinsTask, and each card goes into whichever column has the smallest estimated height. A
 * card's action button shows a label chosen from getSkinState. Clicking it starts an ApplyTask,
 * opens the purchase screen, runs a DownloadTask or cancels one. DownloadTask validates the skin,
 * downloads a zip into a temp folder, unzips it into the skin cache directory, installs it, and
 * reports through broadcasts and bus events. The tasks and listeners share skins, columnHeights,
 * installedSkinIds, downloadTasks, pendingTasks and the loading and noMoreData flags, and these
 * need onCreate to run before onCreateView.
 */
package com.dradenix.skinshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.DozeUtil;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.base.BaseFragment;
import com.dradenix.bus.BusManager;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.http.skinstore.SkinDetailRequest;
import com.dradenix.http.skinstore.SkinStatusRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.scrollview.LazyScrollView;
import com.dradenix.skinshop.entiy.BusEvent;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.skinshop.util.ThemeSkinManager;
import com.dradenix.skinshop.view.SkinImageLoader;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.BrowserActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;

/**
 * Subclasses supply the page source (loadSkins) and an optional header (createHeaderView). They
 * can override empty hooks such as onRetry, onScrolledToBottom, onDownloadStarted,
 * onSkinDetailOpened and onDataLoaded, which the base class calls at fixed points in its flows.
 */
public abstract class SkinBaseFragment extends BaseFragment {

    /**
     * Values come from SkinUtils.getSkinState, and updateSkinButton maps each one to a label and
     * background. The value end has no case there, so a card in that state keeps whatever the
     * button already showed.
     */
    public static enum SkinState {
        price, free, download, downloading, useing, apply, end
    }

    private static final String TAG = SkinBaseFragment.class.getSimpleName();
    /**
     * Fixed at two columns. listenToScroll reads columns.get(1) directly, so the layout needs at
     * least two columns.
     */
    protected final int columnCount = 2;
    /**
     * page and nextOffset move forward only after a non-empty page: page = nextOffset + 1, then
     * nextOffset = page + pageSize. Starting from 1/10 this gives 11/21, then 22/32. A page value
     * other than 1 makes loadNextPage show the bottom spinner.
     */
    protected int page = 1;
    protected int nextOffset = 10;
    protected int pageSize = 10;
    /**
     * Set true in LoadSkinsTask.onPreExecute and cleared in its onPostExecute. While it is true,
     * loadNextPage and both scroll triggers do nothing, so only one page request runs at a time.
     */
    protected boolean loading;
    /**
     * Set once a page comes back shorter than pageSize. resetPaging sets it back to
     * isLocalFragment(), so the local list never pages through the scroll triggers.
     */
    protected boolean noMoreData = false;
    protected final ArrayList<SkinSDInfo> skins = new ArrayList<SkinSDInfo>();
    protected LazyScrollView scrollView;
    protected LinearLayout waterfallContainer;
    protected ArrayList<LinearLayout> columns;
    protected DisplayMetrics displayMetrics;
    protected float density;
    protected int itemWidth;
    /**
     * These are heights estimated by calcItemHeight, not measured view heights. They decide which
     * column gets the next card and whether the remaining content is short enough to load more.
     */
    protected int[] columnHeights;
    protected LinearLayout bottomProgress;
    protected LinearLayout bannerContainer;
    /**
     * The button last shown as "in use". A successful ApplyTask switches it back to an apply
     * button before marking the new one, so only one card reads as in use.
     */
    protected Button usingButton;
    protected RelativeLayout tutorialLayout;
    protected ImageView closeTutorialButton;
    private View headerView;
    protected MJMultipleStatusLayout statusLayout;
    protected int emptyMessageRes = R.string.sns_notify_refresh;
    /**
     * Refreshed from SkinUtils.listSkinIds at setup, in refreshSkinStates and after every
     * download. getSkinState reads it to tell installed skins from ones not yet installed.
     */
    protected List<String> installedSkinIds = null;
    /**
     * Incremented in DownloadTask.onPreExecute. It is decremented either in onPostExecute
     * (success, destroyed or cancelled) or in finishDownload (error paths and cancel broadcasts).
     */
    protected final AtomicInteger pendingTasks = new AtomicInteger();
    protected String fromWhere = "";
    private LayoutInflater inflater;
    /**
     * One value shared by every DownloadTask: 1 from the moment any download starts, 0 after one
     * finishes or resets. It is copied onto the SkinSDInfo and passed to the detail screen.
     */
    private int downloadingState = 0;
    /**
     * Only the most recently started load is kept, so onDestroy can cancel it.
     */
    private LoadSkinsTask loadTask;
    /**
     * Set in onDestroy. DownloadTask checks it before starting the network download and again in
     * onPostExecute to skip UI updates.
     */
    private boolean destroyed;
    // 保存一个皮肤下载任务的集合
    private final HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    /**
     * Assigned only when the online list receives a non-empty page. Until then the "new" badge in
     * createSkinItemView stays hidden.
     */
    private SkinSelectorActivity skinSelectorActivity;
    protected SkinShopPref skinPref = null;

    public SkinBaseFragment() {
        super();
    }

    /**
     * fromWhere is compared against "online" (also case-insensitively), "SkinLocalFragment",
     * "SkinSearchFragment" and SkinLocalFragment's simple name. It selects the tutorial, badge,
     * image source, click target and empty message.
     */
    public SkinBaseFragment(String fromWhere) {
        super();
        this.fromWhere = fromWhere;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The metrics and skinPref are needed before onCreateView, because bindViews reads
        // skinPref and createColumns sizes columns from displayMetrics and density.
        displayMetrics = getResources().getDisplayMetrics();
        density = getResources().getDisplayMetrics().density;
        columnHeights = new int[columnCount];
        skinPref = SkinShopPref.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Button labels are rebuilt on every resume, so a skin bought, installed or applied on
        // another screen shows its current state when the user returns.
        refreshSkinStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.activity_skin_base_fragment, container, false);
        // Order matters: bindViews finds waterfallContainer and bannerContainer, createColumns
        // adds columns into the first, the header goes into the second, and setupListeners then
        // starts the first load.
        bindViews(view);
        createColumns();
        headerView = createHeaderView();
        if (headerView != null) {
            bannerContainer.addView(headerView);
        }
        setupListeners();
        // Registered here so skinRefreshState gets String bus events. The matching unregister is
        // in onDestroy.
        BusManager.getInstance().register(this);
        return view;
    }



    @Override
    public void onDestroy() {
        // The flag is set before the load is cancelled, so any DownloadTask still running sees it
        // and skips its UI work.
        destroyed = true;
        if (loadTask != null) {
            // cancel(true) makes LoadSkinsTask.onPostExecute return at its isCancelled check
            // without touching views.
            loadTask.cancel(true);
        }

        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * 重置分页
     */
    public void resetPaging() {

        // Clears every card, returns paging to page 1 and offset 10, empties the skins list and
        // zeroes the height estimates. The loading flag is left as is, so a load already in
        // progress still blocks the next one.
        for (LinearLayout column : columns) {
            column.removeAllViews();
        }
        page = 1;
        nextOffset = 10;
        // The local list is treated as a single page, so scrolling never asks it for more.
        noMoreData = isLocalFragment();
        skins.clear();
        for (int i = 0; i < columnCount; i++) {
            columnHeights[i] = 0;
        }
    }

    // 重新加载数据
    public void reload() {
        // reload only queues the first page. If a load is already running, loadNextPage returns
        // straight away and the grid stays empty until that load's results arrive.
        resetPaging();
        loadNextPage();
    }

    protected void onRetry() {
    }

    private void setupListeners() {
        // 默认
        statusLayout.showLoading();

        // Read before the first page loads so the first cards get correct button states.
        installedSkinIds = SkinUtils.listSkinIds();
        //引导教程
        tutorialLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // isNotFastClick is the same debounce used on every click handler in this class,
                // so a burst of taps triggers the action only once.
                if (SkinShopUtils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("title", DeviceUtil.getString(R.string.skin_tutorial));
                    // Opens the fixed skin tutorial page in the in-app browser, with a localized
                    // title.
                    intent.putExtra("target_url", "http://cdn.skinshop.example/webpush/h5/app/skinintro/skinshops.html");
                    startActivity(intent);
                }
            }
        });

        // 重新加载数据
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (SkinShopUtils.isNotFastClick()) {
                    // The header is reloaded through onRetry only when it is hidden. A visible
                    // header is treated as already loaded.
                    reload();
                    if (headerView != null && headerView.getVisibility() == View.GONE) {
                        onRetry();
                    }
                }
            }
        });

        // 关闭引导
        closeTutorialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SkinShopUtils.isNotFastClick() && tutorialLayout.getVisibility() == View.VISIBLE) {
                    // The closed state is saved, and bindViews checks it, so the tutorial does not
                    // come back on the next visit.
                    skinPref.setWidgetNotAddClose(true);
                    tutorialLayout.setVisibility(View.GONE);
                }
            }
        });

        // The first page is requested before the scroll listener is attached, so the grid starts
        // filling without any scrolling.
        loadNextPage();
        listenToScroll();
    }

    protected void onScrolledToBottom() {

    }

    /**
     * Runs on a background thread inside LoadSkinsTask. A null result on the first page shows the
     * empty state, and a list shorter than pageSize ends paging.
     */
    protected abstract List<SkinSDInfo> loadSkins();

    // 列表是否滚动到最下
    private void listenToScroll() {
        // Held so onSizeChanged can ask the second column to lay out again.
        LinearLayout secondColumn = columns.get(1);
        scrollView.getView();
        scrollView.setOnScrollListener(new LazyScrollView.OnScrollListener() {

            @Override
            public void onTop() {
            }

            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollEnd() {
                // The visible window is stretched by the bottom bar height above and below. For
                // example, scrollY 2000, height 1600 and bar 100 give a window from 1900 to 3700.
                int bottomBarHeight = DeviceUtil.getBottomBarHeight();
                Rect scrollBounds =
                        new Rect(scrollView.getScrollX(), scrollView.getScrollY() - bottomBarHeight, scrollView.getScrollX() + scrollView.getWidth(),
                                scrollView.getScrollY() + scrollView.getHeight() + bottomBarHeight);

                for (int i = 0; i < columnCount; i++) {
                    LinearLayout column = columns.get(i);
                    for (int j = 0; j < column.getChildCount(); j++) {
                        Rect rect = new Rect();
                        View skinItem = column.getChildAt(j);
                        if (null != skinItem) {
                            // Each card's hit rect, in its column's coordinates, is tested against
                            // that window. Cards that overlap load their image. The others get the
                            // clear drawable, and their URL is handed to SkinImageLoader.recycle.
                            skinItem.getHitRect(rect);
                            RemoteImageView skinImage = (RemoteImageView) skinItem.findViewById(R.id.skin_remote_image);
                            if (Rect.intersects(scrollBounds, rect)) {
                                skinImage.load();
                            } else {
                                skinImage.setImageResource(R.drawable.clear);
                                SkinImageLoader.getInstance().recycle(skinImage.getUrl());
                            }
                        }
                    }

                }

                // 如果剩余内容不足两屏,自动加载下一页
                if ((columnHeights[findLongestColumn(columnHeights)] - scrollView.getScrollY()) < displayMetrics.heightPixels * 2 && !noMoreData
                        && !loading) {
                    loadNextPage();
                }
            }

            @Override
            public void onSizeChanged() {
                secondColumn.requestLayout();
            }

            @Override
            public void onScrollEndDelay() {
            }

            @Override
            public void onScroll(MotionEvent ev) {
            }

            @Override
            public void onDown(MotionEvent ev) {
            }

            @Override
            public void onBottom() {
                // The bottom edge triggers the subclass hook and then a page load, under the same
                // guards as the auto-load above.
                if (!noMoreData && !loading) {
                    onScrolledToBottom();
                    loadNextPage();
                }
            }

            @Override
            public void onAutoScroll(int l, int t, int oldl, int oldt) {
            }
        });
    }

    // 获取最长列
    private int findLongestColumn(int[] heights) {
        // Returns the index of the first largest value, so ties keep the earlier column. The array
        // must not be empty.
        int columnIndex = 0;
        int columnHeight = heights[0];
        int heightsLength = heights.length;
        for (int i = 1; i < heightsLength; i++) {
            if (heights[i] > columnHeight) {
                columnIndex = i;
                columnHeight = heights[i];
            }
        }
        return columnIndex;
    }

    /**
     * 加载后页
     */
    protected void loadNextPage() {
        // This guard stops a second LoadSkinsTask from starting while one is still in progress.
        if (loading) {
            return;
        }
        // Only non-local lists need the network. Without it they show the no-network view and
        // start no task, while the local list loads offline.
        if (!isLocalFragment() && !DeviceUtil.isNetworkConnected()) {
            statusLayout.showNoNetwork();
        } else {
            // The first page uses the status layout's loading view, so the bottom spinner shows
            // only for later pages.
            if (page != 1) {
                showBottomProgress();
            }
            loadTask = new LoadSkinsTask();
            loadTask.execute(ThreadType.CPU_THREAD);
        }
    }

    private boolean isLocalFragment() {
        // Compares the runtime subclass's simple name, so renaming that subclass changes paging
        // and offline behavior.
        return "SkinLocalFragment".equals(getClass().getSimpleName());
    }

    // 显示底部进度
    public void showBottomProgress() {
        bottomProgress.setVisibility(View.VISIBLE);
    }

    // 隐藏底部进度
    protected void hideBottomProgress() {
        // INVISIBLE keeps the spinner's space in the layout, so the content does not shift when it
        // hides.
        bottomProgress.setVisibility(View.INVISIBLE);
    }

    private void bindViews(View container) {
        statusLayout = (MJMultipleStatusLayout) container.findViewById(R.id.status_layout);
        scrollView = (LazyScrollView) container.findViewById(R.id.skin_waterfall_scroll);
        waterfallContainer = (LinearLayout) container.findViewById(R.id.skin_waterfall_container);
        bottomProgress = (LinearLayout) container.findViewById(R.id.skin_bottom_progress);
        tutorialLayout = (RelativeLayout) container.findViewById(R.id.skin_tutorial);
        closeTutorialButton = (ImageView) tutorialLayout.findViewById(R.id.close_tutorial_btn);
        // The tutorial is shown only for the online list, when no widget ids exist and the user
        // has not closed it before. skinPref must already be set by onCreate.
        if (fromWhere.equalsIgnoreCase("online") && MJAppWidgetProvider.getWidgetIds().length <= 0 && !skinPref.isWidgetNotAddClose()) {
            tutorialLayout.setVisibility(View.VISIBLE);
        }
        bannerContainer = (LinearLayout) container.findViewById(R.id.layout_banner_container);
    }

    protected void createColumns() {
        columns = new ArrayList<LinearLayout>();
        for (int i = 0; i < columnCount; i++) {
            LinearLayout column = new LinearLayout(getActivity());
            // Column width is half the screen width minus 10dp of margins. With 1080 px and
            // density 3: (1080 − 30) / 2 = 525 px.
            LinearLayout.LayoutParams param =
                    new LinearLayout.LayoutParams((int) ((displayMetrics.widthPixels - (float) 5 * 2 * DeviceUtil.getDensity()) / columnCount), LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                // Each column gets 2.5dp of padding on the inner side only, which forms the gap
                // between them. At density 3 that is round(7.5) = 8 px each.
                column.setPadding(0, 0, (int) Math.round(density * 2.5), 0);
            } else {
                column.setPadding((int) Math.round(density * 2.5), 0, 0, 0);
            }
            // Card width is the floor of (screen width − ceil(15dp)) / 2. With 1080 px and density
            // 3: (1080 − 45) / 2 = 517.5, so 517 px. It is recomputed on each pass with the same
            // result.
            itemWidth = (int) Math.floor((displayMetrics.widthPixels - Math.ceil(5 * 3 * DeviceUtil.getDensity())) / columnCount);

            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(param);
            columns.add(i, column);
            waterfallContainer.addView(column);
        }
    }

    /**
     * 获取最短列 {1,2,6,6} , 返回0
     */
    protected int findShortestColumn(int[] heights) {
        // Returns the index of the first smallest value, so ties go to the earlier column.
        // {1,2,6,6} gives 0 and {3,3} gives 0. The array must not be empty.
        int columnIndex = 0;
        int columnHeight = heights[0];
        int heightsLength = heights.length;
        for (int i = 1; i < heightsLength; i++) {
            if (heights[i] < columnHeight) {
                columnIndex = i;
                columnHeight = heights[i];
            }
        }
        return columnIndex;
    }

    public void refreshSkinStates() {
        // This can run before any views exist, for example from onResume or a bus event. The id
        // list is still refreshed even when there are no columns yet.
        installedSkinIds = SkinUtils.listSkinIds();
        if (columns == null) {
            return;
        }
        for (int i = 0; i < columnCount; i++) {
            LinearLayout column = columns.get(i);
            for (int j = 0; j < column.getChildCount(); j++) {
                View skinItem = column.getChildAt(j);
                // Each card's button tag holds its SkinSDInfo, set by updateSkinButton. The lookup
                // assumes every child of a column is a card inflated by createSkinItemView.
                Object tag = ((Button) skinItem.findViewById(R.id.skin_discovery_skin_button)).getTag();
                if (tag != null && tag instanceof SkinSDInfo) {
                    SkinSDInfo skinInfo = (SkinSDInfo) tag;
                    updateSkinButton(skinItem, skinInfo);
                }
            }
        }
    }

    protected abstract View createHeaderView();

    /**
     * Estimates a card's height to balance the columns; the result is not applied to the view.
     * With the icon size missing or zero it returns itemWidth (itemWidth / 360 * 360). Otherwise
     * it returns the scaled image height plus 179dp. For example, itemWidth 517 and a 360×640 icon
     * at density 3 give 919 + 537 = 1456.
     */
    protected int calcItemHeight(SkinSDInfo skinInfo) {
        int imageHeight = 0;
        int imageHeight1 = (int) (itemWidth / 360f * 360f);
        if (TextUtils.isEmpty(skinInfo.getSkinIconHeight()) || TextUtils.isEmpty(skinInfo.getSkinIconWidth())) {
            imageHeight = imageHeight1;
        } else {
            // The ratio is computed before the zero-width check. Float division by zero gives
            // Infinity, not an exception, and that value is then discarded. A dimension that is
            // not a number makes parseFloat throw.
            float ratio = itemWidth / Float.parseFloat(skinInfo.getSkinIconWidth());
            if (Float.parseFloat(skinInfo.getSkinIconWidth()) == 0) {
                imageHeight = imageHeight1;
            } else {
                float textHeight = 179 * DeviceUtil.getDensity();
                imageHeight = (int) (ratio * Float.parseFloat(skinInfo.getSkinIconHeight()) + textHeight);
            }
        }

        return imageHeight;
    }

    public View createSkinItemView(SkinSDInfo skinInfo) {
        // Inflated without a parent. addSkinToColumn supplies the layout params when it attaches
        // the card.
        View skinItem = inflater.inflate(R.layout.item_skin_discovery, null);

        LinearLayout typeLayout = (LinearLayout) skinItem.findViewById(R.id.dis_widget_type_layout);
        ImageView type1 = (ImageView) skinItem.findViewById(R.id.dis_widget_type1);
        ImageView type2 = (ImageView) skinItem.findViewById(R.id.dis_widget_type2);
        ImageView type3 = (ImageView) skinItem.findViewById(R.id.dis_widget_type3);
        ImageView type4 = (ImageView) skinItem.findViewById(R.id.dis_widget_type4);

        typeLayout.setVisibility(View.VISIBLE);
        // All four badge slots are cleared first, then filled only for sizes the skin lists.
        type1.setImageResource(0);
        type2.setImageResource(0);
        type3.setImageResource(0);
        type4.setImageResource(0);
        String showType = skinInfo.getShowType();
        if (showType != null && !showType.equals("")) {
            // ShowType is a comma list matched exactly and case-sensitively against "4X1", "4X2",
            // "5X1" and "5X2", without trimming. So "4X1, 4X2" lights only the first badge.
            List<String> showTypeList = Arrays.asList(showType.split(","));
            if (showTypeList.contains("4X1")) {
                type1.setImageResource(R.drawable.type_4x1);
            }
            if (showTypeList.contains("4X2")) {
                type2.setImageResource(R.drawable.type_4x2);
            }
            if (showTypeList.contains("5X1")) {
                type3.setImageResource(R.drawable.type_5x1);
            }
            if (showTypeList.contains("5X2")) {
                type4.setImageResource(R.drawable.type_5x2);
            }
        } else {
            typeLayout.setVisibility(View.GONE);
        }

        // The button state is set before the click listener is attached, and the listener
        // recomputes the state on every click.
        updateSkinButton(skinItem, skinInfo);

        // Image width is the card width minus ceil(15dp): 517 − 45 = 472 px at density 3.
        int pic_width = itemWidth - (int) Math.ceil(5 * 3 * DeviceUtil.getDensity());
        FrameLayout skinLayout = (FrameLayout) skinItem.findViewById(R.id.skin_download_layout);
        // Brought to front so the download overlay draws over the image.
        skinLayout.bringToFront();
        final ProgressBar progress = (ProgressBar) skinItem.findViewById(R.id.skin_download_progressbar);
        final TextView percent = (TextView) skinItem.findViewById(R.id.skin_download_precent);
        RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) skinLayout.getLayoutParams();
        if (TextUtils.isEmpty(skinInfo.getSkinIconWidth()) || TextUtils.isEmpty(skinInfo.getSkinIconHeight())) {
            // The overlay covers the scaled image plus 40dp. A 360×640 icon at 472 px wide gives
            // 839 + 120 = 959 px at density 3. Without dimensions the image is treated as square.
            linearParams.height = (int) (pic_width + 40 * DeviceUtil.getDensity());
        } else {
            linearParams.height = (int) (pic_width / (Float.parseFloat(skinInfo.getSkinIconWidth())) * Float.parseFloat(skinInfo.getSkinIconHeight()) + 40 * DeviceUtil.getDensity());
        }

        skinLayout.setLayoutParams(linearParams);

        Button skinButton = (Button) skinItem.findViewById(R.id.skin_discovery_skin_button);
        // The listener keeps this card's button, progress bar, overlay and percent text, so any
        // DownloadTask it starts updates this card only.
        skinButton.setOnClickListener(new SkinButtonClickListener(skinInfo, skinButton, progress, skinLayout, percent));

        TextView skinName = (TextView) skinItem.findViewById(R.id.skin_discovery_skinname);
        skinName.setText(skinInfo.getName());

        RemoteImageView skinImage = (RemoteImageView) skinItem.findViewById(R.id.skin_remote_image);
        String url = skinInfo.getSkinIconAddress();
        skinImage.setTag(url);
        skinImage.setImageWidth(pic_width);
        int pic_height;

        if (TextUtils.isEmpty(skinInfo.getSkinIconWidth()) || TextUtils.isEmpty(skinInfo.getSkinIconHeight())) {
            pic_height = pic_width;
        } else {
            // Height scales by the icon's aspect ratio: 472 × 640 / 360 = 839 px. When either
            // dimension is missing the image is square.
            pic_height = (int) (pic_width * Float.parseFloat(skinInfo.getSkinIconHeight()) / Float.parseFloat(skinInfo.getSkinIconWidth()));
        }

        skinImage.setImageHeight(pic_height);

        RelativeLayout.LayoutParams relativeParams = (android.widget.RelativeLayout.LayoutParams) skinImage.getLayoutParams();
        relativeParams.width = pic_width;
        relativeParams.height = pic_height;
        skinImage.setLayoutParams(relativeParams);
        // The image source has three cases. A skin named like the localized default-skin string
        // gets the "SKIN_DEFAULT" marker. The local list uses "files&&" plus the image URL. All
        // others use the icon address.
        if (AppContext.getContext().getResources().getString(R.string.skin_default).equals(skinInfo.getName())) {
            skinImage.setUrl("SKIN_DEFAULT");
        } else if (SkinLocalFragment.class.getSimpleName().equals(fromWhere)) {
            skinImage.setUrl("files&&" + skinInfo.getImageUrl());
        } else {
            skinImage.setUrl(url);
        }
        // 边框
        skinImage.setBorder(true);
        skinImage.setBkgFrameResID(R.drawable.skin_icon_bg);
        skinImage.load();

        skinImage.setIsloadAnnimation(true);

        skinImage.setNeedCache(true);
        FrameLayout newIcon = (FrameLayout) skinItem.findViewById(R.id.skin_online_new);
        // Short-circuit order matters. Integer.parseInt on the id runs only for non-local lists
        // with a host activity whose read flag is set, and a non-numeric id there throws
        // NumberFormatException.
        if (!fromWhere.equals(SkinLocalFragment.class.getSimpleName()) && skinSelectorActivity != null && skinSelectorActivity.mIsRead
                && Integer.parseInt(skinInfo.getId()) > skinSelectorActivity.mReadedId) {
            newIcon.setVisibility(View.VISIBLE);
        } else {
            newIcon.setVisibility(View.GONE);
        }
        // Tapping the card outside the button opens a detail screen through SkinItemClickListener.
        skinItem.setOnClickListener(new SkinItemClickListener(skinInfo));
        return skinItem;
    }

    protected void updateSkinButton(View skinItem, SkinSDInfo skinInfo) {
        Button skinButton = (Button) skinItem.findViewById(R.id.skin_discovery_skin_button);
        // The tag is stored first so refreshSkinStates can find this skin again from the button
        // alone.
        skinButton.setTag(skinInfo);
        SkinState state = getSkinState(skinInfo, installedSkinIds);
        switch (state) {
        case useing:
            skinButton.setText(R.string.skin_is_using);
            skinButton.setClickable(false);
            skinButton.setBackgroundResource(R.drawable.common_btn_gray);
            // Remembered so a later successful apply can turn this button back into an apply
            // button.
            usingButton = skinButton;
            break;
        case apply:
            skinButton.setText(R.string.apply_btn);
            skinButton.setClickable(true);
            skinButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
            break;
        case price:
            // The label is the integer price followed by the localized currency word.
            skinButton.setText(skinInfo.getPrice() + AppContext.getContext().getString(R.string.pay_mo_bi));
            skinButton.setClickable(true);
            skinButton.setEnabled(true);
            skinButton.setBackgroundResource(R.drawable.common_btn_green_selector);
            break;
        case free:
            skinButton.setText(R.string.pay_free);
            skinButton.setClickable(true);
            skinButton.setEnabled(true);
            skinButton.setBackgroundResource(R.drawable.common_btn_green_selector);
            break;
        case download:
            skinButton.setText(R.string.download);
            skinButton.setClickable(true);
            skinButton.setEnabled(true);
            skinButton.setBackgroundResource(R.drawable.common_btn_green_selector);
            break;
        case downloading:
            // The downloading case changes only the text and background and leaves clickable as it
            // was, so the same button still works as a cancel button.
            skinButton.setText(R.string.cancel);
            skinButton.setBackgroundResource(R.drawable.common_btn_red_selector);
            break;
        default:
            break;
        }
    }

    /**
     * Hook for subclasses. By default it defers to SkinUtils using the id list given by the
     * caller.
     */
    protected SkinState getSkinState(SkinSDInfo skinInfo, List<String> installedSkinIds) {
        return SkinUtils.getSkinState(skinInfo, installedSkinIds);
    }

    //tab页中选择皮肤进去后触发
    protected void onSkinDetailOpened() {

    }

    // the host screen tells the fragment that its tab was selected
    protected void onTabSelected() {
    }

    // a page of skins has been added to the list
    protected void onDataLoaded() {
    }

    /**
     * 应用
     */
    private void startApply(final SkinSDInfo skinInfo, final Button button) {
        // The analytics event is logged before any validation, so it counts attempts and not
        // successful applies.
        EventManager.getInstance().logEvent(EVENT_TAG.SKIN_APPLY, skinInfo.getId());
        ApplyTask applyTask = new ApplyTask(skinInfo, button);
        applyTask.execute(ThreadType.CPU_THREAD);
    }

    /**
     * 应用
     */
    private class ApplyTask extends MJAsyncTask<Void, Void, Integer> {
        private Dialog progressDialog;
        private final SkinSDInfo skinInfo;
        private final Button button;

        public ApplyTask(SkinSDInfo skinInfo, Button button) {
            super(ThreadPriority.NORMAL);
            this.skinInfo = skinInfo;
            this.button = button;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is shown on the UI thread before the background work starts and
            // is dismissed in onPostExecute.
            progressDialog = SkinShopUtils.createLoadingDialog(getActivity());
            progressDialog.show();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Three cases. "ORG" is applied with no verification. Any other non-empty directory
            // name is verified and applied by its name with "skin" removed. An empty name is
            // verified as "skin" + id and applied by id.
            if ("ORG".equals(skinInfo.getDirPathName())) {
                return ThemeSkinManager.applySkin(AppContext.getContext(), "ORG");
            } else if (!TextUtils.isEmpty(skinInfo.getDirPathName())) {
                int code = SkinUtils.verifySkinAccess(skinInfo.getDirPathName(), skinInfo);
                if (code == 0) {
                    if (skinInfo.getDirPathName().contains("skin")) {
                        // replace removes every "skin" in the name, so "skin1234" gives the id
                        // "1234".
                        String skinId = skinInfo.getDirPathName().replace("skin", "");
                        return ThemeSkinManager.applySkin(AppContext.getContext(), skinId);
                    } else {
                        // A directory name without "skin" is reported as code 3, which
                        // onPostExecute shows as not purchased.
                        return 3;
                    }
                } else {
                    return code;
                }
            } else {
                int code = SkinUtils.verifySkinAccess("skin" + skinInfo.getId(), skinInfo);
                return code == 0 ? ThemeSkinManager.applySkin(AppContext.getContext(), skinInfo.getId()) : code;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            Activity activity = SkinBaseFragment.this.getActivity();
            // When the host is gone, the method returns before any dialog or toast work.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Codes not listed below, including non-zero codes from verification that are not
            // handled, finish with no message.
            switch (result) {
            case 902:
                Toast.makeText(getActivity(), R.string.load_skin_info_low_memory, Toast.LENGTH_SHORT).show();
                break;
            case 901:
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.skin_exception, Toast.LENGTH_SHORT).show();
                }
                break;
            case -99:
                Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(getActivity(), R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                showLoginRequired();

                break;
            case 3:
                Toast.makeText(getActivity(), R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();

                // The purchase screen opens only outside the local list. Its result comes back to
                // onActivityResult under BUY_REQUEST_CODE.
                if (!"SkinLocalFragment".equals(fromWhere)) {
                    Intent buyIntent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                    buyIntent.putExtra("skininfo", skinInfo);
                    buyIntent.putExtra("fromWhere", 1);
                    startActivityForResult(buyIntent, BUY_REQUEST_CODE);
                }
                break;
            case 4:
                Toast.makeText(getActivity(), R.string.skin_validate_max_device, Toast.LENGTH_SHORT).show();
                // The skin details are fetched first and the purchase screen opens from
                // fetchSkinAndPay once they arrive.
                fetchSkinAndPay("pay", skinInfo.getId());
                break;
            case 900:
                // On success the confirmation shows only when a widget exists. The previous in-use
                // button becomes an apply button, this button becomes the in-use one, and the
                // event name is posted as both name and payload.
                if (MJAppWidgetProvider.getWidgetIds().length > 0 && getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.install_skin_ok), Toast.LENGTH_SHORT).show();
                }
                if (usingButton != null) {
                    usingButton.setClickable(true);
                    usingButton.setText(R.string.apply_btn);
                    usingButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
                }
                button.setText(R.string.skin_is_using);
                button.setClickable(false);
                button.setBackgroundResource(R.drawable.common_btn_gray);
                usingButton = button;
                String skinChange = BusEvent.SKIN_APPLY_SUCCESS.name();
                BusManager.getInstance().postNamed(skinChange, skinChange);
                break;
            }

        }
    }

    protected void onDownloadStarted() {

    }

    /**
     * All four purchase entry points share this request code: ApplyTask, showBuyDialog,
     * fetchSkinAndPay and the price click.
     */
    private final static int BUY_REQUEST_CODE = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The purchase result carries the skin id under "skinID". RESULT_OK starts the waiting
        // download task for that id. Any other result marks it cancelled and cancels it.
        if (requestCode == BUY_REQUEST_CODE && data != null) {
            String skinInfoID = data.getStringExtra("skinID");
            DownloadTask task = downloadTasks.get(trimOrEmpty(skinInfoID));
            if (task != null) {
                if (resultCode == Activity.RESULT_OK) {
                    task.execute(ThreadType.CPU_THREAD);
                } else {
                    if (!task.cancelled) {
                        task.cancelled = true;
                        task.cancel(true);
                    }
                }
            }
        }
        // A result with no data releases every task that never started, unregistering its receiver
        // and removing it from the map.
        if (requestCode == BUY_REQUEST_CODE && data == null) {
            // Iterates over a copy, because releaseUnstarted removes entries from downloadTasks;
            // changing the HashMap during direct iteration would throw
            // ConcurrentModificationException.
            for (DownloadTask pending : new ArrayList<DownloadTask>(downloadTasks.values())) {
                if (!pending.started) {
                    pending.releaseUnstarted();
                }
            }
        }
    }

    private void showLoginRequired() {
        Toast.makeText(getActivity(), R.string.skin_validate_un_login, Toast.LENGTH_SHORT).show();
        // After the toast, the account module opens its login screen on top of the host activity.
        AccountProvider.getInstance().startLoginActivity(getActivity());
    }

    // 请求状态
    public void fetchSkinStatus(String skinId) {
        // Sends the skin id with the stored process info. The converted result is always null and
        // both callbacks are empty, so nothing waits on this request.
        String ug = SkinShopPref.getInstance().getProcessInfo();
        SkinStatusRequest request = new SkinStatusRequest(skinId, ug);
        request.enqueueWithCallback2(new MJHttpCallback2<Object>() {
            @Override
            public Object onConvertNotUI(Response response) throws IOException {
                response.body().toString();
                return null;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * 发送下载成功的广播
     */
    private void sendDownloadDone(SkinSDInfo skinInfo) {
        // Receivers match on the action and read the id from "mSkinInfoID". The "type" extra
        // repeats the outcome.
        Intent intent = new Intent("SkinDownLoadDone");
        intent.putExtra("mSkinInfoID", skinInfo.getId());
        intent.putExtra("type", "done");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 发送下载失败的广播
     */
    private void sendDownloadFail(SkinSDInfo skinInfo) {
        // Same extras as the done broadcast, sent only while the fragment is attached.
        Intent intent = new Intent("SkinDownLoadFail");
        intent.putExtra("mSkinInfoID", skinInfo.getId());
        intent.putExtra("type", "fail");
        if (getActivity() != null) {
            getActivity().sendBroadcast(intent);
        }

    }

    /**
     * 下载任务
     */
    public class DownloadTask extends MJAsyncTask<String, Integer, Integer> {
        /**
         * Set before cancel(true) by the click handler and onActivityResult, and also by
         * finishDownload. The download listener stops reporting progress once it is set, and the
         * unzip loop checks it before each entry.
         */
        public boolean cancelled = false;
        private final SkinSDInfo skinInfo;
        private final String zipPath;
        private final ProgressBar progressBar;
        private final Button actionButton;
        private final TextView percentText;
        /**
         * downloadedKb has two roles. During download it holds remainingBytes / 1024 as reported
         * by the listener. During unzip it holds the zip entry count.
         */
        private long downloadedKb;
        private long totalKb;
        private final FrameLayout progressLayout;
        /**
         * True from construction until finishDownload or onPostExecute. While it is true, the
         * click handler ignores new taps for the same listener's task.
         */
        private boolean idle = true;
        private int extractedCount = 0;
        boolean downloadSucceeded = false;
        /**
         * Baseline for throttling: the download callback publishes only when the current percent
         * is at least 3 above this value.
         */
        int progressStep = 0;
        /**
         * Selects the formula in updateProgressUi: true after the first network callback, and
         * reset to false when unzipping begins.
         */
        private boolean hasProgress;

        /**
         * Set by the cancel broadcast so doInBackground returns -199 instead of the generic -2.
         */
        private boolean cancelledByBroadcast;
        private BroadcastReceiver cancelReceiver;
        private boolean receiverUnregistered;
        /**
         * Set in onPreExecute. onActivityResult releases only tasks where this is still false.
         */
        private boolean started;

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgressUi(values);
        }

        public DownloadTask(SkinSDInfo skinInfo, Button actionButton, ProgressBar progress, FrameLayout skinLayout, TextView percent) {
            super(ThreadPriority.NORMAL);
            this.skinInfo = skinInfo;
            this.progressBar = progress;
            this.actionButton = actionButton;
            this.percentText = percent;
            this.progressLayout = skinLayout;
            // The zip is written as <id>.zip in a "temp" folder under the skin base directory. The
            // folder is created if it is missing.
            File tempFolder = new File(SkinFolders.getBaseDir(getActivity()), "temp");
            if (!tempFolder.exists()) {
                tempFolder.mkdirs();
            }
            this.zipPath = tempFolder.getAbsolutePath() + "/" + skinInfo.getId() + ".zip";
            // Registering at construction means even a task still waiting on purchase reacts to a
            // cancel broadcast.
            registerCancelReceiver();
        }

        // 取消下载receiver
        private void registerCancelReceiver() {
            cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only a broadcast whose "skinId" matches this task's skin acts. It resets the
                    // card at once, and the cancelled flag it sets stops the background unzip.
                    if (intent != null && skinInfo.getId().equals(intent.getStringExtra("skinId"))) {
                        cancelledByBroadcast = true;
                        finishDownload();
                    }
                }
            };
            if (getActivity() != null) {
                getActivity().registerReceiver(cancelReceiver, new IntentFilter("SkinDownLoadCancel"));
            }
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            finishDownload();
            sendDownloadFail(skinInfo);

        }

        /**
         * Used for tasks created for a purchase that never ran. It unregisters the receiver and
         * drops the map entry without touching the UI.
         */
        private void releaseUnstarted() {
            unregisterDownloadReceiver();
            downloadTasks.remove(trimOrEmpty(skinInfo.getId()));
        }

        private void unregisterDownloadReceiver() {
            // The receiverUnregistered flag keeps this to one unregister. Exceptions are
            // swallowed, since unregisterReceiver throws if the receiver is not registered.
            if (getActivity() != null && cancelReceiver != null && !receiverUnregistered) {
                try {
                    getActivity().unregisterReceiver(cancelReceiver);
                    receiverUnregistered = true;
                } catch (Exception e) {
                }
            }
        }

        /**
         * Resets shared and card state. Each call decrements pendingTasks once, and the button
         * label returns to the price, free or download text according to the current state.
         */
        private void finishDownload() {
            unregisterDownloadReceiver();
            downloadingState = 0;
            idle = false;
            cancelled = true;
            progressLayout.setVisibility(View.INVISIBLE);
            pendingTasks.decrementAndGet();
            progressBar.setProgress(0);
            actionButton.setClickable(true);
            skinInfo.setIsDownLoading(downloadingState);
            SkinState state = getSkinState(skinInfo, installedSkinIds);
            switch (state) {
            case price:
                actionButton.setText(skinInfo.getPrice() + getActivity().getResources().getString(R.string.pay_mo_bi));
                break;
            case free:
                actionButton.setText(R.string.pay_free);
                break;
            default:
                actionButton.setText(R.string.download);
                break;
            }
            actionButton.setBackgroundResource(R.drawable.common_btn_green_selector);
            downloadTasks.remove(trimOrEmpty(skinInfo.getId()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Paired with the decrement in finishDownload or onPostExecute.
            pendingTasks.addAndGet(1);
            started = true;
            actionButton.setText(R.string.cancel);
            actionButton.setBackgroundResource(R.drawable.common_btn_red_selector);
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            percentText.setText("0%");
            // The shared flag goes to 1 for this download and is copied onto the skin so the
            // detail screen sees it.
            downloadingState = 1;
            skinInfo.setIsDownLoading(downloadingState);
        }

        /**
         * Maps both phases onto 0–1000. The download fills 0–900 and unzipping fills 900–1000,
         * with the text showing the value divided by 10. It also broadcasts "downProgress" with
         * the skin id and the raw 0–1000 value.
         */
        protected void updateProgressUi(Integer... values) {
            if (!cancelled) {
                progressLayout.setVisibility(View.VISIBLE);
                // The maximum becomes 1000 once a call carries a non-zero first value or
                // downloadedKb is set. Otherwise the bar keeps its existing maximum.
                if (values[0] != 0) {
                    progressBar.setMax(1000);
                } else {
                    if (downloadedKb != 0) {
                        progressBar.setMax(1000);
                    }
                }
                float precent = 0f;
                if (hasProgress) {
                    try {
                        // formatPercent receives totalKb then downloadedKb, so it computes totalKb
                        // / downloadedKb × 100. For 512 and 1024 it gives "50", which becomes 450
                        // and "45%". Text that parseInt rejects, such as a grouped "1,000", leaves
                        // 0.
                        int precentDown = Integer.parseInt(formatPercent(totalKb, downloadedKb, 0));
                        precent = precentDown * 9;
                    } catch (Exception e) {
                    }
                } else {
                    // Unzip phase: 900 plus the extracted share of 100. With 20 of 40 entries done
                    // this is 950, shown as "95%".
                    precent = 900 + ((float) extractedCount) / downloadedKb * 100;
                }
                percentText.setText("" + ((int) precent) / 10 + "%");
                progressBar.setProgress((int) precent);
                //发送进度广播
                Intent intent = new Intent("downProgress");
                intent.putExtra("skinId", skinInfo.getId());
                intent.putExtra("progress", precent);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.sendBroadcast(intent);
                }
            }
            super.onProgressUpdate(values);
        }

        /**
         * 0:成功 -1: 验证失败 2:未登录 3:未购买 4:达到最大设备数
         */
        @Override
        protected Integer doInBackground(String... params) {
            int validateStatus = 0;
            String dir = SkinFolders.getSkinCacheDir(AppContext.getContext(), skinInfo.getId()).getAbsolutePath();

            // Only pay type "1" asks the server for a status. Every other pay type skips the check
            // and goes straight to downloading.
            if ("1".equals(skinInfo.getPayType())) {
                validateStatus = SkinUtils.requestSkinStatus(skinInfo.getId());
            }

            if (validateStatus != 0) {
                return validateStatus;
            }

            // Short-circuit order: nothing downloads once the fragment is destroyed, and unzip
            // runs only if the download reported done. The install steps run even when the info
            // file fails, but only a saved info file returns 5.
            if (!destroyed && downloadZip() && unzipTo(zipPath, dir)) {
                boolean infoSaved = SkinUtils.writeSkinInfoFile(skinInfo, dir + "/skininfo.txt");
                SkinUtils.installSkinPackage(getActivity(), skinInfo.getId());
                SkinUtils.writeSecretFile(dir, skinInfo);
                SkinUtils.registerSkinInfos(AppContext.getContext(), skinInfo.getId());
                if (infoSaved) {
                    return 5;
                }
            }
            // Any path that does not return 5 deletes the zip and the whole cache directory,
            // including a skin just installed whose info file failed.
            SkinShopUtils.deleteFileByPath(zipPath);
            SkinShopUtils.deleteDirectory(SkinFolders.getSkinCacheDir(getActivity(), skinInfo.getId()).getAbsolutePath());
            return cancelledByBroadcast ? -199 : -2;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            unregisterDownloadReceiver();
            // Error codes skip the decrement here because the onCancelled call below decrements
            // through finishDownload. Success, destroyed and cancelled paths decrement here, so
            // each path decrements once.
            if (destroyed || isCancelled() || !(result == -1 || result == -2 || result == -99 || result == 2 || result == 3 || result == 4 || result == -199)) {
                pendingTasks.decrementAndGet();
            }
            if (destroyed || isCancelled()) {
                return;
            }
            // The zip is removed after success too; failures already removed it in doInBackground.
            SkinShopUtils.deleteFileByPath(zipPath);
            // -199 has no case because the cancel receiver already ran finishDownload on the main
            // thread.
            switch (result) {
            case -1:
                Toast.makeText(getActivity(), R.string.skin_validate_fail, Toast.LENGTH_SHORT).show();
                onCancelled();
                break;
            case -2:
                Toast.makeText(getActivity(), getString(R.string.network_exception_prompt), Toast.LENGTH_SHORT).show();
                onCancelled();
                break;
            case -99:
                Toast.makeText(getActivity(), getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                onCancelled();
                break;
            case 2:
                showLoginRequired();
                onCancelled();
                break;
            case 3:
                Toast.makeText(getActivity(), R.string.skin_validate_un_buy, Toast.LENGTH_SHORT).show();
                onCancelled();
                break;
            case 4:
                // Code 4 offers purchase through a dialog. onCancelled still resets the card while
                // the dialog is open.
                showBuyDialog(R.string.skin_validate_max_device, skinInfo);
                onCancelled();
                break;
            case 5:
                // Success turns the button into an apply button. It then sends the done broadcast,
                // fires a status request and posts SKIN_DOWNLOAD_SUCCESS on the bus.
                progressLayout.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                actionButton.setEnabled(true);
                actionButton.setClickable(true);
                actionButton.setText(R.string.apply_btn);
                actionButton.setBackgroundResource(R.drawable.common_btn_blue_selector);
                downloadingState = 0;
                skinInfo.setIsDownLoading(downloadingState);
                sendDownloadDone(skinInfo);

                fetchSkinStatus(skinInfo.getId());
                String skinChange = BusEvent.SKIN_DOWNLOAD_SUCCESS.name();
                BusManager.getInstance().postNamed(skinChange, skinChange);
                break;
            }
            // The id list is refreshed after every finished task, so later getSkinState calls see
            // the new install.
            installedSkinIds = SkinUtils.listSkinIds();
            downloadedKb = 0;
            idle = false;
            downloadTasks.remove(trimOrEmpty(skinInfo.getId()));
        }

        /**
         * The positive button opens the purchase screen under BUY_REQUEST_CODE. The negative
         * button only closes the dialog.
         */
        public void showBuyDialog(int id, SkinSDInfo skinInfo) {
            ConfirmDialogBuilder.BasicBuilder basicBuilder = new ConfirmDialogBuilder.BasicBuilder(getActivity());
            basicBuilder.setTitle(R.string.point_info).setContent(id).
                            setPositiveText(R.string.skin_order_buy)
                            .setNegativeText(R.string.cancel)
                            .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                                @Override public void onClick(MJDialog dialog, ETypeAction action) {
                                    Intent buyIntent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                                    buyIntent.putExtra("skininfo", skinInfo);
                                    buyIntent.putExtra("fromWhere", 1);
                                    startActivityForResult(buyIntent, BUY_REQUEST_CODE);
                                }
                            }).show();
        }

        /**
         * Extracts every entry of the zip under dir and returns false on any exception, including
         * a cancel. It reuses downloadedKb as the entry count and extractedCount as progress, so
         * updateProgressUi switches to its unzip formula.
         */
        public boolean unzipTo(String zipFilePath, String dir) {
            int BUFF_SIZE = 8192; // 8k buffer
            ZipFile zipFile = null;
            InputStream in = null;
            OutputStream out = null;
            try {
                File file = new File(zipFilePath);
                File folder = new File(dir);
                if (!folder.exists()) {
                    boolean ok = folder.mkdirs();
                    if (!ok) {
                    }
                }
                // The trailing separator keeps a sibling folder that shares a prefix, such as
                // "skin12" for target "skin1", from passing the containment check.
                String folderPath = folder.getCanonicalPath() + File.separator;
                zipFile = new ZipFile(file);
                hasProgress = false;
                downloadedKb = zipFile.size();
                // The first publish carries a non-zero entry count, which moves the bar maximum to
                // 1000 before unzip progress is shown.
                publishProgress(zipFile.size(), 0);
                Enumeration<?> emu = zipFile.entries();
                while (emu.hasMoreElements()) {
                    // Progress is published once per entry, before the cancel check, and only
                    // while the count has not passed the total.
                    if (extractedCount <= downloadedKb) {
                        publishProgress(0, ++extractedCount);
                    }
                    // The cancelled flag is checked once per entry. The exception thrown here is
                    // caught below, which makes the method return false.
                    if (cancelled) {
                        throw new Exception();
                    }
                    ZipEntry entry = (ZipEntry) emu.nextElement();
                    // The stream of the previous entry is closed before the next one opens, and
                    // the finally block closes the last.
                    if (in != null) {
                        in.close();
                    }
                    in = zipFile.getInputStream(entry);

                    String path = dir + File.separator + entry.getName();
                    File newFile = new File(path);
                    // An entry whose canonical path falls outside the target folder, for example
                    // through "../", throws and makes the whole extraction return false.
                    if (!newFile.getCanonicalPath().startsWith(folderPath)) {
                        throw new IOException("Zip entry outside target directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        newFile.mkdirs();
                        continue;
                    }

                    if (!newFile.exists()) {
                        File fileParent = newFile.getParentFile();
                        if ((!fileParent.exists()) && (!fileParent.mkdirs())) {
                        }
                        if (!newFile.createNewFile()) {
                        }
                    }
                    if (out != null) {
                        out.close();
                    }
                    out = new FileOutputStream(newFile);

                    byte[] buffer = new byte[BUFF_SIZE];
                    int realLength;
                    // Copies in 8 KB chunks until read returns 0 or -1, overwriting any file
                    // already there.
                    while ((realLength = in.read(buffer)) > 0) {
                        out.write(buffer, 0, realLength);
                    }
                }
                return true;
            } catch (Exception ex) {
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * Downloads synchronously on the task's background thread to the temp zip path, building
         * the request URL from the skin id. Exceptions are printed and swallowed, and the result
         * is true only if the listener reported done.
         */
        private boolean downloadZip() {
            String path = "skin/SkinDownload?SkinID=" + skinInfo.getId();
            FileDownloadRequest download = new FileDownloadRequest(new File(zipPath), "http://skinstore.example/" + path, new DownloadProgressListener() {
                @Override
                public void onProgress(long totalBytes, long remainingBytes, boolean done) {
                    // After a cancel, progress values are no longer recorded or published, but the
                    // done flag below is still honoured.
                    if (!cancelled) {
                        hasProgress = true;
                        downloadedKb = remainingBytes / 1024;
                        totalKb = totalBytes / 1024;
                        int precent = 0;
                        try {
                            // formatPercent gets totalBytes then remainingBytes, giving totalBytes
                            // / remainingBytes × 100 rounded to a whole number.
                            precent = Integer.parseInt(formatPercent(totalBytes, remainingBytes, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Publishes only when the computed percent is at least 3 above
                        // progressStep.
                        if (precent - progressStep >= 3) {
                            publishProgress(0, (int) totalBytes / 1024);
                        }
                    }
                    if (done) {
                        downloadSucceeded = true;
                    }
                }
            });
            try {
                download.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return downloadSucceeded;
        }
    }

    /**
     * Runs loadSkins off the UI thread and places the results on the UI thread. At most one is
     * active at a time, guarded by loading.
     */
    public class LoadSkinsTask extends MJAsyncTask<Boolean, Void, List<SkinSDInfo>> {
        public LoadSkinsTask() {
            super(ThreadPriority.NORMAL);
        }

        @Override
        protected void onPreExecute() {
            // Set on the UI thread before the background work starts, so loadNextPage's guard sees
            // it right away.
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected List<SkinSDInfo> doInBackground(Boolean... params) {
            return loadSkins();
        }

        @Override
        protected void onPostExecute(List<SkinSDInfo> result) {
            super.onPostExecute(result);
            // A cancelled task returns here without clearing loading, because the fragment is
            // being destroyed.
            if (isCancelled()) {
                return;
            }
            loading = false;
            hideBottomProgress();
            statusLayout.showContentView();
            if (result != null && !result.isEmpty()) {
                // 进入线上Tab小红点逻辑
                if ("online".equals(fromWhere)) {
                    // For the online list the host must be a SkinSelectorActivity. Its red dot is
                    // hidden once skins arrive.
                    skinSelectorActivity = (SkinSelectorActivity) getActivity();
                    if (skinSelectorActivity != null) {
                        skinSelectorActivity.mRedPoint.setVisibility(View.INVISIBLE);
                    }
                }

                // Uses the raw result size, before skins without an author are dropped, to decide
                // whether another page exists.
                if (result.size() < pageSize) {
                    noMoreData = true;
                }

                for (int i = 0; i < result.size(); i++) {
                    // Entries with an empty author are neither stored nor shown, but they still
                    // count toward the page size.
                    if (TextUtils.isEmpty(result.get(i).getAuthor())) {
                        continue;
                    }
                    skins.add(result.get(i));
                    addSkinToColumn(result, i);
                }

                // Example: after the first page, page 1 and offset 10 become page 11 and offset
                // 21.
                page = nextOffset + 1;
                nextOffset = page + pageSize;
                onDataLoaded();
            }

            // The empty view shows only when loadSkins returns null before any page has loaded
            // (nextOffset still 10). An empty list does not trigger it. Search lists get their own
            // message.
            if (result == null && nextOffset < 11) {
                if (!"SkinSearchFragment".equals(fromWhere)) {
                    emptyMessageRes = R.string.sns_notify_refresh;
                } else {
                    emptyMessageRes = R.string.have_not_found_fitness_skin;
                }
                statusLayout.showEmptyWithResId(emptyMessageRes);
            }
        }

        /**
         * Picks the shortest column by estimate, adds the card's estimated height, then builds and
         * attaches the view at full column width. With heights {1456, 900}, the card goes to
         * column 1.
         */
        private void addSkinToColumn(List<SkinSDInfo> skins, int i) {
            int columnIndex = findShortestColumn(columnHeights);
            int itemHeight = calcItemHeight(skins.get(i));
            columnHeights[columnIndex] += itemHeight;
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            View skinItem = createSkinItemView(skins.get(i));
            columns.get(columnIndex).addView(skinItem, itemParams);
        }
    }

    /**
     * Holds one card's views so the tasks it starts update that card. It keeps its own last
     * DownloadTask and also checks downloadTasks for tasks started by a purchase.
     */
    private final class SkinButtonClickListener implements View.OnClickListener {
        private final SkinSDInfo skinInfo;
        private DownloadTask downloadTask;
        private final Button actionButton;
        private final ProgressBar progressBar;
        private final FrameLayout progressLayout;
        private final TextView percentView;

        public SkinButtonClickListener(SkinSDInfo skinInfo, Button button, ProgressBar progress, FrameLayout skinLayout, TextView percent) {
            this.skinInfo = skinInfo;
            actionButton = button;
            progressBar = progress;
            progressLayout = skinLayout;
            percentView = percent;
        }

        @Override
        public void onClick(View v) {
            if (!SkinShopUtils.isNotFastClick()) {
                return;
            }
            // The state is recomputed at click time from the current id list, not taken from the
            // label.
            SkinState state = getSkinState(skinInfo, installedSkinIds);
            switch (state) {
            case apply:
                // Applying needs at least one home-screen widget. Without one, a tutorial dialog
                // is shown and nothing is applied; errors while building it are ignored.
                if (MJAppWidgetProvider.getWidgetIds().length <= 0) {
                    try {
                        ConfirmDialogBuilder.BasicBuilder basicBuilder = new ConfirmDialogBuilder.BasicBuilder(getActivity());
                        basicBuilder.setTitle(R.string.point_info).
                            setContent(R.string.dialog_add_widget_tutorial)
                            .setPositiveText(R.string.ok)
                            .show();
                    } catch (Exception e) {
                    }
                    break;
                }
                // Applies only an installed, original or directory-backed skin. When a
                // battery-optimisation prompt is needed, the apply waits until that dialog closes.
                if (SkinUtils.containsSkinDir(skinInfo.getId(), installedSkinIds) || SkinUtils.isOrgSkin(skinInfo) || skinInfo.getDirPathName() != null) {
                    if (DozeUtil.shouldRequestIgnoreBattery(getActivity(), skinInfo.getDirPathName())) {
                        DozeUtil.showDozeDialog(getActivity(), new DozeUtil.DismissCallback() {

                            @Override
                            public void onDismiss() {
                                startApply(skinInfo, actionButton);
                            }
                        });
                    } else {
                        startApply(skinInfo, actionButton);
                    }
                }
                break;
            // A paid skin needs network and login. The task is created and stored unstarted, and
            // onActivityResult starts it once the purchase screen returns RESULT_OK.
            case price:
                if (!DeviceUtil.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!skinPref.isAccountLogin()) {
                    Toast.makeText(getActivity(), "请登录后进行下载哦~", Toast.LENGTH_SHORT).show();
                    AccountProvider.getInstance().startLoginActivity(getActivity());
                    break;
                }
                DownloadTask task = new DownloadTask(skinInfo, actionButton, progressBar, progressLayout, percentView);
                downloadTasks.put(trimOrEmpty(skinInfo.getId()), task);
                Intent buyIntent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                buyIntent.putExtra("skininfo", skinInfo);
                buyIntent.putExtra("fromWhere", 1);
                startActivityForResult(buyIntent, BUY_REQUEST_CODE);
                break;
            case downloading:
                // Both this listener's task and any task in the map for the same id are stopped.
                // The cancelled flag is set before cancel(true) so the unzip loop also stops.
                if (downloadTask != null && !downloadTask.cancelled) {
                    downloadTask.cancelled = true;
                    downloadTask.cancel(true);
                }
                DownloadTask task2 = downloadTasks.get(trimOrEmpty(skinInfo.getId()));
                if (task2 != null && !task2.cancelled) {
                    task2.cancelled = true;
                    task2.cancel(true);
                }
                break;
            case free:
            case download:
                // A task from this listener that is still idle blocks a second download from
                // repeated taps. The map check below looks up the untrimmed id.
                if (downloadTask != null && downloadTask.idle) {
                    break;
                }
                // 在线tab下载统计
                if ("online".equals(fromWhere)) {
                    EventManager.getInstance().logEvent(EVENT_TAG.SKIN_ONLINE_DOWNLOAD, skinInfo.getId());
                }
                // The hook and the online analytics event run before the network check, so they
                // also fire for attempts that stop offline.
                onDownloadStarted();
                DownloadTask task3 = downloadTasks.get(skinInfo.getId());
                if (task3 != null && task3.idle) {
                    break;
                }
                if (!DeviceUtil.isNetworkAvailable()) {
                    Toast.makeText(getActivity(), R.string.network_exception, Toast.LENGTH_SHORT).show();
                    break;
                }
                downloadTask = new DownloadTask(skinInfo, actionButton, progressBar, progressLayout, percentView);
                downloadTask.execute(ThreadType.CPU_THREAD);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Opens the skin's detail screen. Local skins go to the download detail screen, and all others
     * go to the store detail screen with the shared downloading flag.
     */
    private final class SkinItemClickListener implements View.OnClickListener {
        private final SkinSDInfo skinInfo;

        public SkinItemClickListener(SkinSDInfo skinInfo) {
            this.skinInfo = skinInfo;
        }

        @Override
        public void onClick(View v) {
            if (!SkinShopUtils.isNotFastClick()) {
                return;
            }
            if (fromWhere.equals(SkinLocalFragment.class.getSimpleName())) {
                Intent skinIntent = new Intent(getActivity(), SkinDownloadDetailActivity.class);
                skinIntent.putExtra("skinInfo", skinInfo);
                skinIntent.putExtra("dirPathName", skinInfo.getDirPathName());
                // The request code is a static counter on SkinLocalFragment, incremented on every
                // open.
                startActivityForResult(skinIntent, ++SkinLocalFragment.selectedIndex);
            } else {
                Intent skinIntent = new Intent(getActivity(), SkinDetailActivity.class);
                skinIntent.putExtra("detailInfo", skinInfo);
                skinIntent.putExtra("commentNum", skinInfo.getCommentsNum());
                skinIntent.putExtra("isDownLoading", downloadingState);
                // Request code 2 is not handled in this class's onActivityResult. The hook then
                // runs for subclasses.
                SkinBaseFragment.this.startActivityForResult(skinIntent, 2);

                onSkinDetailOpened();
            }
        }
    }

    private String trimOrEmpty(String str) {
        // Null and the literal text "null" both become "", and anything else is trimmed, so " 12 "
        // becomes "12". This keeps map keys consistent across callers.
        return str == null || "null".equals(str) ? "" : str.trim();
    }

    /**
     * Computes value / total × 100 with the default-locale number format, rounding half up to the
     * given number of digits. For example, (1, 3, 0) gives "33" and (2, 3, 0) gives "67". Grouping
     * separators and locale digits in the output can make Integer.parseInt reject it.
     */
    private String formatPercent(double value, double total, int digits) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(digits);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value / total * 100);
    }

    /**
     * Any String posted on the bus refreshes every card's button. The payload itself is ignored.
     */
    @Subscribe
    public void skinRefreshState(String event) {
        refreshSkinStates();
    }

    // 获取皮肤简介解析
    private void fetchSkinAndPay(final String action, String skinId) {
        SkinDetailRequest request = new SkinDetailRequest(skinId);
        request.enqueueWithCallback2(new MJHttpCallback2<SkinSDInfo>() {
            @Override
            public SkinSDInfo onConvertNotUI(Response response) throws IOException {
                return parseResponse(response);
            }

            @Override
            public void onSuccess(SkinSDInfo skinInfo) {
                handleSkinInfo(skinInfo);
            }

            public SkinSDInfo parseResponse(Response response) throws IOException {
                SkinSDInfo skinInfo = null;
                try {
                    String resStr = response.body().string();
                    // Parse errors are caught here and yield null, which handleSkinInfo ignores.
                    skinInfo = parseSkinXml(resStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return skinInfo;
            }

            public void handleSkinInfo(SkinSDInfo skinInfo) {
                if (skinInfo != null) {
                    if ("pay".equals(action)) {
                        Intent buyIntent = new Intent(getActivity(), SkinOrderBuyDialog.class);
                        buyIntent.putExtra("skininfo", skinInfo);
                        buyIntent.putExtra("fromWhere", 1);
                        startActivityForResult(buyIntent, BUY_REQUEST_CODE);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Walks the XML with a pull parser and returns null for empty input. Each "Skin" start tag
     * begins a fresh SkinSDInfo, so with several skins the last wins, and tags before the first
     * "Skin" are ignored.
     */
    public SkinSDInfo parseSkinXml(String xml) throws Exception {
        SkinSDInfo skinInfo = null;
        if (!TextUtils.isEmpty(xml)) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int event = xmlPullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("Skin".equals(xmlPullParser.getName())) {
                        skinInfo = new SkinSDInfo();
                    }
                    if (skinInfo != null) {
                        if ("SkinId".equals(xmlPullParser.getName())) {
                            skinInfo.setId(xmlPullParser.nextText());
                        } else if ("Name".equals(xmlPullParser.getName())) {
                            skinInfo.setName(xmlPullParser.nextText());
                        } else if ("Author".equals(xmlPullParser.getName())) {
                            skinInfo.setAuthor(xmlPullParser.nextText());
                        } else if ("DownNumber".equals(xmlPullParser.getName())) {
                            skinInfo.setDownNumber(xmlPullParser.nextText());
                        } else if ("Rating".equals(xmlPullParser.getName())) {
                            skinInfo.setRating(xmlPullParser.nextText());
                        } else if ("PublishTime".equals(xmlPullParser.getName())) {
                            skinInfo.setPublishTime(xmlPullParser.nextText());
                        } else if ("SkinSize".equals(xmlPullParser.getName())) {
                            skinInfo.setSkinSize(xmlPullParser.nextText());
                        } else if ("SkinIconAddress".equals(xmlPullParser.getName())) {
                            // The icon and preview images come from attributes (url, width,
                            // height) in the empty namespace, not from element text.
                            skinInfo.setSkinIconAddress(xmlPullParser.getAttributeValue("", "url"));
                            skinInfo.setSkinIconWidth(xmlPullParser.getAttributeValue("", "width"));
                            skinInfo.setSkinIconHeight(xmlPullParser.getAttributeValue("", "height"));
                        } else if ("SkinZipAddress".equals(xmlPullParser.getName())) {
                            skinInfo.setSkinZipAddress(xmlPullParser.nextText());
                        } else if ("SkinImage1".equals(xmlPullParser.getName())) {
                            String skinImage1Url = xmlPullParser.getAttributeValue("", "url");
                            skinInfo.setSkinImage1(skinImage1Url);
                            String skinImage1Width = xmlPullParser.getAttributeValue("", "width");
                            skinInfo.setSkinImage1_Width(skinImage1Width);
                            String skinImage1Height = xmlPullParser.getAttributeValue("", "height");
                            skinInfo.setSkinImage1_Height(skinImage1Height);
                        } else if ("SkinImage2".equals(xmlPullParser.getName())) {
                            String skinImage2Url = xmlPullParser.getAttributeValue("", "url");
                            skinInfo.setSkinImage2(skinImage2Url);
                            String skinImage2Width = xmlPullParser.getAttributeValue("", "width");
                            skinInfo.setSkinImage2_Width(skinImage2Width);
                            String skinImage2Height = xmlPullParser.getAttributeValue("", "height");
                            skinInfo.setSkinImage2_Height(skinImage2Height);
                        } else if ("SkinImage3".equals(xmlPullParser.getName())) {
                            String skinImage3Url = xmlPullParser.getAttributeValue("", "url");
                            skinInfo.setSkinImage3(skinImage3Url);
                            String skinImage3Width = xmlPullParser.getAttributeValue("", "width");
                            skinInfo.setSkinImage3_Width(skinImage3Width);
                            String skinImage3Height = xmlPullParser.getAttributeValue("", "height");
                            skinInfo.setSkinImage3_Height(skinImage3Height);
                        } else if ("SkinDetailInfo".equals(xmlPullParser.getName())) {
                            skinInfo.setSkinDetailInfo(xmlPullParser.nextText());
                        } else if ("PayType".equals(xmlPullParser.getName())) {
                            skinInfo.setPayType(xmlPullParser.nextText());
                        } else if ("Price".equals(xmlPullParser.getName())) {
                            // Price is divided by 100 with integer division, so 150 becomes 1.
                            // Non-numeric text throws NumberFormatException out of this method.
                            skinInfo.setPrice(Integer.parseInt(xmlPullParser.nextText()) / 100);
                        } else if ("SkinEnginVersion".equals(xmlPullParser.getName())) {
                            String skinEnginVersion = xmlPullParser.nextText();
                            if (skinEnginVersion != null) {
                                try {
                                    // Engine version, author id and author type skip bad numbers
                                    // silently and leave the field unset.
                                    skinInfo.setSkinEnginVersion(Float.parseFloat(skinEnginVersion));
                                } catch (Exception e) {
                                }
                            }
                        } else if ("DownloadURL".equals(xmlPullParser.getName())) {
                            skinInfo.setSkinApkAddress(xmlPullParser.nextText());
                        } else if ("SkinShowType".equals(xmlPullParser.getName())) {
                            String showType = xmlPullParser.nextText();
                            if (showType != null) {
                                skinInfo.setShowType(showType);
                            }
                        } else if ("SkinResolution".equals(xmlPullParser.getName())) {
                            String skinResolution = xmlPullParser.nextText();
                            if (skinResolution != null) {
                                skinInfo.setSkinResolution(skinResolution);
                            }
                        } else if ("AuthorId".equals(xmlPullParser.getName())) {
                            try {
                                skinInfo.setAuthorId(Long.parseLong(xmlPullParser.nextText()));
                            } catch (Exception e) {
                            }
                        } else if ("AuthorType".equals(xmlPullParser.getName())) {
                            try {
                                skinInfo.setAuthorType(Long.parseLong(xmlPullParser.nextText()));
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                }
                event = xmlPullParser.next();
            }
        }
        return skinInfo;
    }

}
