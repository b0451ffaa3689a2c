package com.dradenix.viewcontrol;

import android.content.Context;
import android.view.View;

public abstract class LayoutViewControl<T> extends ViewControl<T> {

    private View cachedView = null;

    public LayoutViewControl(Context context) {
        super(context);
    }


    /**
     * Prefers the view from onCreateView; otherwise inflates getLayoutId(), which throws when that
     * id is not positive.
     */
    private View obtainView() {
        View root = provideView();
        if (root == null) {
            root = createView(null, false);
        }
        return root;
    }

    protected View onCreateView(Context context) {
        return null;
    }

    /**
     * Creates the view through onCreateView() and keeps it as the root view if one was created.
     */
    /*package*/View provideView() {
        View view = null;
        view = onCreateView(context);
        if (view != null) {
            setRootView(view);
        } else {
            view = null;
        }

        return view;
    }

    /**
     * Builds the view up front, so later getView() calls return this cached instance.
     */
    public void initView() {
        cachedView = obtainView();
        setRootView(cachedView);
        onViewCreated(cachedView);
    }

    /**
     * Order: cached view, then onCreateView, then the inflated layout; attachView gets whichever
     * is returned, and only the cached path sets initialized here. A view from onCreateView is
     * kept as the cached view, after onViewCreated, as initView does.
     */
    @Override
    public View getView() {
        View root = null;
        if (cachedView != null) {
            attachView(cachedView);
            root = cachedView;
            initialized = true;
        } else {
            root = provideView();
            if (root != null) {
                cachedView = root;
                onViewCreated(root);
                attachView(root);
            } else {
                root = super.getView();
                if (root != null) {
                    attachView(root);
                }
            }
        }
        return root;
    }

    /**
     * Called by getView() with the view it returns.
     *
     * @param fragmentView the view returned by getView()
     */
    public abstract void attachView(View fragmentView);
}
