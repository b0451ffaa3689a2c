/*
 * A ScrollView that passes each new vertical offset to an optional listener and, shortly after
 * construction, inserts a TextView strip at the top of its single child.
 */
package com.dradenix.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.widget.R;

public class ScrollViewWithListener extends ScrollView {
    private OnScrollChangedListener scrollListener;
    private TextView headerView;

    public ScrollViewWithListener(Context context) {
        super(context);
        addHeaderView();
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        addHeaderView();
    }

    public ScrollViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addHeaderView();
    }

    private void addHeaderView() {
        // Runs after the constructor returns, since children from a layout are added later;
        // getChildAt(0) must then be a ViewGroup, or the cast or addView throws.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                headerView = new TextView(getContext());
                // Full width, DeviceUtil.dpToPx(30f) high, filled with me_head_color; index 0 puts
                // it above the child's existing views.
                headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(30f)));
                headerView.setBackgroundColor(DeviceUtil.getColor(R.color.me_head_color));
                ((ViewGroup)getChildAt(0)).addView(headerView, 0);
            }
        }, 100);

    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // getScrollY here equals t, the new top offset; without a listener, scroll changes are
            // ignored.
            scrollListener.onScrolled(getScrollY());
        }
    }

    public void setOnScrollListener(OnScrollChangedListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 滚动监听.
     */
    public interface OnScrollChangedListener {
        void onScrolled(int scrollY);
    }
}
