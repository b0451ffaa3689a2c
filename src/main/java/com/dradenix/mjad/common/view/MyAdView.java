/*
 * Vertical list on the my page that loads three ad slots, find app and two dynamic menus, each
 * through its own MyAdViewControl, and rebuilds its children with dividers once all three have
 * answered. Each slot's callbacks store that slot's view, set its loaded flag and note
 * availability changes; when all three flags are set and availability has changed, refreshViews
 * rebuilds the layout. Clicks are routed by the slot stored in each child's tag.
 */
package com.dradenix.mjad.common.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.control.MyAdViewControl;
import com.dradenix.mjad.common.listener.AdViewCallback;
import com.dradenix.mjad.common.view.base.AdView2;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.tool.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的页面中的广告展示控件
 */
public class MyAdView extends LinearLayout implements View.OnClickListener {
    /**
     * One control per slot, created on first load and reused by later initAds calls; onAdResult
     * and onClick look controls up here to record shows and clicks.
     */
    private Map<AdCommonInterface.AdPosition, MyAdViewControl> controls = new HashMap<AdCommonInterface.AdPosition, MyAdViewControl>();
    /**
     * Used to build controls, dividers and the app store intent.
     */
    private Context context;
    /**
     * 是否正在加载广告
     */
    private boolean isLoading;

    /**
     * Each flag is set by onAdResult on any callback for its slot and cleared by initAds; all
     * three must be true before a rebuild.
     */
    private boolean isFindAppLoaded;
    private boolean isDynamicMenuLoaded;
    private boolean isDynamicMenuTwoLoaded;

    /**
     * 广告可用状态是否改变
     */
    private boolean hasAvailabilityChanged;

    /**
     * 找应用广告
     */
    private View findAppView;

    /**
     * 动态菜单广告
     */
    private View dynamicMenuView;

    /**
     * 第二个动态菜单广告
     */
    private View dynamicMenuTwoView;

    public MyAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }

    public MyAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Loading starts in the constructor, so the three slot requests go out before the view is
     * attached.
     */
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);

        initAds();
    }


    /**
     * 加载所有的广告
     */
    public synchronized void initAds() {
        // A call while loading is dropped; isLoading clears on the first callback from any slot,
        // so a later call may start new loads while other slots have not yet answered.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Loaded flags reset so the rebuild waits again for all three slots; stored views and
        // availability flags are kept.
        isFindAppLoaded = false;
        isDynamicMenuLoaded = false;
        isDynamicMenuTwoLoaded = false;
        // Requests go out in this order, but the rebuild does not depend on callback order since
        // it waits on all three flags.
        loadAdForPosition(context, AdCommonInterface.AdPosition.POS_MY_PAGE_FIND_APP);
        loadAdForPosition(context, AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
        loadAdForPosition(context, AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO);
    }

    /**
     * 指定位置加载广告
     */
    private void loadAdForPosition(Context context, final AdCommonInterface.AdPosition position) {
        // Reuses the slot's control; the listener is replaced on every call, and viewControl is
        // captured so callbacks update that control's isAvailable.
        MyAdViewControl control = controls.get(position);
        if (control == null) {
            control = new MyAdViewControl(context);
            controls.put(position, control);
        }

        final MyAdViewControl viewControl = control;

        control.setOnAdViewVisibleListener(new AdViewCallback() {
            @Override
            public void onAdViewVisible(AdView2 adView) {
                // An empty result passes isNeedHide false, so the slot's previously stored view is
                // kept while the slot still counts as loaded.
                if (adView == null || adView.noContent) {
                    onAdResult(position, null, false);
                } else {
                    //广告可用状态判定
                    if (!viewControl.isAvailable) {
                        viewControl.isAvailable = true;
                        hasAvailabilityChanged = true;
                    }
                    onAdResult(position, adView.getAdContainer(), true);
                }

                // Rebuilds only when all three slots have answered and hasAvailabilityChanged is
                // true.
                if (isDynamicMenuLoaded && isFindAppLoaded && isDynamicMenuTwoLoaded) {
                    if (hasAvailabilityChanged) {
                        refreshViews();
                    }
                }
                isLoading = false;
            }

            @Override
            public void onAdViewGone(MojiAdGoneType type) {
                //广告可用状态判定
                if (viewControl.isAvailable) {
                    viewControl.isAvailable = false;
                    hasAvailabilityChanged = true;
                }

                // Null or other gone types keep the stored view (isNeedHide false); normal or
                // click-close gone clears it by storing null with isNeedHide true.
                if (type == null || !(type.equals(MojiAdGoneType.GONE_WITH_NORMAL) || type.equals(MojiAdGoneType
                        .GONE_WITH_CLICK_CLOSE))) {
                    onAdResult(position, null, false);
                } else {
                    onAdResult(position, null, true);
                }

                if (isDynamicMenuLoaded && isFindAppLoaded && isDynamicMenuTwoLoaded) {
                    if (hasAvailabilityChanged) {
                        refreshViews();
                    }
                }
                isLoading = false;
            }

        });
        control.loadAd(position);
    }

    /**
     * 界面刷新
     */
    private void refreshViews() {
        // Rebuilds from scratch: clears children, then adds each non-null slot view tagged with
        // its slot for onClick, always in the order find app, menu, menu two.
        removeAllViews();
        //如果三个广告都没有，整体隐藏
        if (findAppView == null && dynamicMenuView == null && dynamicMenuTwoView == null) {
            // With no ad view at all the whole list is hidden and no dividers are added.
            setVisibility(GONE);
        } else {
            if (findAppView != null) {
                findAppView.setTag(AdCommonInterface.AdPosition.POS_MY_PAGE_FIND_APP);
                findAppView.setOnClickListener(this);
                addView(findAppView);
            }
            if (dynamicMenuView != null) {
                dynamicMenuView.setTag(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
                dynamicMenuView.setOnClickListener(this);
                addView(dynamicMenuView);
            }
            if (dynamicMenuTwoView != null) {
                dynamicMenuTwoView.setTag(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO);
                dynamicMenuTwoView.setOnClickListener(this);
                addView(dynamicMenuTwoView);
            }

            // 加载分隔线[有广告才加分割线]
            // 广告之间
            if (getChildCount() == 3) {
                // With three ad views at indexes 0, 1, 2, a divider at 1 shifts them to 0, 2, 3,
                // and the next at 3 lands between the last two; two views need only the divider at
                // 1, and one view none.
                addDividerView(true, 1);
                addDividerView(true, 3);
            } else if (getChildCount() == 2) {
                addDividerView(true, 1);
            }

            // 顶部和底部分隔线
            addDividerView(false, 0);
            // The top divider was just inserted at index 0; this one, with index -1, is appended
            // at the bottom, neither with left padding.
            addDividerView(false, -1);

            setVisibility(VISIBLE);
            requestLayout();
        }
    }

    /**
     * Handles one slot: when isNeedHide is true the stored view is replaced by view, and a null
     * replacement clears that slot's red point (8, 14 or 17). The loaded flag is then set, and a
     * stored view that is VISIBLE gets a show recorded, even if it was not replaced on this call.
     */
    private void onAdResult(AdCommonInterface.AdPosition position, View view, boolean isNeedHide) {
        if (position == AdCommonInterface.AdPosition.POS_MY_PAGE_FIND_APP) {
            if (isNeedHide) {
                findAppView = view;
                if (view == null) {
                    RedPointManager.getInstance().clearRedPointRemote(8, true);
                }
            }
            isFindAppLoaded = true;
            if (findAppView != null && findAppView.getVisibility() == VISIBLE) {
                MyAdViewControl control = controls.get(position);
                if (control != null) {
                    control.recordShow(findAppView);
                }
            }
        } else if (position == AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
            if (isNeedHide) {
                dynamicMenuView = view;
                if (view == null) {
                    RedPointManager.getInstance().clearRedPointRemote(14, true);
                }
            }
            isDynamicMenuLoaded = true;
            if (dynamicMenuView != null && dynamicMenuView.getVisibility() == VISIBLE) {
                MyAdViewControl control = controls.get(position);
                if (control != null) {
                    control.recordShow(dynamicMenuView);
                }
            }
        } else if (position == AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO) {
            if (isNeedHide) {
                dynamicMenuTwoView = view;
                if (view == null) {
                    RedPointManager.getInstance().clearRedPointRemote(17, true);
                }
            }
            isDynamicMenuTwoLoaded = true;
            if (dynamicMenuTwoView != null && dynamicMenuTwoView.getVisibility() == VISIBLE) {
                MyAdViewControl control = controls.get(position);
                if (control != null) {
                    control.recordShow(dynamicMenuTwoView);
                }
            }
        }

    }


    /**
     * Adds a full-width ImageView one pixel high filled with the divider color over the item
     * background; index -1 appends, any other index inserts at that position.
     */
    private void addDividerView(boolean paddingLeft, int index) {
        ImageView dividerView = new ImageView(context);
        Drawable color = new ColorDrawable(DeviceUtil.getColor(context, R.color.ad_setting_item_divider_color));
        dividerView.setImageDrawable(color);
        dividerView.setBackgroundColor(DeviceUtil.getColor(context, R.color.mj_item_normal));
        dividerView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (index != -1) {
            addView(dividerView, index);
        } else {
            addView(dividerView);
        }
        // The params exist only after addView gives the child default ones; the changes apply at
        // the next layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.FILL_PARENT;
        params.height = 1;// 高度为1px

        // Left padding insets the colored drawable so dividers between ads start at the setting
        // margin while the padding shows the item background.
        if (paddingLeft) {
            int left = (int) DeviceUtil.getDimension(R.dimen.setting_divider_margin_left);
            dividerView.setPadding(left, 0, 0, 0);
        }
        // Only the divider at index 0, the top one, gets a top margin equal to the group height.
        if (index == 0) {// 与上面的一部分间距开一点
            params.setMargins(0, (int) DeviceUtil
                    .getDimension(R.dimen.setting_group_height), 0, 0);
        }
    }

    /**
     * Dispatches by the slot tag set in refreshViews; views without a tag are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v != null && v.getTag() != null) {
            switch ((AdCommonInterface.AdPosition) v.getTag()) {
                case POS_MY_PAGE_FIND_APP:
                    // Find app records the click, clears red point 8 and starts the app store
                    // selector activity by class name; any exception, such as a missing activity,
                    // is caught and printed.
                    try {
                        MyAdViewControl control = controls.get(v.getTag());
                        if (control != null) {
                            control.recordClick();
                        }
                        RedPointManager.getInstance().clearRedPointRemote(8, true);
                        Intent service = new Intent();
                        service.setComponent(new ComponentName(context,
                                "com.dradenix.mjappstore.activity.AppStoreSelectorActivity"));
                        context.startActivity(service);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU:
                    // Each dynamic menu clears its red point and passes the click to its control
                    // only when that control exists.
                    MyAdViewControl control = controls.get(v.getTag());
                    if (control != null) {
                        RedPointManager.getInstance().clearRedPointRemote(14, true);
                        control.setClick(v);
                    }
                    break;
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                    MyAdViewControl control2 = controls.get(v.getTag());
                    if (control2 != null) {
                        RedPointManager.getInstance().clearRedPointRemote(17, true);
                        control2.setClick(v);
                    }
                    break;
            }
        }

    }

}
