/*
 * Base screen for the forum: onCreate runs a fixed setup sequence that subclasses fill in, and the
 * class adds shared title-bar wiring, two kinds of loading dialog and image loading through
 * ForumUtil. Subclasses must set their layout inside setupContent, because the back-arrow lookup
 * right after it and every later findViewById depend on that layout. initViews, initEvent and
 * initData then run in that order, so views are found before listeners and data use them. When the
 * layout has a back arrow, clicks on it go to onClick.
 */
package com.dradenix.forum.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.forum.util.ResourceUtil;

/**
 * 论坛的base activity
 *
 */
public abstract class ForumBaseActivity extends MJActivity implements View.OnClickListener{
    protected View titleBackView;
    protected TextView titleNameView;
    protected RelativeLayout titleBar;
    /**
     * Created lazily by showLoadDialog and set back to null by dismissLoadDialog, so the first
     * show after a dismiss builds a fresh dialog.
     */
    private Dialog loadDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
        // Not every layout has a back arrow, and the null check lets such screens skip the click
        // wiring.
        titleBackView = findViewById(R.id.iv_title_back);
        if (titleBackView != null)
            titleBackView.setOnClickListener(this);
        initViews();
        initEvent();
        initData();
    }

    protected void initEvent(){}

    protected void initData() {

    }

    protected abstract void initViews();

    protected abstract void setupContent();

    /**
     * Looks up the title bar on each call and pins the given view to its bottom-right corner. The
     * view gets a minimum height equal to the forum title height, so it lines up with the bar.
     */
    protected void addTitleBarView(View titleBarView) {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        titleBarView.setMinimumHeight((int) ResourceUtil.getDimension(R.dimen.forum_title_height));
        titleBar.addView(titleBarView, params);
    }

    protected void initTitleViews() {
        titleNameView = (TextView) findViewById(R.id.tv_title_name);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
    }

    /**
     * The progress dialog is reused while it exists. The listener is replaced only when one is
     * given, so passing null leaves any earlier listener attached. Nothing is shown once the
     * activity is finishing.
     */
    public void showLoadDialogWithMsg(int msgResId, boolean cancelable, DialogInterface.OnDismissListener l) {
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setCanceledOnTouchOutside(cancelable);
            if (l != null) progressDialog.setOnDismissListener(l);
            progressDialog.setMessage(ResourceUtil.getString(msgResId));
            progressDialog.show();
        }
    }

    public void showLoadDialog() {
        if (!isFinishing()) {
            if (loadDialog == null) {
                loadDialog = new Dialog(this, R.style.myDialogTheme);
            }
            // A new content view is inflated on every call and replaces the one on a reused
            // dialog.
            View view = View.inflate(this, R.layout.skin_appaly_loading_view, null);
            loadDialog.setContentView(view);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();
        }
    }

    /**
     * Dismisses and clears whichever of the two dialogs exist.
     */
    public void dismissLoadDialog() {
        if (!isFinishing()) {
            if (loadDialog != null) {
                loadDialog.dismiss();
                loadDialog = null;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * 加载图片
     *
     * @param iv
     * @param url
     */
    protected void loadImage(ImageView iv, String url) {
        ForumUtil.loadImage(iv, url);
    }

    protected void loadImage(ImageView iv, String url, int defResId) {
        ForumUtil.loadImageWithPlaceholderRes(iv, url, defResId);
    }

    @Override
    public void onClick(View v) {
        if (ForumUtil.isClickTooFast()) {
            switch (v.getId()) {
                case R.id.iv_title_back:
                    finish();
                    break;
            }

        }
    }
}
