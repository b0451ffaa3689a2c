/*
 * Checks how BasePresenter turns server result codes and request errors into toasts, using a real
 * MVPActivity set up by Robolectric as the presenter's view. The nested Presenter supplies an
 * ExtraApi, and the nested Activity creates it with itself as view and a LoadingHelper whose
 * loading view is null. The result helper builds a BaseResultEntity with only its result code and
 * prompt filled in. Toast text is read from ShadowToast, after idling the main looper where the
 * handling may post to it.
 */
package com.dradenix.mvpframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.domain.api.ExtraApi;
import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.httpmodule.error.MJNetworkException;
import com.dradenix.mvpframe.loading.LoadingHelper;
import com.dradenix.mvpframe.loading.LoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** BasePresenter's result and error handling, through an MVPActivity. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    /**
     * A concrete presenter whose API is a plain ExtraApi.
     */
    public static class Presenter extends BasePresenter<ExtraApi, MVPView> {
        public Presenter(MVPView view) {
            super(view);
        }

        @Override
        protected ExtraApi createApi() {
            return new ExtraApi();
        }
    }

    public static class Activity extends MVPActivity<Presenter> {
        @Override
        protected Presenter createPresenter() {
            return new Presenter(this);
        }

        @Override
        protected LoadingHelper createLoadingHelper() {
            // Returns a null loading view; these tests exercise result and error handling, not the
            // loading UI.
            return new LoadingHelper<LoadingView>(this) {
                @Override
                protected LoadingView createLoadingView() {
                    return null;
                }
            };
        }
    }

    private static BaseResultEntity result(int code, String prompt) {
        BaseResultEntity entity = new BaseResultEntity();
        entity.rc = new BaseResultEntity.ResultCode();
        entity.rc.c = code;
        entity.rc.p = prompt;
        return entity;
    }

    @Test
    public void serverErrorCodeIsShownByTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Presenter presenter = activity.getPresenter();

        // Code 0 is success and returns true, a null entity returns false, and neither raises a
        // toast, as checked once the looper has run.
        assertTrue(presenter.handleResult(result(0, "")));
        assertFalse(presenter.handleResult(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // A nonzero code returns false, and its prompt becomes the toast text.
        assertFalse(presenter.handleResult(result(3, "wrong password")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestErrorCodesMapToTheirMessages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Presenter presenter = activity.getPresenter();

        // Code 1001 with a network exception maps to the network_exception string.
        presenter.handleRequestError(1001, new MJNetworkException("net is offline"), true);
        assertEquals(activity.getString(R.string.network_exception), ShadowToast.getTextOfLatestToast());
        // Code 500 without an exception, and code 1002 with the last argument false, both end in
        // error_server_not_found.
        presenter.handleRequestError(500, null, true);
        assertEquals(activity.getString(R.string.error_server_not_found), ShadowToast.getTextOfLatestToast());
        presenter.handleRequestError(1002, null, false);
        assertEquals(activity.getString(R.string.error_server_not_found), ShadowToast.getTextOfLatestToast());
    }
}
