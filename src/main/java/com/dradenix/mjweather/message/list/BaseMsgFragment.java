/*
 * Holds one menu dialog per fragment. It is created on the first item click and again whenever
 * isIncomplete reports a missing widget, so subclasses must call super.onItemClick before touching
 * menuDialog.
 */
package com.dradenix.mjweather.message.list;

import android.view.View;
import android.widget.AdapterView;

import com.dradenix.mjweather.message.dialog.MsgMenuDialog;

/**
 * 消息列表抽象类
 */
public abstract class BaseMsgFragment extends BaseMsgListFragment {
    protected MsgMenuDialog menuDialog;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (menuDialog == null || menuDialog.isIncomplete()) {
            menuDialog = new MsgMenuDialog(getContext());
        }
    }
}
