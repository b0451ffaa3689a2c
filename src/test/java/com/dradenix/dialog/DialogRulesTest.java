/*
 * Each test gets a fresh FragmentActivity from setUp and builds dialogs or picker parts on it
 * directly. Time-based and touch-based checks reuse MJDialogTest's static helpers: idle advances
 * the main looper clock, and drag turns a row count into touch events on a WheelView. Assertions
 * read the built views by id, so layout ids and the R class from the widget module must match.
 */
package com.dradenix.dialog;

import static com.dradenix.dialog.MJDialogTest.drag;
import static com.dradenix.dialog.MJDialogTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.pickerview.adapter.ArrayWheelAdapter;
import com.dradenix.pickerview.adapter.NumericWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.widget.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the dialogs rest on: input validation, buttons shown, loading minimum time, wheels. */
@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void inputCounterAndPositiveButtonFollowTheLengthRules() {
        MJDialog dialog = new InputDialog.InputBuilder(activity)
                .setInput("Nickname", "", false, null)
                .setMaxLength(5)
                .setPositiveText("Save")
                .show();
        EditText input = (EditText) dialog.findViewById(android.R.id.input);
        TextView counter = (TextView) dialog.findViewById(R.id.minMax);
        View positive = dialog.findViewById(R.id.buttonDefaultPositive);
        assertEquals("0/5", counter.getText().toString());
        // The counter reads length/max; with nothing typed, the positive button starts disabled.
        assertFalse(positive.isEnabled());

        input.setText("abc");
        assertEquals("3/5", counter.getText().toString());
        assertTrue(positive.isEnabled());

        // Six characters pass the limit of 5, yet the text is not cut: the counter shows 6/5,
        // takes the error color and the button is disabled again.
        input.setText("abcdef");
        assertEquals("6/5", counter.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.input_error), counter.getCurrentTextColor());
        assertFalse(positive.isEnabled());
    }

    @Test
    public void buttonsWithoutTextAreHidden() {
        MJDialog one = new ConfirmDialogBuilder.BasicBuilder(activity).setContent("Saved").setPositiveText("OK").show();
        // Only positive text was set, so the negative button and its divider are gone; with no
        // title set, the title frame is gone as well.
        assertEquals(View.GONE, one.findViewById(R.id.buttonDefaultNegative).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.view_center_line).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.titleFrame).getVisibility());
        MJDialog none = new ConfirmDialogBuilder.BasicBuilder(activity).setContent("Saved").show();
        // With no button text at all, the whole bottom bar is removed.
        assertEquals(View.GONE, none.findViewById(R.id.ll_dialog_bottom).getVisibility());
    }

    @Test
    public void loadingStaysUpForItsMinimumDuration() {
        LoadingController controller = new LoadingController(activity);
        final boolean[] called = new boolean[1];
        // 800 ms is the minimum showing time, so a dismiss requested right after show has to wait
        // out the remainder.
        controller.show("Loading", 800);
        controller.dismissWithCallback(new LoadingController.DismissCallback() {
            @Override
            public void onDismiss() {
                called[0] = true;
            }
        });
        // At 700 ms of looper time the callback has not run and the dialog is still up; another
        // 100 ms reaches 800, and both happen.
        idle(700);
        assertFalse(called[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(100);
        assertTrue(called[0]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wheelAdaptersCoverTheirWholeRange() {
        NumericWheelAdapter years = new NumericWheelAdapter(1990, 2100, "");
        // Both ends are inclusive: 2100 - 1990 + 1 = 111 items, so index 110 is 2100 and index 111
        // is past the end and gives null.
        assertEquals(111, years.getItemsCount());
        assertEquals("1990", years.getItem(0));
        assertEquals("2100", years.getItem(110));
        assertNull(years.getItem(111));
        // The suffix is appended after the number: index 11 of the range 1..12 is 12, giving "12
        // mo".
        assertEquals("12 mo", new NumericWheelAdapter(1, 12, " mo").getItem(11));
        assertEquals(3, new ArrayWheelAdapter<>(Arrays.asList("a", "b", "c")).getItemsCount());
    }

    @Test
    public void cyclicWheelsWrapAndOthersStopAtTheEnds() {
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new NumericWheelAdapter(0, 9, ""));
        activity.setContentView(wheel);
        // Lets the wheel be laid out, so drag can take its real height.
        idle(100);

        // Not cyclic: one row back from 0 stays at 0, and 20 rows forward stop at the last item,
        // 9.
        drag(wheel, -1);
        assertEquals(0, wheel.getCurrentItem());
        drag(wheel, 20);
        assertEquals(9, wheel.getCurrentItem());

        // Cyclic, starting from 9: one row forward wraps to 0, then three back gives (0 - 3 + 10)
        // % 10 = 7.
        wheel.setCyclic(true);
        drag(wheel, 1);
        assertEquals(0, wheel.getCurrentItem());
        drag(wheel, -3);
        assertEquals(7, wheel.getCurrentItem());
    }
}
