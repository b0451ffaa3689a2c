/*
 * Drives the home-page weather card: temperature digit images, a rotating strip of humidity, wind,
 * pressure and feels-like values, the short-term rain curve, a promo banner with a search entry,
 * the assistant avatar, three ad slots and a correction button with a timed pop-up. The host calls
 * onViewCreated to bind views and build the flipper, attachView to wire listeners, then bindData
 * for each card; onStart subscribes to bus events and onRefresh unsubscribes. Bus events from
 * banner loading, voice playback, the avatar shop and the novice-guide manager arrive on the main
 * thread and update the same view fields. The correction pop-up and the avatar novice guide
 * coordinate through correctPopPending, noviceGuidePending and NoviceGuideManager.LOCK, so the
 * pop-up waits while the guide is unrequested or visible.
 */
package com.dradenix.mjweather.weather.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.bus.event.BusEvents.DefaultEvent;
import com.dradenix.domain.entity.MeServiceEntity;
import com.dradenix.http.sch.SearchResultEntity;
import com.dradenix.http.xm.data.AvatarSuitResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AdViewWrapper;
import com.dradenix.mjad.common.view.CommonAdView;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjweather.MainActivity;
import com.dradenix.mjweather.MainFragment;
import com.dradenix.mjweather.NavigationManager;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TabWeatherFragment;
import com.dradenix.mjweather.assshop.event.AvatarAddToWindowEvent;
import com.dradenix.mjweather.assshop.event.AvatarChangeEvent;
import com.dradenix.mjweather.assshop.event.DismissDialogEvent;
import com.dradenix.mjweather.assshop.suit.AssistDataManager;
import com.dradenix.mjweather.assshop.suit.AvatarShopController;
import com.dradenix.mjweather.assshop.suit.listener.SuitListener;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.event.OperationEventCallback;
import com.dradenix.mjweather.event.OperationEventKey;
import com.dradenix.mjweather.event.OperationEventManager;
import com.dradenix.mjweather.event.model.OperationEventInfo;
import com.dradenix.mjweather.event.model.OperationEventPage;
import com.dradenix.mjweather.event.model.OperationEventRegion;
import com.dradenix.mjweather.event.operation.OperationEventStore;
import com.dradenix.mjweather.shorttime.model.ShortTimePoint;
import com.dradenix.mjweather.shorttime.view.ShortTimeCurveView;
import com.dradenix.mjweather.shorttime.view.ShortTimeRainDropView;
import com.dradenix.mjweather.shorttime.view.UmbrellaView;
import com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity;
import com.dradenix.mjweather.shorttimedetail.model.CachedImageTask;
import com.dradenix.mjweather.voice.VoiceManager;
import com.dradenix.mjweather.voice.VoicePlayer;
import com.dradenix.mjweather.voice.VoiceStateEvent;
import com.dradenix.mjweather.weather.WeatherPageFragment;
import com.dradenix.mjweather.weather.WeatherSizeHelper;
import com.dradenix.mjweather.weather.avatar.AdRect;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.mjweather.weather.banner.BannerEvent;
import com.dradenix.mjweather.weather.banner.BannerManager;
import com.dradenix.mjweather.weather.banner.BannerVisibilityListener;
import com.dradenix.mjweather.weather.banner.WeatherBannerView;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.mjweather.weather.listener.VisibilityCallback;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.mjweather.weather.state.StateMarker;
import com.dradenix.mjweather.weather.view.AlphaViewFlipper;
import com.dradenix.mjweather.weather.view.AqiAlertCard;
import com.dradenix.mjweather.weather.view.HomePageRelativeLayout;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.mjweather.weathercorrect.ui.WeatherCorrectActivity;
import com.dradenix.novice.guide.GuideStep;
import com.dradenix.novice.guide.NOVICEGUIDETYPE;
import com.dradenix.novice.guide.NoviceGuideManager;
import com.dradenix.requestcore.callback.HttpCallback;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.sharemanager.ShareUtils.ShareImageUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UNIT_PRESSURE;
import com.dradenix.tool.preferences.units.UNIT_SPEED;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.garvenia.searchweather.SearchRequester;
import com.garvenia.searchweather.activity.SearchWeatherActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Card control for the main weather block. It handles clicks and long clicks on its own views,
 * receives avatar-suit results as a SuitListener, and follows the rain curve's animation phases as
 * a ShortTimeCurveView.AnimationListener.
 */
public class WeatherShorterAndInfoViewControl extends WeatherCardControl<MainWeatherCard> implements View.OnClickListener, View.OnLongClickListener, SuitListener, ShortTimeCurveView.AnimationListener {
    private static final String TAG = WeatherShorterAndInfoViewControl.class.getSimpleName();
    /**
     * Maps the keys "t0" to "t9" to digit drawables. It is filled in initTempNumbers and read by
     * updateTempDigits, which builds each key from one character of the temperature string.
     */
    public Map<String, Integer> tempImageMap;
    private View rootView2;
    private int layoutHeight;
    /**
     * True when the last short-time data reported rain. It picks the discount-ad margin layout and
     * tells getShareItems whether to hide the curve during a capture.
     */
    private boolean hasRain = false;
    /**
     * Cleared only by disableAds. While it is true, refreshAdPosition keeps an ad slot shown even
     * when the slot is scrolled out of the visible band, as long as the card index is in range.
     */
    private boolean adsVisible = true;
    private RelativeLayout shortTimeLayout;
    private RelativeLayout weatherInfoLayout;
    private ImageView tempMinusImage;
    private ImageView tempHundredImage;
    private ImageView tempDecadeImage;
    private ImageView tempOneImage;
    private ImageView tempUnitImage;
    private TextView humidityText;
    private TextView pressureText;
    private TextView windLevelText;
    private TextView realFeelText;
    private AqiAlertCard detailPanel;
    private LinearLayout mainDetailContainer;
    private RelativeLayout searchLayout;
    private TextView searchKeywordText;
    private RelativeLayout shortTimeCurveLayout;
    private TextView weatherDesText;
    private TextView shortWeatherDesText;
    private ShortTimeCurveView shortTimeCurveView;
    private UmbrellaView umbrellaView;
    /**
     * Set in refreshShortTimeUi when the short data type is 2 or 3. It is passed to the curve view
     * and the rain-drop view so they draw snow instead of rain.
     */
    private boolean isSnow = false;
    private boolean needsRefresh = false;
    private RelativeLayout windowLayout;
    private TextView weatherBgSourceText;
    private TextView reportButton;
    private View bannerSearchView;
    private CommonAdView discountAd;
    private CommonAdView voiceAboveAd;
    private ImageView voiceImage;
    private CommonAdView voiceUnderAd;
    private AvatarView avatarView;
    private LinearLayout rightIconsLayout;
    private ViewStub correctPopStub;
    private TextView correctPopView;
    private LinearLayout noviceAvatarLayout;
    private ImageView noviceAvatarImage;
    private RelativeLayout mainWeatherLayout;
    private WeatherBannerView bannerView;
    /**
     * Makes loadBannerEnd log the banner-show statistic at most once for each control instance.
     */
    private boolean bannerStatisticSent = false;
    /**
     * Banner visibility last recorded by onBannerVisibilityChanged. A show is logged only when
     * this changes from false to true.
     */
    private boolean bannerVisible = true;
    /**
     * Time of the last correction-show statistic. checkCorrectPopToShow logs again only after more
     * than 18 seconds have passed.
     */
    private long lastCorrectShowTime = 0L;
    /**
     * Set when the correction pop-up should appear and consumed by doShowCorrectPop. A pop-up held
     * back by the avatar guide therefore shows when the next AvatarGuideEvent reaches that
     * subscriber.
     */
    private boolean correctPopPending = false;
    /**
     * Set when the pop-up was held back because the avatar guide had not been requested yet. It is
     * handed to NoviceGuideManager.showAvatarGuide.
     */
    private boolean noviceGuidePending = false;
    /**
     * Avatar switch state seen at the previous AvatarChangeEvent. The novice guide is shown again
     * only when the switch changes to on.
     */
    private boolean lastAvatarNoviceEnabled = true;
    AlphaViewFlipper viewFlipper = null;
    private Animation alphaOutAnim;
    private Animation alphaInAnim;
    private ShortTimeRainDropView rainDropView;
    private SearchResultEntity.ListBean searchKeyword;
    /**
     * Start time of the last keyword request. Zero means no request yet; any later request within
     * 12 hours is skipped.
     */
    private long lastSearchRequestTime;
    private HomePageRelativeLayout searchParentLayout;
    private BannerManager bannerManager;
    private int pendingScroll = 0;
    /**
     * Loaded lazily by initScreenMetrics, and a zero in any of the three makes all three reload.
     * screenHeight is filled with the status-bar height and added to titleBarHeight to find the
     * upper edge of the band where ads count as on screen.
     */
    private float titleBarHeight = 0.0F;
    private float screenHeight = 0.0F;
    private float tabBarHeight = 0.0F;

    /**
     * Pixel offset by which the card's first child is scrolled to hide or reveal the banner area.
     * loadBannerEnd and statisticBannerShow compare scrollY against exactly this value.
     */
    private int shorterRevertHeight;
    /**
     * Enclosing ListView. scrollListView finds it once by walking up from the root view and reuses
     * it after that.
     */
    private ListView listView;

    /**
     * Becomes true on the first loadAds call, so bindData forces an ad load only once for each
     * control.
     */
    private boolean cardBound;
    /**
     * Time of the last ad load. A non-forced loadAds call within one minute of it does nothing.
     */
    private long lastAdRefreshTime;
    private AvatarShopController avatarShopController;
    private WeatherPageFragment weatherTabPage;
    private TabWeatherFragment tabWeatherFragment;
    private MainFragment mainFragment;
    private VisibilityCallback pageStateListener;
    /**
     * Held true while a fade-in or fade-out of the correction pop-up runs, so a second show or
     * dismiss cannot start a competing animation. The end of each animation clears it.
     */
    private AtomicBoolean correctPopLocked = new AtomicBoolean(false);

    public WeatherShorterAndInfoViewControl(Context context) {
        super(context);
        // Rounded to whole pixels because it is used as an exact scroll offset and compared with
        // getScrollY.
        this.shorterRevertHeight = Math.round(getContext().getResources().getDimension(R.dimen.homepage_shorter_and_info_layout_height_revert));
        bannerManager = BannerManager.getInstance();
    }

    /**
     * Tells whether the correction pop-up is currently up. onStart creates it as false,
     * doShowCorrectPop sets it and dismissCorrectPop clears it, so those two methods depend on
     * onStart having run first.
     */
    private AtomicBoolean correctPopShown;

    /**
     * On the first call, looks up the weather tab fragment through the main fragment's child
     * manager and caches it. While the main fragment or the tab is not found it stays null, and
     * the lookup is tried again on the next call.
     */
    public TabWeatherFragment findWeatherFragment(Activity activity) {
        if (this.tabWeatherFragment == null) {
            MainFragment mainFragment = findMainFragment(activity);
            if (mainFragment != null) {
                this.tabWeatherFragment = (TabWeatherFragment) mainFragment.getChildFragmentManager().findFragmentByTag(MainFragment.TAB_TYPE.WEATHER_TAB.mTabID);
            }
        }
        return tabWeatherFragment;
    }

    /**
     * Casts the activity to MainActivity and caches the fragment tagged "main_fragment". A null
     * activity leaves the cache null, so a later call tries again.
     */
    public MainFragment findMainFragment(Activity activity) {
        if (this.mainFragment == null) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity != null) {
                this.mainFragment = (MainFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("main_fragment");
            }
        }
        return mainFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is skipped when the default EventBus already holds this control, so
        // repeated starts do not subscribe it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            BusManager.getInstance().register(this);
        }
        correctPopShown = new AtomicBoolean(false);
        Logger.d(TAG, "---- 小墨妹 助手 view control onCreate 注册 EventBus");
        // Requests banners on each start. The result arrives later as a BannerEvent, which
        // loadBannerEnd handles.
        bannerManager.requestBanners(null, null, true);
    }

    @Override
    public void onRefresh() {
        // Undoes what onStart and attachView set up: the curve listener, the bus subscriptions,
        // the page-state listener and the running flipper. attachView adds the curve listener
        // back.
        super.onRefresh();
        shortTimeCurveView.removeListener(this);
        BusManager.getInstance().unregister(this);
        Logger.d(TAG, "---- 小墨妹 助手 view control onDestroy 反注册 EventBus");
        if (searchParentLayout != null) {
            searchParentLayout.clearPageStateListener();
        }
        pageStateListener = null;
        hideViewFlipper();
    }

    public void stopCurveAnimation() {
        if (shortTimeCurveView != null) {
            shortTimeCurveView.stopAnimation();
        }
    }

    /**
     * Guarded by isFlipRunning, so calling this while the flipper is already stopped does nothing;
     * showViewFlipper below mirrors this for starting.
     */
    public void hideViewFlipper() {
        if (viewFlipper != null && viewFlipper.isFlipRunning()) {
            viewFlipper.stopFlip();
        }
    }

    public void showViewFlipper() {
        if (viewFlipper != null && !viewFlipper.isFlipRunning()) {
            viewFlipper.startFlip();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_short_and_weather;
    }

    @Override
    protected void onViewCreated(View parent) {
        bindViews(parent);
        initTempNumbers();
        initViewFlipper();
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(View view) {
        // Called while the list builds the card's layout parameters; it may also scroll the first
        // child so the card opens with the banner area hidden.
        Logger.d("tonglei", "customLayoutParams: " + shorterRevertHeight);
        // Without a banner the banner area is scrolled out of view.
        if (!bannerManager.hasBanner() && !WeatherPageFragment.syncing) {
            // The initial banner-hiding scroll applies only to the CN language, the same language
            // that makes the search layout visible.
            if ("CN".equals(UnitPreferences.getInstance().getLanguage().name())) {
                ((ViewGroup) view).getChildAt(0).scrollBy(0, shorterRevertHeight);
            }
        }
        // The card spans the list width and takes WeatherSizeHelper's content height.
        return new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WeatherSizeHelper.getContentHeight());
    }

    /**
     * Installs every click and touch handler. attachView calls it after bindViews has set all the
     * views it references; the curve listener added here is removed again in onRefresh.
     */
    private void bindClickListeners() {
        umbrellaView.setOnClickListener(this);
        shortTimeCurveView.setOnClickListener(this);
        shortTimeCurveView.addListener(this);
        shortTimeLayout.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        windowLayout.setOnClickListener(this);
        weatherInfoLayout.setOnClickListener(this);
        weatherInfoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down on the info block hides the avatar guide and the correction pop-up
                // before the click arrives. Returning false lets the click still reach onClick.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissGuidesAndPop();
                }
                return false;
            }
        });
        searchLayout.setOnClickListener(this);
        mainWeatherLayout.setOnClickListener(this);
        searchParentLayout.setOnBannerChangeListener(new BannerVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                onBannerVisibilityChanged(visible);
            }
        });
        bannerSearchView.setOnClickListener(this);
    }

    /**
     * The 500 ms delay lets the banner settle before its state is recorded. A show statistic is
     * logged only when the banner turns visible after having been hidden.
     */
    public void onBannerVisibilityChanged(final boolean visible) {
        searchParentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visible && !bannerVisible) {
                    statisticBannerShow();
                }
                bannerVisible = visible;
            }
        }, 500);
    }

    /**
     * Returns {height, screenY}: getLocationOnScreen writes x into index 0, which is then
     * overwritten with the height. A null view yields {0, 0}. Example: a view at y=420 with height
     * 90 gives {90, 420}, and refreshAdPosition reads its bottom as 510.
     */
    public int[] getViewSizeInfo(View v) {
        int[] sizes = new int[2];
        if (v != null) {
            v.getLocationOnScreen(sizes);
            sizes[0] = v.getHeight();
        }
        return sizes;
    }

    /**
     * Returns the heights of the search-and-banner layout and of the whole card root, in that
     * order.
     */
    public int[] getHeightsOfLayouts() {
        return new int[]{searchParentLayout.getHeight(), rootView2.getHeight()};
    }

    /**
     * Runs after onViewCreated. It wires the listeners and redraws the banner with refresh(true).
     */
    @Override
    public void attachView(View view) {
        bindClickListeners();
        bannerView.refresh(true);
    }

    /**
     * Caches every child view used later. It must run before initTempNumbers, initViewFlipper and
     * bindClickListeners, which all read these fields.
     */
    private void bindViews(View view) {
        this.layoutHeight = (int) getContext().getResources().getDimension(R.dimen.homepage_shorter_and_info_layout_height_revert);
        this.rightIconsLayout = view.findViewById(R.id.ll_right_icons);
        this.discountAd = view.findViewById(R.id.ca_discount);
        this.searchLayout = view.findViewById(R.id.rl_search);
        // The search entry shows only for the CN language, and its visibility is set as soon as
        // the layout is found.
        updateSearchLayoutVisibility();
        this.searchKeywordText = view.findViewById(R.id.tv_search_keyword);
        this.searchParentLayout = view.findViewById(R.id.rl_search_parent);
        // Applies a page-state listener given earlier through setCardListener. If none has been
        // given yet, setCardListener attaches it later.
        this.searchParentLayout.setOnPageStateChangeListener(pageStateListener);
        this.weatherInfoLayout = view.findViewById(R.id.weather_info);
        this.tempMinusImage = view.findViewById(R.id.temp_minus);
        this.tempHundredImage = view.findViewById(R.id.temp_hundred);
        this.tempDecadeImage = view.findViewById(R.id.temp_decade);
        this.tempOneImage = view.findViewById(R.id.temp_one);
        this.tempUnitImage = view.findViewById(R.id.temp_unit);

        this.mainDetailContainer = view.findViewById(R.id.ll_main_detail_container);

        this.shortTimeLayout = view.findViewById(R.id.rl_short_time);
        this.shortTimeCurveLayout = view.findViewById(R.id.rl_short_time_curve);
        this.weatherDesText = view.findViewById(R.id.tv_weather_des);
        this.shortWeatherDesText = view.findViewById(R.id.tv_short_weather_des);
        this.shortTimeCurveView = view.findViewById(R.id.short_time_view);
        this.umbrellaView = view.findViewById(R.id.short_time_entry_norain);

        // The AQI and alarm panel is a helper object bound to views inside this layout, not a view
        // of its own.
        this.detailPanel = new AqiAlertCard(getContext());
        this.detailPanel.bindViews(view);

        this.detailPanel.setOnCardClickListener(new AqiAlertCard.OnCardClickListener() {
            @Override
            public void onAqiClick(View card) {
                // Opening the AQI page needs the bound card's city id, so nothing happens before
                // data is bound.
                if (getData() != null) {
                    NavigationManager.openAqi(getContext(), getData().mCityId);
                    EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_AQI);
                }
            }

            @Override
            public void onAlarmClick(View card) {
                NavigationManager.openWeatherAlert(getContext());
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_DISASTER);
            }
        });

        this.correctPopStub = view.findViewById(R.id.vs_weather_correct_pop);
        this.reportButton = view.findViewById(R.id.btn_report);
        this.reportButton.setOnClickListener(this);

        this.voiceAboveAd = view.findViewById(R.id.ad_voice_broadcast_above);
        this.voiceImage = view.findViewById(R.id.iv_voice);
        this.voiceUnderAd = view.findViewById(R.id.ad_voice_broadcast_under);
        this.weatherBgSourceText = view.findViewById(R.id.tv_weatherbg_source);
        this.avatarView = view.findViewById(R.id.avatar_view);
        this.windowLayout = view.findViewById(R.id.window);
        // Starts hidden. bindData and changeCurCityEvent pass it to
        // AvatarWindowManager.initWindows as the container for the city's windows.
        this.windowLayout.setVisibility(View.GONE);

        this.avatarView.getmAvatarIV().setOnClickListener(this);
        this.avatarView.getmAvatarIV().setOnLongClickListener(this);
        this.weatherBgSourceText.setOnClickListener(this);
        this.voiceImage.setOnClickListener(this);
        rootView2 = view;
        this.rainDropView = view.findViewById(R.id.rain_drop_view);
        noviceAvatarLayout = view.findViewById(R.id.ll_avatar_novice);
        noviceAvatarImage = view.findViewById(R.id.iv_avatar_novice_large);
        View noviceTextView = view.findViewById(R.id.avatar_novice_text);
        // Tapping the guide text hides the avatar guide through the guide manager.
        noviceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoviceGuideManager.getInstance().hideAvatarGuide(noviceAvatarImage, noviceAvatarLayout);
            }
        });
        mainWeatherLayout = view.findViewById(R.id.ll_main_weather);
        bannerView = view.findViewById(R.id.iv_banner);
        bannerSearchView = view.findViewById(R.id.banner_search);
    }

    /**
     * Chooses between the rain curve, the no-rain umbrella and hiding the short-time area.
     * Short-time data is used only for a located city with mHasShort == 1, the CN language and
     * non-null mShortData. In every other case the umbrella and curve hide, and the correction
     * button shows only for a located city.
     */
    private void refreshShortTimeUi() {
        this.isSnow = false;
        boolean isCN = UnitPreferences.getInstance().getLanguage() == ELanguage.CN;
        if ((getData() != null) && (getData().isLocation()) && (getData().mHasShort == 1) && (isCN) && (getData().mShortData != null)) {
            // rain == 1 shows the curve, loads its points on a worker thread and queues the rain
            // guide. Any other value keeps the umbrella in no-rain mode, hides the curve and stops
            // the drops.
            if (getData().mShortData.rain == 1) {
                this.umbrellaView.setVisibility(View.VISIBLE);
                this.shortTimeCurveLayout.setVisibility(View.VISIBLE);
                this.hasRain = true;
                this.isSnow = ((getData().mShortData.type == 2) || (getData().mShortData.type == 3));
                this.shortWeatherDesText.setText(getData().mShortData.content);
                loadShortTimeData(true);
                this.umbrellaView.setRain(true);
                showNowForecastGuide(true);
            } else {
                this.umbrellaView.setVisibility(View.VISIBLE);
                this.hasRain = false;
                this.umbrellaView.setRain(false);
                this.shortTimeCurveLayout.setVisibility(View.GONE);
                this.rainDropView.stopAnimation();
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_BANNER_SHOW, "norain");
                showNowForecastGuide(false);
            }
            // The discount-ad margin follows the chosen rain state and is applied after layout.
            adjustDiscountMargin(hasRain);
        } else {
            this.shortWeatherDesText.setText("");

            if ((getData() != null) && (getData().isLocation())) {
                this.reportButton.setVisibility(View.VISIBLE);
            } else {
                this.reportButton.setVisibility(View.GONE);
            }

            this.umbrellaView.setVisibility(View.GONE);
            this.shortTimeCurveLayout.setVisibility(View.GONE);
            adjustDiscountMargin(false);
        }
        // The live condition text wins; the short data's day text is used only when no condition
        // exists.
        if ((getData() != null) && (getData().mCondition != null)) {
            this.weatherDesText.setText(getData().mCondition.mCondition);
        } else if ((getData() != null) && (getData().mShortData != null) && (getData().mShortData.iconConvention != null)) {
            this.weatherDesText.setText(getData().mShortData.iconConvention.conditionDay);
        }
    }

    /**
     * Runs only when the card's mCityId is -99, and then uses the located city's id. On success it
     * looks up the correction-button entry. Only when both its button text and image URL are
     * non-empty does it download the image on an IO thread and apply it with setCorrectButtonIcon;
     * a failed load or a null bitmap leaves the button unchanged.
     */
    private void loadCorrectButtonIcon() {
        if (-99 == getData().mCityId) {
            final int cityId = AreaManager.getWeatherLocationCityId(getContext());
            OperationEventManager manager = OperationEventManager.getInstance();
            manager.loadEventsForPage(cityId, OperationEventPage.P_WEATHER_MAIN.getPageStr(),
                    new OperationEventCallback() {
                        @Override
                        public void onSuccess() {
                            OperationEventKey key = new OperationEventKey(
                                    cityId,
                                    OperationEventPage.P_WEATHER_MAIN,
                                    OperationEventRegion.R_MAIN_WEATHER_CORRECT_BUTTON);
                            final OperationEventInfo info = OperationEventManager.getInstance().findEntry(key);
                            if (null != info
                                    && !TextUtils.isEmpty(info.buttonText)
                                    && !TextUtils.isEmpty(info.imageUrl)) {
                                new CachedImageTask(info.imageUrl) {
                                    @Override
                                    protected void onPostExecute(Bitmap bitmap) {
                                        super.onPostExecute(bitmap);
                                        if (null != bitmap) {
                                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                                            setCorrectButtonIcon(bd, info.buttonText);
                                        }
                                    }
                                }.execute(ThreadType.IO_THREAD);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
        }
    }

    private void setCorrectButtonIcon(final Drawable iconDrawable, String iconText) {
        if (null != iconDrawable && !TextUtils.isEmpty(iconText)) {
            // The icon is drawn at 13×15 dp to the left of the text; setCompoundDrawables needs
            // explicit bounds to draw it.
            iconDrawable.setBounds(0, 0, DeviceUtil.dp2px(13.0F), DeviceUtil.dp2px(15.0F));
            reportButton.setCompoundDrawables(iconDrawable, null, null, null);
            reportButton.setText(iconText);
            // This is the only caller of the pop-up check, so the pop-up can appear only once the
            // button carries an operation icon.
            checkCorrectPopToShow();
        }
    }

    /**
     * Fades the pop-up out over 800 ms. It does nothing while another fade runs, before the stub
     * has been inflated, or when the pop-up is not marked as shown. Clearing correctPopShown at
     * the start keeps the auto-dismiss and a tap from both fading it.
     */
    private synchronized void dismissCorrectPop() {
        if (!correctPopLocked.get() && null != correctPopView) {
            if (correctPopShown.get()) {
                correctPopLocked.set(true);
                final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(800);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        correctPopView.clearAnimation();
                        correctPopView.setVisibility(View.GONE);
                        correctPopLocked.set(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                correctPopView.startAnimation(animation);
                correctPopShown.set(false);
            }
        }
    }

    /**
     * Looks up the correction-button event for the located city. The show statistic is logged at
     * most once every 18 seconds, and Math.abs treats a clock moved backwards like one moved
     * forwards.
     */
    private synchronized void checkCorrectPopToShow() {
        int cityId = AreaManager.getWeatherLocationCityId(getContext());
        OperationEventKey key = new OperationEventKey(
                cityId,
                OperationEventPage.P_WEATHER_MAIN,
                OperationEventRegion.R_MAIN_WEATHER_CORRECT_BUTTON);
        OperationEventStore evtStore = OperationEventStore.getInstance(getContext());
        OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(key);
        if (null != eventInfo && Math.abs(System.currentTimeMillis() - lastCorrectShowTime) > 18L * 1000L) {
            lastCorrectShowTime = System.currentTimeMillis();
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_SHOW, "1",
                    EventParams.getProperty(eventInfo.eventId));
        }
        // The pop-up is wanted when no event exists, the stored event id differs from the current
        // one, or the stored show count is not positive. Example: stored id 5 with count 1 and
        // current id 5 skips it; current id 6 shows it.
        if (null == eventInfo
                || eventInfo.eventId != evtStore.getEventId(key)
                || evtStore.getShowCount(key) <= 0) {
            correctPopPending = true;
            // If the avatar guide has not been requested, the pop-up waits: noviceGuidePending is
            // passed to the guide manager, and correctPopPending lets a later AvatarGuideEvent
            // show the pop-up.
            synchronized (NoviceGuideManager.LOCK) {
                if (!NoviceGuideManager.getInstance().isAvatarGuideRequested()) {
                    noviceGuidePending = true;
                    return;
                }
            }
            // If the guide was requested but is not visible, the pop-up shows at once through a
            // direct call to the subscriber. If the guide is visible, correctPopPending stays set
            // for a later event.
            synchronized (NoviceGuideManager.LOCK) {
                if (!NoviceGuideManager.getInstance().isAvatarGuideVisible()) {
                    doShowCorrectPop(NoviceGuideManager.AvatarGuideEvent.create());
                }
            }
        }
    }

    /**
     * Also an EventBus subscriber on the main thread. correctPopPending is consumed even when a
     * running fade blocks the show, so each request shows the pop-up at most once. On first use it
     * inflates the stub, then fades in over 800 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void doShowCorrectPop(NoviceGuideManager.AvatarGuideEvent event) {
        if (correctPopPending) {
            correctPopPending = false;
            if (!correctPopLocked.get()) {
                correctPopLocked.set(true);
                correctPopShown.set(true);

                int cityId = AreaManager.getWeatherLocationCityId(getContext());
                OperationEventKey key = new OperationEventKey(
                        cityId,
                        OperationEventPage.P_WEATHER_MAIN,
                        OperationEventRegion.R_MAIN_WEATHER_CORRECT_BUTTON);
                OperationEventStore evtStore = OperationEventStore.getInstance(getContext());
                OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(key);

                if (null == correctPopView) {
                    correctPopView = (TextView) correctPopStub.inflate();
                }
                if (null != correctPopView) {
                    correctPopView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissCorrectPop();
                        }
                    });
                    correctPopView.setVisibility(View.VISIBLE);
                    correctPopView.setAlpha(1.0f);
                    AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
                    animation.setDuration(800);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            correctPopView.clearAnimation();
                            correctPopView.setVisibility(View.VISIBLE);
                            correctPopLocked.set(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    correctPopView.startAnimation(animation);
                    // Recording the event id and incrementing its show count makes later checks
                    // skip this event.
                    if (null != eventInfo) {
                        evtStore.setEventId(key, eventInfo.eventId);
                        evtStore.incrementShowCount(key);
                    }

                    // The auto-dismiss fires 8800 ms after the fade-in starts, about 8 seconds
                    // after the fade ends.
                    correctPopView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissCorrectPop();
                        }
                    }, 8800L);
                }
            }
        }
    }

    /**
     * Called on every click and on a touch-down on the info block, so any interaction with the
     * card hides both overlays.
     */
    public void dismissGuidesAndPop() {
        NoviceGuideManager.getInstance().hideAvatarGuide(noviceAvatarImage, noviceAvatarLayout);
        dismissCorrectPop();
    }

    /**
     * Queues the now-forecast guide only while the first main tab is current and the weather tab
     * fragment has a view. The rain and no-rain cases differ only in the guide type.
     */
    private void showNowForecastGuide(boolean hasRain) {
        MJActivity activity = (MJActivity) getContext();
        if (activity != null) {
            mainFragment = findMainFragment(activity);
            if (mainFragment != null && mainFragment.getCurrentTabIndex() != 0) {
                return;
            }
            TabWeatherFragment tabWeatherFragment = findWeatherFragment(activity);
            if (tabWeatherFragment != null && tabWeatherFragment.getView() != null) {
                NoviceGuideManager manager = NoviceGuideManager.getInstance();
                manager.attachFragment(tabWeatherFragment, ((MJActivity) getContext()).getLayoutInflater());
                if (hasRain) {
                    manager.enqueue(new GuideStep(NOVICEGUIDETYPE.NOW_FORECASTING, false, 8000));
                } else {
                    manager.enqueue(new GuideStep(NOVICEGUIDETYPE.NOW_FORECASTING_NO_RAIN, false, 8000));
                }
            }
        }
    }

    /**
     * Places the discount ad below the weather block, after a post so shortTimeLayout has a
     * measured height. With rain, top margin = curve-area height + temperature margin + alarm
     * padding + info height; example: 120 + 30 + 10 + 60 = 220 px. Without rain only the
     * temperature margin and info height are used. Any exception, such as params that are not
     * MarginLayoutParams, is logged and the margin is left unchanged.
     */
    private void adjustDiscountMargin(final boolean hasRain) {
        if (hasRain) {
            shortTimeLayout.post(new Runnable() {
                @Override
                public void run() {
                    int height = shortTimeLayout.getHeight();
                    try {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) discountAd.getLayoutParams();
                        params.setMargins(0, height + (int) (DeviceUtil.getDimen(R.dimen.main_temperature_margin_top) +
                                DeviceUtil.getDimen(R.dimen.main_weather_alarm_padding_top) + DeviceUtil.getDimen(R.dimen.homepage_shorter_and_info_layout_height)),
                                (int) DeviceUtil.getDimen(R.dimen.discount_margin),
                                0);
                        discountAd.setLayoutParams(params);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            });
        } else {
            shortTimeLayout.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) discountAd.getLayoutParams();

                        params.setMargins(0, (int) (DeviceUtil.getDimen(R.dimen.main_temperature_margin_top)
                                + DeviceUtil.getDimen(R.dimen.homepage_shorter_and_info_layout_height)),
                                (int) DeviceUtil.getDimen(R.dimen.discount_margin),
                                0);
                        discountAd.setLayoutParams(params);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Builds the curve points on a CPU thread through LoadShortTimeTask. Nothing runs if the curve
     * view is missing.
     */
    private void loadShortTimeData(boolean rain) {
        if (this.shortTimeCurveView != null) {
            new LoadShortTimeTask(rain).execute(ThreadType.CPU_THREAD);
        }
    }

    /**
     * Swaps the voice icon between the animated broadcast drawable and the static selector as
     * playback starts and stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventVoiceAnimation(VoiceStateEvent event) {
        if (event != null) {
            Logger.d(TAG, "eventVoiceAnimation: ");
            if (event.playing) {
                startVoiceAnimation();
            } else {
                stopVoiceAnimation();
            }
        }
    }

    /**
     * Acts only when the current area is this card's city: it logs a banner show and rebuilds the
     * avatar windows for that city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeCurCityEvent(StateMarker stateMarker) {
        ProcessPrefer prefs = new ProcessPrefer();
        int areaId = prefs.getCurrentAreaId();
        if (areaId == getData().mCityId) {
            Logger.d("WeatherShorterAndInfoViewControl", "changeCurCityEvent: ************");
            statisticBannerShow();
            AvatarWindowManager.getInstance().initWindows(getContext(), getData().mCityId, windowLayout);
        }
    }

    /**
     * Passes the flag from the search-view status event to onVisibleChanged, which shows or hides
     * the banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weatherPageSearchViewStatusChange(DefaultEvent defaultEvent) {
        onVisibleChanged(defaultEvent.event.flag);
    }

    /**
     * In change mode the avatar is hidden before it is redrawn for the city. The novice guide
     * hides when the avatar switch is off and is shown again only when the switch has just turned
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarChangeEvent(AvatarChangeEvent avatarChangeEvent) {
        if (AssistDataManager.getInstance().isInChangeMode()) {
            this.avatarView.setVisibility(View.INVISIBLE);
        }
        this.avatarView.showAvatar(getData().mCityId);
        if (noviceAvatarLayout != null) {
            boolean avatarSwitch = new DefaultPrefer().isAvatarSwitchOn();
            if (!avatarSwitch) {
                noviceAvatarLayout.setVisibility(View.GONE);
            } else if (lastAvatarNoviceEnabled != avatarSwitch) {
                showAvatarNovice(NoviceGuideManager.GuideQueueEmptyEvent.create());
            }
            lastAvatarNoviceEnabled = avatarSwitch;
        }
    }

    /**
     * Hides the novice guide, resets the assistant state when the flag's visible field is true,
     * and restores the saved default avatar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeAvatarEvent(BooleanFlag booleanFlag) {
        noviceAvatarLayout.setVisibility(View.GONE);
        if (booleanFlag.visible) {
            AssistDataManager.getInstance().resetState();
        }
        this.avatarView.setDefaultAvatar(new DefaultPrefer().getAvatarName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void avatarAddToWindowEvent(AvatarAddToWindowEvent avatarAddToWindowEvent) {
        showAvatarNovice(NoviceGuideManager.GuideQueueEmptyEvent.create());
    }

    /**
     * Also called directly by avatarChangeEvent and avatarAddToWindowEvent. It skips when the
     * avatar has no layout rect of positive size or no data is bound. The guide is placed from the
     * avatar's screen location and rect size, and noviceGuidePending tells the manager that a
     * correction pop-up was held back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAvatarNovice(NoviceGuideManager.GuideQueueEmptyEvent event) {
        int[] avatarLocation = new int[2];
        avatarView.fillScreenLocation(avatarLocation);

        AdRect avatarRect = avatarView.getAvatarLayoutRect();
        if (avatarRect == null || avatarRect.width() <= 0 || avatarRect.height() <= 0) {
            return;
        }
        if (getData() == null) {
            return;
        }

        synchronized (NoviceGuideManager.LOCK) {
            NoviceGuideManager.getInstance().showAvatarGuide(avatarLocation, avatarRect.width(), avatarRect.height(),
                    noviceGuidePending, noviceAvatarLayout, noviceAvatarImage, getData().mCityId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismisDialogEvent(DismissDialogEvent dismissDialogEvent) {
        if (this.avatarShopController != null) {
            this.avatarShopController.dismiss();
        }
    }

    /**
     * Sets the animation-list resource and casts its drawable to start it; any failure is logged.
     */
    private void startVoiceAnimation() {
        try {
            if (voiceImage != null) {
                voiceImage.setImageResource(R.drawable.broadcasting_anim);
                AnimationDrawable voiceAnim = (AnimationDrawable) voiceImage.getDrawable();
                voiceAnim.start();
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Stops the drawable only when it is animated, then restores the static selector.
     */
    private void stopVoiceAnimation() {
        try {
            if (voiceImage != null) {
                if (voiceImage.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable voiceAnim = (AnimationDrawable) voiceImage.getDrawable();
                    voiceAnim.stop();
                }
                voiceImage.setImageResource(R.drawable.main_voice_selector);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    @Override
    public void onClick(final View view) {
        dismissGuidesAndPop();
        switch (view.getId()) {
            case R.id.rl_search:
            case R.id.banner_search:
                Intent intent = new Intent(getContext(), SearchWeatherActivity.class);
                intent.putExtra("weather_fragment_keyword", this.searchKeyword);
                getContext().startActivity(intent);
                break;
            case R.id.iv_voice:

                // Voice playback starts through prepareVoice; its finish callback clears the
                // playing state.
                VoiceManager.prepareVoice(getContext(), new VoicePlayer.OnFinishedListener() {
                    @Override
                    public void onFinished() {
                        VoiceManager.setPlaying(false);
                    }
                });
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_VOICE_PLAY);
                break;
            case R.id.ll_main_weather:
                // A tap on the main weather block scrolls this card off the top of the list.
                scrollListView(false);
                break;
            case R.id.weather_info:
                openDailyDetail();
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_LIVE_DETAIL);
                break;
            case R.id.short_time_view:
            case R.id.short_time_entry_norain:
            case R.id.rl_short_time:
                statisticShowerBannerClick(view.getId());
                ShortTimeCastActivity.open(getContext(), ShortTimeCastActivity.CALLER.INDEX);
                break;
            // The click statistic carries the event id when a correction event exists, and the
            // pop-up is dismissed once the correction page opens.
            case R.id.btn_report:
                WeatherCorrectActivity.open(getContext(), WeatherCorrectActivity.CALLER.MAIN_PAGE);
                int cityId = AreaManager.getWeatherLocationCityId(getContext());
                OperationEventKey key = new OperationEventKey(
                        cityId,
                        OperationEventPage.P_WEATHER_MAIN,
                        OperationEventRegion.R_MAIN_WEATHER_CORRECT_BUTTON);
                OperationEventInfo eventInfo = OperationEventManager.getInstance().findEntry(key);
                if (null != eventInfo) {
                    EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_CLICK, "1",
                            EventParams.getProperty(eventInfo.eventId));
                } else {
                    EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CORRECTION_CLICK, "1");
                }
                dismissCorrectPop();
                break;
            case R.id.tv_weatherbg_source:
                onWeatherSourceClick();
                break;
            default:
                break;
        }
        // The avatar image has no case in the switch, so it is compared by reference after the
        // switch.
        if (view == avatarView.getmAvatarIV()) {
            if (this.avatarView != null) {
                AvatarView.recordStaticShow(EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CLICK, true);
            }
            AvatarWindowManager.getInstance().showNextPopup();
        }
    }

    /**
     * If avatar pop-ups are pending, the call only clears them. Otherwise it scrolls only while
     * this card is the first visible row. up=true scrolls by the first child's top, up=false by
     * its bottom; the duration is max(200, |offset| / density) ms. Example: bottom 1800 px at
     * density 3 gives 600 ms, top -300 at density 3 gives 200 ms.
     */
    private void scrollListView(boolean up) {
        if (AvatarWindowManager.getInstance().hasPendingPopup()) {
            AvatarWindowManager.getInstance().clearAll();
            return;
        }
        if (listView == null) {
            ViewGroup parent = (ViewGroup) getRootView();
            while (parent.getParent() != null) {
                if (parent.getParent() instanceof ListView) {
                    listView = (ListView) parent.getParent();
                    Logger.d(TAG, "onClick: find ListView");
                    break;
                }
                parent = (ViewGroup) parent.getParent();
            }
        }
        if (listView == null || listView.getFirstVisiblePosition() != 0) {
            return;
        }
        if (listView.getChildAt(0) == null) {
            return;
        }
        if (up) {
            listView.smoothScrollBy(listView.getChildAt(0).getTop(),
                    Math.max(200, (int) (Math.abs(listView.getChildAt(0).getTop()) / DeviceUtil.getDensity())));
        } else {
            listView.smoothScrollBy(listView.getChildAt(0).getBottom(),
                    Math.max(200, (int) (Math.abs(listView.getChildAt(0).getBottom()) / DeviceUtil.getDensity())));
            try {
                JSONObject object = new JSONObject();
                object.put("property1", "1");
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_SLIDE_TO_UP, "1", object);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    private void onWeatherSourceClick() {
    }

    /**
     * The umbrella logs "norain"; the curve view and the short-time layout log "rain".
     */
    private void statisticShowerBannerClick(int resId) {
        if (resId == R.id.short_time_entry_norain) {
            EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "norain");
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_BANNER_CLICK, "rain");
        }
    }

    /**
     * Opens today's detail (today=1) for the bound city; nothing happens without data.
     */
    private void openDailyDetail() {
        if (getData() != null) {
            Intent intent = new Intent(getContext(), DailyDetailActivity.class);
            intent.putExtra("today", 1);
            intent.putExtra("city_id", getData().mCityId);
            getContext().startActivity(intent);
        }
    }

    /**
     * Logs only while the banner view is visible and not scrolled away (scrollY below
     * shorterRevertHeight), using the current banner's entrance id.
     */
    public void statisticBannerShow() {
        if (bannerView.getVisibility() == View.VISIBLE && searchParentLayout.getScrollY() < shorterRevertHeight) {
            Logger.d("WeatherShorterAndInfoViewControl", "statisticBanner: ********************");
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean bannerEntry = bannerView.getCurBean();
            if (bannerEntry != null) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_AD_WEATHER_BANNER1_SHOW, String.valueOf(bannerEntry.entrance_id));
            }
        }
    }

    /**
     * The flipper is inflated without a parent, added to the detail container and started at once;
     * hideViewFlipper and showViewFlipper pause and resume it later.
     */
    private void initViewFlipper() {
        alphaInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_weather_alpha_in);
        alphaOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.main_weather_alpha_out);

        LayoutInflater inflater = getInflater();
        viewFlipper = (AlphaViewFlipper) inflater.inflate(R.layout.lay_view_flipper, null);
        humidityText = viewFlipper.findViewById(R.id.tv_humidity);
        windLevelText = viewFlipper.findViewById(R.id.tv_wind_level);
        realFeelText = viewFlipper.findViewById(R.id.tv_temp_real_feel);
        pressureText = viewFlipper.findViewById(R.id.tv_main_pressure);
        mainDetailContainer.addView(viewFlipper);
        viewFlipper.setInAnimation(alphaInAnim);
        viewFlipper.setOutAnimation(alphaOutAnim);
        viewFlipper.startFlip();
    }

    /**
     * Keys are "t" plus a digit character, so updateTempDigits can build them straight from
     * characters of the temperature string.
     */
    private void initTempNumbers() {
        Logger.v("WeatherShorterAndInfoViewControl", "initTempNum: ");
        tempImageMap = new HashMap<>();
        tempImageMap.put("t0", R.drawable.t0_selector);
        tempImageMap.put("t1", R.drawable.t1_selector);
        tempImageMap.put("t2", R.drawable.t2_selector);
        tempImageMap.put("t3", R.drawable.t3_selector);
        tempImageMap.put("t4", R.drawable.t4_selector);
        tempImageMap.put("t5", R.drawable.t5_selector);
        tempImageMap.put("t6", R.drawable.t6_selector);
        tempImageMap.put("t7", R.drawable.t7_selector);
        tempImageMap.put("t8", R.drawable.t8_selector);
        tempImageMap.put("t9", R.drawable.t9_selector);
        Collections.unmodifiableMap(tempImageMap);
    }

    /**
     * Fills the values only when the digit views exist and the data has a condition.
     * refreshShortTimeUi runs in every case, so the short-time area updates even without a
     * condition.
     */
    private void bindCondition() {
        if (tempMinusImage != null && getData() != null && getData().mCondition != null) {
            updateTempDigits();
            // Example: humidity 65 is shown as "65%".
            String humidity = "" + getData().mCondition.mHumidity + "%";
            humidityText.setText(humidity);
            windLevelText.setText(UNIT_SPEED.getWindDescription(getData().mCondition.mWindLevel + "",
                    getData().mCondition.mWindSpeeds));
            this.pressureText.setText(UNIT_PRESSURE.getValueStringByCurrentUnitPressure(getData().mCondition.mPressure, true));
            String realFeel = getTempString(getData().mCondition.mRealFeel, true);
            this.realFeelText.setText(realFeel);
            detailPanel.updateCard(getData());
        }
        refreshShortTimeUi();
    }

    private String getTempString(int temp, boolean withUnit) {
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(temp, withUnit);
    }

    /**
     * Converts the temperature to the current unit without its suffix and removes whitespace. A
     * leading '-' shows the minus image and is stripped. Digits fill from the right: -12 shows the
     * minus, "t1" in tens and "t2" in ones; 105 shows t1, t0, t5. A length outside 1 to 3 leaves
     * every digit hidden, and the unit image is always shown.
     */
    private void updateTempDigits() {
        String tempStr = getTempString(getData().mCondition.mTemperature, false).replaceAll("\\s", "");
        if (tempStr.charAt(0) == '-') {
            tempMinusImage.setVisibility(View.VISIBLE);
            tempStr = tempStr.substring(1);
        } else {
            tempMinusImage.setVisibility(View.GONE);
        }
        tempOneImage.setVisibility(View.GONE);
        tempDecadeImage.setVisibility(View.GONE);
        tempHundredImage.setVisibility(View.GONE);

        // Cases fall through so that every lower digit is shown as well.
        switch (tempStr.length()) {
            case 3:
                this.tempHundredImage.setVisibility(View.VISIBLE);
                this.tempHundredImage.setImageResource(this.tempImageMap.get("t" + tempStr.charAt(tempStr.length() - 3)));
            case 2:
                this.tempDecadeImage.setVisibility(View.VISIBLE);
                this.tempDecadeImage.setImageResource(this.tempImageMap.get("t" + tempStr.charAt(tempStr.length() - 2)));
            case 1:
                tempOneImage.setVisibility(View.VISIBLE);
                tempOneImage.setImageResource(tempImageMap.get("t" + tempStr.charAt(tempStr.length() - 1)));
                break;
        }
        this.tempUnitImage.setVisibility(View.VISIBLE);

    }

    @Override
    public void bindData(MainWeatherCard data) {
        Logger.v("WeatherShorterAndInfoViewControl", "onBindViewData: sss");
        getRootView().setVisibility(View.VISIBLE);
        bindCondition();
        AvatarWindowManager.getInstance().initWindows(getContext(), getData().mCityId, windowLayout);
        avatarView.showAvatar(getData().mCityId);
        fetchSearchKeyword(getData().mCityId, getData().mShowSearch);
        if (!cardBound && getData().mCityId == new ProcessPrefer().getCurrentAreaId()) {
            loadAds(true);
        }
        loadCorrectButtonIcon();
    }

    /**
     * Ignored until the root and its first child exist. LOAD_SUCCESS redraws the banner. SHOWING
     * scrolls it back in when it is fully hidden and logs the first show. FAILED scrolls it out
     * when it is fully shown. Because only the exact offsets 0 and shorterRevertHeight trigger a
     * scroll, repeated events never scroll twice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadBannerEnd(BannerEvent event) {
        if (rootView2 != null && ((ViewGroup) rootView2).getChildAt(0) != null) {
            int scrollY = searchParentLayout.getScrollY();
            View view = ((ViewGroup) rootView2).getChildAt(0);
            if (event.type == BannerEvent.LOAD_SUCCESS) {
                bannerView.refresh(false);
            } else if (event.type == BannerEvent.TYPE_BANNER_SHOWING) {
                if (scrollY == shorterRevertHeight) {
                    view.scrollBy(0, -shorterRevertHeight);
                }
                updateBannerSearchVisibility(true);
                if (!bannerStatisticSent) {
                    statisticBannerShow();
                    bannerStatisticSent = true;
                }
            } else if (event.type == BannerEvent.TYPE_BANNER_FAILED) {
                if (scrollY == 0) {
                    view.scrollBy(0, shorterRevertHeight);
                }
                updateBannerSearchVisibility(false);
            } else if (event.type == BannerEvent.TYPE_NO_BANNER) {
                updateBannerSearchVisibility(false);
            }
        }
    }

    /**
     * The banner search replaces the keyword text only when a banner exists and visible is true;
     * otherwise the keyword text returns.
     */
    private void updateBannerSearchVisibility(boolean visible) {
        if (!bannerManager.hasBanner() || !visible) {
            bannerSearchView.setVisibility(View.GONE);
            searchKeywordText.setVisibility(View.VISIBLE);
        } else {
            bannerSearchView.setVisibility(View.VISIBLE);
            searchKeywordText.setVisibility(View.GONE);
        }
    }

    /**
     * When the curve's animation ends with willRain true, the curve shrinks horizontally to zero
     * over 500 ms. Then the umbrella shows, the curve hides and the discount margin returns to the
     * no-rain layout. A false value does nothing.
     */
    @Override
    public void onAnimationFinished(boolean willRain) {
        if (willRain) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(shortTimeCurveLayout, "ScaleX", 1.0F, 0.0F).setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    umbrellaView.setVisibility(View.VISIBLE);
                    shortTimeCurveLayout.clearAnimation();
                    shortTimeCurveLayout.setVisibility(View.GONE);
                    adjustDiscountMargin(false);
                }
            });
            animator.start();
        }
    }

    @Override
    public void onRainDropStart() {
        Logger.d("TestRain", "onRainDropStart------------------ isSnow  = " + this.isSnow);
        // Drops start as snow or rain according to isSnow.
        rainDropView.startDropAnimation(this.isSnow);
    }

    @Override
    public void onAnimationReset() {
        this.rainDropView.stopAnimation();
    }

    @Override
    public void onAnimationStart() {
    }

    /**
     * Fades all overlay controls together. The pop-up and novice layout are checked for null
     * because they may not exist yet.
     */
    public void setContentAlpha(float alpha) {
        avatarView.setAlpha(alpha);
        windowLayout.setAlpha(alpha);
        rightIconsLayout.setAlpha(alpha);
        reportButton.setAlpha(alpha);
        if (correctPopView != null) {
            correctPopView.setAlpha(alpha);
        }
        if (noviceAvatarLayout != null) {
            noviceAvatarLayout.setAlpha(alpha);
        }
    }

    public void setWindowAlpha(float alpha) {
        windowLayout.setAlpha(alpha);
    }

    @Override
    public List<ShareImageUtils.ImageSlice> getShareItems() {
        if (this.rootView2 == null) {
            return super.getShareItems();
        }

        int voiceAboveAdState = this.voiceAboveAd.getVisibility();
        int voiceUnderAdState = this.voiceUnderAd.getVisibility();
        int discountAdState = this.discountAd.getVisibility();
        int umbrellaState = this.umbrellaView.getVisibility();
        int voiceImageState = this.voiceImage.getVisibility();
        int correctBtnState = this.reportButton.getVisibility();
        int noviceAvatarState = this.noviceAvatarLayout.getVisibility();
        int correctPopState = this.correctPopView == null ? View.GONE : this.correctPopView.getVisibility();
        boolean bannerExpanded = !this.searchParentLayout.isBannerHidden();
        float oldAvatarAlpha = avatarView.getAlpha();
        float oldWindowAlpha = windowLayout.getAlpha();

        ArrayList<ShareImageUtils.ImageSlice> slices = new ArrayList<>(2);
        try {
            this.voiceAboveAd.setVisibility(View.INVISIBLE);
            this.voiceUnderAd.setVisibility(View.INVISIBLE);
            this.discountAd.setVisibility(View.INVISIBLE);
            this.umbrellaView.setVisibility(View.INVISIBLE);
            this.voiceImage.setVisibility(View.INVISIBLE);
            this.reportButton.setVisibility(View.INVISIBLE);
            this.noviceAvatarLayout.setVisibility(View.INVISIBLE);
            if (null != this.correctPopView) {
                this.correctPopView.setVisibility(View.INVISIBLE);
            }
            if (bannerExpanded) {
                this.searchParentLayout.setBannerShown(false);
            }

            // Without rain the curve area is hidden for the capture.
            if (!hasRain) {
                this.shortTimeCurveLayout.setVisibility(View.GONE);
            }
            // Full alpha during the capture, so a faded avatar and windows appear solid; the
            // previous alphas come back in finally.
            avatarView.setAlpha(1.0f);
            windowLayout.setAlpha(1.0f);
            AvatarView.AvatarBitmap avatarBitmap = avatarView.captureAvatar();
            this.viewFlipper.resetChildren();
            rootView2.buildDrawingCache(false);
            int[] location = new int[2];
            rootView2.getLocationOnScreen(location);
            ShareImageUtils.ImageSlice weatherSlice = ShareImageUtils.ImageSlice.of(rootView2.getDrawingCache());
            slices.add(weatherSlice);
            if (null != avatarBitmap) {
                // The avatar rect is in screen coordinates, so the root's screen y is subtracted.
                // Example: avatar top 500 with the root at y 200 gives a slice top of 300.
                Rect avatarSliceRect = new Rect(avatarBitmap.rect);
                avatarSliceRect.top -= location[1];
                avatarSliceRect.bottom -= location[1];
                ShareImageUtils.ImageSlice avatarSlice = ShareImageUtils.ImageSlice.of(
                        avatarBitmap.bitmap, avatarSliceRect);
                slices.add(avatarSlice);
            }
        } finally {
            this.viewFlipper.restart();
            this.voiceAboveAd.setVisibility(voiceAboveAdState);
            this.voiceUnderAd.setVisibility(voiceUnderAdState);
            this.discountAd.setVisibility(discountAdState);
            this.umbrellaView.setVisibility(umbrellaState);
            this.voiceImage.setVisibility(voiceImageState);
            this.reportButton.setVisibility(correctBtnState);
            this.noviceAvatarLayout.setVisibility(noviceAvatarState);
            if (null != this.correctPopView) {
                this.correctPopView.setVisibility(correctPopState);
            }
            if (bannerExpanded) {
                this.searchParentLayout.setBannerShown(true);
            }
            avatarView.setAlpha(oldAvatarAlpha);
            windowLayout.setAlpha(oldWindowAlpha);
            avatarView.restoreHiddenViews();
        }
        return slices;
    }

    @Override
    public void clearDrawingCache() {
        super.clearDrawingCache();
        // Frees the root drawing cache that getShareItems built.
        this.rootView2.destroyDrawingCache();
    }

    /**
     * Skips when mShowSearch is 0 or when the last request is under 12 hours old. 12 * 3600 * 1000
     * = 43,200,000 ms, which fits in an int. The time is stored before the request, so a failed
     * request also waits 12 hours.
     */
    private void fetchSearchKeyword(int cityId, int mShowSearch) {
        if (mShowSearch == 0) {
            return;
        }

        long curTime = System.currentTimeMillis();
        if (lastSearchRequestTime != 0L && curTime - lastSearchRequestTime < 12 * 3600 * 1000) {
            Logger.d("getSearchKeyword", "上次请求时间 = " + lastSearchRequestTime + " 小于12小时，不请求关键词");
            return;
        }

        lastSearchRequestTime = curTime;
        Logger.d("getSearchKeyword", "上次请求时间 = " + lastSearchRequestTime + " 大于12小时，执行关键词请求");
        new SearchRequester().request(1, cityId, new HttpCallback<SearchResultEntity>() {

            @Override
            public void onSuccess(SearchResultEntity searchResultEntity) {
                // An empty list sets a placeholder bean with the "search more weather" string but
                // leaves the shown text unchanged. In the loop searchKeyword ends as the last
                // entry, while the text shows the last non-empty keyword after the
                // friend_searching prefix and a full-width colon.
                if (null != searchResultEntity && null != searchResultEntity.list) {
                    if (searchResultEntity.list.isEmpty()) {
                        searchKeyword = new SearchResultEntity.ListBean();
                        searchKeyword.key_word_name = DeviceUtil.getString(R.string.search_more_weather);
                    }
                    for (int i = 0; i < searchResultEntity.list.size(); i++) {
                        searchKeyword = searchResultEntity.list.get(i);
                        if (!searchKeyword.key_word_name.equals("")) {
                            String keyWord = DeviceUtil.getString(R.string.friend_searching) + "：" + searchKeyword.key_word_name;
                            searchKeywordText.setText(keyWord);
                            Logger.d("getSearchKeyword", "key_word_name = " + searchKeyword.key_word_name);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, MJException e) {
            }
        });
    }


    /**
     * Marks the card as bound and loads the three ad slots, at most once a minute unless forced.
     * Each slot's shown and gone callbacks re-evaluate its visibility through refreshAdPosition.
     * The avatar is redrawn only on non-forced loads, because bindData draws it just before its
     * forced call.
     */
    public void loadAds(boolean force) {
        cardBound = true;
        if (force || System.currentTimeMillis() - lastAdRefreshTime > DateUtils.MINUTE_IN_MILLIS) {
            lastAdRefreshTime = System.currentTimeMillis();
            if (this.discountAd != null) {
                this.discountAd.setPositionAndLoad(
                        new AdViewWrapper(this.discountAd) {
                            @Override
                            public void onAdShown() {
                                refreshAdPosition(AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY);
                            }

                            @Override
                            public void onAdGone(MojiAdGoneType reason) {
                                refreshAdPosition(AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY);
                            }
                        }, AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY);
            }

            if (this.voiceAboveAd != null) {
                this.voiceAboveAd.setPositionAndLoad(
                        new AdViewWrapper(this.voiceAboveAd) {
                            @Override
                            public void onAdShown() {
                                refreshAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                            }

                            @Override
                            public void onAdGone(MojiAdGoneType reason) {
                                refreshAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
                            }
                        }, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);

            }

            if (this.voiceUnderAd != null) {
                this.voiceUnderAd.setPositionAndLoad(
                        new AdViewWrapper(this.voiceUnderAd) {
                            @Override
                            public void onAdShown() {
                                refreshAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                            }

                            @Override
                            public void onAdGone(MojiAdGoneType reason) {
                                refreshAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
                            }
                        }, AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
            }


            if (avatarView != null && getData() != null && !force) {
                avatarView.showAvatar(getData().mCityId);
            }
        }
    }

    private void initScreenMetrics() {
        // Reloads all three metrics whenever any is still zero.
        if (titleBarHeight == 0 || screenHeight == 0 || tabBarHeight == 0) {
            this.titleBarHeight = this.getContext().getResources().getDimension(R.dimen.main_title_bar_height);
            this.screenHeight = DeviceUtil.getStatusBarHeight();
            this.tabBarHeight = this.getContext().getResources().getDimension(R.dimen.main_fragment_tab_height);
        }
    }

    /**
     * Passes visibility to the view's own updateShowState for ad views and the avatar; other view
     * types are ignored.
     */
    private void setAdVisibility(boolean visible, View view, boolean uniform) {
        if (view instanceof CommonAdView) {
            ((CommonAdView) view).updateShowState(visible, uniform, false);
        } else if (view instanceof AvatarView) {
            ((AvatarView) view).updateShowState(visible, uniform);
        }
    }

    /**
     * After adsVisible is cleared, each slot stays shown only while it lies inside the on-screen
     * band, and all four positions are evaluated again at once.
     */
    public void disableAds() {
        adsVisible = false;
        refreshAdPosition(AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY);
        refreshAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE);
        refreshAdPosition(AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER);
        refreshAdPosition(AdCommonInterface.AdPosition.POS_DRESS_ASSISTANT);
    }

    /**
     * Picks the slot view for the position. It is shown when the card index lies in the inherited
     * minIndex..maxIndex range and either its span overlaps the band from the title-bar bottom to
     * the tab-bar top, or adsVisible is true. Example: title 48 + status 24 = 72 px; a slot with
     * top 50 and height 40 ends at 90 > 72, so it is in view when its top is above the tab bar.
     * The uniform flag is whether the slot is currently VISIBLE.
     */
    public void refreshAdPosition(AdCommonInterface.AdPosition position) {
        initScreenMetrics();
        View glView = null;
        switch (position) {
            case POS_DISCOUNT_ENTRY:
                glView = this.discountAd;
                break;
            case POS_VOICE_BROADCAST_ABOVE:
                glView = this.voiceAboveAd;
                break;
            case POS_VOICE_BROADCAST_UNDER:
                glView = this.voiceUnderAd;
                break;
            case POS_DRESS_ASSISTANT:
                glView = this.avatarView;
                break;
        }
        if (glView != null) {
            boolean onShow = getIndex() >= minIndex && getIndex() <= maxIndex;
            float titleBar = titleBarHeight + screenHeight;
            if (glView != null) {
                int[] viewSize = getViewSizeInfo(glView);
                float bottom = viewSize[1] + viewSize[0];
                if (onShow && (((bottom > titleBar && viewSize[1] < (DeviceUtil.getScreenHeight() - tabBarHeight)) || this.adsVisible))) {
                    setAdVisibility(true, glView, (glView.getVisibility() == View.VISIBLE));
                } else {
                    setAdVisibility(false, glView, false);
                }
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean isShow) {
        super.onVisibleChanged(isShow);
        Logger.i(TAG, "isShow " + isShow);
        if (null != searchParentLayout) {
            searchParentLayout.setBannerShown(isShow);
        }
    }

    @Override
    public void setCardListener(VisibilityCallback cardListener) {
        super.setCardListener(cardListener);
        this.pageStateListener = cardListener;
        if (null != searchParentLayout) {
            searchParentLayout.setOnPageStateChangeListener(cardListener);
        }
    }

    private void updateSearchLayoutVisibility() {
        UnitPreferences prefs = UnitPreferences.getInstance();
        if ("CN".equals(prefs.getLanguage().name())) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the current city page is scrolled to the top and not updating its city.
     */
    public boolean isWeatherTabActive() {
        WeatherPageFragment weatherFragment = getWeatherTabPage();
        return weatherFragment != null && weatherFragment.isScrollTop() && !weatherFragment.isCityUpdating();
    }

    /**
     * Caches the first page found; once set it is returned without looking it up again. Any
     * missing link in the chain returns null.
     */
    private WeatherPageFragment getWeatherTabPage() {
        if (weatherTabPage != null) {
            return weatherTabPage;
        }
        MJActivity activity = (MJActivity) getContext();
        if (activity == null) {
            return null;
        }
        TabWeatherFragment tabWeatherFragment = findWeatherFragment(activity);
        if (tabWeatherFragment == null) {
            return null;
        }
        weatherTabPage = tabWeatherFragment.getCurrentCityWeatherView();
        if (weatherTabPage == null) {
            return null;
        }
        return weatherTabPage;
    }

    /**
     * With no shop controller the avatar state is reset; on an active tab the suits are shown;
     * otherwise only the loading state is dismissed. onRefresh2 below follows the same three cases
     * for a load error.
     */
    @Override
    public void onSuitLoaded(AvatarSuitResp resp) {
        if (avatarShopController == null) {
            resetAvatarState();
        } else if (isWeatherTabActive()) {
            avatarShopController.showSuits(resp);
        } else {
            avatarShopController.dismissLoading();
        }
    }

    @Override
    public void onRefresh2() {
        if (avatarShopController == null) {
            resetAvatarState();
        } else if (isWeatherTabActive()) {
            avatarShopController.showLoadError();
        } else {
            avatarShopController.dismissOnError();
        }
    }

    /**
     * Leaves change mode, shows the avatar and right icons again if they were hidden, and
     * re-enables interaction through onSuitSelected(true).
     */
    private void resetAvatarState() {
        AssistDataManager.getInstance().setInChangeMode(false);
        if ((avatarView.getVisibility() == View.GONE) || (avatarView.getVisibility() == View.INVISIBLE)) {
            avatarView.setVisibility(View.VISIBLE);
        }
        if ((rightIconsLayout.getVisibility() == View.GONE) || (rightIconsLayout.getVisibility() == View.INVISIBLE)) {
            rightIconsLayout.setVisibility(View.VISIBLE);
        }
        avatarView.setChangeMode(false);
        onSuitSelected(true);
    }

    @Override
    public void onSuitSelected(boolean interactive) {
        applyInteractive(interactive);
    }

    /**
     * When interactive is false, the touch listener consumes every touch on the main weather
     * layout, and both the page's vertical scroll and the tab pager are locked. Passing true
     * undoes all three.
     */
    private void applyInteractive(final boolean interactive) {
        mainWeatherLayout.setEnabled(interactive);
        mainWeatherLayout.setClickable(interactive);
        mainWeatherLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !interactive;
            }
        });

        WeatherPageFragment page = getWeatherTabPage();
        if (page != null) {
            page.setScrollEnabled(interactive);
        }
        MJActivity activity = (MJActivity) getContext();
        if (activity != null) {
            tabWeatherFragment = findWeatherFragment(activity);
            if (tabWeatherFragment != null) {
                tabWeatherFragment.setPagerScrollEnabled(interactive);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == avatarView.getmAvatarIV()) {
            if (avatarShopController != null || getData() != null) {
                if (!DeviceUtil.isNetworkConnected()) {
                    ToastUtils.showShortToastRes(R.string.weather_avatar_net_exception);
                    return true;
                }

                NoviceGuideManager.getInstance().hideAvatarGuide(noviceAvatarImage, noviceAvatarLayout);
                if (!isWeatherTabActive()) {
                    scrollListView(true);
                    return true;
                }
                if (avatarShopController == null) {
                    avatarShopController = new AvatarShopController(getContext(), this.avatarView, this.rightIconsLayout, getData().mCityId, this);
                }
                avatarShopController.setVoiceAdVisible(this.voiceUnderAd.getVisibility() == View.VISIBLE);
                EventManager.getInstance().logEvent(EVENT_TAG.AVATAR_PRESS);
                VoiceManager.stopVoiceAndCancel(getContext());
                avatarShopController.show();
            }
        }
        return true;
    }

    /**
     * Turns the radar percent list into curve points off the UI thread. Null entries are skipped,
     * but each point keeps its list index, so [10, null, 30] gives points at indexes 0 and 2.
     * Without data it returns null, and onPostExecute ignores a null or empty result.
     */
    private class LoadShortTimeTask extends MJAsyncTask<Void, Void, Vector<ShortTimePoint>> {
        private boolean rain;

        public LoadShortTimeTask(boolean rain) {
            super(ThreadPriority.HIGH);
            this.rain = rain;
        }

        @Override
        protected Vector<ShortTimePoint> doInBackground(Void... params) {
            com.dradenix.http.sfc.forecast.ShortDataResp.RadarData shortData = getData().mShortData;
            if (shortData != null && shortData.percent != null) {
                Vector<ShortTimePoint> shortTimePoints = new Vector<>(shortData.percent.size());
                for (int i = 0; i < shortData.percent.size(); i++) {
                    com.dradenix.http.sfc.forecast.ShortDataResp.Percent percent = shortData.percent.get(i);
                    if (percent == null) {
                        continue;
                    }
                    final ShortTimePoint point = new ShortTimePoint(i, percent.percent);
                    point.setWeight(percent.percent);
                    point.setDescription(percent.desc);
                    point.setLabel(String.valueOf(percent.icon));
                    shortTimePoints.add(point);
                }
                return shortTimePoints;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Vector<ShortTimePoint> shortTimePoints) {
            super.onPostExecute(shortTimePoints);
            if (shortTimeCurveView != null) {
                if (shortTimePoints != null && !shortTimePoints.isEmpty()) {
                    shortTimeCurveView.setData(shortTimePoints, isSnow);
                    // The rain-show statistic is logged only for a rain load and only after points
                    // were actually set on the curve.
                    if (rain) {
                        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_BANNER_SHOW, "rain");
                    }
                }
            }
        }
    }
}
