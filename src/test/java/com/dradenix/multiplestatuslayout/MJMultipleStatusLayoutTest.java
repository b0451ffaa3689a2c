/*
 * Drives one MJMultipleStatusLayout through every status in a Robolectric sandbox and checks the
 * status it reports, which child is visible, the message text and the retry listener. The single
 * child added before onFinishInflate becomes the content, and each show call makes the matching
 * status view the current focus view while hiding the one before, as the visibility checks show.
 * The second test expects onFinishInflate to throw IllegalStateException once two children were
 * added. The message helper reads the tv_message text of whatever view is current.
 */
package com.dradenix.multiplestatuslayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout.ViewStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The status layout switches between content, loading, error, empty and no-network views. */
@RunWith(RobolectricTestRunner.class)
public class MJMultipleStatusLayoutTest {

    @Test
    public void switchesStatesAndRetryCallsBack() {
        MJMultipleStatusLayout layout = new MJMultipleStatusLayout(RuntimeEnvironment.getApplication());
        View content = new View(layout.getContext());
        layout.addView(content);
        // onFinishInflate is called by hand because the layout is built in code, not inflated; the
        // assertion after it shows the lone child is taken as content and CONTENT is the starting
        // status.
        layout.onFinishInflate();
        assertEquals(ViewStatus.CONTENT, layout.getCurrentStatus());

        layout.showLoading();
        assertEquals(ViewStatus.LOADING, layout.getCurrentStatus());
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals("Loading…", message(layout));

        // A one-element array lets the anonymous listener, which can only capture effectively
        // final locals, count its clicks.
        final int[] retries = {0};
        layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });
        layout.showError();
        // The error view is kept so later steps can check that it is hidden and then reused.
        View error = layout.getCurrentFocusView();
        assertEquals(ViewStatus.ERROR, layout.getCurrentStatus());
        assertEquals("Loading failed", message(layout));
        // The retry view is looked up inside the error view itself; the listener set before
        // showError receives the click, raising the count to 1.
        error.findViewById(R.id.tv_retry_view).performClick();
        assertEquals(1, retries[0]);

        layout.showNoNetwork();
        assertEquals(ViewStatus.NO_NETWORK, layout.getCurrentStatus());
        assertEquals(View.INVISIBLE, error.getVisibility());
        // The no-network view has its own tv_retry_view wired to the same listener, so the count
        // reaches 2.
        layout.getCurrentFocusView().findViewById(R.id.tv_retry_view).performClick();
        assertEquals(2, retries[0]);

        // Any string resource can be the empty view's message; the no_network text serves here as
        // a known string.
        layout.showEmptyWithResId(R.string.no_network);
        assertEquals(ViewStatus.EMPTY, layout.getCurrentStatus());
        assertEquals("No network connection", message(layout));

        layout.showErrorMessage("server down");
        // showErrorMessage brings back the same error view instance instead of adding another, and
        // only its message changes.
        assertSame(error, layout.getCurrentFocusView());
        assertEquals("server down", message(layout));

        layout.showContent();
        assertEquals(ViewStatus.CONTENT, layout.getCurrentStatus());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());
        // each status view was added once and is reused: content + loading + error + no network + empty
        assertEquals(5, layout.getChildCount());
    }

    @Test(expected = IllegalStateException.class)
    public void moreThanOneChildIsRefused() {
        MJMultipleStatusLayout layout = new MJMultipleStatusLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(layout.getContext()));
        layout.addView(new View(layout.getContext()));
        layout.onFinishInflate();
    }

    private static String message(MJMultipleStatusLayout layout) {
        // The cast is unchecked, so the current view must contain a TextView with id tv_message.
        return ((TextView) layout.getCurrentFocusView().findViewById(R.id.tv_message)).getText().toString();
    }
}
