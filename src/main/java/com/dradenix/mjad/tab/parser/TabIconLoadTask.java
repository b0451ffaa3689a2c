/*
 * Builds tab bar icons from an AdTab on a background thread. For the home, live and "my" tabs it
 * loads the unselected and selected images through Picasso and pairs them into a
 * StateListDrawable, which is added to the list only when both images load. onPostExecute reports
 * success with the list only when all three pairs were built, and failure otherwise. A null tab,
 * or one whose isTabIconValid is false, yields an empty list and therefore failure.
 */
package com.dradenix.mjad.tab.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon下载解析
 */
public class TabIconLoadTask extends MJAsyncTask<Void, Void, List<StateListDrawable>> {

    /**
     * Called after the task finishes. onSuccess always receives exactly three drawables, in the
     * order home, live, my.
     */
    public interface LoadCallback {
        void onSuccess(List<StateListDrawable> mDrawables);
        void onFailure();
    }

    private static final String TAG = TabIconLoadTask.class.getName();
    private LoadCallback callback;
    private AdTab tab;
    private Context context;

    public TabIconLoadTask(Context context, AdTab tab, LoadCallback callback) {
        super(ThreadPriority.NORMAL);
        this.tab = tab;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected List<StateListDrawable> doInBackground(Void... voids) {
        List<StateListDrawable> iconList = new ArrayList<>();
        // Returns an empty list rather than null; onPostExecute turns it into onFailure through
        // its size check.
        if (tab == null) {
            return iconList;
        }

        if (!tab.isTabIconValid()) {
            return iconList;
        }
        //加载天气tab下载Icon
        Drawable homeUnSelected = loadDrawable(tab.tabHome.imageUrl, dpToPx(context,tab.tabHome.width / 2.0f), dpToPx(context,tab.tabHome.height / 2.0f));
        Drawable homeSelected = loadDrawable(tab.tabHomeSelect.imageUrl, dpToPx(context,tab.tabHomeSelect.width / 2.0f), dpToPx(context,tab.tabHomeSelect.height / 2.0f));
        if (homeUnSelected != null && homeSelected != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The selected entry is listed first because StateListDrawable takes the first entry
            // whose states match the view.
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, homeSelected);
            stateListDrawable.addState(new int[]{
                    -android.R.attr.state_focused,
                    -android.R.attr.state_selected,
                    -android.R.attr.state_pressed
            }, homeUnSelected);
            // A pair with either image missing is skipped rather than padded. The list then holds
            // fewer than three entries, so the whole task reports failure.
            iconList.add(stateListDrawable);
        }

        //加载直播tab下载Icon
        Drawable liveUnSelected = loadDrawable(tab.tabLive.imageUrl, dpToPx(context,tab.tabLive.width / 2.0f), dpToPx(context,tab.tabLive.height / 2.0f));
        Drawable liveSelected = loadDrawable(tab.tabLiveSelect.imageUrl, dpToPx(context,tab.tabLiveSelect.width / 2.0f), dpToPx(context,tab.tabLiveSelect.height / 2.0f));
        if (liveUnSelected != null && liveSelected != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, liveSelected);
            stateListDrawable.addState(new int[]{
                    -android.R.attr.state_focused,
                    -android.R.attr.state_selected,
                    -android.R.attr.state_pressed
            }, liveUnSelected);
            iconList.add(stateListDrawable);
        }

        //加载我的tab下载Icon
        Drawable mySelected = loadDrawable(tab.tabMySelect.imageUrl, dpToPx(context,tab.tabMySelect.width / 2.0f), dpToPx(context,tab.tabMySelect.height / 2.0f));
        Drawable myUnSelected = loadDrawable(tab.tabMy.imageUrl, dpToPx(context,tab.tabMy.width / 2.0f), dpToPx(context,tab.tabMy.height / 2.0f));
        if (mySelected != null && myUnSelected != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, mySelected);
            stateListDrawable.addState(new int[]{
                    -android.R.attr.state_focused,
                    -android.R.attr.state_selected,
                    -android.R.attr.state_pressed
            }, myUnSelected);
            iconList.add(stateListDrawable);
        }

        return iconList;
    }

    @Override
    protected void onPostExecute(List<StateListDrawable> stateListDrawables) {
        super.onPostExecute(stateListDrawables);
        if (callback != null) {
            // The list can hold at most three entries, so this passes only when all three pairs
            // loaded; a null result also counts as failure.
            if (stateListDrawables == null || stateListDrawables.size() < 3) {//icon至少三个
                callback.onFailure();
            } else {
                callback.onSuccess(stateListDrawables);
            }
        }
    }

    private Drawable loadDrawable(String imageUrl, int width, int height) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = Picasso.with(context).load(imageUrl).resize(width, height).get();
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 10dp at density 1.75
     * gives 17.5 + 0.5 = 18.0, which becomes 18px.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

}
