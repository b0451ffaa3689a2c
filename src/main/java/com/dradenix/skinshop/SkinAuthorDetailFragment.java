/*
 * Shows one author's profile header above that author's paged skin list, on top of
 * SkinBaseFragment, and lets the user praise the author once. Name, avatar, description and
 * download count come from the launching intent and fill the header. loadSkins fetches the
 * author's skin list XML, which also carries newer author figures that parseAuthorInfo reads and
 * showAuthorInfo displays. The praise button lives in SkinAuthorDetailActivity's title bar: a
 * click sends AuthorPraiseRequest, and on success the loved flag is saved in skinPref and the
 * header's praise count is updated.
 */
package com.dradenix.skinshop;

import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.http.MJHttpCallback2;
import com.dradenix.http.skinstore.AuthorPraiseRequest;
import com.dradenix.http.skinstore.SkinListRequest;
import com.dradenix.imageview.RemoteImageView;
import com.dradenix.skinshop.entiy.PageInfo;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinXmlParser;
import com.dradenix.skinshop.util.SkinShopUtils;
import com.dradenix.tool.DeviceUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;

/**
 * <p>Description: 作者详情</p>
 */

public class SkinAuthorDetailFragment extends SkinBaseFragment implements View.OnClickListener {

	private static final String TAG = SkinAuthorDetailFragment.class.getName();
	private PageInfo authorInfo;
	private int authorId;
	private String authorIcon;
	private String authorName;
	private int downloadCount;
	private String authorDesc;

	private TextView descView;
	private TextView totalCountView;
	private TextView loveCountView;

	private SkinAuthorDetailActivity detailActivity;
	private String praiseCount = "";// 点赞数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The extras are read before the base view is built, since createHeaderView uses them;
		// authorId falls back to 0 when the extra is missing.
		authorId = getActivity().getIntent().getIntExtra("authorId", 0);
		authorIcon = getActivity().getIntent().getStringExtra("authorIcon");
		authorName = getActivity().getIntent().getStringExtra("authorName");
		downloadCount = getActivity().getIntent().getIntExtra("authorDownCount",
				0);
		authorDesc = getActivity().getIntent().getStringExtra("authorDesc");
		// Base paging fields are overridden before the base view is built; loadSkins puts
		// nextOffset into the request path.
		nextOffset = 20;
		pageSize = 19;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		detailActivity = (SkinAuthorDetailActivity) getActivity();
		if (detailActivity != null) {// 作者详情
			// The love button is wired before super.onActivityCreated, and an author already
			// marked loved in skinPref shows the praised icon straight away.
			detailActivity.ivLoveMaskFl.setOnClickListener(this);
			if (skinPref.isAuthorLoved(authorId)) {
				detailActivity.ivLove.setImageResource(R.drawable.sns_hot_praised);
			}
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected View createHeaderView() {
		View headerView = View.inflate(getActivity(), R.layout.skin_author_detail_banner, null);

		RemoteImageView authorIconView = (RemoteImageView) headerView.findViewById(R.id.skin_author_photo);//作者头像
		TextView authorNameView = (TextView) headerView.findViewById(R.id.tv_author_name);//作者名字
		// These header views are kept in fields because showAuthorInfo and the praise result
		// update them later.
		loveCountView = (TextView) headerView.findViewById(R.id.author_skin_love_count);//点赞数

		totalCountView = (TextView) headerView.findViewById(R.id.tv_skin_total_count);//作者总共上传皮肤个数
		TextView downloadCountView = (TextView) headerView.findViewById(R.id.tv_skin_downlond_number);//作者总共下载量
		descView = (TextView) headerView.findViewById(R.id.more_desingers);//作者简介
		descView.setText(authorDesc);
		authorIconView.loadWithPlaceholder(authorIcon, R.drawable.loading_cn);
		authorIconView.setBorder(true);
		authorNameView.setText(authorName);
		// The download count comes from the intent and is shortened by formatCount.
		downloadCountView.setText(getString(R.string.total_download_num) + formatCount(downloadCount));
		return headerView;
	}

	/**
	 * Runs the request synchronously through execute(). Any exception, including one from
	 * parseAuthorInfo, makes this return null skins.
	 */
	@Override protected List<SkinSDInfo> loadSkins() {
		fromWhere = "2";
		List<SkinSDInfo> skins = null;


		try {
			// The path encodes authorId, page and nextOffset: author 7, page 1 and offset 20 give
			// authorNewPaySkinList-7-1-20.xml, followed by query values from skinPref.
			String urlPath = "/data/xml/skin/skinstore/authorNewPaySkinList-"
					+ authorId + "-"
					+ page + "-"
					+ nextOffset + ".xml?Platform=1&Version="
					+ skinPref.getRequestKey() + "&UserID="
					+ skinPref.getProcessInfo();

			SkinListRequest request = new SkinListRequest(urlPath);
			String result = request.execute().body().string();

			// The same reply holds both the author block and the skin list, so it is parsed twice;
			// showAuthorInfo still runs when no author was found and then leaves the header
			// unchanged.
			if (!SkinShopUtils.isNullOrEmpty(result)) {
				authorInfo = parseAuthorInfo(result);
			}
			showAuthorInfo();
			skins = SkinXmlParser.getInstance().parseSkinList(result);

		} catch (Exception e) {
		}
		return skins;
	}

	private void showAuthorInfo() {
		if (getActivity() != null) {
			// Posts to the UI thread because it is called from loadSkins, which makes a blocking
			// execute() call.
			getActivity().runOnUiThread(new Runnable() {
				@Override public void run() {

					// Only a parsed author updates the header, using offset as the love count,
					// pageSize as the skin count and content as the description.
					if (authorInfo != null && !SkinShopUtils.isNullOrEmpty(String.valueOf(authorInfo.getOffset()))) {
						loveCountView.setText(DeviceUtil.getString(R.string.sns_picture_praise_plus) + authorInfo.getOffset());
						totalCountView.setText(getString(R.string.skin_author_personal_count) + String.valueOf(authorInfo.getPageSize()));
						descView.setText(authorInfo.getContent());
					}
				}
			});
		}
	}


	@Override public void onClick(View view) {

		if (SkinShopUtils.isNotFastClick() && detailActivity != null) {

			if (view == detailActivity.ivLoveMaskFl) {
				// Praise is sent only for an author not yet recorded as loved in skinPref; later
				// taps just show a toast.
				if (!skinPref.isAuthorLoved(authorId)) {
					requestPraise(loveCountView);
				} else {
					Toast.makeText(getActivity(),getString(R.string.you_have_loved),Toast.LENGTH_LONG).show();
				}

			}
		}
	}

	/**
	 * 作者赞
	 *
	 * @param itemsView
	 */
	private void requestPraise(final TextView itemsView) {

		new AuthorPraiseRequest(authorName, authorId).enqueueWithCallback2(new MJHttpCallback2<Boolean>() {
			@Override public Boolean onConvertNotUI(Response response) throws IOException {
				return parseResponse(response);
			}

			@Override public void onSuccess(Boolean response) {
				onPraiseResult(response);
			}

			@Override public void onFailed(Exception e) {

			}
			public Boolean parseResponse(Response response) throws IOException {
				try {
					String result = response.body().string();
					// An empty body or either of two fixed reply codes counts as failure; any
					// other body is kept as the new praise count.
					if (result != null && !result.equals("")) {
						if (result.equals("a") || result.equals("b")) {
							return false;
						} else {
							SkinAuthorDetailFragment.this.praiseCount = result;//点赞数
							return true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			public void onPraiseResult(Boolean result) {
				if (result) {
					// The loved flag is stored first, so any later tap on the button shows the
					// already-loved toast.
					skinPref.setAuthorLoved(authorId, true);//保存作者id
					if (detailActivity != null) {
						detailActivity.ivLove.setImageResource(R.drawable.sns_hot_praised);
					}
					if (authorInfo != null) {
						// An empty praiseCount bumps the local count by one; otherwise the trimmed
						// server text is used, and a non-number falls back to +1, so " 12 " gives
						// 12 and "abc" gives the old count plus one.
						if ("".equals(praiseCount)) {
							int praiseCount = authorInfo.getOffset();
							authorInfo.setOffset(praiseCount + 1);
						} else {
							try {
								authorInfo.setOffset(Integer.parseInt(praiseCount.trim()));
							} catch (NumberFormatException e) {
								authorInfo.setOffset(authorInfo.getOffset() + 1);
							}
						}
						if (!SkinShopUtils.isNullOrEmpty(String.valueOf(authorInfo.getOffset()))) {
							itemsView.setText(DeviceUtil.getString(R.string.sns_picture_praise_plus) + authorInfo.getOffset());
						}
					}
					if (getActivity() != null) {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.request_success), Toast.LENGTH_SHORT).show();
					}
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.request_failure), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	private PageInfo parseAuthorInfo(String body) throws Exception {
		PageInfo author = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(body));

		int eventType = parser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;


			case XmlPullParser.START_TAG:

				// A new PageInfo starts at each author tag; child tags seen before the first one
				// are ignored, and a later author tag replaces the earlier one.
				if ("author".equals(parser.getName())) {
					author = new PageInfo();
				}
				if (author != null) {
					if ("name".equals(parser.getName())) {
						author.setTitle(parser.nextText());

					} else if ("skinNum".equals(parser.getName())) {
						// parseInt throws on a non-numeric value, which aborts parsing and ends in
						// loadSkins' catch with null skins.
						author.setPageSize(Integer.parseInt(parser.nextText()));

					} else if ("totalDownload".equals(parser.getName())) {
						author.setLevel(Integer.parseInt(parser.nextText()));

					} else if ("desc".equals(parser.getName())) {
						author.setContent(parser.nextText());

					} else if ("love".equals(parser.getName())) {
						author.setOffset(Integer.parseInt(parser.nextText()));
					}
				}
				break;

			case XmlPullParser.END_TAG:

				break;

			default:
				break;
			}
			eventType = parser.next();
		}
		return author;

	}

	//格式化数量
	public String formatCount(int count) {
		// Negative counts are shown as 0.
		if (count < 0) {
			count = 0;
		}

		String str = count + "";
		// Integer division truncates: 25000 gives 2 with the first suffix, 1500000 gives 1 with
		// the second, and 12000000 gives 1 with the third; 9999 or less, and anything above
		// 99999999, stay as plain digits.
		if (count > 9999 && count <= 999999) {
			str = count / 10000 + "\u4e07";
		} else if (count > 999999 && count <= 9999999) {
			str = count / 1000000 + "\u767e\u4e07";
		} else if (count > 9999999 && count <= 99999999) {
			str = count / 10000000 + "\u5343\u4e07";
		}
		return str;
	}

	@Override
	protected void hideBottomProgress() {
		super.hideBottomProgress();
		if (detailActivity != null) {
			// The love button becomes visible only once the base class hides its bottom progress.
			detailActivity.ivLoveFl.setVisibility(View.VISIBLE);
		}
	}
}
