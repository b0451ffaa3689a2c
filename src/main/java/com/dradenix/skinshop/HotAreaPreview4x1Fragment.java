/*
 * Builds the 4x1 widget's hot-area preview and lets the user bind two hotspots, LEFT and LEFTZTE,
 * to an entry of the shared app list. buildPreview inflates the preview, rewrites any stored
 * "huangli|huangli" value in SkinShopPref and shows each hotspot's label. Tapping one of the two
 * radios marks it as the hotspot being edited and checks that hotspot's current app in the list.
 * onItemClick then writes the picked name and action for whichever radio is checked. The left icon
 * is locked, and tapping it only shakes lockIcon.
 */
package com.dradenix.skinshop;

import android.annotation.TargetApi;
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

@TargetApi(8)
public class HotAreaPreview4x1Fragment extends HotAreaSettingFragment implements View.OnClickListener {

	/**
	 * Shaken by playShakeAnimation when the locked left icon is tapped.
	 */
	private ImageView lockIcon;

	/**
	 * The leftText/rightRadio pair edits the LEFT hotspot and the leftBottomText/rightBottomRadio
	 * pair edits LEFTZTE, even though the views are found by their right-side ids.
	 */
	private TextView leftText;
	private TextView leftBottomText;
	private RadioButton rightRadio;
	private RadioButton rightBottomRadio;

	private RadioButton[] radioButtons;

	@Override
	protected void buildPreview(LinearLayout layout) {
		SkinShopPref pref = SkinShopPref.getInstance();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the root's XML layout params, so MATCH_PARENT params
		// are set explicitly before the view is added.
		FrameLayout linear = (FrameLayout) inflater.inflate(R.layout.hotarea_preview_4x1, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(params);

		layout.addView(linear);

		lockIcon = (ImageView) linear.findViewById(R.id.image_4x1_lock);

		ImageView leftIcon = (ImageView) linear.findViewById(R.id.imageview_4x1_left);

		rightRadio = (RadioButton) linear.findViewById(R.id.radio_4x1_right);
		rightBottomRadio = (RadioButton) linear.findViewById(R.id.radio_4x1_right_bottom);
		// checkOnlyRadio keeps exactly these radios mutually exclusive. A radio left out of this array
		// could stay checked next to another one.
		radioButtons = new RadioButton[] { rightRadio, rightBottomRadio };
		// leftIcon is not kept in a field; its only role is to route taps to onClick, which shakes
		// lockIcon.
		leftIcon.setOnClickListener(this);

		rightRadio.setOnClickListener(this);

		rightBottomRadio.setOnClickListener(this);

		leftText = (TextView) linear.findViewById(R.id.text_4x1_right);
		leftBottomText = (TextView) linear.findViewById(R.id.text_4x1_right_bottom);
		
		// A stored "huangli|huangli" value is replaced by the phone_clock app action and the clock
		// label and written back, so later builds no longer match it.
		if (pref.getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT).equals("huangli|huangli")) {
			AWCustomAction action = new AWCustomAction(EActionTYPE.TYPE_APP, "phone_clock|phone_clock");
			pref.setHotspotAction(EWidgetSize.ST_4x1, EHotspotPosition.LEFT, action);
			pref.setHotspotName(getString(R.string.custom_app_clock), EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
		}
		String name = pref.getHotspotName(EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
		// Both a "default|default" value and the fixed escaped name fall back to the clock label;
		// any other stored name is shown as saved.
		if (pref.getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT).equals("default|default") || "\u58a8\u8ff9\u4e5d\u5bab\u683c".equals(name)) {
			leftText.setText(getString(R.string.custom_app_clock));
		} else {
			leftText.setText(name);
		}
		// Same rewrite and fallback as for LEFT, but for LEFTZTE and with the calendar action and
		// label.
		if (pref.getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE).equals("huangli|huangli")) {
			AWCustomAction action = new AWCustomAction(EActionTYPE.TYPE_APP, "phone_calendar|phone_calendar");
			pref.setHotspotAction(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE, action);
			pref.setHotspotName(getString(R.string.custom_app_calendar), EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE);
		}
		String name1 = pref.getHotspotName(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE);
		if (pref.getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE).equals("default|default") || "\u58a8\u8ff9\u4e5d\u5bab\u683c".equals(name1)) {
			leftBottomText.setText(getString(R.string.custom_app_calendar));
		} else {
			leftBottomText.setText(name1);
		}

	}

	@Override
	protected void setPreviewWeights(LinearLayout layout1, LinearLayout layout2) {
		// Weight 2 goes to the top area and 1 to the bottom; initViews passes layout_hotarea_top
		// and layout_hotarea_bottom in that order.
		layout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 2f));
		layout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
	}

	@Override
	public void showAppList(CharSequence[] items) {
		// The base class fills the list first, then the LEFT value is checked in it. The value is
		// passed as stored, so "default|default" is looked up directly, and indexOfPackage falls
		// back to row 0 if it is absent.
		super.showAppList(items);

		SkinShopPref pref = SkinShopPref.getInstance();
		selectApp(pref.getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT));
	}


	@Override
	public void onClick(View v) {
		// Taps rejected by SkinShopUtils.isNotFastClick are dropped entirely, including the radio
		// toggle.
		if (SkinShopUtils.isNotFastClick()) {
			int id = v.getId();
			if (id == R.id.imageview_4x1_left) {
				playShakeAnimation(lockIcon);

			} else if (id == R.id.radio_4x1_right) {
				// The radio is checked first so the next onItemClick knows which hotspot to write.
				// The list then shows that hotspot's app, with "default|default" shown as the
				// phone_clock row.
				checkOnlyRadio(v);
				String value = SkinShopPref.getInstance().getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
				if(value.equals("default|default")){
					selectApp("phone_clock|phone_clock");
				}else{
					selectApp(value);	
				}
			} else if (id == R.id.radio_4x1_right_bottom) {
				// Same as the right radio, but for LEFTZTE, where "default|default" is shown as
				// the phone_calendar row.
				checkOnlyRadio(v);
				String value = SkinShopPref.getInstance().getHotspotValue(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE);
				if(value.equals("default|default")){
					selectApp("phone_calendar|phone_calendar");
				}else{
					selectApp(value);	
				}
			}
		}
	}
	
	/**
	 * Compares by identity: v ends up checked and every other radio in radioButtons unchecked. A
	 * view outside the array leaves them all unchecked.
	 */
	private void checkOnlyRadio(View v){		
		for(RadioButton rb : radioButtons){
			if(rb == v){
				rb.setChecked(true);
			}else{
				rb.setChecked(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the name list and the package list alike, so the two arrays must stay
		// parallel.
		String name = (String) settingActivity.getAppNameList()[position];
		String pname = (String) settingActivity.getAppPackageList()[position];
		
		AWCustomAction action = null;
		SkinShopPref pref = SkinShopPref.getInstance();

		// Two pseudo-packages become event actions: "updatenow|updatenow" becomes "refresh" and
		// "changecity|changecity" becomes "change". selectApp maps these back when it checks a
		// row. Every other row becomes an app action carrying its package string.
		if("updatenow|updatenow".equals(pname)){
			action = new AWCustomAction(EActionTYPE.TYPE_EVENT, "refresh");
		}else if("changecity|changecity".equals(pname)){
			action = new AWCustomAction(EActionTYPE.TYPE_EVENT, "change");
		}else{
			action = new AWCustomAction(EActionTYPE.TYPE_APP, pname);
		}
					
		// Only the checked radio's hotspot is written; if neither radio is checked, the tap moves
		// the list selection but saves nothing. Picking the default entry saves the clock label
		// (or the calendar label below) instead of the default label.
		if (rightRadio.isChecked()) {
			if (name.equals(getString(R.string.custom_app_default))) {
				name = getString(R.string.custom_app_clock);
			}
			leftText.setText(name);
			pref.setHotspotName(name, EWidgetSize.ST_4x1, EHotspotPosition.LEFT);
			pref.setHotspotAction(EWidgetSize.ST_4x1, EHotspotPosition.LEFT, action);
		} else if (rightBottomRadio.isChecked()) {
			if (name.equals(getString(R.string.custom_app_default))) {
				name = getString(R.string.custom_app_calendar);
			}
			leftBottomText.setText(name);
			pref.setHotspotName(name, EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE);
			pref.setHotspotAction(EWidgetSize.ST_4x1, EHotspotPosition.LEFTZTE, action);
		}


	}

}
