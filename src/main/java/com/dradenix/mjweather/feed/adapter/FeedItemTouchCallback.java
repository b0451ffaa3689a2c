/*
 * Sets up an ItemTouchHelper so RecyclerView rows can be dragged but never swiped.
 * getMovementFlags picks the drag directions from the layout manager. onMove passes each accepted
 * move to an adapter that implements ItemMoveListener. onSelectedChanged and clearView tell a view
 * holder that implements ItemStateListener when its drag starts and when it ends.
 */
package com.dradenix.mjweather.feed.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class FeedItemTouchCallback extends ItemTouchHelper.Callback {


    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags = 0;

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // Support all directions in grid layout (up | down | left | right)
            dragFlags = 15;
        } else {
            // up | down
            dragFlags = 3;
        }
        // Swipe flags stay 0, so no row can be swiped.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // A move is refused when the view types of source and target differ.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        //  notify change
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Do nothing
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press drag off, a drag starts only when code calls startDrag on the helper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //  item select change callback
        if(actionState != 0 && viewHolder instanceof ItemStateListener){
            ((ItemStateListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemStateListener) {
            ((ItemStateListener) viewHolder).onItemCleared();
        }
        super.clearView(recyclerView, viewHolder);
    }

    public interface ItemMoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    public interface ItemStateListener {
        void onItemSelected();

        void onItemCleared();
    }

}
