package com.dradenix.mjweather.feed.adapter;

import com.dradenix.recyclerview.GridLayoutManager;
import com.dradenix.recyclerview.RecyclerView;

/**
 * Drag-only callback: swipe flags are always 0, and the two overrides returning false are left as
 * they are.
 */
public class FeedItemTouchCallback extends com.dradenix.recyclerview.d.a {


    @Override
    public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags = 0;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Support all directions in grid layout (up | down | left | right)
            dragFlags = 15;
        } else {
            // up | down
            dragFlags = 3;
        }
        // Only dragFlags depends on the layout manager; swipeFlags stays 0 in both branches.
        return b(dragFlags, swipeFlags);
    }

    @Override
    public boolean a(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move is refused when j() of source and target differ.
        if (source.j() != target.j()) {
            return false;
        }

        //  notify change
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(source.g(), target.g());
        }
        // Returns true even when the adapter does not implement ItemMoveListener, in which case
        // the move is not reported anywhere.
        return true;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {
        // Do nothing
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }

    /**
     * onItemSelected fires for every non-zero actionState, and super is called afterwards in both
     * this method and the next one.
     */
    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int actionState) {
        //  item select change callback
        if(actionState != 0 && viewHolder instanceof ItemStateListener){
            ((ItemStateListener) viewHolder).onItemSelected();
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemStateListener) {
            ((ItemStateListener) viewHolder).onItemCleared();
        }
        super.b(recyclerView, viewHolder);
    }

    public interface ItemMoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    public interface ItemStateListener {
        void onItemSelected();

        void onItemCleared();
    }

}
