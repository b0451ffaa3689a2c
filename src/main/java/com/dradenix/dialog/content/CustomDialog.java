/*
 * Dialog style that places a view supplied by the caller inside the custom layout's frame. The
 * builder stores the view, and onCreateContent, run from attach, moves it into the frame at full
 * width and wrapped height.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * 自定义弹框
 *
 */
public class CustomDialog extends DialogStyle<CustomDialog.CustomDialogBuilder> {

	public CustomDialog(CustomDialogBuilder builder) {
		super(builder);
	}

	FrameLayout customFrame;

	@Override
	public int getLayoutId() {
		return R.layout.mj_dialog_custom;
	}

	@Override
	protected void onCreateContent(MJDialog dialog, View inflated) {
		FrameLayout frame = (FrameLayout)inflated.findViewById(R.id.customViewFrame);
		if (frame != null) {
			customFrame = frame;
			View view = getBuilder().customView;
			// A view can have only one parent, so it is detached again in case it was added
			// elsewhere after setCustomView. customView must be set before create.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 构建器
	 */
	public static class CustomDialogBuilder extends ConfirmDialogBuilder.BasicBuilder {

		/**
		 * 使用者自定义View
		 */
		public View customView;

		public CustomDialogBuilder(Context context) {
			super(context, ETypeDialog.CUSTOM);
		}

		public CustomDialogBuilder setCustomView(View view) {
			// Content text must be left unset, or be set only after this call, for the custom view
			// to be accepted.
			if (content != null) {
				throw new IllegalStateException("You cannot use customView() when you have content set.");
			}
			if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			customView = view;
			return this;
		}
	}

}
