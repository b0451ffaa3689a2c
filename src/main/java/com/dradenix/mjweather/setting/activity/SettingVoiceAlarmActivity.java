/*
 * Shows the voice alarm clocks stored by AlarmClockManager as an expandable list where each row
 * can be switched on or off, retimed, given repeat days and vibration, or deleted. Alarms only
 * ring with voice data, whose presence is marked by the VoicePath.HAS_DOWNLOAD_FILE file. When
 * that file is missing, adding or enabling an alarm is put on hold through the pending fields and
 * a VoiceDownloader is started. onDownloadDone then resumes whatever was on hold. The alarms field
 * is a list reloaded from AlarmClockManager after every add or delete, and alarmAdapter must be
 * notified after each reload so the rows rebind from it.
 */
package com.dradenix.mjweather.setting.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.ConfirmDialogBuilder;
import com.dradenix.dialog.content.CustomDialog;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSharedPref;
import com.dradenix.mjweather.voice.AlarmAlertActivity;
import com.dradenix.mjweather.voice.AlarmAlertFullScreenActivity;
import com.dradenix.mjweather.voice.VoiceDownloader;
import com.dradenix.mjweather.voice.VoicePath;
import com.dradenix.switchbutton.SwitchButton;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 声音闹钟设置
 */

public class SettingVoiceAlarmActivity extends MJActivity implements VoiceDownloader.OnDownloadListener
{

    /**
     * Reloaded from AlarmClockManager after every add or delete rather than edited in place.
     * Adapter positions index into it, and row listeners mutate its elements before persisting
     * them. It may be null, which getCount shows as an empty list.
     */
    private List<AlarmClockData> alarms;

    /**
     * The single download in progress. downloadVoiceData replaces it and onDestroy cancels it.
     */
    private VoiceDownloader voiceDownloader;

    /**
     * Eases the 300 ms expand animation with factor 1.0, while the collapse below uses the gentler
     * 0.7.
     */
    private Interpolator addInterpolator;

    private Interpolator removeInterpolator;
    
    private MJTitleBar titleBar;

    /**是否有待添加的闹钟*/
    private boolean pendingAddAlarm = false;
    /**
     * Set when the user switches on an alarm before voice data exists. Together with
     * pendingAlarmIndex it tells onDownloadDone which alarm to enable.
     */
    private boolean pendingEnableAlarm = false;
    /**
     * Position in alarms of the alarm waiting to be enabled, or -1 for none. deleteAlarm remaps it
     * because deleting shifts positions.
     */
    private int pendingAlarmIndex = -1;

    private static final String TAG = SettingVoiceAlarmActivity.class.getSimpleName();

    private ListView alarmListView;

    private LinearLayout emptyView;

    /** 闹钟列表适配器 */
    private AlarmListAdapter alarmAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_voice_alarm);

        addInterpolator = new DecelerateInterpolator(1.0f);
        removeInterpolator = new DecelerateInterpolator(0.7f);
        alarmListView = (ListView) findViewById(R.id.lv_voice_alarm);
        emptyView = (LinearLayout) findViewById(R.id.layout_voice_empty);
        // The list shows emptyView in its place whenever the adapter's getCount is 0.
        alarmListView.setEmptyView(emptyView);
        titleBar = (MJTitleBar) findViewById(R.id.mj_title_bar);
    
        titleBar.setMatchStatusBar(true);
        titleBar.setTitleText(R.string.setting_voice_alarm);
        titleBar.addAction(new MJTitleBar.IconAction(R.drawable.add_voice_alarm_selector) {
          
            @Override
            public void onActionClick(View v) {
                // The presence of the marker file is the only test for downloaded voice data.
                // Without it, the add request is remembered and resumed in onDownloadDone after a
                // successful download.
                if (new File(VoicePath.HAS_DOWNLOAD_FILE).exists()) {
                    showAddAlarmDialog();
                    
                }else{
                    // 没有语音数据，下载完成后再添加闹钟
                    pendingAddAlarm = true;
                    showVoiceDataDialog();
                }
            }
        });
        // The adapter must exist before addDefaultAlarm runs, because that method calls
        // alarmAdapter.notifyDataSetChanged.
        alarms = AlarmClockManager.getAllAlarms(this);
        alarmAdapter = new AlarmListAdapter();
        alarmListView.setAdapter(alarmAdapter);

        // The default alarm is added only when the stored list is empty and the ADD_DEFAULT_CLOCK
        // preference is still at its default of true. addDefaultAlarm clears the preference, so
        // deleting every alarm later does not bring the default back. A null list skips this step.
        if (alarms != null && alarms.size() == 0 && shouldAddDefaultAlarm())
        {
            addDefaultAlarm();
        }

        // 没有语音文件并且在Wifi下时自动下载
        if (!new File(VoicePath.HAS_DOWNLOAD_FILE).exists() && "wifi".equalsIgnoreCase(DeviceUtil.getNetworkType()))
        {
            // Starts the automatic download (isAutoDown true) only on Wi-Fi. Elsewhere the user is
            // asked first through showVoiceDataDialog.
            downloadVoiceData(true);
        }
    }

    @Override
    protected void onDestroy()
    {
        if (voiceDownloader != null)
        {
            // Stops any download still running when the activity is destroyed.
            voiceDownloader.cancel();
        }
        super.onDestroy();
    }

    /**
     * The install button starts a user-requested download (isAutoDown false). The later button
     * only dismisses, leaving any pending flags set, so the next successful download still resumes
     * them.
     */
    private void showVoiceDataDialog(){
        // 提示下载语音数据
        new ConfirmDialogBuilder.BasicBuilder(this)
                .setPositiveText(R.string.install_btn)
                .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction ETypeAction) {
                        dialog.dismiss();
                        downloadVoiceData(false);
                    }
                })
                .setNegativeText(R.string.laterdo_btn)
                .setNegativeListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick(MJDialog dialog, ETypeAction ETypeAction) {
                        dialog.dismiss();
                    }
                }).setContent(R.string.VoicePlayData)
                .create().show();
    }

    /** 下载语音数据 */
    private synchronized void downloadVoiceData(boolean isAutoDown)
    {
        // 取消之前的下载
        if (voiceDownloader != null)
        {
            // Keeps at most one downloader: the previous one is cancelled before the field is
            // replaced. The method is synchronized, so two callers cannot interleave the cancel
            // and the replacement.
            voiceDownloader.cancel();
        }
        // This activity is passed as the listener, so completion arrives in onDownloadDone.
        voiceDownloader = new VoiceDownloader(this, "VoiceRes.zip", this);
        voiceDownloader.start(isAutoDown);
    }

    /** 添加默认的闹钟 */
    private void addDefaultAlarm()
    {
        // The default is 8:30 and disabled, so it appears in the list without ringing until the
        // user switches it on. The alert activity class names tell the alarm which screens to open
        // when it fires.
        AlarmClockData newAlarm = new AlarmClockData();
        newAlarm.hour = 8;
        newAlarm.minutes = 30;
        newAlarm.enabled = false;
        newAlarm.AlarmAlertActivity = AlarmAlertActivity.class.getName();
        newAlarm.AlarmAlertFullScreenActivity = AlarmAlertFullScreenActivity.class.getName();
        AlarmClockManager.addAlarm(this, newAlarm);
        // Reloads from the manager rather than appending newAlarm, so the list matches what the
        // manager stores.
        alarms = AlarmClockManager.getAllAlarms(this);

        alarmAdapter.notifyDataSetChanged();

        VoiceSharedPref pref = new VoiceSharedPref(this);
        // Records that the default has been added, so shouldAddDefaultAlarm returns false from now
        // on.
        pref.setValue(VoiceSharedPref.KeyConstant.ADD_DEFAULT_CLOCK, false);
    }

    /** 是否应该添加默认闹钟 */
    private boolean shouldAddDefaultAlarm()
    {
        VoiceSharedPref pref = new VoiceSharedPref(this);
        // A missing key reads as true, so the default alarm is offered on the first visit only.
        return pref.getBoolean(VoiceSharedPref.KeyConstant.ADD_DEFAULT_CLOCK, true);
    }

    /** 增加一个闹钟的对话框 */
    private void showAddAlarmDialog()
    {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View timePickerView = inflater.inflate(R.layout.layout_custom_time_picker_dialog, null);
        final TimePicker picker = (TimePicker) timePickerView.findViewById(R.id.timePicker);
        // The picker always uses 24-hour mode; the list itself follows the system setting in
        // updateTimeText.
        picker.setIs24HourView(true);

        // The picker starts from whatever hour and minute a fresh AlarmClockData holds.
        final AlarmClockData newAlarm = new AlarmClockData();

        // 设置初始默认时间
        picker.setCurrentHour(newAlarm.hour);
        picker.setCurrentMinute(newAlarm.minutes);

		new CustomDialog.CustomDialogBuilder(this)
				.setCustomView(timePickerView)
				.setTitle(R.string.nut_setting_time)
				.setPositiveText(R.string.ok)
				.setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
					@Override
					public void onClick(MJDialog dialog, ETypeAction eTypeAction) {
						// Clearing focus makes the picker commit a value still being typed before
						// getCurrentHour and getCurrentMinute read it.
						picker.clearFocus();
						int hour = picker.getCurrentHour();
						int minutes = picker.getCurrentMinute();

						newAlarm.hour = hour;
						newAlarm.minutes = minutes;
						// A new alarm is enabled at once. This dialog is only opened after the
						// marker file was found, or from onDownloadDone after a successful
						// download.
						newAlarm.enabled = true;
						newAlarm.AlarmAlertActivity = AlarmAlertActivity.class
								.getName();
						newAlarm.AlarmAlertFullScreenActivity = AlarmAlertFullScreenActivity.class
								.getName();

						// 添加
						AlarmClockManager.addAlarm(
								SettingVoiceAlarmActivity.this, newAlarm);
						// Reload and notify so the new row appears with the data as stored.
						alarms = AlarmClockManager
								.getAllAlarms(SettingVoiceAlarmActivity.this);
						alarmAdapter.notifyDataSetChanged();

					}
				}).show();
    }

    /** 更新TextTime */
    private void updateTimeText(AlarmClockData alarm, TextView tvTime, TextView tvAm)
    {
        // Uses today's date with the alarm's hour and minute, only so that AM_PM and the formatter
        // can derive the display. For example, hour 14 and minute 5 show "14:05" in 24-hour mode,
        // or "2:05" with the PM label in 12-hour mode. Hour 0 in 12-hour mode shows "12:05" with
        // AM.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
        cal.set(Calendar.MINUTE, alarm.minutes);

        int indexAmPm = cal.get(Calendar.AM_PM);

        boolean is24HourMode = DateFormat.is24HourFormat(this);

        // 若为12小时制
        if (!is24HourMode)
        {
            tvAm.setVisibility(View.VISIBLE);
            if (indexAmPm == Calendar.AM)
            {
                tvAm.setText(getString(R.string.am));
            }
            else
            {
                tvAm.setText(getString(R.string.pm));
            }
        }

        tvTime.setText(DateFormat.format(is24HourMode ? "kk:mm" : "h:mm", cal));
    }

    /** 删除某个闹钟 */
    private void deleteAlarm(int alarmId)
    {
        try
        {
            // Captures the alarm waiting to be enabled before the list is replaced, then finds its
            // new position by id. For example, if the pending alarm sits at index 3 and the alarm
            // at index 1 is deleted, the index becomes 2. If the deleted alarm is the pending one,
            // or the pending alarm is not found, the index stays -1.
            AlarmClockData pending = pendingAlarmIndex != -1 && pendingAlarmIndex < alarms.size() ? alarms.get(pendingAlarmIndex) : null;
            AlarmClockManager.deleteAlarm(this, alarmId);
            alarms = AlarmClockManager.getAllAlarms(this);
            pendingAlarmIndex = -1;
            for (int i = 0; pending != null && pending.id != alarmId && alarms != null && i < alarms.size(); i++)
            {
                if (alarms.get(i).id == pending.id)
                {
                    pendingAlarmIndex = i;
                }
            }
            // Rebinds every row from the reloaded list.
            alarmAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {

        }
    }

    /** 一个子闹钟 */
    private static class AlarmItemHolder
    {
        TextView timeView;
        TextView amPmView;
        TextView repeatView;
        SwitchButton enableSwitch;
        LinearLayout collapseExpandArea;
        LinearLayout expandArea;
        ImageView deleteButton;
        ImageView arrowView;
        /**
         * One box per weekday, indexes 0 to 6, in the same order as daysOfWeek.getBooleanArray().
         */
        final CheckBox[] dayCheckBoxes = new CheckBox[7];
        SwitchButton vibrateSwitch;
        LinearLayout vibrateLayout;
        LinearLayout backgroundLayout;
        ImageView hairlineView;
        /**
         * The list position this holder was last bound to, set at the end of getView. The enable
         * switch listener reads it to record pendingAlarmIndex.
         */
        int position;
    }

    /** 闹钟列表适配器 */
    private class AlarmListAdapter extends BaseAdapter
    {
        /**
         * The bottom margin of expandArea while a row is collapsed, 45 dp converted to pixels.
         */
        private final int collapsedMargin = DeviceUtil.dpToPx(45.0F);

        @Override
        public int getCount()
        {
            return alarms == null ? 0 : alarms.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Standard holder reuse: views are looked up once per inflated row and stored in its
            // tag. Recycled rows skip the lookups and are only rebound below.
            AlarmItemHolder holder = null;
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(SettingVoiceAlarmActivity.this);
                convertView = inflater.inflate(R.layout.layout_voice_content_item, null);
                holder = new AlarmItemHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.alarm_itme_textView_time);
                holder.amPmView = (TextView) convertView.findViewById(R.id.alarm_item_textView_am);
                holder.repeatView = (TextView) convertView.findViewById(R.id.alarm_item_textView_repeat);
                holder.enableSwitch = (SwitchButton) convertView.findViewById(R.id.layout_alarm_switch);
                holder.collapseExpandArea = (LinearLayout) convertView.findViewById(R.id.collapse_expand);
                holder.expandArea = (LinearLayout) convertView.findViewById(R.id.expand_area);
                holder.vibrateLayout = (LinearLayout) convertView.findViewById(R.id.vibrate_layout);

                holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);

                holder.vibrateSwitch = (SwitchButton) convertView.findViewById(R.id.vibrate_onoff);
                holder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.background_fl);
                holder.hairlineView = (ImageView) convertView.findViewById(R.id.hairline);

                final Resources res = SettingVoiceAlarmActivity.this
                        .getApplicationContext().getResources();

                for (int i = 0; i < holder.dayCheckBoxes.length; i++)
                {
                    // The seven day boxes are found by resource name, alarm_set_radioButton1 to
                    // alarm_set_radioButton7, which map to dayCheckBoxes[0] to [6].
                    int id = res.getIdentifier("alarm_set_radioButton"
                            + (i + 1), "id",
                            SettingVoiceAlarmActivity.this.getPackageName());
                    holder.dayCheckBoxes[i] = (CheckBox) convertView
                            .findViewById(id);
                }

                convertView.setTag(holder);
            }
            else
            {
                holder = (AlarmItemHolder) convertView.getTag();
            }

            // Every listener below captures this list element. Edits change it in memory first and
            // are then persisted through AlarmClockManager.
            final AlarmClockData alarm = alarms.get(position);
            final AlarmItemHolder holderRef = holder;

            // Detaching the listener before setChecked stops a recycled row from firing the
            // previous alarm's listener. Without this, binding a row would persist the bound state
            // as if the user had changed it.
            holder.enableSwitch.setOnCheckedChangeListener(null);
            holder.enableSwitch.setChecked(alarm.enabled);
            holder.enableSwitch
                    .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
                    {

                        @Override
                        public void onCheckedChanged(SwitchButton buttonView,
                                boolean isChecked)
                        {
                            Logger.debug(TAG, "onCheckedChanged");
                            if (buttonView.equals(holderRef.enableSwitch))
                            {
                                // Switching on without voice data is refused: the switch is turned
                                // back off, the download prompt is shown, and the row's position
                                // is recorded. onDownloadDone can then enable this alarm after the
                                // download succeeds.
                                if (isChecked && !new File(VoicePath.HAS_DOWNLOAD_FILE).exists())
                                {
                                    showVoiceDataDialog();
                                    holderRef.enableSwitch.setChecked(false);
                                    pendingAlarmIndex = holderRef.position;
                                    pendingEnableAlarm = true;
                                }
                                else
                                {
                                    Logger.debug(TAG, "====");                                    
                                    // The in-memory flag and the stored alarm both take the
                                    // switch's current state.
                                    alarm.enabled = holderRef.enableSwitch.isChecked();
                                    AlarmClockManager.setAlarmEnabled(
                                            SettingVoiceAlarmActivity.this,
                                            alarm.id,
                                            holderRef.enableSwitch.isChecked());                               }
                                
                            }

                        }
                    });

            holder.collapseExpandArea.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // A hidden expand area means the row is collapsed, so a tap expands it;
                    // otherwise the tap collapses it.
                    if (holderRef.expandArea.getVisibility() == View.GONE)
                    {
                        expandItem(holderRef);
                    }
                    else
                    {
                        collapseItem(holderRef);
                    }

                }
            });

            // Set the time text
            updateTimeText(alarm, holder.timeView, holder.amPmView);

            // A summary of the repeat days, shown only while the row is collapsed; the expand
            // animation fades it out and hides it.
            String daysOfWeekStr = alarm.daysOfWeek
                    .getDisplayText(
                            SettingVoiceAlarmActivity.this,
                            true);

            holder.repeatView.setText(daysOfWeekStr);

            holder.timeView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Changes this row's alarm in place through the time picker dialog.
                    showEditTimeDialog(alarm, holderRef.timeView, holderRef.amPmView);                
                    }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 删除闹钟
                    new ConfirmDialogBuilder.BasicBuilder(SettingVoiceAlarmActivity.this)
                            .setTitle(R.string.remind)
                            .setContent(R.string.delete_alarm)
                            .setPositiveText(R.string.ok)
                            .setNegativeText(R.string.cancel)
                            .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                                @Override
                                public void onClick(MJDialog dialog, ETypeAction ETypeAction) {
                                    // Deletion goes by id, and deleteAlarm reloads the list and
                                    // remaps any pending position.
                                    deleteAlarm(alarm.id);
                                }
                            })
                            .show();

                }
            });

            // Loads the seven repeat flags into the boxes, using the same detach-then-set pattern
            // as the enable switch.
            boolean[] daysOfWeek = alarm.daysOfWeek.getBooleanArray();
            for (int i = 0; i < 7; i++)
            {
                final boolean isChecked = daysOfWeek[i];
                holder.dayCheckBoxes[i]
                        .setOnCheckedChangeListener(null);
                holder.dayCheckBoxes[i].setChecked(isChecked);
                holder.dayCheckBoxes[i]
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked)
                            {
                                // Rewrites all seven days from the boxes rather than only the
                                // changed one, then stores the whole alarm.
                                for (int i = 0; i < 7; i++)
                                {
                                    boolean isRepeat = holderRef.dayCheckBoxes[i]
                                            .isChecked();
                                    alarm.daysOfWeek.set(i,
                                            isRepeat);
                                }

                                AlarmClockManager.updateAlarm(
                                        SettingVoiceAlarmActivity.this,
                                        alarm);
                            }
                        });
            }

            // Vibration uses the same detach, set and reattach pattern so rebinding does not
            // persist a change.
            holder.vibrateSwitch
                    .setOnCheckedChangeListener(null);
            holder.vibrateSwitch.setChecked(alarm.vibrate);
            holder.vibrateSwitch
                    .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener()
                    {

                        @Override
                        public void onCheckedChanged(SwitchButton buttonView,
                                boolean isChecked)
                        {
                            alarm.vibrate = holderRef.vibrateSwitch.isChecked();
                            AlarmClockManager.updateAlarm(SettingVoiceAlarmActivity.this, alarm);
                        }
                    });

            holder.vibrateLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Tapping anywhere on the vibrate row flips the switch, so the whole row acts
                    // as its tap target.
                    holderRef.vibrateSwitch.setChecked(!holderRef.vibrateSwitch.isChecked());
                }
            });

            // Updated after the listeners are attached; they read it only when fired later, so
            // they see the current binding.
            holder.position = position;
            return convertView;
        }

        /**
         * Records the collapsed height and makes expandArea visible, then waits for the next
         * pre-draw pass, when layout has measured the taller row. The row is then pinned back to
         * its old height, and expandArea is pulled up by a negative top margin. Both are animated
         * over 300 ms. For example, heights 100 and 250 give distance 150; halfway, the row is 175
         * high and the top margin is -75. At the end the height returns to WRAP_CONTENT.
         */
        private void expandItem(final AlarmItemHolder holder)
        {
            holder.backgroundLayout.setBackgroundColor(0xFFFFFFFF);
            final int startHeight = holder.backgroundLayout.getHeight();

            holder.expandArea.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                final ViewTreeObserver observer = alarmListView.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {

                    @SuppressLint("NewApi")
                    @Override
                    public boolean onPreDraw()
                    {
                        // Removes the listener so the animation is set up only once. The observer
                        // is checked first because removing a listener from an observer that is no
                        // longer alive throws.
                        if (observer.isAlive())
                        {
                            observer.removeOnPreDrawListener(this);
                        }
                        
                        final int distance = holder.backgroundLayout
                                .getHeight() - startHeight;
                        final int margin = holder.collapseExpandArea
                                .getHeight();
                        // Puts the height back to the start value before this frame draws, so the
                        // row does not jump to full size first.
                        holder.backgroundLayout.getLayoutParams().height = startHeight;                        
                        ((FrameLayout.LayoutParams) holder.expandArea.getLayoutParams())
                                .setMargins(0, -distance, 0, margin);
                        
                        					Logger.debug("jdoe", "distance = " + distance);
                        
                        holder.backgroundLayout.requestLayout();

                        final ValueAnimator animator = ValueAnimator
                                .ofFloat(0.0f, 1.0f).setDuration(300);
                        animator.setInterpolator(addInterpolator);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation)
                            {
                                final Float value = (Float) animation
                                        .getAnimatedValue();
                                holder.backgroundLayout.getLayoutParams().height = (int) (value
                                        * distance + startHeight);
                                ((FrameLayout.LayoutParams) holder.expandArea.getLayoutParams())
                                        .setMargins(0,
                                                (int) -((1.0f - value)
                                                        * distance), 0, margin);

                                // The arrow turns from 0 to 180 degrees while the repeat summary
                                // fades from opaque to clear.
                                holder.arrowView.setRotation(180
                                        * value);
                                holder.repeatView.setAlpha(1.0f - value);
                                holder.backgroundLayout.requestLayout();
                            }
                        });
                        animator.addListener(new Animator.AnimatorListener()
                        {

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                // Handing the height back to WRAP_CONTENT lets later content
                                // changes resize the row normally.
                                holder.backgroundLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                holder.arrowView.setRotation(180);
                                holder.repeatView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation)
                            {

                            }

                            @Override
                            public void onAnimationStart(Animator animation)
                            {

                            }
                        });
                        animator.start();
                        // Returning false cancels drawing this frame, so the frame measured at
                        // full size is never shown before the animation takes over.
                        return false;
                    }
                });
            }
            else
            {
                // Below Honeycomb there is no animation: the summary is hidden and the arrow image
                // is swapped instead of rotated.
                holder.repeatView.setVisibility(View.GONE);
                holder.arrowView
                        .setImageResource(com.dradenix.mjweather.R.drawable.ic_expand_up_selector);
            }
        }

        private void collapseItem(final AlarmItemHolder holder)
        {
            // The mirror of expandItem: expandArea is hidden first, so the pre-draw pass measures
            // the collapsed height, and distance comes out negative. For example, 250 down to 100
            // gives -150. expandArea is then shown again for the 250 ms animation, while the top
            // margin moves from 0 to -150 and the row shrinks to 100.
            final int startHeight = holder.backgroundLayout.getHeight();
            holder.backgroundLayout
                    .setBackgroundColor(ContextCompat.getColor(
                            SettingVoiceAlarmActivity.this,
                            R.color.common_white_background));
            holder.expandArea.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                final ViewTreeObserver observer = alarmListView.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {

                    @SuppressLint("NewApi")
                    @Override
                    public boolean onPreDraw()
                    {
                        if (observer.isAlive())
                        {
                            // As in expandItem, the listener runs once and is removed only while
                            // the observer is alive.
                            observer.removeOnPreDrawListener(this);
                        }
                        final int distance = holder.backgroundLayout
                                .getHeight() - startHeight;

                        holder.expandArea.setVisibility(View.VISIBLE);
                        holder.repeatView.setVisibility(View.VISIBLE);
                        holder.repeatView.setAlpha(1.0f);

                        final ValueAnimator animator = ValueAnimator
                                .ofFloat(0.0f, 1.0f).setDuration(250);
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation)
                            {
                                final Float value = (Float) animation
                                        .getAnimatedValue();
                                holder.backgroundLayout.getLayoutParams().height = (int) (value
                                        * distance + startHeight);
                                ((FrameLayout.LayoutParams) holder.expandArea.getLayoutParams())
                                        .setMargins(
                                                0,
                                                (int) (value * distance),
                                                0,
                                                collapsedMargin);
                                // The arrow turns back from 180 to 0 degrees while the repeat
                                // summary fades back in.
                                holder.arrowView.setRotation(180
                                        * (1.0f - value));

                                holder.repeatView.setAlpha(value);
                                holder.backgroundLayout.requestLayout();
                            }
                        });
                        animator.setInterpolator(removeInterpolator);
                        animator.addListener(new Animator.AnimatorListener()
                        {

                            @Override
                            public void onAnimationEnd(Animator animation)
                            {
                                // Restores WRAP_CONTENT and the resting margins, then hides
                                // expandArea for real. The next expand therefore starts from the
                                // same layout.
                                holder.backgroundLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                                ((FrameLayout.LayoutParams) holder.expandArea.getLayoutParams())
                                        .setMargins(0, 0, 0, collapsedMargin);
                                holder.expandArea.setVisibility(View.GONE);
                                holder.arrowView.setRotation(0);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation)
                            {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation)
                            {
                            }

                            @Override
                            public void onAnimationStart(Animator animation)
                            {
                            }
                        });
                        animator.start();
                        // Skips the frame measured at the collapsed size, as in expandItem.
                        return false;
                    }
                });
            }
            else
            {
                // Below Honeycomb the summary reappears at once and the arrow image is swapped
                // back.
                holder.repeatView.setVisibility(View.VISIBLE);
                holder.arrowView.setImageResource(com.dradenix.mjweather.R.drawable.ic_expand_down_selector);
            }

        }

        /**
         * Edits the alarm object held in the list in place; saving sets it enabled once voice data exists.
         */
        private void showEditTimeDialog(final AlarmClockData alarm, final TextView timeView, final TextView amPmView) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View timePickerView = inflater.inflate(com.dradenix.mjweather.R.layout.layout_custom_time_picker_dialog, null);
            final TimePicker picker = (TimePicker) timePickerView.findViewById(com.dradenix.mjweather.R.id.timePicker);
            picker.setIs24HourView(true);

            picker.setCurrentHour(alarm.hour);
            picker.setCurrentMinute(alarm.minutes);

            new CustomDialog.CustomDialogBuilder(SettingVoiceAlarmActivity.this)
                    .setCustomView(timePickerView)
                    .setTitle(R.string.change_time)
                    .setPositiveText(R.string.ok)
                    .setPositiveListener(new ConfirmDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick(MJDialog dialog, ETypeAction ETypeAction) {
                            // Commits any value still being typed in the picker before it is read.
                            picker.clearFocus();
                            int setHour = picker.getCurrentHour();
                            int setMinute = picker.getCurrentMinute();

                            alarm.hour = setHour;
                            alarm.minutes = setMinute;
                            // An enabled alarm stays enabled. A disabled one becomes enabled only
                            // if the marker file exists; otherwise it stays off.
                            alarm.enabled = alarm.enabled || new File(VoicePath.HAS_DOWNLOAD_FILE).exists();
                            AlarmClockManager.updateAlarm(
                                    SettingVoiceAlarmActivity
                                            .this, alarm);
                            // Rebinding redraws the row's time text and switch from the edited
                            // alarm.
                            alarmAdapter.notifyDataSetChanged();
                        }
                    }).show();
        }

    }

    @Override
    public void onDownloadDone(boolean success) {
        // A failed download changes nothing, and both pending requests stay set for the next
        // successful download.
        if (success) {
            if (pendingAddAlarm) {
                pendingAddAlarm = false;
                // Resumes the add request made from the title bar before voice data existed.
                showAddAlarmDialog();
            }
            if (pendingEnableAlarm && pendingAlarmIndex != -1) {
                pendingEnableAlarm = false;
                // Enables the remembered alarm in memory and in storage, and redraws its row so
                // the switch shows on.
                AlarmClockData clockData = alarms.get(pendingAlarmIndex);
                pendingAlarmIndex = -1;
                clockData.enabled = true;
                alarmAdapter.notifyDataSetChanged();
                AlarmClockManager.setAlarmEnabled(SettingVoiceAlarmActivity.this, clockData.id, true);
            }
        }
    }

}
