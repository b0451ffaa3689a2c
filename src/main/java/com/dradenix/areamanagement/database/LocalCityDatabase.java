/*
 * Gives query access to a city database shipped as a raw resource. On construction the file is
 * copied into the app's database directory if it is absent, then opened read-write; database stays
 * null when opening fails. The two search methods build a LIKE query from the key. They keep node
 * rows directly, then run a second query for the node children of every non-node match, skipping
 * children already found. Other methods list provinces with their cities, hot cities, hot scenic
 * spots and a name by id. Name columns are chosen by the UnitPreferences language name,
 * lower-cased into suffixes such as name_cn.
 */
package com.dradenix.areamanagement.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.areamanagement.R;
import com.dradenix.areamanagement.entity.ProvinceCityInfo;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.units.UnitPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalCityDatabase {

    private SQLiteDatabase database = null;
    private Context context;

    public LocalCityDatabase(final Context pContext) {
        context = pContext;
        // The copy runs before opening because openDatabase without a create flag fails on a
        // missing file.
        copyDatabaseIfMissing();
        try {
            database = SQLiteDatabase.openDatabase(pContext.getDatabasePath("mojicity9.db")
                    .toString(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            // With database null, the query methods return empty results, either through an
            // explicit null check or because the resulting exception is caught.
            database = null;
        }
    }

    /**
     * 创建城市库 资源文件copy到软件内部存储
     */
    private void copyDatabaseIfMissing() {
        final String DB_FILE_NAME = "mojicity9.db";
        FileOutputStream fos = null;
        InputStream fis = null;
        try {
            final File dstFile = context.getDatabasePath(DB_FILE_NAME);

            // An existing file is reused as is, so a changed resource is not copied over it.
            if (dstFile.exists()) {
                return;
            }

            fis = context.getResources().openRawResource(R.raw.mojicity);
            fos = new FileOutputStream(dstFile);

            byte[] buf = new byte[8192];
            int size;
            while ((size = fis.read(buf)) > 0) {
                fos.write(buf, 0, size);
            }
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is deleted so that the next construction copies again instead
            // of opening a truncated file.
            context.getDatabasePath(DB_FILE_NAME).delete();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭操作
     */
    public void close() {
        if (null != database) {
            database.close();
        }
    }

    /**
     * 搜索城市
     *
     * @param queryKey 根据键值来搜索城市
     * @return 返回满足条件的城市集合
     */
    public List<CitySearchResultData> searchCities(String queryKey) {
        List<CitySearchResultData> datas = new ArrayList<>();
        String sql;
        // A key starting with a space, or a database that failed to open, gives an empty list with
        // no query.
        if ((null != queryKey && queryKey.startsWith(" ")) || null == database) {
            return datas;
        }

        sql = buildSearchSql(queryKey);
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }
        // The language name picks the name_ and parent_name_ columns that cursorToSearchResult
        // reads.
        String langs = UnitPreferences.getInstance().getLanguage().name();

        List<Integer> nodeIds = new ArrayList<>(); // internal_id of node rows
        List<Integer> parentCityIds = new ArrayList<>(); // city_id of non-node rows

        CitySearchResultData searchjobj = null;
        if (c != null) {
            while (c.moveToNext()) {
                // For example, a match with is_node 0 and city_id 12 adds nothing now; the second
                // query returns its node rows whose parent_id is 12.
                int isNode = c.getInt(c.getColumnIndex("is_node"));
                // 非节点城市记入parentCityIds，之后查询其下属节点
                if (isNode == 1) {
                    datas.add(cursorToSearchResult(c, langs));
                    nodeIds.add(c.getInt(c.getColumnIndex("internal_id")));
                } else {
                    parentCityIds.add(c.getInt(c.getColumnIndex("city_id")));
                }
            }
            c.close();
        }
        // The second pass runs only when at least one non-node row matched, so joinIds never gets
        // an empty list here.
        if (parentCityIds.size() > 0) {
            // Children are matched by parent_id against the city_id values in parentCityIds.
            String sql2 = "SELECT * FROM city WHERE is_node=1 AND parent_id IN "
                    + "(" + joinIds(parentCityIds) + ")";
            Logger.debug("LocalCityDBHelper", "sql2=" + sql2);
            try {
                c = database.rawQuery(sql2, null);
            } catch (Exception e) {
                e.printStackTrace();
                return datas;
            }
            // A failed or missing second cursor still returns the first-pass results.
            if (c == null) {
                return datas;
            }
            while (c.moveToNext()) {
                int nIndex = c.getInt(c.getColumnIndex("internal_id"));
                // A child matched by the key itself was already added in the first pass; checking
                // internal_id keeps it from appearing twice.
                if (!nodeIds.contains(nIndex)) {
                    searchjobj = cursorToSearchResult(c, langs);
                    datas.add(searchjobj);
                }
            }

            c.close();

        }
        return datas;
    }

    /**
     * 获取所有省份的城市信息
     *
     * @return 省份对象列表
     */
    public List<ProvinceCityInfo> getProvinces() {

        Cursor c = null;
        List<ProvinceCityInfo> datas = new ArrayList<>();
        try {
            // Provinces are the rows whose parent_id is -1; their city_id is the parent_id their
            // cities carry.
            String sql = "select city_id,name_cn from city where parent_id = -1 ;";
            c = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }
        if (c != null) {
            while (c.moveToNext()) {
                ProvinceCityInfo provinceCityInfo = new ProvinceCityInfo();

                int cityId = c.getInt(c.getColumnIndex("city_id"));
                String provinceName = c.getString(c.getColumnIndex("name_cn"));
                provinceCityInfo.provinceId = cityId;
                provinceCityInfo.provinceName = provinceName;
                datas.add(provinceCityInfo);
            }
            c.close();
        }

        // Cities are loaded after the province cursor is closed, with one query per province.
        for (ProvinceCityInfo info : datas) {
            info.cities = loadCities(info);
        }
        return datas;
    }

    /**
     * 根据城市名称获取internal_id
     */
    public String getInternalIdByName(String cityName) {
        Cursor c = null;
        String internal_id = "";
        try {
            String sql = "select internal_id from city where name_cn = ?;";
            c = database.rawQuery(sql, new String[]{cityName});
        } catch (Exception e) {
            e.printStackTrace();
            return internal_id;
        }
        if (c != null) {
            // If several rows share the name, the last row read wins; no match returns an empty
            // string.
            while (c.moveToNext()) {
                internal_id = c.getString(c.getColumnIndex("internal_id"));
            }
            c.close();
        }
        return internal_id;
    }

    /**
     * 省份,获取所有城市列表
     *
     * @param info 省，市对象
     * @return 城市集合
     */
    private ArrayList<ProvinceCityInfo.CityItem> loadCities(ProvinceCityInfo info) {
        Cursor c = null;
        ArrayList<ProvinceCityInfo.CityItem> datas = new ArrayList<>();
        try {
            // provinceId is an int, so it is concatenated directly into the query.
            String sql = "select name_cn , internal_id from city where parent_id = " + info.provinceId + ";";
            c = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }
        if (c != null) {
            while (c.moveToNext()) {

                String name = c.getString(c.getColumnIndex("name_cn"));
                String code = c.getString(c.getColumnIndex("internal_id"));
                // A row named exactly like its province is skipped.
                if (!TextUtils.isEmpty(name) && !name.equals(info.provinceName)) {
                    // The province prefix is removed only when something remains: with province
                    // "AB", the name "ABC" becomes "C".
                    if (name.startsWith(info.provinceName) && name.length() > info.provinceName.length()) {
                        name = name.substring(info.provinceName.length());
                    }
                    ProvinceCityInfo.CityItem item = new ProvinceCityInfo.CityItem();
                    item.name = name;
                    item.code = code;
                    datas.add(item);
                }
            }
            c.close();
        }
        return datas;
    }

    /**
     * 根据传进来的key 查找城市
     *
     * @param queryKey String
     * @return List<Map   <   String   ,   Object>>
     */
    public List<Map<String, Object>> searchCitiesAsMaps(String queryKey) {
        List<Map<String, Object>> datas = new ArrayList<>();
        // Same two-pass search as searchCities, but each result is a map from cursorToCityMap plus
        // cityProvince.
        if ((null != queryKey && queryKey.startsWith(" ")) || null == database) {
            return datas;
        }
        HashMap<String, Object> map;
        String langs = UnitPreferences.getInstance().getLanguage().name();

        String sql = buildSearchSql(queryKey);
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }
        List<Integer> nodeIds = new ArrayList<>(); // internal_id of node rows
        List<Integer> parentCityIds = new ArrayList<>(); // city_id of non-node rows
        if (c != null) {
            while (c.moveToNext()) {
                int isNode = c.getInt(c.getColumnIndex("is_node"));
                if (isNode == 1) {
                    map = cursorToCityMap(c, langs);
                    // cityProvince comes from the parent_name_ column for the current language.
                    map.put("cityProvince", c.getString(c.getColumnIndex("parent_name_"
                            + langs.toLowerCase(Locale.US))));
                    datas.add(map);
                    nodeIds.add(c.getInt(c.getColumnIndex("internal_id")));
                } else {
                    parentCityIds.add(c.getInt(c.getColumnIndex("city_id")));
                }
            }
            c.close();
        }
        if (parentCityIds.size() > 0) {
            String sql2 = "SELECT * FROM city WHERE is_node=1 AND parent_id IN "
                    + "(" + joinIds(parentCityIds) + ")";
            Logger.debug("LocalCityDBHelper", "sql2=" + sql2);
            try {
                c = database.rawQuery(sql2, null);
            } catch (Exception e) {
                e.printStackTrace();
                return datas;
            }
            if (c == null) {
                return datas;
            }
            while (c.moveToNext()) {
                int nIndex = c.getInt(c.getColumnIndex("internal_id"));
                if (!nodeIds.contains(nIndex)) {
                    map = cursorToCityMap(c, langs);
                    map.put("cityProvince",
                            c.getString(c.getColumnIndex("parent_name_"
                                    + langs.toLowerCase(Locale.US))));
                    datas.add(map);
                }
            }
            c.close();
        }
        return datas;
    }

    /**
     * 取得热门城市
     */
    public List<Map<String, Object>> getHotCities() {
        List<Map<String, Object>> datas = new ArrayList<>();
        if (null == database) {
            return datas;
        }
        String langs = UnitPreferences.getInstance().getLanguage().name();
        String lang = langs.toLowerCase();
        // Joins hot_city_<lang> on city_id = internal_id. The WHERE on country 'cn' drops rows
        // with no hot-city match, and rows keep the table's id order.
        String sql = "SELECT * FROM city LEFT JOIN hot_city_" + lang + " ON hot_city_"
                + lang + ".city_id = city.internal_id "
                + "WHERE hot_city_" + lang + ".country=" + "'" + "cn" + "'" + " ORDER by hot_city_"
                + lang + ".id";
        Cursor c = null;
        try {
            c = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }
        if (c == null) {
            return datas;
        }
        while (c.moveToNext()) {
            HashMap<String, Object> map = cursorToCityMap(c, langs);
            // Unlike the search methods, cityProvince is read from parent_name_cn whatever the
            // language.
            map.put("cityProvince", c.getString(c.getColumnIndex("parent_name_cn")));
            datas.add(map);
        }
        c.close();
        return datas;
    }

    /**
     * 获取热门景点
     */
    public List<Map<String, Object>> getHotScenicSpots() {
        List<Map<String, Object>> datas = new ArrayList<>();
        if (null == database) {
            return datas;
        }

        Cursor c = null;
        try {
            c = database.rawQuery("SELECT * FROM hot_scenic_cn", null);
        } catch (Exception e) {
            e.printStackTrace();
            return datas;
        }
        if (c == null) {
            return datas;
        }
        while (c.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();

            // The keys follow cursorToCityMap: cityid holds internal_id and newid holds city_id.
            int cityid = c.getInt(c.getColumnIndex("city_id"));
            int newid = c.getInt(c.getColumnIndex("internal_id"));
            String cityName = c.getString(c.getColumnIndex("city_name"));
            String cityProvince = c.getString(c.getColumnIndex("internal_id"));
            map.put("cityid", newid);
            map.put("newid", cityid);
            map.put("cityName", cityName);
            map.put("cityProvince", cityProvince);
            datas.add(map);
        }
        c.close();
        return datas;
    }

    /**
     * 根据城市ID获取城市名称
     */
    public String getCityNameById(int cityId) {
        String rtvValue = "";
        // -99 returns the localized location string and 0 returns an empty string, both without a
        // query.
        final int LOCATION_AREA_ID = -99;
        if (cityId == LOCATION_AREA_ID) {
            rtvValue = context.getResources().getString(R.string.location);
            return rtvValue;
        } else if (cityId == 0) {
            return "";
        }

        Cursor c = null;
        try {
            String langs = UnitPreferences.getInstance().getLanguage().name();
            Logger.debug("TemptestSQLite", " nowLanguageName = " + langs);
            String sql = "SELECT * FROM city WHERE internal_id = " + cityId;
            c = database.rawQuery(sql, null);
            if (c != null) {
                // The last matching row wins; no match leaves the empty string.
                while (c.moveToNext()) {
                    rtvValue = c.getString(c.getColumnIndex("name_"
                            + langs.toLowerCase(Locale.US)));
                    Logger.debug("TemptestSQLite", " cityName = " + rtvValue);
                }
                c.close();
            }
        } catch (Exception e) {
            Logger.error("LocalCityDBHelper", e);
            rtvValue = "";
        }
        return rtvValue;
    }

    /**
     * 构建一个城市的详细对象
     */
    private HashMap<String, Object> cursorToCityMap(Cursor c, String langs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // city_id goes under newid and internal_id under cityid; callers depend on this pairing.
        int newid = c.getInt(c.getColumnIndex("city_id"));
        int cityid = c.getInt(c.getColumnIndex("internal_id"));
        String cityName = c.getString(c.getColumnIndex("name_"
                + langs.toLowerCase(Locale.US)));
        map.put("cityid", cityid);
        map.put("newid", newid);
        map.put("cityName", cityName);
        return map;
    }

    /**
     * 构建一个城市的详细对象
     */
    private CitySearchResultData cursorToSearchResult(Cursor c, String langs) {
        CitySearchResultData d = new CitySearchResultData();
        //搜索结果增加国家名称
        d.counname = context.getResources().getString(R.string.china);

        String cityName = c.getString(c.getColumnIndex("name_" + langs.toLowerCase(Locale.US)));
        String provinceName = c.getString(c.getColumnIndex("parent_name_"
                + langs.toLowerCase(Locale.US)));
        d.name = cityName;
        d.pname = provinceName;
        // newId carries city_id and id carries internal_id, the same pairing as the map keys.
        d.newId = c.getInt(c.getColumnIndex("city_id"));
        d.id = c.getInt(c.getColumnIndex("internal_id"));
        return d;
    }

    /**
     * For [3, 7, 9] this gives "3,7,9", with no comma after the last id; an empty list gives an
     * empty string.
     */
    private String joinIds(List<Integer> list) {
        StringBuilder sb = new StringBuilder();
        int c = list.size();
        for (int i = 0; i < list.size(); ++i) {
            if (i != c - 1) {
                sb.append(list.get(i)).append(",");
            } else {
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    private String buildSearchSql(String key) {
        // 转义单引号，避免拼接SQL被注入
        if (key != null) {
            // For example, O'K becomes O''K, which SQLite reads as one quote inside the literal.
            key = key.replace("'", "''");
        }
        String sql;
        // A key with any CJK ideograph is matched against the Chinese name columns. name_cn,
        // duoyinzi and parent_name_cn match anywhere in the value; the others match by prefix
        // only.
        if (containsChinese(key)) {
            sql = "SELECT * FROM city WHERE name_cn" + " LIKE '%" + key + "%' OR "
                    + "name_hk LIKE " + "'" + key + "%'" + " OR name_tw LIKE "
                    + "'" + key + "%'" + " OR zhuyin LIKE " + "'" + key
                    + "%'" + " OR zy LIKE " + "'" + key + "%'" + " OR " + "duoyinzi LIKE " + "'%" + key + "%'" + " OR " + "parent_name_cn LIKE " + "'%" + key + "%'";
        } else {
            // Other keys match pinyin, pym, zhuyin, zy and name_en by prefix, and duoyinzi and
            // parent_name_cn anywhere in the value.
            sql = "SELECT * FROM city WHERE pinyin LIKE " + "'" + key
                    + "%' OR pym LIKE '" + key + "%' OR zhuyin " + "LIKE '"
                    + key + "%' OR zy LIKE '" + key + "%' OR name_en "
                    + "LIKE '" + key + "%' OR duoyinzi " + "LIKE '%"
                    + key + "%' OR parent_name_cn LIKE '%" + key + "%'";
        }
        Logger.debug("LocalCityDBHelper", "sql=" + sql);
        return sql;
    }

    /**
     * 是否含有汉字
     */
    public boolean containsChinese(String string) {
        // Null and empty strings count as having no Chinese characters.
        if (TextUtils.isEmpty(string)) {
            return false;
        }
        // The range is the basic CJK Unified Ideographs block, and find succeeds if any one
        // character falls in it, so mixed text such as "a北" returns true.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(string);
        return m.find();
    }
}
