/*
 * Shows the unusual-weather warning dialog for the current area. onCreate pulls the city, warning
 * title and warning text from the cached weather into fields, resolves a warning link, and
 * finishes when the title or text is empty. initView then binds the fields and wires the settings,
 * close and share buttons. The share helper built on click is kept so onActivityResult can pass
 * results to it.
 */
package com.dradenix.mjnativepush;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.base.component.SettingActivityProvider;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * Description: 异常天气
 * 
 */
public class UnusualDialogActivity extends MJActivity {
	private Bitmap bitmap;
	/**
	 * Set on the first share click and null until then.
	 */
	private UnusualWeatherShare shareHelper;
	private String cityName = "";

	private String warnTitle = "";
	private String warnDesc = "";
	private String warnUrl = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_unusual_weather_dialog2);
		WeatherCache cache = WeatherCache.getInstance();
		Weather weather = cache.getWeather(new ProcessPrefer().getCurrentAreaId());
		// Logged before any checks, so every open counts.
		EventManager.getInstance().logEvent(EVENT_TAG.ABNORMAL_WEATHER_CLICK);
		// These early returns leave the bare layout open without finish().
		if (weather == null) {
			return;
		}
		Detail detail = weather.mDetail;
		if (detail == null) {
			return;
		}
		cityName = detail.mCityName;
		Condition condition = detail.mCondition;
		if (condition == null) {
			return;
		}
		
		warnTitle = condition.mWarnTitle;
		warnDesc = condition.mWarnDesc;
		warnUrl = "";
		if (!TextUtils.isEmpty(condition.mWarnUrl)) {
			int index;
			try {
				// Parses the text after the first $ as an index into weather.mDomain: "x$2" picks
				// mDomain.get(2) when the list has at least 3 entries. With no $, indexOf gives -1
				// and the whole string is parsed. A non-number, or "$-1" making get throw, lands
				// in the catch and gets the default link.
				index = Integer.parseInt(condition.mWarnUrl.substring(condition.mWarnUrl.indexOf("$") + 1, condition.mWarnUrl.length()));
				if (weather.mDomain != null && weather.mDomain.size() > index) {
					warnUrl = weather.mDomain.get(index);
				} else {
					warnUrl = "http://weather.example/soft/";
				}
			} catch (Exception e) {
				e.printStackTrace();
				warnUrl = "http://weather.example/soft/";
			}
		}else{
			warnUrl = "http://weather.example/soft/";
		}
		
		// Both title and text are needed to show the dialog.
		if (TextUtils.isEmpty(warnTitle) || TextUtils.isEmpty(warnDesc)) {
			finish();
			return;
		}
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// recycle() frees the pixel memory, and the field is cleared so no later use reaches a
		// recycled bitmap.
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	private void initView() {
		Button btn_unusual_share = (Button) findViewById(R.id.btn_unusual_share);
		ImageView iv_unusual_setting = (ImageView) findViewById(R.id.iv_unusual_setting);
		ImageView iv_unusual_close = (ImageView) findViewById(R.id.iv_unusual_close);
		TextView tv_unusual_city = (TextView) findViewById(R.id.tv_unusual_city);
		TextView tv_unusual_warn = (TextView) findViewById(R.id.tv_unusual_warn);
		TextView tv_unusual_describe = (TextView) findViewById(R.id.tv_unusual_describe);

		iv_unusual_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ComponentName component = new SettingActivityProvider(UnusualDialogActivity.this).getComponent();
				intent.setComponent(component);
				intent.setData(Uri.parse("setting_item_message"));
				startActivity(intent);
			}
		});

		iv_unusual_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Empty values keep the layout's own text.
		if (!cityName.isEmpty()) {
			tv_unusual_city.setText(cityName);
		}
		if (!warnTitle.isEmpty()) {
			tv_unusual_warn.setText(warnTitle);
		}
		if (!warnDesc.isEmpty()) {
			tv_unusual_describe.setText(warnDesc);
		}
		btn_unusual_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share reads the cache again at click time, so it uses whatever weather is
				// cached then.
				final int areaId = new ProcessPrefer().getCurrentAreaId();
				WeatherCache cache = WeatherCache.getInstance();
				Weather weatherDetail = cache.getWeather(areaId);
				shareHelper = new UnusualWeatherShare(weatherDetail);
				shareHelper.share(UnusualDialogActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results arriving before any share click are ignored.
		if(null != shareHelper){
			shareHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

}
