/*
 * Collects a detailed address made of a city part and typed detail text. The city part is chosen
 * through InputCityActivity or, in street-only mode, is a fixed string from the intent. The detail
 * text is checked by a weighted length in which ASCII characters count one and Chinese characters
 * two. Confirming returns result 21 with only the detail text in street-only mode, and otherwise
 * result 20 with the joined address, province, city, coordinates and cityId. A located result from
 * InputCityActivity also fills in district and coordinates, and its street becomes the starting
 * detail text.
 */
package com.dradenix.mjliewview.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.mjliewview.BaseLiveViewActivity;
import com.dradenix.mjliewview.R;
import com.dradenix.tool.ToastUtils;

/**
 * Memo :手动添加详细地址
 */
public class ManualAddressActivity extends BaseLiveViewActivity {

    /**
     * Intent extra keys: a boolean that turns on street-only mode, and the city text shown in that
     * mode.
     */
    public static final String JUST_STREET = "just_street";
    public static final String CITY_STRING = "city_string";
    private ImageView backButton;
    private LinearLayout selectCityLayout;
    private TextView selectCityName;
    private ImageView cityArrow;
    private ImageView defaultAddressButton;
    private EditText detailAddressInput;
    private RelativeLayout addressOkLayout;
    /**
     * Raw change_address extra. It is forwarded to InputCityActivity as a boolean only when it
     * equals "change_address".
     */
    private String changeAddress;
    private String cityName;
    private String province;
    private String district;
    private String street;
    /**
     * Coordinates stay strings, as received from InputCityActivity, and are null after a city is
     * picked from the list.
     */
    private String latitude;
    private String longitude;
    private String nutSettingLocation;
    /**
     * Zero until a city is picked from the list.
     */
    private int cityId;
    private boolean justStreet;
    private String cityString;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_detail_address);
        Intent intent = getIntent();
        changeAddress = intent.getStringExtra("change_address");
        nutSettingLocation = intent.getStringExtra("NutSettingLocation");
        // Street-only mode defaults to false; the city string is read only in that mode.
        justStreet = intent.getBooleanExtra(JUST_STREET, false);
        if (justStreet) {
            cityString = intent.getStringExtra(CITY_STRING);
        }
    }

    @Override
    protected void initView() {
        initTitleBar();
        selectCityLayout = (LinearLayout) findViewById(R.id.ll_select_city);
        selectCityName = (TextView) findViewById(R.id.tv_select_city_name);
        cityArrow = (ImageView) findViewById(R.id.iv_select_city_arrow);//取得三角
        defaultAddressButton = (ImageView) findViewById(R.id.iv_default_address);
        detailAddressInput = (EditText) findViewById(R.id.et_detail_address);
        addressOkLayout = (RelativeLayout) findViewById(R.id.rl_address_ok);
    }

    private void initTitleBar() {
        backButton = (ImageView) findViewById(R.id.iv_city_btn);
        TextView titleBar_name = (TextView) findViewById(R.id.tv_titleBar_name);
        titleBar_name.setText(R.string.nut_choose_address);

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        // In street-only mode the city row gets no click listener, so it cannot open the city
        // picker. It shows cityString instead, with its arrow hidden.
        if (!justStreet) {
            selectCityLayout.setOnClickListener(this);
        } else {
            cityArrow.setVisibility(View.GONE);
            selectCityName.setText(cityString);
        }
        defaultAddressButton.setOnClickListener(this);
        addressOkLayout.setOnClickListener(this);
        detailAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including this class's own setText calls. It shows at most
                // one toast, checking in order: empty, too long, then too short.
                if (TextUtils.isEmpty(s.toString())) {
                    ToastUtils.showShortToastRes(R.string.nut_no_name);
                } else if (isLengthOut(s.toString())) {
                    ToastUtils.showShortToastRes(R.string.nut_word_more_twenty);
                } else if (isLengthLittle(s.toString())) {
                    ToastUtils.showShortToastRes(R.string.nut_word_low_five);
                }
            }
        });
    }

    /**
     * Returns true once the weighted length exceeds 40, stopping the scan early. (char)(byte)c
     * equals c for ASCII, so ASCII characters count 1 and Chinese characters 2. For example, 21
     * Chinese characters weigh 42 and are too long, while 20 weigh exactly 40 and pass. Null or
     * empty returns false.
     */
    public static boolean isLengthOut(String name) {
        if (name == null || name.equals("")) {
            return false;
        } else {
            int count = 0;
            char chineseRegText = '0';
            char englishRegText = '0';
            char[] key = name.toCharArray();
            for (int i = name.length() - 1; i >= 0; i--) {
                chineseRegText = key[i];
                englishRegText = (char) ((byte) key[i]);
                if (englishRegText != chineseRegText) {
                    count += 2;
                } else {
                    count++;
                }
                if (count > 40)
                    return true;
            }
            return false;
        }
    }

    /**
     * Uses the same weighting but scans the whole string, returning true for a total of 4 or less.
     * For example, two Chinese characters (4) are too short, while five ASCII letters (5) pass.
     * Null or empty returns false, leaving emptiness to the callers.
     */
    public static boolean isLengthLittle(String name) {
        boolean IscompareLittle = false;
        if (name == null || name.equals("")) {
            return false;
        } else {
            int count = 0;
            char chineseRegText = '0';
            char englishRegText = '0';
            char[] key = name.toCharArray();
            for (int i = name.length() - 1; i >= 0; i--) {
                chineseRegText = key[i];
                englishRegText = (char) ((byte) key[i]);
                if (englishRegText != chineseRegText) {
                    count += 2;
                } else {
                    count++;
                }
            }

            if (count <= 4) {
                IscompareLittle = true;
            } else {
                IscompareLittle = false;
            }
        }
        return IscompareLittle;
    }


    @Override
    public void onClick(View view) {
        // The base handling runs first; then the tapped view decides the action.
        super.onClick(view);
        if (view == backButton) {
            this.finish();
        } else if (view == selectCityLayout) {
            Intent intent = new Intent(this, InputCityActivity.class);
            if (null != changeAddress && changeAddress.equals("change_address")) {
                intent.putExtra("change_address", true);
            }
            // Request code 1. onActivityResult checks only the result code: 40 for a picked city,
            // 50 for a location.
            startActivityForResult(intent, 1);
        } else if (view == defaultAddressButton) {
            detailAddressInput.setText("");
        } else if (view == addressOkLayout) {
            // The placeholder text means no city has been chosen yet; that is reported before an
            // empty detail field.
            if (selectCityName.getText().toString().equals(getResources().getString(R.string.detail_address_select_city))
                    || detailAddressInput.getText().toString().equals("")) {
                if (selectCityName.getText().toString().equals(getResources().getString(R.string.detail_address_select_city))) {
                    ToastUtils.showShortToastRes(R.string.nut_please_choose_city);
                } else {
                    ToastUtils.showShortToastRes(R.string.nut_please_input_detail_address);
                }
            } else {
                if (isLengthOut(detailAddressInput.getText().toString())) {
                    ToastUtils.showShortToastRes(R.string.nut_word_more_twenty);
                } else if (isLengthLittle(detailAddressInput.getText().toString())) {
                    ToastUtils.showShortToastRes(R.string.nut_word_low_five);
                } else {
                    Intent intent = new Intent();
                    if (justStreet) {
                        intent.putExtra("SettingChangeAddress", detailAddressInput.getText().toString());
                        this.setResult(21, intent);
                    } else {
                        // When province equals city, the name is written once. For example,
                        // province P, city C, district D and detail X give PCDX, but a city that
                        // is its own province gives CDX and no city extra.
                        if (province.equals(cityName)) {
                            intent.putExtra("SettingChangeAddress", province + (TextUtils.isEmpty(district) ? "" : district)
                                    + detailAddressInput.getText().toString());
                            intent.putExtra("province", province);
                        } else {
                            intent.putExtra("SettingChangeAddress", province + cityName + (TextUtils.isEmpty(district) ? "" : district)
                                    + detailAddressInput.getText().toString());
                            intent.putExtra("province", province);
                            intent.putExtra("city", cityName);
                        }

                        // Latitude, longitude and district are only set by a located result, and
                        // cityId only by a picked city. A picked city clears latitude, longitude
                        // and district; cityId keeps its earlier value, or 0, after a located result.
                        intent.putExtra("latitude", latitude);
                        intent.putExtra("longitude", longitude);
                        intent.putExtra("cityId", cityId);
                        this.setResult(20, intent);
                    }

                    this.finish();
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 40 and 50 are InputCityActivity.KEY_SELECT_CITY and KEY_LOCATION_CITY. Any other result
        // code, such as a cancelled picker, changes nothing.
        if (40 == resultCode) {
            cityName = data.getExtras().getString("cityName");
            cityId = data.getExtras().getInt("cityId");
            province = data.getExtras().getString("cityProvince");
            // Clearing the location fields keeps a later confirm from sending an earlier fix's
            // coordinates and district with this city.
            district = null;
            latitude = null;
            longitude = null;
            if (province.equals(cityName)) {
                selectCityName.setText(cityName);
            } else {
                selectCityName.setText(province + cityName);
            }
            detailAddressInput.setText("");
        } else if (50 == resultCode) {
            cityName = data.getExtras().getString("cityName");
            province = data.getExtras().getString("cityProvince");
            data.getExtras().getString("location");
            latitude = data.getExtras().getString("latitude");
            longitude = data.getExtras().getString("longitude");
            street = data.getExtras().getString("street");
            district = data.getExtras().getString("district");
            // A located result shows the district after the city, and its street, if any, becomes
            // the starting detail text.
            if (province.equals(cityName)) {
                selectCityName.setText(cityName + (TextUtils.isEmpty(district) ? "" : district));
            } else {
                selectCityName.setText(province + cityName + (TextUtils.isEmpty(district) ? "" : district));
            }
            if (null != street) {
                detailAddressInput.setText(street);
            } else {
                detailAddressInput.setText("");
            }
        }
    }

}
