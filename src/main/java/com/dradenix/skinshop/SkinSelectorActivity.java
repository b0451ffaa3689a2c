/*
 * Shows the skin shop as three swipeable pages (local, online, discover) and keeps a TabHost, a
 * ViewPager, a RadioGroup and a ScrollerControl thumb in step with each other. Tab buttons move
 * both the TabHost and the pager. Pager callbacks move the TabHost, check the matching radio
 * button and slide the thumb. Every tab change runs a network check that can force the local tab
 * or warn about mobile data. initOthers needs tabHost and viewPager from initView and, through
 * goInstanllFragment, skinSourceLayout from initTitle. Page indices 0, 1 and 2 follow the order in
 * which the tabs are added.
 */
package com.dradenix.skinshop;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.dradenix.TabPagerAdapter;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.ConfirmDialogBuilder.OnButtonClickListener;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.scrollview.ScrollerControl;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ZteChannelUtils;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.webview.BrowserActivity;

public class SkinSelectorActivity extends SkinBaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TabHost.OnTabChangeListener {
	/**
	 * Assigned in initWindow; nothing in this class resets it.
	 */
	public static SkinSelectorActivity sInstance = null;

	// 本地
	private RadioButton localTabButton;
	// 在线
	private RadioButton onlineTabButton;
	// 发现
	private RadioButton discoverTabButton;

	private SkinShopPref skinShopPref;

	private RadioGroup tabRadioGroup;

	private TabHost tabHost;

	private LinearLayout skinSourceLayout;

	private TabPagerAdapter tabAdapter;

	private ViewPager viewPager;

	private ScrollerControl scrollerControl;

	private PopupWindow menuPopup;

	private View menuView;

	public ImageView mRedPoint;
	/**
	 * Set when the user picks the positive button of the mobile-data warning. It lives only in
	 * this instance, so a new activity warns again.
	 */
	private boolean skipNetworkWarning;

	/**
	 * 从主界面设置进入此界面
	 */
	public boolean mIsFromWeatherSettingDirect;

	public boolean mIsRead;// 是否已经读过此皮肤
	public int mReadedId;// 已读过的此皮肤的id

	// 发现
	private SkinDiscoverTabFragment discoverFragment;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points here, so a newer instance that has already taken the
		// slot in initWindow keeps it.
		if (sInstance == this) {
			sInstance = null;
		}
		// discoverFragment is set only after page 2 has been selected in onPageSelected, so it can
		// still be null here.
		if (discoverFragment != null) {
			discoverFragment.hideKeyboard();
		}

		// No confirmation is asked here, unlike onBackPressed, since the window is already going
		// away.
		finish();

	}

	@Override
	public void onBackPressed() {
		// On page 1, a positive count from the online fragment's getPendingTaskCount() goes through a
		// confirmation dialog. Every other page goes back directly.
		if (viewPager.getCurrentItem() == 1) {
			// Index 1 is the second tab added in initOthers, and the cast to SkinDiscoverFragment
			// depends on that order.
			SkinDiscoverFragment onlineFragment = (SkinDiscoverFragment) tabAdapter.getItem(1);
			if (onlineFragment != null && onlineFragment.getPendingTaskCount() > 0) {
				confirmExit();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	private void confirmExit() {
		// Only the positive button gets a listener, and that listener finishes the activity.
		new ConfirmDialogBuilder.BasicBuilder(this).setTitle(R.string.skin_notice)
						.setContent(R.string.skin_download_cancle)
						.setPositiveText(R.string.yes)
						.setNegativeText(R.string.no)
						.setPositiveListener(new OnButtonClickListener() {
					
					@Override
					public void onClick(MJDialog dialog, ETypeAction action) {
						finish();
						
					}
				}).show();
	}

	@Override
	protected void onPreInit() {
		// All three extras fall back to defaults when absent, and readedID becomes -2.
		mIsFromWeatherSettingDirect = getIntent().getBooleanExtra("isFromWeatherSettingDirect", false);
		mIsRead = getIntent().getBooleanExtra("isRead", false);
		mReadedId = getIntent().getIntExtra("readedID", -2);
	}

	@Override
	protected void initOthers() {
		skinShopPref = SkinShopPref.getInstance();

		// When external storage is not mounted, only an info dialog is shown, and neither the
		// start-page choice nor the version check runs.
		boolean sdExit = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		// tab控制
		tabAdapter = new TabPagerAdapter(this, tabHost, viewPager);
		// Tabs must be added in this order, because local, online and discover become pages 0, 1
		// and 2, which onClick, onPageSelected and onBackPressed all rely on.
		tabAdapter.addTab(tabHost.newTabSpec("local").setIndicator(getResources().getString(R.string.skin_selector_local)), SkinLocalFragment.class, null);
		tabAdapter.addTab(tabHost.newTabSpec("online").setIndicator(getResources().getString(R.string.skin_selector_online)), SkinDiscoverFragment.class, null);
		tabAdapter.addTab(tabHost.newTabSpec("discorver").setIndicator(getResources().getString(R.string.skin_selector_discorver)), SkinDiscoverTabFragment.class, null);
		
		// With only three pages, a limit of 3 keeps every page retained, so no fragment is rebuilt
		// while swiping.
		viewPager.setOffscreenPageLimit(3);// 防止页面重建
		if (!sdExit) {
			new ConfirmDialogBuilder.BasicBuilder(this)
				.setTitle(R.string.point_info)
				.setContent(R.string.skin_list_load_faile)
				.setPositiveText(R.string.ok)
				.show();
		} else {
			// 从皮肤商店进行选择
			if (DeviceUtil.isWifi() && !mIsFromWeatherSettingDirect) {
				tabHost.setCurrentTabByTag("online");
				scrollerControl.setCurrentPage(1);
				
			} else {
				goInstanllFragment();
			}
			
			int currentVersion = DeviceUtil.getVersionCode();
			// Runs once per app version code. When the stored version differs, the widget alert
			// opens unless the channel check returns true. The new version is stored either way,
			// so the alert does not repeat for this version.
			if (skinShopPref.getSkinVersion() != currentVersion) {
				if (!ZteChannelUtils.isZteWeatherApp()) {
					startActivity(new Intent(getApplicationContext(), WidgetAlertActivity.class));
				}
				skinShopPref.setSkinVersion(currentVersion);
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initTitle() {
		Intent intent = getIntent();
		// The menu view is inflated and its listeners are set, but it is not attached to a parent
		// in this method. Its skinSourceLayout is still used by goInstanllFragment and
		// onTabChanged.
		menuView = LayoutInflater.from(this).inflate(R.layout.skin_selector_menu, null);
		skinSourceLayout = (LinearLayout) menuView.findViewById(R.id.skin_from_net_or_sd);
		ImageView other = (ImageView) menuView.findViewById(R.id.iv_skin_other);
		ImageView title_shop = (ImageView) menuView.findViewById(R.id.iv_main_title_skin_shop);
		ImageView title_search = (ImageView) menuView.findViewById(R.id.skin_title_search);


		skinSourceLayout.setOnClickListener(this);
		title_search.setOnClickListener(this);
		other.setOnClickListener(this);
		title_shop.setOnClickListener(this);
		initTitleBar();
		MJTitleBar.ActionList actionList = new MJTitleBar.ActionList();
		// The settings icon opens SkinSettingActivity, and the more icon shows the popup menu.
		actionList.add(new MJTitleBar.IconAction(R.drawable.common_setting_selector) {
			
			@Override
			public void onActionClick(View view) {
				startActivity(new Intent(SkinSelectorActivity.this,SkinSettingActivity.class));
			}
		});
		actionList.add(new MJTitleBar.IconAction(R.drawable.common_more_selector) {
			
			@Override
			public void onActionClick(View view) {
				showMoreMenu();
			}
		});
		titleBar.addActions(actionList);
		titleBar.setTitleText(R.string.skin_shop);
		// The openmenu extra shows the popup right away. Because showMoreMenu anchors on titleBar,
		// this has to come after initTitleBar.
		if (intent.getBooleanExtra("openmenu", false)) {
			showMoreMenu();
		}
	}

	/**
	 * Needs tabHost, localTabButton and skinSourceLayout to be set already. It tags
	 * skinSourceLayout with the tab that is now current.
	 */
	public void goInstanllFragment() {
		tabHost.setCurrentTabByTag("local");
		localTabButton.setChecked(true);
		skinSourceLayout.setTag(tabHost.getCurrentTabTag());
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.skin_tab_selector);
		sInstance = this;
	}

	@Override
	protected void initListeners() {
		localTabButton.setOnClickListener(this);
		onlineTabButton.setOnClickListener(this);
		discoverTabButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	protected void initView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		viewPager = (ViewPager) findViewById(R.id.pager);
		scrollerControl = (ScrollerControl) findViewById(R.id.skin_selector_scrollercontrol);
		scrollerControl.setNumPages(3);
		mRedPoint = (ImageView) findViewById(R.id.skin_online_red);
		// Relies on mIsRead having been read from the Intent in onPreInit. When false, the red
		// point stays in the layout as INVISIBLE rather than GONE.
		if (mIsRead) {
			mRedPoint.setVisibility(View.VISIBLE);
		} else {
			mRedPoint.setVisibility(View.INVISIBLE);
		}
		localTabButton = (RadioButton) findViewById(R.id.local);
		onlineTabButton = (RadioButton) findViewById(R.id.online);
		// 发现
		discoverTabButton = (RadioButton) findViewById(R.id.discorver);

		tabRadioGroup = (RadioGroup) findViewById(R.id.skin_radio);
		// Starts with the local button checked to match tab 0.
		tabRadioGroup.check(R.id.local);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Every click, tab buttons included, is dropped when isNotFastClick() returns false.
		if (SkinShopUtils.isNotFastClick()) {
			int id = v.getId();
			// Each tab button moves both the TabHost and the pager. When the page actually
			// changes, onPageSelected then checks the radio button.
			if (id == R.id.local) {
				tabHost.setCurrentTabByTag("local");
				viewPager.setCurrentItem(0);
			} else if (id == R.id.online) {
				tabHost.setCurrentTabByTag("online");
				viewPager.setCurrentItem(1);
			} else if (id == R.id.discorver) {
				tabHost.setCurrentTabByTag("discorver");
				viewPager.setCurrentItem(2);
			} else if (id == R.id.skin_title_search) {
				startActivity(new Intent(this, SkinSearchActivity.class));
			} else if (id == R.id.btn_skin_help) {
				EventManager.getInstance().logEvent(EVENT_TAG.SKIN_SOLVE_SHOW);
				// The help entry dismisses the popup before opening the browser page.
				menuPopup.dismiss();
				Intent intent = new Intent(this, BrowserActivity.class);
				intent.putExtra("target_url", "http://share.example/clockhelp/index.html");
				intent.putExtra("title", DeviceUtil.getString(R.string.skin_widget_help));
				startActivity(intent);
			} else if (id == R.id.btn_skin_toturial) {
				Intent intent = new Intent(this, BrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", DeviceUtil.getString(R.string.skin_selector_toturial));
				bundle.putString("target_url", "http://cdn.example/webpush/h5/app/skinintro/skinshops.html");
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}

	private void showMoreMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popUpView = inflater.inflate(R.layout.skin_order_other_menu, null);
		ImageView help_divider = (ImageView) popUpView.findViewById(R.id.iv_help_divider);
		LinearLayout tv_skin_help = (LinearLayout) popUpView.findViewById(R.id.btn_skin_help);
		
		// The help entry is hidden every time the menu is built, while the divider follows the
		// account login state.
		tv_skin_help.setVisibility(View.GONE);
		LinearLayout tv_tutorial = (LinearLayout) popUpView.findViewById(R.id.btn_skin_toturial);
		tv_skin_help.setOnClickListener(this);
		tv_tutorial.setOnClickListener(this);
		if (!skinShopPref.isAccountLogin()) {
			help_divider.setVisibility(View.GONE);
		} else {
			help_divider.setVisibility(View.VISIBLE);
		}
		popUpView.setFocusableInTouchMode(true);
		// The listener returns true for every key, so all keys reaching the popup view are
		// consumed. Only a menu key press dismisses the popup.
		popUpView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {

				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
					if (null != menuPopup && menuPopup.isShowing()) {
						menuPopup.dismiss();
					}
				}
				return true;
			}
		});
		// The popup is focusable and 100 dp wide, computed as density times 100 pixels.
		menuPopup = new PopupWindow(popUpView, (int) (DeviceUtil.getDensity() * 100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 需要设置一下此参数，点击外边可消失
		menuPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), getBitmapById(R.drawable.clear)));
		// 设置点击窗口外边窗口消失
		menuPopup.setOutsideTouchable(true);
		// Shifts the popup right from the title bar's left edge by screen width minus popup width.
		// At density 3 on a 1080-pixel screen, that is 1080 - 300 = 780.
		int xoff = (int) (DeviceUtil.getScreenWidth() - DeviceUtil.getDensity() * 100);
		menuPopup.showAsDropDown(titleBar, xoff, 0);
	}

	@Override
	public void onPageSelected(int position) {

		// 防止tabWidget不能获取焦点,点击子View,而在onTabChanged()中出现的问题；(为什么会取不到焦点？)
		TabWidget tabWidget = tabHost.getTabWidget();
		int oldFocusability = tabWidget.getDescendantFocusability();
		tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);// 设置view阻止焦点分流给它的子view
		tabHost.setCurrentTab(position);// position为你想选中的Tab的序号
		tabWidget.setDescendantFocusability(oldFocusability);// 还原设置

		// The discover fragment's keyboard is hidden on every page change, whichever page is
		// chosen.
		if (discoverFragment != null) {
			discoverFragment.hideKeyboard();
		}

		// Maps the page back to its tab tag and radio button. Positions outside 0 to 2 change
		// nothing further.
		switch (position) {
		case 0:
			tabHost.setCurrentTabByTag("local");
			tabRadioGroup.check(R.id.local);
			break;
		case 1:
			tabHost.setCurrentTabByTag("online");
			tabRadioGroup.check(R.id.online);
			break;
		case 2:
			// 最后一个界面为发现，获取其对应fragment
			discoverFragment = (SkinDiscoverTabFragment) tabAdapter.getItem(position);
			tabHost.setCurrentTabByTag("discorver");
			tabRadioGroup.check(R.id.discorver);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The thumb is a third of the control's width. It starts at position times width over 3
		// and moves by a third of the swiped pixels, clamped to 0..width/3. With width 300 and
		// position 1, an offset of 150 px gives 100 + 50 = 150, and 600 px clamps to 100 + 100 =
		// 200.
		int scrollOffset = positionOffsetPixels / 3;
		scrollerControl.setThumbPosition(scrollerControl.getWidth() * position / 3 + (scrollOffset > (scrollerControl.getWidth() / 3) ? (scrollerControl.getWidth() / 3) : (scrollOffset < 0 ? 0 : scrollOffset)), scrollerControl.getWidth() / 3);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onTabChanged(String tabId) {
		// All three tab tags pass this test, so the local tab also triggers the network check.
		if (tabId.equals("local") || tabId.equals("online") || tabId.equals("discorver")) {
			skinSourceLayout.setTag(tabHost.getCurrentTabTag());
			// Without a network, the tab is forced back to local and a toast is shown.
			if (!DeviceUtil.isNetworkAvailable()) {

				tabHost.setCurrentTabByTag("local");
				localTabButton.setChecked(true);
				Toast.makeText(this, R.string.network_exception, Toast.LENGTH_SHORT).show();
			} else {
				// 如果不是在wifi下运行，则给出提示，用户如果仍然继续，则不再提示。
				if (!DeviceUtil.isWifi() && !skipNetworkWarning) {
					new ConfirmDialogBuilder.BasicBuilder(this)
						.setTitle(R.string.point_info)
						.setContent(R.string.skin_list_warning)
						.setPositiveText(R.string.do_not_show_again)
						.setNegativeText(R.string.exit)
						.setPositiveListener(new OnButtonClickListener() {
							
							@Override
							public void onClick(MJDialog dialog, ETypeAction action) {
								skipNetworkWarning = true;
							}
						})
						.show();
					
				}
			}
		} else if (tabId.equals("local")) {
			skinSourceLayout.setTag(tabHost.getCurrentTabTag());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key toggles the popup, and the event is still passed on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			if (null != menuPopup && menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				showMoreMenu();
			}
		}
		return super.onKeyDown(keyCode, event);

	}

}
