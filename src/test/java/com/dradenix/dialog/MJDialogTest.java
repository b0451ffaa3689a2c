/*
 * Builds each dialog kind through its builder on a fresh FragmentActivity and shows it. It then
 * answers the dialog as a user would: with performClick, an item click, or touch drags on its
 * wheels. Listeners append what they receive to the shared calls list, and each test compares the
 * whole list, so an extra or missing callback fails. idle and drag are package-level static
 * helpers, also used by DialogRulesTest.
 */
package com.dradenix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.dialog.content.ListDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.dialog.content.LocationDialog;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.content.TimePickDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each MJDialog kind built through its builder, shown from an activity, and answered by a click. */
@RunWith(RobolectricTestRunner.class)
public class MJDialogTest {
    private FragmentActivity activity;
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty list.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Shared button listener that only records which action fired.
     */
    private final ConfirmDialogBuilder.OnButtonClickListener record = new ConfirmDialogBuilder.OnButtonClickListener() {
        @Override
        public void onClick(MJDialog dialog, ETypeAction which) {
            calls.add(which);
        }
    };

    /**
     * idleFor moves Robolectric's main looper clock forward by the given time and runs everything
     * that falls due, so animations and delayed posts finish.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags the wheel by whole rows (positive: towards later items), holds, lifts, and lets it settle. */
    static void drag(WheelView wheel, int rows) {
        // Treats the wheel as seven rows tall: a 700-pixel wheel gives 100 per row, and a drag of
        // 2 moves the finger 200 pixels up.
        float row = wheel.getHeight() / 7f;
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 16 ms apart carry the finger there in equal tenths; moving up advances to
            // later items, and a negative row count moves down.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - rows * row * i / 10, 0));
        }
        // held still before lifting, so there is no fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
        // Lifting at the same spot ends the gesture, and the following idle lets the wheel snap to
        // the nearest row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        idle(1000);
    }

    @Test
    public void confirmDialogPositiveButtonCallsBackAndDismisses() {
        MJDialog dialog = new ConfirmDialogBuilder.BasicBuilder(activity)
                .setTitle("Delete city")
                .setContent("Remove Beijing?")
                .setPositiveText(R.string.action_confirm)
                .setNegativeText(R.string.action_cancel)
                .setPositiveListener(record)
                .show();
        assertEquals("Remove Beijing?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        // Clicking must both call the positive listener with POSITIVE and dismiss the dialog.
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        assertEquals(Arrays.asList(ETypeAction.POSITIVE), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void customDialogShowsTheViewAndNegativeButtonCallsBack() {
        TextView custom = new TextView(activity);
        MJDialog dialog = new CustomDialog.CustomDialogBuilder(activity)
                .setCustomView(custom)
                .setNegativeText("Close")
                .setNegativeListener(record)
                .show();
        // The custom view is placed directly inside customViewFrame.
        assertSame(dialog.findViewById(R.id.customViewFrame), custom.getParent());
        // No positive text was set, so that button is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonDefaultPositive).getVisibility());
        dialog.findViewById(R.id.buttonDefaultNegative).performClick();
        assertEquals(Arrays.asList(ETypeAction.NEGATIVE), calls);
    }

    @Test
    public void inputDialogHandsTheTypedTextToTheListener() {
        MJDialog dialog = new InputDialog.InputBuilder(activity)
                .setInput("City name", "Bei", new InputDialog.OnInputListener() {
                    @Override
                    public void onInput(MJDialog dialog, CharSequence input) {
                        calls.add(input.toString());
                    }
                })
                .setMaxLength(10)
                .setPositiveText("Save")
                .show();
        EditText input = (EditText) dialog.findViewById(android.R.id.input);
        // append keeps the preset "Bei", so the listener receives the field's full text,
        // "Beijing".
        input.append("jing");
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        assertEquals(Arrays.asList("Beijing"), calls);
    }

    @Test
    public void listDialogItemClickReportsThePosition() {
        MJDialog dialog = new ListDialog.ListDialogBuilder(activity)
                .setItems(new String[]{"Celsius", "Fahrenheit"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calls.add(which);
                    }
                })
                .setCheckedItem(0)
                .show();
        // Lets the ListView lay out its rows, so getChildAt returns them.
        idle(100);
        ListView list = (ListView) dialog.findViewById(R.id.mj_dialog_list);
        View row = list.getChildAt(1);
        assertEquals("Fahrenheit", ((TextView) row.findViewById(R.id.mj_dialog_list_text)).getText().toString());
        // setCheckedItem(0) shows up as the first row's radio being checked.
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.mj_dialog_list_radio)).isChecked());
        // The click at position 1 must reach the listener as which = 1 and close the dialog.
        list.performItemClick(row, 1, 1);
        assertEquals(Arrays.asList(1), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsItsMessage() {
        MJDialog dialog = new LoadingDialog.LoadingBuilder(activity)
                .setMessage("Loading...")
                .setDismissListener(new ConfirmDialogBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss(MJDialog dialog) {
                        calls.add("dismissed");
                    }
                })
                .show();
        assertEquals("Loading...", ((TextView) dialog.findViewById(R.id.tv_loading_message)).getText().toString());
        // A dismiss from code, not from a button, still has to call the dismiss listener.
        dialog.dismiss();
        assertEquals(Arrays.asList("dismissed"), calls);
    }

    @Test
    public void radioTwoDialogReportsTheSelectedButton() {
        RadioTwoDialog.OnRadioSelectListener listener = new RadioTwoDialog.OnRadioSelectListener() {
            @Override
            public void onSelected(MJDialog dialog, ETypeRadio type) {
                calls.add(type);
            }
        };
        MJDialog dialog = new RadioTwoDialog.RadioTwoBuilder(activity)
                .setTextRes(new int[]{R.string.first_permission_storage, R.string.first_permission_location})
                .setColorRes(new int[]{R.color.mj_dialog_content_color, R.color.input_error})
                .setBackgroundRes(new int[]{R.drawable.tipview_success, R.drawable.tipview_fail})
                .setFirstListener(listener)
                .setSecondListener(listener)
                .show();
        RadioButton second = (RadioButton) dialog.findViewById(R.id.rb_select_two);
        assertEquals("Location", second.getText().toString());
        // Clicking the second radio reports RADIO_TWO and closes the dialog.
        second.performClick();
        assertEquals(Arrays.asList(ETypeRadio.RADIO_TWO), calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void locationDialogReturnsThePickedProvinceAndCity() {
        final LocationDialog.LocationDataSource source = new LocationDialog.LocationDataSource() {
            // City lists are indexed by province position, so index 1, Guangdong, has three
            // cities.
            final List<List<String>> cities = Arrays.asList(Arrays.asList("Beijing"),
                    Arrays.asList("Guangzhou", "Shenzhen", "Zhuhai"), Arrays.asList("Hangzhou"));

            public String getFullName(int p, int c) { return cities.get(p).get(c); }
            public List<String> getProvinces() { return Arrays.asList("Beijing", "Guangdong", "Zhejiang"); }
            public List<String> getCities(int p) { return cities.get(p); }
            public String getProvinceName(int p) { return getProvinces().get(p); }
            public String getCityName(int p, int c) { return cities.get(p).get(c); }
        };
        final MJDialog dialog = new LocationDialog.LocationBuilder(activity)
                .setDataSource(source)
                .setPositiveText("OK")
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog d, ETypeAction which) {
                        calls.add(((LocationDialog) d.getDialogStyle()).getSelectedLocation());
                    }
                })
                .show();
        idle(100);
        // One row moves the province from Beijing to Guangdong; two rows then move the city from
        // Guangzhou to Zhuhai. The selection is expected to be the two names joined by a space.
        drag((WheelView) dialog.findViewById(R.id.wv_province), 1);
        drag((WheelView) dialog.findViewById(R.id.wv_city), 2);
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        assertEquals(Arrays.asList("Guangdong Zhuhai"), calls);
    }

    @Test
    public void timePickDialogReturnsThePickedTimeAndKeepsTheDayInTheMonth() {
        Calendar start = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so set() gives an exact
        // minute that can be compared in millis.
        start.clear();
        start.set(2020, Calendar.JANUARY, 31, 10, 20);
        MJDialog dialog = new TimePickDialog.TimePickBuilder(activity)
                .setCurrentDate(start.getTime())
                .setPositiveText("OK")
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog d, ETypeAction which) {
                        calls.add(((TimePickDialog) d.getDialogStyle()).getTimeMillis());
                    }
                })
                .show();
        idle(100);
        // January 31 -> February: the day wheel shrinks to 29 days (2020 is a leap year).
        drag((WheelView) dialog.findViewById(R.id.month), 1);
        // Five rows forward move the minute from 20 to 25.
        drag((WheelView) dialog.findViewById(R.id.min), 5);
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(2020, Calendar.FEBRUARY, 29, 10, 25);
        // The expected time has the day held at February 29, the last day of that month, and
        // 10:25.
        assertEquals(Arrays.asList(picked.getTimeInMillis()), calls);
    }
}
