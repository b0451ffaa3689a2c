/*
 * Holds the request API object and the view that a screen's logic talks to, and turns failures
 * into toasts and view callbacks. The constructor stores the view, builds the API through the
 * subclass's createApi and rejects a null result, so a constructed presenter always has both. On a
 * failure, handleRequestError and handleResult first hide the loading view and pass the error to
 * the view only once it is dismissed, which can be later when a minimum show time is set. Of the
 * lifecycle hooks, only onStop and onDestroy are forwarded, and only by MVPActivity.
 */
package com.dradenix.mvpframe;

import android.content.Context;
import android.util.Log;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.error.MJJsonSyntaxException;
import com.dradenix.httpmodule.error.MJNumberFormatException;
import com.dradenix.httpmodule.error.MJParamJSONException;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;

/**
 * MVP Presenter Base Class
 */

public abstract class BasePresenter<A extends HttpRequestBase, V extends MVPView> {
    /**
     * Set in the constructor and checked there to be non-null.
     */
    protected A api;
    protected V view;

    /**
     * The view is stored before createApi runs, so createApi may use view; subclass fields are still
     * unset at this point.
     */
    public BasePresenter(V view) {
        this.view = view;
        api = createApi();
        // Fails fast with IllegalStateException when createApi returned null, so later calls on
        // api cannot hit a null.
        checkApi();
        if (BuildConfig.DEBUG) {
            Log.i("===============", "BuildConfig.DEBUG is true");
        } else {
            Log.i("===============", "BuildConfig.DEBUG is false");
        }
    }

    private void checkApi() {
        if (api == null) {
            throw new IllegalStateException("mApi can not be null,please init mApi in instanceApi method,if you don't want to use MJApi ,you can indicate a DefaultApi by default. " +
                    "if you have any question,call me. by Rowan");
        }
    }

    /**
     * Lifecycle hooks, empty by default.
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    protected abstract A createApi();

    /**
     * Picks a toast by the exception's runtime type, and any other MJException gets the
     * unknown-error text. It does not touch loading state, so callers hide loading themselves.
     */
    public void handleError(MJException e) {
        if (e instanceof MJIOException) {
            ToastUtils.showShortToastRes(R.string.error_net);
        } else if (e instanceof MJJsonSyntaxException) {
            ToastUtils.showShortToastRes(R.string.error_json_parse);
        } else if (e instanceof MJParamJSONException) {
            ToastUtils.showShortToastRes(R.string.error_request_param);
        } else if (e instanceof MJNumberFormatException) {
            ToastUtils.showShortToastRes(R.string.error_convert_number);
        } else {
            ToastUtils.showShortToastRes(R.string.error_unknown);
        }
    }

    /**
     * The error reaches view.dealRequestError only inside the dismiss callback, so it runs after
     * the loading view is gone, while the toast below is shown at once. Codes without a case, for
     * example 403, show no toast, and isToast false suppresses all of them.
     */
    public void handleRequestError(final int error, final MJException e, boolean isToast) {
        view.hideLoading(new LoadingDismissListener() {
            @Override
            public void onDismiss() {
                view.dealRequestError(error, e);
            }
        });
        if (isToast) {
            switch (error) {
                default:
                    break;
                case 100:
                    ToastUtils.showShortToastRes(R.string.network_permission);
                    break;
                case 199:
                    ToastUtils.showShortToastRes(R.string.error_server_exception);
                    break;
                case 404:
                    ToastUtils.showShortToastRes(R.string.error_server_exception);
                    break;
                case 500:
                    ToastUtils.showShortToastRes(R.string.error_server_not_found);
                    break;
                case 1001:
                    ToastUtils.showShortToastRes(R.string.network_exception);
                    break;
                case 1002:
                    ToastUtils.showShortToastRes(R.string.network_permission);
                    break;
            }
        }
    }

    /**
     * Just for dealing the request result is ok or not
     *
     * @param result
     * @return IS REQUEST RESULT OK?
     */
    public boolean handleResult(final BaseResultEntity result, final boolean isToast) {
        // A null result or null code returns false without hiding loading, so the caller must
        // clean up in that case.
        if (result == null || result.rc == null) {
            return false;
        }
        // Code 0 counts as success, and loading is left visible for the caller to hide after using
        // the data.
        if (result.rc.c == 0) {
            return true;
        } else {
            // Any other code, for example 5, hides loading and then hands rc and isToast to the
            // view. The shown view classes toast rc.p when isToast is true.
            view.hideLoading(new LoadingDismissListener() {
                @Override
                public void onDismiss() {
                    view.dealResponseResult(result.rc, isToast);
                }
            });
            return false;
        }
    }

    /**
     * Just for dealing the request result is ok or not
     *
     * @param result
     * @return IS REQUEST RESULT OK?
     */
    public boolean handleResult(final BaseResultEntity result) {
        // Defaults to toasting the server message.
        return handleResult(result, true);
    }

    /**
     * Returns the view's context, or logs and returns null when no view was given, so callers must
     * handle null.
     */
    protected Context getContext() {
        if (null != view) {
            return view.getMJContext();
        }
        Logger.error("BasePresenter", "mView is null");
        return null;
    }
}
