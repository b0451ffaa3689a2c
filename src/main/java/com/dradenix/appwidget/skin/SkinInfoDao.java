/*
 * Keeps the SkinInfo table in step with installed skins through lookups by widget name, inserts,
 * deletes and queries by resolution and widget size. One lazily created instance uses a writable
 * database from SkinDbHelper built on AppContext. Each method wraps its statement in a transaction
 * that ends in finally. Errors are printed and swallowed, so callers get false, an empty string or
 * an empty list instead of an exception.
 */
package com.dradenix.appwidget.skin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.tool.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SkinInfoDao {
	
	/**
	 * Static and assigned only by the private constructor, so it can be used once getInstance has
	 * run.
	 */
	private static SQLiteDatabase db = null;
    private static SkinInfoDao instance = null;

    private SkinInfoDao() {
		db = new SkinDbHelper(AppContext.getContext()).getWritableDatabase();
	}

    /**
     * synchronized makes concurrent first calls build only one instance and one database handle.
     */
    public static synchronized SkinInfoDao getInstance() {
        if (instance == null) {
            instance = new SkinInfoDao();
        }

        return instance;
    }
    
    public boolean isSkinExists(String widgetName) {
    	Cursor cursor = null;
		db.beginTransaction();
    	try {
			cursor = db.rawQuery("select * from SkinInfo where WidgetName = ?", new String[] {widgetName} );
			// The transaction is marked successful right after the query, so endTransaction in
			// finally commits it even though no data changed.
			db.setTransactionSuccessful();
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToFirst()) {
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.endTransaction();
		}

    	return false;
    }

    public void insertSkin(String resolution, EWidgetSize widgetType, String singleScreenSetting, String skinName) {
		db.beginTransaction();
        try {
            // The widget size is stored as its string form, the same text the query methods bind,
            // so rows match only when both sides give the same string; a failed insert leaves the
            // transaction unmarked and rolled back.
            db.execSQL("insert into SkinInfo (Resolution, WidgetType, SingleScreenSetting, WidgetName) values(?,?,?,?)", new Object[] {resolution, (widgetType + ""), singleScreenSetting, skinName });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	db.endTransaction();
		}
    }

    public String querySingleScreenSetting(String widgetName, String resolution, EWidgetSize widgetType) {
		db.beginTransaction();
    	Cursor cursor = null;
    	String settingString = "";
    	try {
            cursor = db.rawQuery("select * from SkinInfo where WidgetName = ? and Resolution = ? and WidgetType = ?", new String[] {widgetName, resolution, (widgetType + "")});
            db.setTransactionSuccessful();
            if (cursor != null) {
            	// With select *, column 3 is SingleScreenSetting because of the CREATE TABLE order
            	// (id, Resolution, WidgetType, SingleScreenSetting, WidgetName); the break keeps
            	// only the first matching row, and with no match the result stays the empty
            	// string.
            	while (cursor.moveToFirst()) {
            		settingString = cursor.getString(3);
            		break;
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
			}
        	db.endTransaction();
		}
        return settingString;
    }

    public List<String> getWidgetNames( String resolution, EWidgetSize widgetType) {
		db.beginTransaction();
    	Cursor cursor = null;    	
    	List<String> widgetList = new ArrayList<String>();
    	try {
            cursor = db.rawQuery("select * from SkinInfo where Resolution = ? and WidgetType = ?", new String[] {resolution, ( widgetType + "")});
            db.setTransactionSuccessful();
            if (cursor != null) {
            	while (cursor.moveToNext()) {
            		// Column 4 is WidgetName; every row that matches resolution and size is added,
            		// duplicates included.
            		widgetList.add(cursor.getString(4));
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (cursor != null) {
        		cursor.close();
			}
        	db.endTransaction();
		}

        return widgetList;
    }
    
    public void deleteSkin(String skinName) {
    	db.beginTransaction();
        try {
            db.execSQL("delete from SkinInfo where WidgetName=?", new String[]{skinName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	db.endTransaction();
		}
    }
}
