/*
 * Lets the user pick a skin for a home-screen widget and shows what each skin looks like before it
 * is applied. readIntent takes the widget id and size from the launch intent, computeSizes derives
 * the preview sizes from the screen width, and a coverflow and a pager show the previews and
 * follow each other's selection. Previews come from cached PNG files, from built-in drawables
 * padded to the widget's aspect ratio, or from applying each remaining skin to the real widgets
 * for a moment and copying the image the renderer writes. PreviewLoadTask runs that loop in the
 * background, paced by a one-slot queue that onUpdated drains, and restores the original skin id
 * at the end unless the user applied one. Applying saves the preferences and updates widgets of
 * every size on a separate thread, then finishes with RESULT_OK.
 */
package com.dradenix.appwidget.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.AWPrefer;
import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.skin.DozeUtil;
import com.dradenix.appwidget.skin.Resolution;
import com.dradenix.appwidget.skin.SkinInfoDao;
import com.dradenix.appwidget.view.MyViewPager;
import com.dradenix.appwidget.view.fancycoverflow.CoverFlowAdapter;
import com.dradenix.appwidget.view.fancycoverflow.FancyCoverFlow;
import com.dradenix.base.MJActivity;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class WidgetConfigureActivity extends MJActivity implements
    ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener {
  /**
   * These four file names, one per widget size, are read from the app files directory in onUpdated
   * as the renderer's output for the skin being previewed; the file is copied into the preview
   * cache and then deleted.
   */
  public static final String TIME_FILE_NAME_51 = "face_51.png";
  public static final String TIME_FILE_NAME_41 = "face_41.png";
  public static final String TIME_FILE_NAME_52 = "face_52.png";
  public static final String TIME_FILE_NAME_42 = "face_42.png";
  public static final String TRANS_WIDGET_PREIVEW = "trans_widget_preview"; // 自带的预览
  /**
   * Both adapters are created again in setupCoverFlow each time the preview list is rebuilt;
   * refreshAdapters only notifies the ones that already exist.
   */
  CoverFlowAdapter coverAdapter;
  PreviewPagerAdapter pageAdapter;
  /**
   * Created in loadSkins and reused by onResume and ensureSkinOptions to query skin names for this
   * screen.
   */
  Resolution resolution;
  /**
   * widget尺寸
   */
  private EWidgetSize widgetSize;
  /**
   * 预览图片的高宽比
   */
  private double ratio = 0.5;
  /**
   * Filled by computeSizes before any preview is built; contentWidth and previewHeight also bound
   * the sampled decode in decodeAndAdd.
   */
  private int coverWidth;
  private int coverHeight;
  private int contentWidth;
  private int previewHeight;
  /**
   * 皮肤选择中间框
   */
  private FancyCoverFlow coverFlow;
  /**
   * 小部件预览栏
   */
  private MyViewPager previewPager;

  /**
   * 记录当前选中的项
   */
  private int selectedIndex = -1;
  /**
   * 更多皮肤（按钮）
   */
  private Button moreButton;
  /**
   * 应用皮肤（按钮）
   */
  private Button applyButton;
  /**
   * Set to true in onCreate so that the first onResume, which comes right after onCreate, skips
   * the skin recount; each later resume recounts and reloads if the count has changed.
   */
  private boolean pendingRefresh = false;
  /**
   * 当前显示的预览
   */
  private List<PreviewItem> previewItems;
  /**
   * 读取到的皮肤
   */
  private List<PreviewItem> loadedItems;
  /**
   * The option order is the load order: two "ORG" entries first, then the other skins. onClick
   * picks the option at selectedIndex, the position shown in the pager and the coverflow.
   */
  private List<SkinOption> skinOptions;
  /**
   * 进度条
   */
  private LinearLayout loadingView;
  /**
   * 背景图
   */
  private ImageView backgroundView;

  /**
   * False while loading or while adapters are rebuilt; the selection listeners then ignore events,
   * so programmatic setSelection and setCurrentItem calls do not echo back.
   */
  private boolean interactive = true;

  /**
   * True when the intent carries "isSelfInvoke"; the widget id then stays INVALID_APPWIDGET_ID and
   * the size comes from the "widgetSize" extra instead of the widget's provider.
   */
  private boolean selfInvoked = false;
  /**
   * 皮肤管理器
   */
  private SkinInfoDao skinManager;
  /**
   * 界面是否存活
   */
  private volatile boolean active = false;
  /**
   * Set once the user applies a skin, so the preview loop stops and does not restore the old skin.
   */
  private volatile boolean skinApplied = false;
  /**
   * 小部件的ID
   */
  private int widgetId;

  /**
   * Number of skin names found for this resolution and size; onResume compares it with a fresh
   * count to notice skins that were added or removed.
   */
  private int skinCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before the permission check so that finishCancelled can report the widget id.
    readIntent();

    if (!PermissionUtil.hasPermissions(WidgetConfigureActivity.this,
        AppWidgetUpdater.REQUIRED_PERMISSIONS)) {
      // Without the required permissions, the toast is shown, the app settings are opened, and the
      // activity finishes with RESULT_CANCELED.
      Toast.makeText(getApplicationContext(),
          R.string.skin_fast_change_no_perm,
          Toast.LENGTH_LONG).show();
      openAppSettings();
      // finish() does not return from onCreate, so return here to skip the setup below.
      finishCancelled();
      return;
    }

    // The skin manager and the views must be ready before loadSkins, because loadSkins starts
    // tasks that touch both.
    active = true;
    pendingRefresh = true;
    skinManager = SkinInfoDao.getInstance();
    initContentView();
    findViews();
    bindListeners();
    loadSkins();
  }

  /**
   * Opens the system details page for this package; if no activity handles it, the error is only
   * logged.
   */
  private void openAppSettings() {
    try {
      Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.parse("package:" + getPackageName());
      intent.setData(uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.e("WidgetConfigureActivity", e);
    }
  }

  /**
   * 绘制界面
   */
  protected void initContentView() {
    setContentView(R.layout.activity_widget_configure);
  }

  protected void findViews() {
    backgroundView = (ImageView) findViewById(R.id.iv_widget_config_bg);
    previewPager = (MyViewPager) findViewById(R.id.vp_widget_preview);
    coverFlow = (FancyCoverFlow) findViewById(R.id.fcf_widget_choose);
    moreButton = (Button) findViewById(R.id.btn_widget_more);
    applyButton = (Button) findViewById(R.id.btn_widget_apply);
    loadingView = (LinearLayout) findViewById(R.id.ll_widget_preview_loading);
  }

  protected void bindListeners() {
    moreButton.setOnClickListener(this);
    applyButton.setOnClickListener(this);
    coverFlow.setOnItemClickListener(this);
    coverFlow.setOnItemSelectedListener(this);
    previewPager.addOnPageChangeListener(this);
  }

  /**
   * 读取本地文件中的皮肤列表
   */
  protected void loadSkins() {
    // Rebuilds the option list, computes the sizes, then starts two tasks: a quick default preview
    // and the full preview load. Both append to previewItems on the UI thread.
    resolution = new Resolution();

    List<String> widgetNames = skinManager.getWidgetNames(resolution.getResolution(this),
        widgetSize);
    if (widgetNames == null) {
      skinCount = 0;
    } else {
      skinCount = widgetNames.size();
    }

    buildSkinOptions(widgetNames);

    computeSizes();
    previewItems = new ArrayList<PreviewItem>();
    loadDefaultPreview();

    loadPreviews();
  }

  /**
   * Reuses the same list object and clears it. Example: names ["ORG","a","b"] give [ORG/plain,
   * ORG/background, a, b], because any name equal to "ORG" in any case is skipped. When there are
   * no names it returns null, but the list still holds the two ORG entries; neither caller here
   * uses the return value.
   */
  private List<SkinOption> buildSkinOptions(List<String> skins) {
    if (null == skinOptions) {
      skinOptions = new ArrayList<SkinOption>();
    } else {
      skinOptions.clear();
    }

    // 放入默认的，并且默认设置为background
    skinOptions.add(new SkinOption("ORG", false));
    skinOptions.add(new SkinOption("ORG", true));
    if (skins == null || skins.isEmpty()) {
      return null;
    } else {
      // 放后续皮肤
      for (String skinName : skins) {
        if (!"ORG".equalsIgnoreCase(skinName)) {
          skinOptions.add(new SkinOption(skinName, false));
        }
      }
    }

    return skinOptions;
  }

  private void refreshAdapters() {
    if (pageAdapter != null) {
      pageAdapter.notifyDataSetChanged();
    }

    if (coverAdapter != null) {
      coverAdapter.notifyDataSetChanged();
    }
  }

  /**
   * 加载默认的皮肤
   */
  private void loadDefaultPreview() {
    // Shows the plain "ORG" preview before PreviewLoadTask finishes. The bitmap is built on a CPU
    // thread and appended in onPostExecute, which keeps the current selection.
    new MJAsyncTask<Void, Void, Void>(ThreadPriority.HIGH) {
      private List<PreviewItem> listCurrent = null;

      @Override
      protected void onPreExecute() {
        listCurrent = new ArrayList<PreviewItem>();
        super.onPreExecute();
      }

      @Override
      protected void onPostExecute(Void result) {
        previewItems.addAll(listCurrent);

        refreshAdapters();

        setupCoverFlow(false);
        super.onPostExecute(result);
      }

      @Override
      protected Void doInBackground(Void... params) {
        try {
          SkinOption skinOption = new SkinOption("ORG", false);

          Bitmap bg = null;
          // A valid cached file is decoded directly; otherwise the drawable is rendered, which
          // also writes the cache for the next time.
          if (hasCachedPreview(skinOption)) {
            bg = BitmapFactory.decodeFile(previewPath(skinOption));
          } else {
            bg = renderBuiltinPreview(widgetSize, skinOption);
          }
          if (null != bg && !bg.isRecycled() && bg.getWidth() > 0) {
            this.listCurrent.add(new PreviewItem(bg));
          }

        } catch (Exception e) {
          Logger.e("WidgetConfigureActivity", e);
        } catch (OutOfMemoryError e) {
          Logger.e("WidgetConfigureActivity", e);
        }
        return null;
      }
    }.execute(ThreadType.CPU_THREAD);
  }

  /**
   * On the launcher path the result is set to RESULT_OK here right away, so it stays OK unless
   * finishCancelled replaces it later.
   */
  protected void readIntent() {
    Intent intent = getIntent();
    if (intent != null) {
      selfInvoked = intent.getBooleanExtra("isSelfInvoke", false);
      if (selfInvoked) {
        widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        // The extra is matched by substring in sizeFromName, for example a value containing "5x1"
        // gives ST_5x1.
        widgetSize = sizeFromName(intent.getStringExtra("widgetSize"));
      } else {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
          widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
              AppWidgetManager.INVALID_APPWIDGET_ID);
          widgetSize = widgetSizeOf(widgetId);

          Intent resultValue = new Intent();
          resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
          setResult(RESULT_OK, resultValue);
        }
      }
    }
  }

  @Override
  protected void onResume() {
    // Recounts the skin names for the same resolution and size, and calls loadSkins only when the
    // count differs from skinCount.
    if (!pendingRefresh) {
      int count = 0;

      List<String> widgetNames = skinManager.getWidgetNames(resolution.getResolution(this),
          widgetSize);
      if (widgetNames == null) {
        count = 0;
      } else {
        count = widgetNames.size();
      }

      if (skinCount != count) {
        skinCount = count;
        loadSkins();
      }
    }
    pendingRefresh = false;
    super.onResume();
  }

  @Override
  public void onClick(View v) {
    // Opens the skin shop activity by class name in this package; when the user comes back,
    // onResume's recount picks up new skins.
    if (moreButton == v) {
      ComponentName shopActivity = new ComponentName(getPackageName(),
          "com.dradenix.skinshop.SkinSelectorActivity");

      Intent intent = new Intent();
      intent.setComponent(shopActivity);
      startActivity(intent);
    } else if (applyButton == v) {
      // The bounds check keeps a stale or -1 index from reaching skinOptions.get.
      if (selectedIndex >= 0 && skinOptions != null && selectedIndex < skinOptions.size()) {
        String skinID = skinOptions.get(selectedIndex).skinId;

        // DozeUtil may first show a dialog; in that case the skin is applied only when the dialog
        // is dismissed, using selectedIndex as it is then.
        if (DozeUtil.shouldRequestIgnoreBattery(this, skinID)) {
          DozeUtil.showDozeDialog(this, new DozeUtil.DismissCallback() {
            @Override
            public void onDismiss() {
              applySkin(skinOptions.get(selectedIndex));
            }
          });
        } else {
          applySkin(skinOptions.get(selectedIndex));
        }
      }
    }
  }

  /**
   * Both finish methods send the widget id back, because the widget host needs it in the result to
   * keep the new widget (RESULT_OK) or drop it (RESULT_CANCELED).
   */
  private void finishOk() {
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_OK, resultValue);

    finish();
  }

  private void finishCancelled() {
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    setResult(RESULT_CANCELED, resultValue);

    finish();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only moves the pager; onPageSelected then updates selectedIndex and steps the coverflow.
    if (interactive) {
      previewPager.setCurrentItem(position);
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if (!interactive || selectedIndex == position) {
      return;
    }

    if ((selectedIndex != -1 && position > selectedIndex) || position >= selectedIndex) {
    }

    // The index is stored before the pager is moved, so the resulting onPageSelected sees the same
    // position and returns.
    selectedIndex = position;
    previewPager.setCurrentItem(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }

  @Override
  public void onPageSelected(int position) {
    if (!interactive || selectedIndex == position) {
      return;
    }

    // selectedIndex is set before onKeyDown so the coverflow's own onItemSelected sees an
    // unchanged position and returns, instead of moving the pager again. KEYCODE_DPAD_RIGHT and
    // KEYCODE_DPAD_LEFT step the coverflow one item.
    if (selectedIndex != -1 && position > selectedIndex) {
      selectedIndex = position;
      coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    } else if (position < selectedIndex) {
      selectedIndex = position;
      coverFlow.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
    }
    // This also covers the first selection from -1: neither branch runs, so the coverflow is not
    // stepped and only the index is stored.
    selectedIndex = position;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int whichState) {
  }

  @Override
  protected void onDestroy() {
    // The preview loop checks this flag on each pass, and onUpdated checks it before copying, so
    // both stop once the activity is destroyed.
    active = false;
    super.onDestroy();
  }

  /**
   * 根据widget的id来获取widget的尺寸
   */
  private EWidgetSize widgetSizeOf(int widgetId) {
    // The provider's component name string is matched by sizeFromName; missing info or any
    // exception falls back to ST_4x2.
    try {
      AppWidgetManager manager = AppWidgetManager.getInstance(this);
      AppWidgetProviderInfo appWidgetInfo = manager.getAppWidgetInfo(widgetId);
      if (appWidgetInfo != null) {
        String provider = appWidgetInfo.provider.toString();
        return sizeFromName(provider);
      }
    } catch (Exception e) {
      Logger.e("WidgetConfigureActivity", e);
    }
    return EWidgetSize.ST_4x2;
  }

  /**
   * Checks in the order 4x1, 4x2, 5x1 and takes the first match; any other string, including one
   * with no size in it, gives ST_5x2.
   */
  private EWidgetSize sizeFromName(String provider) {
    if (provider.contains("4x1")) {
      return EWidgetSize.ST_4x1;
    } else if (provider.contains("4x2")) {
      return EWidgetSize.ST_4x2;
    } else if (provider.contains("5x1")) {
      return EWidgetSize.ST_5x1;
    }
    return EWidgetSize.ST_5x2;
  }

  /**
   * 根据长，宽和传递过来的widget大小，计算出最终的结果
   */
  private void computeSizes() {
    // Example: a 1080 px wide screen at density 3 gives contentWidth 1080 − 90 = 990. For ST_4x2,
    // previewHeight = (int)(990 × 0.54166) = 536, coverHeight = (int)(536 × 0.6) = 321 and
    // coverWidth = (int)(990 × 0.6) = 594. For ST_4x1 the values are 247, 197 and 792. A null size
    // uses the same values as ST_5x2. The ratio is later reused by decodeScaledResource and by
    // CoverFlowAdapter.
    contentWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dipToPx(30.0F);
    double scale;
    if (widgetSize == null) {
      ratio = 0.5;
      previewHeight = (int) (contentWidth * ratio);
      scale = 0.6;
      coverHeight = (int) (previewHeight * scale);
      coverWidth = (int) (contentWidth * scale);
    } else {
      switch (widgetSize) {
        case ST_4x1:
        case ST_5x1:
          scale = 0.8;
          ratio = 0.25;
          previewHeight = (int) (contentWidth * ratio);
          break;
        case ST_4x2:
          scale = 0.6;
          ratio = 0.54166;
          previewHeight = (int) (contentWidth * ratio);
          break;
        case ST_5x2:
          scale = 0.6;
          ratio = 0.5;
          previewHeight = (int) (contentWidth * ratio);
          break;
        default:
          scale = 0.6;
          ratio = 0.5;
          previewHeight = (int) (contentWidth * ratio);
          break;
      }
      coverHeight = (int) (previewHeight * scale);
      coverWidth = (int) (contentWidth * scale);
    }
  }

  /**
   * 加载预览图片
   */
  private void loadPreviews() {
    // onLoaded runs from the task's onPostExecute on the UI thread. It rebuilds the list with
    // interaction off, then restores the earlier selection clamped to the valid range: index 5
    // with 3 items becomes 2, and -1 becomes 0.
    final PreviewLoadTask loadPreviewTask = new PreviewLoadTask(widgetSize, new LoadCallback() {
      @Override
      public void onLoaded() {
        int switchAfter = selectedIndex;
        setInteractive(false);
        previewItems.clear();
        previewItems.addAll(loadedItems);
        refreshAdapters();
        setupCoverFlow(false);
        setInteractive(true);
        // 上次选中的皮肤index
        if (previewItems != null && switchAfter >= previewItems.size()) {
          switchAfter = previewItems.size() - 1;
        }
        if (switchAfter < 0) {
          switchAfter = 0;
        }
        selectedIndex = switchAfter;
        if (previewItems != null && !previewItems.isEmpty()) {
          coverFlow.setSelection(switchAfter, false);
          previewPager.setCurrentItem(switchAfter, false);
        }
      }

      // Raised by addBitmap on the worker thread, so the refresh is posted with runOnUiThread; the
      // ListRefreshThread object's run() executes on the UI thread and is not started as its own
      // thread.
      @Override
      public void onFailed() {
        // 刷新
        runOnUiThread(new ListRefreshThread());
      }
    });
    // Turns off interaction until onPostExecute or the first partial refresh hides the loading
    // view.
    setLoading(true);
    loadPreviewTask.execute(ThreadType.CPU_THREAD);
  }

  /**
   * 加载cover样式的预览小图
   */
  private void setupCoverFlow(boolean showBackground) {
    // With no previews, it returns before creating any adapter, so the views keep whatever
    // adapters they had.
    if (previewItems == null || previewItems.isEmpty()) {
      return;
    }
    coverAdapter = new CoverFlowAdapter(getApplicationContext(), previewItems,
        coverHeight,
        coverWidth, widgetSize, ratio);
    coverFlow.setMaxRotation(0);
    coverFlow.setUnselectedAlpha(0.5f);
    coverFlow.setUnselectedSaturation(0.0f);
    coverFlow.setUnselectedScale(0.4f);
    // Negative spacing makes neighbouring covers overlap. Example: a 720 px screen at density 2
    // gives coverWidth (int)(660 × 0.6) = 396, and for ST_4x2 the spacing is (int)(−(396 × 0.23 ×
    // 0.8)) = −72.
    boolean phonePixelIsSmall = DeviceUtil.getScreenWidth() <= 720;

    switch (widgetSize) {
      case ST_4x1:
      case ST_5x1:
        coverFlow.setSpacing((int) (-(coverWidth * 0.33)));
        break;
      case ST_4x2:
        coverFlow.setSpacing((int) (-(coverWidth * 0.23 * (phonePixelIsSmall ? 0.8 : 1))));
        break;
      case ST_5x2:
        coverFlow.setSpacing((int) (-(coverWidth * 0.27)));
        break;
      default:
        break;
    }
    coverFlow.setScaleDownGravity(0.5f);
    pageAdapter = new PreviewPagerAdapter(getApplicationContext(), contentWidth, widgetSize,
        previewItems);
    previewPager.removeAllViews();
    previewPager.setAdapter(pageAdapter);
    coverFlow.setAdapter(coverAdapter);

    // Only the partial refresh passes true; it jumps both views to the first item.
    if (showBackground) {
      selectedIndex = 0;
      coverFlow.setSelection(0, false);
      previewPager.setCurrentItem(0, false);
    }
  }

  /**
   * 计算bitmap按照指定宽高缩放的缩放倍数
   */
  private int calcSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
    // 源图片的高度和宽度
    int height = options.outHeight;
    // Used only when the source is larger than a bound. It returns the smaller of the rounded
    // height and width ratios, and a zero bound counts as ratio 1. Example: 2000×1000 against
    // 990×536 gives min(round(1.87), round(2.02)) = 2; 1200×400 gives min(round(0.75),
    // round(1.21)) = 1.
    int width = options.outWidth;
    int inSampleSize = 1;

    if (height > maxHeight || width > maxWidth) {
      if (maxHeight == 0) {
        inSampleSize = 1;
      } else {
        // 计算出实际宽高和目标宽高的比率
        int heightRatio = Math.round(((float) height) / ((float) maxHeight));
        inSampleSize = heightRatio;
      }
      int widthRatio = 1;
      if (maxWidth != 0) {
        widthRatio = Math.round(((float) width) / ((float) maxWidth));
      }
      inSampleSize = inSampleSize < widthRatio ? inSampleSize : widthRatio;
    }
    return inSampleSize;
  }

  /**
   * Decodes only the bounds, so no pixels are allocated. The cache counts only if the file exists
   * and reports positive dimensions; a null path, from a null option or an empty id, gives false.
   */
  private boolean hasCachedPreview(SkinOption skinOption) {
    boolean hasCached = false;
    String filePath = previewPath(skinOption);

    try {

      if (!TextUtils.isEmpty(filePath)) {
        File file = new File(filePath);
        if (file.exists()) {
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(filePath, opts);

          hasCached = opts != null && !opts.mCancel && opts.outHeight > 0 && opts.outWidth > 0;
        }
      }
    } catch (Exception e) {
      Logger.e("WidgetConfigureActivity", e);
      hasCached = false;
    }

    return hasCached;
  }

  /**
   * Only "ORG" ids produce a bitmap; the size and the background flag choose the drawable. The
   * result is written to the cache path so that hasCachedPreview finds it next time. Any other id
   * returns null.
   */
  private Bitmap renderBuiltinPreview(EWidgetSize size, SkinOption skinOption) {
    Bitmap bg = null;

    if ("ORG".equalsIgnoreCase(skinOption.skinId)) {
      switch (size) {
        case ST_4x1:
          bg = decodeScaledResource(skinOption.isBackground ? R.drawable.org3_widget_4x1_bg_preview
              : R.drawable.widget4x1_preview);
          break;
        case ST_4x2:
          bg = decodeScaledResource(skinOption.isBackground ? R.drawable.org3_widget_4x2_bg_preview
              : R.drawable.widget4x2_preview);
          break;
        case ST_5x1:
          bg = decodeScaledResource(skinOption.isBackground ? R.drawable.org3_widget_5x1_bg_preview
              : R.drawable.org3_widget_5x1_preview);
          break;
        case ST_5x2:
          bg = decodeScaledResource(skinOption.isBackground ? R.drawable.org3_widget_5x2_bg_preview
              : R.drawable.org3_widget_5x2_preview);
          break;
        default:
          bg = decodeScaledResource(skinOption.isBackground ? R.drawable.org3_widget_4x2_bg_preview
              : R.drawable.widget4x2_preview);
          break;
      }
      if (null != bg && !bg.isRecycled() && bg.getWidth() > 0) {
        savePreview(previewPath(skinOption), bg);
        return bg;
      }
    }

    return null;
  }

  /**
   * Failures are only logged; the caller still uses the bitmap it holds in memory.
   */
  private void savePreview(String filePath, Bitmap bitmap) {
    if (TextUtils.isEmpty(filePath)) {
      return;
    }

    FileOutputStream out = null;
    try {
      out = new FileOutputStream(filePath);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
    } catch (Exception e) {
      Logger.e("WidgetConfigureActivity", e);
    } finally {
      if (null != out) {
        try {
          out.close();
        } catch (Exception e) {
          Logger.e("WidgetConfigureActivity", e);
        }
      }
    }
  }

  /**
   * Centers the drawable on a new ARGB_8888 bitmap whose height/width equals ratio. Example with
   * ratio 0.5: a 400×100 source gives a 400×200 canvas drawn at (0, 50); a 400×300 source gives a
   * 600×300 canvas drawn at (100, 0).
   */
  private Bitmap decodeScaledResource(int resource) {
    Bitmap sampleBitmap = null;
    Bitmap result = null;

    try {
      sampleBitmap = BitmapFactory.decodeResource(getResources(), resource);
      if (null != sampleBitmap) {
        double scaledWidth = sampleBitmap.getWidth();
        double scaledHeight = ratio * scaledWidth;

        int paddingLeft = 0;
        int paddingTop = (int) ((scaledHeight - sampleBitmap.getHeight()) / 2.0);

        if (scaledHeight < sampleBitmap.getHeight()) {
          scaledHeight = sampleBitmap.getHeight();
          scaledWidth = scaledHeight / ratio;

          paddingTop = 0;
          paddingLeft = (int) ((scaledWidth - sampleBitmap.getWidth()) / 2.0);
        }
        result = Bitmap.createBitmap((int) scaledWidth, (int) scaledHeight,
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = null;
        canvas.drawBitmap(sampleBitmap, paddingLeft, paddingTop, paint);

        // Only the padded copy is returned, so the decoded source is recycled.
        if (!sampleBitmap.isRecycled()) {
          sampleBitmap.recycle();
        }
      }
    } catch (OutOfMemoryError e) {
      Logger.e("WidgetConfigureActivity", e);
      // On OutOfMemoryError the result stays null and callers skip the preview.
      System.gc();
    } catch (Exception e) {
      Logger.e("WidgetConfigureActivity", e);
    }

    return result;
  }

  /**
   * 根据皮肤id得到本地预览图的地址
   */
  private String previewPath(SkinOption skinName) {
    // Example paths for ST_4x2: an "ORG" plain preview is <dir>/ORGtrans_widget_preview.4x2.png,
    // while skin "abc" with background is <dir>/abc/trans_widget_preview.4x2.bkg.png. Only the
    // "ORG" branch creates the directory. A null option or an empty id gives null, which callers
    // treat as no file.
    String preivewPath = null;
    if (null == skinName || TextUtils.isEmpty(skinName.skinId)) {
      return preivewPath;
    }
    File dir = FileUtils.getAppFilesDir(this, "widget_preview");

    if ("ORG".equalsIgnoreCase(skinName.skinId)) {
      preivewPath = dir.getAbsolutePath();
      try {
        if (!dir.exists() && !dir.mkdirs()) {
          Logger.d("WidgetConfigureActivity", "file not exists and mkdirs failed");
        }
      } catch (Exception e) {
        Logger.e("WidgetConfigureActivity", e);
      }
      preivewPath += "/" + skinName.skinId;
      preivewPath += TRANS_WIDGET_PREIVEW;
      preivewPath += suffixFor(skinName.isBackground);
    } else {
      preivewPath = dir.getAbsolutePath();
      preivewPath += "/" + skinName.skinId;
      preivewPath += "/";
      preivewPath += TRANS_WIDGET_PREIVEW;
      preivewPath += suffixFor(skinName.isBackground);
    }

    return preivewPath;
  }

  /**
   * 根据是否带背景和widget的尺寸，返回相应的预览图片名称
   */
  private String suffixFor(boolean isBkgDir) {
    // Example: ST_4x1 with isBkgDir true gives ".4x1.bkg.png".
    String picSuffix = "";
    switch (widgetSize) {
      case ST_4x1:
        picSuffix = ".4x1";
        break;
      case ST_4x2:
        picSuffix = ".4x2";
        break;
      case ST_5x1:
        picSuffix = ".5x1";
        break;
      case ST_5x2:
        picSuffix = ".5x2";
        break;
      default:
        break;
    }

    if (isBkgDir) {
      picSuffix += ".bkg";
    }
    picSuffix += ".png";

    return picSuffix;
  }

  /**
   * 设置进度条的状态
   */
  private void setLoading(boolean v) {
    // Interaction is always the opposite of the loading state.
    setInteractive(!v);
    if (v) {
      loadingView.setVisibility(View.VISIBLE);
    } else {
      loadingView.setVisibility(View.GONE);
    }
  }

  /**
   * Locks scrolling in both views and disables both buttons together with the listener flag.
   */
  private void setInteractive(boolean v) {
    this.interactive = v;
    coverFlow.setCanScroll(v);
    previewPager.setCanScroll(v);
    moreButton.setEnabled(v);
    applyButton.setEnabled(v);
  }

  /**
   * 应用皮肤
   */
  private void applySkin(SkinOption skin) {
    // Set first, so a running preview loop ends its pass and skips restoring the old skin. The
    // activity finishes at once without waiting for the apply thread.
    skinApplied = true;
    Thread applyThread = null;
    if (skin != null) {
      applyThread = new SkinApplyThread(skin);
    }
    if (null != applyThread) {
      applyThread.start();
      Toast.makeText(getApplicationContext(), R.string.skin_switch, Toast.LENGTH_SHORT).show();
    }

    finishOk();
  }

  /**
   * For "ORG" the background variant stores style 0 and the plain one stores 1; any other skin
   * stores skin style 0. This runs both for temporary previews and for the final apply.
   */
  private void savePrefer(SkinOption skin) {
    AWPrefer prefer = new AWPrefer(this);
    if ("ORG".equalsIgnoreCase(skin.skinId)) {
      prefer.setOrgStyle(skin.isBackground ? 0 : 1);
    } else {
      prefer.setSkinStyle(0);
    }
  }

  /**
   * onLoaded is called on the UI thread from onPostExecute; onFailed is called on the worker
   * thread.
   */
  private interface LoadCallback {
    /**
     * 加载完毕
     */
    void onLoaded();

    /**
     * 已生成部分预览，先刷新显示
     */
    void onFailed();
  }

  /**
   * 刷新显示的列表
   */
  private class ListRefreshThread extends Thread {
    @Override
    public void run() {
      // Puts the loaded previews back and adds one extra item with a null bitmap after them, then
      // resets the selection to 0 and hides the loading view.
      previewItems.clear();
      previewItems.addAll(loadedItems);
      previewItems.add(new PreviewItem(null));
      refreshAdapters();
      setupCoverFlow(true);
      setLoading(false);
    }
  }

  /**
   * 加载桌面预览的异步线程
   */
  private class PreviewLoadTask extends MJAsyncTask<Void, Void, Void> implements
      WidgetUpdateCallback {
    private LoadCallback callback;
    private EWidgetSize sizeFilter;
    /**
     * Counts the bitmaps added so far (cached, built-in or rendered) in load order; addBitmap uses
     * it to detect the third one.
     */
    private int imageIndex;
    private LinkedBlockingQueue<Integer> queue;
    /**
     * The skin that is being rendered now; onUpdated reads it to find the cache path.
     */
    private SkinOption currentOption;
    /**
     * 原先使用的皮肤
     */
    private String defaultSkinId = null;
    /**
     * skinIdPending stays true until the first skin is rendered through the widgets, so it also
     * tells whether a final put is needed. firstPending stays true until a partial refresh has
     * hidden the loading view.
     */
    private boolean skinIdPending, firstPending;

    public PreviewLoadTask(EWidgetSize sizeFilter, LoadCallback callback) {
      super(ThreadPriority.HIGH);
      this.callback = callback;
      this.sizeFilter = sizeFilter;
      // The one-slot queue paces the loop against the widget renderer. put() blocks until
      // onUpdated() has called take() for the previous skin, so only one temporary skin is
      // applied to the desktop widgets at a time.
      this.queue = new LinkedBlockingQueue<Integer>(1);
      this.imageIndex = 0;
      loadedItems = new ArrayList<PreviewItem>();
    }

    @Override
    protected void onPreExecute() {
      firstPending = skinIdPending = true;
    }

    @Override
    protected void onPostExecute(Void result) {
      // The loading view is hidden here only when onFailed has not already done it.
      super.onPostExecute(result);
      if (callback != null) {
        callback.onLoaded();
      }

      if (firstPending) {
        setLoading(false);
      }
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // With no size nothing is loaded, and onLoaded still runs with an empty list.
        if (sizeFilter == null) {
          return null;
        }

        ensureSkinOptions();

        int skinCount = skinOptions.size();
        ProcessPrefer prefer = new ProcessPrefer();
        // The loop stops when the activity is destroyed or a skin is applied; a skin already in
        // progress still completes through onUpdated.
        for (int i = 0; i < skinCount && active && !skinApplied; i++) {
          SkinOption skin = skinOptions.get(i);
          if (skin == null || TextUtils.isEmpty(skin.skinId)) {
            continue;
          }

          // shouldAdd is true for cached files, so addBitmap never starts a partial refresh for
          // them.
          if (hasCachedPreview(skin)) { // 已经缓存了，直接使用
            decodeAndAdd(previewPath(skin), imageIndex++, true);
          } else {

            // Indexes 0 and 1 are the two "ORG" entries that buildSkinOptions always puts first.
            if (i < 2) { // 默认的ORG皮肤
              addBuiltinPreview(sizeFilter, skin);
            } else {
              // Each skin without a cached preview is rendered by temporarily saving it as the
              // active skin and updating the widgets of this size. The rendered output is then
              // collected in onUpdated().
              queue.put(1);

              // The original skin id is read once, before the first temporary skin overwrites it;
              // if none is stored, "org" is used.
              if (skinIdPending) { // 记录默认的皮肤
                defaultSkinId = prefer.getString(ProcessPrefer.KeyConstant.SKIN_ID, "org");
                skinIdPending = false;
              }
              // Set before updateWidgets, so the callback copies the output to this skin's path.
              currentOption = skin;
              savePrefer(skin);

              // 通知更新widget桌面
              prefer.setString(ProcessPrefer.KeyConstant.SKIN_ID, skin.skinId);
              // Passes this task as the callback and limits the update to widgets of this size.
              AppWidgetUpdater.getInstance()
                  .updateWidgets(getApplicationContext(), skin.skinId,
                      PreviewLoadTask.this, sizeFilter);
            }
          }
        }

        // After the loop, a second put() blocks until the last started render has finished.
        // Only then does the task move on to restore the original skin, so the restore
        // cannot overlap the last preview.
        if (!skinIdPending) {
          queue.put(1);
        }

        // 还原桌面原先的皮肤
        if (!TextUtils.isEmpty(defaultSkinId) && !skinApplied) {
          // Restores every widget size and passes no callback, so the queue is not involved.
          prefer.setString(ProcessPrefer.KeyConstant.SKIN_ID, defaultSkinId);
          AppWidgetUpdater.getInstance()
              .updateWidgets(getApplicationContext(), defaultSkinId, null,
                  MJAppWidgetProvider.getWidgetSizes());
        }

        // 如果这个时候，这个widgetconfig已经退出，把加载的清理掉
        if (!active) {
          loadedItems.clear();
        }
      } catch (Exception e) {
        Logger.e("WidgetConfigureActivity", e);
      }
      return null;
    }

    /**
     * On success, while the activity is alive and the skin is not "ORG", copies the face file for
     * the current size into the cache, decodes it (shouldAdd false) and deletes the source. The
     * take() comes after this work, so the loop does not apply the next skin before this output is
     * read.
     */
    @Override
    public void onUpdated(boolean succ) {
      try {
        if (succ && active) {
          // 得到需要拷贝文件的路径
          String desFilePath = previewPath(currentOption);

          // 我们自己的ORG皮肤会直接绘制
          if (!"ORG".equalsIgnoreCase(currentOption.skinId)) {
            // 通过widget大小这个得到同步相应的文件名
            String srcFileName = null;
            switch (widgetSize) {
              case ST_4x1:
                srcFileName = TIME_FILE_NAME_41;
                break;
              case ST_4x2:
                srcFileName = TIME_FILE_NAME_42;
                break;
              case ST_5x1:
                srcFileName = TIME_FILE_NAME_51;
                break;
              case ST_5x2:
                srcFileName = TIME_FILE_NAME_52;
                break;
              default:
                break;
            }

            if (!TextUtils.isEmpty(srcFileName)) {

              File file = new File(AppContext.getContext().getFilesDir(), srcFileName);
              if (file.exists()) {
                FileUtils.copyFile(file.getAbsolutePath(), desFilePath);
                decodeAndAdd(desFilePath, imageIndex++, false);
                FileUtils.deleteFile(file.getAbsolutePath());
              }
            }
          }
        }

        queue.take();
      } catch (Exception e) {
        Logger.e("WidgetConfigureActivity", e);
      }
    }

    /**
     * Rebuilds the options only when they are missing or empty, and updates skinCount at the same
     * time.
     */
    private void ensureSkinOptions() {
      if (skinOptions == null || skinOptions.isEmpty()) {
        List<String> widgetNames = skinManager.getWidgetNames(resolution.getResolution
            (WidgetConfigureActivity.this), widgetSize);
        if (widgetNames == null) {
          skinCount = 0;
        } else {
          skinCount = widgetNames.size();
        }

        buildSkinOptions(widgetNames);
      }
    }

    /**
     * 解析文件图片
     */
    private void decodeAndAdd(String desFilePath, int imgIdx, boolean shouldAdd) {
      // Two passes: the first reads only the bounds, the second decodes with a sample size that
      // keeps the image near contentWidth by previewHeight.
      try {
        if (!TextUtils.isEmpty(desFilePath)) {
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(desFilePath, opts);

          if (opts != null && !opts.mCancel && opts.outHeight > 0 && opts.outWidth > 0) {
            opts.inSampleSize = calcSampleSize(opts, contentWidth, previewHeight);
            opts.inJustDecodeBounds = false;
            addBitmap(BitmapFactory.decodeFile(desFilePath, opts), imgIdx, shouldAdd);
          }
        }
      } catch (Exception e) {
        Logger.e("WidgetConfigureActivity", e);
      } catch (OutOfMemoryError e) {
        Logger.e("WidgetConfigureActivity", e);
      }
    }

    /**
     * A partial refresh fires once, when the bitmap with index 2 arrives from a non-cached source
     * and there is more than one option. Example: with nothing cached, the two "ORG" entries get 0
     * and 1, and the first rendered skin gets 2, so the list appears while later skins are still
     * rendering.
     */
    private void addBitmap(Bitmap bitmap, int imgIdx, boolean shouldAdd) {
      try {
        if (null != bitmap && !bitmap.isRecycled() && bitmap.getWidth() > 0) {
          loadedItems.add(new PreviewItem(bitmap));
          if (!shouldAdd && imgIdx == 2 && callback != null
              && skinOptions.size() != 1) {
            firstPending = false;
            callback.onFailed();
          }
        }
      } catch (Exception e) {
        Logger.e("WidgetConfigureActivity", e);
      }
    }

    /**
     * 添加本地的预览
     */
    private void addBuiltinPreview(EWidgetSize sizeFilter, SkinOption skinOption) {
      // Renders the built-in drawable, which also writes the cache, and adds it with the next
      // index.
      if ("ORG".equalsIgnoreCase(skinOption.skinId)) {
        Bitmap bg = renderBuiltinPreview(sizeFilter, skinOption);
        if (null != bg && !bg.isRecycled()) {
          addBitmap(bg, imageIndex++, false);
        }
      }
    }

  }

  /**
   * 皮肤选项
   */
  private class SkinOption {
    /**
     * isBackground tells the two "ORG" entries apart and selects both the drawable and the ".bkg"
     * suffix.
     */
    public String skinId;
    public boolean isBackground;

    public SkinOption(String id, boolean bkg) {
      skinId = id;
      isBackground = bkg;
    }
  }

  /**
   * 应用皮肤的线程
   */
  private class SkinApplyThread extends Thread {
    private SkinOption skinOption = null;
    private String appliedSkinId = null;

    public SkinApplyThread(SkinOption skin) {
      this.skinOption = skin;
    }

    @Override
    public void run() {
      // Saves the style preferences, then stores the skin id and updates widgets of every size
      // with no callback; this can run after the activity has finished.
      if (null != skinOption && !TextUtils.isEmpty(skinOption.skinId)) {
        appliedSkinId = skinOption.skinId;
        savePrefer(skinOption);
      }

      if (!TextUtils.isEmpty(appliedSkinId)) {
        // 保存新的选择的皮肤
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setString(ProcessPrefer.KeyConstant.SKIN_ID, appliedSkinId);
        // 更新所有的widget
        AppWidgetUpdater.getInstance().updateWidgets(WidgetConfigureActivity.this, appliedSkinId,
            null, MJAppWidgetProvider.getWidgetSizes());
      }
    }
  }

}
