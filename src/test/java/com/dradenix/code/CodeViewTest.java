/*
 * Checks that CodeView, once attached to an activity, treats its first six children as EditText
 * fields. The listener must be called once, with the six digits joined, after the last one is
 * filled.
 */
package com.dradenix.code;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeViewTest {
    @Test
    public void sixTypedDigitsAreReportedAsTheCode() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CodeView codeView = new CodeView(activity);
        activity.setContentView(codeView);
        final List<String> codes = new ArrayList<>();
        codeView.setOnInputFinishListener(new CodeView.OnInputFinishListener() {
            @Override
            public boolean onInputFinish(String code) {
                return codes.add(code);
            }
        });
        // Each append fires that field's text handling; the list must end with a single entry, so
        // no call may happen before the sixth digit.
        for (int i = 0; i < 6; i++) {
            ((EditText) codeView.getChildAt(i)).append(String.valueOf(i + 1));
        }
        assertEquals("[123456]", codes.toString());
    }
}
