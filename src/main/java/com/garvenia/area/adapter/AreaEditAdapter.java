/*
 * Adapter for an editable list of saved areas, where row i pairs weatherList[i] with areaItems[i]
 * and shows the area name, a weather icon and a selection control. The location entry gets a
 * switch and every other entry gets a radio button. Both controls write into a two-slot int array
 * kept in ProcessPrefer, pass it to EditActionListener.onSelected and post an AreaChangeEvent on
 * the bus. In drag mode, read from DragSortHelper, non-location rows show a handle that opens or
 * closes a delete button, with open state kept per row key (cityId followed by cityName).
 * createRootView and bindItem share the holder and rootView fields, so createRootView must run
 * first.
 */
package com.garvenia.area.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.bus.BusManager;
import com.dradenix.imageview.RoundImageView;
import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.units.ELanguage;
import com.dradenix.tool.preferences.units.UnitPreferences;
import com.dradenix.weatherprovider.data.Weather;
import com.garvenia.area.R;
import com.garvenia.area.model.AreaItem;
import com.garvenia.area.event.AreaChangeEvent;
import com.garvenia.area.dragsortlistview.DragSortHelper;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 城市编辑列表适配器
 */
public class AreaEditAdapter extends BaseAdapter {
    /**
     * Sets the row count; areaItems is read at the same index in getView, so it must hold at least
     * as many entries as this list or areaItems.get throws.
     */
    private List<Weather> weatherList;
    private Context context;
    private WeatherIconMapper iconLoader;

    private EditActionListener listener;
    /**
     * Row key (cityId + cityName) of the row whose delete button was last opened by its handle;
     * null after that row's handle closes it again.
     */
    private String selectedKey;
    private int currentIndex;
    private ProcessPrefer prefs;
    private List<AreaItem> areaItems;
    /**
     * Read once in the constructor, so a language change takes effect only in a new adapter.
     */
    private boolean chineseLocale;
    /**
     * Holds the drag mode flag and the per-row-key delete state that every bind method reads.
     */
    public DragSortHelper dragSortHelper;

    /**
     * Used only by createRootView and bindItem, separately from the recycled holders in getView.
     */
    private ItemHolder holder;
    private View rootView;

    public AreaEditAdapter(Context context, List<Weather> weatherList, List<AreaItem> areaItems) {
        super();
        this.context = context;
        this.weatherList = weatherList;
        this.areaItems = areaItems;
        this.dragSortHelper = new DragSortHelper();
        chineseLocale = (UnitPreferences.getInstance().getLanguage() == ELanguage.CN);
        prefs = new ProcessPrefer();
    }

    public void setListener(EditActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public String getSelectedKey() {
        return selectedKey;
    }

    public void setCurrentIndex(int position) {
        this.currentIndex = position;
    }

    /**
     * Inflates one row outside the list; bindItem draws into it, and calling bindItem first would
     * hand a null holder to bindCityItem.
     */
    public View createRootView() {
        holder = new ItemHolder();
        rootView = inflateItem(holder);
        return rootView;
    }

    public void bindItem(Weather weather, AreaItem areaItem) {
        bindCityItem(holder, weather, areaItem, rootView);
    }

    public int getCount() {
        return this.weatherList.size();
    }

    public Object getItem(int position) {
        return this.weatherList.get(position);
    }

    /**
     * Position doubles as the id, so ids change when rows are reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when possible; the holder is stored under the R.id.item_city_name_handle
     * key so the plain tag stays free for the row key set in bindCityItem.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflateItem(holder);
            convertView.setTag(R.id.item_city_name_handle, holder);
        } else {
            holder = (ItemHolder) convertView.getTag(R.id.item_city_name_handle);
            if (holder.faceImage != null) {
                holder.faceImage.setImageResource(R.drawable.city_mgr_default_face);
            }
        }
        // The same index is used for both lists, so they must be kept in the same order.
        bindCityItem(holder, weatherList.get(i), areaItems.get(i), convertView);
        return convertView;
    }

    private View inflateItem(ItemHolder holder) {
        // Inflated with no parent; the layout's root must be a RelativeLayout or the cast throws.
        RelativeLayout convertView = (RelativeLayout) View.inflate(context, R.layout.area_edit_item, null);
        holder.rootLayout = convertView;
        holder.alertBg = (RelativeLayout) convertView.findViewById(R.id.rl_alert_bg);
        holder.alarmIcon = (ImageView) convertView.findViewById(R.id.iv_alarm_icon);

        holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.item_city_name_layout);
        holder.handleView = (ImageView) convertView.findViewById(R.id.item_city_name_handle);
        holder.deleteButton = (TextView) convertView.findViewById(R.id.item_delete_button);

        holder.areaTag = (TextView) convertView.findViewById(R.id.tv_widget_area);

        holder.nameText = (TextView) convertView.findViewById(R.id.item_city_name);
        holder.weatherIconBg = (ImageView) convertView.findViewById(R.id.item_weather_icon_bg);
        holder.weatherIcon = (ImageView) convertView.findViewById(R.id.item_weather_icon_in);

        holder.dragFeed = (ImageView) convertView.findViewById(R.id.btn_drag_feed);
        holder.subNameText = (TextView) convertView.findViewById(R.id.item_sub_name);

        holder.radioButton = (ImageView) convertView.findViewById(R.id.radio_btn);
        holder.radioLayout = (LinearLayout) convertView.findViewById(R.id.ll_radio_btn);

        holder.toggleButton = (SwitchButton) convertView.findViewById(R.id.toggle_btn);
        holder.toggleAreaTag = (TextView) convertView.findViewById(R.id.tv_widget_area_toggle);
        holder.toggleLayout = (LinearLayout) convertView.findViewById(R.id.ll_toggle_btn);

        return convertView;
    }

    /**
     * 超出列表长度的位置折回列表范围内
     */
    public int adjustPosition(int position) {
        // With 5 weather entries, position 7 gives 7 - 5 - 1 = 1 and position 6 gives 0; positions
        // up to 5 are returned unchanged.
        return (position > weatherList.size()) ? position - weatherList.size() - 1 : position;
    }

    public void clearSelectedKey() {
        selectedKey = null;
    }

    /**
     * Binds in a set order: selection control, row tags, delete or sort state, edit-mode indent,
     * then title and icon. A null areaItem returns at once and leaves a recycled row showing its
     * previous content.
     */
    private void bindCityItem(ItemHolder holder, Weather weather, final AreaItem areaItem, View id) {
        if (null == areaItem) {
            return;
        }
        //设置当前被选中状态
        bindSelectionState(holder, areaItem);

        // The row view's plain tag is the row key, e.g. cityId 12 and cityName "Rome" give
        // "12Rome"; DragSortHelper state and the handle click both look rows up by this string.
        id.setTag(areaItem.areaInfo.cityId + areaItem.areaInfo.cityName);
        // Lets the handle's click listener reach its row view, whose tag and child views
        // onDragStart and onDragEnd read.
        holder.handleView.setTag(R.id.item_delete_button, id);
        holder.handleView.setTag(areaItem.areaInfo.cityId + areaItem.areaInfo.cityName);

        // Only non-location rows can be deleted; the location row always hides its handle and
        // delete button.
        if (!areaItem.areaInfo.isLocation) {
            //绑定删除按钮
            bindDeleteButton(holder, areaItem);
            //绑定编辑模式与非编辑模式不同图标
            bindEditMode(holder, areaItem);
        } else {
            bindSortState(holder, areaItem);
            holder.handleView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            bindEditMode(holder, areaItem);
        }

        // With no weather or no detail, the row shows the placeholder icon and the plain name. If
        // icon binding throws, bindEmptyWeather also resets the title that bindTitle already set.
        if ((weather == null) || (weather.mDetail == null)) {
            bindEmptyWeather(holder, areaItem);
        } else {
            bindTitle(holder, weather, areaItem);
            try {
                bindWeatherIcon(holder, weather);
            } catch (Exception e) {
                e.printStackTrace();
                bindEmptyWeather(holder, areaItem);
            }
        }
    }

    /**
     * The location row gets the switch and every other row gets the radio button. Listeners are
     * set again on every bind so a recycled view acts on its current areaItem.
     */
    private void bindSelectionState(final ItemHolder holder, final AreaItem areaItem) {
        if (areaItem.areaInfo.isLocation) {
            holder.toggleLayout.setVisibility(View.VISIBLE);
            holder.radioLayout.setVisibility(View.GONE);

            Logger.d("TmpTestSwitch", "areaItem.isSelected = " + areaItem.isSelected);
            if (areaItem.isSelected) {
                Logger.d("TmpTestSwitch", "holder.btnSwitch.setChecked(true);");
                holder.toggleButton.setChecked(true);
                holder.toggleAreaTag.setVisibility(View.VISIBLE);
            } else {
                Logger.d("TmpTestSwitch", "holder.btnSwitch.setChecked(false);");
                holder.toggleButton.setChecked(false);
                holder.toggleAreaTag.setVisibility(View.GONE);
            }

            holder.toggleButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                    if (null != buttonView) {
                        buttonView.setChecked(isChecked);
                        Logger.d("TmpTestSwitch", "onCheckedChanged isChecked = " + isChecked);
                        holder.toggleAreaTag.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                        // The stored array is changed in place by applySelection; for the location
                        // row only slot 0 changes.
                        int[] selectedAreaIds = prefs.getWidgetAreaIds();
                        applySelection(selectedAreaIds, areaItem, isChecked);

                        // Recorded on the first change in either direction, not only when the
                        // switch is turned off.
                        if (!prefs.hasClosedLocationSwitch()) {
                            prefs.setHasClosedLocationSwitch();
                        }
                    }
                }
            });
        } else {
            holder.toggleLayout.setVisibility(View.GONE);
            holder.radioLayout.setVisibility(View.VISIBLE);
            holder.areaTag.setVisibility(areaItem.isSelected ? View.VISIBLE : View.INVISIBLE);
            holder.radioButton.setImageResource(areaItem.isSelected ? R.drawable.city_selected : R.drawable.city_unselected);

            holder.radioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.d("AreaEditAdapter", "radioBtn 被点击，城市名为：" + areaItem.areaInfo.cityName);
                    int[] selectedAreaIds = prefs.getWidgetAreaIds();

                    // Only one non-location area may be selected, so the first other selected
                    // non-location item is cleared and the list redrawn. The location item is
                    // skipped because it has its own slot.
                    for (int i = 0; i < areaItems.size(); i++) {
                        if (areaItems.get(i).areaInfo.cityId != areaItem.areaInfo.cityId
                                && !areaItems.get(i).areaInfo.isLocation
                                && areaItems.get(i).isSelected) {
                            //区域管理地区列表选中项仅有一个，将其它项isSelected置为false
                            areaItems.get(i).isSelected = false;
                            notifyDataSetChanged();
                            break;
                        }
                    }

                    // The icons are chosen from the state before applySelection flips it, so a
                    // selected radio shows as unselected. Clicking the already-selected area
                    // therefore clears it and leaves slot 1 at -1.
                    holder.areaTag.setVisibility(areaItem.isSelected ? View.INVISIBLE : View.VISIBLE);
                    holder.radioButton.setImageResource(areaItem.isSelected ? R.drawable.city_unselected : R.drawable.city_selected);

                    applySelection(selectedAreaIds, areaItem, !areaItem.isSelected);
                    // Passes the same array that applySelection has just updated and saved.
                    AreaManager.updateConcernedAreas(context.getApplicationContext(), selectedAreaIds);
                }
            });
        }
    }

    /**
     * The flag must be set before updateSelectionArray, which reads areaItem.isSelected;
     * setListener must have been called earlier, since listener is used without a null check.
     */
    private void applySelection(int[] selectedAreaIds, AreaItem areaItem, boolean isChecked) {
        areaItem.isSelected = isChecked;
        updateSelectionArray(selectedAreaIds, areaItem);
        prefs.setWidgetAreaIds(selectedAreaIds);

        listener.onSelected(selectedAreaIds);

        BusManager.getInstance().post(new AreaChangeEvent());
    }

    /**
     * Only a non-null array of exactly two entries is changed; any other array is still saved and
     * reported unchanged. For example, selecting the location entry with cityId 7 turns [-1, 3]
     * into [7, 3], and clearing it restores -1 in slot 0.
     */
    private void updateSelectionArray(int[] selectedAreaIds, AreaItem areaItem) {
        if (null != selectedAreaIds && selectedAreaIds.length == 2) {
            //selectedAreaIds 为长度为 2 的数组，下标 0 存储 locationId，下标 1 存储 areaId
            if (areaItem.areaInfo.isLocation) {
                selectedAreaIds[0] = areaItem.isSelected ? areaItem.areaInfo.cityId : -1;
            } else {
                selectedAreaIds[1] = areaItem.isSelected ? areaItem.areaInfo.cityId : -1;
            }
        }
    }

    /**
     * 绑定排序
     */
    private void bindSortState(ItemHolder holder, AreaItem areaItem) {
        // Final visibility depends only on drag mode, because the second if sets it in both
        // branches. Leaving drag mode also resets this row's delete state to false.
        String tag = areaItem.areaInfo.cityId + areaItem.areaInfo.cityName;
        if ((dragSortHelper.getDeleteState(tag) != null)
                && dragSortHelper.getDeleteState(tag)) {
            holder.toggleLayout.setVisibility(View.GONE);
        } else {
            holder.toggleLayout.setVisibility(View.VISIBLE);
        }
        if (!dragSortHelper.isDragMode()) {
            holder.toggleLayout.setVisibility(View.VISIBLE);
            dragSortHelper.setDeleteState(tag, false);
        } else {
            holder.toggleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定list删除按钮
     */
    private void bindDeleteButton(ItemHolder holder, AreaItem areaItem) {
        // Icon and visibility are first set from the stored delete state, then drag mode overrides
        // them. Outside drag mode the handle and delete button are hidden, the radio is shown and
        // the state is reset. In drag mode the radio is hidden and the handle shown, while the
        // delete button keeps its state-based visibility.
        String tag = areaItem.areaInfo.cityId + areaItem.areaInfo.cityName;
        if ((dragSortHelper.getDeleteState(tag) != null)
                && dragSortHelper.getDeleteState(tag)) {
            //此时为是动画状态
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.handleView.setVisibility(View.VISIBLE);
            holder.radioLayout.setVisibility(View.GONE);
            holder.handleView.setImageResource(R.drawable.city_delete_rotate);
        } else {
            //此时为非动画状态
            //单选按钮后不显示删除控件
            holder.radioLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.handleView.setVisibility(View.GONE);
            holder.handleView.setImageResource(R.drawable.city_delete_normal_selector);
        }
        // Stops any running show or hide animation so a recycled row does not carry it into its
        // new position.
        holder.handleView.clearAnimation();
        holder.deleteButton.clearAnimation();
        if (!dragSortHelper.isDragMode()) {
            holder.handleView.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.radioLayout.setVisibility(View.VISIBLE);
            dragSortHelper.setDeleteState(tag, false);
        } else {
            holder.radioLayout.setVisibility(View.GONE);
            holder.handleView.setVisibility(View.VISIBLE);
        }

        // Clicks within 500 ms of the last accepted one are ignored. If this row's delete button
        // is open, it is closed and selectedKey cleared. Otherwise the listener is told about the
        // previously kept key, this row's button is opened and its key kept.
        holder.handleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (checkClickInterval()) {
                    View v = (View) view.getTag(R.id.item_delete_button);
                    if (null != v) {
                        String tag = (String) v.getTag();
                        Boolean flag;
                        // The stored state is a Boolean that may be absent, so it is null-checked
                        // before unboxing.
                        if (((flag = dragSortHelper.getDeleteState(tag)) != null) && flag) {
                            onDragStart(v);
                            setSelectedKey(null);
                        } else {
                            notifyDelete(selectedKey);
                            onDragEnd(v);
                            setSelectedKey(tag);
                        }
                    }
                }
            }
        });
    }

    /**
     * A null key does nothing; otherwise the key's delete state is reset before the listener is
     * called.
     */
    private void notifyDelete(String selectedKey) {
        if (null != selectedKey) {
            dragSortHelper.setDeleteState(selectedKey, false);
            listener.onDeleteBtnClicked(selectedKey);
        }
    }

    /**
     * Acts only while the row's delete button is visible. It hides the button through the helper,
     * shows the drag grip and hides the radio.
     */
    public void onDragStart(View view) {
        String tag = (String) view.getTag();
        View dragFeed = view.findViewById(R.id.btn_drag_feed);
        ImageView radioBtn = (ImageView) view.findViewById(R.id.radio_btn);
        ImageView handle = (ImageView) view.findViewById(R.id.item_city_name_handle);
        View deleteButton = view.findViewById(R.id.item_delete_button);
        if (null != deleteButton && deleteButton.getVisibility() == View.VISIBLE) {
            dragFeed.setVisibility(View.VISIBLE);
            radioBtn.setVisibility(View.GONE);
            dragSortHelper.hideDeleteButton(deleteButton, handle);
            dragSortHelper.setDeleteState(tag, false);
        }
    }

    /**
     * Acts only while the delete button is GONE. It shows the button, hides the drag grip and
     * marks the row key's delete state true.
     */
    private void onDragEnd(View view) {
        String tag = (String) view.getTag();
        View dragFeed = view.findViewById(R.id.btn_drag_feed);
        ImageView handle = (ImageView) view.findViewById(R.id.item_city_name_handle);
        View deleteButton = view.findViewById(R.id.item_delete_button);
        if (null != deleteButton && deleteButton.getVisibility() == View.GONE) {
            deleteButton.setVisibility(View.VISIBLE);
            dragFeed.setVisibility(View.GONE);
            dragSortHelper.showDeleteButton(deleteButton, handle, tag);
            dragSortHelper.setDeleteState(tag, true);
        }
    }

    /**
     * Must run after bindDeleteButton, because the grip choice reads the delete button's
     * visibility. The grip shows only in drag mode, on a non-location row, with its delete button
     * hidden.
     */
    private void bindEditMode(ItemHolder holder, AreaItem areaItem) {
        if (!dragSortHelper.isDragMode()) {
            setIndent(holder, areaItem, 16);
            holder.dragFeed.setVisibility(View.GONE);
        } else {
            setIndent(holder, areaItem, 6);
            if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                holder.dragFeed.setVisibility(View.GONE);
            } else {
                if (areaItem.areaInfo.isLocation) {
                    holder.dragFeed.setVisibility(View.GONE);
                } else {
                    holder.dragFeed.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setIndent(ItemHolder holder, AreaItem areaItem, int padding) {
        // Converts dp to pixels, e.g. 16 at density 2.0 gives 32 px and 6 at density 1.5 gives 9
        // px.
        holder.nameLayout.setPadding(Math.round(padding * DeviceUtil.getDensity()), 0, 0, 0);
    }

    private void bindEmptyWeather(ItemHolder holder, AreaItem areaItem) {
        // Always uses the day variant; the iconLoader field is replaced on every bind and keeps
        // only the last mapper.
        iconLoader = new WeatherIconMapper(999);
        holder.weatherIcon.setImageResource(iconLoader.getWeatherIconRes(true));
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.subNameText.setVisibility(View.GONE);
        holder.nameText.setText(areaItem.areaInfo.cityName);
    }

    private void bindWeatherIcon(ItemHolder holder, Weather weather) {
        // Reads nested condition fields without null checks; anything thrown here is caught in
        // bindCityItem.
        boolean isDay =
                isDaytime(
                        weather.mDetail.mCondition.mSunRise,
                        weather.mDetail.mCondition.mSunSet,
                        weather.mDetail.getTimeZone());
        iconLoader = new WeatherIconMapper(weather.mDetail.mCondition.mIcon);
        holder.weatherIcon.setImageResource(iconLoader.getWeatherIconRes(isDay));
    }

    /**
     * Resets the drawable and subtitle first, since a recycled row may still show the location pin
     * or a subtitle.
     */
    private void bindTitle(ItemHolder holder, Weather weather, AreaItem areaItem) {
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.subNameText.setVisibility(View.GONE);
        holder.nameText.setText(areaItem.areaInfo.cityName);
        // For the location weather with a street name, Chinese shows the street as title and the
        // city below it, while other languages show only the city. Both get the location pin on
        // the left.
        if (weather.isLocation() && !TextUtils.isEmpty(areaItem.areaInfo.streetName)) {
            if (chineseLocale) {
                holder.nameText.setText(areaItem.areaInfo.streetName);
                holder.subNameText.setVisibility(View.VISIBLE);
                holder.subNameText.setText(areaItem.areaInfo.cityName);
            } else {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.subNameText.setVisibility(View.GONE);
                holder.nameText.setText(areaItem.areaInfo.cityName);
            }
            holder.nameText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.city_item_location,
                    0,
                    0,
                    0);
        } else {
            holder.subNameText.setVisibility(View.GONE);
            holder.nameText.setText(areaItem.areaInfo.cityName);
        }
    }

    /**
     * onSelected receives the updated two-slot array; onDeleteBtnClicked receives the combined row
     * key string.
     */
    public interface EditActionListener {
        public void onSelected(int[] areaIds);

        public void onDeleteBtnClicked(String cityId);
    }

    /**
     * Times are epoch milliseconds; the result is true only strictly between sunrise and sunset.
     * For example, with sunrise at 06:00 and sunset at 18:00, 12:00 gives true and 20:00 gives
     * false. Any exception counts as daytime.
     */
    public boolean isDaytime(long sunRiseFull, long sunSetFull, TimeZone timeZone) {
        try {
            Calendar now = Calendar.getInstance();
            now.setTimeZone(timeZone);
            Calendar sunRise = Calendar.getInstance();
            sunRise.setTimeZone(timeZone);
            sunRise.setTimeInMillis(sunRiseFull);
            Calendar sunSet = Calendar.getInstance();
            sunSet.setTimeZone(timeZone);
            sunSet.setTimeInMillis(sunSetFull);

            return (now.after(sunRise) && now.before(sunSet));
        } catch (Exception e) {
            Logger.e("AreaEditAdapter", e);
            return true;
        }
    }

    /**
     * Static, so one timestamp is shared by all adapters and all callers of isIntervalElapsed; it
     * starts at 0, so the first check passes.
     */
    private static long lastClickTime;

    public static boolean checkClickInterval() {
        return isIntervalElapsed(500);
    }

    /**
     * 判断期望时长是否已经过去
     *
     * @param milliseconds 期望过去的时长
     * @return true：期望时长已过去，false：时长未到
     */
    public static boolean isIntervalElapsed(long milliseconds) {
        // Math.abs also accepts a clock moved backward by more than the interval. With last 1000
        // and interval 500, now 1400 gives 400 and false without updating the stored time, while
        // now 1600 returns true and stores 1600.
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > milliseconds) {
            lastClickTime = now;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Caches the child views found once in inflateItem so that rebinding a recycled row avoids
     * repeated findViewById calls.
     */
    private static class ItemHolder {
        public RelativeLayout rootLayout;
        public LinearLayout nameLayout;
        public ImageView handleView, radioButton, dragFeed, weatherIconBg, weatherIcon, alarmIcon;
        public TextView deleteButton, nameText, subNameText, areaTag, toggleAreaTag;
        public RoundImageView faceImage;
        public LinearLayout radioLayout, toggleLayout;
        public RelativeLayout alertBg;
        public SwitchButton toggleButton;
    }
}
