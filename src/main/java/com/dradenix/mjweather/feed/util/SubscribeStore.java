/*
 * Persists the subscription item list as Gson JSON under one key in IpcPreferences, reached
 * through a lazily created singleton. saveList writes the list, getSubscribeList reads it back,
 * and clearList resets it. intersect is a pure list helper that does not touch storage.
 */
package com.dradenix.mjweather.feed.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.mjweather.ipc.util.IpcPreferences;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SubscribeStore {
    private static SubscribeStore instance;
    private final Gson gson;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized SubscribeStore getInstance() {
        if (null == instance) {
            instance = new SubscribeStore();
        }
        return instance;

    }

    private SubscribeStore() {
        gson = new Gson();
    }

    public List<FeedManagerSubscribe.FeedManagerSubscribeItem> getSubscribeList() {
        List<FeedManagerSubscribe.FeedManagerSubscribeItem> list = loadList(Key.SUBSCRIBE_LIST);
        return list;
    }

    /**
     * A missing or empty stored string returns null, not an empty list. The TypeToken supplies the
     * generic element type, so Gson builds item objects rather than maps.
     */
    private List<FeedManagerSubscribe.FeedManagerSubscribeItem> loadList(String key) {
        List<FeedManagerSubscribe.FeedManagerSubscribeItem> list = null;
        String json = IpcPreferences.getString(key, "");
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<FeedManagerSubscribe.FeedManagerSubscribeItem>>() {
            }.getType();
            list = gson.fromJson(json, type);
        }
        return list;
    }

    /**
     * Keeps in listAll only the elements also present in listOwned. It mutates listAll and returns
     * that same list. Matching uses the items' equals. For example, all [A,B,C] and owned [B,D]
     * give a temporary list [A,C], and removing that from listAll leaves [B]. removeAll drops
     * every duplicate occurrence.
     */
    public List<FeedManagerSubscribe.FeedManagerSubscribeItem> intersect(List<FeedManagerSubscribe.FeedManagerSubscribeItem> listAll, List<FeedManagerSubscribe.FeedManagerSubscribeItem> listOwned) {
        List<FeedManagerSubscribe.FeedManagerSubscribeItem> list = new ArrayList<>();
        list.addAll(listAll);
        list.removeAll(listOwned);
        listAll.removeAll(list);
        return listAll;
    }


    public void saveList(List<FeedManagerSubscribe.FeedManagerSubscribeItem> list) {
        putList(list, Key.SUBSCRIBE_LIST);
    }

    private void putList(List<FeedManagerSubscribe.FeedManagerSubscribeItem> list, String key) {
        String json = gson.toJson(list);
        IpcPreferences.putString(key, json);
    }

    /**
     * Writes an empty string rather than removing the key, so a later getSubscribeList returns
     * null.
     */
    public void clearList() {
        IpcPreferences.putString(Key.SUBSCRIBE_LIST, "");
    }

    public interface Key {
        String SUBSCRIBE_LIST = "key_Subscriber_add";
    }

}
