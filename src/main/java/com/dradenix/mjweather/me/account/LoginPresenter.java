/*
 * Runs the login flow for a LoginResultView. The callback from createLoginRequest stores the
 * server's LoginResultEntity and passes it to the view. saveLoginInfo then persists that result
 * and caches the user's credit points on a background task, and saveUserInfo stores the
 * subclass-built UserInfo, runs the credit tasks and reports the sign-in to Umeng analytics.
 * loadUserInfo fetches a third-party profile and hands it over only after the loading indicator
 * has gone. isLoggedIn reads the stored login result, so it is valid only after a login request
 * has succeeded.
 */
package com.dradenix.mjweather.me.account;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.base.callback.ErrorOnlyCallback;
import com.dradenix.base.callback.RequestCallback;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.http.credit.UserCreditRequest;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.me.account.view.LoginResultView;
import com.dradenix.mvpframe.loading.LoadingDismissListener;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.AccountPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class LoginPresenter<V extends LoginResultView> extends BaseAccountPresenter<UserApi, V> {
    /**
     * Field initializers run after super(view) returns, so getContext() here depends on state the
     * superclass constructor has already set.
     */
    protected UserInfoManager accountManager = UserInfoManager.getInstance(getContext());
    /**
     * Set only by the createLoginRequest callback on success. It stays null until then, which
     * makes isLoggedIn throw.
     */
    private LoginResultEntity loginResult;

    @Override
    protected UserApi createApi() {
        return newApi();
    }

    public LoginPresenter(V view) {
        super(view);
    }

    /**
     * Overridable factory that createApi delegates to, so subclasses can supply a different
     * UserApi.
     */
    protected UserApi newApi() {
        return new UserApi();
    }

    /**
     * hasThirdUserInfo is passed to PresenterRequestCallback, and type is echoed back to the view
     * so it can tell which login path finished.
     */
    protected HttpCallback<LoginResultEntity> createLoginRequest(
            final boolean hasThirdUserInfo, final int type) {
        return new PresenterRequestCallback<LoginResultEntity>(this, hasThirdUserInfo) {
            @Override
            protected void sendSuccess(LoginResultEntity loginResultEntity) {
                // The result is stored before the view is notified, so a view that calls
                // isLoggedIn from onLoginSuccess already sees it.
                loginResult = loginResultEntity;
                ((LoginResultView) view).onLoginSuccess(loginResultEntity, type);
            }
        };
    }

    /**
     * snsType and snsId select the profile to fetch, while type is only carried through to
     * getUserInfoSuccess.
     */
    public void loadUserInfo(int snsType, String snsId, final int type) {
        try {
            api.getSnsUserInfo(snsType, snsId, new PresenterRequestCallback<UserInfoEntity>(this) {
                        @Override
                        protected void sendSuccess(final UserInfoEntity userInfoEntity) {
                            ((LoginResultView) view).hideLoading(new LoadingDismissListener() {
                                // The profile reaches the view only once the loading indicator has
                                // been dismissed, not as soon as the response arrives.
                                @Override
                                public void onDismiss() {
                                    ((LoginResultView) view).getUserInfoSuccess(userInfoEntity, type);
                                }
                            });
                        }
                    }
            );
        } catch (MJIOException e) {
            // An MJIOException thrown while the request is being issued goes to the presenter's
            // common error handler instead of the callback.
            handleError(e);
        }
    }

    /**
     * doInBackground always returns true, so saveLoginInfoSuccess fires even when result is null.
     * The view is only notified after the credit fetch finishes.
     */
    public void saveLoginInfo(final LoginResultEntity result, final int type) {
        new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean ret) {
                super.onPostExecute(ret);
                if (ret) {
                    ((LoginResultView) view).saveLoginInfoSuccess(result, type);
                    Logger.info("LoginPresenter", "save user info to local success");
                }
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                if (null != result) {
                    saveLoginResult(result);
                }
                // fetchCredit blocks on a synchronous network call, which is why it runs in
                // doInBackground rather than on the UI thread.
                if (null != result && !TextUtils.isEmpty(result.sns_id)) {
                    fetchCredit(getContext(), result.sns_id);
                }
                return true;
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    // Loads the user's credit points and caches them; -1 is stored when the server returns none.
    private void fetchCredit(Context context, String snsId) {
        // For an empty id or a null context it returns without touching the cache, so any earlier
        // cached credit value stays.
        if (TextUtils.isEmpty(snsId) || context == null) {
            return;
        }
        try {

            UserCreditRequest request = new UserCreditRequest(snsId);
            CreditSharedPref creditSharedPref = new CreditSharedPref(
                    context);

            // executeSync blocks the background thread, and the context from getContext() is cast
            // to RequestCallback and wrapped so that only errors are reported to it.
            Response response = request.executeSync(new ErrorOnlyCallback((RequestCallback) getContext()));
            if (response != null && response.code() == 200) {
                String responseStr = response.body().string();
                if (TextUtils.isEmpty(responseStr)) {
                    Logger.warn("LoginPresenter", " login get credit failed : responseStr null");
                } else {

                    JSONObject responseFromServer = new JSONObject(responseStr);
                    JSONObject rc = responseFromServer.optJSONObject("rc");
                    // Success needs an rc object whose c is 0. optInt also returns 0 when c is
                    // absent, so a missing c counts as success.
                    if (rc != null && rc.optInt("c") == 0) {
                        // A missing count reads as 0 through optInt. For example, count 12 caches
                        // 12, while count 0 or a missing count caches -1.
                        int credit_count = responseFromServer.optInt("count");
                        if (credit_count > 0) {
                            creditSharedPref
                                    .putNumber(
                                            CreditSharedPref.KeyConstant.USER_CREDIT,
                                            credit_count);
                        } else {
                            Logger.warn("LoginPresenter", " login get credit failed: no point return from server");
                            creditSharedPref
                                    .putNumber(
                                            CreditSharedPref.KeyConstant.USER_CREDIT,
                                            -1);
                        }
                    } else {
                        // When rc exists, its p field is appended to the log message as the
                        // failure reason.
                        Logger.warn("LoginPresenter", " login get credit failed:"
                                + (rc == null ? "rc null" : rc.optString("p")));
                    }
                }
            } else {
                Logger.warn("LoginPresenter", " login get credit failed :" + (response == null ? "null" : response.code()));
            }
        } catch (Exception e) {
            // Any exception, including JSON parsing or IO errors, is logged and swallowed here, so
            // saveLoginInfo still goes on to report success.
            Logger.error("LoginPresenter", e);
        }

    }

    public void saveUserInfo(UserInfoEntity userInfoEntity, final int type) {
        final UserInfo userInfo = buildAccountInfo(userInfoEntity);
        // A null from buildAccountInfo is reported to the view at once as
        // saveUserInfoSuccess(null), with no storage, credit tasks or analytics.
        if (userInfo == null) {
            ((LoginResultView) view).saveUserInfoSuccess(null);
        } else {
            Logger.info("LoginPresenter", userInfo.toString());

            new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Boolean ret) {
                    super.onPostExecute(ret);
                    if (ret) {
                        ((LoginResultView) view).saveUserInfoSuccess(userInfo);
                        ((LoginResultView) view).showLoginSuccessTip();
                        // Failures in the credit tasks are only logged, so the analytics sign-in
                        // below still runs.
                        try {
                            CreditTaskHelper
                                    .executeTask(getContext(), CreditTaskType.REGISTER_LOGIN, null, false);
                            CreditTaskHelper.handlePendingTask(getContext());
                        } catch (Exception e) {
                            Logger.error("LoginPresenter", e);
                        }


                        // Type 0 signs in under the default provider. Any other type is mapped to
                        // a provider name, so type 6 reports Weixin.
                        if (type == 0) {
                            MobclickAgent.onProfileSignIn(userInfo.snsId);
                        } else {
                            MobclickAgent.onProfileSignIn(resolveString(type), userInfo.snsId);
                        }

                    }
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    accountManager.insertUserInfo(userInfo);
                    // It returns true whenever insertUserInfo returns without throwing, so the
                    // success branch above runs in that case.
                    return true;
                }
            }.execute(ThreadType.NORMAL_THREAD);
        }
    }

    // Maps the login type to the provider name reported to analytics.
    private String resolveString(int type) {
        // Types outside 1 to 6, such as 0 or 7, fall back to Moji.
        String loginWay = "Moji";
        switch (type) {
            case 1:
                loginWay = "Sina";
                break;
            case 2:
                loginWay = "Tencent";
                break;
            case 3:
                loginWay = "Facebook";
                break;
            case 4:
                loginWay = "Twtter";
                break;
            case 5:
                loginWay = "Kakao";
                break;
            case 6:
                loginWay = "Weixin";
                break;
        }
        return loginWay;
    }

    public boolean isLoggedIn() {
        // It throws a RuntimeException when no login has succeeded through this presenter, and
        // otherwise delegates to UserHelper.isFirstLogin on the stored result.
        if (loginResult == null) {
            throw new RuntimeException(
                    "before use this method,please make sure you have  execute loginBySnsCode");
        }
        return UserHelper.isFirstLogin(loginResult);
    }

    public void saveUsername(String username) {
        // Persists the name in AccountPrefer so that getSavedUsername returns it on later calls.
        AccountPrefer.getInstance().setHistoryLoginName(username);
        Logger.info("LoginPresenter", "保存历史登录信息成功 username is " + username);
    }

    public String getSavedUsername() {
        return AccountPrefer.getInstance().getHistoryLoginName();
    }

    /**
     * Subclass hook that converts the server profile into a UserInfo. Returning null makes
     * saveUserInfo report null and skip storage.
     */
    abstract UserInfo buildAccountInfo(UserInfoEntity userInfoEntity);
}
