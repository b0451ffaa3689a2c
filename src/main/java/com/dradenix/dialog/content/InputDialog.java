/*
 * Dialog style with one single-line text field, an optional length counter and an optional hint
 * line. onCreateContent fills the field, attaches a watcher and sets the first counter state. Each
 * text change then recomputes the length, updates the counter color and enables or disables the
 * positive button. The entered text reaches the builder's OnInputListener either on every change,
 * when callbackOnChange is set, or once on the positive click through onPositive. onShow raises
 * the soft keyboard and onDismiss lowers it.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.tool.PhoneUtil;
import com.dradenix.tool.CommonUtils;
import com.dradenix.widget.R;

import java.util.Locale;

/**
 * 输入弹框
 *
 */
public class InputDialog extends DialogStyle<InputDialog.InputBuilder> {

	public InputDialog(InputBuilder builder) {
		super(builder);
	}

	/**
	 * 输入编辑框
	 */
	protected EditText inputView;

	/**
	 * 输入框计数器
	 */
	protected TextView counterView;

	/**
	 * 提示框
	 */
	protected TextView pointView;

	@Override
	public int getLayoutId() {
		return R.layout.mj_dialog_input;
	}

	@Override
	public void onShow() {
		// Places the cursor after any existing text; for a prefill of "abc" it lands at index 3.
		showKeyboard(this, getBuilder());
		if (inputView.getText().length() > 0) {
			inputView.setSelection(inputView.getText().length());
		}
	}

	@Override
	public void onDismiss(MJDialog dialog) {
		super.onDismiss(dialog);
		// Runs after the dismiss listener and before MJDialog closes the window, so the window
		// token used to hide the keyboard is still valid.
		hideKeyboard(dialog, this, getBuilder());
	}

	@Override
	public void onPositive() {
		super.onPositive();
		// Skipped when callbackOnChange is set, because the listener already received every
		// change; otherwise it gets the untrimmed Editable once.
		if (getBuilder().inputListener != null && inputView != null && !getBuilder().callbackOnChange) {
			getBuilder().inputListener.onInput(getDialog(), inputView.getText());
		}
	}

	@Override
	public void onCreateContent(final MJDialog dialog, View inflated) {
		inputView = (EditText) inflated.findViewById(android.R.id.input);
		counterView = (TextView) inflated.findViewById(R.id.minMax);
		// A layout without the input view gets no watcher, counter or hint handling.
		if (inputView == null) {
			return;
		}

		//设置初始内容
		if (getBuilder().initialText != null) {
			// The prefill is set before the watcher is added, so it fires no callback; the first
			// button state comes from the counter update below.
			inputView.setText(getBuilder().initialText);
			inputView.setSelection(getBuilder().initialText.toString().length());
		}

		addTextWatcher(dialog);


		inputView.setHint(getBuilder().hint);
		inputView.setSingleLine();

		// -1 keeps the layout's own input type.
		if (getBuilder().inputType != -1) {
			inputView.setInputType(getBuilder().inputType);
			// The variation is compared by value, so only the password and web password
			// variations are masked.
			int variation = getBuilder().inputType & InputType.TYPE_MASK_VARIATION;
			if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
					|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
				inputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}


		counterView = (TextView) inflated.findViewById(R.id.minMax);
		// maxLength defaults to 0, so this branch runs unless maxLength is negative; updateCounter
		// then hides the counter text but still sets the positive button's state. The counter is
		// dropped only when minLength is 0 and maxLength is negative.
		if (getBuilder().minLength > 0 || getBuilder().maxLength > -1) {
			//更新弹框文案
			int length = PhoneUtil.getTextLength((CharSequence) inputView.getText().toString());
			// Passing !allowEmpty as the empty flag disables the positive button at the start for
			// an empty prefill when empty input is not allowed.
			updateCounter(length, !getBuilder().allowEmpty);
		} else {
			counterView.setVisibility(View.GONE);
			// With counterView null, later updateCounter calls do nothing, so only the watcher's
			// empty check controls the button.
			counterView = null;
		}

		pointView = (TextView) inflated.findViewById(R.id.point);
		if (getBuilder().pointText != null) {
			pointView.setText(getBuilder().pointText);
		} else {
			pointView.setVisibility(View.GONE);
			pointView = null;
		}
	}

	/**
	 * 内容改变添加监听
	 */
	private void addTextWatcher(final MJDialog dialog) {
		if (getInputView() != null) {
			getInputView().addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int after, int count) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int length = PhoneUtil.getTextLength(s);
					boolean emptyDisabled = false;
					// The empty check sets the button first, and updateCounter may then set it
					// again from the full validation.
					if (!getBuilder().allowEmpty) {
						emptyDisabled = length == 0;
						getButton(ETypeAction.POSITIVE).setEnabled(!emptyDisabled);
					}
					updateCounter(length, emptyDisabled);

					if (getBuilder().callbackOnChange) {
						// Fires on every edit, including each keystroke, and needs inputListener
						// to be set whenever callbackOnChange is true.
						getBuilder().inputListener.onInput(dialog, s);
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * 更新显示
	 */
	protected void updateCounter(int curLength, boolean empty) {
		// Does nothing once onCreateContent has dropped the counter.
		if (counterView != null) {
			if (getBuilder().maxLength > 0) {
				counterView.setText(String.format(Locale.getDefault(), "%d/%d", curLength, getBuilder().maxLength));
				counterView.setVisibility(View.VISIBLE);
			} else {
				counterView.setVisibility(View.GONE);
			}

			// Example: with maxLength 10 and minLength 2, length 12 shows "12/10" in errorColor
			// and disables the positive button, length 5 shows "5/10" in contentColor and enables
			// it, and length 1 fails the minimum.
			boolean validation = (empty && curLength == 0)
					|| (getBuilder().maxLength > 0 && curLength > getBuilder().maxLength)
					|| (curLength < getBuilder().minLength);
			// errorColor and contentColor hold color resource ids, resolved through
			// CommonUtils.getColorById.
			int color = validation ? getBuilder().errorColor : getBuilder().contentColor;
			if (getBuilder().maxLength > 0) {
				counterView.setTextColor(CommonUtils.getColorById(color));
			}
			getButton(ETypeAction.POSITIVE).setEnabled(!validation);
		}
	}

	public final EditText getInputView() {
		return inputView;
	}

	public final String getInputText() {
		// Returns a trimmed String, unlike the Editable passed to OnInputListener.
		return getInputView().getText().toString().trim();
	}

	/**
	 * 显示键盘
	 */
	private void showKeyboard(final InputDialog inputDialog, final InputBuilder inputBuilder) {
		if (inputDialog.getInputView() != null) {
			// Posted to the view's queue, so focus and the keyboard request run after the current
			// show handling finishes.
			inputDialog.getInputView().post(new Runnable() {
				@Override
				public void run() {
					inputDialog.getInputView().requestFocus();
					InputMethodManager imm = (InputMethodManager) inputBuilder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.showSoftInput(inputDialog.getInputView(), InputMethodManager.SHOW_FORCED);
					}
				}
			});
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(MJDialog dialog, InputDialog inputDialog, InputBuilder inputBuilder) {
		if (inputDialog.getInputView() != null) {
			InputMethodManager imm = (InputMethodManager) inputBuilder.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				View focusedView = dialog.getCurrentFocus();
				// Prefers the focused view's token and falls back to the content view's;
				// hideSoftInputFromWindow takes a window token, not a view.
				final IBinder windowToken = focusedView != null ? focusedView.getWindowToken()
						: inputDialog.getContentView().getWindowToken();
				if (windowToken != null) {
					imm.hideSoftInputFromWindow(windowToken, 0);
				}
			}
		}
	}


	/**
	 * 构建器
	 */
	public static class InputBuilder extends ConfirmDialogBuilder.BasicBuilder {

		public InputBuilder(Context context) {
			super(context, ETypeDialog.INPUT);
		}

		/**
		 * 输入框提示字段
		 */
		protected CharSequence hint;

		/**
		 * 输入框初始值
		 */
		protected CharSequence initialText;

		/**
		 * 输入类型
		 */
		protected int inputType = -1;

		/**
		 * 输入框内容最短长度
		 */
		protected int minLength;

		/**
		 * 输入框内容最长长度
		 */
		protected int maxLength;

		/**
		 * 错误提示颜色
		 */
		protected int errorColor = R.color.input_error;

		/**
		 * 正常提示颜色
		 */
		protected int contentColor = R.color.mj_dialog_content_color;

		/**
		 * 输入内容是否可以为空
		 */
		protected boolean allowEmpty;

		/**
		 * 输入监听
		 */
		protected OnInputListener inputListener;

		/**
		 * 输入提示文字
		 */
		protected CharSequence pointText;

		/**
		 * 是否实时更新
		 */
		public boolean callbackOnChange;

		/**
		 * 设置输入框属性
		 */
		public InputBuilder setInput(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, OnInputListener listener) {
			// Sets all four values together; the shorter overloads set allowEmpty to true.
			this.inputListener = listener;
			this.hint = hint;
			this.initialText = prefill;
			this.allowEmpty = allowEmptyInput;
			return this;
		}

		public InputBuilder setInput(CharSequence hint, CharSequence prefill) {
			return setInput(hint, prefill, true, null);
		}

		public InputBuilder setInput(CharSequence hint, CharSequence prefill, OnInputListener listener) {
			return setInput(hint, prefill, true, listener);
		}

		/**
		 * 设置底部提示
		 */
		public InputBuilder setPointText(CharSequence pointText) {
			this.pointText = pointText;
			return this;
		}

		/**
		 * Resolves the resource at once with getString, which returns a plain String, so any
		 * styling in it is lost.
		 */
		public InputBuilder setPointText(int pointTextResId) {
			this.pointText = context.getString(pointTextResId);
			return this;
		}

		/**
		 * 设置输入框类型
		 */
		public InputBuilder setInputType(int inputType) {
			// Passed unchanged to setInputType; a text class combined with the password or web
			// password variation is also masked.
			this.inputType = inputType;
			return this;
		}

		/**
		 * 设置输入框最大长度
		 */
		public InputBuilder setMaxLength(int maxLength) {
			// A positive value shows the counter as "length/max" and marks longer input as
			// invalid; 0 hides the counter text.
			this.maxLength = maxLength;
			return this;
		}

	}


	public interface OnInputListener {
		void onInput(MJDialog dialog, CharSequence input);
	}

}
