/*
 * Activity with no content of its own; startMe launches it with a plain intent from the given
 * context.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.content.Intent;

import com.dradenix.base.MJActivity;

public class GroupInfoActivity extends MJActivity {

    public static void startMe(Context context) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        context.startActivity(intent);
    }
}
