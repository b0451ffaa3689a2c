/*
 * Offers a form of six text fields, prefilling version and channel from AppInfo2, a default patch
 * URL and "0" for the delete field. Submitting shows a toast when any field is empty, and
 * otherwise finishes the activity only when the type and delete fields both parse as integers. A
 * parse failure is caught and printed, leaving the form open.
 */
package com.dradenix.mjappstore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradenix.base.MJActivity;
import com.dradenix.mjappstore.R;
import com.dradenix.requestcore.AppInfo2;

public class TestHotfixActivity extends MJActivity {

	private EditText md5Input;
	private EditText versionInput;
	private EditText urlInput;
	private EditText channelInput;
	private EditText typeInput;
	private EditText deleteInput;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_hotfix);
		md5Input = (EditText) findViewById(R.id.et_md5);
		versionInput = (EditText) findViewById(R.id.et_version);
		urlInput = (EditText) findViewById(R.id.et_url);
		channelInput = (EditText) findViewById(R.id.et_channer);
		typeInput = (EditText) findViewById(R.id.et_type);
		deleteInput = (EditText) findViewById(R.id.et_delete);
		submitButton = (Button) findViewById(R.id.btn_submit);
		
		versionInput.setText(AppInfo2.getVersion());
		channelInput.setText(AppInfo2.getChannel());
		urlInput.setText("http://m2.update.example/ftp/mm/patch.jar");
		deleteInput.setText("0");
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String md5 = md5Input.getText().toString();
					String version = versionInput.getText().toString();
					String url = urlInput.getText().toString();
					String channel = channelInput.getText().toString();
					// TextUtils.isEmpty treats only null and zero-length text as empty, so a field
					// holding spaces passes this check.
					if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(version)
							|| TextUtils.isEmpty(url) || TextUtils.isEmpty(channel)
							|| TextUtils.isEmpty(typeInput.getText().toString())
							|| TextUtils.isEmpty(deleteInput.getText().toString())) {
						toast("必须填写完整");
					} else {
						// validates that both fields are numeric
						Integer.parseInt(typeInput.getText().toString());
						Integer.parseInt(deleteInput.getText().toString());
						// Reached only when both values parse; a NumberFormatException from either
						// skips to the catch, so the screen stays open.
						finish();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
