/*
 * Lists praise messages, requested as type "3" under the praise title, filling each row's name and
 * content and opening the picture screen for the tapped message's pic_id.
 */
package com.dradenix.mjweather.message.list;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.message.adapter.ViewHolder;

public class PraiseFragment extends BaseMsgListFragment {

	@Override
	protected void onInitViews() {
		super.onInitViews();
		titleBar.setTitleText(R.string.msg_praise);
	}

	@Override
	void requestData() {
		// Passes the shared pageCursor, which a refresh resets to empty so the first page is asked
		// for.
		loadData("3", pageCursor);
	}

	@Override
	public void bindItem(ViewHolder holder, int position, MsgInfo info) {
		// Empty fields are set to an empty string so a reused row does not keep the text of an
		// earlier message.
		if (!TextUtils.isEmpty(info.from_nick)) {
			holder.nameText.setText(info.from_nick);
		} else {
			holder.nameText.setText("");
		}

		if (!TextUtils.isEmpty(info.content)) {
			holder.contentText.setText(info.content);
		} else {
			holder.contentText.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the loading footer lies past the end of the list
		if (position < 0 || position >= messages.size()) {
			return;
		}
		MsgInfo msgInfo = messages.get(position);
		if (msgInfo != null) {
			Intent intent = new Intent(getActivity(), PictureActivity.class);
			intent.putExtra("picID", msgInfo.pic_id);
			intent.putExtra("picFrom", "LiveMsgFragment");
			startActivity(intent);
		}
	}
}
