/*
 * Shows a short, centred toast with an icon and an optional message, built through the nested
 * Builder and drawn from the tipview_layout_common layout. Builder collects icon, message,
 * duration and mode, copies them into a new MJTipView in build(), and show() then creates the
 * toast view on demand from those fields. The icon comes from the explicit resource when one is
 * set, otherwise from the TipMode's drawable. A Handler made at construction can cancel the toast
 * before its normal short length ends.
 */
package com.dradenix.tip;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MJTipView {
    private int iconRes = -1;
    private String message;

    /**
     * In milliseconds. Only values strictly between 0 and 2000 trigger an early cancel in show();
     * 2000, zero or negative leave the toast at Toast.LENGTH_SHORT.
     */
    private long duration = 2000;
    private Context context;
    private Handler handler;
    private TipMode mode = TipMode.SUCCESS;

    private MJTipView(Context context) {
        this.context = context;
        // new Handler() binds to the Looper of the constructing thread, so the delayed cancel in
        // show() runs on that thread.
        handler = new Handler();
    }

    public void show() {
        final Toast toast = new Toast(this.context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(createView());
        toast.setDuration(Toast.LENGTH_SHORT);
        // For example, a duration of 800 posts toast.cancel() 800 ms after show(). With the
        // default 2000 nothing is posted and the toast simply runs its own short length.
        if (duration < 2000 && duration > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            }, duration);
        }
        toast.show();
    }

    private View createView() {
        // Inflated with a null root, so the content view gets its size from the explicit 110 dp
        // square params set next, not from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.tipview_layout_common, null, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dipToPx(context, 110), dipToPx(context, 110));
        view.findViewById(R.id.content_view).setLayoutParams(lp);
        view.requestLayout();
        ImageView imageIcon = view.findViewById(R.id.image_view_icon);
        TextView txtMessage = view.findViewById(R.id.text_view_message);
        // A null or empty message hides the text view entirely, leaving only the icon.
        if (TextUtils.isEmpty(message)) {
            txtMessage.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(message);
        }
        // The default iconRes of -1, or any value at or below zero, falls back to the mode icon.
        // For example, iconRes -1 with mode FAIL shows tipview_fail.
        if (iconRes > 0) {
            imageIcon.setImageResource(iconRes);
        } else {
            imageIcon.setImageResource(mode.resIcon);
        }

        return view;
    }

    public void setIconResource(int res) {
        this.iconRes = res;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
    public void setMode(TipMode mode) {
        this.mode = mode;
    }


    /**
     * Holds the same settings as MJTipView, with the same defaults, and copies them over in
     * build(). Its duration field has no setter here, so built tips carry 2000.
     */
    public static class Builder {
        private int iconRes = -1;
        private String message;
        private long duration = 2000;
        private Context context;
        private TipMode mode = TipMode.SUCCESS;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource through the builder's context at call time, not when the
         * tip is shown.
         */
        public Builder setMessage(int msgId) {

            this.message = context.getString(msgId);
            return this;
        }

        public  Builder setMode(TipMode mode){
            this.mode = mode;
            return this;
        }

        public MJTipView build() {
            MJTipView view = new MJTipView(context);

            view.setIconResource(iconRes);
            view.setMessage(message);
            view.setDuration(duration);
            view.setMode(mode);
            return view;
        }

        /**
         * Builds a fresh MJTipView and shows it at once, so each call makes a new toast.
         */
        public void show() {
            build().show();
        }
    }

    /**
     * Converts dip to pixels using the context's display metrics and truncates toward zero; at
     * density 2.0, 110 dip gives 220 px.
     */
    int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Maps each mode to the drawable createView uses when no explicit icon resource is set.
     */
    public enum TipMode {
        SUCCESS(R.drawable.tipview_success), FAIL(R.drawable.tipview_fail), WARNING(R.drawable.tipview_warning);
        private int resIcon;

        TipMode(int resIcon) {
            this.resIcon = resIcon;
        }
    }
}
