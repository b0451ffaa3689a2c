/*
 * Status layout view whose dismiss only hides the loading state instead of switching to the
 * content view.
 */
package com.dradenix.mjweather.me;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;

public class LoadingStatusView extends StatusLayoutView {

    public LoadingStatusView(MJMultipleStatusLayout statusLayout) {
        super(statusLayout);
    }

    @Override
    public void dismiss() {
        getStatusLayout().hideLoading();
    }
}
