/*
 * Typed values are stored under key.name(), so the file's entries are keyed by whatever name()
 * returns. All writes go through one Editor, made in the constructor and kept for the store's
 * life; each put stages one change on it and applies it at once, and setValue picks the typed put
 * from the value's runtime class. The many put and set names are aliases of these writes.
 */
package com.dradenix.tool.preferences.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A SharedPreferences file (getFileName, getMode) with typed reads and writes by PreferenceKey.
 * Writes are applied asynchronously; reads see them at once.
 */
public abstract class BasePreferenceStore {

    protected final Context mContext;
    protected final SharedPreferences mPref;
    protected final SharedPreferences.Editor editor;

    public BasePreferenceStore(Context context) {
        mContext = context;
        // getFileName and getMode are called during this base constructor, before a subclass's own
        // fields are assigned, so their answers must not depend on those fields.
        mPref = context.getSharedPreferences(getFileName(), getMode());
        editor = mPref.edit();
    }

    public abstract String getFileName();

    public abstract int getMode();

    public String getString(PreferenceKey key, String defValue) {
        // A key stored under another type, such as an int, makes SharedPreferences throw
        // ClassCastException here rather than return defValue.
        return mPref.getString(key.name(), defValue);
    }

    public void putString(PreferenceKey key, String value) {
        editor.putString(key.name(), value).apply();
    }

    public void setString(PreferenceKey key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(PreferenceKey key, boolean defValue) {
        return mPref.getBoolean(key.name(), defValue);
    }

    public void putBoolean(PreferenceKey key, boolean value) {
        editor.putBoolean(key.name(), value).apply();
    }

    public void setBoolean(PreferenceKey key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(PreferenceKey key, int defValue) {
        return mPref.getInt(key.name(), defValue);
    }

    public void putInt(PreferenceKey key, int value) {
        editor.putInt(key.name(), value).apply();
    }

    public void setInt(PreferenceKey key, int value) {
        putInt(key, value);
    }

    public long getLong(PreferenceKey key, long defValue) {
        return mPref.getLong(key.name(), defValue);
    }

    public void putLong(PreferenceKey key, long value) {
        // A value written by putInt stays an int, so getLong on the same key throws
        // ClassCastException instead of widening it.
        editor.putLong(key.name(), value).apply();
    }

    public float getFloat(PreferenceKey key, float defValue) {
        return mPref.getFloat(key.name(), defValue);
    }

    public void putFloat(PreferenceKey key, float value) {
        editor.putFloat(key.name(), value).apply();
    }

    /** A key built at run time, e.g. a constant's name joined with an id. */
    public String getRawString(String key, String defValue) {
        // Unlike the typed methods, the string is the key as given; it shares the file with
        // PreferenceKey names, so a raw key equal to such a name reads the same entry.
        return mPref.getString(key, defValue);
    }

    public void putRawString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public boolean contains(PreferenceKey key) {
        return mPref.contains(key.name());
    }

    public void remove(PreferenceKey key) {
        editor.remove(key.name()).apply();
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under its own type; null removes the key.
     * Any other value is stored as its toString().
     */
    public void setValue(PreferenceKey key, Object value) {
        if (value == null) {
            // Removing on null lets a later getter return its default instead of holding a null.
            editor.remove(key.name());
        } else if (value instanceof Boolean) {
            editor.putBoolean(key.name(), (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name(), (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name(), (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name(), (Float) value);
        } else {
            // Example: a Double 2.5 falls through to here and is stored as the string "2.5", so it
            // must be read back with getString, not getFloat.
            editor.putString(key.name(), value.toString());
        }
        editor.apply();
    }

    public void setPreferValue(PreferenceKey key, Object value) {
        setValue(key, value);
    }

    public void putObject(PreferenceKey key, Object value) {
        setValue(key, value);
    }

    public void putNumber(PreferenceKey key, Number value) {
        setValue(key, value);
    }

    public void putValue(PreferenceKey key, Object value) {
        setValue(key, value);
    }

    public void put(PreferenceKey key, Object value) {
        setValue(key, value);
    }
}
