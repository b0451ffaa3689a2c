/*
 * A process-wide pool of pre-inflated list card views, grouped into one list per card type. init
 * must run before any card is created: until then inflater is null, and every create method
 * returns null. The first init inflates 20 stream, 3 news, 3 video, 4 ad and 1 manager card. Each
 * card except the ad card carries a holder object under one shared tag key, so its subviews are
 * found once, at inflation.
 */
package com.dradenix.mjweather.feed.cache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.mjweather.feed.R;
import com.dradenix.tool.AppContext;

import java.util.ArrayList;

/**
 * 列表View按类型缓存
 */
public class ViewCache {
	/**
	 * Created lazily in getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	private static ViewCache instance;
	/**
	 * View.setTag(int, Object) requires an application resource id as the key; R.id.tv_title
	 * serves only as that key here.
	 */
	private static final int tagKey = R.id.tv_title;
	private ArrayList<View> streamCards;
	private ArrayList<View> newsCards;
	private ArrayList<View> videoCards;
	private ArrayList<View> adCards;
	private ArrayList<View> managerCards;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * The lists start empty and are filled only by the first init.
	 */
	private ViewCache() {
		streamCards = new ArrayList<View>();
		newsCards = new ArrayList<View>();
		videoCards = new ArrayList<View>();
		adCards = new ArrayList<View>();
		managerCards = new ArrayList<View>();
	}

	public static synchronized ViewCache getInstance() {
		if (instance == null) {
			instance = new ViewCache();
		}
		return instance;
	}

	public void init(Context context) {
		// A null argument falls back to the application context. The field is reassigned on every
		// call, but inflater keeps the context from the first call.
		this.context = (context == null) ? AppContext.getContext() : context;
		// This null check makes the pool fill happen only once; later init calls add no cards.
		if (inflater == null) {
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This inflates 31 views up front on the calling thread.
			for (int i = 0; i < 20; i++) {
				streamCards.add(createStreamCard());
			}
			for (int i = 0; i < 3; i++) {
				newsCards.add(createNewsCard());
			}
			for (int i = 0; i < 3; i++) {
				videoCards.add(createVideoCard());
			}
			for (int i = 0; i < 4; i++) {
				adCards.add(createAdCard());
			}
			managerCards.add(createManagerCard());
		}
	}

	private View createStreamCard() {
		View card = null;
		if (inflater != null) {
			// Inflated with no parent, so the card can be attached to any container later.
			card = inflater.inflate(R.layout.homepage_card_stream, null);
			StreamCardHolder streamCardHolder = new StreamCardHolder();
			streamCardHolder.singleImageLayout = card.findViewById(R.id.zaker_1pic);
			streamCardHolder.tripleImageLayout = card.findViewById(R.id.zaker_3pic);
			streamCardHolder.listTitle = (TextView) card.findViewById(R.id.zaker_list_title);
			streamCardHolder.listPic1 = (ImageView) card.findViewById(R.id.zaker_list_pic1);
			streamCardHolder.listPic2 = (ImageView) card.findViewById(R.id.zaker_list_pic2);
			streamCardHolder.listPic3 = (ImageView) card.findViewById(R.id.zaker_list_pic3);
			streamCardHolder.listSource = (TextView) card.findViewById(R.id.zaker_list_source);
			streamCardHolder.listLabel = (TextView) card.findViewById(R.id.zaker_list_label);
			streamCardHolder.listComment = (TextView) card.findViewById(R.id.zaker_list_comment);
			streamCardHolder.streamTitle = (TextView) card.findViewById(R.id.feed_stream_title);
			streamCardHolder.streamPic = (ImageView) card.findViewById(R.id.feed_stream_pic1);
			streamCardHolder.streamSource = (TextView) card.findViewById(R.id.feed_stream_source);
			streamCardHolder.streamLabel = (TextView) card.findViewById(R.id.feed_stream_label);
			streamCardHolder.streamComment = (TextView) card.findViewById(R.id.feed_stream_comment);
			// The holder is stored under tagKey, so the card and its looked-up subviews travel
			// together.
			card.setTag(tagKey, streamCardHolder);
		}
		return card;
	}

	private View createNewsCard() {
		View card = null;
		if (inflater != null) {
			card = inflater.inflate(R.layout.homepage_item_normal_news, null);
			NormalNewsHolder newsCardHolder = new NormalNewsHolder();
			newsCardHolder.more = (TextView) card.findViewById(R.id.more);
			newsCardHolder.contentLayout = card.findViewById(R.id.content_layout);
			newsCardHolder.title = (TextView) card.findViewById(R.id.tv_title);
			newsCardHolder.banner = (ImageView) card.findViewById(R.id.iv_banner);
			newsCardHolder.source = (TextView) card.findViewById(R.id.tv_source);
			newsCardHolder.label = (TextView) card.findViewById(R.id.tv_label);
			newsCardHolder.comment = (TextView) card.findViewById(R.id.tv_comment);
			card.setTag(tagKey, newsCardHolder);
		}
		return card;
	}

	private View createVideoCard() {
		View card = null;
		if (inflater != null) {
			card = inflater.inflate(R.layout.homepage_item_video, null);
			VideoCardHolder videoCardHolder = new VideoCardHolder();
			videoCardHolder.title = (TextView) card.findViewById(R.id.tv_title);
			videoCardHolder.bannerLayout = card.findViewById(R.id.banner_layout);
			videoCardHolder.banner = (ImageView) card.findViewById(R.id.iv_banner);
			videoCardHolder.source = (TextView) card.findViewById(R.id.tv_source);
			videoCardHolder.label = (TextView) card.findViewById(R.id.tv_label);
			videoCardHolder.comment = (TextView) card.findViewById(R.id.tv_comment);
			card.setTag(tagKey, videoCardHolder);
		}
		return card;
	}

	private View createAdCard() {
		View card = null;
		if (inflater != null) {
			// The ad card is inflated without any holder or tag.
			card = inflater.inflate(R.layout.homepage_item_feed_ad, null);
		}
		return card;
	}

	private View createManagerCard() {
		View card = null;
		if (inflater != null) {
			card = inflater.inflate(R.layout.homepage_item_manager, null);
			ManagerCardHolder managerCardHolder = new ManagerCardHolder();
			// root points to the inner ll_feed_manager view, not to the inflated card itself.
			managerCardHolder.root = card.findViewById(R.id.ll_feed_manager);
			card.setTag(tagKey, managerCardHolder);
		}
		return card;
	}
}
