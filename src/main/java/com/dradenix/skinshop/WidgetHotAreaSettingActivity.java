/*
 * Hosts two widget hot-area preview pages, 4X2 and 4X1, and keeps a TabHost, a ViewPager and a
 * RadioGroup in step, plus a ScrollerControl thumb that follows paging. Checking a radio button
 * switches the tab by tag, selecting a page sets both the tab and the radio button, and scrolling
 * moves the thumb. The activity also holds app name and package arrays through its setters, which
 * isLoadedAppName and isLoadedAppPackage report on.
 */
package com.dradenix.skinshop;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.dradenix.TabPagerAdapter;
import com.dradenix.scrollview.ScrollerControl;

/**
 * 此类负责设定热区的管理类
 * 
 */
public class WidgetHotAreaSettingActivity extends SkinBaseFragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = WidgetHotAreaSettingActivity.class.getSimpleName();

    private TabHost tabHost;
    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;
    private ScrollerControl scrollerControl;
    private RadioGroup tabGroup;
    private CharSequence[] appNameList;
    private CharSequence[] appPackageList;

    @Override
    protected void initTitle() {
        initTitleBar();
        titleBar.setTitleText(R.string.hot_are_set_title);
    }
    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        scrollerControl = (ScrollerControl) findViewById(R.id.tab_scrollercontrol);
        // Two pages, matching the two tabs added in initTabs.
        scrollerControl.setNumPages(2);
        initTabs();
    }
    @Override
    protected void initWindow() {
        // initView and initTabs look up views in this layout, so it has to be set
        // before they run.
        setContentView(R.layout.layout_custom_hotarea);
    }
    private void initTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        tabPagerAdapter = new TabPagerAdapter(this, tabHost, viewPager);
        // These tag strings must match the ones in onCheckedChanged and onPageSelected.
        // onPageSelected maps position 0 to the 4X2 tag and position 1 to the 4X1 tag.
        tabPagerAdapter.addTab(tabHost.newTabSpec("Widgeht_4X2")
                .setIndicator(getResources().getString(R.string.widget_4X2)), 
                HotAreaPreview4x2Fragment.class, null);
        tabPagerAdapter.addTab(tabHost.newTabSpec("Widgeht_4X1")
                .setIndicator(getResources().getString(R.string.widget_4X1)), 
                HotAreaPreview4x1Fragment.class, null);
        tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        
    }
    @Override
    protected void initListeners() {
        tabGroup.setOnCheckedChangeListener(this);
        viewPager.setOnPageChangeListener(this);
    }
    @Override
    protected void initOthers() {
    }
    public CharSequence[] getAppNameList() {
        return appNameList;
    }
    public void setAppNameList(CharSequence[] appNameList) {
        this.appNameList = appNameList;
    }
    public CharSequence[] getAppPackageList() {
        return appPackageList;
    }
    public void setAppPackageList(CharSequence[] appPackageList) {
        this.appPackageList = appPackageList;
    }
    public boolean isLoadedAppName(){
        // True only for a non-null, non-empty array, so an empty array counts as not loaded.
        return (this.appNameList != null && this.appNameList.length > 0);
    }
    public boolean isLoadedAppPackage(){
        return (this.appPackageList != null && this.appPackageList.length > 0);
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two radio buttons leave the current tab unchanged.
        if (checkedId == R.id.radio_4x2) {
            tabHost.setCurrentTabByTag("Widgeht_4X2");
        } else if (checkedId == R.id.radio_4x1){
            tabHost.setCurrentTabByTag("Widgeht_4X1");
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The thumb span is half the control width. i is the pixel offset halved and clamped to
        // 0..width/2, and j is position * width / 2. With width 400, position 0 and 300 offset
        // pixels, i = 150 and j = 0, so the thumb sits at 150. At position 1 with no offset it
        // sits at 200.
        int i = positionOffsetPixels / 2;
        ScrollerControl control = scrollerControl;
        int j = (position * scrollerControl.getWidth()) / 2;
        if (i > (scrollerControl.getWidth() / 2))
            i = scrollerControl.getWidth() / 2;
        else if (i < 0)
            i = 0;
        control.setThumbPosition(i + j, scrollerControl.getWidth() / 2);
    }
    @Override
    public void onPageSelected(int position) {
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Descendant focus is blocked while the tab switches so the tab widget does not take focus
        // from the page. The previous setting is then restored.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
        switch (position) {
        case 0:
            tabHost.setCurrentTabByTag("Widgeht_4X2");
            // check fires onCheckedChanged, which selects the same tag again. Positions other than
            // 0 and 1 leave the radio group as it is.
            tabGroup.check(R.id.radio_4x2);
            break;
        case 1:
            tabHost.setCurrentTabByTag("Widgeht_4X1");
            tabGroup.check(R.id.radio_4x1);
            break;
        default:
            break;
        }
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
