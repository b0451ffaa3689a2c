/*
 * Builds the update prompt dialog from the mj_dialog_appupdate layout, with a title, an optional
 * warning, multi-line content, one action button and a close icon. The Builder collects the texts,
 * an install-or-update flag and two click listeners. create then inflates the layout and wires
 * them in one pass. The button or close icon calls its listener with BUTTON_POSITIVE or
 * BUTTON_NEGATIVE and then dismisses the dialog. Touches outside the dialog do not cancel it.
 */
package com.dradenix.appupdate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.appupdate.R;
import com.dradenix.tool.AppContext;

public class AppUpdateDialog extends Dialog {

	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private String title;
		private String warning;
		private String content;
		/**
		 * Chooses the button label: install_now when true, update_now otherwise.
		 */
		private boolean installNow;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setInstallNow(boolean install) {
			this.installNow = install;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setWarning(String warning) {
			this.warning = warning;
			return this;
		}
		
		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
			this.positiveListener = positiveListener;
			return this;
		}

		public Builder setNegativeListener(DialogInterface.OnClickListener negativeListener) {
			this.negativeListener = negativeListener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public AppUpdateDialog create() {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final AppUpdateDialog dialog = new AppUpdateDialog(context, R.style.AppUpdate_Dialog_Light);
			View view = layoutInflater.inflate(R.layout.mj_dialog_appupdate, null);
			// The content view is added with full width and wrap-content height rather than set as
			// the whole dialog content.
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ImageView iv_update_close = (ImageView) view.findViewById(R.id.iv_update_close);
			TextView tv_update_title = (TextView) view.findViewById(R.id.tv_update_title);
			AppUpdateContent ll_update_content = (AppUpdateContent) view.findViewById(R.id.ll_update_content);
			TextView tv_update_warn = (TextView) view.findViewById(R.id.tv_update_warn);
			TextView btn_update = (TextView) view.findViewById(R.id.btn_update);
			// A title, warning or content is applied only when non-empty; otherwise the layout's
			// own text stays.
			if (!TextUtils.isEmpty(title)) {
				tv_update_title.setText(title);
			}
			if  (!TextUtils.isEmpty(warning)) {
				tv_update_warn.setVisibility(View.VISIBLE);
				tv_update_warn.setText(warning);
				// The no-network warning is picked out by comparing it with that string resource,
				// and only that warning is drawn in red (#cc0000).
				if (warning.equals(AppContext.getContext().getString(R.string.apk_update_no_network))) {
					tv_update_warn.setTextColor(Color.parseColor("#cc0000"));
				}
			}
			if (!TextUtils.isEmpty(content)) {
				ll_update_content.setText(content);
			}
			if (installNow) {
				btn_update.setText(R.string.install_now);
			} else {
			    btn_update.setText(R.string.update_now);
			}
			// Without a negative listener the close icon gets no click handler; the same holds for
			// the button without a positive listener.
			if (negativeListener != null) {
				iv_update_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						negativeListener.onClick(dialog, android.content.DialogInterface.BUTTON_NEGATIVE);
						// The listener runs before dismiss, so it sees the dialog still open.
						dialog.dismiss();
					}
				});
			}
			if (positiveListener != null) {
				btn_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						positiveListener.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
						dialog.dismiss();
					}
				});
			}
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});
			// Outside touches are blocked; cancelling through the back key is left unchanged.
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}
}
