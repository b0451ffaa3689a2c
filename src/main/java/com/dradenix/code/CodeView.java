/*
 * Builds a row of single-character boxes from R.layout.code_view and treats them as one code
 * field. Only one box at a time is focusable, through focusField. Typing one character moves focus
 * forward, and backspace on an empty box moves back and clears the previous box. After every text
 * change, each box's background is set from whether it is empty, and passWord is rebuilt by
 * joining the boxes in order. The listener is notified whenever the joined text is exactly six
 * characters long.
 */
package com.dradenix.code;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradenix.widget.R;

public class CodeView extends LinearLayout {

	private OnInputFinishListener inputFinishListener;

	/**
	 * Keyed by child index, while the loops read keys 0 to size-1, so the layout's children are
	 * expected to be EditTexts placed one after another from index 0.
	 */
	private SparseArray<EditText> editTexts = new SparseArray<>();

	/**
	 * Rebuilt in afterTextChanged, so it always reflects the latest edit.
	 */
	private String passWord = "";//完整密码

	public CodeView(Context context) {
		this(context, null);
	}

	public CodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CodeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.code_view, this, true);

		int childCount = getChildCount();
		for (int index = 0; index < childCount; index++) {
			View childView = getChildAt(index);
			if (childView instanceof EditText) {
				final EditText editText = (EditText) childView;
				editTexts.put(index, editText);

				// A final copy, so each listener captures its own box index.
				final int i = index;
				editText.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Backspace on an empty box other than the first moves focus back and
						// clears the previous box, consuming the key; on a box that has text, the
						// key passes through to the normal delete.
						if (i != 0 && editText.getText().length() == 0 && keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
							focusField(i - 1);
							EditText et = editTexts.get(i - 1);
							et.getText().clear();
							return true;
						}
						return false;
					}
				});
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						//输入一个字符时跳转到下一个（最后一个则隐藏光标）；否则显示光标
						if (count == 1) {
							focusNextOrHideCursor(i, editText);
						} else {
							showCursor(editText);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
						updateBackgrounds();
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < editTexts.size(); i++) {
							sb.append(editTexts.get(i).getText().toString());
						}
						passWord = sb.toString();
						// The listener fires every time the length reaches exactly 6, including
						// after deleting and retyping the last character; its boolean result is
						// ignored.
						if (passWord.length() == 6 && inputFinishListener != null) {
							inputFinishListener.onInputFinish(passWord);
						}
						passWord = sb.toString();
					}
				});
			}
		}
		// Typing starts in the first box.
		focusField(0);
	}

	private void updateBackgrounds() {
		int size = editTexts.size();
		for (int i = 0; i < size; i++) {
			EditText et = editTexts.get(i);
			if (et.getText().length() == 0) {
				et.setBackgroundResource(R.drawable.txt_black);
			} else {
				et.setBackgroundResource(R.drawable.txt_blue);
			}
		}
	}

	private void showCursor(EditText editText) {
		editText.setCursorVisible(true);
	}

	private void focusNextOrHideCursor(int currentIndex, EditText editText) {
		// Compares against the last child index, so the cursor is hidden only when typing in the
		// last child.
		if (currentIndex != getChildCount() - 1) {
			focusField(currentIndex + 1);
		} else {
			editText.setCursorVisible(false);
		}
	}

	/**
	 * Applies one drawable to every box; updateBackgrounds replaces it on the next text change.
	 */
	private void setTextViewBack(int index) {
		int size = editTexts.size();
		for (int i = 0; i < size; i++) {
			EditText focusTextView = editTexts.get(i);
			focusTextView.setBackgroundResource(index);
		}
	}

	/**
	 * 使某个EditText获得焦点
	 *
	 * @param index 索引
	 */
	private void focusField(int index) {
		// Making the other boxes unfocusable stops taps from jumping ahead; only the box at index
		// stays focusable.
		int size = editTexts.size();
		for (int i = 0; i < size; i++) {
			EditText focusTextView = editTexts.get(i);
			if (i == index) {
				focusTextView.setFocusable(true);
				focusTextView.setFocusableInTouchMode(true);
				focusTextView.requestFocus();
			} else {
				focusTextView.clearFocus();
				focusTextView.setFocusableInTouchMode(false);
				focusTextView.setFocusable(false);
			}
		}
	}

	/**
	 * 设置输入完成的监听
	 *
	 * @param listener 监听对象
	 */
	public void setOnInputFinishListener(OnInputFinishListener listener) {
		this.inputFinishListener = listener;
	}

	/**
	 * 外部调用，使编辑栏恢复如初
	 * background相关；内容清空；编辑框聚焦
	 */
	public void clearInput() {
		for (int i = 0; i < editTexts.size(); i++) {
			EditText focusTextView = editTexts.get(i);
			// Each clear fires the TextWatcher, which resets the backgrounds and rebuilds passWord
			// as empty.
			focusTextView.getText().clear();
		}
		focusField(0);
	}

	/**
	 * 外部调用，返回完整密码
	 */
	public String getPassWord() {
		// Returns the last joined value, which may be shorter than six characters.
		return passWord;
	}

	/**
	 * 更改输入框为错误提示时的样式
	 */
	public void showErrorStyle() {
		setTextViewBack(R.drawable.txt_red);
	}

	/**
	 * 输入完成时，通过此监听向外提供输入的结果
	 */
	public interface OnInputFinishListener {
		/**
		 * 将结果返回外部
		 *
		 * @param code 输入的完整密码
		 */
		boolean onInputFinish(String code);
	}
}
