/*
 * Process-wide singleton that passes every operation to SkinShopPref for a list of skin id
 * strings. getInstance is synchronized so concurrent first calls create one instance. containsTag
 * checks the id against the list SkinShopPref returns.
 */
package com.dradenix.skinshop.entiy;

import com.dradenix.skinshop.preference.SkinShopPref;

import java.util.ArrayList;

public class SkinTagStore {
    private SkinShopPref prefs;
    private static SkinTagStore instance = null;

    private SkinTagStore() {
        prefs = SkinShopPref.getInstance();
    }

    public synchronized static SkinTagStore getInstance() {
        if (instance == null) {
            instance = new SkinTagStore();
        }

        return instance;
    }

    public void saveList(ArrayList<String> ids) {
        prefs.setPaySkinIds(ids);
    }

    public void saveTag(String id) {
        prefs.addPaySkinId(id);
    }

    public boolean containsTag(String id) {
        return prefs.getPaySkinIds().contains(id);
    }

    public void clearTags() {
        prefs.clearPaySkinIds();
    }
}
