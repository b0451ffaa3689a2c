/*
 * Lets the user pick a city for a post and hands it back to the caller through setResult with
 * KEY_CITY and KEY_CITY_ID extras. The list starts with two fixed rows, "do not show location" at
 * position 0 and "other city" at position 1, followed by the user's saved areas from AreaManager.
 * Picking position 1 opens a province and city dialog fed from the local city database; any other
 * row returns at once. The database is opened in initData and closed in onDestroy.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.areamanagement.entity.ProvinceCityInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.LocationDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.garvenia.area.AreaManagePrefer;

import java.util.ArrayList;
import java.util.List;

public class TopicLocationSelectActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Returned as KEY_CITY when position 0 is picked, together with an empty KEY_CITY_ID.
     */
    public static final String NOT_SHOW_LOCATION = "not_show_location";
    private TopicLocationAdapter cityAdapter;
    private ListView listView;
    public static final String KEY_CITY = "key_city";
    public static final String KEY_CITY_ID = "key_city_id";
    /**
     * Backing list of the adapter, so its indexes equal the positions in onItemClick; the first
     * two entries carry only a name.
     */
    private ArrayList<ProvinceCityInfo.CityItem> cityList;
    /**
     * Local city database used both to resolve city ids and to load provinces for the dialog;
     * closed in onDestroy.
     */
    private LocalCityDatabase areaManager;

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv_location);
        listView.setOnItemClickListener(this);

    }

    @Override
    protected void initData() {
        // Must be created before buildCityList runs, since that method queries it.
        areaManager = new LocalCityDatabase(getApplicationContext());
        cityList = new ArrayList<>();
        ProvinceCityInfo.CityItem notShowItem = new ProvinceCityInfo.CityItem();
        notShowItem.name = getString(R.string.not_show_location);
        cityList.add(notShowItem);
        ProvinceCityInfo.CityItem othrItem = new ProvinceCityInfo.CityItem();
        othrItem.name = getString(R.string.other_city);
        cityList.add(othrItem);
        cityList.addAll(buildCityList());
        cityAdapter = new TopicLocationAdapter(this, cityList);
        listView.setAdapter(cityAdapter);

    }

    /**
     * 构造地点列表
     */
    private List<ProvinceCityInfo.CityItem> buildCityList() {
        List<ProvinceCityInfo.CityItem> list = new ArrayList<>();
        // Both preference flags are passed to AreaManager.getAreaList; a null result yields an
        // empty list, leaving only the two fixed rows.
        boolean isHasDeletedLocation = AreaManagePrefer.getInstance().isHasDeletedLocation();
        boolean isHasMovedLocation = AreaManagePrefer.getInstance().isHasMovedLocation();
        List<AreaInfo> areaList = AreaManager.getAreaList(getApplicationContext(), isHasMovedLocation, isHasDeletedLocation);
        if (areaList != null) {
            for (AreaInfo info : areaList) {
                ProvinceCityInfo.CityItem item = new ProvinceCityInfo.CityItem();
                // A cityId of -99 is resolved through the database by city name; any other id
                // becomes its decimal string, e.g. 101 becomes "101".
                item.code = info.cityId == -99 ? areaManager.getInternalIdByName(info.cityName) : "" + info.cityId;
                item.name = info.cityName;
                list.add(item);
            }
        }
        return list;
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_topic_location_select);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        final Intent intent = new Intent();
        // Position 1 is the "other city" row; provinces are loaded once here, and the dialog's
        // province and city indexes index this list and its cities directly.
        if (position == 1) {//其他
            final List<ProvinceCityInfo> provinces = areaManager.getProvinces();
            new LocationDialog.LocationBuilder(this)
                    .setDataSource(new LocationDialog.LocationDataSource() {
                        @Override
                        public List<String> getProvinces() {
                            ArrayList<String> list = new ArrayList<>();
                            for (ProvinceCityInfo info : provinces) {
                                list.add(info.provinceName);
                            }
                            return list;
                        }

                        @Override
                        public List<String> getCities(int provinceIndex) {
                            ArrayList<String> list = new ArrayList<>();
                            for (ProvinceCityInfo.CityItem item : provinces.get(provinceIndex).cities) {
                                list.add(item.name);
                            }
                            return list;
                        }

                        @Override
                        public String getProvinceName(int provinceIndex) {
                            return provinces.get(provinceIndex).provinceName;
                        }

                        @Override
                        public String getFullName(int provinceIndex, int cityIndex) {
                            return provinces.get(provinceIndex).cities.get(cityIndex).name;
                        }

                        @Override
                        public String getCityName(int provinceIndex, int cityIndex) {
                            // Returns the city's code field, while getFullName returns its name.
                            return provinces.get(provinceIndex).cities.get(cityIndex).code;
                        }
                    })
                    .setTitle(R.string.select_location)
                    .setNegativeText(R.string.cancel)
                    .setPositiveText(R.string.save)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction which) {
                            LocationDialog locationDialog = (LocationDialog) dialog.getDialogStyle();
                            String location = locationDialog.getSelectedLocation();
                            // With an empty selection, saving does nothing and this screen stays
                            // open; otherwise the selected location and the getSelectedCity value
                            // are returned. No negative listener is set.
                            if (!TextUtils.isEmpty(location)) {
                                String cityId = locationDialog.getSelectedCity();
                                intent.putExtra(KEY_CITY, location);
                                intent.putExtra(KEY_CITY_ID, cityId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }).create().show();

        } else {
            // Position 0 returns NOT_SHOW_LOCATION with an empty id; positions 2 and above return
            // the saved area's name and the code built in buildCityList.
            intent.putExtra(KEY_CITY, position == 0 ? NOT_SHOW_LOCATION : cityList.get(position).name);
            intent.putExtra(KEY_CITY_ID, position == 0 ? "" : cityList.get(position).code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in initData, after the superclass teardown.
        areaManager.close();
    }
}
