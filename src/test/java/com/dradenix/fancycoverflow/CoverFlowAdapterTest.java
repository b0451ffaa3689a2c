/*
 * Checks, under Robolectric, how CoverFlowAdapter.getView wraps each item that getCoverFlowItem
 * builds in a FancyCoverFlowItemWrapper and gives the wrapper the item's layout width. When a
 * wrapper comes back for recycling, its one child is handed to getCoverFlowItem as the reusable
 * view. A null item is rejected with a NullPointerException. The Items subclass records what it
 * was handed and can be switched to return null.
 */
package com.dradenix.fancycoverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cover-flow items come wrapped; a recycled wrapper hands its old item back for reuse; null is refused. */
@RunWith(RobolectricTestRunner.class)
public class CoverFlowAdapterTest {

    /**
     * The adapter under test: lastReuse shows what getView passed down on the last call, and
     * returnNull makes the next call return no item.
     */
    private static class Items extends CoverFlowAdapter {
        View lastReuse;
        boolean returnNull;

        @Override
        public View getCoverFlowItem(int position, View reuseableView, ViewGroup parent) {
            lastReuse = reuseableView;
            if (returnNull) {
                return null;
            }
            // Relabels the handed view when there is one, so a recycled wrapper keeps a single
            // TextView instead of gaining another.
            TextView item = reuseableView != null ? (TextView) reuseableView : new TextView(parent.getContext());
            item.setText("item " + position);
            // The 120-pixel width is what the test later expects to read from the wrapper's own
            // layout params.
            item.setLayoutParams(new ViewGroup.LayoutParams(120, 80));
            return item;
        }

        @Override public int getCount() { return 3; }

        @Override public Object getItem(int position) { return position; }

        @Override public long getItemId(int position) { return position; }
    }

    @Test
    public void wrapsItemsReusesThemAndRefusesNull() {
        Items items = new Items();
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View wrapper = items.getView(0, null, parent);
        assertTrue(wrapper instanceof FancyCoverFlowItemWrapper);
        // With no convertView, getCoverFlowItem receives null and must build a fresh item.
        assertNull(items.lastReuse);
        View first = ((ViewGroup) wrapper).getChildAt(0);
        assertEquals(120, wrapper.getLayoutParams().width);

        // Giving the first wrapper back as convertView returns that same wrapper, and the child
        // inside it is the view handed down for reuse.
        assertSame(wrapper, items.getView(1, wrapper, parent));
        assertSame(first, items.lastReuse);
        assertEquals(1, ((ViewGroup) wrapper).getChildCount());
        assertEquals("item 1", ((TextView) ((ViewGroup) wrapper).getChildAt(0)).getText().toString());

        items.returnNull = true;
        try {
            items.getView(2, null, parent);
            // Reached only if getView accepted the null item; the caught NullPointerException is
            // what passes the test.
            throw new AssertionError("null item accepted");
        } catch (NullPointerException expected) {
        }
    }
}
