/*
 * Shows the topics for one tag in a SingleTagTopicFragment, with the tag name as the title. A
 * title-bar button opens NewTopicActivity pre-filled with the tag and its coterie. The tag id,
 * name and coterie id come from the launch intent, and signed-out users are sent to logout instead
 * of the editor.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

public class SingleTagTopicListActivity extends ForumBaseActivity implements View.OnClickListener {
	public String mTagId = "";
	private String tagName = "";
	public String mCoterieId;
	public static final String TAG_ID = "tag_id";
	public static final String TAG_NAME = "tag_name";

	@Override
	protected void setupContent() {
		setContentView(R.layout.activity_single_tag_topic_list);
		if (getIntent() != null) {
			mTagId = getIntent().getStringExtra(TAG_ID);
			Log.e("ForumDebug", "initWindow: " + mTagId);
			tagName = getIntent().getStringExtra(TAG_NAME);
			// NewTopicActivity receives this value under the same coterie_id key.
			mCoterieId = getIntent().getStringExtra("coterie_id");
			Log.e("ForumDebug", "initWindow: " + mCoterieId);
		}
	}

	@Override
	protected void initViews() {
		super.initTitleViews();
		// A missing name extra leaves the title as the layout set it.
		if(tagName!=null){
			titleNameView.setText(tagName);
		}
        View rightview = LayoutInflater.from(this).inflate(R.layout.tag_new_topic,null);
        FrameLayout fl_tag_new_topic = (FrameLayout)rightview.findViewById(R.id.fl_tag_new_topic);
        fl_tag_new_topic.setOnClickListener(this);
        addTitleBarView(rightview);

		FragmentManager fm = getSupportFragmentManager();
		SingleTagTopicFragment fragment = new SingleTagTopicFragment();
		// Replaced rather than added, so only this fragment sits in the content container.
		fm.beginTransaction().replace(R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.fl_tag_new_topic) {
            EventManager.getInstance().logEvent(EVENT_TAG.TAG_CLICK,"3");
            // Only a signed-in user reaches the editor, which receives the tag id and name under
            // the same keys this activity reads.
            if(ForumUtil.isSnsLogin()){
                Intent intent = new Intent(SingleTagTopicListActivity.this, NewTopicActivity.class);
                intent.putExtra("coterie_id", mCoterieId);
                intent.putExtra(TAG_ID, mTagId);
                intent.putExtra(TAG_NAME, tagName);
                startActivity(intent);
            }else{
                ForumUtil.snsLogout(this);
            }
		}
	}
}
