/*
 * Decides whether to show a dialog asking the user to bind a phone number, and shows it when due.
 * Builder collects the context, listeners, enabled flag and type; showIfNeeded then builds a fresh
 * helper and returns the result of shouldShow. shouldShow compares calendar days with a fixed
 * cutoff day and, for types other than LOGIN, with the last prompt time stored in AccountPrefer,
 * updating that time whenever it shows the dialog. The dialog's positive button calls the bind
 * listener, and its dismiss listener calls the cancel listener.
 */
package com.dradenix.helper;

import android.content.Context;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.tool.preferences.AccountPrefer;
import com.dradenix.widget.R;

import java.util.Calendar;

public class RealNameDialogHelper {

    private Context context;
    private boolean enabled;
    private Type type;
    private CancelListener cancelListener;
    private BindListener bindListener;

    private RealNameDialogHelper(Context context) {
        this.context = context;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns true only when the dialog was shown; a disabled helper, or any day after the cutoff,
     * returns false without touching stored state.
     */
    public boolean shouldShow() {
        if (!enabled) {
            return false;
        }
        Calendar now = getDayCalendar(System.currentTimeMillis());
        Calendar endCalendar = getDayCalendar(System.currentTimeMillis());
        endCalendar.set(2016, 10, 30);
        // getDayCalendar truncates both sides to the start of the day, so the cutoff day itself
        // still counts as in range; compareTo gives 1 only when now is a later day.
        if(now.compareTo(endCalendar) == 1){
            return false;
        }else {
            // LOGIN shows the dialog on every call within range and neither reads nor writes the
            // stored prompt time.
            if (type == Type.LOGIN) {
                showBindDialog();
                return true;
            } else {
                long lastBindTime = AccountPrefer.getInstance().getBindPhoneData();
                // limit is the day three days after the last prompt; for example, a prompt saved
                // on day 10 gives a limit of day 13, so the dialog returns on day 14, because day
                // 13 is not later than the limit.
                Calendar limit = getDayCalendar(lastBindTime + 3 * 24 * 60 * 60 * 1000L);
                if (now.compareTo(limit) == 1) {
                    showBindDialog();
                    // Saving the current time restarts the three-day wait; it is stored once the
                    // dialog is requested, whatever the user then chooses.
                    AccountPrefer.getInstance().setBindPhoneData(System.currentTimeMillis());
                    return true;
                } else {
                    return false;
                }
            }
        }
    }
    /**
     * Drops the time of day: clear() resets every field and only year, month and day are set back,
     * so two instants on the same local day compare equal.
     */
    private Calendar getDayCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month, day);
        return calendar;
    }

    /**
     * 显示 绑定手机号对话框
     */
    private void showBindDialog(){
        new ConfirmDialogBuilder.BasicBuilder(context)
                .setNegativeText(R.string.pickerview_cancel)
                .setPositiveText(R.string.goto_bind)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction action) {
                        if (bindListener != null) {
                            bindListener.onBind();
                        }
                    }
                })
                .setDismissListener(new ConfirmDialogBuilder.OnDismissListener() {
                    @Override
                    public void onDismiss(MJDialog dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancel();
                        }
                    }
                })
                .setTitle(R.string.have_identity_just_safe)
                .setContent(R.string.bind_phone_tip_message)
                .show();
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface BindListener {
        void onBind();
    }

    public enum Type {
        LOGIN, OTHER
    }

    public static class Builder {

        private Context context;
        private boolean enabled;
        /**
         * Defaults to OTHER, so the three-day wait applies unless setType(LOGIN) is called.
         */
        private Type type = Type.OTHER;
        private CancelListener cancelListener;
        private BindListener bindListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelListener(CancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setBindListener(BindListener bindListener) {
            this.bindListener = bindListener;
            return this;
        }

        /**
         * enabled defaults to false, so showIfNeeded returns false until this is set to true.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public boolean showIfNeeded() {
            // Each call builds a new helper, so no helper state carries between calls; only the
            // prompt time stored in AccountPrefer persists.
            RealNameDialogHelper helper = new RealNameDialogHelper(context);
            helper.setCancelListener(cancelListener);
            helper.setBindListener(bindListener);
            helper.setEnabled(enabled);
            helper.setType(type);
            return helper.shouldShow();
        }
    }
}
