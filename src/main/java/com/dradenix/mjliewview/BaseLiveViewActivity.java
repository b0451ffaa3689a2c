/*
 * Base activity for live-view screens. After the superclass has run, onCreate calls three subclass
 * hooks in a fixed order: window setup, then views, then listeners. It also gives long-duration
 * toasts and an error view whose message depends on whether the network is available.
 */
package com.dradenix.mjliewview;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dradenix.base.MJActivity;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.tool.DeviceUtil;

public abstract class BaseLiveViewActivity extends MJActivity implements View.OnClickListener {
    protected MJMultipleStatusLayout statusLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is fixed: initListener runs last, so a subclass can attach listeners to views
        // that initView has already created.
        initWindow();
        initView();
        initListener();
    }


    protected abstract void initListener();

    protected abstract void initView();

    protected abstract void initWindow();

    @Override
    public void toast(String msg) {
        // Uses the base context and LENGTH_LONG, so every toast from this activity stays on screen
        // for the long duration.
        Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void toast(int msgId) {
        // Resolves the string resource first, then delegates, so both overloads show the same kind
        // of toast.
        toast(getString(msgId));
    }

    /**
     * The default click handler does nothing. Subclasses that register this activity as a listener
     * override it.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 显示错误页面
     */
    protected void showErrorStatus() {
        // Does nothing until a subclass assigns statusLayout. The no-network message takes
        // priority, and the server-error text is used only when a connection exists.
        if (statusLayout != null) {
            if (!DeviceUtil.isNetworkAvailable()) {
                statusLayout.showErrorMessage(getString(R.string.no_network));
            } else {
                statusLayout.showErrorMessage(getString(R.string.server_error));
            }
        }
    }
}
