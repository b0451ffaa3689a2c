/*
 * Starts LocalServer on a free port for each test and points ServerConfig at it through a system
 * property, then calls UserApi and AqiApi with Result callbacks. await sleeps and drains the main
 * looper until a callback has run. The tests then read the parsed entity. Its rc.c is 0 on the
 * successful calls, 2 for a wrong SMS code and 1 for an unknown city. Rejections arrive as parsed
 * data through onSuccess, not through onFailure.
 */
package com.dradenix.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dradenix.domain.api.AqiApi;
import com.dradenix.domain.api.UserApi;
import com.dradenix.domain.entity.AqiDetailEntity;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.SMSCodeByUserIdResultEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.localserver.LocalServer;
import com.dradenix.tool.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Domain API calls go through httpmodule to the local server and come back parsed into their entities. */
@RunWith(RobolectricTestRunner.class)
public class DomainApiTest {

    /** Keeps the answer (or the failure code) that reaches the main thread; used as new Result<Entity>() {}. */
    abstract static class Result<E> extends HttpCallback<E> {
        /**
         * data is set only by onSuccess and failure only by onFailure; done marks either one, so
         * await can stop.
         */
        E data;
        int failure;
        boolean done;

        @Override
        protected void onSuccess(E data) {
            this.data = data;
            done = true;
        }

        @Override
        protected void onFailure(int numberCode, MJException e) {
            failure = numberCode;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerConfig.PROPERTY);
        LocalServer.stop();
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 seconds; sleeping first gives the request thread time
     * before callbacks posted to the main looper are run.
     */
    private static void await(Result<?> result) throws InterruptedException {
        for (int i = 0; i < 500 && !result.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer", result.done);
    }

    @Test
    public void smsLoginGetsACodeThenLogsIn() throws Exception {
        UserApi api = new UserApi();
        Result<SMSCodeByUserIdResultEntity> code = new Result<SMSCodeByUserIdResultEntity>() {};
        // The number has no account yet, so the server reports it as not registered.
        api.getSmsCodeStatus("13800000002", "", 0, 0, code);
        await(code);
        assertEquals(0, code.data.rc.c);
        assertEquals(0, code.data.is_registered);

        Result<LoginResultEntity> wrong = new Result<LoginResultEntity>() {};
        // "000000x" is not the code the server issued, so the answer still arrives as data, with
        // rc.c 2.
        api.loginBySms("13800000002", "000000x", wrong);
        await(wrong);
        assertEquals(2, wrong.data.rc.c);

        Result<LoginResultEntity> login = new Result<LoginResultEntity>() {};
        // LocalServer.smsCode returns the code it issued for that number, so this login passes;
        // first_login is 1 because the number had no account.
        api.loginBySms("13800000002", LocalServer.smsCode("13800000002"), login);
        await(login);
        assertEquals(0, login.data.rc.c);
        assertEquals(1, login.data.first_login);
        assertNotNull(login.data.session_id);
        assertNotNull(login.data.sns_id);
    }

    @Test
    public void aqiDetailIsParsedAndAnUnknownCityFails() throws Exception {
        Result<AqiDetailEntity> beijing = new Result<AqiDetailEntity>() {};
        // City id 101 parses into Beijing with an AQI of 82 and a non-empty list of points; id -5
        // instead comes back with rc.c 1.
        new AqiApi().getAqiDetail(101, null, null, beijing);
        await(beijing);
        assertEquals(0, beijing.data.rc.c);
        assertEquals("Beijing", beijing.data.result.get(0).city_aqi.name);
        assertEquals(82, beijing.data.result.get(0).city_aqi.value);
        assertFalse(beijing.data.result.get(0).point_list.isEmpty());

        Result<AqiDetailEntity> unknown = new Result<AqiDetailEntity>() {};
        new AqiApi().getAqiDetail(-5, null, null, unknown);
        await(unknown);
        assertEquals(1, unknown.data.rc.c);
    }
}
