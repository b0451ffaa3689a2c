/*
 * Shows a tile map with the user's position, a tapped-point pin, optional feedback markers and an
 * animated radar image laid over the map. The host forwards lifecycle calls. onCreate asks the
 * presenter for a location, and onLocated then either loads radar on the first pass or moves the
 * camera back to the user. showRadarData frames the camera and marks a zoom refresh as pending,
 * and each finished camera move reloads frames while the player runs. The player sends frames back
 * through MapMessageHandler, where message 1 draws a frame and message 2 clears it. A map tap asks
 * the presenter to reverse-geocode the point, and the result returns through reverseGeocode to
 * locationCallback, which notifies the listeners and moves the pin.
 */
package com.dradenix.mjweather.shorttimedetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.GroundOverlay;
import com.amap.api.maps2d.model.GroundOverlayOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dradenix.http.rdimg.SFCFeedMarkerResp;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.location.MJOnGeoCodeSearchListener;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.location.geo.MJReGeoCodeAddress;
import com.dradenix.location.geo.MJReGeoCodeRoad;
import com.dradenix.location.geo.ReGeoCodeResult;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.FeatureFlags;
import com.dradenix.mjweather.shorttimedetail.MapMarkerListener;
import com.dradenix.mjweather.shorttimedetail.model.RadarImageModel;
import com.dradenix.mjweather.shorttimedetail.radar.RadarMapPresenter;
import com.dradenix.mjweather.shorttimedetail.radar.RadarPlayController;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.handler.WeakHandler;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 雷达地图
 */
public class RadarMapView extends RelativeLayout implements
    AMap.OnCameraChangeListener, AMap.OnMapClickListener, View.OnClickListener {

  /**
   * Lifecycle calls are forwarded to this view, and the map object is taken from it in initViews.
   */
  private MapView mapView;
  private AMap aMap;
  /**
   * Holds the overlay of the frame now shown; each new frame removes it and replaces it.
   */
  private GroundOverlay radarOverlay;
  private ImageView myLocationButton;
  private ImageView playControlView;
  private Button feedbackButton;
  /**
   * Shared with the radar player, which receives it in initPresenter.
   */
  private MapProgressView progressView;
  private ImageView radarFlagView;
  private Marker myLocationMarker;
  private Marker clickMarker;
  /**
   * Set only in onLocated; resetToCenter and showRadarData build camera targets from it, so they
   * expect a location to have arrived first.
   */
  private LatLng myLatLng;
  private RadarMapPresenter presenter;
  private MJOnGeoCodeSearchListener locationCallback;
  /**
   * Last tapped point, kept so notifyClickPosition can report it again after the geocode request.
   */
  private LatLng clickedLatLng;
  /**
   * Shared with the player, read by playRadarFrame, and released when the view detaches.
   */
  private RadarImageModel radarImageCache;
  private RadarPlayController radarPlayer;
  /**
   * Keeps the running pin-drop animation so a newer call can cancel it before starting its own.
   */
  private Runnable moveRunnable;
  /**
   * Last camera position built in code; onLocated, resetToCenter and showRadarData each overwrite
   * it.
   */
  private CameraPosition cameraPosition;
  /**
   * The four corner markers are created together on the first frame while the feature flag is on,
   * so one null check covers all four.
   */
  private Marker rightBottomLatLngMarker;
  private Marker leftTopLatLngMarker;
  private Marker leftBottomLatLngMarker;
  private Marker rightTopLatLngMarker;
  /**
   * Starts at 14 and follows the camera after each finished move; global radar mode and
   * resetToCenter force it to 5.
   */
  private float zoomLevel = 14;
  /**
   * A set, so adding the same listener twice still gives one callback per event.
   */
  private Set<MapMarkerListener> listeners = new HashSet<MapMarkerListener>();
  private List<Marker> feedMarkers = new ArrayList<Marker>();
  /**
   * feedModeOn drives the button's look, while feedRequested decides whether responses and zoom
   * changes draw or fetch feedback markers.
   */
  private boolean feedModeOn = false;
  private boolean feedRequested = false;

  /**
   * 自动开始播放雷达图
   */
  private boolean autoPlayEnabled = true;

  /**
   * 首次加载，定位完成后加载雷达数据
   */
  private boolean initialLoad = true;

  /**
   * 镜头移动完成后，待刷新当前级别雷达图
   */
  private boolean zoomRefreshPending = false;
  /**
   * Updated by the attach and detach callbacks and read by isAttached.
   */
  private boolean attachedToWindow = false;

  public RadarMapView(Context context) {
    this(context, null);
  }

  public RadarMapView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * initViews must run before initPresenter, because the player is built from progressView and
   * playControlView, which only exist once the layout is inflated.
   */
  public RadarMapView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initViews();

    initPresenter();
  }

  /**
   * Passes the listener straight to the map object obtained in initViews.
   */
  public void setMapLoadedListener(AMap.OnMapLoadedListener listener) {
    if (aMap != null) {
      aMap.setOnMapLoadedListener(listener);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Only logs the new size; layout is left to the parent class.
    super.onSizeChanged(w, h, oldw, oldh);
    Log.d("radar_debug",
        "onSizeChanged() called with: " + "w = [" + w + "], h = [" + h + "], oldw = [" + oldw
            + "], oldh = [" + oldh + "]");
  }

  private void initViews() {
    // Inflates into this view itself, so the map and buttons become its children.
    LayoutInflater.from(getContext()).inflate(R.layout.map_layout, this);
    mapView = (MapView) findViewById(R.id.map_view);
    aMap = mapView.getMap();

    UiSettings uiSettings = aMap.getUiSettings();
    uiSettings.setZoomControlsEnabled(false);
    aMap.setOnMapClickListener(this);
    aMap.setOnCameraChangeListener(this);

    myLocationButton = (ImageView) findViewById(R.id.iv_my_location);
    myLocationButton.setOnClickListener(this);
    playControlView = (ImageView) findViewById(R.id.iv_play_control);
    playControlView.setOnClickListener(this);
    // The play button starts disabled; the player receives this view and may change its state.
    playControlView.setEnabled(false);
    feedbackButton = (Button) findViewById(R.id.btn_feedback_switch);
    feedbackButton.setOnClickListener(this);
    progressView = (MapProgressView) findViewById(R.id.pb_radar_progress);
    radarFlagView = (ImageView) findViewById(R.id.radar_flag);
  }

  private void initPresenter() {
    // The handler is the player's only path back into this view; the cache is shared between the
    // player and playRadarFrame.
    presenter = new RadarMapPresenter(this);
    MapMessageHandler handler = new MapMessageHandler(this);
    radarImageCache = new RadarImageModel();
    radarPlayer =
        new RadarPlayController(handler, progressView, playControlView, radarImageCache);
    // 逆地理编码完成回调
    initLocationCallback();
  }

  private void initLocationCallback() {
    locationCallback = new MJOnGeoCodeSearchListener() {
      @Override
      public void onRegeocodeSearched(ReGeoCodeResult result, int rCode) {
        // The point comes from the query, so the pin lands where the user tapped, not at the
        // resolved address.
        MJLatLonPoint point = result.getQuery().getPoint();
        // 选中点经纬度
        LatLng pointLatLng = new LatLng(point.getLat(), point.getLng());
        // 逆地理编码
        MJReGeoCodeAddress reGeoCodeAddress = result.getAddress();
        if (reGeoCodeAddress != null) {
          String street;
          StringBuilder cityBuilder = new StringBuilder();
          String city;
          if (!TextUtils.isEmpty(reGeoCodeAddress.getCity())) {
            cityBuilder.append(reGeoCodeAddress.getCity());
          }
          if (!TextUtils.isEmpty(reGeoCodeAddress.getDistrict())) {
            cityBuilder.append(reGeoCodeAddress.getDistrict());
          }
          // 当city和district全为空，则使用format
          if (cityBuilder.length() == 0) {
            cityBuilder.append(reGeoCodeAddress.getFormatAddress());
          }
          // Labels under two characters become blank; for example, an empty city and district with
          // a one-character formatted address gives "".
          city = cityBuilder.length() < 2 ? "" : cityBuilder.toString();

          // Only the first road's name is used as the street label.
          List<MJReGeoCodeRoad> roadList = reGeoCodeAddress.getRoads();
          if (roadList.isEmpty()) {
            street = "";
          } else {
            street = roadList.get(0).getName();
          }

          if (listeners.size() > 0) {
            // The street length check only applies when someone is listening; the pin below moves
            // either way.
            street = street.length() < 2 ? "" : street;
            // A local position built only to read isAbroad for the tapped point; it shadows the
            // field of the same name.
            CameraPosition cameraPosition = CameraPosition
                .fromLatLngZoom(pointLatLng, zoomLevel);
            for (MapMarkerListener listener : listeners) {
              // false and -1 mark this as a tap result, unlike onLocated, which passes true and
              // -99.
              listener.onMapClickedMarkerPositionChange(pointLatLng, street, city,
                  cameraPosition.isAbroad, false, -1);
            }
          }
          // animate false here, so the my-location button reappears because the pin is away from
          // the user.
          showClickMarker(pointLatLng, false);
        }
      }
    };
  }

  /**
   * 更新定位Marker
   */
  private void updateMyLocationMarker(LatLng location) {
    if (myLocationMarker == null) {
      // Created on the first fix with a centered anchor, so the icon's middle sits on the
      // location; later fixes only move it.
      myLocationMarker = aMap.addMarker(
          new MarkerOptions().position(location).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
              .fromResource(R.drawable.short_time_map_myposition)));
    } else {
      myLocationMarker.setPosition(location);
    }
  }

  /**
   * 显示点击后Marker
   */
  public void showClickMarker(LatLng position, boolean animate) {
    if (clickMarker == null) {
      // The bitmap is decoded only once; the bottom-center anchor puts the pin's tip on the point.
      Bitmap marker = BitmapFactory
          .decodeResource(getResources(), R.drawable.short_time_map_click_marker);
      clickMarker = aMap.addMarker(
          new MarkerOptions().position(position).anchor(0.5f, 1).icon(BitmapDescriptorFactory
              .fromBitmap(marker)));
    } else {
      // The animation's first frame replaces this position, so the pin appears to drop in from
      // above.
      clickMarker.setPosition(position);
      animateMarkerTo(clickMarker, position);
    }
    // animate is true only from onLocated, where the pin is on the user and the location button
    // keeps its state.
    if (!animate) {
      myLocationButton.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The start point is the target's screen position shifted up by _50dp, then converted back to
   * map coordinates. Each frame interpolates lat and lng over 600 ms, reposting every 16 ms until
   * the duration has elapsed. Any previous run is removed first, so only one drop
   * animation runs at a time.
   */
  public void animateMarkerTo(final Marker marker, final LatLng target) {
    final long start = SystemClock.uptimeMillis();
    Projection proj = aMap.getProjection();
    Point startPoint = proj.toScreenLocation(target);
    startPoint.offset(0, -getResources().getDimensionPixelOffset(R.dimen._50dp));
    final LatLng startLatLng = proj.fromScreenLocation(startPoint);
    final long duration = 600;

    final Interpolator interpolator = new OvershootInterpolator();
    if (moveRunnable != null) {
      removeCallbacks(moveRunnable);
    }
    moveRunnable = new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        // Input is clamped to 1, so the last frame uses interpolation(1) = 1 and lands exactly on
        // the target; for example, at 300 ms the input is 0.5, and the overshoot curve passes 1
        // before the end, so the pin dips past the target and settles back.
        float t = interpolator.getInterpolation(Math.min(1f, (float) elapsed / duration));
        double lng = t * target.longitude + (1 - t) * startLatLng.longitude;
        double lat = t * target.latitude + (1 - t) * startLatLng.latitude;
        marker.setPosition(new LatLng(lat, lng));
        // Forces the map to redraw the moved marker on this frame.
        aMap.invalidate();
        // Once elapsed reaches 600 ms, the frame that just ran at t = 1 is the last one.
        if (elapsed < duration) {
          postDelayed(this, 16);
        }
      }
    };
    // Runs through the view's message queue, so the first frame happens after this call returns.
    post(moveRunnable);
  }

  /**
   * 重新加载特定位置雷达图
   */
  private void refreshForZoom(LatLng target, float zoom) {
    // A paused player keeps its old frames; only a playing one reloads for the new target and
    // zoom.
    if (radarPlayer.isPlaying()) {
      radarPlayer.loadFrames(target, zoom);
    }
  }

  // 生命周期操作
  public void onCreate(Bundle bundle) {
    mapView.onCreate(bundle);
    // 启动时，重新定位获取当前位置
    post(new Runnable() {
      @Override
      public void run() {
        presenter.refreshLocation();
      }
    });
  }

  public void saveInstanceState(Bundle outState) {
    mapView.onSaveInstanceState(outState);
  }

  public void onPause() {
    mapView.onPause();

    // Stops playback without touching autoPlayEnabled, so onResume restarts it unless the user
    // paused.
    stopPlay();
  }

  public void onResume() {
    mapView.onResume();

    if (autoPlayEnabled) {
      startPlay();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // 释放内存
    radarImageCache.release();
    attachedToWindow = false;
  }

  public void onDestroy() {
    mapView.onDestroy();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_my_location:
        // 点击重新定位
        presenter.refreshLocation();
        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_LOCATE_CLICK);
        break;

      case R.id.btn_feedback_switch:
        toggleFeedMode();
        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_FEEDBACK_CLICK);
        break;

      case R.id.iv_play_control:
        // The event is logged before toggling, so it is sent whatever state the player ends up in.
        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_PLAY_CLICK);
        togglePlay();
        break;

      default:
        break;
    }
  }

  /**
   * 地图反馈模式开关
   */
  @Deprecated
  private void toggleFeedMode() {
    if (!feedModeOn) {
      // Turning on sends the fetch first and then sets feedRequested; turning off clears it first,
      // so later responses are ignored.
      showFeedMode();
      feedRequested = true;
    } else {
      feedRequested = false;
      hideFeedMode();
    }
  }

  /**
   * 显示地图反馈
   */
  private void showFeedMode() {
    Drawable drawableOn = ContextCompat.getDrawable(getContext(),
        R.drawable.short_map_feed_mode_on);
    // Compound drawables need explicit bounds, so the intrinsic size is used for the top icon.
    drawableOn
        .setBounds(0, 0, drawableOn.getIntrinsicWidth(), drawableOn.getIntrinsicHeight());
    feedbackButton.setCompoundDrawables(null, drawableOn, null, null);
    feedbackButton
        .setTextColor(ContextCompat.getColor(getContext(), R.color.color_ff4294ea));
    feedModeOn = true;

    // Reads the map's current camera position. The zoom is
    // truncated, for example 14.7 becomes 14.
    CameraPosition position = aMap.getCameraPosition();
    // Uses the stored zoomLevel, which matches the camera after the last finished move, together
    // with the live camera target.
    presenter
        .loadFeedMarkers((int) zoomLevel, position.target.latitude,
            position.target.longitude);
  }

  /**
   * 关闭地图反馈
   */
  private void hideFeedMode() {
    Drawable drawableOn = ContextCompat.getDrawable(getContext(),
        R.drawable.short_map_feed_mode_off);
    drawableOn
        .setBounds(0, 0, drawableOn.getIntrinsicWidth(), drawableOn.getIntrinsicHeight());
    feedbackButton.setCompoundDrawables(null, drawableOn, null, null);
    feedbackButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
    feedModeOn = false;

    // Each marker is taken off the map before the list drops its reference.
    for (Marker marker : feedMarkers) {
      marker.setVisible(false);
      marker.remove();
    }
    feedMarkers.clear();
  }

  /**
   * 显示地图实况反馈
   */
  public void showFeedMarkers(SFCFeedMarkerResp response) {
    // Responses are ignored while feed mode is off, and null or empty data keeps the markers
    // already shown.
    if (feedRequested && response != null && response.data != null && response.data.size() > 0) {
      // 清除之前的反馈标记
      clearFeedMarkers();

      for (SFCFeedMarkerResp.DataEntity entity : response.data) {
        addFeedMarker(entity);
      }
    }
  }

  /**
   * 移除实况反馈Marker
   */
  private void clearFeedMarkers() {
    for (Marker marker : feedMarkers) {
      marker.remove();
    }
    feedMarkers.clear();
  }

  /**
   * 添加地图反馈实况Marker
   */
  private void addFeedMarker(SFCFeedMarkerResp.DataEntity entity) {
    LatLng position = new LatLng(entity.latitude, entity.longitude);

    // The presenter builds the icon bitmap from the entry's correctIcon value.
    Bitmap bitmap = presenter.createMarkerBitmap(getContext(), entity.correctIcon);
    Marker marker = aMap.addMarker(new MarkerOptions().position(position)
        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
    feedMarkers.add(marker);
  }

  private void togglePlay() {
    // Records the user's choice in autoPlayEnabled so onResume follows it.
    if (radarPlayer.isPlaying()) {
      autoPlayEnabled = false;
      stopPlay();
    } else {
      autoPlayEnabled = true;
      startPlay();
    }
  }

  /**
   * 开始播放雷达播放
   */
  private void startPlay() {
    radarPlayer.resume();
  }

  /**
   * 停止播放雷达
   */
  private void stopPlay() {
    radarPlayer.pause();
  }

  /** 地图点击事件 */
  @Override
  public void onMapClick(LatLng latLng) {
    // Stored before the asynchronous geocode, whose answer comes back through reverseGeocode.
    clickedLatLng = latLng;
    presenter.reverseGeocode(latLng);
    EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_PLACE_CLICK);
  }

  /** 地图camera变动事件 */
  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
  }

  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
    // Compares against the previous zoom before it is overwritten below, so pans alone neither log
    // a zoom nor reload feedback.
    if (zoomLevel != cameraPosition.zoom) {
      // 双指离合手势
      EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_MAP_ZOOM);
      if (feedRequested) {
        // 监听地图变化事件，更新地图反馈数据
        presenter.loadFeedMarkers((int) cameraPosition.zoom, cameraPosition.target.latitude,
            cameraPosition.target.longitude);
      }
    }

    // Stored after the comparison so the next camera event compares against this zoom.
    zoomLevel = cameraPosition.zoom;

    // Both branches reload frames for the new target; the pending flag set by showRadarData is
    // only cleared here.
    if (zoomRefreshPending) {
      refreshForZoom(cameraPosition.target, zoomLevel);
      zoomRefreshPending = false;
    } else {
      refreshForZoom(cameraPosition.target, zoomLevel);
    }

    // 移动地图，显示重置位置按钮
    myLocationButton.setVisibility(View.VISIBLE);
  }

  public void setPresenter(RadarMapPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * 需要同时更新三块内容
   * <ul>
   * <li>定位Marker与点击Marker</li>
   * <li>地图点击，点击回调</li>
   * <li>移动地图中心点到自身位置</li>
   * </ul>
   */
  public void onLocated(MJLocation locationEntity) {
    // On the first fix, radar loads and showRadarData frames the camera; after that, the camera
    // moves back to the user at the current zoom.
    myLatLng = new LatLng(locationEntity.getLatitude(), locationEntity.getLongitude());

    // 初次加载定位完成后或重新定位后
    if (initialLoad) {
      //首次加载雷达
      presenter.loadRadar(myLatLng.latitude, myLatLng.longitude);
    } else {
      //重新定位，移动位置到定位位置
      cameraPosition = CameraPosition.fromLatLngZoom(myLatLng, zoomLevel);
      CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
      if (aMap != null) {
        // A one-second move that hides the location button once the camera reaches the user.
        aMap.animateCamera(update, 1000L, new AMap.CancelableCallback() {
          @Override
          public void onFinish() {
            myLocationButton.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onCancel() {
          }
        });
      }
    }

    // 定位点Marker
    updateMyLocationMarker(myLatLng);
    // 地址信息处理
    String area = locationEntity.getStreet();
    String city = "";
    // Street labels under two characters become blank; city plus district under two characters
    // falls back to getMJCityName, for example "A" plus "" gives a length of 1.
    area = TextUtils.isEmpty(area) || area.length() < 2 ? "" : area;
    city = locationEntity.getCity() + locationEntity.getDistrict();
    city = TextUtils.isEmpty(city) || city.length() < 2 ? locationEntity.getMJCityName() : city;
    // 更新点击点Marker
    if (aMap != null && aMap.getCameraPosition() != null) {
      // animate true leaves the location button's visibility as it is.
      showClickMarker(myLatLng, true);
      for (MapMarkerListener listener : listeners) {
        listener.onMapClickedMarkerPositionChange(myLatLng, area, city,
            aMap.getCameraPosition().isAbroad, true, -99);
      }
    }
  }

  /**
   * 以缩放级别5移动到定位位置
   */
  public void resetToCenter() {
    // Overwrites zoomLevel before the move, so the next camera event sees no zoom change.
    zoomLevel = 5;
    cameraPosition = CameraPosition.fromLatLngZoom(myLatLng, zoomLevel);
    CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
    aMap.animateCamera(update, 1000L, null);
  }

  /**
   * 展示雷达数据
   */
  public void showRadarData(SFCRadarResp response) {
    //首次加载或重置显示位置，需要重新设置显示位置区域
    CameraUpdate update = null;
    // Camera framing and the legend change only when the response holds at least one frame.
    if (response != null && response.real != null && response.real.size() > 0) {
      // 接口返回了可用的雷达数据，设置地图显示区域
      if (response.global == 1) {
        //全球模式
        zoomLevel = 5f;
      } else {
        //定点模式
        // 根据首祯图片，计算雷达地图覆盖层
        final SFCRadarResp.RealEntity firstFrame = response.real.get(0);
        // The bounds cover the user and the first frame's two corners, with zero padding, so both
        // fit on screen.
        LatLngBounds latLngBounds = new LatLngBounds.Builder()
            .include(myLatLng)
            .include(new LatLng(firstFrame.leftTopLat, firstFrame.leftTopLon))
            .include(new LatLng(firstFrame.rightButtomLat, firstFrame.rightButtomLon))
            .build();
        update = CameraUpdateFactory.newLatLngBounds(latLngBounds, 0);
      }
      //更新图例
      if (response.colorIndicator != null) {
        Picasso.with(getContext()).load(response.colorIndicator).into(radarFlagView);
      }
    }

    // 短时逢雨
    Weather weather = WeatherCache.getInstance().getWeather(-99);
    // The cached weather for key -99 with rain equal to 1 replaces any earlier update with the
    // user at zoom 10.
    if (null != weather && null != weather.mDetail && null != weather.mDetail.mShortData
        && weather.mDetail.mShortData.rain == 1) {
      cameraPosition = CameraPosition.fromLatLngZoom(myLatLng, 10);
      update = CameraUpdateFactory.newCameraPosition(cameraPosition);
    }

    //无效区域，使用默认或上一次设置的camera position
    if (update == null) {
      // Reached in global mode or with no frames: centers on the user at zoomLevel, which is 5 in
      // global mode.
      cameraPosition = CameraPosition.fromLatLngZoom(myLatLng, zoomLevel);
      update = CameraUpdateFactory.newCameraPosition(cameraPosition);
    }

    // The flags change only in onFinish; if the move is cancelled, initialLoad stays true and the
    // next onLocated loads radar again.
    aMap.animateCamera(update, 500L, new AMap.CancelableCallback() {
      @Override
      public void onFinish() {
        //延时500ms隐藏定位按钮
        postDelayed(new Runnable() {
          @Override
          public void run() {
            myLocationButton.setVisibility(View.INVISIBLE);
          }
        }, 500L);

        // After this, onLocated moves the camera instead of loading radar.
        initialLoad = false;
        //移动区域完成，待刷新当前级别雷达图
        zoomRefreshPending = true;
      }

      @Override
      public void onCancel() {

      }
    });
  }

  public void onRadarIdle() {
  }


  public void reverseGeocode(ReGeoCodeResult regeocodeResult, int rCode) {
    // Called by the presenter with the geocode result, which reaches the same callback a tap
    // would.
    locationCallback.onRegeocodeSearched(regeocodeResult, rCode);
  }

  // <editor-fold desc="对外接口">
  public void notifyClickPosition() {
    // Reports the last tapped point with blank street and city, then moves the pin there.
    for (MapMarkerListener listener : listeners) {
      listener
          .onMapClickedMarkerPositionChange(clickedLatLng, "", "", false, false, -1);
    }
    showClickMarker(clickedLatLng, false);
  }

  public boolean isAttached() {
    // True between attach and detach.
    return attachedToWindow;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attachedToWindow = true;
  }
  // </editor-fold>

  // <editor-fold desc="消息事件处理">
  private static class MapMessageHandler extends WeakHandler<RadarMapView> {

    MapMessageHandler(RadarMapView owner) {
      super(owner);
    }

    @Override
    public void handleMessage(Message msg, RadarMapView thisRef) {
      // The null check drops messages once no owner reference is available.
      if (thisRef != null) {
        switch (msg.what) {
          // Message 1 carries the frame entity in obj; message 2 carries nothing.
          case 1:
            // 播放一帧雷达图
            thisRef.playRadarFrame((SFCRadarResp.RealEntity) msg.obj);
            break;
          case 2:
            // 播放结束
            thisRef.clearRadarOverlay();
            break;
          default:
            break;
        }
      }
    }
  }

  /** 清除当前的雷达图 */
  private void clearRadarOverlay() {
    // Hides and removes the overlay but keeps the reference, so the next frame calls remove on it
    // again.
    if (radarOverlay != null) {
      radarOverlay.setVisible(false);
      radarOverlay.remove();
    }
  }

  /** 播放雷达图 */
  private void playRadarFrame(SFCRadarResp.RealEntity entity) {
    Log.v("radar_debug", "playRadarImg: " + entity.url);
    // A frame that fails to decode is skipped, and the previous overlay stays on screen.
    Bitmap radarImage = radarImageCache.decodeBitmap(entity.url);
    if (radarImage != null) {
      if (radarOverlay != null) {
        // 每次需要更新显示的图片，需要移除覆盖层，否则图片无变化
        radarOverlay.remove();
      }
      LatLngBounds latLngBounds = null;
      try {
        // Southwest is the bottom latitude with the left longitude, and northeast is the top
        // latitude with the right longitude; if construction throws, the bounds stay null.
        latLngBounds = new LatLngBounds(
            new LatLng(entity.rightButtomLat, entity.leftTopLon),
            new LatLng(entity.leftTopLat, entity.rightButtomLon));
      } catch (AMapException e) {
        e.printStackTrace();
      }
      // Each frame adds a new overlay, because the comment above notes that swapping the image
      // alone does not update it.
      radarOverlay = aMap.addGroundOverlay(new GroundOverlayOptions()
          .anchor(0.5f, 0.5f)
          .image(BitmapDescriptorFactory.fromBitmap(radarImage))
          .positionFromBounds(latLngBounds));

      // 显示雷达最大区域的四个点
      if (FeatureFlags.primaryEnabled) {
        // Left-bottom and right-top are derived by mixing the two given corners' latitude and
        // longitude.
        if (rightBottomLatLngMarker == null) {
          rightBottomLatLngMarker = aMap.addMarker(
              new MarkerOptions().position(
                  new LatLng(entity.rightButtomLat, entity.rightButtomLon)));
          leftTopLatLngMarker = aMap
              .addMarker(new MarkerOptions().position(
                  new LatLng(entity.leftTopLat, entity.leftTopLon)));
          leftBottomLatLngMarker = aMap
              .addMarker(new MarkerOptions().position(
                  new LatLng(entity.rightButtomLat, entity.leftTopLon)));
          rightTopLatLngMarker = aMap.addMarker(
              new MarkerOptions().position(
                  new LatLng(entity.leftTopLat, entity.rightButtomLon)));
        } else {
          rightBottomLatLngMarker
              .setPosition(new LatLng(entity.rightButtomLat, entity.rightButtomLon));
          leftTopLatLngMarker
              .setPosition(new LatLng(entity.leftTopLat, entity.leftTopLon));
          leftBottomLatLngMarker
              .setPosition(new LatLng(entity.rightButtomLat, entity.leftTopLon));
          rightTopLatLngMarker
              .setPosition(new LatLng(entity.leftTopLat, entity.rightButtomLon));
        }
      }
    }
  }

  // </editor-fold>

  // 对外接口，设置回调监听器
  public void addListener(MapMarkerListener listener) {
    // Listeners are only added; nothing in this view removes them.
    listeners.add(listener);
  }

}
