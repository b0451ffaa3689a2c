package com.dradenix.mjad.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The assistant's suit ad (the avatar, clothes and cards an ad dresses the assistant in), kept in
 * adsuitavatar.db as the serialized AvatarSuitAdInfo; one suit is kept, saved with the city it came for.
 */
public class AvatarAdCache {
    private final AvatarDatabaseHelper helper;

    public AvatarAdCache(Context context) {
        helper = new AvatarDatabaseHelper(context);
    }

    /**
     * The saved suit, or null when none is saved or it can't be read.
     */
    public synchronized AvatarSuitAdInfo getSuitAdInfo() {
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT data FROM ADSUITAVATAR ORDER BY id DESC LIMIT 1", null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            byte[] bytes = Base64.decode(cursor.getString(0), Base64.DEFAULT);
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                return (AvatarSuitAdInfo) in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the suit in place of the one saved before; a null suit only clears it.
     */
    public synchronized void saveSuitAdInfo(int cityId, AvatarSuitAdInfo info) {
        clear();
        if (info == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(info);
            }
            ContentValues values = new ContentValues();
            values.put("cityId", cityId);
            values.put("data", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
            helper.getWritableDatabase().insert("ADSUITAVATAR", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void clear() {
        helper.getWritableDatabase().delete("ADSUITAVATAR", null, null);
    }
}
