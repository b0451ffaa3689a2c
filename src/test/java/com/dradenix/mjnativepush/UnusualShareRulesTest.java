/*
 * Covers the edges of the abnormal-weather dialog and its share. It checks which intent types
 * IntentRouter opens, when the dialog closes itself, what a share does without a network or after
 * its activity has finished, and which picker results record a share type. Weather comes from
 * UnusualWeatherShareTest.warning and is stored straight into WeatherCache after TestCaches.reset,
 * so no server is started. Picks are read back through ShareRecordStore's share type, where -1
 * means none was recorded.
 */
package com.dradenix.mjnativepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dradenix.mjnativepush.router.IntentRouter;
import com.dradenix.sharemanager.ShareManager;
import com.dradenix.sharemanager.ShareUtils.ShareRecordStore;
import com.dradenix.sharemanager.callback.ShareResultListener;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.TestCaches;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Rules of the abnormal-weather dialog, its routing and its share. */
@RunWith(RobolectricTestRunner.class)
public class UnusualShareRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only onShareResult writes here, as "success reason" strings; typed results are ignored.
     */
    private final List<String> answers = new ArrayList<>();
    private final ShareResultListener listener = new ShareResultListener() {
        @Override
        public void onShareResult(boolean success, String reason) {
            answers.add(success + " " + reason);
        }

        @Override
        public void onShareResultWithType(boolean success, String reason, ShareManager.ShareType shareType) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // Reset before each test, so the first dialog in aWarningWithoutTextClosesTheDialog...
        // opens on the caches as reset leaves them.
        TestCaches.reset();
    }

    private static Intent typed(String type) {
        return new Intent().putExtra("intenttype", type);
    }

    @Test
    public void theRouterOpensTheDailyDialogForItsTypeAndNothingForOthers() {
        // Only "everyday_weather" starts an activity. The next three calls, with another type,
        // with no type and with a null intent, start nothing, so the queue stays empty after the
        // first start is taken.
        new IntentRouter(typed("everyday_weather")).dispatchIntent();
        assertEquals(EveryDayDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        new IntentRouter(typed("festival")).dispatchIntent();
        new IntentRouter(new Intent()).dispatchIntent();
        new IntentRouter(null).dispatchIntent();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWarningWithoutTextClosesTheDialogAndNoWeatherLeavesTheLayoutsText() {
        // With no weather for the current area, the dialog stays open and keeps the layout's
        // default warning text.
        UnusualDialogActivity empty = Robolectric.buildActivity(UnusualDialogActivity.class).setup().get();
        assertFalse(empty.isFinishing());
        assertEquals(app.getString(R.string.unusual_weather), ((TextView) empty.findViewById(R.id.tv_unusual_warn)).getText().toString());

        Weather weather = UnusualWeatherShareTest.warning("");
        // With both the warning's description and its push text empty, the dialog finishes during
        // setup.
        weather.mDetail.mCondition.mWarnDesc = "";
        WeatherCache.getInstance().saveWeather(102, weather);
        new ProcessPrefer().setCurrentAreaId(102);
        assertTrue(Robolectric.buildActivity(UnusualDialogActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withoutNetworkAPickOnlyTellsSoAndAFinishingScreenGetsNoPicker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // share draws the card and opens a picker; that picker is dismissed so the ShareManager's
        // own picker becomes the latest dialog.
        ShareData data = new UnusualWeatherShare(UnusualWeatherShareTest.warning("")).share(activity);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        new ShareManager(activity, listener).share(data);
        GridView platforms = ShadowDialog.getLatestDialog().findViewById(com.dradenix.sharemanager.R.id.gv_share);
        // Clicking the first platform with no active network only shows the network toast and
        // closes the picker, and no share type is stored.
        platforms.getAdapter().getView(0, null, platforms).performClick();
        assertEquals(app.getString(com.dradenix.sharemanager.R.string.network_exception), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, new ShareRecordStore(app).getShareType());

        activity.finish();
        new ShareManager(activity, listener).share(data);
        // A finished activity gets no picker, only a failure with its reason. The list holds just
        // this entry, so the network-less click above did not call onShareResult.
        assertEquals("[false activity destroyed]", answers.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyAnAcceptedPickerResultSharesAgainByItsTypeOrToMoments() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnusualWeatherShare share = new UnusualWeatherShare(UnusualWeatherShareTest.warning(""));
        // This result comes before share has run, and the next three are canceled, carry request
        // code 22, or carry null data; none of them stores a share type.
        share.handleActivityResult(23, Activity.RESULT_OK, new Intent());
        share.share(activity);
        share.handleActivityResult(23, Activity.RESULT_CANCELED, new Intent());
        share.handleActivityResult(22, Activity.RESULT_OK, new Intent());
        share.handleActivityResult(23, Activity.RESULT_OK, null);
        assertEquals(-1, new ShareRecordStore(app).getShareType());

        // An accepted result with no shareType extra falls back to WX_FRIEND_CIRCLE, and one with
        // the extra stores that type's ordinal.
        share.handleActivityResult(23, Activity.RESULT_OK, new Intent());
        assertEquals(ShareManager.ShareType.WX_FRIEND_CIRCLE.ordinal(), new ShareRecordStore(app).getShareType());
        share.handleActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("shareType", ShareManager.ShareType.MESSAGE.ordinal()));
        assertEquals(ShareManager.ShareType.MESSAGE.ordinal(), new ShareRecordStore(app).getShareType());
    }
}
