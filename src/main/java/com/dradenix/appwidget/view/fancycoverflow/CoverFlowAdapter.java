package com.dradenix.appwidget.view.fancycoverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradenix.appwidget.activity.PreviewItem;
import com.dradenix.appwidget.core.EWidgetSize;

import java.util.List;

/**
 * Adapter for FancyCoverFlow: wraps every item in a FancyCoverFlowItemWrapper, the type the cover
 * flow casts each child to. The items are the skin previews of the configuration screen, each shown
 * as a cover of coverWidth x coverHeight.
 */
public class CoverFlowAdapter extends BaseAdapter{
	private final Context context;
	private final List<PreviewItem> items;
	private final int coverHeight;
	private final int coverWidth;

	public CoverFlowAdapter(Context context, List<PreviewItem> items, int coverHeight, int coverWidth,
			EWidgetSize size, double ratio) {
		this.context = context;
		this.items = items;
		this.coverHeight = coverHeight;
		this.coverWidth = coverWidth;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Final so subclasses cannot skip the wrapping; they implement getCoverFlowItem instead.
	 */
	@Override 
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		final View coverFlowItem;
		FancyCoverFlowItemWrapper wrapper;
		
		if(convertView!=null && convertView instanceof FancyCoverFlowItemWrapper){
			wrapper=(FancyCoverFlowItemWrapper) convertView;
			// The previous inner item is handed to getCoverFlowItem for reuse. removeAllViews
			// detaches it so it can be added again.
			coverFlowItem=wrapper.getChildAt(0);
			
			wrapper.removeAllViews();
		}
		else{
			wrapper=new FancyCoverFlowItemWrapper(parent.getContext());
			coverFlowItem=null;
		}
		
		View theView=getCoverFlowItem(position, coverFlowItem, parent);
		
		if(theView==null)
			throw new NullPointerException("getCoverFlowItem() was expected to return a view, but null was returned.");
		
		
		wrapper.addView(theView);
		// The wrapper takes the item's layout params, so the item's size drives the wrapper's.
		wrapper.setLayoutParams(theView.getLayoutParams());
		
		return wrapper;
	}
	
	/**
	 * Get the {@link View} that displays the key at {@code position}.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set whose keys view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check that this view is non-null
	 *            and of an appropriate type before using. If it is not possible to convert this view to
	 *            display the correct data, this method can create a new view. Heterogeneous lists can
	 *            specify their number of view types, so that this View is always of the right type (see
	 *            {@link #getViewTypeCount()} and {@link #getItemViewType(int)}).
	 * @param parent
	 *            The parent that this view will eventually be attached to.
	 * @return A View corresponding to the data at the specified position.
	 */
	public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
		ImageView cover = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
		cover.setLayoutParams(new FancyCoverFlow.LayoutParams(coverWidth, coverHeight));
		cover.setImageBitmap(items.get(position).bitmap);
		return cover;
	}
}
