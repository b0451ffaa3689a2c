package com.dradenix.mjweather.feed.recyclerviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pages of a RecyclerViewPager that are fragments: each page is a container that holds the
 * fragment of its position once bound; the fragment is taken out when the page is recycled.
 */
public abstract class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.PageHolder> {
    private final FragmentManager fragmentManager;

    public PagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment createFragment(int position, Fragment.SavedState savedState);

    public abstract void removeFragment(int position, Fragment fragment);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(container);
    }

    @Override
    public void onBindViewHolder(final PageHolder holder, final int position) {
        if (holder.fragment == null) {
            holder.position = position;
        }
    }

    @Override
    public void onViewAttachedToWindow(final PageHolder holder) {
        if (holder.fragment != null) {
            return;
        }
        // The fragment goes in after the layout pass that attached the page, and only while the page is
        // attached: the fragment manager looks its container up in the window (a page scrolled past is
        // detached before then, and attached again later)
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                if (holder.fragment != null || fragmentManager.isDestroyed() || !ViewCompat.isAttachedToWindow(holder.itemView)) {
                    return;
                }
                Fragment fragment = createFragment(holder.position, null);
                if (fragment != null && !fragment.isAdded()) {
                    holder.fragment = fragment;
                    fragmentManager.beginTransaction().add(holder.itemView.getId(), fragment).commitNowAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onViewRecycled(PageHolder holder) {
        Fragment fragment = holder.fragment;
        if (fragment != null) {
            holder.fragment = null;
            if (!fragmentManager.isDestroyed()) {
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
            removeFragment(holder.position, fragment);
        }
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position;

        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
