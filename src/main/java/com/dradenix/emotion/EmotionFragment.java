/*
 * Builds a seven-column GridView in code with one cell per code from face_emotion_array plus a
 * final delete cell. onItemClick either sends a DEL key press to the EditText given to
 * bindEditText or inserts the spannable for the tapped code at the selection start. The grid is
 * the fragment's root view, so the visibility methods act on it and do nothing before it exists.
 * setEditText, setContentVisibility and setEmotionVisibility only forward to bindEditText and
 * setPanelVisibility.
 */
package com.dradenix.emotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.EmotionBitmapCache;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.R;

/**
 * The emotion panel under a comment box: a grid of the app's emotions (R.array.face_emotion_array,
 * drawn by EmotionBitmapCache) and a delete key. A tap writes the emotion's code, shown as its
 * image, at the cursor of the bound EditText.
 */
public class EmotionFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final int COLUMNS = 7;
    private GridView grid;
    private EditText editText;
    private String[] codes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter and onItemClick both index codes. The index codes.length is reserved for the
        // delete cell.
        codes = DeviceUtil.getStringArray(R.array.face_emotion_array);
        grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setVerticalSpacing(DeviceUtil.dp2px(8));
        grid.setAdapter(new EmotionAdapter());
        grid.setOnItemClickListener(this);
        // hidden until its screen opens it: each one shows the panel on a tap
        grid.setVisibility(View.GONE);
        return grid;
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEditText(EditText editText) {
        bindEditText(editText);
    }

    public void setPanelVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public void setContentVisibility(int visibility) {
        setPanelVisibility(visibility);
    }

    public void setEmotionVisibility(int visibility) {
        setPanelVisibility(visibility);
    }

    public int getPanelVisibility() {
        // Reports GONE before the view exists, matching the hidden start.
        return getView() == null ? View.GONE : getView().getVisibility();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing until an EditText is bound.
        if (editText == null) {
            return;
        }
        if (position == codes.length) {
            // A down/up pair makes a full key press, so the EditText handles it like a hardware
            // delete.
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            return;
        }
        // getSelectionStart can be -1 with no cursor; it is clamped to 0, putting the emotion at
        // the start. A selected range is not replaced.
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getEditableText().insert(start, EmotionTextUtils.buildEmotionSpannable(codes[position]));
    }

    private class EmotionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One cell more than there are codes, for the delete key.
            return codes.length + 1;
        }

        @Override
        public Object getItem(int position) {
            // The delete cell has no code, so it returns null.
            return position < codes.length ? codes[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every cell is 32dp square. convertView is not reused, so each call builds a fresh
            // view.
            int size = DeviceUtil.dp2px(32);
            if (position == codes.length) {
                TextView delete = new TextView(parent.getContext());
                // The Unicode erase-to-the-left sign serves as the delete key's label.
                delete.setText("\u232B");
                delete.setGravity(Gravity.CENTER);
                delete.setLayoutParams(new AbsListView.LayoutParams(size, size));
                return delete;
            }
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new AbsListView.LayoutParams(size, size));
            image.setImageBitmap(EmotionBitmapCache.getInstance().getBitmap(codes[position]));
            // The code doubles as the accessibility label of the image.
            image.setContentDescription(codes[position]);
            return image;
        }
    }
}
