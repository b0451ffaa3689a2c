/*
 * Splits a coterie list into pages of eight, each shown as a GridView backed by its own
 * CoterieGridAdapter. setData stores the list, recomputes the page count and refreshes the pager.
 * Pages are built on demand in instantiateItem and removed in destroyItem. Each page's click
 * listener sends a tapped coterie to a topic list, a topic square or a city topic screen,
 * depending on which id it carries.
 */
package com.dradenix.forum.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dradenix.forum.R;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;

import java.util.ArrayList;

public class CoterieGridPagerAdapter extends PagerAdapter {
	
	private final Activity activity;
	private int pageCount;
	private ArrayList<Coterie> coteries;
	private ArrayList<View> pageViews = new ArrayList<View>();
	
	public CoterieGridPagerAdapter(Activity activity) {
		this.activity = activity;
	}

    @Override
    public int getCount() {
        return pageCount;
    }

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	public void setData(ArrayList<Coterie> coteries) {
		this.coteries = coteries;
		if(this.coteries != null) {
			// Rounds up so a partial last page still counts: 17 coteries give ceil(17 / 8.0) = 3
			// pages, the last holding one item. A null list leaves pageCount unchanged.
			pageCount = (int) Math.ceil(this.coteries.size() / (double) 8);			
		}
		pageViews.clear();
		notifyDataSetChanged();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView pageView = (GridView) View.inflate(activity, R.layout.coterie_grid, null);
		final ArrayList<Coterie> itemsArray = new ArrayList<Coterie>();
        for (int i = 0; i < 8; i++) {
        	// Page n covers indices n*8 to n*8+7, so page 2 takes 16 to 23. The loop stops early
        	// at the end of the list.
        	int idx = position * 8+ i;
			if(idx >= coteries.size()) {
				break;
			} else {
				itemsArray.add(coteries.get(idx));
			}
		}
        final CoterieGridAdapter adapter = new CoterieGridAdapter(activity, itemsArray);
        adapter.setOnCoterieClickListener(new CoterieGridAdapter.CoterieClickListener() {
			
			@Override
			public void onCoterieClick(Coterie coterie) {
				// The checks run in the order id, square_id, forum_id, so a coterie carrying
				// several ids opens only the first match. With none of them, goCoterieMore is
				// called only when the host is a ForumMainActivity.
				if (!TextUtils.isEmpty(coterie.id)) {
					EventManager.getInstance().logEvent(EVENT_TAG.PLATE_CLICK, coterie.id);
                    final Intent i = new Intent(activity, TopicListActivity.class);
                    i.putExtra("coterie_id", coterie.id);
                    i.putExtra("coterie_name", coterie.name);
                    i.putExtra("coterie_color", coterie.colour);
                    i.putExtra("coterie_desc", coterie.desc);
                    i.putExtra("coterie_icon", coterie.icon);
                    activity.startActivity(i);
                } else if (!TextUtils.isEmpty(coterie.square_id)) {
                    EventManager.getInstance().logEvent(EVENT_TAG.CIRCLE_CLICK, coterie.square_id);
                    final Intent i = new Intent(activity, TopicSquareActivity.class);
                    // square_id must be decimal text, or Long.parseLong throws
                    // NumberFormatException.
                    i.putExtra("square_id", Long.parseLong(coterie.square_id));
                    activity.startActivity(i);
                } else if (!TextUtils.isEmpty(coterie.forum_id)) {
                    Intent intent = new Intent(activity, CityTopicActivity.class);
                    intent.putExtra("forum_id", coterie.forum_id);
                    // Sends the whole list, not just this page's eight items.
                    intent.putExtra("coterie_list", coteries);
                    activity.startActivity(intent);
                }else {
                    if (activity instanceof ForumMainActivity) {
                        ((ForumMainActivity) activity).goCoterieMore();
                    }
                }
			}
		});
        pageView.setAdapter(adapter);
		pageViews.add(pageView);
		container.addView(pageView);
		
		return pageView;
	}
	
}
