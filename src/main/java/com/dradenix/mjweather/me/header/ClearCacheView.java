/*
 * Shows the current cache size on a row and clears the cache when the row is tapped.
 * refreshCacheSize and clearCache each run a background task whose callback updates the UI. The
 * clearing flag stops a second tap from starting another clear until the first one completes. The
 * optional listener is told about each finished clear.
 */
package com.dradenix.mjweather.me.header;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.MePresenter;
import com.dradenix.mjweather.setting.task.CacheSizeTask;
import com.dradenix.mjweather.setting.task.ClearCacheTask;
import com.dradenix.mjweather.setting.task.callback.StringTaskCallback;
import com.dradenix.mjweather.setting.task.callback.TaskCallback;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

public class ClearCacheView extends BaseMeView implements View.OnClickListener {
    private ClearCacheListener listener;
    /**
     * Set when a clear starts and reset in the task's completion callback.
     */
    private boolean clearing = false;
    private TextView clearSizeView;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public ClearCacheView(Context context) {
        super(context);
    }

    public void setListener(ClearCacheListener listener) {
        this.listener = listener;
    }

    protected MePresenter newPresenter() {
        return new MePresenter(this);
    }

    @Override
    public void dealResponseResult(BaseResultEntity.ResultCode code, boolean success) {

    }

    @Override
    public void dealRequestError(int code, MJException exception) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_me_clear;
    }

    @Override
    protected void onViewCreated(View view) {
        clearSizeView = (TextView) view.findViewById(R.id.clear_size);
        view.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // The size label is filled in only when this method or a completed clear runs.
        this.refreshCacheSize();
    }

    public interface ClearCacheListener {
        void onCacheCleared();
    }

    private void refreshCacheSize() {
        (new CacheSizeTask(ThreadPriority.NORMAL, new StringTaskCallback() {
            @Override
            public void onResult(String result) {
                // The task reports an empty cache as "0K", which blanks the label. Any other
                // result string is appended to the point_used text.
                if (result.equals("0K")) {
                    clearSizeView.setText("");
                } else {
                    clearSizeView.setText(CommonUtils.getStringById(R.string.point_used) + result);
                }

            }
        })).execute(ThreadType.NORMAL_THREAD, new Void[]{});
    }

    private void clearCache() {
        (new ClearCacheTask(ThreadPriority.NORMAL, new TaskCallback() {

            @Override
            public void onComplete() {
                // The flag is reset before the listener runs, so the listener may start another
                // clear. After that the size is recomputed and the loading indicator hidden.
                clearing = false;
                if (listener != null) {
                    listener.onCacheCleared();
                }

                refreshCacheSize();
                hideLoading();
            }
        })).execute(ThreadType.NORMAL_THREAD);
    }

    @Override
    public void onClick(View v) {
        // Taps while a clear is running are ignored. The loading indicator is shown before the
        // task starts, and completion hides it.
        if (!this.clearing) {
            showLoading(getString(R.string.Setting_clear_dialog_msg));
            this.clearCache();
            this.clearing = true;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }
}
