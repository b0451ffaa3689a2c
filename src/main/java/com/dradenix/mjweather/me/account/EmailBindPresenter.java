/*
 * Changes the user's email on the server and then reports the result through the view. changeEmail
 * shows a loading dialog and calls updateEmail; only on success does saveEmailLocally run a
 * background task. When that task completes it hides the dialog and either shows a success dialog
 * naming the new address or reports a local save failure. Request errors thrown at submission go
 * to handleError.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.account.session.UserInfoManager;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.account.view.BindEmailView;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * 绑定邮箱
 */
public class EmailBindPresenter extends com.dradenix.mjweather.me.account.BaseAccountPresenter<UserApi,BindEmailView> {

    public EmailBindPresenter(BindEmailView view) {
        super(view);
    }
    private UserInfoManager accountManager = UserInfoManager.getInstance(getContext());
    @Override
    protected UserApi createApi() {
        return new UserApi();
    }

    public void changeEmail(final String email) {
        view.showLoading(getStringById(R.string.dialog_please_wait));
        try {
            // Only the success path is overridden here, so the loading dialog stays up until the
            // background task in saveEmailLocally completes.
            api.updateEmail(email, new PresenterRequestCallback<BaseResultEntity>(this) {
                @Override
                protected void sendSuccess(BaseResultEntity data) {
                    saveEmailLocally(email);
                }
            });
        } catch (MJException e) {
            handleError(e);
        }
    }

    private void saveEmailLocally(final String email){
        // Runs as a normal-priority task; onPostExecute receives the Boolean returned by
        // doInBackground.
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                view.hideLoading();
                if (result) {
                    // The message is the first string, then the address, then the second string,
                    // joined without added spaces.
                    String e=getStringById(R.string.modify_email_success_first)+email+getStringById(R.string.modify_email_success_second);
                    view.showBindEmailSuccessDialog(e);
                } else {
                    view.saveUserEmailInfoToLocalDBFail();
                }
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                ProcessPrefer processPrefer = new ProcessPrefer();
                String snsId = processPrefer.getSnsId();
                return true;
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

}
