/*
 * Shows a list of subjects, each with a banner image, a title and a formatted creation time,
 * inside the given activity. Rows are recycled through a ViewHolder. Tapping a banner while the
 * network is available starts SubjectActivity for that subject, finishes the current activity and
 * logs the click; without a network, a toast reports the error.
 */
package com.dradenix.mjliewview.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.ugc.bean.SubjectListResp;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.activity.SubjectActivity;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class SubjectListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Holds the holder of the row being bound. resetViews works on this field, so getView must
	 * assign it before calling resetViews.
	 */
	private ViewHolder holder;
	/**
	 * Held without copying; getCount and getView read it directly.
	 */
	private ArrayList<SubjectListResp.Subject> subjects;

	public SubjectListAdapter(Activity activity,
			ArrayList<SubjectListResp.Subject> subjects) {
		super();
		this.activity = activity;
		this.subjects = subjects;
	}

	@Override
	public int getCount() {
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {
		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SubjectListResp.Subject subject = subjects.get(position);
		if (convertView == null) {
			convertView = View.inflate(activity,
					R.layout.sns_subject_list_jtem, null);
			holder = new ViewHolder();
			holder.banner = (RemoteImageView) convertView
					.findViewById(R.id.sns_subject_banner);
			holder.banner.setBorder(true);
			holder.banner
					.setBkgFrameResID(R.drawable.singlepic_and_banner_back);
			holder.name = (TextView) convertView
					.findViewById(R.id.sns_subject_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.sns_subject_time);
			holder.banner.setBorder(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Clears text left by a recycled row before the new values are set.
		resetViews();

		holder.name.setText(subject.title);
		holder.time.setText(CommonUtils.formatTimestampForDisplay(activity,
				subject.create_time));
		if (subject.banner_url != null) {
			// The tag is set to the URL, or cleared along with the image when there is none, so a
			// recycled banner does not keep the previous subject's picture.
			holder.banner.setTag(subject.banner_url);
			CommonUtils.loadImage(activity, holder.banner, subject.banner_url);
		} else {
			holder.banner.setTag(null);
			holder.banner.setImageDrawable(null);
		}

		holder.banner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.isClickAllowed()) {
					if (CommonUtils.isNetworkAvailable(activity)) {
						Intent intent = new Intent(activity,
								SubjectActivity.class);
						// The id is read from the list at click time using the captured position,
						// so it follows the list's current content.
						intent.putExtra("SubjectId", subjects.get(position).id);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						// The list activity is finished after starting the subject screen, so it
						// does not stay beneath it.
						activity.finish();
						// The slide transition runs after the start and only on SDK levels above
						// DONUT.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
							activity.overridePendingTransition(
									R.anim.activity_from_right_in,
									R.anim.activity_to_left_out);
						}
						EventManager.getInstance().logEvent(
								EVENT_TAG.NEW_LIVEVIEW_REALSCENE_HISTORY_DETAIL_CLICK,
								subjects.get(position).id);
					} else {
						Toast.makeText(activity, R.string.network_exception,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return convertView;
	}

	private void resetViews() {
		holder.name.setText("");
		holder.time.setText("");
	}

	static class ViewHolder {
		RemoteImageView banner;
		TextView name;
		TextView time;
	}

}
