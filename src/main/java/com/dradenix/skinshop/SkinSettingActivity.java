/*
 * Shows the skin settings screen and keeps its controls in step with SkinShopPref. initOthers
 * copies the stored clock-animation flag and the two widget background indices into the switch and
 * the summaries, and it runs again after a reset. Picking a background stores the index, updates
 * its summary from array_widget_bg and refreshes the widgets' background layer on a new thread.
 * Reset stores defaults and refreshes the widgets on a new thread as well. Every row click first
 * passes through SkinShopUtils.isNotFastClick().
 */
package com.dradenix.skinshop;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.content.ListDialog.ListDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.tool.AppContext;

public class SkinSettingActivity extends SkinBaseFragmentActivity implements View.OnClickListener {
	public static SkinSettingActivity sInstance = null;

	private RelativeLayout skinFromSdLayout;

	private RelativeLayout widgetBackLayout;

	private RelativeLayout widgetBackOrgLayout;

	private RelativeLayout resetDefaultLayout;

	private RelativeLayout widgetAnimationLayout;

	private SkinShopPref skinShopPref;

	private SwitchButton animationSwitch;
	
	private TextView widgetBkgSummary;
	
	private TextView widgetBkgSummaryOrg;

	@Override
	protected void initWindow() {
		setContentView(R.layout.layout_skin_setting);
		sInstance = this;
	}

	@Override
	protected void initTitle() {
		String title = getIntent().getStringExtra("title");
		initTitleBar();
		// A null or empty title extra leaves the title bar blank.
		if (!TextUtils.isEmpty(title)) {
			titleBar.setTitleText(title);
		} else {
			titleBar.setTitleText("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sInstance = null;
	}

	@Override
	protected void initListeners() {
		skinFromSdLayout.setOnClickListener(this);
		widgetBackLayout.setOnClickListener(this);
		widgetBackOrgLayout.setOnClickListener(this);
		resetDefaultLayout.setOnClickListener(this);
		widgetAnimationLayout.setOnClickListener(this);
		animationSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(SwitchButton view, boolean curState) {
				// Both branches write the new state back to the switch and store it as the
				// clock-animation preference.
				if (view == animationSwitch) {
					if (curState) {
						animationSwitch.setChecked(true);
						skinShopPref.setClockAnimation(true);
					} else {
						animationSwitch.setChecked(false);
						skinShopPref.setClockAnimation(false);
					}
				}
			}

		});
	}

	@Override
	protected void initView() {
		skinFromSdLayout = (RelativeLayout) findViewById(R.id.rl_skin_from_SD);
		widgetBackLayout = (RelativeLayout) findViewById(R.id.rl_widget_back_setting);
		widgetBackOrgLayout = (RelativeLayout) findViewById(R.id.rl_widget_back_setting_org);
		resetDefaultLayout = (RelativeLayout) findViewById(R.id.rl_reset_default_setting);
		widgetAnimationLayout = (RelativeLayout) findViewById(R.id.rl_widget_animation);
		animationSwitch = (SwitchButton) findViewById(R.id.checkbox_animation);
		widgetBkgSummary = (TextView) findViewById(R.id.wdiget_bkg_summary);
		widgetBkgSummaryOrg = (TextView) findViewById(R.id.wdiget_bkg_summary_org);
	}

	@Override
	protected void initOthers() {
		skinShopPref = SkinShopPref.getInstance();
		// Needs initView to have run so that animationSwitch and both summaries exist.
		if (skinShopPref.isClockAnimation()) {
			animationSwitch.setChecked(true);
		} else {
			animationSwitch.setChecked(false);
		}
		String[] backNames = getResources().getStringArray(R.array.array_widget_bg);
		// The stored indices index array_widget_bg directly, so they must stay within its length.
		// Index 0 is its first entry.
		widgetBkgSummary.setText(backNames[skinShopPref.getWidgetUseBack()]);		
		widgetBkgSummaryOrg.setText(backNames[skinShopPref.getWidgetUseBackOrg()]);
	}

	@Override
	public void onClick(View v) {
		if (SkinShopUtils.isNotFastClick()) {
			int id = v.getId();
			if (id == R.id.rl_skin_from_SD) {
				// 离线下载
				startActivity(new Intent(this, SkinInstallerActivity.class));
			} else if (id == R.id.rl_widget_back_setting) {
				// 设置widget 背景
				int selectItem = skinShopPref.getWidgetUseBack();
				// Final so the inner listener can read it. which is the chosen index in the same
				// array and is stored as is.
				final int resources = R.array.array_widget_bg;
				new ListDialogBuilder(this).setItems(resources,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								skinShopPref.setWidgetUseBack(which);
								widgetBkgSummary.setText(getResources().getStringArray(resources)[which]);
								// The layer update runs off the UI thread, after the preference
								// and summary are already set.
								new Thread() {
									@Override
									public void run() {
										AppWidgetUpdater.getInstance().updateLayer(getApplicationContext(), ELayer.BACKGROUND);
									}
								}.start();
							}
						}).setCheckedItem(selectItem)
                        .setTitle(R.string.dialog_widget_select_bg)
                        .setNegativeText(R.string.cancel).show();
				
			} else if(id == R.id.rl_widget_back_setting_org){
				// 设置widget 背景
				int selectItem = skinShopPref.getWidgetUseBackOrg();
				final int resources = R.array.array_widget_bg;
				new ListDialogBuilder(this).setItems(resources,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								skinShopPref.setWidgetUseBackOrg(which);
								widgetBkgSummaryOrg.setText(getResources().getStringArray(resources)[which]);
								new Thread() {
									@Override
									public void run() {
										AppWidgetUpdater.getInstance().updateLayer(getApplicationContext(), ELayer.BACKGROUND);
									}
								}.start();
							}
						}).setCheckedItem(selectItem)
                        .setTitle(R.string.dialog_widget_select_bg)
                        .setNegativeText(R.string.cancel).show();
				
			} else if (id == R.id.rl_reset_default_setting) {
				// 恢复默认设置
				new ConfirmDialogBuilder.BasicBuilder(this)
						.setCancelable(false).setTitle(R.string.skin_notice)
						.setContent(R.string.dialog_back_defaultweight)
						.setPositiveText(R.string.ok)
						.setNegativeText(R.string.cancel)
						.setPositiveListener(new OnButtonClickListener() {

							@Override
							public void onClick(MJDialog dialog, ETypeAction action) {
								// Reset stores background index 0, the current skin name ORG and
								// animation on. It then reruns initOthers so the switch and both
								// summaries show the stored values.
								skinShopPref.setWidgetUseBack(0);
								skinShopPref.setCurrentSkin("ORG");
								skinShopPref.setClockAnimation(true);
								initOthers();
								// The refresh starts only after the preferences above have been
								// written.
								new Thread() {
									@Override
									public void run() {
										refreshWidgets();
										super.run();
									}
								}.start();
								Toast.makeText(SkinSettingActivity.this,
										R.string.dialog_back_defaultweight_ok,
										Toast.LENGTH_SHORT).show();
							}
						}).show();

			} else if (id == R.id.rl_widget_animation) {
				// Forwards a click on the row to the switch itself.
				animationSwitch.performClick();
			}
		}
	}

	// 因为是在线程中调用的此方法，所以尽量不做主线程才能做的事情
	private void refreshWidgets() {
		AppWidgetUpdater.getInstance().updateWidgets(AppContext.getContext(), new EWidgetSize[0]);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

}
