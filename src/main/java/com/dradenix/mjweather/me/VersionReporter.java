package com.dradenix.mjweather.me;

import com.dradenix.tool.ToastUtils;

public class VersionReporter {

    /**
     * Shows the fixed build string as a short toast.
     */
    public void reportVersion() {
        String uniqueVersion = "6.2140.80" + "_20180611";
        ToastUtils.showShortToast(uniqueVersion);
    }
}
