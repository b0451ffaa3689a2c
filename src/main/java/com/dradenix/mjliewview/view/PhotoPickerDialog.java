/*
 * Offers a two-choice dialog, camera or album. Either choice starts EmptyActivity with extras
 * naming the choice and the opening class. Both choices and the dismiss callback log the same
 * event, with the values "1", "2" and "3".
 */
package com.dradenix.mjliewview.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.EmptyActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

/**
 * 用于从用户获得照片方式的选择
 */
public class PhotoPickerDialog {

    private Activity activity;
    private String   title;

    public PhotoPickerDialog(Activity context, String title) {
        this.activity = context;
        this.title = title;
        // A null or empty title falls back to the select_photo string.
        if (TextUtils.isEmpty(this.title)) {
            this.title = this.activity.getString(R.string.select_photo);
        }
    }

    public void show() {
        // The text, color and background arrays are parallel. Index 0 is the camera choice and
        // index 1 the album choice, matching the first and second listeners.
        new RadioTwoDialog.RadioTwoBuilder(activity).setTextRes(new int[]{R.string.image_select_from_take_photo,
                R.string.image_select_from_album}).setColorRes(new int[]{R.color.take_photo_by_camera,
                R.color.take_photo_by_local}).setBackgroundRes(new int[]{R.drawable.icon_select_image_from_take_photo,
                R.drawable.icon_select_image_from_album}).setFirstListener(new RadioTwoDialog.OnRadioSelectListener() {

            @Override
            public void onSelected(MJDialog dialog, ETypeRadio typeRadio) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "1");
                Intent intent = new Intent(activity, EmptyActivity.class);
                intent.putExtra("get_pic_type", "take_photo");
                // getClass() returns the runtime class, so a subclass would send its own simple
                // name here.
                intent.putExtra("where_from", PhotoPickerDialog.this.getClass().getSimpleName());
                activity.startActivity(intent);

            }
        }).setSecondListener(new RadioTwoDialog.OnRadioSelectListener() {

            @Override
            public void onSelected(MJDialog dialog, ETypeRadio typeRadio) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "2");
                Intent intent = new Intent(activity, EmptyActivity.class);
                // Apart from the logged value, this extra value is the only difference from the
                // camera branch.
                intent.putExtra("get_pic_type", "photo_album");
                intent.putExtra("where_from", PhotoPickerDialog.this.getClass().getSimpleName());
                activity.startActivity(intent);

            }
        }).setDismissListener(new ConfirmDialogBuilder.OnDismissListener() {
            @Override
            public void onDismiss(MJDialog mjDialog) {
                EventManager.getInstance().logEvent(EVENT_TAG.NEW_LIVEVIEW_CAMERA_BOX_CLICK, "3");
            }
        }).setTitle(title).show();
    }

}
