/*
 * Handles profile edits for the current account. Each update method shows a loading state and
 * sends the new value through UserApi. On success, a background task writes the value to
 * UserInfoManager, then hides loading, shows the value if it was stored, and checks whether a
 * credit task has been earned. accountId is captured once at construction, so every save targets
 * that account, while getAccountInfo looks up the current id on each call. Avatar upload chains
 * into updateFaceUrl. Exceptions thrown while sending a request go to handleError.
 */
package com.dradenix.mjweather.setting.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.credit.CreditTaskHelper;
import com.dradenix.credit.CreditTaskType;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.UserHelper;
import com.dradenix.mjweather.setting.view.SettingView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.io.File;

public class AccountSettingPresenter<V extends SettingView>
		extends BasePresenter<UserApi, V> {
	protected UserInfoManager accountManager;
	/**
	 * Set once in the constructor and used as the key for every local save below.
	 */
	protected String accountId;

	public AccountSettingPresenter(V view) {
		super(view);
		accountManager = UserInfoManager.getInstance(getContext());
		accountId = AccountProvider.getInstance().getCurrentSnsId();
	}

	@Override
	protected UserApi createApi() {
		return createDomainService();
	}

	protected UserApi createDomainService() {
		return new UserApi();
	}

	public void updateNickname(final String value) {
		view.showLoading(getContext().getString(R.string.dialog_please_wait));
		try {
			api.updateNick(value, new PresenterRequestCallback<BaseResultEntity>(
					AccountSettingPresenter.this, true) {

				@Override
				protected void sendSuccess(BaseResultEntity entity) {
					// Only success is handled here; loading is hidden later, in saveNickname's
					// onPostExecute, after the local write.
					saveNickname(value);
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}

	public void updateFaceUrl(final String value) {
		// Uses the text-less loading call, unlike the other updates; uploadAvatar reaches this
		// after its own upload message is already showing.
		view.showLoading();
		try {
			api.updateFace(value, new PresenterRequestCallback<BaseResultEntity>(AccountSettingPresenter.this) {
				@Override
				protected void sendSuccess(BaseResultEntity entity) {
					saveFaceUrl(value);
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}

	public void updateSex(final String value) {
		view.showLoading(getContext().getString(R.string.dialog_please_wait));
		try {
			api.updateSex(value, new PresenterRequestCallback<BaseResultEntity>(AccountSettingPresenter.this) {

				@Override
				protected void sendSuccess(BaseResultEntity entity) {
					saveSex(value);
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}

	public void updateBirthday(final String value) {
		view.showLoading(getContext().getString(R.string.dialog_please_wait));
		try {
			api.updateBirth(value, new PresenterRequestCallback<BaseResultEntity>(AccountSettingPresenter.this) {

				@Override
				protected void sendSuccess(BaseResultEntity entity) {
					saveBirthday(value);
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}

	public void updateCity(final int cityCode,
	                         final String cityName) {
		// The numeric code becomes the string id sent to the server and stored locally, e.g. 42
		// becomes "42".
		String id = String.valueOf(cityCode);
		final String cityId = id;
		view.showLoading(getContext().getString(R.string.dialog_please_wait));
		try {
			api.updateCity(cityId, new PresenterRequestCallback<BaseResultEntity>(AccountSettingPresenter.this) {
				@Override
				protected void sendSuccess(BaseResultEntity entity) {
					saveLocation(cityId, cityName);
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}

	public void updateSignature(final String value) {
		view.showLoading(getContext().getString(R.string.dialog_please_wait));
		try {
			api.updateSign(value, new PresenterRequestCallback<BaseResultEntity>(AccountSettingPresenter.this) {

				@Override
				protected void sendSuccess(BaseResultEntity entity) {
					saveSignature(value);
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}


	private void saveSignature(final String value) {
		// The background write returns whether the value was stored. The view is updated only on
		// true, but the credit check runs either way.
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return accountManager.updateSign(accountId, value);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				super.onPostExecute(saved);
				view.hideLoading();
				if (saved) {
					view.showSignature(value);
				}
				awardProfileCredit();
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	private void saveNickname(final String value) {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return accountManager.updateNickName(accountId, value);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				super.onPostExecute(saved);
				view.hideLoading();
				if (saved) {
					view.showNickname(value);
				}
				// Nickname and face saves both check the face credit, because that task needs both
				// fields to be filled.
				awardFaceCredit();
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	private void saveFaceUrl(final String value) {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return accountManager.updateFaceImageUrl(accountId, value);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				super.onPostExecute(saved);
				view.hideLoading();
				if (saved) {
					view.showFaceUrl(value);
				}
				awardFaceCredit();
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	private void saveSex(final String value) {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return accountManager.updateSex(accountId, value);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				super.onPostExecute(saved);
				view.hideLoading();
				if (saved) {
					view.showSex(value);
				}
				awardProfileCredit();
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	private void saveBirthday(final String value) {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return accountManager.updateBirth(accountId, value);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				super.onPostExecute(saved);
				view.hideLoading();
				if (saved) {
					view.showBirthday(value);
				}
				awardProfileCredit();
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	private void saveLocation(final String cityId, final String cityName) {
		new MJAsyncTask<Void, Void, Boolean>(ThreadPriority.NORMAL) {
			@Override
			protected Boolean doInBackground(Void... params) {
				// With && short-circuiting, a failed city-id write skips the name write, and saved
				// is false.
				return accountManager.updateCityId(accountId, cityId) && accountManager.updateCityName(accountId, cityName);
			}

			@Override
			protected void onPostExecute(Boolean saved) {
				super.onPostExecute(saved);
				view.hideLoading();
				if (saved) {
					view.showCity(cityId, cityName);
				}
				awardProfileCredit();
			}
		}.execute(ThreadType.NORMAL_THREAD);
	}

	public void uploadAvatar(File file) {
		view.showLoading(getContext().getString(R.string.progress_upload_head));
		try {
			api.uploadAvatar(file, "and.jpg", new HttpCallback<String>() {
				@Override
				protected void onSuccess(String url) {
					// The upload result is appended to a fixed image-host prefix, and the full URL
					// is then saved as the face URL through updateFaceUrl.
					String s = "http://cdn.example/images/sns_user_face/" + url;
					updateFaceUrl(s);
					Logger.debug("TempTestTakePhoto", " uploadFace 上传头像 成功 =  " + s);
				}

				@Override
				protected void onFailure(int errCode, MJException e) {
					ToastUtils.showShortToastRes(R.string.upload_head_failed);
					// Loading is hidden here because on failure updateFaceUrl never runs to hide
					// it.
					view.hideLoading();
					Logger.debug("TempTestTakePhoto", " uploadFace 上传头像 失败，code = " + errCode + " e " + e.toString());
				}
			});
		} catch (MJException e) {
			handleError(e);
		}
	}

	public void loadAvatarBitmap(final String url) {
		// URLs that fail the check are ignored with no view update.
		if (isValidImageUrl(url)) {
			new MJAsyncTask<Void, Void, Bitmap>(ThreadPriority.NORMAL) {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bm = null;
					try {
						bm = Picasso.with(getContext()).load(url).get();
					} catch (Exception e) {
						Logger.debug("TempTestTakePhoto", "应该是 Url 异常，打出 URL 瞧下 " + url + "[" + e.getMessage() + "]");
						Logger.e("BaseAccountPreferencePresenter", "应该是 Url 异常，打出 URL 瞧下 " + url + "[" + e.getMessage() + "]");
					}
					return bm;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					super.onPostExecute(bitmap);
					if (bitmap != null) {
						view.showAvatar(bitmap);
					}
				}
			}.execute(ThreadType.NORMAL_THREAD);
		}
	}

	// 判断头像是否合法即可，
	private boolean isValidImageUrl(String url) {
		return !TextUtils.isEmpty(url) && !url.contains("baidu.com")
				&& url.startsWith("http");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Shows the stored profile on every start when one exists for the current account.
		UserInfo userInfo = getAccountInfo();
		if (userInfo != null) {
			view.showUserInfo(userInfo);
		}
	}


	public void awardFaceCredit() {
		UserInfo userInfo = getAccountInfo();
		// Runs the face-and-nickname credit task only when both fields are non-empty and not the
		// literal "null".
		if (userInfo != null && !isEmptyField(userInfo.faceImageUrl) && !isEmptyField(userInfo.nickName)) {
			CreditTaskHelper.executeTask(getContext(), CreditTaskType.UPLOAD_FACE_CHANGE_NICK, null, true);
		}
	}

	public void awardProfileCredit() {
		UserInfo userInfo = getAccountInfo();
		// The profile credit needs all six fields filled: sign, sex, birth, city name, face URL
		// and nickname.
		if (userInfo != null && !isEmptyField(userInfo.sign) && !isEmptyField(userInfo.sex) && !isEmptyField(userInfo.birth)
				&& !isEmptyField(userInfo.cityName) && !isEmptyField(userInfo.faceImageUrl) && !isEmptyField(userInfo.nickName)) {
			CreditTaskHelper.executeTask(getContext(), CreditTaskType.COMPLETE_PERSONAL_INFO, null, true);
		}
	}


	private boolean isEmptyField(String value) {
		// The literal string "null" also counts as empty, so a sex value of "null" blocks the
		// profile credit.
		return TextUtils.isEmpty(value) || "null".equals(value);
	}

	public UserInfo getAccountInfo() {
		// The current sns id is read on each call, so it may differ from the accountId captured at
		// construction.
		return accountManager.queryUserInfo(AccountProvider.getInstance()
		                                                   .getCurrentSnsId());
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	public CharSequence formatText(String value) {
		// Returns "" when getSexText throws, after passing the exception to handleError.
		String txt = "";
		try {
			txt = UserHelper.getSexText(getContext(), value);
		} catch (MJException e) {
			handleError(e);
		}
		return txt;
	}


}
