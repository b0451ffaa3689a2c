/*
 * Single-field editor. The caller passes the title, starting content and hint as intent extras;
 * the user edits the text and taps a save button added to the title bar. The text is then returned
 * under MODIFY_SINGLE_INFO_CONTENT with RESULT_OK. The title also picks the rules: nickname gets a
 * 30-character cap and single line, and signature gets a length check on save. onCreate builds the
 * views and listener before initData fills them.
 */
package com.dradenix.mjweather.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjweather.R;
import com.dradenix.tool.EmotionTextUtils;
import com.dradenix.tool.ToastUtils;

public class ModifySingleInfoActivity extends MJActivity {

	protected ImageView titleBack;
	public TextView mTitleName;
	protected RelativeLayout titleBar;
	private EditText inputEdit;
	private TextView hintView;
	private Button sendButton;
	/**
	 * Intent extra keys; the CONTENT key carries both the starting text in and the edited text
	 * back out.
	 */
	public static final String MODIFY_SINGLE_INFO_TITLE = "modify_single_info_title";
	public static final String MODIFY_SINGLE_INFO_CONTENT = "modify_single_info_content";
	public static final String MODIFY_SINGLE_INFO_HINT = "modify_single_info_hint";
	/**
	 * Set only when the title is the signature string; makes save reject text that
	 * EmotionTextUtils judges longer than 42.
	 */
	private boolean limitLength;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_single_info);
		initViews();
		setSendListener();
		initData();
	}

	private void initViews() {
		initTitleBar();
		inputEdit = (EditText) findViewById(R.id.et_input_info);
		hintView = (TextView) findViewById(R.id.tv_hint);
	}

	protected void initTitleBar() {
		titleBack = (ImageView) findViewById(R.id.iv_title_back);
		mTitleName = (TextView) findViewById(R.id.tv_title_name);
		ImageView mShareImageView = (ImageView) findViewById(R.id.iv_share);
		mShareImageView.setVisibility(View.GONE);
		titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.black_80p));
		if (titleBack != null) {
			titleBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps pass only when the 1000 ms interval check in CommonUtils allows them.
					if (CommonUtils.isIntervalElapsed(1000L)) {
						ModifySingleInfoActivity.this.finish();
					}
				}
			});
		}

		// The save button comes from an inflated menu layout, is relabelled and recoloured, and is
		// then pinned to the title bar.
		View backView = LayoutInflater.from(this).inflate(R.layout.new_topic_menu, null);
		sendButton = (Button) backView.findViewById(R.id.sendBtn);
		sendButton.setText(R.string.save);
		sendButton.setTextColor(0xff27a4f8);
		addTitleBarMenu(backView);
	}

	protected void addTitleBarMenu(View v) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The menu is given at least the title bar's height and is aligned to the bar's right and
		// bottom edges.
		int titleHeight = (int) (getResources().getDimension(R.dimen.title_bar_height));
		v.setMinimumHeight(titleHeight);
		if (titleBar != null) {
			titleBar.addView(v, layoutParams);
		}
	}

	private void setSendListener() {
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With the limit off, the length is never checked. With it on, over-long text
				// shows a toast and keeps the screen open without returning a result.
				boolean isTooLong = limitLength && EmotionTextUtils.isLongerThan(inputEdit.getText().toString(), 42);
				if (isTooLong) {
					ToastUtils.showShortToastRes(R.string.sign_too_long);
				} else {
					Intent intent = new Intent();
					intent.putExtra(MODIFY_SINGLE_INFO_CONTENT, inputEdit.getText().toString());
					ModifySingleInfoActivity.this.setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	protected void initData() {
		if (getIntent() != null) {
			Intent intent = getIntent();
			mTitleName.setText(intent.getStringExtra(MODIFY_SINGLE_INFO_TITLE));
			inputEdit.setText(intent.getStringExtra(MODIFY_SINGLE_INFO_CONTENT));
			hintView.setText(intent.getStringExtra(MODIFY_SINGLE_INFO_HINT));
			// The title extra must be present, since equals is called on it. It is compared with
			// the localized nickname and signature strings to choose the rule.
			if (intent.getStringExtra(MODIFY_SINGLE_INFO_TITLE).equals(getString(R.string.nickname))) {
				// The filter caps typing at 30 characters, so a nickname needs no length check on
				// save.
				InputFilter filter = new InputFilter.LengthFilter(30);
				inputEdit.setFilters(new InputFilter[]{filter});
				inputEdit.setSingleLine();
			} else if (intent.getStringExtra(MODIFY_SINGLE_INFO_TITLE).equals(getString(R.string.sign))) {
				limitLength = true;
			}
		}
	}
}
