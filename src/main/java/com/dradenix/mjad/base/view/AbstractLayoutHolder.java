/*
 * Base for holders that build views from layout resources: the constructor keeps the application
 * context and an inflater, and subclasses inflate through inflateLayout and wire up the result in
 * bindView.
 */
package com.dradenix.mjad.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AbstractLayoutHolder<T> implements ViewProvider<T> {
    public Context appContext;
    LayoutInflater inflater;
    public boolean loaded;

    /**
     * With a null context both fields stay null, and a later inflateLayout then throws a
     * NullPointerException.
     */
    public AbstractLayoutHolder(Context context) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
            this.inflater = LayoutInflater.from(context);
        }
    }


    public View inflateLayout(int resLayoutId) {
        if (resLayoutId <= 0)
            throw new IllegalStateException("Please check your layout id in getResLayoutId() method");
        // With no parent, layout params declared on the XML root are not applied.
        return inflater.inflate(resLayoutId, null);
    }

    protected abstract void bindView(View mView);

}
