/*
 * Loads the activity message list through ActivityApi and shows it as a list, an empty state or an
 * error state.
 */
package com.dradenix.mjweather.me.account;

import com.dradenix.domain.api.ActivityApi;
import com.dradenix.domain.entity.ActivityResult;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.PresenterRequestCallback;
import com.dradenix.mjweather.me.account.view.ActivityListView;
import com.dradenix.mvpframe.BasePresenter;
import com.dradenix.mvpframe.loading.LoadingDismissListener;

public class MessagePresenter extends BasePresenter<ActivityApi, ActivityListView> {

	public MessagePresenter(ActivityListView v) {
		super(v);
	}

	@Override
	protected ActivityApi createApi() {
		return new ActivityApi();
	}

	public void loadMessages(){
		view.showLoading(1000L);
		try {
			api.fetchActivities(new PresenterRequestCallback<ActivityResult>(this) {
				@Override
				protected void sendSuccess(final ActivityResult result) {
					// The result is applied only after the loading dialog has been dismissed; a
					// null result or null list counts as a server error, while an empty list shows
					// the no-message state instead.
					view.hideLoading(new LoadingDismissListener() {

						@Override
						public void onDismiss() {
							if (result != null && result.list != null) {
								if (result.list.isEmpty()) {
									view.showEmptyView(R.string.msg_no_message);
								} else {
									view.fillListData(result.list);
								}
							} else {
								view.showErrorView(R.string.server_error);
							}
						}
					});
				}
			});
		} catch (MJIOException e){
			handleError(e);
		}
	}
}
