/*
 * Shows a paged, endless list of authors. Each page of up to 20 entries is fetched with
 * AuthorListRequest, parsed from XML into PageInfo objects and appended to the shared authors list
 * that the inner adapter renders. onCreateView starts the first load, and onActivityCreated builds
 * the list view, its footer and its scroll and click listeners. Later pages load when the list is
 * scrolled to its end, while the loading and noMoreData flags block overlapping or useless
 * requests. A failed first page shows the activity's refresh panel, whose click restarts from page
 * one, and tapping an author opens SkinAuthorDetailActivity with that author's data as extras.
 */
package com.dradenix.skinshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinstore.AuthorListRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

@SuppressLint("NewApi")
public class AuthorListFragment extends ListFragment implements View.OnClickListener{

	/**
	 * Inclusive, 1-based range of the next page to request; each successful load moves it forward
	 * by 20, so 1–20 becomes 21–40.
	 */
	private int pageStart = 1;
	private int pageEnd = 20;
	private ListView listView;
	private LayoutInflater inflater;
	private final ArrayList<com.dradenix.skinshop.entiy.PageInfo> authors = new ArrayList<com.dradenix.skinshop.entiy.PageInfo>();
	private AuthorListAdapter adapter;
	/**
	 * True from the moment a request is sent until its result is handled, so scrolling cannot send
	 * a second request for the same page.
	 */
	private boolean loading;
	private LinearLayout footerLoading;
	/**
	 * Set by parseResponse when a page holds fewer than 20 authors; once it is true, onResult also
	 * removes the loading footer.
	 */
	private boolean noMoreData = false;// 没有更多数据时不再触发加载
	private LinearLayout progressBar;//progress
	private LinearLayout refreshLayout;//refresh

	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.skinlist, container, false);
		// Starts the first page before the list view exists; the scroll listener only loads
		// further pages once this one has added authors.
		loadAuthors();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = getListView();
		initListView();
	}

	private void initListView() {
		// Kept in a field because the adapter inflates its rows with it.
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerLoading = (LinearLayout) inflater.inflate(R.layout.loading_view, listView, false);
		listView.setDividerHeight(0);
		listView.addFooterView(footerLoading);
		listView.setBackgroundColor(0xFFECEEF4);

		if (getActivity() != null) {
			// These views belong to the activity's layout, not the fragment's; the refresh panel
			// is shown after a failed first page and hidden after any successful load.
			refreshLayout = (LinearLayout) getActivity().findViewById(R.id.layout_msg_refresh);
			refreshLayout.setOnClickListener(AuthorListFragment.this);

			ImageView iv_refresh = (ImageView) getActivity().findViewById(R.id.imageView_refresh);
			TextView tv_content = (TextView) getActivity().findViewById(R.id.textView_notify_content);

			iv_refresh.setImageResource(R.drawable.moji_cloud);
			tv_content.setText(getString(R.string.sns_notify_refresh));

			//progress
			progressBar = (LinearLayout) getActivity().findViewById(R.id.layout_progressbar);

		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Runs on every scroll callback; totalItemCount includes the footer, so the
				// condition holds as soon as the loading footer comes into view.
				if (firstVisibleItem + visibleItemCount >= totalItemCount) {
					// The empty check leaves the first page to the load started in onCreateView;
					// loading and noMoreData block duplicate and pointless requests.
					if (!authors.isEmpty() && !loading && !noMoreData) {
						loadAuthors();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Skips a tap on the footer, which is the last row while a footer is attached;
				// with 20 authors plus the footer the count is 21, so position 20 is ignored.
				if (listView.getCount() != position + 1 || listView.getFooterViewsCount() == 0) {
					if (listView.getHeaderViewsCount() != 0) {
						// Turns the list position into an index into authors when header rows
						// exist.
						position -= listView.getHeaderViewsCount();
					}

					com.dradenix.skinshop.entiy.PageInfo pageInfo = authors.get(position);
					if (pageInfo != null) {
						Intent intent = new Intent(getActivity(), SkinAuthorDetailActivity.class);
						// Maps PageInfo fields onto extras; the detail fragment reads authorId,
						// authorIcon, authorName, authorDownCount and authorDesc back from its
						// intent.
						intent.putExtra("authorIcon", pageInfo.getExtra());
						intent.putExtra("authorId", pageInfo.getTotal());
						intent.putExtra("authorName", pageInfo.getTitle());
						intent.putExtra("authorDownCount", pageInfo.getLevel());
						intent.putExtra("suitSkinNum", pageInfo.getPageNo());
						intent.putExtra("authorDesc", pageInfo.getContent());
						AuthorListFragment.this.startActivity(intent);
					}
				}
			}
		});

		adapter = new AuthorListAdapter(authors);
		listView.setAdapter(adapter);

	}



	private void loadAuthors() {
		loading = true;
		new AuthorListRequest(pageStart, pageEnd).enqueueWithCallback2(new MJHttpCallback2<Boolean>() {
			// Parsed page handed from parseResponse to onResult; it is only read when parsing
			// returned true.
			private List<com.dradenix.skinshop.entiy.PageInfo> pending;

			@Override public Boolean onConvertNotUI(Response response) throws IOException {
				return parseResponse(response);
			}

			@Override public void onSuccess(Boolean response) {
				onResult(response);

			}

			@Override public void onFailed(Exception e) {
				onResult(false);
			}
			public Boolean parseResponse(Response response) throws IOException {

				List<com.dradenix.skinshop.entiy.PageInfo> list = null;
				try {
					// Any read or parse error is swallowed, which leaves list null and makes the
					// result false.
					String literal = response.body().string();
					list = SkinXmlParser.getInstance().parseAuthors(literal);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (list != null) {
					// A short page means the server has nothing further, so 13 items on the second
					// page ends paging.
					if (list.size() < 20) {
						noMoreData = true;
					}
					pending = list;
					return true;
				}
				return false;
			}

			public void onResult(Boolean response) {
				loading = false;
				if (response) {
					// Appends instead of replacing, because the adapter holds this same list
					// object.
					authors.addAll(pending);
					adapter.notifyDataSetChanged();
					if (refreshLayout != null) {
						refreshLayout.setVisibility(View.GONE);
					}
					// The window advances only on success, so after a failure the next scroll asks
					// for the same range again.
					pageStart = pageEnd + 1;
					pageEnd = pageStart + 20 - 1;
				} else {
					// pageEnd is still 20 only before any page has loaded, so only a failed first
					// page swaps the progress view for the refresh panel; later failures change
					// nothing on screen.
					if (pageEnd < 21) {
						if (progressBar != null && refreshLayout != null) {
							progressBar.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}
				}

				if (noMoreData) {
					if (listView != null && footerLoading != null) {
						try {
							// Once paging has ended, removing the footer stops the loading row
							// from showing; exceptions from the removal are ignored.
							listView.removeFooterView(footerLoading);
						} catch (Exception e) {
						}
					}
				}
			}

		});
	}



	@Override public void onClick(View v) {
		// isNotFastClick drops rapid repeat taps; paging is reset to the first range before
		// reloading.
		if (SkinShopUtils.isNotFastClick() && v.getId() == R.id.layout_msg_refresh) {
			pageStart = 1;
			pageEnd = 20;
			loadAuthors();
		}
	}

	private static class AuthorViewHolder {
		RemoteImageView authorIcon;//头像
		TextView totalCountView;//皮肤总数
		TextView rankView;//排行
		TextView descView;//描述
		TextView authorNameView;//作者名字

	}

	/**
	 * Holds the fragment's own authors list, so addAll in onResult followed by
	 * notifyDataSetChanged shows the new rows.
	 */
	private class AuthorListAdapter extends BaseAdapter {

		private final List<com.dradenix.skinshop.entiy.PageInfo> items;

		public AuthorListAdapter(List<com.dradenix.skinshop.entiy.PageInfo> items) {
			this.items = items;
		}

		@Override public int getCount() {
			return items.size();
		}

		@Override public Object getItem(int i) {
			return items.get(i);
		}

		@Override public long getItemId(int i) {
			return i;
		}

		@Override public View getView(int i, View v, ViewGroup vv) {
			com.dradenix.skinshop.entiy.PageInfo pageInfo = items.get(i);
			AuthorViewHolder holder;
			if (v == null) {
				v = inflater.inflate(R.layout.skin_author_item, vv, false);
				holder = new AuthorViewHolder();

				holder.authorIcon = (RemoteImageView) v.findViewById(R.id.iv_skin_author_photo);
				holder.totalCountView = (TextView) v.findViewById(R.id.tv_skin_total_count);
				holder.rankView = (TextView) v.findViewById(R.id.tv_skin_author_rank);
				holder.descView = (TextView) v.findViewById(R.id.tv_skin_describe);
				holder.authorNameView = (TextView) v.findViewById(R.id.tv_skin_author_name);

				v.setTag(holder);
			} else {
				holder = (AuthorViewHolder) v.getTag();
			}
			// Both background and text are set in every branch because rows are recycled; the
			// first three rows get medal images and the rest get text, such as NO.4 for index 3.
			switch (i) {
			case 0:
				holder.rankView.setBackgroundResource(R.drawable.hot_photographer_num1);
				holder.rankView.setText("");
				break;
			case 1:
				holder.rankView.setBackgroundResource(R.drawable.hot_photographer_num2);
				holder.rankView.setText("");
				break;
			case 2:
				holder.rankView.setBackgroundResource(R.drawable.hot_photographer_num3);
				holder.rankView.setText("");
				break;
			default:
				holder.rankView.setBackgroundDrawable(null);
				holder.rankView.setText("NO." + (i + 1));
				break;
			}

			holder.authorNameView.setText(pageInfo.getTitle());
			// Skin count is the entry's pageSize followed by a string resource.
			holder.totalCountView.setText(pageInfo.getPageSize() + DeviceUtil.getString(R.string.shin_count));
			holder.descView.setText(pageInfo.getContent());
			final String imageUrl = items.get(i).getExtra();
			holder.authorIcon.setTag(imageUrl);
			holder.authorIcon.loadWithPlaceholder(imageUrl, R.drawable.loading_cn_author);
			holder.authorIcon.setBorder(true);
			return v;
		}
	}

}
