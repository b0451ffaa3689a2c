/*
 * Decodes an OkHttp response into the class the caller asks for. readBody takes the whole body as
 * a string, then parseBody checks whether it is valid JSON, logs it and decodes it with Gson. JSON
 * is logged under a tag ending in the URL's last path segment; other text is logged as a warning.
 */
package com.dradenix.requestcore.parser;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;

import java.io.IOException;

import okhttp3.Response;

public class JsonResponseParser extends ResponseParser {

    @Override
    public Object parseBody(Object body, Class clz) throws IOException {
        return parseBody((String) body, clz);
    }

    @Override
    Object readBody(Response response) throws IOException {
        return readString(response);
    }

    public JsonResponseParser(String url) {
        super(url);
    }

    String readString(Response response) throws IOException {
        return response.body().string();
    }

    public <M> M parseBody(String json, Class<M> clz) throws IOException {
        return decode(json, clz);
    }

    /**
     * Outcomes by target: String returns the raw text, JSON or not; Object returns null; any other
     * class gets the Gson result for valid JSON and null otherwise.
     */
    private <M> M decode(String json, Class<M> clz) {

        boolean isJson = CommonUtils.isValidJson(json);
        logResponse(json, isJson);
        if (isJson && (clz != Object.class && clz != String.class)) {
            return (M) fromJson(json, clz);
        } else if (clz != String.class) {
            return null;
        }
        return (M) json;
    }

    private void logResponse(String json, boolean isJson) {
        String suffix = lastPathSegment(url);
        if (isJson) {
            Logger.json("request-response-" + suffix, json);
        } else {
            Logger.warn("request-response", json);
        }
    }

    private String lastPathSegment(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("/")) {
            return "";
        }
        // For ".../api/forecast" this yields "forecast"; a URL ending in "/" yields an empty
        // suffix.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    private <T> T fromJson(String json, Class<T> clz) throws JsonSyntaxException {
        return new Gson().fromJson(json, clz);
    }

}
