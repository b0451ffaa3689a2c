/*
 * Changes how the support-library nested-scrolling helper finds its parent on the home page. When
 * the language preference is CN, the search starts at the target's getTopView() rather than the
 * view's own parent. The chosen parent is then written into the superclass's private field, so
 * hasNestedScrollingParent and other inherited methods that read it see that parent. Other
 * languages use the superclass's start logic. In all languages, dispatchNestedScroll passes
 * nothing on.
 */
package com.dradenix.mjweather.weather.view;

import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewParentCompat;
import android.view.View;
import android.view.ViewParent;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.UnitPreferences;

import java.lang.reflect.Field;

/**
 * 国内语言设置下从 getTopView() 开始向上查找嵌套滚动父布局，且不分发嵌套滚动
 */
public class HomePageNestedScrollingHelper<T extends View & HomePageNestedScrollingHelper.NestedScrollTarget> extends NestedScrollingChildHelper {
    /**
     * Kept with type T so getTopView() can be called when the search starts.
     */
    private T scrollView;
    private ViewParent nestedScrollParent;

    public HomePageNestedScrollingHelper(T view) {
        super(view);
        scrollView = view;
    }

    // 通过反射写入父类私有的 mNestedScrollingParent
    private void restoreNestedScrollParent() {
        try {
            Field mNestedScrollingParent = NestedScrollingChildHelper.class.getDeclaredField("mNestedScrollingParent");
            if (mNestedScrollingParent != null) {
                mNestedScrollingParent.setAccessible(true);
                mNestedScrollingParent.set(this, nestedScrollParent);
            }
        } catch (Exception e) {
            Logger.error("HomePageNestedScrollingChildHelper", e);
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        if (!"CN".equals(UnitPreferences.getInstance().getLanguage().name())) {
            // 国外跟着系统走
            return super.startNestedScroll(axes);
        }

        // 如果是国内
        if (hasNestedScrollingParent())
            return true;

        // Walks up from the top view and takes the first parent that accepts. child is advanced
        // only when p is a View, so it stays the nearest View below p.
        if (isNestedScrollingEnabled()) {
            ViewParent p = scrollView.getTopView();
            View child = scrollView;
            while (p != null) {
                if (ViewParentCompat.onStartNestedScroll(p, child, scrollView, axes)) {
                    nestedScrollParent = p;
                    restoreNestedScrollParent();
                    ViewParentCompat.onNestedScrollAccepted(p, child, scrollView, axes);
                    return true;
                }
                if (p instanceof View) {
                    child = (View) p;
                }
                p = p.getParent();
            }
        }
        return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
        int dyUnconsumed, int[] offsetInWindow) {
        // Always false, so scroll left over after consumption never reaches a parent.
        return false;
    }

    public interface NestedScrollTarget {
        ViewParent getTopView();

        View getTargetView();
    }
}
