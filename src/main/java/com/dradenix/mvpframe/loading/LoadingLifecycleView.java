/*
 * MVPView plus onDestroy, for cancelling a helper's pending work.
 */
package com.dradenix.mvpframe.loading;

import com.dradenix.mvpframe.MVPView;

public interface LoadingLifecycleView extends MVPView {
    void onDestroy();
}
