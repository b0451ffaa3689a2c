/*
 * Opens the offline city database on the Robolectric application and searches it by a pinyin
 * fragment and by the Chinese name, and both find Hangzhou, id 104. It then looks the name up by
 * id and closes the database.
 */
package com.dradenix.areamanagement.database;

import static org.junit.Assert.assertEquals;

import com.dradenix.http.ugc.bean.CitySearchResultData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline city database (R.raw.mojicity, copied on first use) finds a city by name. */
@RunWith(RobolectricTestRunner.class)
public class LocalCityDatabaseTest {

    @Test
    public void findsACityByPinyinAndByChineseName() {
        LocalCityDatabase database = new LocalCityDatabase(RuntimeEnvironment.getApplication());
        // The fragment hang must match exactly one city in the bundled data.
        List<CitySearchResultData> found = database.searchCities("hang");
        assertEquals(1, found.size());
        CitySearchResultData city = found.get(0);
        assertEquals(104, city.id);
        assertEquals("杭州", city.name);
        assertEquals("浙江", city.pname);
        // Each result carries its province and country names as well as its id and name.
        assertEquals("China", city.counname);

        assertEquals(104, database.searchCities("杭州").get(0).id);
        assertEquals("杭州", database.getCityNameById(104));
        // Closes the database this instance opened.
        database.close();
    }
}
