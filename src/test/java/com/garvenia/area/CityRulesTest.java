/*
 * Robolectric tests that drive the add-city screens, the city editor and the back key against a
 * local weather server, then check toasts, stored areas, widget preferences and the current city
 * id. Each test first seeds cities directly through AreaManager.addCity. It then builds a screen
 * and clicks views taken from its adapters. Waits go through CityScreensTest.await, which advances
 * the main looper until a condition holds. The write-storage permission is granted before every
 * test, and the last test revokes it.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the city screens rest on: nine cities at most, a city is added once; the widgets' two
 * concerned cities; deleting the current city; leaving the add-city screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CityRulesTest {
    /**
     * The Robolectric application that every AreaManager call and string lookup in this class
     * uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Screens that fetch data, such as the hot-city grid, get their answers from this server.
        // stopServer ends it after each test, so no test reads another's server.
        TestWeather.startServer();
        // Granted before any activity is built, because the permission is checked when the screen
        // starts; the last test overrides this with denyPermissions.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        TestWeather.stopServer();
    }

    /**
     * Builds a fresh AddAreaActivity on each call and waits until its grid exists. It returns the
     * name view of the cell at position, taken from the adapter rather than the visible children,
     * so a click runs that cell's own handling. Position 0 is my location and position n is hot
     * city 100 + n, so position 3 gives city 103.
     */
    private View hotCity(int position) throws Exception {
        AddAreaActivity screen = Robolectric.buildActivity(AddAreaActivity.class).setup().visible().get();
        CityScreensTest.await(() -> screen.findViewById(R.id.GridDefaultCity) != null);
        GridView hot = screen.findViewById(R.id.GridDefaultCity);
        return hot.getAdapter().getView(position, null, hot).findViewById(R.id.ll_griditem_city_name);
    }

    @Test
    public void tenthCityIsRefusedAndACityAddedAlreadyIsNotAddedAgain() throws Exception {
        // Ids 201 to 208 add eight cities; with 101 below, the list holds nine, the maximum.
        for (int id = 201; id <= 208; id++) {
            AreaManager.addCity(app, id, "City " + id);
        }
        AreaManager.addCity(app, 101, "北京");
        // Position 1 is city 101, which is already stored, so the same-city toast is expected
        // rather than the limit toast.
        hotCity(1).performClick();
        CityScreensTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.msg_city_same_city), ShadowToast.getTextOfLatestToast());

        // Position 3 is city 103, which is not stored yet, but nine cities are, so the limit toast
        // must appear and 103 must stay unsaved.
        hotCity(3).performClick();
        // Waits for this exact text, because the same-city toast is still the latest one and a
        // non-null check would pass at once.
        CityScreensTest.await(() -> app.getString(R.string.add_city_over_9).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.add_city_over_9), ShadowToast.getTextOfLatestToast());
        assertEquals(null, AreaManager.getArea(app, 103));
    }

    @Test
    public void concernedCitiesAreTheLocatedOneAndOneCityPicked() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        AreaManager.addCity(app, 102, "上海");
        AreaEditActivity editor = Robolectric.buildActivity(AreaEditActivity.class).setup().visible().get();
        ListView list = editor.findViewById(R.id.lv_city);
        // Read after each click, because the concerned city picked in the editor is written to
        // slot 1 of the widget area ids.
        ProcessPrefer prefer = new ProcessPrefer();

        // Row 1 is 102, the second city added. Its radio button makes it the picked concerned
        // city.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_radio_btn).performClick();
        assertEquals(102, prefer.getWidgetAreaIds()[1]);
        assertEquals(1, AreaManager.getArea(app, 102).isConcernedArea);

        // Picking row 0 (101) moves slot 1 to 101 and clears 102's concerned flag, so only one
        // picked city holds the flag at a time.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_radio_btn).performClick();
        assertEquals(101, prefer.getWidgetAreaIds()[1]);
        assertEquals(0, AreaManager.getArea(app, 102).isConcernedArea);
        assertEquals(app.getString(R.string.city_mgr_hint_location_has_closed),
                ((android.widget.TextView) editor.findViewById(R.id.tv_bottom_hint)).getText().toString());
    }

    @Test
    public void deletingTheCurrentCityMakesTheLastCityLeftCurrent() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        AreaManager.addCity(app, 102, "上海");
        AreaManager.addCity(app, 103, "成都");
        // The current city is row 0, the one deleted below.
        AreaManager.setCurrentCityId(101);
        AreaEditActivity editor = Robolectric.buildActivity(AreaEditActivity.class).setup().visible().get();
        com.mobeta.android.dslv.DragSortListView list = editor.findViewById(R.id.lv_city);
        // A long click toggles edit mode. This one starts it, and the long click after the
        // deletion ends it and saves.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The row's minus handle is tapped before removeItem, as a user does before confirming a
        // deletion.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_city_name_handle).performClick();
        list.removeItem(0);
        // Lets the removal's delayed work on the main looper run before edit mode is closed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // With 101 gone from 101, 102, 103, the current city becomes 103, the last one left, not
        // the next one (102).
        assertEquals(103, AreaManager.getCurrentCityId());
    }

    @Test
    public void addCityScreensLeaveOnlyWithACityOrOnASecondBack() throws Exception {
        // Not made visible. onKeyUp is called directly with a null event, so the screen must not
        // read the event.
        AddAreaActivity add = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        add.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertEquals(app.getString(R.string.toast_add_one_city), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // The first-run screen asks for a second back press. The first shows the exit toast, and
        // the second finishes the screen with result code 1001.
        AddAreaFirstRunActivity firstRun = Robolectric.buildActivity(AddAreaFirstRunActivity.class).setup().get();
        firstRun.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertEquals(app.getString(R.string.first_run_add_city_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(firstRun.isFinishing());
        firstRun.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertTrue(firstRun.isFinishing());
        assertEquals(1001, shadowOf(firstRun).getResultCode());
    }

    @Test
    public void backOnTheAddCityScreensPermissionSplashIsRefusedWithoutACrash() {
        // Denied before the activity is built, so the screen starts without the permission and
        // back must still give only the toast.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddAreaActivity add = Robolectric.buildActivity(AddAreaActivity.class).setup().get();
        add.onKeyUp(KeyEvent.KEYCODE_BACK, null);
        assertEquals(app.getString(R.string.toast_add_one_city), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
