package com.dradenix.localserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local server: the account calls of domain/api/UserApi (URLs in domain/urls/AccountUrls, host
 * ugc.service.example, answers parsed into domain/entity). Users, SMS codes and sessions live in memory.
 * <ul>
 * <li>sns/json/account/mobile/get_smscode (signed; mobile): "sends" a 6-digit code (kept; see
 * {@link LocalServer#smsCode}) and answers is_registered / is_binded for that number.</li>
 * <li>sns/json/account/mobile/get_validate_code (signed; mobile): sends a code.</li>
 * <li>sns/json/account/loginBySMSCode (mobile, smscode): the code logs in, creating the mobile's
 * account on first use; answers LoginResultEntity {session_id, sns_id, isPersonalInformationComplete,
 * first_login}.</li>
 * <li>sns/json/account/login (login_name, login_pwd [, user_type, nick, face, sex, birth, sign]):
 * password login; an unknown login name is registered with that password (first_login 1). With
 * access_token instead, the third-party account (user_type, access_token) is found or created.</li>
 * <li>sns/json/account/mobile/validate (mobile, sms_code): is_available tells if the code is right.</li>
 * <li>sns/json/account/mobile/reset_password (mobile, password, sms_code).</li>
 * <li>sns/json/profile/get_info ([other_sns_id]): the session's user (common sid + snsid), or that user.</li>
 * <li>sns/json/profile/set_info (session): new_pwd with old_pwd changes the password; mobile with
 * sms_code binds the number; otherwise sets each of nick, email, face, sex, birth, sign, city,
 * background_url that is given.</li>
 * <li>sms/last: the code of the SMS last sent, as the phone gets it (the start command types it: README).</li>
 * </ul>
 * Errors: rc.c 1 missing input, 2 wrong SMS code, 3 wrong password, 4 no such account, 5 not logged in.
 */
public class AccountService {
    private static final String[] PROFILE = {"nick", "email", "face", "sex", "birth", "sign", "city", "background_url"};
    private static final String URL = "ugc.service.example/sns/json/";

    final Map<String, String> codes = new HashMap<>();
    /** The SMS last sent, as the carrier hands it to the phone: its code. */
    private String lastSms = "";
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** Login name (mobile, email or third-party key) to sns_id. */
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastSnsId = 50000000;

    void routes(LocalServer server) {
        server.route(URL + "account/mobile/get_smscode", true, this::smsCode);
        server.route(URL + "account/mobile/get_validate_code", true, this::validateCode);
        server.route(URL + "account/loginBySMSCode", false, this::loginBySms);
        server.route(URL + "account/login", false, this::login);
        server.route(URL + "account/mobile/validate", false, this::validate);
        server.route(URL + "account/mobile/reset_password", false, this::resetPassword);
        server.route(URL + "profile/get_info", false, this::getInfo);
        server.route(URL + "profile/set_info", false, this::setInfo);
        server.route("sms/last", false, req -> lastSms());
    }

    private synchronized String lastSms() {
        return lastSms;
    }

    private synchronized Object smsCode(LocalServer.Req req) {
        String mobile = req.param("mobile");
        if (empty(mobile)) {
            return LocalServer.fail(1, "mobile required");
        }
        sendCode(mobile);
        JsonObject out = LocalServer.ok();
        out.addProperty("is_registered", logins.containsKey(mobile) ? 1 : 0);
        out.addProperty("is_binded", users.values().stream().anyMatch(u -> mobile.equals(text(u, "mobile"))) ? 1 : 0);
        return out;
    }

    private synchronized Object validateCode(LocalServer.Req req) {
        String mobile = req.param("mobile");
        if (empty(mobile)) {
            return LocalServer.fail(1, "mobile required");
        }
        sendCode(mobile);
        return LocalServer.ok();
    }

    private synchronized Object loginBySms(LocalServer.Req req) {
        String mobile = req.param("mobile");
        if (!takeCode(mobile, req.param("smscode"))) {
            return LocalServer.fail(2, "wrong sms code");
        }
        JsonObject user = userByLogin(mobile);
        boolean first = user == null;
        if (first) {
            user = newUser(mobile, "mobile");
            user.addProperty("mobile", mobile);
        }
        return session(user, first);
    }

    private synchronized Object login(LocalServer.Req req) {
        String token = req.param("access_token");
        String name = empty(token) ? req.param("login_name") : req.param("user_type") + ":" + token;
        String password = req.param("login_pwd");
        if (empty(name) || (empty(token) && empty(password))) {
            return LocalServer.fail(1, "login name and password required");
        }
        JsonObject user = userByLogin(name);
        boolean first = user == null;
        if (first) {
            user = newUser(name, !empty(token) ? req.param("user_type") : name.contains("@") ? "email" : "mobile");
            passwords.put(text(user, "sns_id"), password);
            for (String field : PROFILE) {
                if (!empty(req.param(field))) {
                    user.addProperty(field, req.param(field));
                }
            }
        } else if (empty(token) && !password.equals(passwords.get(text(user, "sns_id")))) {
            return LocalServer.fail(3, "wrong password");
        }
        return session(user, first);
    }

    private synchronized Object validate(LocalServer.Req req) {
        String code = codes.get(req.param("mobile"));
        JsonObject out = LocalServer.ok();
        out.addProperty("is_available", code != null && code.equals(req.param("sms_code")));
        return out;
    }

    private synchronized Object resetPassword(LocalServer.Req req) {
        String mobile = req.param("mobile");
        if (!takeCode(mobile, req.param("sms_code"))) {
            return LocalServer.fail(2, "wrong sms code");
        }
        JsonObject user = userByLogin(mobile);
        if (user == null || empty(req.param("password"))) {
            return LocalServer.fail(4, "no such account");
        }
        passwords.put(text(user, "sns_id"), req.param("password"));
        return LocalServer.ok();
    }

    private synchronized Object getInfo(LocalServer.Req req) {
        String other = req.param("other_sns_id");
        JsonObject user = empty(other) ? sessionUser(req) : users.get(other);
        if (user == null) {
            return empty(other) ? LocalServer.fail(5, "not logged in") : LocalServer.fail(4, "no such account");
        }
        return LocalServer.ok(user);
    }

    private synchronized Object setInfo(LocalServer.Req req) {
        JsonObject user = sessionUser(req);
        if (user == null) {
            return LocalServer.fail(5, "not logged in");
        }
        String snsId = text(user, "sns_id");
        if (req.param("new_pwd") != null) {
            String old = passwords.get(snsId);
            if (old != null && !old.equals(req.param("old_pwd"))) {
                return LocalServer.fail(3, "wrong password");
            }
            passwords.put(snsId, req.param("new_pwd"));
        } else if (req.param("sms_code") != null) {
            String mobile = req.param("mobile");
            if (!takeCode(mobile, req.param("sms_code"))) {
                return LocalServer.fail(2, "wrong sms code");
            }
            user.addProperty("mobile", mobile);
            logins.put(mobile, snsId);
        } else {
            for (String field : PROFILE) {
                if (req.param(field) != null) {
                    user.addProperty(field, req.param(field));
                }
            }
        }
        return LocalServer.ok();
    }

    private void sendCode(String mobile) {
        lastSms = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, lastSms);
    }

    /** True when code is the one sent to mobile; a right code is used up. */
    private boolean takeCode(String mobile, String code) {
        if (mobile == null || code == null || !code.equals(codes.get(mobile))) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private JsonObject userByLogin(String name) {
        String snsId = logins.get(name);
        return snsId == null ? null : users.get(snsId);
    }

    /** A user with the fields of UserInfoEntity that the server knows at sign-up. */
    private JsonObject newUser(String loginName, String type) {
        String snsId = String.valueOf(++lastSnsId);
        JsonObject user = new JsonObject();
        user.addProperty("sns_id", snsId);
        user.addProperty("user_id", snsId);
        user.addProperty("sns_name", loginName);
        user.addProperty("type", type);
        user.addProperty("status", "1");
        user.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // a number, as the app reads it (UserHelper.getSexText): 1 male, 2 female, 0 not given
        user.addProperty("sex", "0");
        user.addProperty("followed_count", "0");
        user.addProperty("following_count", "0");
        if (loginName.contains("@")) {
            user.addProperty("email", loginName);
        }
        users.put(snsId, user);
        logins.put(loginName, snsId);
        return user;
    }

    private JsonObject session(JsonObject user, boolean first) {
        String sessionId = String.format("%032x", new BigInteger(128, random));
        sessions.put(sessionId, text(user, "sns_id"));
        JsonObject out = LocalServer.ok();
        out.addProperty("session_id", sessionId);
        out.addProperty("sns_id", text(user, "sns_id"));
        out.addProperty("isPersonalInformationComplete", empty(text(user, "nick")) ? 0 : 1);
        out.addProperty("first_login", first ? 1 : 0);
        return out;
    }

    /** The user of the request's session: common sid and snsid as login answered them. */
    /** The user of the request's session: common sid (httpmodule) or the session key of requestcore, and snsid. */
    synchronized JsonObject sessionUser(LocalServer.Req req) {
        String snsId = sessions.get(req.common("sid") != null ? req.common("sid") : req.common(""));
        return snsId != null && snsId.equals(req.common("snsid")) ? users.get(snsId) : null;
    }

    synchronized JsonObject user(String snsId) {
        return users.get(snsId);
    }

    synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
