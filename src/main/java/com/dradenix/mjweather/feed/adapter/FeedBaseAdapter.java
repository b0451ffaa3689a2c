/*
 * Base for feed-list RecyclerView adapters: it gives subclasses shared ways to open a tapped URL
 * (platform scheme handler, the feed-details screen, the in-app browser, an external viewer, a
 * credit redirect) and a delayed full refresh. Each opener starts its screen from the Context the
 * caller passes in. The adapter keeps an ActionListener set from outside for subclasses to call
 * when work finishes.
 */
package com.dradenix.mjweather.feed.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.dradenix.credit.util.CreditRedirector;
import com.dradenix.mjweather.feed.FeedDetailsActivity;
import com.dradenix.open.JsonSchemeHandler;
import android.support.v7.widget.RecyclerView;
import com.dradenix.webview.BrowserActivity;

public abstract class FeedBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    protected ActionListener listener;

    public void onPositionChanged(int position){

    }

    /**
     * Hands the whole URL string to JsonSchemeHandler, which resolves and opens the target page.
     */
    protected void openPlatformUrl(Context context, String url) {
        new JsonSchemeHandler(context).openPageFromJson(url);
    }

    /**
     * The details screen reads the URL and a fixed title from these two extras.
     */
    protected void openFeedDetails(Context context, String url) {
        Intent intent = new Intent(context, FeedDetailsActivity.class);
        intent.putExtra("feeddetail_feed_url", url);
        intent.putExtra("feeddetail_title", "天气新闻");
        context.startActivity(intent);
    }

    /**
     * Unlike openFeedDetails, the URL and title go in a Bundle under the browser's own keys.
     */
    protected void openBrowser(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("target_url", url);
        bundle.putString("title", "天气新闻");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    protected void openExternalLink(Context context,String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    protected void reportCredit(Context context, String url) {
        new CreditRedirector().redirect(url, context);
        // Rebinds every row right after the redirect so the list can reflect the new credit state.
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onComplete();
    }

    protected static class RefreshHandler extends Handler{
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one (normally the main thread); 500 ms later every row is rebound.
     */
    protected void refreshDelayed(){
        new RefreshHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 500);
    }

    public void setListener(ActionListener listener){
        this.listener = listener;
    }
}
