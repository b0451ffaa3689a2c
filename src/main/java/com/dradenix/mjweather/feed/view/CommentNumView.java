/*
 * Keeps a comment count that never goes below zero and shows it as the view's text; increments and
 * decrements both go through setCommentNum.
 */
package com.dradenix.mjweather.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The comment button under an article: its icon and the number of comments.
 */
public class CommentNumView extends TextView {
    private int commentNum;

    public CommentNumView(Context context) {
        super(context);
    }

    public CommentNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentNum(int commentNum) {
        // Clamps below at zero, so a decrement from 0 asks for -1 and the count stays 0.
        this.commentNum = Math.max(commentNum, 0);
        setText(String.valueOf(this.commentNum));
    }

    public void incrementCommentNum() {
        setCommentNum(commentNum + 1);
    }

    public void decrementCommentNum() {
        setCommentNum(commentNum - 1);
    }
}
