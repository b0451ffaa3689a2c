package com.dradenix.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The local server's registration and login flows answer from what each request carries. */
public class LocalServerTest {
    private String base;

    @Before
    public void startServer() throws Exception {
        base = LocalServer.start(0);
    }

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    @Test
    public void registrationKeepsOneUserIdPerDevice() throws Exception {
        String url = base + "/register.weatherapi.example/weather/RegisterAndroidUser?Platform=android&Device=phone";
        JsonObject first = get(url + "&UserID=0&AndroidID=a1");
        assertEquals(1, first.get("status").getAsInt());
        String userId = first.get("userId").getAsString();
        assertEquals(userId, get(url + "&UserID=0&AndroidID=a1").get("userId").getAsString());
        assertEquals(0, get(url + "&UserID=" + userId + "&AndroidID=other").get("status").getAsInt());
        assertNotEquals(userId, get(url + "&UserID=0&AndroidID=a2").get("userId").getAsString());
    }

    @Test
    public void smsCodeLogsInAndOpensASession() throws Exception {
        String smsBody = "{\"common\":{},\"params\":{\"mobile\":\"13800000001\",\"is_registered\":0,\"is_binded\":0}}";
        post("account/mobile/get_smscode?sign=" + Signature.sign(smsBody).toUpperCase(), smsBody);
        String code = LocalServer.smsCode("13800000001");
        assertEquals(2, rc(post("account/loginBySMSCode", params("\"mobile\":\"13800000001\",\"smscode\":\"x\""))));

        JsonObject login = post("account/loginBySMSCode", params("\"mobile\":\"13800000001\",\"smscode\":\"" + code + "\""));
        assertEquals(1, login.get("first_login").getAsInt());
        String session = "{\"common\":{\"sid\":\"" + login.get("session_id").getAsString() + "\",\"snsid\":\""
                + login.get("sns_id").getAsString() + "\"},\"params\":{\"position\":1}}";
        assertEquals("13800000001", post("profile/get_info", session).get("mobile").getAsString());
        assertEquals(5, rc(post("profile/get_info", params("\"position\":1"))));
    }

    @Test
    public void passwordLoginRegistersThenChecksThePassword() throws Exception {
        JsonObject first = post("account/login", params("\"login_name\":\"a@b.example\",\"login_pwd\":\"H1\""));
        assertEquals(1, first.get("first_login").getAsInt());
        JsonObject again = post("account/login", params("\"login_name\":\"a@b.example\",\"login_pwd\":\"H1\""));
        assertEquals(0, again.get("first_login").getAsInt());
        assertEquals(first.get("sns_id"), again.get("sns_id"));
        assertEquals(3, rc(post("account/login", params("\"login_name\":\"a@b.example\",\"login_pwd\":\"H2\""))));
    }

    private static String params(String fields) {
        return "{\"common\":{},\"params\":{" + fields + "}}";
    }

    private static int rc(JsonObject answer) {
        return answer.getAsJsonObject("rc").get("c").getAsInt();
    }

    private JsonObject post(String path, String body) throws Exception {
        RequestBody json = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
        return call(new Request.Builder().url(base + "/ugc.service.example/sns/json/" + path).post(json).build());
    }

    private static JsonObject get(String url) throws Exception {
        return call(new Request.Builder().url(url).build());
    }

    private static JsonObject call(Request request) throws Exception {
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }
}
