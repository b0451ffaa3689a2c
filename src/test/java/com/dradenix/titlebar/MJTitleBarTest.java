/*
 * Exercises MJTitleBar inside a FragmentActivity built by Robolectric. The tests cover the back
 * icon finishing the activity, how text actions pick up the colour and size settings, action
 * lookup after clearing, and the bar's measured height. Each test builds its own activity and bar,
 * so no state passes between tests.
 */
package com.dradenix.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenix.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MJTitleBarTest {
    @Test
    public void backButtonFinishesTheActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MJTitleBar titleBar = new MJTitleBar(activity);
        titleBar.setTitleText("Settings");
        activity.setContentView(titleBar);
        // the back icon is the only view of the left container, the bar's first child
        ((ViewGroup) titleBar.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTextActionTakesTheActionTextColourSet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MJTitleBar titleBar = new MJTitleBar(activity);
        // The colour is set before addAction, so the new TextView is created with it.
        titleBar.setActionTextColor(Color.RED);
        TextView send = (TextView) titleBar.addAction(new MJTitleBar.TextAction("Send") {
            @Override
            public void onActionClick(View view) {
            }
        });
        assertEquals(Color.RED, send.getCurrentTextColor());
    }

    /**
     * The xhdpi qualifier fixes the display density, so the expected pixel size does not depend on
     * a default device.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aTextActionTakesTheActionTextSizeOfTheLayout() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The attribute set goes to the constructor, where the bar reads the action text size
        // given as 12sp.
        MJTitleBar titleBar = new MJTitleBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mjTbActionTextSize, "12sp").build());
        TextView send = (TextView) titleBar.addAction(new MJTitleBar.TextAction("Send") {
            @Override
            public void onActionClick(View view) {
            }
        });
        // 12sp becomes pixels through the display's scaledDensity, so 12 times that factor is
        // expected, within 0.01 px.
        assertEquals(12 * activity.getResources().getDisplayMetrics().scaledDensity, send.getTextSize(), 0.01f);
    }

    @Test
    public void afterClearActionsGetActionReturnsTheNewAction() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MJTitleBar titleBar = new MJTitleBar(activity);
        titleBar.addAction(new MJTitleBar.TextAction("Share") {
            @Override
            public void onActionClick(View view) {
            }
        });
        // a page of the browser that asks for another action, as updateTitleBar does
        titleBar.clearActions();
        View shop = titleBar.addAction(new MJTitleBar.TextAction("My shop") {
            @Override
            public void onActionClick(View view) {
            }
        });
        assertSame(shop, titleBar.getAction(0));
        // Index 1 gives null rather than throwing once only one action is left.
        assertNull(titleBar.getAction(1));
    }

    @Test
    public void aBarToldNotToMatchTheStatusBarTakesOnlyItsOwnHeight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a bar matches the status bar by default
        MJTitleBar titleBar = new MJTitleBar(activity);
        // Turned off before measuring, so no status-bar height is added to the bar.
        titleBar.setMatchStatusBar(false);
        // An exact 720 px width and an unspecified height let the bar pick its own height.
        titleBar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // MJTitleBar.dp converts 54 dp to pixels at the current density, which is the bar's height
        // without status-bar padding.
        assertEquals(MJTitleBar.dp(54), titleBar.getMeasuredHeight());
    }
}
