/*
 * Supplies the DEFAULT dialog style and the shared builder that every dialog type extends.
 * BasicBuilder collects the title, content, button texts, listeners and cancel flags as public
 * fields. create passes the builder to MJDialog, whose constructor picks a style by the builder's
 * type and lets DialogStyle read these fields to fill the layout.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * 基础dialog样式
 *
 */
public class ConfirmDialogBuilder extends DialogStyle<ConfirmDialogBuilder.BasicBuilder> {

	public ConfirmDialogBuilder(BasicBuilder builder) {
		super(builder);
	}


	@Override
	public int getLayoutId() {
		return R.layout.mj_dialog_basic;
	}

	/**
	 * Empty because the title, content and buttons of the basic layout are already bound by
	 * DialogStyle before this hook runs.
	 */
	@Override
	public void onCreateContent(MJDialog dialog, View inflated) {
	}


	/**
	 * 构建器
	 */
	public static class BasicBuilder {

		/**
		 * 上下文
		 */
		public final Context context;

		/**
		 * 对话框类型
		 */
		public ETypeDialog type;

		/**
		 * 标题
		 */
		public CharSequence title;

		/**
		 * 主要内容
		 */
		public CharSequence content;

		/**
		 * 右边按钮文字,默认为空
		 */
		public CharSequence positiveText;

		/**
		 * 左边按钮文字,默认为空
		 */
		public CharSequence negativeText;

		/**
		 * 是否可以取消,默认为可以
		 */
		public boolean cancelable = true;

		/**
		 * 点击空出是否取消,默认为可以
		 */
		public boolean canceledOnTouchOutside = true;

		/**
		 * 按钮事件结束后,是否自动关闭弹框,默认为自动
		 */
		public boolean autoDismiss = true;

		/**
		 * 右边按钮回调接口
		 */
		public OnButtonClickListener positiveListener;

		/**
		 * 左边按钮回调接口
		 */
		public OnButtonClickListener negativeListener;

		/**
		 * dialog容器layout属性
		 */
		public ViewGroup.LayoutParams layoutParams;

		/**
		 * 确定按钮字体颜色
		 */
		public int positiveColor = -1;

		/**
		 * 取消按钮字体颜色
		 */
		public int negativeColor = -1;

		/**
		 * dialog dimiss点击事件回调
		 */
		public OnDismissListener dismissListener;

		/**
		 * dialog cancel点击事件回调
		 */
		public DialogInterface.OnCancelListener cancelListener;

		/**
		 * Defaults to DEFAULT, which MJDialog pairs with ConfirmDialogBuilder; subclasses use the
		 * two-argument constructor so that MJDialog casts them to their own builder type.
		 */
		public BasicBuilder(Context context) {
			this.context = context;
			this.type = ETypeDialog.DEFAULT;
		}

		public BasicBuilder(Context context,ETypeDialog type) {
			this.context = context;
			this.type = type;
		}

		/**
		 * Builds a new dialog on each call. The layout is filled from the fields as they are at
		 * that moment, but click handling reads the listeners and autoDismiss from the builder
		 * when a button is pressed.
		 */
		public MJDialog create() {
			return new MJDialog(this);
		}

		public MJDialog show() {
			MJDialog dialog = create();
			dialog.show();
			return dialog;
		}


		/********************** 属性配置方法开始 **********************/

		/**
		 * 设置title
		 */
		public BasicBuilder setTitle(int title) {
			// getText keeps styled resource text, such as spans, as a CharSequence.
			setTitle(context.getText(title));
			return this;
		}

		public BasicBuilder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		/**
		 * 设置内容字段
		 */
		public BasicBuilder setContent(int message) {
			setContent(context.getText(message));
			return this;
		}

		public BasicBuilder setContent(CharSequence message) {
			this.content = message;
			return this;
		}

		/**
		 * 设置确定字段
		 */
		public BasicBuilder setPositiveText(int text) {
			// Id 0 is skipped and leaves the text unchanged; a text that is still null keeps the
			// positive button hidden.
			if (text != 0) {
				setPositiveText(context.getText(text));
			}
			return this;
		}

		public BasicBuilder setPositiveText(CharSequence positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		/**
		 * 设置取消字段
		 */
		public BasicBuilder setNegativeText(int text) {
			// Same rule as the positive text: id 0 leaves the negative text as it was.
			return text != 0 ? setNegativeText(context.getText(text)) : this;
		}

		public BasicBuilder setNegativeText(CharSequence negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		/**
		 * 设置按钮事件后,自动关闭
		 */
		public BasicBuilder setAutoDismiss(boolean autoDismiss) {
			// When false, button clicks call their listeners but the dialog stays open until code
			// dismisses it; ListDialog item clicks follow the same flag.
			this.autoDismiss = autoDismiss;
			return this;
		}

		/**
		 * 设置确定按钮监听
		 */
		public BasicBuilder setPositiveListener(OnButtonClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		/**
		 * 设置取消按钮监听
		 */
		public BasicBuilder setNegativeListener(OnButtonClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 设置dialog容器属性
		 */
		public BasicBuilder setLayoutParams(ViewGroup.LayoutParams params) {
			this.layoutParams = params;
			return this;
		}

		/**
		 * dialog是否可以被取消
		 */
		public BasicBuilder setCancelable(boolean cancelable) {
			// Applied through Dialog.setCancelable in DialogStyle.attach.
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * 点击外部是否可以被取消
		 */
		public BasicBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
			this.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		/**
		 * 设置dialog dismiss监听
		 */
		public BasicBuilder setDismissListener(OnDismissListener listener) {
			this.dismissListener = listener;
			return this;
		}

		/**
		 * 设置dialog cancel监听
		 */
		public BasicBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			// Only set on the dialog when it is not null. A cancel also dismisses, so the dismiss
			// listener runs after it.
			this.cancelListener = listener;
			return this;
		}

		/********************** 属性配置方法结束 **********************/

	}


	/**
	 * 设置监听回调
	 */
	public interface OnButtonClickListener {
		/**
		 * which is POSITIVE or NEGATIVE, read from the clicked button's tag.
		 */
		void onClick(MJDialog dialog, ETypeAction which);
	}

	/**
	 * dialog dimiss事件回调
	 */
	public interface OnDismissListener {
		/**
		 * Called from MJDialog.dismiss before the window closes, including when the dialog was not
		 * showing.
		 */
		void onDismiss(MJDialog dialog);
	}
}
