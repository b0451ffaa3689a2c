package com.dradenix.mjliewview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Extension for basic android RadioGroup, allows you to arrange
 * RadioButtons in custom way
 */
public class RadioGroupExtend extends LinearLayout {

    // holds the checked id; the selection is empty by default
    private int checkedId = -1;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    private boolean internalChange = false;
    // the child change listener
    private ChildChangeListener hierarchyListener;

    /**
     * Notified with the new checked id on every selection change, including -1 when the selection
     * is cleared.
     */
    private CheckedCallback checkedCallback;

    public RadioGroupExtend(Context context) {
        super(context);
        // Only this constructor forces vertical orientation; the XML constructor keeps the
        // orientation from the attributes.
        setOrientation(LinearLayout.VERTICAL);
        initListeners();
    }

    public RadioGroupExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new RadioCheckListener();
        hierarchyListener = new ChildChangeListener();
        // Calls super because this class's own setOnHierarchyChangeListener only stores the user
        // listener inside the wrapper.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    private class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the previous button below fires this listener again, and this flag drops
            // that nested event.
            if (internalChange || !isChecked)
                return;
            internalChange = true;
            if (checkedId != -1) {
                setRadioChecked(checkedId, false);
            }
            internalChange = false;
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    private void setCheckedId(int id) {
        this.checkedId = id;
        if (checkedCallback != null) {
            checkedCallback.onCheckedChanged2(this, checkedId);
        }
    }

    private void setRadioChecked(int id, boolean isChecked) {
        // findViewById searches the whole subtree, so nested buttons are found too. A missing id
        // or a view that is not a RadioButton is ignored.
        View nested = findViewById(id);
        if (nested != null && (nested instanceof RadioButton))
            ((RadioButton) nested).setChecked(isChecked);
    }

    /**
     * Layout params that default a missing width or height to wrap_content.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * Defaults a missing layout_width or layout_height to WRAP_CONTENT instead of failing.
         */
        @Override
        protected void setBaseAttributes(TypedArray a,
                                         int widthAttribute, int heightAttribute) {

            if (a.hasValue(widthAttribute)) {
                width = a.getLayoutDimension(widthAttribute, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttribute)) {
                height = a.getLayoutDimension(heightAttribute, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }

    }

    /**
     * <p>Sets the listener to be called when the checked radio button
     * changes.
     *
     * @param listener The event listener to be called.
     */
    public void setOnCheckedChangeListener(CheckedCallback listener) {
        checkedCallback = listener;
    }

    /**
     * <p>This set a wrapping hierachy on change listener so that RadioGroup always has the chance to process
     * the event first.
     */
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.userListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checks the appropriate radio button as requested in the XML file
        if (checkedId != -1) {
            // The flag stops the button's own listener from handling this programmatic check.
            // setCheckedId then notifies the callback once.
            internalChange = true;
            setRadioChecked(checkedId, true);
            internalChange = false;

            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A button that is already checked when added displaces the earlier selection. Direct
        // RadioButton children and their immediate children are inspected here.
        if (child instanceof RadioButton) {
            final RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                internalChange = true;
                if (checkedId != -1) {
                    setRadioChecked(checkedId, false);
                }
                internalChange = false;
                setCheckedId(button.getId());
            }
        }
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View groupChild = group.getChildAt(i);
                if (groupChild instanceof RadioButton && ((RadioButton) groupChild).isChecked()) {
                    internalChange = true;
                    if (checkedId != -1) {
                        setRadioChecked(checkedId, false);
                    }
                    internalChange = false;
                    setCheckedId(groupChild.getId());
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     * @see #getCheckedRadioButtonId()
     */
    public void check(int id) {
        // Checking the already-checked id does nothing. check(-1) always passes this test, so it
        // clears the selection and notifies even when nothing was selected.
        if (id == -1 || (id != checkedId)) {
            if (checkedId != -1) {
                setRadioChecked(checkedId, false);
            }
            if (id != -1) {
                setRadioChecked(id, true);
            }
            setCheckedId(id);
        }
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     * @see #check(int)
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    private class ChildChangeListener implements OnHierarchyChangeListener {

        private OnHierarchyChangeListener userListener;


        @Override
        public void onChildViewAdded(View parent, View child) {

            // Wires only direct children and their immediate children; buttons nested more deeply
            // get no listener.
            if (parent == RadioGroupExtend.this) {
                setupRadioButton(child);
                if (child instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) child;
                    for (int i = 0; i < group.getChildCount(); ++i) {
                        View groupChild = group.getChildAt(i);
                        setupRadioButton(groupChild);
                    }
                }
            }

            if (userListener != null) {
                userListener.onChildViewAdded(parent, child);
            }
        }

        private void setupRadioButton(View childView) {
            if (childView instanceof RadioButton) {
                final RadioButton button = (RadioButton) childView;
                // A button without an id gets one from its hashCode, so that findViewById and
                // checkedId can refer to it.
                if (button.getId() == View.NO_ID) {
                    button.setId(childView.hashCode());
                }
                button.setOnCheckedChangeListener(checkedChangeListener);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioGroupExtend.this) {
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setOnCheckedChangeListener(null);
                }
                if (child instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) child;
                    for (int i = 0; i < group.getChildCount(); ++i) {
                        View groupChild = group.getChildAt(i);
                        if (groupChild instanceof RadioButton) {
                            ((RadioButton) groupChild).setOnCheckedChangeListener(null);
                        }
                    }
                }
            }

            if (userListener != null) {
                userListener.onChildViewRemoved(parent, child);
            }
        }

    }

    public interface CheckedCallback {
        public void onCheckedChanged2(RadioGroupExtend group, int checkedId);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this class's LayoutParams, so a missing width or height
        // becomes wrap_content.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type is rejected here and replaced by ViewGroup before the child is
        // added.
        return p instanceof LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
