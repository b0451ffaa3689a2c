/*
 * A TextView that draws a rounded red badge showing a count, "New", "99+" or a bare dot. It can be
 * laid over a target view by wrapping that view in a RelativeLayout. Once bound to a
 * BadgeEvent.TYPE, it reads the stored count through BadgeHelper and hides itself for zero or
 * disabled badges. While attached to a window it is registered on the default EventBus, so a
 * posted event for its type, or MESSAGE_UPDATE_ALL, makes it reread and redisplay. Position and
 * margins are turned into RelativeLayout rules only when the badge is shown.
 */
package com.dradenix.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.tool.DeviceUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BadgeView extends TextView {


    /**
     * Position codes for setPosition; updateLayoutParams maps 1 to 9 onto RelativeLayout rules, 0
     * leaves the current layout params, and any other value adds no rule.
     */
    private static final int POSITION_TOP_LEFT = 1;

    private static final int POSITION_TOP_RIGHT = 2;

    private static final int POSITION_BOTTOM_LEFT = 3;

    private static final int POSITION_BOTTOM_RIGHT = 4;

    private static final int POSITION_CENTER = 5;

    private static final int POSITION_CENTER_TOP = 6;

    private static final int POSITION_CENTER_BOTTOM = 7;

    private static final int POSITION_CENTER_LEFT = 8;

    private static final int POSITION_CENTER_RIGHT = 9;

    /**
     * 是否只显示小圆点
     */
    private boolean dotMode = false;
    /**
     * 绑定的红点类型
     */
    private BadgeEvent.TYPE badgeType;

    /**
     * Null when the badge was built without a target, for example when it is declared directly in
     * a layout.
     */
    private View target;

    /**
     * Set by show and hide and returned by the isShown override.
     */
    private boolean shown;

    private int position;

    private int paddingLeft;

    private int paddingTop;

    private int paddingRight;

    private int paddingBottom;

    private int backgroundColor;

    private ShapeDrawable background;

    /**
     * Static, so all badges share it; each constructor rebuilds both animations as 200 ms fades.
     */
    private static Animation showAnimation;

    private static Animation hideAnimation;

    private static final int BADGE_COLOR = Color.parseColor("#FF5A5A");

    public BadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null);
    }

    public BadgeView(Context context, View target) {
        this(context, null, android.R.attr.textViewStyle, target);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
        super(context, attrs, defStyle);
        init(target);
    }

    private void init(View target) {

        this.target = target;

        position = POSITION_TOP_RIGHT;
        paddingLeft = paddingTop = paddingRight = paddingBottom = dpToPx(4);
        // Colour of the default rounded background built in getDefaultBackground.
        backgroundColor = BADGE_COLOR;
        setTypeface(Typeface.DEFAULT_BOLD);
        int padding = dpToPx(4);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);

        setTextSize(10);
        setGravity(Gravity.CENTER);

        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200);

        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200);

        shown = false;

        // With a target, the badge starts GONE inside the target's container; without one it is
        // shown at once.
        if (this.target != null) {
            attachTo(this.target);
        } else {
            show();
        }
    }

    public BadgeView attachTo(View target) {

        ViewParent parent = target.getParent();
        if (parent == null) {
            return this;
        }
        // A RelativeLayout parent can position the badge directly, so it is added there with no
        // wrapping.
        if (parent instanceof RelativeLayout) {
            ((RelativeLayout) parent).addView(this);
            setVisibility(View.GONE);
        } else if (parent instanceof ViewGroup) {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            RelativeLayout container = new RelativeLayout(getContext());
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            // The target must leave its old parent before it can be added to the container, and
            // removing it first frees its index so the container takes exactly its slot and layout
            // params.
            group.removeView(target);
            group.addView(container, index, layoutParams);
            container.addView(target);
            setVisibility(View.GONE);
            // Added after the target so it is drawn on top of it.
            container.addView(this);
            group.invalidate();
        }

        return this;
    }

    public void show() {
        showWithAnimation(false, null);
    }

    public void showAnimated(boolean animate) {
        showWithAnimation(animate, showAnimation);
    }

    public void hide() {
        hideWithAnimation(false, null);
    }

    public void hideAnimated(boolean animate) {
        hideWithAnimation(animate, hideAnimation);
    }

    private void showWithAnimation(boolean animate, Animation anim) {
        // A background set by the caller is kept; otherwise the cached default rounded drawable is
        // used.
        if (getBackground() == null) {
            if (background == null) {
                background = getDefaultBackground();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setBackground(background);
            } else {
                setBackgroundDrawable(background);
            }

        }
        // Layout params are rebuilt on every show, which is where position, margin and dotMode
        // changes take effect.
        updateLayoutParams();
        if (animate)
            startAnimation(anim);
        setVisibility(View.VISIBLE);
        shown = true;
    }

    private void hideWithAnimation(boolean animate, Animation anim) {
        // The view goes GONE before the fade-out starts.
        setVisibility(View.GONE);

        if (animate)
            startAnimation(anim);
        shown = false;
    }

    private ShapeDrawable getDefaultBackground() {
        int r = dpToPx(8);
        // Eight values give the x and y radius for each of the four corners, all 8dp here.
        float[] outerR = {r, r, r, r, r, r, r, r};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(backgroundColor);
        return drawable;
    }

    private void updateLayoutParams() {

        // Position 0 keeps whatever layout params the view already has.
        if (position == 0)
            return;

        RelativeLayout.LayoutParams params;
        // dotMode is set by getBadgeText, so the text must be computed before show() for the size
        // to match.
        if (dotMode) {
            //红色的点要小一点
            params = new RelativeLayout.LayoutParams(DeviceUtil.dpToPx(10F), DeviceUtil.dpToPx(10F));
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        switch (position) {
            case POSITION_BOTTOM_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(paddingLeft, 0, 0, paddingBottom);
                break;

            case POSITION_BOTTOM_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0, 0, paddingRight, paddingBottom);
                break;

            case POSITION_CENTER:
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;

            case POSITION_CENTER_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(paddingLeft, 0, 0, 0);
                break;

            case POSITION_CENTER_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 0, paddingRight, 0);
                break;

            case POSITION_CENTER_TOP:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(0, paddingTop, 0, 0);
                break;

            case POSITION_CENTER_BOTTOM:
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(0, 0, 0, paddingBottom);
                break;
            case POSITION_TOP_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.setMargins(paddingLeft, paddingTop, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                // With the defaults the margins are (0, 4dp, 4dp, 0), placing the badge 4dp in
                // from the parent's top-right corner.
                params.setMargins(0, paddingTop, paddingRight, 0);
                break;
            // Unknown codes give params with no rules, so RelativeLayout puts the badge at its
            // top-left with no margin.
            default:
                break;
        }

        setLayoutParams(params);
    }

    public View getTarget() {
        return target;
    }

    @Override
    public boolean isShown() {
        // Reports the shown flag instead of View's check of its own and its ancestors' visibility.
        return shown;
    }

    public BadgeView setPosition(int position) {
        // Only stored here; postInvalidate redraws but does not relayout, so the new position
        // applies on the next show().
        this.position = position;
        postInvalidate();
        return this;
    }

    public BadgeView setMargin(int margin) {
        // The argument is in dp; like setPosition, margins apply on the next show().
        this.paddingLeft = this.paddingTop = this.paddingRight = this.paddingBottom = dpToPx(margin);
        postInvalidate();
        return this;
    }

    public BadgeView setMarginsDp(int left, int top, int right, int bottom) {
        this.paddingLeft = dpToPx(left);
        this.paddingTop = dpToPx(top);
        this.paddingRight = dpToPx(right);
        this.paddingBottom = dpToPx(bottom);
        postInvalidate();
        return this;
    }

    public BadgeView setMarginsPx(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        postInvalidate();
        return this;
    }


    private int dpToPx(int dp) {
        // Converts by display density and truncates, e.g. 4dp at density 2.625 is 10.5 and becomes
        // 10px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked first because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //绑定红点类型，未被禁用时返回 true
    public boolean bindType(BadgeEvent.TYPE type) {
        // Returns false for a null type (the binding is unchanged) or for a disabled type (stored
        // and hidden); returns true otherwise, even when a zero count hides the badge.
        if (type != null) {
            badgeType = type;
            if (BadgeHelper.isBadgeDisabled(getContext(), type)) {
                hide();
            } else {
                String num = getBadgeText(type);
                if (num.equals("0")) {
                    hide();
                } else {
                    setText(num, BufferType.NORMAL);
                    show();
                }
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processBadgeEvent(BadgeEvent badge) {
        if (badge != null && badge.getType() != null && badgeType != null) {
            BadgeEvent.TYPE type = badge.getType();
            // Events for other types are ignored, and MESSAGE_UPDATE_ALL refreshes every bound
            // badge.
            if ((badgeType == type || type == BadgeEvent.TYPE.MESSAGE_UPDATE_ALL)
                    && BadgeHelper.isBadgeDisabled(getContext(), badgeType)) {
                hide();
            } else if (badgeType == type || type == BadgeEvent.TYPE.MESSAGE_UPDATE_ALL) {
                String num = getBadgeText(badgeType);
                if (num.equals("0")) {
                    hide();
                } else {
                    setText(num, BufferType.NORMAL);
                    show();
                }
            }
        }
    }

    // 0：不显示；-65535：小圆点；-65534：显示 New；其他负数不显示
    private String getBadgeText(BadgeEvent.TYPE type) {
        if (type == null) {
            return "0";
        } else {
            final int defNum = BadgeHelper.getBadgeNum(getContext(), type);
            String badgeText = "0";
            // Reset on each call so a badge that leaves dot mode returns to wrap-content size.
            dotMode = false;
            if (defNum == 0) {
                badgeText = "0";
            } else {
                // -65535 shows an empty dot sized 10dp square by updateLayoutParams.
                if (defNum == -65535) {
                    badgeText = "";
                    dotMode = true;
                } else if (defNum == -65534) {
                    badgeText = "New";
                } else if (defNum < 0) {
                    // Negative values other than the two markers hide the badge, like zero.
                    badgeText = "0";
                } else {
                    // The new-fans count is never capped: 150 shows "150", while for other types
                    // 150 shows "99+" and 42 shows "42".
                    if (type == BadgeEvent.TYPE.MESSAGE_NUM_NEW_FANS) {
                        badgeText = "" + defNum;
                    } else if (defNum > 99) {
                        badgeText = "99+";
                    } else {
                        badgeText = defNum + "";
                    }
                }
            }
            return badgeText;
        }
    }
}
