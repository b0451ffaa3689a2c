/*
 * Base class for every dialog style. It owns the inflated layout, binds the shared title, content
 * and two buttons from the builder, and routes button clicks. MJDialog's constructor calls attach,
 * which inflates the layout from getLayoutId, applies the cancel settings, fills the title,
 * content and buttons, sets the content view, registers the show listener, and finally calls
 * onCreateContent so subclasses can bind their own views. After that MJDialog passes onShow and
 * onDismiss here. Each button click calls the builder's listener, then onPositive for the positive
 * button, then dismisses when autoDismiss is set.
 */
package com.dradenix.dialog.content;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.widget.R;

/**
 * 对话框基础样式基类,其他对话框可在内部自由扩展,但都必须要定义为该类的子类,并实现以下划线注释功能
 *
 */
@SuppressWarnings("unchecked")
public abstract class DialogStyle<B extends ConfirmDialogBuilder.BasicBuilder> implements View.OnClickListener {

	/**
	 * 用户构建器
	 */
	protected B builder;

	/**
	 * 内容view外套
	 */
	private View contentView;

	protected View titleFrame;

	protected TextView title;

	protected TextView content;

	protected View bottomLayout;

	protected Button positiveButton;

	protected View centerLine;

	protected Button negativeButton;

	/**
	 * Set in attach and null until then, so getDialog and onClick depend on attach having run.
	 */
	private MJDialog dialog;

	public DialogStyle(B builder) {
		this.builder = builder;
	}


	/* ******* 生命周期 方法定义开始  ******* */

	//---------- 必须实现方法 -------------

	public abstract int getLayoutId();

	protected abstract void onCreateContent(final MJDialog dialog, View inflated);

	//---------- 自由实现方法 -------------

	public void onShow() {
	}

	public void onDismiss(MJDialog dialog) {
		if (builder.dismissListener != null) {
			builder.dismissListener.onDismiss(dialog);
		}
	}

	public void onPositive() {
	}

	/* ******* 生命周期 方法定义结束  ******* */


	/**
	 * 配置dialog基本样式属性
	 */
	public void attach(MJDialog inst) {
		this.dialog = inst;
		// Inflated with a null parent, so the root's layout params are not applied; the builder's
		// layoutParams can supply them when the content view is set.
		contentView = LayoutInflater.from(builder.context).inflate(getLayoutId(), null);
		inst.setCancelable(builder.cancelable);
		inst.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
		if (builder.cancelListener != null) {
			inst.setOnCancelListener(builder.cancelListener);
		}
		// The shared views are bound before onCreateContent, so subclasses can already use
		// getButton, for example to disable the positive button.
		initTitle(contentView);
		initButtons(inst, contentView);
		if (getBuilder().layoutParams != null) {
			inst.setContent(getContentView(), getBuilder().layoutParams);
		} else {
			inst.setContent(getContentView());
		}
		inst.listenForShow();
		// Runs last, so subclass code sees the title, content and buttons already set up.
		onCreateContent(dialog, contentView);
	}

	public B getBuilder() {
		return builder;
	}

	public MJDialog getDialog() {
		return dialog;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * 根据枚举获取 基本dialog中的button
	 */
	protected final Button getButton(ETypeAction which) {
		// Any value other than NEGATIVE returns the positive button, because default falls through
		// into POSITIVE.
		switch (which) {
			default:
			case POSITIVE:
				return positiveButton;
			case NEGATIVE:
				return negativeButton;
		}
	}

	/**
	 * 初始化标题内容
	 */
	private void initTitle(View dialog) {
		title = (TextView) dialog.findViewById(R.id.title);
		content = (TextView) dialog.findViewById(R.id.content);
		titleFrame = dialog.findViewById(R.id.titleFrame);
		// titleFrame has to be present whenever the title view is. A null title hides the whole
		// frame, not just the text.
		if (title != null) {
			if (getBuilder().title == null) {
				titleFrame.setVisibility(View.GONE);
			} else {
				title.setText(getBuilder().title);
				titleFrame.setVisibility(View.VISIBLE);
			}
		}
		if (content != null) {
			//添加这行,否则Html中a标签链接无法点击
			content.setMovementMethod(new LinkMovementMethod());
			if (getBuilder().content != null) {
				content.setText(getBuilder().content);
				content.setVisibility(View.VISIBLE);
			} else {
				content.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 初始化底部布局
	 */
	private void initButtons(MJDialog dialog, View contentView) {
		/**
		 * 设置按钮动作
		 */
		positiveButton = (Button) contentView.findViewById(R.id.buttonDefaultPositive);
		centerLine = contentView.findViewById(R.id.view_center_line);
		negativeButton = (Button) contentView.findViewById(R.id.buttonDefaultNegative);
		bottomLayout = contentView.findViewById(R.id.ll_dialog_bottom);
		// Layouts that lack either button skip all button setup; when both buttons exist, the
		// divider and bottom bar views must exist too.
		if (positiveButton != null && negativeButton != null) {
			positiveButton.setText(builder.positiveText);
			// The -1 default is skipped, so it keeps the layout's color.
			if (builder.positiveColor != -1) {
				positiveButton.setTextColor(builder.positiveColor);
			}
			positiveButton.setTag(ETypeAction.POSITIVE);
			positiveButton.setOnClickListener(this);
			// Only a null text hides the button; an empty string still shows it.
			positiveButton.setVisibility(builder.positiveText != null ? View.VISIBLE : View.GONE);

			negativeButton.setText(builder.negativeText);
			if (builder.negativeColor != -1) {
				negativeButton.setTextColor(builder.negativeColor);
			}
			negativeButton.setTag(ETypeAction.NEGATIVE);
			negativeButton.setOnClickListener(this);
			// Example: with only positive text set, the divider is hidden and the bottom bar is
			// shown; with neither text set, the bottom bar is hidden as well.
			negativeButton.setVisibility(builder.negativeText != null ? View.VISIBLE : View.GONE);

			//两个按钮都存在,才会显示按钮间的分割线
			centerLine.setVisibility((negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
			//两个按钮都不显示,就不会显示底部
			bottomLayout.setVisibility((positiveButton.getVisibility() == View.VISIBLE || negativeButton.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		// The tag set in initButtons identifies the button; this listener is registered only on
		// those two buttons.
		ETypeAction tag = (ETypeAction) v.getTag();
		switch (tag) {
			case POSITIVE: {
				if (builder.positiveListener != null) {
					builder.positiveListener.onClick(dialog, tag);
				}
				// Runs after the caller's listener and before dismissal, so subclasses such as
				// InputDialog can read their views while the dialog is still open.
				onPositive();

				if (builder.autoDismiss) {
					// Goes through MJDialog.dismiss, so the style's onDismiss hook runs too.
					dialog.dismiss();
				}
			}
			break;
			case NEGATIVE: {
				if (builder.negativeListener != null) {
					builder.negativeListener.onClick(dialog, tag);
				}
				if (builder.autoDismiss) {
					dialog.dismiss();
				}
			}
			break;
		}
	}

}
