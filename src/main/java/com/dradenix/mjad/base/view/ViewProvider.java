package com.dradenix.mjad.base.view;

import android.view.View;

/**
 * Builds a view from caller-supplied data of type T.
 */
public interface ViewProvider<T> {
    /**
     * 创建一个view
     *
     * @param t 外部传递数据
     */
    View createView(T t);
}
