/*
 * Callback run once after the loading view is dismissed.
 */
package com.dradenix.mvpframe.loading;

public interface LoadingDismissListener {

    void onDismiss();
}
