/*
 * Callback receiving the clicked view and the FeedComment.CommentImpl tied to that click.
 */
package com.dradenix.mjweather.ipc.callback;

import android.view.View;

import com.dradenix.http.fdsapi.entity.FeedComment;

public interface CommentClickListener {
    void onCommentClick(View view, FeedComment.CommentImpl commentImpl);
}
