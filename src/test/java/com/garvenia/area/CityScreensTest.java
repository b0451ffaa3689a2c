/*
 * Robolectric tests of the city screens on the local server: adding cities by search, from the hot
 * grid and by location, search-field behaviour, recreation, and the editor's reordering, deleting
 * and switching. They also cover MessengerService replacing the concerned city. Helpers are
 * shared: await pumps the main looper and is also used by the search tests; addCityScreen returns
 * the first fragment's view; search and tapRow drive the result list; deleteTheFirstCity deletes
 * row 0 in the editor's edit mode. Setup resets AreaManagePrefer's static fields so each test
 * reads preferences through its own application, and teardown stops the server and clears the
 * location property.
 */
package com.garvenia.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.garvenia.area.service.MessengerService;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The city screens on the local server: adding cities by name, from the hot grid and by locating, the
 * empty result of an unknown name; reordering, deleting and switching cities in the city editor; the
 * concerned city replaced over the messenger service.
 */
@RunWith(RobolectricTestRunner.class)
public class CityScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        TestWeather.startServer();
        // READ_PHONE_STATE is granted as well as write storage, before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // AreaManagePrefer keeps the preferences of the first application it met: an earlier test's area mode 1
        // ended the first-run test before its location came in, and that update ran on into the next test
        for (String name : new String[]{"instance", "context"}) {
            // Sets instance to null so the next getInstance builds a new one, and sets context to
            // this test's application.
            Field field = AreaManagePrefer.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("context") ? app : null);
        }
    }

    @After
    public void stopServer() {
        TestWeather.stopServer();
        // Clears the coordinates set by the first-run test, so later tests get no location.
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    /** Runs the main looper and its clock by 50 ms steps until check holds (10 s at most). */
    public static void await(BooleanSupplier check) throws InterruptedException {
        // Bounded to 200 rounds of 50 ms, that is 10 s of looper clock. It returns quietly when
        // the check never holds, so callers assert afterwards. The 5 ms real sleep gives threads
        // outside the main looper time to run.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * Keeps the list order, so assertions on these ids also check the order of the cities.
     */
    private static List<Integer> ids(List<AreaInfo> areas) {
        List<Integer> ids = new ArrayList<>();
        for (AreaInfo area : areas) {
            ids.add(area.cityId);
        }
        return ids;
    }

    private View addCityScreen(Class<? extends FragmentActivity> activity) throws Exception {
        // The screen's content is a fragment added after setup. The method waits until the
        // fragment manager holds one, then returns the first fragment's view.
        FragmentActivity screen = Robolectric.buildActivity(activity).setup().visible().get();
        await(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        Fragment fragment = screen.getSupportFragmentManager().getFragments().get(0);
        return fragment.getView();
    }

    /** Taps the search bar and types the name, as a user does. */
    private ListView search(View screen, String name) {
        // The search bar is tapped before typing, as the field only searches once the bar is
        // opened.
        screen.findViewById(R.id.rl_search).performClick();
        ((EditText) screen.findViewById(R.id.EditText01)).setText(name);
        return screen.findViewById(R.id.lv_add_city_list_result);
    }

    private static void tapRow(ListView list, int row) {
        // Adds the header count, because the list's adapter counts header rows first; row 0 is the
        // first real result.
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).performClick();
    }

    @Test
    public void citiesAddedByNameAndFromTheHotGridShowInTheCityEditor() throws Exception {
        View screen = addCityScreen(AddAreaActivity.class);
        // The server answers hangzhou with city 104, which the wait below expects.
        ListView results = search(screen, "hangzhou");
        tapRow(results, 0);
        await(() -> AreaManager.getArea(app, 104) != null);

        screen = addCityScreen(AddAreaActivity.class);
        GridView hot = screen.findViewById(R.id.GridDefaultCity);
        // the grid: my location, then the hot cities 101 ... 105
        hot.getAdapter().getView(2, null, hot).findViewById(R.id.ll_griditem_city_name).performClick();
        await(() -> AreaManager.getArea(app, 102) != null);
        // Cities are stored in the order added: 104 from the search, then 102 from the grid.
        assertEquals(List.of(104, 102), ids(AreaManager.getAllAreas(app)));

        AreaEditActivity editor = Robolectric.buildActivity(AreaEditActivity.class).setup().visible().get();
        ListView list = editor.findViewById(R.id.lv_city);
        // The editor lists both stored cities; row 1 is 上海 (102).
        assertEquals(2, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(1, null, list).findViewById(R.id.item_city_name);
        assertEquals("上海", name.getText().toString());
    }

    @Test
    public void firstRunLocatesAndAddsTheCityOfTheDevice() throws Exception {
        // AMapLocationClient reports this latitude,longitude pair as the device's position until
        // stopServer clears it.
        System.setProperty(AMapLocationClient.PROPERTY, "30.2741,120.1551");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        addCityScreen(AddAreaFirstRunActivity.class);
        // Area mode 1 is set once the located city is saved, so this wait ends when locating is
        // done.
        await(() -> AreaManagePrefer.getInstance().getAreaMode() == 1);
        // The located city is stored under id -99 and becomes the current city.
        AreaInfo located = AreaManager.getArea(app, -99);
        assertTrue(located.isLocation);
        assertEquals(-99, AreaManager.getCurrentCityId());
    }

    @Test
    public void unknownNameShowsTheNoResultPicture() throws Exception {
        View screen = addCityScreen(AddAreaActivity.class);
        ListView results = search(screen, "zzzz");
        TextView hint = screen.findViewById(R.id.tv_search_start);
        // The network-search panel hides when the search for the unknown name has finished.
        await(() -> screen.findViewById(R.id.ll_net_search_city).getVisibility() == View.GONE);
        // Header rows are subtracted, so 0 means no real result row.
        assertEquals(0, results.getAdapter().getCount() - results.getHeaderViewsCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_search_start_bg).getVisibility());
        assertEquals(app.getString(R.string.city_search_no_result_text), hint.getText().toString());
    }

    /** The screen turned (recreated from its saved state): the city lists it then holds. */
    private static long cityListsAfterATurn(Class<? extends FragmentActivity> activity) {
        // recreate rebuilds the activity from its saved state, and idle runs the fragment
        // transactions that follow. The count of AddCityFragment instances must stay 1, not grow
        // with the restored copy.
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(activity).setup().visible();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddCityFragment).count();
    }

    @Test
    public void theFirstCityScreenTurnedHoldsOneCityList() {
        assertEquals(1, cityListsAfterATurn(AddAreaFirstRunActivity.class));
    }

    @Test
    public void theAddCityScreenTurnedHoldsOneCityList() {
        assertEquals(1, cityListsAfterATurn(AddAreaActivity.class));
    }

    @Test
    public void theSearchFieldsClearIconHidesWhenTheFieldLosesFocus() throws Exception {
        View screen = addCityScreen(AddAreaActivity.class);
        EditText field = screen.findViewById(R.id.EditText01);
        field.requestFocus();
        search(screen, "hangzhou");
        // Index 2 of the compound drawables is the right-hand one, where the clear icon sits while
        // the field has focus and text.
        assertNotNull(field.getCompoundDrawables()[2]);
        field.clearFocus();
        assertNull(field.getCompoundDrawables()[2]);
    }

    @Test
    public void aTapOnTheTypedNameKeepsItWhenTheWindowIsNotAtTheScreensLeftEdge() throws Exception {
        View screen = addCityScreen(AddAreaActivity.class);
        EditText field = screen.findViewById(R.id.EditText01);
        field.requestFocus();
        search(screen, "hangzhou");
        // the screen in the right half of a split screen: the field's x plus the window's 360 px
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 360 + 20, field.getHeight() / 2, 0);
        tap.offsetLocation(-360, 0);
        field.dispatchTouchEvent(tap);
        // A tap near the field's left end must not count as a tap on the clear icon, so the typed
        // name stays.
        assertEquals("hangzhou", field.getText().toString());
    }

    @Test
    public void cityEditorReordersDeletesAndSwitchesTheCurrentCity() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        AreaManager.addCity(app, 102, "上海");
        AreaManager.addCity(app, 103, "成都");
        AreaEditActivity editor = Robolectric.buildActivity(AreaEditActivity.class).setup().visible().get();
        DragSortListView list = editor.findViewById(R.id.lv_city);
        AdapterView.OnItemLongClickListener edit = list.getOnItemLongClickListener();

        // The first long click starts edit mode, moveItem carries 101 from row 0 to row 2, and the
        // second long click ends editing and saves 102, 103, 101.
        edit.onItemLongClick(list, null, 0, 0);
        list.moveItem(0, 2);
        edit.onItemLongClick(list, null, 0, 0);
        assertEquals(List.of(102, 103, 101), ids(AreaManager.getAllAreas(app)));

        // Edit mode again. Row 0 is now 102, which is deleted through its handle and removeItem.
        edit.onItemLongClick(list, null, 0, 0);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.item_city_name_handle).performClick();
        list.removeItem(0);
        // The deletion is saved in the background, so the test waits until 102 is gone before
        // ending edit mode.
        await(() -> AreaManager.getArea(app, 102) == null);
        edit.onItemLongClick(list, null, 0, 0);
        assertEquals(List.of(103, 101), ids(AreaManager.getAllAreas(app)));

        // Outside edit mode, a tap on a row makes that city current and closes the editor.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(103, AreaManager.getCurrentCityId());
        assertTrue(editor.isFinishing());
    }

    /**
     * In the editor's edit mode, the first row's minus, then a finger's press and release on its delete button (the
     * drag-sort list removes a row on the touch itself).
     */
    private static AreaEditActivity deleteTheFirstCity() throws Exception {
        AreaEditActivity editor = Robolectric.buildActivity(AreaEditActivity.class).setup().visible().get();
        DragSortListView list = editor.findViewById(R.id.lv_city);
        // The long click puts the editor into edit mode so that the row's minus handle works.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // the editor's rows take one click in half a second (an earlier test's click may be that recent)
        await(() -> {
            View button = list.getChildAt(0).findViewById(R.id.item_delete_button);
            // The minus is tapped again on each round until the delete button is visible and laid
            // out (width above 0). A tap within half a second of the previous one is ignored.
            if (button.getVisibility() != View.VISIBLE) list.getChildAt(0).findViewById(R.id.item_city_name_handle).performClick();
            return button.getVisibility() == View.VISIBLE && button.getWidth() > 0;
        });
        // TestWeather.fingerOn sends a press and release on the button.
        TestWeather.fingerOn(list.getChildAt(0).findViewById(R.id.item_delete_button));
        // One second of looper time lets the removal run through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return editor;
    }

    @Test
    public void theDeleteButtonDeletesACityInTheEditor() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        AreaManager.addCity(app, 102, "上海");
        DragSortListView list = deleteTheFirstCity().findViewById(R.id.lv_city);
        // the edit ends: the deletion is saved
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(List.of(102), ids(AreaManager.getAllAreas(app)));
    }

    @Test
    public void theLastCityDeletedOpensTheAddScreenWhichBackCannotLeaveWithoutACity() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        AreaEditActivity editor = deleteTheFirstCity();
        // Deleting the only city starts AddAreaActivity. The screen below is built from that very
        // intent, so any extras it carries reach the screen.
        Intent add = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddAreaActivity.class.getName(), add.getComponent().getClassName());
        AddAreaActivity screen = Robolectric.buildActivity(AddAreaActivity.class, add).setup().visible().get();
        await(() -> !screen.getSupportFragmentManager().getFragments().isEmpty());
        // A full down and up pair goes through dispatchKeyEvent, the path a real back press takes,
        // rather than a direct onKeyUp call.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.toast_add_one_city), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void messengerServiceReplacesTheConcernedCityAndAnswersItsResultCode() throws Exception {
        AreaManager.addCity(app, 101, "北京");
        ProcessPrefer prefer = new ProcessPrefer();
        // Slot 0 holds the located city (-99), and slot 1 holds 101, the concerned city the
        // service will replace.
        prefer.setWidgetAreaIds(new int[]{-99, 101});
        // The city the service puts in place of the concerned one, as JSON with city_id and
        // city_name.
        prefer.setAreaToReplace("{\"city_id\":102,\"city_name\":\"上海\"}");
        // onBind gives the service's binder within the test process, and the Messenger wraps it so
        // messages reach the service's handler.
        Messenger service = new Messenger(Robolectric.buildService(MessengerService.class).create().get().onBind(null));
        List<Integer> codes = new ArrayList<>();
        // Replies arrive on the main looper, which await pumps. Each reply's result_code is
        // recorded in arrival order.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                codes.add(((Bundle) reply.obj).getInt("result_code"));
            }
        });
        // 101 is the concerned city to replace; -1 names none
        for (int cityId : new int[]{101, -1}) {
            Bundle city = new Bundle();
            city.putInt("city_id", cityId);
            // Message what 816 with a Bundle carrying city_id asks the service to replace that
            // city; replyTo tells it where to answer.
            Message ask = Message.obtain(null, 816, city);
            ask.replyTo = client;
            service.send(ask);
            // Waits for the first reply after asking for 101, and for the second after asking for
            // -1, so the codes cannot arrive out of order.
            await(() -> codes.size() > (cityId == 101 ? 0 : 1));
        }
        // 0 answers the replacement of 101, and 1 answers -1, which names no city.
        assertEquals(List.of(0, 1), codes);
        assertEquals(102, prefer.getWidgetAreaIds()[1]);
        // 101 is removed and 102 stored in its place with its concerned flag set.
        assertEquals(List.of(102), ids(AreaManager.getAllAreas(app)));
        assertEquals(1, AreaManager.getArea(app, 102).isConcernedArea);
    }
}
