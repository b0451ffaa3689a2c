/*
 * Exercises the text pager against the local weather server. Before each test the server starts,
 * city 101 is added and its weather loaded; after each test the server stops. The test builds the
 * pager in a fresh activity and checks for three pages, a current text beginning with the city's
 * name and a counter that reads the length over 140. It then taps the text, types 150 characters
 * into the dialog and expects 140 to be kept and a limit toast shown. After OK and an idle main
 * looper, the page and its counter must show 140. A helper searches the dialog's views for the
 * edit box.
 */
package com.dradenix.sharemanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.sharemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Weibo text pager: a page per text of the current city's weather; tapping the text edits it within 140 characters. */
@RunWith(RobolectricTestRunner.class)
public class ManualShareWorkspaceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The server must run before the load fetches city 101's weather, because the pager reads that
     * weather when it is built.
     */
    @Before
    public void weather() throws Exception {
        TestWeather.startServer();
        AreaManager.addCity(app, 101, "北京");
        TestWeather.load(101);
    }

    @After
    public void stopServer() {
        TestWeather.stopServer();
    }

    @Test
    public void textOfAPageIsEditedAndCountedWithin140Characters() {
        ManualShareWorkspace pager = new ManualShareWorkspace(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                Robolectric.buildAttributeSet().build());
        assertEquals(3, pager.getChildCount());
        TextView text = pager.getCurrentContextTV();
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("北京: "));
        // The counter reads the text's length, a slash and 140, so a 20-character text shows
        // "20/140".
        assertEquals(text.length() + "/140", pager.getCurrentCoutting().getText().toString());

        // The click opens an AlertDialog, and ShadowDialog.getLatestDialog returns it as the
        // newest one.
        text.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = findEdit((ViewGroup) dialog.getWindow().getDecorView());
        // A new char[150] holds 150 '\0' characters, and replace turns each into 'x', giving 150
        // x's.
        edit.setText(new String(new char[150]).replace('\0', 'x'));
        // Input past the limit is cut, so 150 characters become 140 and the limit toast appears.
        assertEquals(140, edit.length());
        assertEquals(app.getString(R.string.input_text_limit), ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the OK button posted to the main thread, so the page text and counter are
        // updated before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(140, pager.getCurrentContext().length());
        assertEquals("140/140", pager.getCurrentCoutting().getText().toString());
    }

    /**
     * Depth-first search in child order that returns the first EditText found in the tree.
     */
    private static EditText findEdit(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof EditText) {
                return (EditText) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                EditText found = findEdit((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null when no child, at any depth, is an EditText.
        return null;
    }
}
