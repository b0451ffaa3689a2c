/*
 * Picks a date and time on five wheels for year, month, day, hour and minute, starting from the
 * builder's currentDate or the current time. onCreateContent fills defaults into the builder,
 * applies the cyclic flag and calls setupWheels. setupWheels loads each wheel's number range,
 * positions it on currentDate, wires year and month listeners that rebuild the day wheel for month
 * length and leap years, and hides wheels according to the pick type. getTimeMillis later turns
 * the wheel positions back into a timestamp by building a string and parsing it.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.pickerview.ETypePick;
import com.dradenix.pickerview.adapter.NumericWheelAdapter;
import com.dradenix.pickerview.lib.WheelView;
import com.dradenix.pickerview.listener.OnItemSelectedListener;
import com.dradenix.widget.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Simple time picker
 * - Year Month Date Hour Min available
 */
public class TimePickDialog
        extends DialogStyle<TimePickDialog.TimePickBuilder> {

    protected LinearLayout container;
    protected WheelView yearWheel;
    protected WheelView monthWheel;
    protected WheelView dayWheel;
    protected WheelView hourWheel;
    protected WheelView minuteWheel;

    public TimePickDialog( TimePickBuilder builder ) {
        super( builder );
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_pick_time;
    }

    @Override
    protected void onCreateContent( MJDialog dialog , View contentView ) {

        container = ( LinearLayout ) contentView.findViewById( R.id.time_picker );
        yearWheel = ( WheelView ) contentView.findViewById( R.id.year );
        monthWheel = ( WheelView ) contentView.findViewById( R.id.month );
        dayWheel = ( WheelView ) contentView.findViewById( R.id.day );
        hourWheel = ( WheelView ) contentView.findViewById( R.id.hour );
        minuteWheel = ( WheelView ) contentView.findViewById( R.id.min );

        // A missing currentDate becomes now and a missing pickType becomes ALL. These are written
        // into the builder itself, so later reads see the filled values.
        if ( builder.currentDate == null ) {
            builder.currentDate = new Date( System.currentTimeMillis() );
        }

        if ( builder.pickType == null ) {
            builder.pickType = ETypePick.ALL;
        }

        yearWheel.setCyclic( builder.cyclic );
        monthWheel.setCyclic( builder.cyclic );
        dayWheel.setCyclic( builder.cyclic );
        hourWheel.setCyclic( builder.cyclic );
        minuteWheel.setCyclic( builder.cyclic );

        setupWheels( dialog , builder.currentDate , ( builder.endDate ) , builder.pickType );
    }


    /**
     * get timeMillis from wheels
     *
     * @return timeMillis
     */
    public long getTimeMillis() {
        // The parse accepts unpadded fields such as "2024-3-5 9:7" as built by getTimeString. It
        // uses the default time zone and locale, and a ParseException leaves the result at -1.
        DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
        long timeMillis = -1;
        try {
            timeMillis = dateFormat.parse( getTimeString() ).getTime();
        } catch ( ParseException e ) {
            e.printStackTrace();
        }
        return timeMillis;
    }


    /**
     * Each wheel index maps to a value. The year adds startYear (index 34 with startYear 1990
     * gives 2024). Month and day add one because their wheels start at 1, and hour and minute
     * equal their index because those wheels start at 0.
     */
    private String getTimeString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(
                builder.startYear + yearWheel.getCurrentItem()
        ).append( "-" ).append(
                monthWheel.getCurrentItem() + 1
        ).append( "-" ).append(
                dayWheel.getCurrentItem() + 1
        ).append( " " ).append(
                hourWheel.getCurrentItem()
        ).append( ":" ).append(
                minuteWheel.getCurrentItem()
        );

        return buffer.toString();
    }

    private void setupWheels( final MJDialog dialog , final Date currentDate , final Date endDate ,
                              ETypePick type ) {

        // This calendar is shared with both listeners, which reset it to endDate when one is
        // present, so it holds currentDate only during setup.
        final Calendar calendar = Calendar.getInstance( Locale.getDefault() );
        calendar.setTime( currentDate );

        final int year = calendar.get( Calendar.YEAR );
        final int month = calendar.get( Calendar.MONTH );
        final int day = calendar.get( Calendar.DAY_OF_MONTH );
        final int hour = calendar.get( Calendar.HOUR_OF_DAY );
        final int minute = calendar.get( Calendar.MINUTE );

        // if current year is leap; Feb has 29 days, otherwise Feb has 28 days
        List<String> longMonths = Arrays.asList( "1" , "3" , "5" , "7" , "8" , "10" , "12" );
        // Month numbers are compared as strings against these lists, and any month in neither list
        // is February.
        List<String> shortMonths = Arrays.asList( "4" , "6" , "9" , "11" );

        final Context context = getContentView().getContext();
        String yearStr = context.getString( R.string.pickerview_year );

        // year
        yearWheel.setAdapter(
                new NumericWheelAdapter(
                        builder.startYear , builder.endYear ,
                        context.getString( R.string.pickerview_year )
                )
        );
        // The wheel index is the year minus startYear, e.g. 2024 − 1990 = 34, so currentDate's
        // year is expected to lie between startYear and endYear.
        yearWheel.setCurrentItem( year - builder.startYear );

        // month
        final String monthStr = context.getString( R.string.pickerview_month );
        monthWheel.setAdapter(
                new NumericWheelAdapter( 1 , 12 , context.getString( R.string.pickerview_month ) )
        );
        // Calendar.MONTH is zero-based, so it serves directly as the index on the 1–12 wheel.
        monthWheel.setCurrentItem( month );

        // day
        final String dayStr = context.getString( R.string.pickerview_day );
        if ( longMonths.contains( String.valueOf( month + 1 ) ) ) {
            dayWheel.setAdapter( new NumericWheelAdapter( 1 , 31 , dayStr ) );
        } else if ( shortMonths.contains( String.valueOf( month + 1 ) ) ) {
            dayWheel.setAdapter( new NumericWheelAdapter( 1 , 30 , dayStr ) );
        } else {
            // Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
            if ( ( year % 4 == 0 && year % 100 != 0 ) || ( year % 400 == 0 ) )
                dayWheel.setAdapter( new NumericWheelAdapter( 1 , 29 , dayStr ) );
            else
                dayWheel.setAdapter( new NumericWheelAdapter( 1 , 28 , dayStr ) );
        }

        // DAY_OF_MONTH starts at 1 while the wheel index starts at 0.
        dayWheel.setCurrentItem( day - 1 );

        // hour & min
        hourWheel.setAdapter( new NumericWheelAdapter( 0 , 23 , context.getString( R.string.pickerview_hour ) ) );
        hourWheel.setCurrentItem( hour );

        minuteWheel.setAdapter( new NumericWheelAdapter( 0 , 59 , context.getString( R.string.pickerview_minutes ) ) );
        minuteWheel.setCurrentItem( minute );

        // Rebuilds the month range (when an end date is set) and the day range each time the year
        // wheel moves.
        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected( int index ) {
                // The selected index is turned back into a year the same way getTimeString does
                // it.
                int year_num = index + builder.startYear;
                if ( builder.endDate != null ) {
                    calendar.setTime( endDate );
                    int endYear = calendar.get( Calendar.YEAR );
                    int endMonth = calendar.get( Calendar.MONTH );
                    // In endDate's year the month wheel stops at endDate's month, e.g. a June end
                    // date (MONTH 5) leaves months 1 to 6. Any other year gets all twelve.
                    if ( year_num == endYear ) {
                        monthWheel.setAdapter( new NumericWheelAdapter( 1 , endMonth + 1 , monthStr ) );
                    } else {
                        monthWheel.setAdapter( new NumericWheelAdapter( 1 , 12 , monthStr ) );
                    }
                }
                // judge the day wheels adapter
                int max_day = 30;
                // The day count comes from the month wheel's current position and the newly
                // selected year, so changing only the year can switch February between 28 and 29
                // days.
                int max_month = monthWheel.getCurrentItem() + 1;
                if ( longMonths.contains( String.valueOf( max_month ) ) ) {
                    dayWheel.setAdapter( new NumericWheelAdapter( 1 , 31 , dayStr ) );
                    max_day = 31;
                } else if ( shortMonths.contains( String.valueOf( max_month ) ) ) {
                    dayWheel.setAdapter( new NumericWheelAdapter( 1 , 30 , dayStr ) );
                } else {

                    if ( ( year_num % 4 == 0 && year_num % 100 != 0 ) || ( year_num % 400 == 0 ) ) {
                        max_day = 29;
                        dayWheel.setAdapter( new NumericWheelAdapter( 1 , 29 , dayStr ) );
                    } else {
                        max_day = 28;
                        dayWheel.setAdapter( new NumericWheelAdapter( 1 , 28 , dayStr ) );
                    }
                }
                // Keeps the day index inside the new range. For example, day 29 (index 28) in a
                // leap February becomes index 27, the 28th, when moved to a non-leap year.
                if ( dayWheel.getCurrentItem() > max_day - 1 ) {

                    dayWheel.setCurrentItem( max_day - 1 );
                }
            }
        };

        OnItemSelectedListener monthListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected( int index ) {
                int max_day = 30;
                // Month indexes are zero-based, so index 1 is February and takes the leap-year
                // branch using the year wheel's current year.
                int month_num = index + 1;
                // judge the day wheels adapter
                if ( longMonths.contains( String.valueOf( month_num ) ) ) {
                    dayWheel.setAdapter( new NumericWheelAdapter( 1 , 31 , dayStr ) );
                    max_day = 31;
                } else if ( shortMonths.contains( String.valueOf( month_num ) ) ) {
                    dayWheel.setAdapter( new NumericWheelAdapter( 1 , 30 , dayStr ) );
                } else {
                    if ( ( ( yearWheel.getCurrentItem() + builder.startYear ) % 4 == 0
                            && ( yearWheel.getCurrentItem() + builder.startYear ) % 100 != 0 )
                            || ( yearWheel.getCurrentItem() + builder.startYear ) % 400 == 0 ) {
                        dayWheel.setAdapter( new NumericWheelAdapter( 1 , 29 , dayStr ) );
                        max_day = 29;
                    } else {
                        dayWheel.setAdapter( new NumericWheelAdapter( 1 , 28 , dayStr ) );
                        max_day = 28;
                    }
                }
                if ( builder.endDate != null ) {
                    calendar.setTime( endDate );
                    int endDay = calendar.get( Calendar.DAY_OF_MONTH );
                    int endMonth = calendar.get( Calendar.MONTH );
                }
                // Same clamp as in the year listener: the 31st (index 30) moved to April becomes
                // index 29, the 30th.
                if ( dayWheel.getCurrentItem() > max_day - 1 ) {
                    dayWheel.setCurrentItem( max_day - 1 );
                }
            }
        };

        yearWheel.setOnItemSelectedListener( listener );
        monthWheel.setOnItemSelectedListener( monthListener );

        // Hiding wheels only changes the display. The hidden wheels keep their positions, and
        // getTimeString still reads all five.
        switch ( type ) {
            case YEAR_MONTH_DAY:
                hourWheel.setVisibility( View.GONE );
                minuteWheel.setVisibility( View.GONE );
                break;
            case HOURS_MINS:
                yearWheel.setVisibility( View.GONE );
                monthWheel.setVisibility( View.GONE );
                dayWheel.setVisibility( View.GONE );
                break;
            case MONTH_DAY_HOUR_MIN:
                yearWheel.setVisibility( View.GONE );
                break;
            case YEAR_MONTH:
                dayWheel.setVisibility( View.GONE );
                hourWheel.setVisibility( View.GONE );
                minuteWheel.setVisibility( View.GONE );
                break;
            case ALL:
            default:
                break;
        }

    }

    /**
     * Builder for TimePick Dialog
     * - support year, month, date, hour, minute
     */
    public static class TimePickBuilder extends ConfirmDialogBuilder.BasicBuilder {
        /**
         * currentDate and pickType may stay null; onCreateContent replaces them with the current
         * time and ALL.
         */
        protected Date currentDate;
        protected Date endDate;
        protected ETypePick pickType;
        protected boolean dateOnly = false;
        protected boolean cyclic = false;
        protected boolean keepOpen = false;
        /**
         * Default year range for the year wheel, whose index 0 is startYear.
         */
        protected int startYear = 1990;
        protected int endYear = 2100;
        protected boolean lockInput = false;
        protected long defaultMillis = -1;

        public TimePickBuilder( Context context ) {
            super( context , ETypeDialog.PICK_TIME );
        }

        public TimePickBuilder setCurrentDate( Date currentDate ) {
            this.currentDate = currentDate;
            return this;
        }

        public TimePickBuilder setDateOnly() {
            this.dateOnly = true;
            return this;
        }

        public TimePickBuilder setPickType( ETypePick pickType ) {
            this.pickType = pickType;
            return this;
        }

        /**
         * Changing startYear also shifts how every year index is read, since getTimeString and the
         * year listener both add it to the wheel index.
         */
        public TimePickBuilder setStartYear( int startYear ) {
            this.startYear = startYear;
            return this;
        }

        public TimePickBuilder setEndYear( int endYear ) {
            this.endYear = endYear;
            return this;
        }
    }

}
