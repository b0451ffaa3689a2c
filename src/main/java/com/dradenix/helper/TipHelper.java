/*
 * Static shortcuts that show an MJTipView in success or fail mode with a message; the resource-id
 * overloads resolve the string through the context and delegate to the String versions.
 */
package com.dradenix.helper;

import android.content.Context;

import com.dradenix.tip.MJTipView;

public class TipHelper {
    public static void showSuccessTip(Context context, String message) {
        new MJTipView.Builder(context).setMessage(message).setMode(MJTipView.TipMode.SUCCESS).show();
    }

    public static void showSuccessTip(Context context, int messageRes) {
        showSuccessTip(context, context.getString(messageRes));
    }

    public static void showFailTip(Context context, String message) {
        new MJTipView.Builder(context).setMessage(message).setMode(MJTipView.TipMode.FAIL).show();
    }

    public static void showFailTip(Context context, int messageRes) {
        showFailTip(context, context.getString(messageRes));
    }
}
