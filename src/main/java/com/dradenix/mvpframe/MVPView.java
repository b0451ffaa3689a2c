package com.dradenix.mvpframe;

import android.support.annotation.StringRes;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mvpframe.loading.LoadingDismissListener;

/**
 * MVP View Base Interface
 */

public interface MVPView extends ContextProvider {

    /**
     * HIDE LOADING PROGRESS
     */
    void hideLoading();


    /**
     * HIDE LOADING PROGRESS
     */
    void hideLoading(LoadingDismissListener listener);

    /**
     * SHOW LOADING PROGRESS
     *
     * @param message MESSAGE SHOWED WHILE LOADING
     */
    void showLoading(String message);


    /**
     * SHOW LOADING PROGRESS for at least the given time
     *
     * @param message   MESSAGE SHOWED WHILE LOADING
     * @param delayTime RETAIN TIME (CAN NOT LESS THAN THIS TIME)
     */
    void showLoading(String message, long delayTime);


    /**
     * SHOW LOADING PROGRESS for at least the given time
     *
     * @param delayTime RETAIN TIME (CAN NOT LESS THAN THIS TIME)
     */
    void showLoading(long delayTime);

    /**
     * SHOW LOADING PROGRESS
     */
    void showLoading();

    /**
     * SHOW EMPTY VIEW
     *
     * @param resID THE STRING RES identify
     */
    void showEmptyView(@StringRes int resID);

    /**
     * SHOW ERROR VIEW
     *
     * @param resID THE STRING RES identify
     */
    void showErrorView(@StringRes int resID);

    /**
     * DEAL ERROR MESSAGE
     */
    void dealRequestError(int error, MJException e);

    /**
     * DEAL ERROR MESSAGE
     */
    void dealResponseResult(BaseResultEntity.ResultCode rc, boolean mIsInterruptToast);
}
