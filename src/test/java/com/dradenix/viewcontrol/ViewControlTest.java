/*
 * Checks the ViewControl lifecycle with a small Card subclass. getView inflates the layout from
 * getLayoutId once and calls onViewCreated once. setData passes non-null data to bindData and
 * calls clearData on null, and updateVisibility(null) hides the view. The second test checks that
 * a real card also returns the same view every time.
 */
package com.dradenix.viewcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import com.dradenix.mjweather.weather.control.Forecast15DaysControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A view control inflates its layout once, binds non-null data and clears on null. */
@RunWith(RobolectricTestRunner.class)
public class ViewControlTest {

    /**
     * Counts each hook call and keeps the last bound value, so the test can see which hook setData
     * chose.
     */
    private static class Card extends ViewControl<String> {
        int created;
        String bound;
        int cleared;

        Card(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return com.dradenix.multiplestatuslayout.R.layout.msl_empty_view;
        }

        @Override
        protected void onViewCreated(View view) {
            created++;
        }

        @Override
        protected void bindData(String data) {
            bound = data;
        }

        @Override
        protected void clearData() {
            cleared++;
        }

        @Override
        public void onRefresh() {
        }
    }

    @Test
    public void inflatesOnceBindsDataAndClearsOnNull() {
        Card card = new Card(RuntimeEnvironment.getApplication());
        View view = card.getView();
        assertNotNull(view.findViewById(com.dradenix.multiplestatuslayout.R.id.tv_message));
        assertSame(view, card.getView());
        assertEquals(1, card.created);

        card.setData("sunny");
        assertEquals("sunny", card.bound);
        card.setData(null);
        assertEquals(1, card.cleared);
        // getData still returns the earlier value after setData(null).
        assertEquals("sunny", card.getData());

        card.updateVisibility(null);
        // Passing null to updateVisibility hides the view inflated earlier.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aCardBuiltInCodeIsCreatedOnce() {
        Forecast15DaysControl forecast = new Forecast15DaysControl(RuntimeEnvironment.getApplication());
        assertSame(forecast.getView(), forecast.getView());
    }
}
