/*
 * Shared base for account input screens. It drives layout and view setup, and closes the screen
 * when a login-state or phone-binding update arrives on the event bus. Presenter error messages
 * are routed to TextViews that subclasses supply. Showing or hiding an error throws a
 * RuntimeException unless the subclass overrides the matching getErrorView method.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dradenix.bus.event.BusEvents;
import com.dradenix.helper.TipHelper;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.account.BaseAccountPresenter;
import com.dradenix.mjweather.me.account.view.BaseAccountView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Template for account screens. onCreate sets the layout from getLayoutId, then calls setUpView,
 * then addListener, so subclasses find their views before listeners are attached.
 */
public abstract class BaseAccountInputActivity<P extends BaseAccountPresenter> extends MJMVPActivity<P> implements View.OnClickListener, BaseAccountView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setUpView();
        addListener();
    }
    protected abstract int getLayoutId();

    protected abstract void setUpView();

    protected abstract void addListener();
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * Runs on the main thread. The event's contents are not checked, so every StateEvent closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEvents.StateEvent event) {
        finish();
    }
    /**
     * No threadMode is given, so EventBus uses its default POSTING mode and runs this on whatever
     * thread posted the event.
     */
    @Subscribe
    public void eventUpdateBindPhoneSuccess(BusEvents.UpdateEvent event) {
        finish();
    }


    /**
     * The one-argument error methods use getErrorView(), while the viewType versions use
     * getErrorView(int). Each pair needs its own override.
     */
    @Override
    public void onErrorShow(String msg) {
        showError(msg, getErrorView());
    }

    public void onErrorHide() {
        hideError( getErrorView());
    }
    @Override
    public void onErrorShow(String msg, int viewType) {
        showError(msg, getErrorView(viewType));
    }

    public void onErrorHide(int viewType) {
        hideError( getErrorView(viewType));
    }
    @Override
    public void showLoginSuccessTip() {
        TipHelper.showSuccessTip(this, R.string.login_success);
    }

    /**
     * Returns null by default, so showError and hideError throw until a subclass returns its real
     * error TextView.
     */
    protected TextView getErrorView() {
        return null;
    }

    protected TextView getErrorView(int viewType) {
        return null;
    }
    private void showError(String msg, TextView view) {
        if (view == null) {
            throw new RuntimeException("You must give me a TextView use to show the error msg, and you can give me a TextView by override the getErrorView(int errorType) method return the real Error TextView");
        }
        view.setVisibility(View.VISIBLE);
        view.setText(msg);
    }
    private void hideError(TextView view) {
        if (view == null) {
            throw new RuntimeException("you must give me a TextView use to show the error msg, and you can give me a TextView by override the getErrorView() method return the real Error TextView");
        }
        // INVISIBLE rather than GONE keeps the space of the error line, and the old text is
        // cleared as well.
        view.setVisibility(View.INVISIBLE);
        view.setText("");
    }
}
