/*
 * Checks that a request signed with the native digest is accepted by the local server and that a
 * changed body or a missing sign is refused. The sign is computed over the exact JSON body,
 * upper-cased and appended as the sign query parameter; rc posts the body and returns the code the
 * server puts in rc.c.
 */
package com.dradenix.mjweather.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dradenix.localserver.LocalServer;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The native library's signature (stubs/encrypt) is the one the local server accepts for a signed call. */
@RunWith(RobolectricTestRunner.class)
public class DigestTest {

    @After
    public void stopServer() {
        // Stops the server after each test, so the next start begins fresh.
        LocalServer.stop();
    }

    @Test
    public void signedRequestIsAcceptedAndForgedOneRefused() throws Exception {
        String url = LocalServer.start(0) + "/ugc.service.example/sns/json/account/mobile/get_smscode?sign=";
        String body = "{\"common\":{\"uid\":\"10000001\"},\"params\":{\"mobile\":\"13800000000\",\"is_registered\":0,\"is_binded\":0}}";
        // The sign covers this exact body string, so any change to the body makes it invalid;
        // upper case is the form appended to the URL.
        String sign = Digest.nativeEncodeParams(RuntimeEnvironment.getApplication(), body).toUpperCase();

        assertEquals(0, rc(url + sign, body));
        // A code of 0 means accepted, and the server then holds an SMS code for the number.
        assertNotNull(LocalServer.smsCode("13800000000"));
        // the same sign over another number, and no sign at all
        assertEquals(403, rc(url + sign, body.replace("13800000000", "13900000000")));
        assertEquals(403, rc(url, body));
    }

    private static int rc(String url, String body) throws Exception {
        RequestBody json = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        // execute sends the call synchronously on this thread, and the whole answer is read as a
        // string before parsing.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(url).post(json).build()).execute().body().string();
        // Reads the integer at rc.c of the JSON answer; an answer without that path makes the call
        // throw, which fails the test.
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("rc").get("c").getAsInt();
    }
}
