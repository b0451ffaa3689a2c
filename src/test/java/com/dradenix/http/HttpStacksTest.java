/*
 * Drives three HTTP stacks end to end against a LocalServer that each test starts and stops, with
 * ServerConfig's system property pointing them at it. Every request hands its result to one of the
 * callback subclasses below, which write into an Outcome. The test thread then idles the main
 * looper until a value or a failure lands there. The failure test walks a server error, a 404
 * prefix and an offline network in that order, because each later step keeps the state the earlier
 * ones changed.
 */
package com.dradenix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradenix.domain.api.ActivityApi;
import com.dradenix.domain.entity.ActivityResult;
import com.dradenix.http.credit.CreditAddPointRequest;
import com.dradenix.http.credit.CreditTaskListRequest;
import com.dradenix.http.cs.entity.CreditTaskDoneResp;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.http.lbs.LocationQueryRequest;
import com.dradenix.http.lbs.ServerLocationResp;
import com.dradenix.http.upload.ProgressRequestBody;
import com.dradenix.localserver.LocalServer;
import com.dradenix.requestcore.callback.HttpCallback;
import com.dradenix.requestcore.exception.MJException;
import com.dradenix.tool.ServerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three request stacks (http.BaseRequest, requestcore.HttpRequest, httpmodule RequestCenter)
 * reach the local server through ServerConfig and parse its JSON into the code's beans; a reply
 * with rc not 0, an HTTP error and no network reach each stack's failure callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpStacksTest {

    @Before
    public void startServer() throws Exception {
        // normal permissions, granted at install on a device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // LocalServer.start returns the base URL, as baseUrl() + "/missing" below shows, and it
        // must be in place before the first request of each test.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void stopServer() {
        LocalServer.stop();
        // Clearing the property keeps a later test class from aiming at this stopped server.
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void eachStackReachesTheServerAndParsesTheBean() throws Exception {
        // http.BaseRequest: the server-side city lookup of the location workers
        Outcome<ServerLocationResp> city = new Outcome<>();
        new LocationQueryRequest(params()).enqueueWithCallback(new Mj<ServerLocationResp>(city) {});
        // The point from params() comes back as city 102, Shanghai. await rethrows any failure as
        // an AssertionError carrying the code.
        assertEquals(102, city.await().result.city_id);
        assertEquals("Shanghai", city.value.get().result.city_name);

        // requestcore: the signed credit task (DefaultEncryptor, Digest) and the task list
        Context context = RuntimeEnvironment.getApplication();
        Outcome<CreditTaskDoneResp> added = new Outcome<>();
        new CreditAddPointRequest(10, context).enqueue(new Core<CreditTaskDoneResp>(added) {});
        // A success reply carries rc.c 0, and 2 is the points figure returned for this add.
        assertEquals(0, added.await().rc.c);
        assertEquals(2, added.value.get().points);
        Outcome<CreditTaskListResp> tasks = new Outcome<>();
        new CreditTaskListRequest().enqueue(new Core<CreditTaskListResp>(tasks) {});
        // The list is fetched after the type-10 add above, and its entry at index 6 must be that
        // type and be marked done.
        CreditTaskListResp.TaskStatus signIn = tasks.await().other_list.get(6);
        assertEquals(10, signIn.type);
        assertTrue(signIn.is_done);

        // httpmodule: the activity centre list of domain/api
        Outcome<ActivityResult> activities = new Outcome<>();
        new ActivityApi().fetchActivities(new Module<ActivityResult>(activities) {});
        // A non-empty list whose first entry has a title shows the JSON was mapped into
        // ActivityResult.
        assertFalse(activities.await().list.isEmpty());
        assertNotNull(activities.value.get().list.get(0).title);
    }

    @Test
    public void failuresReachTheFailureCallbacks() throws Exception {
        // rc not 0: MJHttpCallback calls onServerError, then onFailed
        Map<String, Object> cellOnly = new HashMap<>();
        // With a cell's mcc and cid but no coordinates the server finds no city. Its rc of 1 lands
        // in code, and the exception message begins with "server error".
        cellOnly.put("mcc", "460");
        cellOnly.put("cid", "1");
        Outcome<ServerLocationResp> noCity = new Outcome<>();
        new LocationQueryRequest(cellOnly).enqueueWithCallback(new Mj<ServerLocationResp>(noCity) {});
        assertTrue(noCity.awaitFailure().getMessage().startsWith("server error"));
        assertEquals(Integer.valueOf(1), noCity.code.get());

        // HTTP error: under a prefix the server knows no route, so every request gets 404
        System.setProperty(ServerConfig.PROPERTY, LocalServer.baseUrl() + "/missing");
        Outcome<ServerLocationResp> lost = new Outcome<>();
        new LocationQueryRequest(params()).enqueueWithCallback(new Mj<ServerLocationResp>(lost) {});
        // Mj records a code only in onServerError, so for this stack the HTTP status is checked
        // through the message, while the other two stacks put 404 in the code.
        assertEquals("Server response code:404", lost.awaitFailure().getMessage());
        Outcome<CreditTaskListResp> lostTasks = new Outcome<>();
        new CreditTaskListRequest().enqueue(new Core<CreditTaskListResp>(lostTasks) {});
        lostTasks.awaitFailure();
        assertEquals(Integer.valueOf(404), lostTasks.code.get());
        Outcome<ActivityResult> lostActivities = new Outcome<>();
        new ActivityApi().fetchActivities(new Module<ActivityResult>(lostActivities) {});
        lostActivities.awaitFailure();
        assertEquals(Integer.valueOf(404), lostActivities.code.get());

        // no network: requestcore and httpmodule refuse with 1001 before any call
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here the connectivity shadow reports no active network for the rest of the test;
        // the BaseRequest stack is not checked offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Outcome<CreditTaskListResp> offline = new Outcome<>();
        new CreditTaskListRequest().enqueue(new Core<CreditTaskListResp>(offline) {});
        offline.awaitFailure();
        assertEquals(Integer.valueOf(1001), offline.code.get());
        Outcome<ActivityResult> offlineModule = new Outcome<>();
        new ActivityApi().fetchActivities(new Module<ActivityResult>(offlineModule) {});
        offlineModule.awaitFailure();
        assertEquals(Integer.valueOf(1001), offlineModule.code.get());
    }

    @Test
    public void anUploadBodyWrittenAgainReachesTheNewSink() throws Exception {
        // a retry or redirect hands the body a new connection's sink
        ProgressRequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), "photo"),
                (bytesRead, contentLength, done) -> { });
        // The first write plays an attempt whose connection is dropped. The second write, to a
        // fresh buffer, must still receive all of "photo".
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertEquals("photo", again.readUtf8());
    }

    /** A position in Shanghai, as ServerLocationWorker sends a located fix. */
    private static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("latitude", 31.22);
        params.put("longitude", 121.47);
        params.put("coordinate_system", 2);
        return params;
    }

    /** What one request delivered to its callback, collected on the main looper. */
    static class Outcome<M> {
        /**
         * Atomic references, so a value set by a callback on any thread is seen by the polling
         * test thread.
         */
        final AtomicReference<M> value = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        final AtomicReference<Integer> code = new AtomicReference<>();

        /**
         * Returns null, not an error, if neither a value nor a failure arrives within the polling
         * limit.
         */
        M await() throws Exception {
            loop();
            if (failure.get() != null) {
                throw new AssertionError("failed: " + code.get(), failure.get());
            }
            return value.get();
        }

        /**
         * Fails with the value it got instead when the request succeeded.
         */
        Exception awaitFailure() throws Exception {
            loop();
            assertNotNull("no failure, got " + value.get(), failure.get());
            return failure.get();
        }

        private void loop() throws InterruptedException {
            // Up to 1000 rounds of 10 ms, about 10 s. Each round runs the tasks posted to the main
            // looper, where callbacks are delivered, and the loop stops as soon as either
            // reference is set.
            for (int i = 0; i < 1000 && value.get() == null && failure.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        }
    }

    /** The callbacks, subclassed with the bean type at each call so the stacks can read it. */
    abstract static class Mj<M> extends MJHttpCallback<M> {
        final Outcome<M> out;

        Mj(Outcome<M> out) {
            this.out = out;
        }

        @Override
        public void onSuccess(M m) {
            out.value.set(m);
        }

        @Override
        public void onServerError(int c, String message) {
            // Only this method sets code, so an HTTP error leaves it null for this stack.
            out.code.set(c);
        }

        @Override
        public void onFailed(Exception e) {
            out.failure.set(e);
        }
    }

    abstract static class Core<M> extends HttpCallback<M> {
        final Outcome<M> out;

        Core(Outcome<M> out) {
            this.out = out;
        }

        @Override
        public void onSuccess(M model) {
            out.value.set(model);
        }

        /**
         * code is set before failure, because loop stops once failure is non-null and the tests
         * read code right after.
         */
        @Override
        public void onFailure(int messageCode, MJException e) {
            out.code.set(messageCode);
            out.failure.set(e);
        }
    }

    /**
     * Named in full because the requestcore HttpCallback already holds the simple name through its
     * import.
     */
    abstract static class Module<M> extends com.dradenix.httpmodule.request.HttpCallback<M> {
        final Outcome<M> out;

        Module(Outcome<M> out) {
            this.out = out;
        }

        @Override
        protected void onSuccess(M data) {
            out.value.set(data);
        }

        @Override
        protected void onFailure(int numberCode, com.dradenix.httpmodule.error.MJException t) {
            // Same order as in Core: the code must be set before loop sees the failure.
            out.code.set(numberCode);
            out.failure.set(t);
        }
    }
}
