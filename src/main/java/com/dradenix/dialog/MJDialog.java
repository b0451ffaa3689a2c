/*
 * A themed Dialog whose layout and behavior come from a DialogStyle chosen by the builder's type.
 * The constructor builds that style and calls attach, which inflates the layout, sets the content
 * through setContent and registers this dialog as its own show listener through listenForShow.
 * Show and dismiss events are then passed on to the style.
 */
package com.dradenix.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog;
import com.dradenix.dialog.content.DialogStyle;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.dialog.content.ListDialog;
import com.dradenix.dialog.content.LoadingDialog;
import com.dradenix.dialog.content.LocationDialog;
import com.dradenix.dialog.content.RadioTwoDialog;
import com.dradenix.dialog.content.TimePickDialog;
import com.dradenix.widget.R;

/**
 * 用于显示基本样式和重复使用样式选择对话框的基类
 *
 */
@SuppressWarnings("unchecked")
public class MJDialog<B extends ConfirmDialogBuilder.BasicBuilder> extends Dialog implements DialogInterface.OnShowListener {

	/**
	 * 弹框基础内容
	 */
	private DialogStyle dialogStyle;

	public MJDialog(B builder) {
		super(builder.context, R.style.MJ_Dialog_Light);

		// Each case casts the builder to the subclass paired with its type, so a builder whose
		// type does not match its class fails here with a ClassCastException.
		switch (builder.type) {
			case DEFAULT:
				dialogStyle = new ConfirmDialogBuilder(builder);
				break;
			case INPUT:
				dialogStyle = new InputDialog((InputDialog.InputBuilder) builder);
				break;
			case LOADING:
				dialogStyle = new LoadingDialog((LoadingDialog.LoadingBuilder) builder);
				break;
			case LIST:
				dialogStyle = new ListDialog((ListDialog.ListDialogBuilder) builder);
				break;
			case RADIO_TWO:
				dialogStyle = new RadioTwoDialog((RadioTwoDialog.RadioTwoBuilder) builder);
				break;
			case LOCATION:
				dialogStyle = new LocationDialog((LocationDialog.LocationBuilder) builder);
				break;
			case PICK_TIME:
				dialogStyle = new TimePickDialog((TimePickDialog.TimePickBuilder) builder);
				break;
			case CUSTOM:
				dialogStyle = new CustomDialog((CustomDialog.CustomDialogBuilder) builder);
				break;
		}
		// Runs after the style is built; attach fills this dialog's content view and cancel
		// settings.
		dialogStyle.attach(this);
	}

	public final void setContent(View view) {
		super.setContentView(view);
	}

	public final void setContent(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	public final void listenForShow() {
		super.setOnShowListener(this);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (dialogStyle != null) {
			dialogStyle.onShow();
		}
	}

	public DialogStyle getDialogStyle() {
		return dialogStyle;
	}

	@Override
	public void dismiss() {
		// The style's dismiss hook (dismiss listener, keyboard hiding) runs before the window
		// closes, and it runs even when the dialog is not showing; super.dismiss is only called
		// while the dialog is showing.
		if (dialogStyle != null) {
			dialogStyle.onDismiss(this);
		}
		if (isShowing()) {
			super.dismiss();
		}
	}
}
