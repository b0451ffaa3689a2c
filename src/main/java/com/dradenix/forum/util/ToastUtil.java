package com.dradenix.forum.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * One Toast is reused so that a new message replaces the shown text instead of queueing. It is
     * built with the application context of the first caller's ctx, and later ctx values are ignored.
     */
    private static Toast toast = null;
    public static void showMessage(Context ctx, String msg,int duration){
        //最好在主线程中初始化才好
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showResMessage(Context ctx, int resid, int duration){
        //最好在主线程中初始化才好
        if (toast == null) {
            // The text comes from the application context, not from ctx.
            toast = Toast.makeText(ctx.getApplicationContext(), ResourceUtil.getString(resid), duration);
        } else {
            toast.setText(ResourceUtil.getString(resid));
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showShortResMessage(Context ctx, int resid){
        //最好在主线程中初始化才好
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), ResourceUtil.getString(resid), Toast.LENGTH_SHORT);
        } else {
            toast.setText(ResourceUtil.getString(resid ));
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
