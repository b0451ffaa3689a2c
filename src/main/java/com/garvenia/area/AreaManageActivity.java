/*
 * Lists the saved cities with their cached weather, lets the user make one current, and in an edit
 * mode lets them reorder or delete cities by drag and click. areaInfos and weathers are parallel
 * lists kept at the same indexes, and the drop and remove listeners change both together.
 * Deletions are parked in removedAreaInfos and removedWeathers until finishEditing. finishEditing
 * applies them with removePendingAreas, rewrites the whole stored list with saveAreas, and posts
 * an AreaOrderEvent if anything changed. Results from the add-city screen and row-update messages
 * from the handler feed back into the same state.
 */
package com.garvenia.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.data.AreaChangedEvent;
import com.dradenix.areamanagement.data.CityRemoveEvent;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.BusManager;
import com.dradenix.mjad.common.view.CityMangerAdView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.garvenia.area.adapter.CityListAdapter;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.garvenia.area.event.AreaOrderEvent;
import com.garvenia.area.event.AreaSelectEvent;
import com.garvenia.area.view.AreaItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AreaManageActivity extends MJActivity {
    
    /**
     * Identifies which screen opened this one. onCreate looks the value up by ordinal (0 to 3)
     * from the intent extra and logs its code (1 to 4), so SLIDE arrives as 2 and is logged as 3.
     */
    public enum CALLER {
        
        AREA_MANAGE(1), MAIN_TITLE(2), SLIDE(3), LIVE_VIEW(4);
        
        private int code = 1;
        
        CALLER(int code) {
            this.code = code;
        }
        
        public int getCode() {
            return code;
        }
    }
    
    /**
     * Delivers row-update messages on the looper it was created on. It holds the activity only
     * through a WeakReference, so a queued message does not keep the activity reachable.
     */
    public static class ActivityHandler extends Handler {
        
        WeakReference<AreaManageActivity> activityRef = null;
        
        public ActivityHandler(AreaManageActivity activity) {
            activityRef = new WeakReference<AreaManageActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 更新相应的列表项
                case 1: {
                    // Expects msg.obj to be the AreaItem whose delete button should be hidden in
                    // every matching visible row.
                    activityRef.get().updateMatchingItemViews((AreaItem) msg.obj);
                }
                break;
            }
        }
    }
    
    private CityMangerAdView adView;
    
    public static final String sCaller = "caller";
    
    private DragSortListView listView;
    
    private CityListAdapter adapter;
    
    /**
     * Saved cities in display order. weathers holds the weather for each city at the same index,
     * so every add, remove or move must touch both lists.
     */
    private List<AreaInfo> areaInfos = new ArrayList<AreaInfo>();
    
    /**
     * Cities deleted during the current edit session that are still in the store. removedWeathers
     * holds their weather entries in the same order.
     */
    private List<AreaInfo> removedAreaInfos = new ArrayList<AreaInfo>();
    
    private List<Weather> weathers = new ArrayList<Weather>();
    
    private List<Weather> removedWeathers = new ArrayList<Weather>();
    
    /**
     * Id of the current city when the screen loaded, or -99 when AreaManager reports none.
     * removePendingAreas compares deletions against it to decide whether a new current city must
     * be chosen.
     */
    private int locationCityId;
    
    private MJTitleBar titleBar;
    
    /**
     * Title-bar action that opens the add-city screen, subject to the nine-city limit in
     * addCityClick.
     */
    private MJTitleBar.Action addAction = new MJTitleBar.IconAction(R.drawable.city_add_selector) {
        
        @Override
        public void onActionClick(View view) {
            
            EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD_CLICK);
            addCityClick();
        }
    };
    
    /**
     * Title-bar action that enters or leaves edit mode. While editing, showEditTitleBar swaps its
     * icon for a confirm icon.
     */
    private MJTitleBar.Action editAction = new MJTitleBar.IconAction(R.drawable.icon_edit_selector) {
        
        @Override
        public void onActionClick(View view) {
            
            toggleDeleteMode();
            reportEditClick(1);
        }
    };
    
    /**
     * Logs how edit activity started: 1 from the edit icon, 2 from a long press, 3 after a drag
     * reorder.
     */
    private void reportEditClick(int value) {
        
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_EDIT_CLICK, value + "");
    }
    
    private void reportDeleteClick(int cityId) {
        
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_DELETE, cityId + "");
    }
    
    /**
     * True while the list is in edit mode. Item clicks then end editing instead of switching city.
     */
    public boolean mIsDeletingMode;
    
    /**
     * Set by removePendingAreas when a deleted city matches locationCityId, which triggers
     * selectLastCity.
     */
    private boolean currentCityRemoved;
    
    /**
     * Moves an entry in both parallel lists when a dragged row is dropped. Dragging is enabled by
     * setDeletingMode in edit mode.
     */
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        
        @Override
        public void drop(int from, int to) {
            
            // TODO just for debug
            Logger.debug("lijf", "drop: before");
            // Ignores drops onto the same row and any position at or beyond the weather count.
            if (from >= weathers.size() || to >= weathers.size() || from == to) {
                return;
            }
            
            if (!orderChanged) {
                // Records that the order was moved. fetchSavedAreas passes this flag to
                // AreaManager.getAreaList on later loads.
                AreaManagePrefer.getInstance().setHasMovedLocation(true);
            } else {
                orderChanged = true;
            }
            
            Logger.debug("lijf", "drop: (**((((((( ");
            // Marks the session as changed so that finishEditing posts an AreaOrderEvent.
            dataChanged = true;
            
            // 将列表中的位置换算为数据集合中的位置
            int fr = adapter.toDataPosition(from);
            // The entry is removed first and then inserted at the target index of the shortened
            // list. With data indexes 0 and 2, [A, B, C] becomes [B, C, A], and both lists get the
            // same move so they stay aligned.
            Weather wea = weathers.remove(fr);
            AreaInfo info = areaInfos.remove(fr);
            int t = adapter.toDataPosition(to);
            weathers.add(t, wea);
            areaInfos.add(t, info);
            adapter.notifyDataSetChanged();
            
            if (orderChanged) {
                AreaManagePrefer.getInstance().setHasMovedLocation(true);
            }
            
            reportEditClick(3);
        }
    };
    
    private boolean dataChanged;
    
    private boolean orderChanged;
    
    /**
     * Handles a click on a row's delete button. The entry leaves the visible lists at once, while
     * removePendingAreas later deletes it from the store.
     */
    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        
        @Override
        public void remove(int which) {
            
            // Acts only when the adapter has a row opened for deletion and the index is inside the
            // list; otherwise the click is dropped.
            if (adapter.openedItem == null || which >= areaInfos.size()) {
                return;
            }
            
            // 编辑期间删除的城市先存入removedAreaInfos，暂不修改数据库
            dataChanged = true;
            removedWeathers.add(weathers.remove(which));
            AreaInfo info = areaInfos.remove(which);
            removedAreaInfos.add(info);
            
            reportDeleteClick(info.cityId);
            // When the last city is deleted, addCityClick ends editing while still in edit mode
            // and opens the add screen; ending editing writes the parked deletions through
            // finishEditing. An AreaChangedEvent is then posted.
            if (areaInfos.size() == 0) {
                addCityClick();
                removePendingAreas();
                BusManager.getInstance().post(new AreaChangedEvent(true, false));
            }
        }
    };
    
    private DragSortController dragController;
    
    private ActivityHandler handler;
    
    /**
     * 去添加城市界面
     */
    public void addCityClick() {
        
        // Commits any edit session first, so parked deletions are written before the add screen
        // opens.
        if (mIsDeletingMode) {
            finishEditing();
        }
        
        // At most nine cities are allowed: with 8 saved the add screen opens, and with 9 a toast
        // is shown instead.
        boolean isAdd = areaInfos.size() < 9;
        if (isAdd) {
            startAddCityActivity();
        } else {
            Toast.makeText(getApplicationContext(), DeviceUtil.getString(R.string.add_city_over_9), Toast.LENGTH_SHORT).show();
        }
    }
    
    private void startAddCityActivity() {
        
        Intent intent = new Intent(this, AddAreaActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Request code 200 marks the add-city screen. onActivityResult acts on result codes only,
        // not on this request code.
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        setContentView(R.layout.fragment_city_manage);
        
        handler = new ActivityHandler(this);
        
        // Must run before initEvent and initContent, because it binds listView, adView and the
        // adapter that both of them use.
        initView();
        
        initEvent();
        
        initContent();
        
        // caller
        Intent intent = getIntent();
        // Defaults to ordinal 0 (AREA_MANAGE) when there is no intent or no extra. The extra must
        // be an ordinal from 0 to 3 for the values() lookup below.
        int callerCode = CALLER.AREA_MANAGE.ordinal();
        if (intent != null) {
            callerCode = intent.getIntExtra(sCaller, CALLER.AREA_MANAGE.ordinal());
        }
        
        CALLER caller = CALLER.values()[callerCode];
        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_CLICK_CITY, String.valueOf(caller.getCode()));
    }
    
    protected void initView() {
        
        adView = (CityMangerAdView) findViewById(R.id.cmav_ad);
        
        initTitleBar();
        
        initListView();
    }
    
    private void initTitleBar() {
        
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        titleBar.addAction(editAction);
        titleBar.addAction(addAction);
        
        titleBar.setTitleText(getString(R.string.title_manage_city));
    }
    
    private void initListView() {
        
        // The adapter is built over weathers and areaInfos and is given the handler for its row
        // messages.
        listView = (DragSortListView) findViewById(android.R.id.list);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        
        adapter = new CityListAdapter(this, weathers, areaInfos, handler);
        listView.setAdapter(adapter);
        
        initDragSortController(listView);
        // One controller serves both as the float-view manager and as the touch listener, so drags
        // and delete clicks are recognised from touches on the list.
        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        
        // Dragging starts off; setDeletingMode turns it on in edit mode.
        listView.setDragEnabled(false);
    }
    
    /**
     * Drags start on touch down over the drag handle view, and deletions on a click of the row's
     * delete button. Sort and remove start enabled here, but setDeletingMode resets both to match
     * the mode.
     */
    public void initDragSortController(DragSortListView dslv) {
        
        dragController = new DragSortController(dslv);
        dragController.setSortEnabled(true);
        dragController.setRemoveEnabled(true);
        dragController.setDragHandleId(R.id.btn_drag_feed);
        dragController.setClickRemoveId(R.id.item_delete_button);
        dragController.setDragInitMode(DragSortController.ON_DOWN);
        dragController.setRemoveMode(DragSortController.CLICK_REMOVE);
    }
    
    protected void initEvent() {
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // In normal mode a tap makes that city current and closes the screen, and
                // positions beyond the weather list are ignored. In edit mode a tap on any row
                // confirms the edits.
                if (!mIsDeletingMode) {
                    if (position < weathers.size()) {
                        Log.d("Twemp", "CITY_MANAGE_CLICK");
                        // Logs the 1-based row number together with the city id.
                        EventManager.getInstance().logEvent(EVENT_TAG.CITY_MANAGE_CLICK, (position + 1) + "",
                                areaInfos.get(position).cityId);
                        changeCity(position);
                        finish();
                    }
                } else {
                    showNormalTitleBar();
                    finishEditing();
                }
            }
        });
        
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                
                // A long press on any row toggles edit mode in either direction.
                toggleDeleteMode();
                reportEditClick(2);
                return true;
            }
        });
    }
    
    /**
     * Starts AreaEditActivity for a result, passing the caller ordinal under sCaller, with a
     * slide-in from the left.
     */
    public static void startMe(Activity activity, int caller, int requestCode) {
        
        Intent intent = new Intent(activity, AreaEditActivity.class);
        intent.putExtra(sCaller, caller);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_open_left_in, R.anim.empty_instead);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // 收到对应的返回码后直接关闭本页面
        if (resultCode == 100) {
            finishWithoutAnimation();
        } else if (resultCode == 1001) {
            // Result 1001 is passed on to this screen's own caller through setResult before
            // closing without animation.
            setResult(1001);
            finishWithoutAnimation();
        }
    }
    
    private void toggleDeleteMode() {
        
        // Entering edit mode resets dataChanged, so only this session's moves and deletions decide
        // whether finishEditing posts an event.
        if (!mIsDeletingMode) {
            dataChanged = false;
            showEditTitleBar();
            enterDeleteMode();
        } else {
            showNormalTitleBar();
            finishEditing();
        }
    }
    
    private void showNormalTitleBar() {
        
        // Restores action 1 and the back icon, and gives action 0 the edit icon again.
        titleBar.showAction(1);
        titleBar.showBackIcon();
        titleBar.setActionIcon(R.drawable.icon_edit_selector, 0);
    }
    
    private void showEditTitleBar() {
        
        // Edit mode hides action 1 and the back icon and shows a confirm icon on action 0.
        titleBar.hideAction(1);
        titleBar.hideBackIcon();
        titleBar.setActionIcon(R.drawable.common_ok_selector, 0);
    }
    
    private void initContent() {
        
        locationCityId = getLocationCityId();
        
        loadAreaInfos();
        adapter.setSelectedCityId(locationCityId);
        adapter.notifyDataSetChanged();
        
        // The ad is placed by the list's content height, which depends on areaInfos having been
        // filled by loadAreaInfos above.
        adView.loadAdForCityOffset(calculateContentHeight());
    }
    
    private void loadAreaInfos() {
        
        // A null result from the store leaves both lists empty.
        List<AreaInfo> infos = fetchSavedAreas();
        if (infos != null) {
            areaInfos.addAll(infos);
            for (int i = 0; i < areaInfos.size(); i++) {
                Weather weather = WeatherCache.getInstance().getWeather(areaInfos.get(i).cityId);
                // A placeholder with no detail keeps weathers aligned with areaInfos when a city
                // has no cached weather. findWeatherForArea skips such placeholders.
                if (weather == null) {
                    weather = new Weather();
                    weather.mDetail = null;
                }
                weathers.add(weather);
            }
        }
    }
    
    private List<AreaInfo> fetchSavedAreas() {
        
        boolean hasDeletedLocation = AreaManagePrefer.getInstance().isHasDeletedLocation();
        boolean hasMovedLocation = AreaManagePrefer.getInstance().isHasMovedLocation();
        return AreaManager.getAreaList(getApplicationContext(), hasMovedLocation, hasDeletedLocation);
    }
    
    private int getLocationCityId() {
        
        AreaInfo currentAreaInfo = AreaManager.getCurrentArea(getApplicationContext());
        // Uses -99 when there is no current area; this is the same id that removePendingAreas
        // treats as the location city.
        int cityId = currentAreaInfo != null ? currentAreaInfo.cityId : -99;
        return cityId;
    }
    
    /**
     * Stores, highlights and announces the city at the given index of areaInfos; position must be
     * a valid index.
     */
    public void changeCity(int position) {
        
        int cityId = areaInfos.get(position).cityId;
        
        Logger.debug("changeArea", "changeArea: cityId  = " + cityId);
        
        AreaManager.setCurrentCityId(cityId);
        
        if (adapter != null) {
            adapter.setSelectedCityId(cityId);
            adapter.notifyDataSetChanged();
        }
        
        // 通知主页面切换区域变更
        BusManager.getInstance().post(new AreaSelectEvent(position));
    }
    
    private void enterDeleteMode() {
        
        setDeletingMode(true);
    }
    
    private void exitDeleteMode() {
        
        setDeletingMode(false);
    }
    
    private void finishEditing() {
        
        // Parked deletions are applied first, so saveAreas rewrites only the surviving cities, in
        // their edited order.
        removePendingAreas();
        
        saveAreas();
        // An AreaOrderEvent is posted only when a drop or delete happened in this session.
        if (dataChanged) {
            postAreaChangedEvent();
        }
        
        exitDeleteMode();
        // Closes any row still showing its delete button.
        adapter.clearOpenedItem();
    }
    
    /**
     * Replaces the stored list with the current one: everything is deleted, then each area is
     * saved in display order, so the stored order follows the edited order. An empty list leaves
     * the store empty. CITY_MANAGE_MOVE is logged on every call, whether or not anything moved.
     */
    private void saveAreas() {
        
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_MANAGE_MOVE);
        
        AreaManager.deleteAllAreas(getApplicationContext());
        if (areaInfos.size() != 0) {
            for (AreaInfo info : areaInfos) {
                AreaManager.saveArea(getApplicationContext(), info);
            }
        }
    }
    
    /**
     * Keeps the adapter, the controller and the list's drag state in step with the mode flag.
     */
    private void setDeletingMode(boolean isDeleting) {
        
        mIsDeletingMode = isDeleting;
        adapter.setEditMode(mIsDeletingMode);
        dragController.setSortEnabled(isDeleting);
        dragController.setRemoveEnabled(isDeleting);
        listView.setDragEnabled(isDeleting);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Applies parked deletions to the store, the weather cache and both lists.
     */
    private void removePendingAreas() {
        
        if (!removedAreaInfos.isEmpty()) {
            // 不能一边遍历一边删除，先收集要删除的天气数据
            List<Weather> removedWeather = new ArrayList<Weather>();
            // Parked weather entries are put back for now so findWeatherForArea can match them;
            // they are removed again below.
            weathers.addAll(removedWeathers);
            currentCityRemoved = false;
            for (int i = 0; i < removedAreaInfos.size(); i++) {
                AreaInfo info = removedAreaInfos.get(i);

                // 记录删除过定位城市的状态
                if (info.cityId == -99) {
                    // Stores in preferences that the location city was deleted, which
                    // fetchSavedAreas passes on at the next load, and posts a CityRemoveEvent.
                    AreaManagePrefer.getInstance().setHasDeletedLocation(true);
                    postCityRemovedEvent(info.cityId);
                }
                
                // 删除的是当前城市
                if (info.cityId == locationCityId) {
                    // Example: with locationCityId 5 and cities [3, 5, 7], deleting 5 leaves [3,
                    // 7], and selectLastCity then makes 7 current.
                    currentCityRemoved = true;
                }
                removeAreaFromStore(info);
                
                Weather weather = findWeatherForArea(info);
                if (weather != null) {
                    removedWeather.add(weather);
                    // The cache entry is dropped using the matched weather's own city id.
                    removeWeatherCache((int) weather.mDetail.mCityId);
                }
            }
            
            // Both the matched entries and all parked entries are removed, so no weather added
            // back above survives.
            weathers.removeAll(removedWeather);
            weathers.removeAll(removedWeathers);
            removedWeathers.clear();
            areaInfos.removeAll(removedAreaInfos);
            
            removedAreaInfos.clear();
            
            if (currentCityRemoved) {
                selectLastCity();
            }
        }
    }
    
    private void postCityRemovedEvent(int cityId) {
        
        CityRemoveEvent event = new CityRemoveEvent(cityId);
        BusManager.getInstance().post(event);
    }
    
    private void postAreaChangedEvent() {
        
        AreaOrderEvent event = new AreaOrderEvent();
        BusManager.getInstance().post(event);
    }
    
    /**
     * Makes the last remaining city current, or stores -1 when no city is left.
     */
    private void selectLastCity() {
        
        if (areaInfos.size() != 0) {
            AreaInfo info = areaInfos.get(areaInfos.size() - 1);
            adapter.setSelectedCityId(info.cityId);
            AreaManager.setCurrentCityId(info.cityId);
        } else {
            AreaManager.setCurrentCityId(-1);
        }
    }
    
    private void removeWeatherCache(int cityId) {
        
        WeatherCache.getInstance().removeWeather(cityId);
    }
    
    private void removeAreaFromStore(AreaInfo info) {
        
        AreaManager.deleteArea(getApplicationContext(), info.cityId);
    }
    
    /**
     * Closes with no transition; onActivityResult uses it.
     */
    public void finishWithoutAnimation() {
        
        super.finish();
        overridePendingTransition(0, 0);
    }
    
    /**
     * Every other close slides the screen out to the left.
     */
    @Override
    public void finish() {
        
        super.finish();
        overridePendingTransition(R.anim.empty_instead, R.anim.activity_left_out);
    }
    
    /**
     * Finds the weather entry of a deleted area. Returns null when none qualifies, in which case
     * removePendingAreas leaves the cache untouched.
     */
    private Weather findWeatherForArea(AreaInfo info) {
        
        Weather result = null;
        for (Weather weather : weathers) {
            if (weather.mDetail == null) {
                continue;
            }
            // 定位城市匹配定位天气，其他城市按cityId匹配，取最后一个匹配项
            if (info.isLocation && weather.isLocation()) {
                result = weather;
            } else if (!info.isLocation && !weather.isLocation() && info.cityId == weather.mDetail.mCityId) {
                result = weather;
            }
        }
        return result;
    }
    
    /**
     * 对与给定项相同的列表项隐藏删除按钮
     * 
     * @param updatedAreaItem
     */
    private void updateMatchingItemViews(AreaItem updatedAreaItem) {
        
        // 遍历列表子项，找出与给定项相同的项
        for (int i = 0; i < listView.getCount(); i++) {
            // getChildAt indexes only the rows currently attached to the list and returns null
            // beyond them, which this check skips.
            ViewGroup itemView = (ViewGroup) listView.getChildAt(i);
            if (itemView == null || itemView.getChildCount() == 0) {
                continue;
            }
            // The row's first child carries its AreaItem as its tag; rows without one are skipped.
            View adView = itemView.getChildAt(0);
            if (adView == null || adView.getTag() == null || !(adView.getTag() instanceof AreaItem)) {
                continue;
            }
            
            AreaItem areaItem = (AreaItem) adView.getTag();
            if (updatedAreaItem.isSameAs(areaItem)) {
                adapter.hideDeleteButton(adView);
            }
        }
    }
    
    /**
     * 计算内容部分的高度
     * 
     * @return int 内容部分高度
     */
    private int calculateContentHeight() {
        
        // Adds one row height per city, the 48 title bar, the status bar and 10dp. For example, 4
        // cities at 120 each plus 144, 72 and 30 gives 480 + 246 = 726.
        return (int) (DeviceUtil.getDimension(R.dimen.city_item_height) * areaInfos.size() + DeviceUtil.getDimension(R.dimen.title_bar_height_48)
                + DeviceUtil.getStatusBarHeight() + DeviceUtil.getDimension(R.dimen._10dp));
        
    }
}
