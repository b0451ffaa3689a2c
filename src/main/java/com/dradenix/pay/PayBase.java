/*
 * Supplies payment managers an application Context, read at construction.
 */
package com.dradenix.pay;

import android.content.Context;

import com.dradenix.tool.AppContext;

public abstract class PayBase {
    protected Context context = AppContext.getContext();
}
