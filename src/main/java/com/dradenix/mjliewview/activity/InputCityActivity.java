/*
 * Lets the user pick a city and returns it to the caller through setResult, either as a listed
 * city or as the device's located address. The grid starts with the hot cities from
 * LocalCityDatabase behind a location entry at index 0. Typing swaps in local matches shown in one
 * column; from two characters on, online results whose ids are not already listed are appended.
 * cityList holds the rows that the click handler reads by position, so each reload reassigns it
 * before the adapter gets the new data. Tapping the location entry opens an animated dialog and
 * starts a location request, whose callback fills the static location fields and finishes with
 * KEY_LOCATION_CITY.
 */
package com.dradenix.mjliewview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.areamanagement.database.LocalCityDatabase;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.ugc.CitySearchRequest;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.bean.SearchCityResp;
import com.dradenix.location.LocationCallback;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.adapter.CityGridAdapter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputCityActivity extends BaseLiveViewActivity {

    /**
     * Result codes passed to setResult: KEY_SELECT_CITY for a city picked from the grid,
     * KEY_LOCATION_CITY for a located address.
     */
    public static final int KEY_SELECT_CITY = 40;
    public static final int KEY_LOCATION_CITY = 50;

    /**
     * Written only by a successful location fix. Being static, the values live on past this
     * activity instance until the next successful fix overwrites them.
     */
    public static double latitude;
    public static double longitude;
    public static String mProvince, mCity, mDistrict, mStreet, mStreetNum, mLocationAdr; //记录当前定位城市状态
    private LinearLayout searchLayout;
    private RelativeLayout addCityLayout;
    private MJTitleBar titleBar;
    private ImageButton backButton;
    private GridView cityGrid;
    private EditText searchInput;
    private LinearLayout defaultCityLayout;
    private CityGridAdapter cityAdapter;
    /**
     * Rows currently shown. Each is a map with keys cityid (an Integer), cityName and, optionally,
     * cityProvince. The click handler indexes into this list by grid position.
     */
    private List<Map<String, Object>> cityList;
    private LocalCityDatabase areaManager;
    /**
     * Latest non-empty search text, or empty. Online responses for any other keyword are ignored.
     */
    private String searchKeyword = "";
    private boolean locationReady = true;
    private Dialog locatingDialog;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_nut_add_city_fragment);
        // Closed again in onDestroy. getHotCityList and getCityList read from it.
        areaManager = new LocalCityDatabase(this.getApplicationContext());
    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_bar);
        backButton = (ImageButton) findViewById(R.id.ImageButton01);
        cityGrid = (GridView) findViewById(R.id.GridDefaultCity);
        searchInput = (EditText) findViewById(R.id.EditText01);
        defaultCityLayout = (LinearLayout) findViewById(R.id.TextDefaultCity);
        addCityLayout = (RelativeLayout) findViewById(R.id.rl_add_air_nut);
        searchLayout = (LinearLayout) findViewById(R.id.ll_config_nut);
        // The online-search status row stays hidden until searchCityOnline shows it.
        searchLayout.setVisibility(View.GONE);
        TextView emptyView = (TextView) findViewById(R.id.emptyView);
        emptyView.setVisibility(View.GONE);
        cityAdapter = new CityGridAdapter(this);
        // Builds cityList as the hot cities, with the location entry at index 0.
        cityAdapter.setData(getHotCityList());
        cityGrid.setAdapter(cityAdapter);
    }

    @Override
    protected void initListener() {
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lower-cases the text. Any input containing a single quote or a percent sign is
                // replaced as a whole by the literal "?" before it reaches the local query or the
                // online search.
                String keyword = editable.toString().toLowerCase();
                if (keyword.contains("'") || keyword.contains("%"))
                    keyword = "?";
                // Empty text restores the three-column hot-city grid; anything else shows matches
                // in one column.
                if (TextUtils.isEmpty(keyword)) {
                    searchKeyword = "";
                    setGridAdapter(keyword, 3);
                } else {
                    searchKeyword = keyword;
                    setGridAdapter(keyword, 1);
                }

            }
        });

        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventManager.getInstance().logEvent(EVENT_TAG.INFO_LOCATION_SOME_CLICK);
                // Index 0 is the location entry only while the search box is empty. During a
                // search it is the first match, so both checks are needed.
                if (position == 0 && searchInput.getText().toString().equals("")) {
                    showLocatingDialog();//定位城市
                    startLocation();
                } else {
                    Map<String, Object> city = cityList.get(position);
                    String cityNameStr = (String) city.get("cityName");
                    // Unboxing needs every row to carry a non-null Integer under cityid.
                    int cityId = (Integer) city.get("cityid");
                    String cityProvince = (String) city.get("cityProvince");
                    // A missing province is sent as an empty string, so the caller never reads
                    // null for cityProvince.
                    if (cityProvince == null) {
                        cityProvince = "";
                    }
                    Intent i = new Intent();
                    i.putExtra("cityName", cityNameStr);
                    i.putExtra("cityId", cityId);
                    i.putExtra("cityProvince", cityProvince);
                    setResult(KEY_SELECT_CITY, i);
                    InputCityActivity.this.finish();
                }
            }
        });
    }

    /**
     * Builds and shows the modal locating dialog. Its dismiss listener resets locationReady, and
     * its cancel text only closes the dialog and shows a toast.
     */
    private void showLocatingDialog() {
        View locating = View.inflate(this, R.layout.pop_firstrun_auto_location, null);
        locatingDialog = new Dialog(this, R.style.myDialogTheme);
        locatingDialog.setContentView(locating);
        WindowManager.LayoutParams locatingParams = locatingDialog.getWindow().getAttributes();
        // Fixed width of 210 density-independent pixels, e.g. 630 px at a density of 3.0.
        locatingParams.width = (int) (DeviceUtil.getDensity() * 210);
        TextView pop_cancle_tv = (TextView) locating.findViewById(R.id.pop_cancle);
        ImageView locatingAnimation = (ImageView) locating.findViewById(R.id.locating_icon);
        locatingAnimation.bringToFront();
        ImageView iv_location_big = (ImageView) locating.findViewById(R.id.iv_location_big);
        ImageView iv_location_small = (ImageView) locating.findViewById(R.id.iv_location_small);
        startLocatingAnimation(locatingAnimation, iv_location_big, iv_location_small);
        pop_cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are throttled by CommonUtils.isClickAllowed; when it returns
                // false, the tap does nothing.
                if (CommonUtils.isClickAllowed()) {
                    dismissLocatingDialog();
                    Toast.makeText(InputCityActivity.this, R.string.cancle_locating, Toast.LENGTH_SHORT).show();
                }
            }
        });
        locatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                locationReady = true;
            }
        });
        // Only the cancel text or the location callback closes the dialog; touching outside it
        // does not.
        locatingDialog.setCanceledOnTouchOutside(false);
        locatingDialog.show();
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    private void dismissLocatingDialog() {
        if (locatingDialog != null) {
            locatingDialog.dismiss();
        }
    }

    /**
     * Reassigns cityList to a fresh hot-city list from the database and inserts the location entry
     * at index 0, so the first grid cell starts a location request.
     */
    public List<Map<String, Object>> getHotCityList() {
        cityList = areaManager.getHotCities();
        HashMap<String, Object> locationMap = new HashMap<String, Object>();
        locationMap.put("cityid", -99);//当cityid等于-99时为当前定位
        locationMap.put("cityName", getString(R.string.location));
        cityList.add(0, locationMap);
        return cityList;
    }

    /**
     * Reloads the grid for keyword. columns only sets the GridView; the adapter's own column
     * setting follows whether keyword is empty, so the callers pass 3 and 1 to match it.
     */
    public void setGridAdapter(String keyword, int columns) {
        // Clears the old list in place. An empty list is left as it is, because the reload below
        // reassigns cityList either way.
        if (!cityList.isEmpty()) {
            cityList.clear();
            cityList = null;
        }

        cityGrid.setNumColumns(columns);
        if (TextUtils.isEmpty(keyword)) {
            cityAdapter.setColumns(3);
            defaultCityLayout.setVisibility(View.VISIBLE);
            cityAdapter.setData(getHotCityList());
            cityAdapter.notifyDataSetChanged();

        } else {
            cityAdapter.setColumns(1);
            defaultCityLayout.setVisibility(View.GONE);
            List<Map<String, Object>> tempList = getCityList(keyword);
            cityAdapter.setData(tempList);
            cityAdapter.notifyDataSetChanged();
            // For example, a one-letter keyword lists only local matches, while two letters also
            // query the server.
            if (keyword.length() < 2)//从第二个字符后再搜线上
                return;
            searchCityOnline(keyword);
        }


    }

    /**
     * 启动定位动画
     *
     * @param img_location_logo
     * @param iv_location_big
     * @param iv_location_small
     */
    private void startLocatingAnimation(ImageView img_location_logo, ImageView iv_location_big, ImageView iv_location_small) {
        // The logo moves vertically from a 10-pixel offset to 0.1 and back every 600 ms. The
        // repeat count of Integer.MAX_VALUE keeps each animation running while the dialog is open.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 10F, 0.1F);
        int duration = 600;
        translateAnimation.setDuration(duration);
        img_location_logo.setAnimation(translateAnimation);
        img_location_logo.startAnimation(translateAnimation);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        // The large ring fades between 40% and full opacity, 50 ms faster than the bob, so the two
        // drift out of step.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4F, 1.0F);
        alphaAnimation.setDuration(duration - 50);
        alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        iv_location_big.setAnimation(alphaAnimation);
        iv_location_big.startAnimation(alphaAnimation);

        //设置中间的小明暗变化
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.8F, 0.1F);
        alphaAnimation2.setDuration(duration * 2);
        alphaAnimation2.setRepeatCount(Integer.MAX_VALUE);
        alphaAnimation2.setRepeatMode(Animation.RESTART);
        iv_location_small.setAnimation(alphaAnimation2);
        iv_location_small.startAnimation(alphaAnimation2);

        // Starting all three together makes them begin in step.
        alphaAnimation.startNow();
        alphaAnimation2.startNow();
        translateAnimation.startNow();
    }

    /**
     * Reassigns cityList to the database's matches for keyword. These rows carry no location
     * entry, so index 0 is a real city.
     */
    public List<Map<String, Object>> getCityList(String keyword) {
        cityList = areaManager.searchCitiesAsMaps(keyword);
        return cityList;
    }

    /**
     * Needs network; without it, the dialog closes and a toast is shown instead of a request being
     * made. Each call builds a new MJLocationManager.
     */
    private void startLocation() {
        if (DeviceUtil.isNetworkConnected()) {
            MJLocationManager locationManager = new MJLocationManager();
            locationManager.locate(this, locationListener);
        } else {
            dismissLocatingDialog();
            Toast.makeText(this, R.string.network_exception, Toast.LENGTH_LONG).show();
        }
    }

    private final LocationCallback locationListener = new LocationCallback() {

        @Override
        public void onLocateSuccess(MJLocation mjLocation) {
            // A null fix is ignored and leaves the dialog open.
            if (mjLocation != null) {
                // A non-zero error code and an empty address both count as failure: the dialog
                // closes with a toast and the activity stays open.
                if (mjLocation.getErrorCode() != 0) {
                    Toast.makeText(getBaseContext(), "定位失败", Toast.LENGTH_SHORT).show();
                    dismissLocatingDialog();
                } else {
                    mLocationAdr = mjLocation.getAddress();
                    longitude = mjLocation.getLongitude();
                    latitude = mjLocation.getLatitude();
                    mProvince = mjLocation.getProvince();
                    mCity = mjLocation.getCity();
                    mDistrict = mjLocation.getDistrict();
                    mStreet = mjLocation.getRoad();
                    // No street number is read from the fix, so it is reset rather than keeping a
                    // previous value.
                    mStreetNum = "";
                    if (!TextUtils.isEmpty(mLocationAdr)) {
                        dismissLocatingDialog();
                        Intent intent = new Intent();
                        intent.putExtra("cityName", mCity);
                        intent.putExtra("cityProvince", mProvince);
                        // Coordinates travel as strings, which ManualAddressActivity reads back
                        // with getString.
                        intent.putExtra("location", String.valueOf(mLocationAdr));
                        intent.putExtra("latitude", String.valueOf(latitude));
                        intent.putExtra("longitude", String.valueOf(longitude));
                        intent.putExtra("street", mStreet);
                        intent.putExtra("district", mDistrict);
                        setResult(KEY_LOCATION_CITY, intent);
                        InputCityActivity.this.finish();
                    } else {
                        Toast.makeText(getBaseContext(), "定位失败", Toast.LENGTH_SHORT).show();
                        dismissLocatingDialog();
                    }
                }

            }
        }

        @Override
        public void onLocateFailed(MJLocation location) {
        }
    };

    /**
     * Shows the searching row, then queries the server for locationName. When offline, nothing
     * happens and the grid keeps only the local matches.
     */
    private void searchCityOnline(String locationName) {
        if (CommonUtils.isNetworkAvailable(this)) {
            searchLayout.setVisibility(View.VISIBLE);
            addCityLayout.findViewById(R.id.pb_add_city).setVisibility(View.VISIBLE);
            TextView text = (TextView) addCityLayout.findViewById(R.id.tv_add_city);
            text.setText(R.string.searching_from_net);
            // Captured so the callback can tell whether the user has typed on since the request
            // was sent.
            final String keyword = locationName;
            CitySearchRequest req = new CitySearchRequest(keyword);
            req.enqueueWithCallback(new MJHttpCallback<SearchCityResp>() {
                @Override
                public void onSuccess(SearchCityResp value) {
                    // The status row is hidden first. It is shown again, with its progress spinner
                    // off, only for an empty, null or failed result.
                    searchLayout.setVisibility(View.GONE);
                    if (value != null) {
                        List<CitySearchResultData> provinceList = value.city_list;
                        ArrayList<Map<String, Object>> citylist = new ArrayList<Map<String, Object>>();
                        if (provinceList != null) {
                            for (int i = 0; i < provinceList.size(); i++) {
                                // Online rows use the same keys as local ones, so the click
                                // handler can read either kind.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("cityProvince", provinceList.get(i).pname);
                                map.put("cityName", provinceList.get(i).name);
                                map.put("cityid", provinceList.get(i).id);
                                citylist.add(map);
                            }
                            if (provinceList.size() == 0) {
                                searchLayout.setVisibility(View.VISIBLE);
                                addCityLayout.findViewById(R.id.pb_add_city).setVisibility(View.GONE);
                                TextView text = (TextView) addCityLayout.findViewById(R.id.tv_add_city);
                                text.setText(R.string.search_no_results);
                            }
                        }
                        // Stale responses are dropped: results merge only while this keyword still
                        // equals the latest search text.
                        if (keyword.equals(searchKeyword)) {
                            if (cityList == null) {
                                cityList = new ArrayList<Map<String, Object>>();
                            }
                            // Online rows whose cityid already appears in the list are removed
                            // before appending. For example, local ids 101 and 102 with online ids
                            // 102 and 205 append only 205.
                            ArrayList<Map<String, Object>> exist = new ArrayList<Map<String, Object>>();
                            for (Map<String, Object> localCity : cityList) {
                                for (Map<String, Object> onlineCity : citylist) {
                                    if (((Integer) onlineCity.get("cityid")).intValue() == ((Integer) localCity
                                            .get("cityid")).intValue()) {
                                        exist.add(onlineCity);
                                        break;
                                    }
                                }
                            }
                            citylist.removeAll(exist);
                            cityList.addAll(citylist);
                            if (cityAdapter != null)
                                cityAdapter.notifyDataSetChanged();
                        }
                    } else {
                        searchLayout.setVisibility(View.VISIBLE);
                        addCityLayout.findViewById(R.id.pb_add_city).setVisibility(View.GONE);
                        TextView text = (TextView) addCityLayout.findViewById(R.id.tv_add_city);
                        text.setText(R.string.search_no_results);
                    }
                }


                @Override
                public void onFailed(Exception e) {
                    searchLayout.setVisibility(View.VISIBLE);
                    addCityLayout.findViewById(R.id.pb_add_city).setVisibility(View.GONE);
                    TextView text = (TextView) addCityLayout.findViewById(R.id.tv_add_city);
                    text.setText(R.string.search_no_results);
                }

            });

        }
    }

    @Override
    protected void onDestroy() {
        // The database opened in initWindow is closed before the base teardown.
        if (null != areaManager) {
            areaManager.close();
        }
        super.onDestroy();
    }

}
