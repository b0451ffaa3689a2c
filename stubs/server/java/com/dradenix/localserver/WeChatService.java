package com.dradenix.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Local server: WeChat's sign-in server (sharemanager/login/WechatLoginProvider, http/oauth; GET with
 * query parameters). The WeChat stand-in (stubs/sdk WXAPIFactory) hands the app a code; this answers
 * in WeChat's own form, from that code:
 * <ul>
 * <li>api.weixin.qq.com/sns/oauth2/access_token (appid, secret, code, grant_type authorization_code):
 * {access_token, expires_in, refresh_token, openid, scope}; the openid is the code's user (a digest of
 * appid and code), the token that user's (a digest of the openid: the account server, which keeps
 * third-party users by their token, knows the user again at the next sign-in).</li>
 * <li>api.weixin.qq.com/sns/userinfo (access_token, openid): {openid, nickname, sex (1 male, 2 female),
 * province, city, country, headimgurl (none), privilege, unionid} of the token's user.</li>
 * </ul>
 * Errors as WeChat gives them: {errcode, errmsg}, 40029 a missing code, 40001 an unknown token.
 */
public class WeChatService {
    private static final String URL = "api.weixin.qq.com/sns/";

    void routes(LocalServer server) {
        server.route(URL + "oauth2/access_token", false, this::accessToken);
        server.route(URL + "userinfo", false, this::userInfo);
    }

    private Object accessToken(LocalServer.Req req) throws Exception {
        String code = req.query("code");
        if (code == null || code.isEmpty() || !"authorization_code".equals(req.query("grant_type"))) {
            return error(40029, "invalid code");
        }
        String openId = "o" + digest(req.query("appid") + "/" + code).substring(0, 27);
        String token = token(openId);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        out.addProperty("expires_in", 7200);
        out.addProperty("refresh_token", digest("refresh/" + openId));
        out.addProperty("openid", openId);
        out.addProperty("scope", "snsapi_userinfo");
        return out;
    }

    private Object userInfo(LocalServer.Req req) throws Exception {
        String openId = req.query("openid");
        if (openId == null || !token(openId).equals(req.query("access_token"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        JsonObject out = new JsonObject();
        out.addProperty("openid", openId);
        out.addProperty("nickname", "WeChat user " + openId.substring(openId.length() - 4));
        out.addProperty("sex", 1 + Character.digit(openId.charAt(1), 16) % 2);
        out.addProperty("province", "");
        out.addProperty("city", "");
        out.addProperty("country", "");
        out.addProperty("headimgurl", "");
        out.add("privilege", new JsonArray());
        out.addProperty("unionid", "u" + digest(openId).substring(0, 27));
        return out;
    }

    /** The user's token: the same at each sign-in, so the account server knows the user by it. */
    private static String token(String openId) throws Exception {
        return digest("token/" + openId);
    }

    private static JsonObject error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errcode", code);
        out.addProperty("errmsg", message);
        return out;
    }

    private static String digest(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
    }
}
