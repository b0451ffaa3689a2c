package com.garvenia.area.dragsortlistview;

import android.view.View;
import android.widget.ImageView;

import com.garvenia.area.R;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the city editor's rows (AreaEditAdapter): whether the list is in drag (edit) mode, and which
 * rows, by row key, show their delete button.
 */
public class DragSortHelper {
    private boolean dragMode;
    private final Map<String, Boolean> deleteStates = new HashMap<>();

    public boolean isDragMode() {
        return dragMode;
    }

    public void setDragMode(boolean dragMode) {
        this.dragMode = dragMode;
    }

    /** null when the row's state was never set. */
    public Boolean getDeleteState(String tag) {
        return deleteStates.get(tag);
    }

    public void setDeleteState(String tag, boolean showing) {
        deleteStates.put(tag, showing);
    }

    /** Shows the row's delete button, the handle turned to its open state. */
    public void showDeleteButton(View deleteButton, ImageView handle, String tag) {
        deleteButton.setVisibility(View.VISIBLE);
        handle.setImageResource(R.drawable.city_delete_rotate);
    }

    public void hideDeleteButton(View deleteButton, ImageView handle) {
        deleteButton.setVisibility(View.GONE);
        handle.setImageResource(R.drawable.city_delete_normal_selector);
    }
}
