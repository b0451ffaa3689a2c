/*
 * Footer row for the feed that shows a loading, no-more or error state. setState toggles the
 * progress bar and sets the matching text.
 */
package com.dradenix.mjliewview.friend;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.mjliewview.R;
import com.dradenix.tool.DeviceUtil;

public class LoadingViewHolder extends BaseViewHolder<Object> {
    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    /**
     * The three codes accepted by setState. Any other value leaves the views unchanged.
     */
    public static int STATE_LOADING = 1;
    public static int STATE_NO_MORE = 2;
    public static int STATE_ERROR = 3;

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadingLayout = (LinearLayout) itemView.findViewById(R.id.liveview_loading_more);
        progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        loadingText = (TextView) itemView.findViewById(R.id.loadingTv);
        // The row spans the full width at a fixed height of 50 dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(50));
        loadingLayout.setLayoutParams(layoutParams);
        loadingLayout.setBackgroundResource(R.color.transparent);
    }

    /***
     * 设置状态
     */
    public void setState(int state) {
        // Only the loading state shows the spinner. The no-more and error states hide it and
        // differ only in their text.
        if (state == STATE_NO_MORE) {
            //没有更多数据
            progressBar.setVisibility(View.GONE);
            loadingText.setText(R.string.no_more);
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.skin_loading);
        } else if (state == STATE_ERROR) {
            progressBar.setVisibility(View.GONE);
            loadingText.setText(R.string.dynamic_network_exception);
        }
    }
}
