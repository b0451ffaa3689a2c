/*
 * Shows AQI monitoring points on an AMap 2D map for the selected area. initMap sets up controls
 * and listeners. When the camera stops moving, the new zoom and centre go to the presenter, which
 * loads points and calls back fillPointMap to redraw the markers. The presenter also calls
 * moveToLocation and moveToLocationWithZoom to place the user marker and the camera. The host must
 * forward the lifecycle calls (onMapCreate, onMapResume, onMapPause, onMapSaveState, onMapDestroy)
 * to the MapView, and initMap needs onViewCreated to have found the views first.
 */
package com.dradenix.mjweather.aqi.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.LevelResources;
import com.dradenix.domain.entity.AqiPointMapEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.aqi.presenter.AqiMapPresenter;
import com.dradenix.mjweather.aqi.view.AqiPointMapView;
import com.dradenix.mjweather.me.header.BaseMeView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AqiMapController extends BaseMeView<Object, AqiMapPresenter> implements AqiPointMapView {

    /**
     * 当前地图层级
     */
    private float zoom = 11f;
    private MapView mapView;
    private AMap aMap;
    /**
     * Null until a camera move finishes or a location is set. pushCameraPosition does nothing
     * while it is null.
     */
    private LatLng center;
    private List<AqiPointMapEntity.ResultBean> mapPoints;
    /**
     * Set true by the map-loaded callback and false in onMapDestroy. drawMarkers only clears old
     * markers while it is true.
     */
    private boolean mapLoaded;
    private ImageView locateButton;
    private MapLoadedListener loadedListener;
    private TextView titleView;
    private PopupWindow popup;
    private int popupWidth, popupHeight;
    private TextView popupName;
    private TextView popupDesc;
    /**
     * The user-position marker. It is created once, then only moved.
     */
    private Marker myMarker;
    /**
     * drawMarkers keeps this marker when clearing, and a map tap hides its info window.
     */
    private Marker selectedMarker;

    @Override
    protected AqiMapPresenter createPresenter() {
        return new AqiMapPresenter(this);
    }

    public AqiMapController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aqi_map_layout;
    }

    public void initMap() {
        aMap = mapView.getMap();
        // Each init starts again at zoom level 11.
        zoom = 11;
        UiSettings uiSettings = aMap.getUiSettings(); //地图控制器
        // 设置缩放按钮可见性
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        //缩放接口
        uiSettings.setZoomGesturesEnabled(true);
        //比例尺控件
        uiSettings.setScaleControlsEnabled(true);

        // The listeners attach to aMap, so they must come after it is fetched above.
        bindMapListeners();
    }


    private void setCameraListener() {
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (cameraPosition != null) {
                    // Each finished camera change stores the zoom and centre, then asks for the
                    // points around them.
                    zoom = cameraPosition.zoom;
                    center = cameraPosition.target;
                    pushCameraPosition();
                    EventManager.getInstance().logEvent(EVENT_TAG.AQI_MAP_ZOOM);
                }
            }
        });
    }

    private void pushCameraPosition() {
        // Uses -1 when no area is bound. Bound data is cast to AreaInfo.
        int cityId = -1;
        if (getData() != null) {
            cityId = ((AreaInfo) getData()).cityId;
        }
        if (center != null) {
            getPresenter().loadAqiPoints(cityId, center.latitude, center.longitude, zoom);
        }
    }

    public void moveCamera(LatLng target, float zoomTo) {
        // Jumps to the target and zoom at once, without animation.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, zoomTo);
        aMap.moveCamera(update);
    }

    @Override
    protected void onViewCreated(View contentView) {
        mapView = (MapView) contentView.findViewById(R.id.map_view);
        locateButton = (ImageView) contentView.findViewById(R.id.iv_my_location);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        initPopup();
    }

    private void initPopup() {
        View contentView = getInflater().inflate(R.layout.popwindow_aqi_params, null);
        popupName = (TextView) contentView.findViewById(R.id.tv_name);
        popupDesc = (TextView) contentView.findViewById(R.id.tv_des);
        // The popup is fixed at 75 by 50 dp, converted to pixels for this screen.
        popupWidth = DeviceUtil.dpToPx(75.0F);
        popupHeight = DeviceUtil.dpToPx(50.0F);
        popup = new PopupWindow(contentView, popupWidth, popupHeight, false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), (Bitmap) null));
    }

    @Override
    public void bindData(Object cities) {
        // The data must be an AreaInfo. Any other type fails the cast.
        onAreaSelected((AreaInfo) cities);
    }

    private void bindMapListeners() {
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The locate button asks the presenter to centre on the current location at zoom
                // 14.5.
                zoomTo(14.5f);
            }
        });

        setCameraListener();
        /**
         * marker点击事件
         */
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(final Marker marker) {
                return true;
            }
        });
        /**
         * 地图click监听
         */
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (selectedMarker != null) {
                    selectedMarker.hideInfoWindow();
                }
            }
        });
        // Each info window is a freshly inflated popup layout, filled with the marker's title and
        // snippet. getInfoContents returns null because getInfoWindow supplies the whole window.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_aqi_params, null);
                fillInfoWindow(marker, view);
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        setCameraListener();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The listener runs before the flag is set, so isMapLoaded still returns false
                // inside it.
                if (loadedListener != null) {
                    loadedListener.onLoaded();
                }
                mapLoaded = true;
            }
        });
    }

    public void fillInfoWindow(Marker marker, View rootView) {
        TextView nameView = (TextView) rootView.findViewById(R.id.tv_name);
        TextView desView = (TextView) rootView.findViewById(R.id.tv_des);
        nameView.setText(marker.getTitle());
        desView.setText(marker.getSnippet());
    }

    public void onAreaSelected(AreaInfo info) {
        // Only the located area re-centres, on the current position at zoom 11. Other areas leave
        // the camera alone.
        if (info.isLocation) {
            zoomTo(11f);
        }
    }

    public void moveToArea(AreaInfo info, LatLng coord) {
        // Both values must be positive to count as coordinates. For example, (0, 0) or any
        // southern or western point goes to the presenter's moveToCity at the current zoom
        // instead.
        if (coord.latitude > 0 && coord.longitude > 0) {
            center = coord;
            moveCamera(center, 11f);
            // Requests points at once for the new centre and stored zoom, alongside any
            // camera-change callback.
            pushCameraPosition();
        } else {
            getPresenter().moveToCity(info, zoom);
        }
    }

    public void setLocateVisible(boolean visible) {
        locateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fillPointMap(List<AqiPointMapEntity.ResultBean> data) {
        // Null is ignored, so the existing markers stay on the map.
        if (data != null) {
            mapPoints = data;
            drawMarkers(data);
            EventManager.getInstance().logEvent(EVENT_TAG.AQI_MAP_SHOW);
        }
    }

    @Override
    public void moveToLocationWithZoom(LatLng latLng, float zoom) {
        // Stores zoom and centre before moving, so later point requests match the camera.
        this.zoom = zoom;
        this.center = latLng;
        moveCamera(latLng, zoom);
    }

    public void zoomTo(float level) {
        getPresenter().moveToCurrentLocation(level);
    }

    @Override
    public void moveToLocation(LatLng coord) {
        // add Marker
        if (myMarker == null) {
            // On the first call, adds a marker anchored at its centre. Later calls only move it.
            myMarker = aMap.addMarker(new MarkerOptions()
                    .position(coord)
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.short_time_map_myposition)));
        } else {
            myMarker.setPosition(coord);
        }
    }

    public boolean isMapLoaded() {
        return mapLoaded;
    }

    private void drawMarkers(List<AqiPointMapEntity.ResultBean> points) {
        List<Marker> markers = new ArrayList<>();
        // Before the map has loaded the list stays empty, so no old markers are removed.
        if (mapLoaded) {
            markers = aMap.getMapScreenMarkers();
        }

        Iterator<Marker> markerIterator = markers.iterator();
        while (markerIterator.hasNext()) {
            Marker next = markerIterator.next();
            // currently shown info window
            if (next.equals(selectedMarker) || next.equals(myMarker)) {
                continue;
            }
            next.remove();
        }
        if (null != points) {
            // Caps drawing at 300 points. For example, a list of 450 draws only its first 300.
            if (points.size() >= 300) {
                points = points.subList(0, 300);
            }
            for (AqiPointMapEntity.ResultBean point : points) {
                // Each point's marker is a small view with its value and level background,
                // rendered to a bitmap.
                View window = LayoutInflater.from(getContext()).inflate(R.layout.marker_check_point, null);
                ((TextView) window.findViewById(R.id.tv_value)).setText("" + (point.value));
                window.setBackgroundResource(LevelResources.getBkLevelDrawable(point.colour_level));
                Bitmap winBitmap = BitmapUtil.convertViewToBitmap(window);
                // A point whose view does not render to a bitmap gets no marker.
                if (winBitmap != null) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(point.lat, point.lng));
                    // The title is the point's name, and every marker gets the same fixed snippet
                    // text. Both appear in the info window.
                    options.title(point.name).snippet("北京");
                    options.draggable(true);
                    options.icon(BitmapDescriptorFactory.fromBitmap(winBitmap));
                    aMap.addMarker(options);
                }
            }
        }
    }

    public void getMapScreenShot(AMap.OnMapScreenShotListener callback) {
        aMap.getMapScreenShot(callback);
    }

    public void onMapCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onMapPause() {
        mapView.onPause();
    }

    public void onMapResume() {
        mapView.onResume();
    }

    public void onMapSaveState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
    }

    public void onMapDestroy() {
        mapView.onDestroy();
        // Clears the flag so drawMarkers stops reading screen markers until the next load
        // callback.
        mapLoaded = false;
    }

    public interface MapLoadedListener {
        void onLoaded();
    }
}
