/*
 * Implements the loading view contract with a modal loading dialog. showLoadingMessage builds the
 * dialog on first use and shows it, dismiss hides it, and isLoadingVisible reports whether it is
 * showing. The request error, empty and error callbacks do nothing.
 */
package com.dradenix.mjweather.me;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mvpframe.loading.LoadingView;

public class DialogLoadingView implements LoadingView {
    private Context context;
    private MJDialog dialog;

    public DialogLoadingView(Context act) {
        context = act;
    }


    @Override
    public void showLoadingMessage(String msg) {
        // The context must be a FragmentActivity or this cast throws, and the dialog is only shown
        // while the activity is not finishing.
        FragmentActivity activity = (FragmentActivity) context;
        if (activity != null && !activity.isFinishing()) {
            // The dialog is built once, so a later call with a different message still shows the
            // first message.
            if (dialog == null) {
                dialog = new LoadingDialog.LoadingBuilder(context).setMessage(msg).setCancelable(true).setCanceledOnTouchOutside(false).create();
            }
            dialog.show();
        }
    }


    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isLoadingVisible() {
        return dialog == null ? false : dialog.isShowing();
    }

    @Override
    public void showRequestError(int errCode, MJException ex) {

    }

    @Override
    public void showEmptyMessage(String msg) {

    }

    @Override
    public void showErrorMessage(String msg) {

    }


    @Override
    public void showEmptyView(int emptyRes) {

    }

    @Override
    public void showErrorView(int errorRes) {

    }
}
