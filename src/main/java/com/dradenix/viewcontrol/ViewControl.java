package com.dradenix.viewcontrol;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图控制器
 *
 * @param <T>绑定的数据
 */
public abstract class ViewControl<T> implements ViewEventListener<T> {

    protected boolean initialized = false;
    protected Context context;
    private View rootView;
    private T data;
    private Resources resources;
    private LayoutInflater inflater;

    /**
     * Instantiates a new view control.
     */
    public ViewControl(Context context) {
        this.context = context;
        // A null context throws here; resources and inflater are fetched once.
        this.resources = context.getResources();
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract int getLayoutId();

    protected abstract void onViewCreated(View view);

    /**
     * Called by setData with non-null data. Subclasses that override setData itself need not
     * implement it.
     */
    protected void bindData(T data) {
    }

    /**
     * Inflates only while no root view exists; after inflate() or setRootView() that view is
     * returned and onViewCreated is not called again.
     */
    public View getView() {
        if (rootView == null) {
            rootView = createView(null, false);
            onViewCreated(rootView);
            initialized = true;
        }

        return rootView;
    }

    void setRootView(View root) {
        this.rootView = root;
    }

    /**
     * Inflate a new view hierarchy from the specified layoutId.
     *
     * @return the view
     */
    public View inflate(ViewGroup root, boolean attachToRoot) {
        // A parent is required; each call inflates again and replaces rootView.
        if (root == null) {
            throw new IllegalArgumentException("root can not be null,please pass root for this view control");
        }
        rootView = createView(root, attachToRoot);
        onViewCreated(rootView);
        return rootView;
    }

    /**
     * Create view to be used as the root of the view that this ViewControl controls.
     *
     * @param root                The parent view that this view should eventually be attached to
     * @param attachToRootDefault whether the view is attached to root
     * @return root view
     */
    /*package*/View createView(ViewGroup root, boolean attachToRootDefault) {
        int layoutId = getLayoutId();
        View root_view;
        // Zero or negative layout ids throw.
        if (layoutId > 0) {
            if (root != null) {
                // With attachToRoot true, LayoutInflater returns the parent itself, so rootView
                // and any layout params refer to the parent.
                root_view = inflater.inflate(layoutId, root, attachToRootDefault);
            } else {
                // Without a parent the layout's own root layout params are dropped;
                // createLayoutParams can supply them.
                root_view = inflater.inflate(layoutId, null);
            }
        } else {
            throw new IllegalStateException("Please check your layout id in getResLayoutId() method");
        }

        ViewGroup.LayoutParams layoutParams = createLayoutParams(root_view);
        if (layoutParams != null) {
            root_view.setLayoutParams(layoutParams);
        }

        return root_view;
    }

    /**
     * Create layout parameters to be used as the root view's layout parameters
     *
     * @param root_view The View generated after inflating the inner layout
     * @return LayoutParams if exists ,otherwise null
     */
    protected ViewGroup.LayoutParams createLayoutParams(View root_view) {
        return null;
    }

    public void setData(T data) {
        // Null does not overwrite the stored data; it only calls clearData(), so getData() keeps
        // the last value.
        if (data != null) {
            this.data = data;
            bindData(data);
        } else {
            //数据 置空
            clearData();
        }
    }

    /**
     * 清除数据
     */
    protected void clearData() {
    }

    public T getData() {
        return data;
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据数据判断是否需要展示
     */
    protected boolean updateVisibility(T t) {
        // Null hides the view as GONE, anything else shows it; returns whether it is now shown.
        boolean visibility = false;
        if (t == null) {
            hide();
            visibility = false;
        } else {
            show();
            visibility = true;
        }
        return visibility;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onRefresh() {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    protected String getString(int id) {
        return context.getString(id);
    }

    /**
     * Returns null while no root view exists.
     */
    public Bitmap getDrawingCache() {
        Bitmap cacheBitmap = null;
        if (getRootView() != null) {
            getRootView().buildDrawingCache();
            cacheBitmap = getRootView().getDrawingCache();
        }
        return cacheBitmap;
    }

    public void clearDrawingCache() {
        // Call only after a root view exists.
        getRootView().destroyDrawingCache();
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return resources;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public View getRootView() {
        return rootView;
    }


}
