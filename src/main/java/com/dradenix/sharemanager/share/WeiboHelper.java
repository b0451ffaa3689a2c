/*
 * Stores a Weibo login and queries the Weibo users/show API. saveAccount writes the token, uid and
 * expiry to AccessTokenStore. It then looks up the user's screen_name by uid and inserts or
 * updates the matching row through AccountDao. The other helpers fetch user info by screen name,
 * pull single JSON fields and download an image into a Bitmap. The fetch and download calls block
 * on the network.
 */
package com.dradenix.sharemanager.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dradenix.sharemanager.ShareUtils.AccessTokenStore;
import com.dradenix.sharemanager.ShareUtils.ShareWeiboUtil;
import com.dradenix.sharemanager.sharedata.AccountDao;
import com.dradenix.sharemanager.sharedata.ShareKeys;
import com.dradenix.tool.log.Logger;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.HttpManager;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * 微博帮助方法
 *
 */
public class WeiboHelper {
    private Context context;
    private AccessTokenStore prefs;

    public WeiboHelper(Context ctx) {
        // The application context is kept so the helper does not hold on to an activity.
        context = ctx.getApplicationContext();
        prefs = new AccessTokenStore(context);
    }

    public void saveAccount(Oauth2AccessToken accessToken, boolean sigIsExpires) {
        try {
            String token = accessToken.getToken();
            String userId = accessToken.getUid();
            long expires = accessToken.getExpiresTime();
            // The token is stored before the network lookup, so a failed lookup still leaves the
            // credentials saved; any exception in this method is logged and swallowed.
            prefs.putString("sina_access_token", token);
            prefs.putString("sina_uid", userId);
            prefs.putLong("sina_expires_time", expires);
            String response = fetchUserByUid(token, userId);
            String screen_name = ShareWeiboUtil.parseJsonString(response, "screen_name", context);
            AccountDao dao = new AccountDao(context);
            // A null screen_name counts as not stored and leads to an insert; a name already
            // present for the Sina channel only has its blog id updated.
            if (!isStored(screen_name, dao)) {
                dao.insertAccount(screen_name, "", ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString(), sigIsExpires, userId);
            } else {
                dao.updateBlogId(screen_name, ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString(), userId);
            }
            dao.close();
        } catch (Exception e) {
            Logger.error("SINA", e);
        }
    }

    /**
     * 根据key值获取保存的授权信息
     */
    public String getPref(String key) {
        // Keys are the ones written in saveAccount, such as sina_access_token, sina_uid and
        // sina_expires_time.
        return prefs.getString(key);
    }

    /**
     * 下载图片
     * @return 下载的bitmap
     **/
    public Bitmap downloadBitmap(String urlString) {
        // Reads the whole response into memory before decoding. It returns null on any
        // IOException, and also when the bytes are not a decodable image.
        Bitmap result = null;
        byte[] bytes;
        InputStream is = null;
        BufferedOutputStream out = null;
        ByteArrayOutputStream data = null;
        final int IO_BUFFER_SIZE = 1024;

        try {
            URL url = new URL(urlString);
            is = new BufferedInputStream(url.openStream(), IO_BUFFER_SIZE);
            data = new ByteArrayOutputStream();
            out = new BufferedOutputStream(data, IO_BUFFER_SIZE);
            copyStream(is, out);
            // The buffered stream is flushed before toByteArray; otherwise up to 1024 bytes could
            // still sit in its buffer.
            out.flush();
            bytes = data.toByteArray();
            result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据属性key获取相应的json属性值
     */
    public String extractJsonField(String response, String key) {
        // Returns "" when the response is not valid JSON or lacks the key, because getString
        // throws and the exception is swallowed.
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject(response);
            result = jsonObj.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制输入流到输出流
     */
    private static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        final int IO_BUFFER_SIZE = 1024;
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int bytesRead;
        // read returns -1 only at the end of the stream, and each pass writes just the bytes
        // actually read.
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * 检查用户是否已经保存
     */
    private boolean isStored(String username, AccountDao dao) {
        if (username != null)
            return dao.hasAccount(username, ShareWeiboUtil.ChannelType.CHANNEL_SINA.toString());
        else
            return false;
    }

    /**
     * 根据uid从微博获取用户信息
     */
    public String fetchUserByUid(String token, String userId)
            throws Exception {
        WeiboParameters params = new WeiboParameters(ShareKeys.getSinaKey());
        params.put("uid", userId);
        params.put("access_token", token);
        String url = "https://api.weibo.com/2/users/show.json";
        // Synchronous GET that sends the app key, uid and access token and returns the raw JSON
        // body; call it off the main thread.
        return HttpManager.openUrl(context, url, "GET", params);
    }

    /**
     * 根据screen_name从微博获取用户信息
     */
    public String fetchUserByScreenName(String token, String screenName)
            throws Exception {
        WeiboParameters params = new WeiboParameters(ShareKeys.getSinaKey());
        params.put("screen_name", screenName);
        params.put("access_token", token);
        String url = "https://api.weibo.com/2/users/show.json";
        return HttpManager.openUrl(context, url, "GET", params);
    }

    /**
     * 根据screen_name获取微博用户信息中相应的属性值
     */
    public String getUserField(String userName, String token, String key) {
        // Stays "" if the request throws.
        String result = "";
        try {
            String response = fetchUserByScreenName(token, userName);
            result = ShareWeiboUtil.parseJsonString(response, key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
