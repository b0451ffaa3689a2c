/*
 * Base RelativeLayout for ad views tied to an ad position, which comes either from the Mj_Ad
 * position XML attribute or from setPosition. Each of these paths ends by calling the subclass's
 * bindData. The constructors that take attributes call bindData(null) during construction, before
 * any subclass field initialisers have run, so subclass implementations must tolerate that state.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.mjad.R;
import com.dradenix.mjad.common.listener.AdViewWrapper;

/**
 * 集成的广告view, 继承RelativeLayout,
 */
public abstract class BaseAdViewGroup extends RelativeLayout {

    protected Context context;

    /**
     * 当前的广告位信息
     */
    protected AdPosition position;

    /**
     * Unlike the other constructors, this one leaves position null and never calls bindData.
     */
    public BaseAdViewGroup(final Context context) {
        super(context);
        this.context = context;
        this.setGravity(RelativeLayout.CENTER_IN_PARENT);
    }

    public BaseAdViewGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(context, attrs);
    }

    public BaseAdViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initAttrs(context, attrs);
    }

    /**
     * 绑定数据
     */
    protected abstract void bindData(AdViewWrapper adViewWrapper);


    private void initAttrs(final Context context, final AttributeSet attrs) {
        this.setGravity(RelativeLayout.CENTER_IN_PARENT);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Mj_Ad);
            // A missing attribute yields -1, which is passed to AdPosition.valueOf as is.
            position = AdPosition.valueOf(ta.getInt(R.styleable.Mj_Ad_position, -1));
            ta.recycle();
        }
        // Runs even when attrs is null, so bindData always sees a call with null data here.
        bindData(null);
    }

    public void setPosition(AdPosition position) {
        setPosition(position, null);
    }

    public void setPosition(AdPosition position, AdViewWrapper adViewWrapper) {
        // Position is stored before bindData so the subclass reads the new value.
        this.position = position;
        bindData(adViewWrapper);
    }
}
