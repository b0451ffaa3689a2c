/*
 * Base for the typhoon card views: createView inflates the subclass layout and calls bindViews,
 * after which bindData fills it. destroy runs the subclass onDestroy hook and then drops the
 * activity and presenter, so later calls that check for them become no-ops.
 */
package com.dradenix.mjweather.typhoon.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView<Data, Presenter> {
    protected Presenter presenter;
    protected Activity activity;

    public View createView(LayoutInflater inflater, ViewGroup container) {
        if (null == inflater) {
            return null;
        }
        View v = null;
        int layoutId = getLayoutId();
        if (layoutId < 0) {
            throw new IllegalStateException("layout id illegal:" + layoutId);
        }
        // With attach set, inflate returns the container itself rather than the new layout, so
        // bindViews searches the whole container for its ids.
        if (container != null) {
            v = inflater.inflate(layoutId, container, true);
        } else {
            v = inflater.inflate(layoutId, null);
        }

        bindViews(v);

        return v;
    }

    public abstract int getLayoutId();

    public abstract void bindViews(View v);

    public abstract void onDestroy();

    public abstract void bindData(Data data);

    public void destroy() {
        onDestroy();
        this.activity = null;
        this.presenter = null;
    }

    protected void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns an empty string when no activity is set, which callers can test with
     * TextUtils.isEmpty.
     */
    public String getString(int id) {
        if (null != activity && activity.getResources() != null) {
            return activity.getResources().getString(id);
        }
        return "";
    }
}
