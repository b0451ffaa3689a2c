/*
 * Lets the user browse, reorder, delete and add saved areas, with the location area (cityId -99)
 * shown in its own row above a drag-sort list of the other areas. loadAreas fills two parallel
 * lists, areaItems and weathers, from AreaManager and WeatherCache; the adapter is built over
 * those same list objects, so every change must keep index i of one matched to index i of the
 * other. Edit mode is toggled from the title bar, a long press or a tap while editing. It turns on
 * dragging and click-to-remove, and removed areas are queued in deletedItems. Leaving edit mode
 * flushes the queue to storage, rewrites the stored order, then prunes the widget area ids in
 * ProcessPrefer.
 */
package com.garvenia.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dradenix.TypesetTextView;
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
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.garvenia.area.adapter.AreaEditAdapter;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.garvenia.area.event.AreaOrderEvent;
import com.garvenia.area.event.AreaSelectEvent;
import com.garvenia.area.model.AreaItem;

import java.util.ArrayList;
import java.util.List;

public class AreaEditActivity extends MJActivity implements AreaEditAdapter.EditActionListener {
    private DragSortListView listView;
    private AreaEditAdapter adapter;
    private MJTitleBar titleBar;
    private LinearLayout concernedAreaLayout;
    private LinearLayout locationViewContainer;
    private LinearLayout locationLayout;
    private LinearLayout noAreaHintLayout;
    private TypesetTextView bottomHintView;
    /**
     * Read from AreaManager in loadAreas; deleteMarkedAreas compares deleted ids against it to
     * decide whether a new current area must be chosen.
     */
    private int currentCityId;
    /**
     * Held outside areaItems so list positions count only the other areas; null when no -99 area
     * was loaded or after it is deleted in edit mode.
     */
    private AreaItem locationItem;
    private Weather locationWeather;
    /**
     * Shared with the adapter by reference, so both lists are only cleared and refilled in place,
     * never reassigned.
     */
    private List<AreaItem> areaItems = new ArrayList<>();
    private List<Weather> weathers = new ArrayList<>();
    private ProcessPrefer prefer;
    /**
     * Areas removed on screen but not yet deleted from storage; emptied by deleteMarkedAreas.
     */
    private List<AreaItem> deletedItems = new ArrayList<>();
    private CityMangerAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.area_edit_activity);

        // Views and the adapter must exist before initEvent attaches listeners to them.
        findViews();

        initEvent();

        // initAdapter creates prefer, which loadAreas needs, and fills the lists the adapter
        // already holds; refreshViews then sizes the list from that data.
        initAdapter();

        refreshViews();

    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reloads from storage on every resume, for example after returning from the add-area
        // screen, then redraws because the lists were refilled in place.
        loadAreas();
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result codes 100 and 1001 close this screen; 1001 is also passed on to this
        // activity's caller first.
        if (resultCode == 100) {
            finishWithoutAnimation();
        } else if (resultCode == 1001) {
            setResult(1001);
            finishWithoutAnimation();
        }

    }

    /**
     * Entering edit mode resets areaOrderChanged so only changes from this session post
     * AreaOrderEvent; entering shows the OK icon and hides the hints, while leaving restores the
     * edit icon and commits through finishEditing.
     */
    private void toggleEditMode() {

        if (!adapter.dragSortHelper.isDragMode()) {
            // 如果原本是非拖拽状态，则点击后进入拖拽状态
            areaOrderChanged = false;
            // 更改标题栏
            setNormalTitleBar();
            // 进入拖拽
            enterDragMode();
        } else {
            //拖拽状态下，点击后结束编辑
            setEditTitleBar();
            finishEditing();
        }

        // Both branches refresh the location row and the widget ids, because the location area may
        // have been deleted during editing.
        updateLocationView();
        syncSelectedAreas();

    }

    /**
     * Slots holding -1 are empty. A -99 slot survives only while locationItem exists, and any
     * other id survives only if some areaItems entry has that cityId. Example: {-99, 12} after
     * deleting the location becomes {-1, 12}. The pruned array is then saved, shown in the hint
     * and given to AreaManager.
     */
    private void syncSelectedAreas() {

        int[] areaIds = prefer.getWidgetAreaIds();

        for (int i = 0; i < areaIds.length; i++) {

            if (areaIds[i] != -1) {

                // -99 为定位城市
                if (areaIds[i] == -99) {
                    if (locationItem == null) {
                        areaIds[i] = -1;
                    }
                } else {

                    boolean isWidgetContainsAreaId = false;
                    for (AreaItem item : areaItems) {
                        if (item.areaInfo.cityId == areaIds[i]) {
                            isWidgetContainsAreaId = true;
                        }
                    }

                    if (!isWidgetContainsAreaId) {
                        areaIds[i] = -1;
                    }

                }

            }
        }

        prefer.setWidgetAreaIds(areaIds);
        updateHintText(areaIds);
        AreaManager.updateConcernedAreas(getApplicationContext(), areaIds);
    }

    protected void initEvent() {

        adapter.setListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past areaItems.size() are ignored; the index is position + 1
                // because index 0 belongs to the location row.
                if (position < areaItems.size()) {
                    onAreaClicked(position + 1, areaItems.get(position).areaInfo.cityId);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                toggleEditMode();
                // The logged mode tells the triggers apart: 1 for the title bar button, 2 for a
                // long press, 3 after a drop.
                statEdit(2);
                return true;
            }
        });
    }

    private void finishEditing() {

        // Deletions run first, so saveAreaOrder rewrites storage from the already pruned lists;
        // deleteArea also sets areaOrderChanged, so a delete alone posts AreaOrderEvent.
        deleteMarkedAreas();
        saveAreaOrder();

        if (areaOrderChanged) {
            postAreaOrderEvent();
        }

        disableDrag();

        adapter.clearSelectedKey();
    }

    private void disableDrag() {
        setDragMode(false);
    }

    private void postAreaOrderEvent() {
        BusManager.getInstance().post(new AreaOrderEvent());
    }

    /**
     * Storage order follows screen order because everything is deleted and saved again: the
     * location area first when present, then areaItems from top to bottom.
     */
    private void saveAreaOrder() {

        EventManager.getInstance().logEvent(EVENT_TAG.CITY_MANAGE_MOVE);

        AreaManager.deleteAllAreas(getApplicationContext());

        if (locationItem != null) {
            AreaManager.saveArea(getApplicationContext(), locationItem.areaInfo);
        }

        for (AreaItem item : areaItems) {
            AreaManager.saveArea(getApplicationContext(), item.areaInfo);
        }

    }

    /**
     * Each queued item is deleted from AreaManager and its weather is collected. For the location
     * area this also sets the preference flag, posts CityRemoveEvent and clears locationWeather.
     * Then the collected weathers and the items are removed from the lists. Entries deleteArea
     * already took out are simply not found by removeAll.
     */
    private void deleteMarkedAreas() {

        if (!deletedItems.isEmpty()) {

            ArrayList<Weather> deleteWeathers = new ArrayList<>();
            for (int i = 0; i < deletedItems.size(); i++) {

                AreaItem item = deletedItems.get(i);
                Weather weather = null;

                if (item.areaInfo.cityId == -99) {
                    AreaManagePrefer.getInstance().setHasDeletedLocation(true);
                    postCityRemoveEvent(item.areaInfo.cityId);
                    weather = locationWeather;
                    locationWeather = null;
                } else {
                    weather = findWeatherOf(item);
                    removeWeatherCache(item.areaInfo.cityId);
                }

                if(item.areaInfo.cityId == currentCityId){
                    currentAreaRemoved = true;
                }

                removeAreaFromManager(item);
                if (weather != null) {
                    deleteWeathers.add(weather);
                    if (weather.mDetail != null) {
                        // For the location area this is the only cache removal, since that branch
                        // does not call removeWeatherCache with its cityId.
                        removeWeatherCache((int) (weather.mDetail.mCityId));
                    }
                }

            }

            weathers.removeAll(deleteWeathers);
            areaItems.removeAll(deletedItems);
            deletedItems.clear();

            // Reset after use so the next batch starts clean.
            if(currentAreaRemoved){
                selectLastArea();
                currentAreaRemoved = false;
            }

        }

    }

    /**
     * Placeholder weathers with a null mDetail are skipped. A location item matches any location
     * weather; other items match by city id. There is no break, so the last match wins, and the
     * result is null when nothing matches.
     */
    private Weather findWeatherOf(AreaItem item) {
        Weather weather = null;
        for (Weather w : weathers) {
            if (w.mDetail != null) {

                if (item.areaInfo.isLocation && w.isLocation()) {
                    weather = w;
                } else if (!item.areaInfo.isLocation && !w.isLocation() && item.areaInfo.cityId == w.mDetail.mCityId) {
                    weather = w;
                }

            }
        }
        return weather;
    }

    private void removeWeatherCache(int cityId) {
        WeatherCache.getInstance().removeWeather(cityId);
    }

    private void removeAreaFromManager(AreaItem item) {
        AreaManager.deleteArea(getApplicationContext(), item.areaInfo.cityId);
    }

    private boolean currentAreaRemoved;

    /**
     * The bottom list entry becomes the current area. If the list is empty the current id becomes
     * -1, even when a location area remains.
     */
    private void selectLastArea(){

        if(areaItems.size()!=0){
            AreaItem selectedAreaItem = areaItems.get(areaItems.size()- 1);
            adapter.setCurrentIndex(selectedAreaItem.areaInfo.cityId);
            AreaManager.setCurrentCityId(selectedAreaItem.areaInfo.cityId);
        }else{
            AreaManager.setCurrentCityId(-1);
        }

    }

    private void postCityRemoveEvent(int cityId) {
        BusManager.getInstance().post(new CityRemoveEvent(cityId));
    }

    private boolean areaOrderChanged;
    private boolean dragModified;
    /**
     * Moves one entry in both parallel lists so they stay aligned; drops outside weathers' range
     * or onto the same position are ignored. Both positions go through adapter.adjustPosition. If
     * that leaves them unchanged, from 0 to 2 turns [A, B, C] into [B, C, A].
     */
    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            if (from < weathers.size() && to < weathers.size() && from != to) {

                if (!dragModified) {
                    AreaManagePrefer.getInstance().setHasMovedLocation(true);
                } else {
                    dragModified = true;
                }

                areaOrderChanged = true;

                int _from = adapter.adjustPosition(from);
                Weather weather = weathers.remove(_from);
                AreaItem item = areaItems.remove(_from);

                // The target index is taken after the removal, so it refers to the shortened list.
                int _to = adapter.adjustPosition(to);
                weathers.add(_to, weather);
                areaItems.add(_to, item);

                adapter.notifyDataSetChanged();

                if (dragModified) {
                    AreaManagePrefer.getInstance().setHasMovedLocation(true);
                }

                statEdit(3);

            }
        }
    };

    /**
     * Called by the controller's click-remove; the row is deleted only when the adapter reports a
     * selected key.
     */
    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            if (adapter.getSelectedKey() != null) {
                deleteArea(which);
            }
        }
    };

    private void enterDragMode() {
        setDragMode(true);
    }

    private DragSortController dragController;

    /**
     * One flag drives the adapter's mode, the controller's sort and remove switches and list
     * dragging; the adapter refresh rebuilds rows for the new mode.
     */
    private void setDragMode(boolean started) {

        adapter.dragSortHelper.setDragMode(started);

        dragController.setSortEnabled(started);
        dragController.setRemoveEnabled(started);

        listView.setDragEnabled(started);

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDeleteBtnClicked(String tag) {
        removeViewByTag(tag);
    }

    @Override
    public void onSelected(int[] areaIds) {
        updateHintText(areaIds);
    }

    /**
     * getChildAt returns null for indexes past the visible children, so off-screen positions are
     * skipped. Every visible row whose first child carries a String tag equal to tag is passed to
     * adapter.onDragStart, and the loop does not stop at the first match.
     */
    private void removeViewByTag(String tag) {

        View view = null;
        ViewGroup vg;

        for (int j = 0; j < listView.getCount(); j++) {
            vg = (ViewGroup) listView.getChildAt(j);
            if (vg == null || vg.getChildCount() == 0) {
                continue;
            }

            view = vg.getChildAt(0);
            if (view == null || view.getTag() == null
                    || !(view.getTag() instanceof String)) {
                continue;
            }

            if (!tag.equals(view.getTag())) {
                continue;
            }


            adapter.onDragStart(view);

        }
    }

    /**
     * Passing true hides both hints. Passing false shows the bottom hint when the list has areas,
     * or the no-area layout when it has none; the location row is not counted.
     */
    private void updateHintVisibility(boolean isNormalMode) {

        if (isNormalMode) {
            noAreaHintLayout.setVisibility(View.GONE);
            bottomHintView.setVisibility(View.GONE);
        } else {

            if (areaItems.size() != 0) {
                noAreaHintLayout.setVisibility(View.GONE);
                bottomHintView.setVisibility(View.VISIBLE);
            } else {
                noAreaHintLayout.setVisibility(View.VISIBLE);
                bottomHintView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshViews() {
        updateHintVisibility(false);
        updateLocationView();
        setListViewHeightBasedOnChildren();
    }

    /**
     * The location row is bound through the same adapter as the list rows.
     */
    private void updateLocationView() {

        if (locationItem != null) {
            locationLayout.setVisibility(View.VISIBLE);
            adapter.bindItem(locationWeather, locationItem);
        } else {
            locationLayout.setVisibility(View.GONE);
        }


    }

    private void initAdapter() {

        prefer = new ProcessPrefer();

        loadAreas();

        adapter.setCurrentIndex(currentCityId);

        // The ad is placed using the height the list is expected to take.
        adView.loadAdForCityOffset(computeListHeight());
    }

    /**
     * The result is item height times the number of list areas, plus the title bar, the status bar
     * and 10dp. If those resolve to 60, 48, 24 and 10 pixels, three areas give 3*60+48+24+10 =
     * 262.
     */
    private int computeListHeight() {

        int listHeight = (int) (DeviceUtil.getDimension(R.dimen.city_item_height)
                * areaItems.size()
                + DeviceUtil.getDimension(R.dimen.title_bar_height_48)
                + DeviceUtil.getStatusBarHeight()
                + DeviceUtil.getDimension(R.dimen._10dp));
        return listHeight;
    }

    private void loadAreas() {

        // If AreaManager returns null, the lists, locationItem and currentCityId all keep their
        // previous values.
        List<AreaInfo> areaInfos = AreaManager.getAllAreas(getApplicationContext());

        if (areaInfos != null) {

            int[] concernedAreaIds = prefer.getWidgetAreaIds();

            areaItems.clear();
            weathers.clear();

            for (AreaInfo info : areaInfos) {

                AreaItem item = createAreaItem(concernedAreaIds, info);

                Weather weather = WeatherCache.getInstance().getWeather(info.cityId);
                // A placeholder with a null mDetail gives every area a weather entry, so the two
                // lists stay index-aligned.
                if (weather == null) {
                    weather = new Weather();
                    weather.mDetail = null;
                }

                if (info.cityId == -99) {
                    locationItem = item;
                    locationWeather = weather;
                } else {
                    weathers.add(weather);
                    areaItems.add(item);
                }

            }

            currentCityId = AreaManager.getCurrentCityId();

            updateHintText(concernedAreaIds);

        }

    }

    /**
     * Acts only on a two-slot array; other lengths or null leave the text unchanged. The text
     * depends on which slots are -1. When both slots are set, the second id's name is looked up in
     * areaItems and compared with the stored location city name. If that stored name is empty, the
     * code checks whether the location item's name contains the second name. An id found in no
     * entry leaves the name empty, and every string contains "", so a present location item then
     * gives the same-city hint.
     */
    private void updateHintText(int[] concernedAreaIds) {

        if (concernedAreaIds != null && concernedAreaIds.length == 2) {
            if (concernedAreaIds[0] == -1 && concernedAreaIds[1] == -1) {
                bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_no_area_hint));
            } else if (concernedAreaIds[0] == -1) {
                bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_hint_location_has_closed));
            } else if (concernedAreaIds[1] == -1) {
                bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_hint_select_one_concerned_area));
            } else {
                String secondAreaName = "";
                for (AreaItem item : areaItems) {
                    if (item.areaInfo.cityId == concernedAreaIds[1]) {
                        secondAreaName = item.areaInfo.cityName;
                    }
                }

                if (TextUtils.isEmpty(prefer.getCityNameOfLocation())) {

                    if (locationItem != null && locationItem.areaInfo.cityName.contains(secondAreaName)) {
                        bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_double_same_city_hint));
                    } else {
                        bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_bottom_different_area_hint));
                    }

                } else if (prefer.getCityNameOfLocation().equals(secondAreaName)) {
                    bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_double_same_city_hint));
                } else {
                    bottomHintView.setText(DeviceUtil.getString(R.string.city_mgr_bottom_different_area_hint));
                }
            }
        }
    }

    /**
     * Marked selected when its cityId appears in any slot; the loop stops at the first match.
     */
    private AreaItem createAreaItem(int[] concernedAreaIds, AreaInfo info) {

        AreaItem item = new AreaItem();
        item.areaInfo = info;
        for (int areaId : concernedAreaIds) {
            if (areaId == info.cityId) {
                item.isSelected = true;
                break;
            }
        }

        return item;
    }

    private void findViews() {

        adView = (CityMangerAdView) findViewById(R.id.cmav_ad);

        initTitleBar();
        initListView();
        initLocationView();

        bottomHintView = (TypesetTextView) findViewById(R.id.tv_bottom_hint);
        noAreaHintLayout = (LinearLayout) findViewById(R.id.lay_bottom_hint_no_area);

    }


    /**
     * Outside edit mode a tap selects the area and closes the screen; while editing, a tap ends
     * editing instead.
     */
    private void onAreaClicked(int index, int areaId) {

        if (!adapter.dragSortHelper.isDragMode()) {
            changeArea(index, areaId);
            finish();
        } else {
            toggleEditMode();
        }
    }

    /**
     * The index posted with AreaSelectEvent is 0 for the location row and list position + 1 for
     * the others.
     */
    public void changeArea(int index, int areaId) {
        if (adapter != null) {
            adapter.setCurrentIndex(areaId);
        }
        AreaManager.setCurrentCityId(areaId);
        BusManager.getInstance().post(
                new AreaSelectEvent(index));
    }


    private MJTitleBar.Action addButtonListener = new MJTitleBar.IconAction(R.drawable.city_add_selector) {

        @Override
        public void onActionClick(View v) {
            EventManager.getInstance().logEvent(EVENT_TAG.CITY_ADD_CLICK);
            addCityClick();
        }
    };

    private void setEditTitleBar() {
        updateHintVisibility(false);
        titleBar.showAction(1);
        titleBar.showBackIcon();
        titleBar.setActionIcon(R.drawable.icon_edit_selector, 0);
    }

    private void setNormalTitleBar() {
        updateHintVisibility(true);
        titleBar.hideAction(1);
        titleBar.hideBackIcon();
        titleBar.setActionIcon(R.drawable.common_ok_selector, 0);
    }

    private MJTitleBar.Action editButtonListener = new MJTitleBar.IconAction(R.drawable.icon_edit_selector) {

        @Override
        public void onActionClick(View v) {
            toggleEditMode();
            statEdit(1);
        }
    };

    /**
     * Runs inside findViews after initListView has created the adapter. locationLayout and the
     * click handler are set up only when createRootView returns a view.
     */
    private void initLocationView() {

        if (adapter != null) {

            View view = adapter.createRootView();
            if (view != null) {
                locationLayout = (LinearLayout) findViewById(R.id.ll_location);
                locationViewContainer = (LinearLayout) findViewById(R.id.ll_location_view);
                locationViewContainer.addView(view);

                locationViewContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAreaClicked(0, locationItem.areaInfo.cityId);
                    }
                });

            }
        }

    }

    private void initTitleBar() {
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
        titleBar.addAction(editButtonListener);
        titleBar.addAction(addButtonListener);
        titleBar.setTitleText(getString(R.string.title_manage_city));
    }

    private void initListView() {

        listView = (DragSortListView) findViewById(R.id.lv_city);

        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);

        adapter = new AreaEditAdapter(this, weathers, areaItems);
        listView.setAdapter(adapter);

        initDragSortController(listView);

        listView.setFloatViewManager(dragController);
        listView.setOnTouchListener(dragController);
        // Dragging stays off until setDragMode(true), even though the controller's switches start
        // enabled.
        listView.setDragEnabled(false);

        concernedAreaLayout = (LinearLayout) findViewById(R.id.ll_concerned_area);

    }

    /**
     * which is -99 for the location row or an index into areaItems. The area leaves the screen at
     * once, but its storage delete waits in deletedItems. If no areas remain at all, the add-area
     * flow opens and the queue is flushed right away with an AreaChangedEvent. If addCityClick has
     * already finished editing, that flush finds the queue empty.
     */
    private void deleteArea(int which) {

        areaOrderChanged = true;

        if (which == -99) {

            deletedItems.add(locationItem);
            statDelete(locationItem.areaInfo.cityId);

            locationItem = null;

            if (areaItems.size() == 0) {
                addCityClick();
                deleteMarkedAreas();
                BusManager.getInstance().post(
                        new AreaChangedEvent(true, false));
            }


        } else if (which < areaItems.size()) {

            weathers.remove(which);
            AreaItem deletedItem = areaItems.remove(which);
            deletedItems.add(deletedItem);
            statDelete(deletedItem.areaInfo.cityId);

            if (areaItems.size() == 0 && locationItem == null) {
                addCityClick();
                deleteMarkedAreas();
                BusManager.getInstance().post(
                        new AreaChangedEvent(true, false));
            }

            // The list is sized to its content, so its height must be recomputed after a row
            // leaves.
            setListViewHeightBasedOnChildren();
        }
    }

    private void statDelete(int areaId) {
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_DELETE, "" + areaId);
    }

    private void statEdit(int mode) {
        EventManager.getInstance().logEvent(EVENT_TAG.CITY_EDIT_CLICK, "" + mode);
    }

    /**
     * Drags start on touch down on the btn_drag_feed handle, and a tap on item_delete_button
     * removes the row.
     */
    public void initDragSortController(DragSortListView dragSortListView) {
        dragController = new DragSortController(dragSortListView);
        dragController.setSortEnabled(true);
        dragController.setRemoveEnabled(true);
        dragController.setDragHandleId(R.id.btn_drag_feed);
        dragController.setClickRemoveId(R.id.item_delete_button);
        dragController.setDragInitMode(DragSortController.ON_DOWN);
        dragController.setRemoveMode(DragSortController.CLICK_REMOVE);
    }

    /**
     * 添加城市点击
     */
    public void addCityClick() {

        // Pending deletes and order are committed before the areas are counted.
        if (adapter.dragSortHelper.isDragMode()) {
            finishEditing();
        }

        // At most 9 areas in total, location included; with a location area and 8 list areas the
        // toast is shown instead.
        if ((locationItem == null && areaItems.size() < 9) ||
                (locationItem != null && areaItems.size() < 8)) {
            openAddCity();
        } else {
            Toast.makeText(
                    getApplicationContext(),
                    DeviceUtil
                            .getString(R.string.add_city_over_9),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 跳转添加城市
     */
    private void openAddCity() {
        Intent intent = new Intent(this, AddAreaActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // onActivityResult acts only on the result code, not this request code.
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.open_activity_bottom_in,
                R.anim.anim_empty_instead);
    }

    /**
     * 无动画退出
     */
    public void finishWithoutAnimation() {
        // No transition plays, because both animations are set to 0 right after finishing.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 用于动态计算ListView高度
     */
    public void setListViewHeightBasedOnChildren() {
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = areaItems.size(); i < len; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView
                .getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, areaItems
                .size() - 1));
        listView
                .setLayoutParams(params);

        adapter.notifyDataSetChanged();

    }

}
