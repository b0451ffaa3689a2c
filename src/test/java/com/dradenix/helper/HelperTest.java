/*
 * Robolectric checks of two UI helpers on a bare FragmentActivity. With a login type, the
 * real-name dialog builder must decline to show and leave no dialog behind. The success tip must
 * put its text into the text_view_message view of the toast's custom view.
 */
package com.dradenix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dradenix.tip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    @Test
    public void bindPhonePromptStaysHiddenAfterItsLastDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean shown = new RealNameDialogHelper.Builder(activity)
                .setEnabled(true)
                .setType(RealNameDialogHelper.Type.LOGIN)
                .showIfNeeded();
        // the prompt ran until 2016-11-30
        assertFalse(shown);
        // ShadowDialog records each dialog that is shown, so null proves nothing was displayed,
        // not just that showIfNeeded returned false.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tipHelperShowsTheMessageInACentredTip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TipHelper.showSuccessTip(activity, "Saved");
        // The tip's toast carries its own view, so the text is read from the message view inside
        // it rather than from the toast.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.text_view_message);
        assertEquals("Saved", message.getText().toString());
    }
}
