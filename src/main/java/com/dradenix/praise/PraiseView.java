package com.dradenix.praise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The praise button of an article: its count, and a heart that is filled once praised (the
 * selected state of its drawable).
 */
public class PraiseView extends TextView {

    public PraiseView(Context context) {
        super(context);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPraiseNum(int praiseNum) {
        setText(String.valueOf(Math.max(praiseNum, 0)));
    }

    public void setPraised(boolean praised) {
        setSelected(praised);
    }

    public boolean isPraised() {
        return isSelected();
    }

    /** The user's praise went through. */
    public void markPraised() {
        setPraised(true);
    }
}
