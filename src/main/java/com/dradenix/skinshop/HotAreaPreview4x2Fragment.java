/*
 * Builds the 4x2 widget's hot-area preview, in which three hotspots (LEFT, BOTTOM_LEFT and
 * BOTTOM_MID) can be rebound and two icons are locked. inflatePreview wires the views, then the
 * refresh methods rewrite stored "huangli|huangli" values and fill the labels from SkinShopPref.
 * Tapping a radio checks it alone and checks that hotspot's current app in the shared list,
 * showing a preset row when the value is "default|default". onItemClick then saves the picked
 * entry for the checked radio. The BOTTOM_MID label always shows the fixed launcher string,
 * whatever was picked.
 */
package com.dradenix.skinshop;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWCustomAction.EActionTYPE;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;

@TargetApi(Build.VERSION_CODES.FROYO)
public class HotAreaPreview4x2Fragment extends HotAreaSettingFragment implements View.OnClickListener {
	/**
	 * rightBottomText is hidden in inflatePreview. The other three labels follow the LEFT,
	 * BOTTOM_MID and BOTTOM_LEFT hotspots.
	 */
	private TextView centerBottomText, leftText, rightBottomText;
	private TextView leftBottomText;
	/**
	 * lockIconB is shaken by taps on the top-right icon and lockIconC by taps on the bottom-right
	 * icon.
	 */
	private ImageView lockIconB, lockIconC;
	private ImageView rightTopIcon;
	private RadioButton leftTopRadio, centerBottomRadio;
	private RadioButton bottomLeftRadio;
	private ImageView rightBottomIcon;
	
	private RadioButton[] radioButtons;
	private static final String TAG = HotAreaPreview4x2Fragment.class.getSimpleName();

	@Override
	protected void buildPreview(LinearLayout layout) {
		inflatePreview(layout);
	}

	@Override
	public void showAppList(CharSequence[] items) {
		// Unlike the 4x1 preview, a "default|default" LEFT value is shown as the phone_clock row
		// rather than being looked up as stored.
		super.showAppList(items);
		SkinShopPref pref = SkinShopPref.getInstance();
		String value = pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
		if (value.equals("default|default")) {
			selectApp("phone_clock|phone_clock");
		} else {
			selectApp(value);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The name is trimmed before it is compared with the default label, so surrounding
		// whitespace in the list text does not stop the clock or calendar substitution.
		String name = settingActivity.getAppNameList()[position].toString().trim();
		String pname = (String) settingActivity.getAppPackageList()[position];

		AWCustomAction action = null;
		SkinShopPref pref = SkinShopPref.getInstance();

		if ("updatenow|updatenow".equals(pname)) {
			action = new AWCustomAction(EActionTYPE.TYPE_EVENT, "refresh");
		} else if ("changecity|changecity".equals(pname)) {
			action = new AWCustomAction(EActionTYPE.TYPE_EVENT, "change");
		} else {
			action = new AWCustomAction(EActionTYPE.TYPE_APP, pname);
		}
		// The radios are tested in a fixed order. checkOnlyRadio keeps at most one of them
		// checked, and if none is checked nothing is saved.
		if (leftTopRadio.isChecked()) {
			if (name.equals(getString(R.string.custom_app_default))) {
				name = getString(R.string.custom_app_clock);
			}
			leftText.setText(name);
			pref.setHotspotName(name, EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
			pref.setHotspotAction(EWidgetSize.ST_4x2, EHotspotPosition.LEFT, action);
		} else if (centerBottomRadio.isChecked()) {
			// For BOTTOM_MID the picked name is discarded: the label and the stored name are
			// always the launcher string, while the action still follows the pick.
			name = getString(R.string.widget_hotarea_launcher_moji);
			centerBottomText.setText(name);
			pref.setHotspotName(name, EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_MID);
			pref.setHotspotAction(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_MID, action);
		}
		else if (bottomLeftRadio.isChecked()) {
			if (name.equals(getString(R.string.custom_app_default))) {
				name = getString(R.string.custom_app_calendar);
			}
			leftBottomText.setText(name);
			pref.setHotspotName(name, EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT);
			pref.setHotspotAction(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT, action);
		}
	}

	private void inflatePreview(LinearLayout layout) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent the root's XML layout params are not applied, hence the explicit
		// MATCH_PARENT params.
		FrameLayout linear = (FrameLayout) inflater.inflate(R.layout.hotarea_preview_4x2, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(params);

		layout.addView(linear);

		lockIconB = (ImageView) linear.findViewById(R.id.image_4x2_lock_b);
		lockIconC = (ImageView) linear.findViewById(R.id.image_4x2_lock_c);

		leftTopRadio = (RadioButton) linear.findViewById(R.id.radio_left_top);
		leftTopRadio.setOnClickListener(this);

		centerBottomRadio = (RadioButton) linear.findViewById(R.id.radio_center_bottom);
		centerBottomRadio.setOnClickListener(this);

		rightBottomIcon = (ImageView) linear.findViewById(R.id.iv_right_bottom);
		rightBottomIcon.setOnClickListener(this);

		bottomLeftRadio = (RadioButton) linear.findViewById(R.id.radio_left_bottom);
		bottomLeftRadio.setOnClickListener(this);

		rightTopIcon = (ImageView) linear.findViewById(R.id.imageview_right_top);
		rightTopIcon.setOnClickListener(this);

		// checkOnlyRadio keeps only these three radios mutually exclusive; the locked icons are not
		// part of the group.
		radioButtons = new RadioButton[] { leftTopRadio, centerBottomRadio, bottomLeftRadio };

		leftText = (TextView) linear.findViewById(R.id.text_left_top);
		centerBottomText = (TextView) linear.findViewById(R.id.text_center_bottom);
		rightBottomText = (TextView) linear.findViewById(R.id.text_right_bottom);
		// The right-bottom spot is locked, so its label is hidden; only lockIconC reacts there.
		rightBottomText.setVisibility(View.GONE);
		leftBottomText = (TextView) linear.findViewById(R.id.text_left_bottom);

		// Each refresh may first rewrite a "huangli|huangli" value in preferences and then reads
		// the value back, so the rewrite decides the label shown.
		refreshLeftText();
		refreshCenterBottomText();
		initPrefs();
		refreshBottomLeftText();
	}
	

	private void checkOnlyRadio(View v) {
		for (RadioButton rb : radioButtons) {
			if (rb == v) {
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (SkinShopUtils.isNotFastClick()) {
			int id = v.getId();
			if (id == R.id.radio_left_top) {
				checkOnlyRadio(v);
				SkinShopPref pref = SkinShopPref.getInstance();
				String value = pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
				if (value.equals("default|default")) {
					selectApp("phone_clock|phone_clock");
				} else {
					selectApp(value);
				}
			} else if (id == R.id.imageview_right_top) {
				// The locked icons only shake their lock; they never touch radios or preferences.
				playShakeAnimation(lockIconB);
			} else if (id == R.id.iv_right_bottom) {
				playShakeAnimation(lockIconC);
			} else if (id == R.id.radio_left_bottom) {
				checkOnlyRadio(v);
				SkinShopPref pref = SkinShopPref.getInstance();
				String value = pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT);
				if (value.equals("default|default")) {
					selectApp("phone_calendar|phone_calendar");
				} else {
					selectApp(value);
				}
			} else if (id == R.id.radio_center_bottom) {
				checkOnlyRadio(v);
				SkinShopPref pref = SkinShopPref.getInstance();
				String value = pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_MID);
				if (value.equals("default|default")) {
					// A default BOTTOM_MID is shown as the "changecity|changecity" row, matching
					// the "change" event that the migration in refreshCenterBottomText writes.
					selectApp("changecity|changecity");
				} else {
					selectApp(value);
				}
			}
		}
	}

	private void refreshLeftText() {
		// The label is only filled once inflatePreview has bound leftText.
		if (leftText != null) {
			SkinShopPref pref = SkinShopPref.getInstance();
			if (pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT).equals("huangli|huangli")) {
				AWCustomAction action = new AWCustomAction(EActionTYPE.TYPE_APP, "phone_clock|phone_clock");
				pref.setHotspotAction(EWidgetSize.ST_4x2, EHotspotPosition.LEFT, action);
				pref.setHotspotName(getString(R.string.custom_app_clock), EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
			}
			// Example: a value of "default|default" gives the clock label; any other value gives
			// the stored name, which becomes the clock label if it equals the fixed escaped name.
			String name = pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.LEFT).equals("default|default") ? getString(R.string.custom_app_clock)
					: pref.getHotspotName(EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
			if ("\u58a8\u8ff9\u4e5d\u5bab\u683c".equals(name)) {
				leftText.setText(getString(R.string.custom_app_clock));
			} else {
				leftText.setText(name);
			}
		}
	}

	private void initPrefs() {
		SkinShopPref.getInstance();
	}

	private void refreshBottomLeftText() {
		SkinShopPref pref = SkinShopPref.getInstance();
		// A stored "huangli|huangli" is replaced by the phone_calendar action and the calendar
		// label and written back.
		if (pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT).equals("huangli|huangli")) {
			AWCustomAction action = new AWCustomAction(EActionTYPE.TYPE_APP, "phone_calendar|phone_calendar");
			pref.setHotspotAction(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT, action);
			pref.setHotspotName(getString(R.string.custom_app_calendar), EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT);
		}
		// The label is set from the chosen name and then again after the escaped-name check; the
		// second call decides what is shown.
		String name = pref.getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT).equals("default|default") ? getString(R.string.custom_app_calendar)
				: pref.getHotspotName(
				EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_LEFT);
		leftBottomText.setText(name);
		if ("\u58a8\u8ff9\u4e5d\u5bab\u683c".equals(name)) {
			leftBottomText.setText(getString(R.string.custom_app_calendar));
		} else {
			leftBottomText.setText(name);
		}
	}

	private void refreshCenterBottomText() {
		// A "huangli|huangli" BOTTOM_MID is rewritten to the "change" event action with the
		// launcher label.
		if (SkinShopPref.getInstance().getHotspotValue(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_MID).equals("huangli|huangli")) {
			AWCustomAction action = new AWCustomAction(EActionTYPE.TYPE_EVENT, "change");
			SkinShopPref.getInstance().setHotspotAction(EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_MID, action);
			SkinShopPref.getInstance().setHotspotName(getString(R.string.widget_hotarea_launcher_moji), EWidgetSize.ST_4x2, EHotspotPosition.BOTTOM_MID);
		}
		// Set unconditionally, so a name stored by any other path is never shown here.
		centerBottomText.setText(getString(R.string.widget_hotarea_launcher_moji));
	}

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	protected void setPreviewWeights(LinearLayout layout1, LinearLayout layout2) {
		// Weight 3 goes to the top area and 4 to the bottom, in the order initViews passes them.
		layout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 3f));
		layout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 4f));
	}

}
