/*
 * The concrete loading, empty and error display that LoadingHelper drives, where isLoadingVisible
 * lets callers skip hiding when nothing shows.
 */
package com.dradenix.mvpframe.loading;

import android.support.annotation.StringRes;

import com.dradenix.httpmodule.error.MJException;

public interface LoadingView {
    void dismiss();

    boolean isLoadingVisible();

    void showLoadingMessage(String message);

    void showEmptyMessage(String message);

    void showEmptyView(@StringRes int id);

    void showErrorView(@StringRes int message);

    void showErrorMessage(String message);

    void showRequestError(int error, MJException e);
}
