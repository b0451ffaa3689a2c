/*
 * Sends either a report on a topic or comment or a gag on a user, using the checked radio button's
 * text as the reason. The type extra read in initData decides both the title and which request
 * onClick sends: TYPE_REPORT goes to reportTopic and TYPE_GAG to gagUser. Each request shows a
 * load dialog and finishes the screen on success.
 */
package com.dradenix.forum.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.mjliewview.view.RadioGroupExtend;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.GagUserRequest;
import com.dradenix.http.community.NewReportRequest;
import com.dradenix.requestcore.entity.BaseResponse;

import java.util.HashMap;

/** 举报或者禁言界面 **/
public class ReportOrGagActivity extends ForumBaseActivity implements View.OnClickListener {
	private RadioGroupExtend reasonGroup;
	private TextView commitButton;
	/** 举报类型 **/
	private int reportType;
	private String commentId;
	private String topicId;
	private String snsId;
	/**
	 * Read with default 0 when the extra is missing, and sent along with snsId in the gag request.
	 */
	private int userId;
	public static final String TYPE = "report_or_gag_type";
	public static final String COMMENT_ID = "comment_id";
	public static final String TOPIC_ID = "topic_id";
	public static final String SNS_ID = "sns_id";
	public static final String USER_ID = "user_id";

	public static final int TYPE_REPORT = 1;
	public static final int TYPE_GAG = 2;

	@Override
	protected void setupContent() {
		setContentView(R.layout.activity_report_or_gag);
	}

	@Override
	protected void initViews() {
		initTitleViews();
		this.commitButton = (TextView) this.findViewById(R.id.tv_commit);
		this.reasonGroup = (RadioGroupExtend) this.findViewById(R.id.radioGroup);
	}

	@Override
	protected void initEvent() {
		this.commitButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		if (getIntent() != null) {
			this.reportType = getIntent().getIntExtra(TYPE, 0);
			this.commentId = getIntent().getStringExtra(COMMENT_ID);
			this.topicId = getIntent().getStringExtra(TOPIC_ID);
			this.snsId = getIntent().getStringExtra(SNS_ID);
			this.userId = getIntent().getIntExtra(USER_ID, 0);
		}

		// Any type other than 1 or 2, including the default 0, leaves the title unchanged and
		// makes the commit button do nothing once a reason is picked.
		switch (reportType) {
			case TYPE_REPORT:
				titleNameView.setText(R.string.report);
				break;
			case TYPE_GAG:
				titleNameView.setText(R.string.gag_btn);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		if (view.getId() == R.id.tv_commit) {
			// With nothing checked the group returns -1, which finds no view, so the null check
			// and the -1 check both lead to the please-select toast.
			RadioButton selectedButton = (RadioButton) findViewById(reasonGroup.getCheckedRadioButtonId());
			if (selectedButton != null && reasonGroup.getCheckedRadioButtonId() != -1) {
				switch (reportType) {
					case TYPE_REPORT:
						reportTopic(selectedButton.getText().toString());
						break;
					case TYPE_GAG:
						gagUser(selectedButton.getText().toString());
						break;
					default:
						break;
				}
			} else {
				Toast.makeText(ReportOrGagActivity.this, R.string.please_select_reason, Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void reportTopic(final String reason) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("reason", reason);
		// A topic id takes precedence over a comment id; if both are empty, only the reason is
		// sent.
		if (!TextUtils.isEmpty(topicId)) {
			params.put("topic_id", topicId);
		} else if (!TextUtils.isEmpty(commentId)) {
			params.put("comment_id", commentId);
		}
		this.showLoadDialog();
		new NewReportRequest(params).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse result) {
				Toast.makeText(ReportOrGagActivity.this, R.string.forum_report_topic_success, Toast.LENGTH_LONG).show();
				dismissLoadDialog();
				finish();
			}

			@Override
			public void onFailed(Exception e) {
				dismissLoadDialog();
			}

			@Override
			public void onServerError(int errcode, String errDesc) {
				// Server errors show the description text the server returned.
				Toast.makeText(ReportOrGagActivity.this, errDesc, Toast.LENGTH_LONG).show();
			}
		});
	}

	private void gagUser(final String reason) {
		this.showLoadDialog();
		new GagUserRequest(snsId, userId, reason).enqueueWithCallback(new MJHttpCallback<BaseResponse>() {

			@Override
			public void onSuccess(BaseResponse result) {
				// A request can complete and still be refused. In that case the text in result.rc
				// is shown and the screen stays open.
				if (!result.OK()) {
					Toast.makeText(ForumUtil.appContext, result.rc.p, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ForumUtil.appContext, R.string.silenced_skin_ok, Toast.LENGTH_SHORT).show();
					dismissLoadDialog();
					finish();
				}
			}

			@Override
			public void onFailed(Exception e) {
				// A failed request keeps the screen open with a failure toast, so another reason
				// can be submitted.
				Toast.makeText(ForumUtil.appContext, R.string.silenced_comment_fail, Toast.LENGTH_SHORT).show();
				dismissLoadDialog();
			}
		});
	}
}
