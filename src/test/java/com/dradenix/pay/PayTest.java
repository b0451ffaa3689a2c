/*
 * Runs the payment managers end to end under Robolectric. A LocalServer on a free port, published
 * through ServerConfig.PROPERTY, answers the order requests, and this class registers on
 * BusManager to collect each PayEvent's status. Alipay results arrive both through a
 * PayResultListener and as bus events; WeChat results show only as toasts and in the manager's
 * fields. waitFor runs queued main-looper work while it polls, so callbacks posted to the main
 * thread can run.
 */
package com.dradenix.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.dradenix.bus.BusManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.localserver.Signature;
import com.dradenix.pay.event.PayEvent;
import com.dradenix.tool.ServerConfig;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Alipay and WeChat Pay: the signed order comes from the local server, goes to the SDK stand-in,
 * which never pays, and the unpaid answer reaches the caller; a paid answer, made by a test-only
 * shadow, reaches the success path; a refused order ends in the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * payType is left open: the tests append 2 for the Alipay manager and 1 for the WeChat one.
     */
    private static final String ORDER = "http://skinstore.example/pay_order?snsId=sns-1&skinId=77&orderNo=SK1001"
            + "&payMoney=150&platform=android&payType=";
    /**
     * Listener results as "status success outOrderId", trimmed so an empty order id leaves no
     * trailing space.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * The status of each PayEvent from the bus, in order of arrival.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered so onPay receives PayEvents; tearDown unregisters it so this instance gets no
        // events from later tests.
        BusManager.getInstance().register(this);
    }

    @After
    public void tearDown() {
        BusManager.getInstance().unregister(this);
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Subscribe
    public void onPay(PayEvent event) {
        events.add(event.getResultStatus());
    }

    @Test
    public void alipayOrderGoesToTheSdkAndTheUnpaidResultReachesTheCaller() throws Exception {
        payWithAlipay();
        // Unpaid: status 6001 and success 0, and the order id is empty, so the trimmed result has
        // only two parts.
        assertEquals("6001 0", results.get(0));
        assertEquals("[6001]", events.toString());
        assertEquals(activity.getString(R.string.pay_fail_tryagain), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedAlipayOrderShowsTheFailureToast() throws Exception {
        // An empty orderNo makes the server refuse the order: the failure toast follows and no
        // PayEvent is posted.
        new AlipayManager(activity).fetchAlipayParamsFromServer(ORDER.replace("orderNo=SK1001", "orderNo=") + "2");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.pay_fail_tryagain), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void wechatOrderGoesToTheSdkThatTakesNoPayment() throws Exception {
        Dialog loading = new Dialog(activity);
        loading.show();
        // The loading dialog given to the manager is expected to be dismissed once the request
        // ends.
        new WechatPayManager(loading).requestWechatPrepay(ORDER + "1");
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertFalse(loading.isShowing());
        assertEquals(activity.getString(R.string.pay_fail_tryagain), ShadowToast.getTextOfLatestToast());

        // The no-argument manager keeps the order's ids; goodsId is the skinId 77 from the order
        // URL.
        WechatPayManager manager = new WechatPayManager();
        manager.requestWxPayParams(ORDER + "1");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, manager.getOrderId());
        assertEquals("77", manager.getGoodsId());
        assertEquals(activity.getString(R.string.pay_fail_tryagain), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidAnswerReachesTheSuccessPath() throws Exception {
        payWithAlipay();
        // SK1001 is read back from out_trade_no in that result, which echoes the signed order.
        assertEquals("9000 1 SK1001", results.get(0));
        assertEquals("[9000]", events.toString());
        assertEquals(activity.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        // the SDK got the order as the server signed it
        String order = PaidPayTask.orderInfo;
        // The marker &sign=" is 7 characters long, so the text from sign + 7 up to the next quote
        // is the URL-encoded signature, checked against everything before the marker.
        int sign = order.indexOf("&sign=\"");
        assertTrue(Signature.check(order.substring(0, sign),
                URLDecoder.decode(order.substring(sign + 7, order.indexOf('"', sign + 7)), "UTF-8")));
    }

    private void payWithAlipay() throws Exception {
        AlipayManager manager = new AlipayManager(activity);
        manager.setResultListener(new PayResultListener() {
            @Override
            public void onPayResult(String status, String outOrderId, String result, int success) {
                results.add((status + " " + success + " " + outOrderId).trim());
            }
        });
        manager.fetchAlipayParamsFromServer(ORDER + "2");
        waitFor(() -> !results.isEmpty());
    }

    /**
     * Polls up to 1000 times, 10 ms apart, so about 10 seconds plus looper work, and runs queued
     * main-looper tasks on each pass; the last assert fails with "timed out" if the condition
     * still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Test only: Alipay answering that the order was paid, with the order's fields as result. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Static so the test can read the last order passed to pay after the call returns.
         */
        static String orderInfo;

        @Implementation
        public String pay(String orderInfo, boolean showLoading) {
            PaidPayTask.orderInfo = orderInfo;
            // Wraps the order inside result in the form PayResult parses, adding success="true";
            // showLoading is ignored.
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
    }
}
