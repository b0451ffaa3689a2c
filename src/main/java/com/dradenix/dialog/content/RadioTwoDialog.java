/*
 * Shows a dialog with exactly two radio buttons whose labels, text colours and top icons come from
 * parallel arrays on the builder. onCreateContent checks that each array has two entries, styles
 * both buttons and tags them with RADIO_ONE and RADIO_TWO, then registers the dialog as the
 * group's listener. onCheckedChanged reads the checked button's tag to pick the first or second
 * listener. When the builder's autoDismiss is set, it closes the dialog after that callback.
 */
package com.dradenix.dialog.content;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.dialog.type.ETypeRadio;
import com.dradenix.tool.CommonUtils;
import com.dradenix.widget.R;

public class RadioTwoDialog
        extends DialogStyle<RadioTwoDialog.RadioTwoBuilder>
        implements RadioGroup.OnCheckedChangeListener {

    protected RadioGroup radioGroup;
    protected RadioButton firstButton;
    protected RadioButton secondButton;


    public RadioTwoDialog( RadioTwoBuilder builder ) {
        super( builder );
    }


    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_radio_two;
    }


    @Override
    protected void onCreateContent( MJDialog dialog , View contentView ) {
        radioGroup = ( RadioGroup ) contentView.findViewById( R.id.rg_select );
        firstButton = ( RadioButton ) contentView.findViewById( R.id.rb_select_one );
        secondButton = ( RadioButton ) contentView.findViewById( R.id.rb_select_two );

        // When the layout has no radio group, nothing is bound and no listener is attached.
        if ( radioGroup != null ) {
            if ( builder.textRes == null || builder.backgroundRes == null ) {
                throw new IllegalStateException(
                        "radioTextResources and radioBackgroundResources can not null, " +
                                "please use radioTextResources() and radioBackgroundResources() method" );
            }

            // colorRes starts as an empty array, so skipping setColorRes fails here; the same
            // holds for the other two arrays.
            if ( builder.textRes.length != 2
                    || builder.backgroundRes.length != 2
                    || builder.colorRes.length != 2 ) {
                throw new IllegalStateException( "so far,only support two radio button!" );
            }

            firstButton.setText( builder.textRes[ 0 ] );
            secondButton.setText( builder.textRes[ 1 ] );

            firstButton.setTextColor( CommonUtils.getColorById( builder.colorRes[ 0 ] ) );
            secondButton.setTextColor( CommonUtils.getColorById( builder.colorRes[ 1 ] ) );

            // The tags are how onCheckedChanged tells the buttons apart, since it receives only a
            // view id.
            firstButton.setTag( ETypeRadio.RADIO_ONE );
            secondButton.setTag( ETypeRadio.RADIO_TWO );

            setButtonIcon( firstButton , builder.backgroundRes[ 0 ] );
            setButtonIcon( secondButton , builder.backgroundRes[ 1 ] );
            CommonUtils.applyPressFeedback( firstButton );
            CommonUtils.applyPressFeedback( secondButton );
            radioGroup.setOnCheckedChangeListener( this );
        }
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds. The icon is therefore
     * sized to a mj_dialog_radio_size square and placed above the text.
     */
    private void setButtonIcon( RadioButton button , int backgroudResId ) {
        Context context = button.getContext();
        Resources resources = context.getResources();
        Drawable icon = ContextCompat.getDrawable( context , backgroudResId );
        icon.setBounds( 0 , 0 ,
                ( int ) resources.getDimension( R.dimen.mj_dialog_radio_size ) ,
                ( int ) resources.getDimension( R.dimen.mj_dialog_radio_size ) );
        button.setCompoundDrawables( null , icon , null , null );
    }


    @Override
    public void onCheckedChanged( RadioGroup group , int checkedId ) {

        // The checked id is resolved to its button inside the group, and the ETypeRadio tag set in
        // onCreateContent picks the branch.
        RadioButton selectedButton = ( RadioButton ) group.findViewById( checkedId );
        ETypeRadio type = ( ETypeRadio ) selectedButton.getTag();

        switch ( type ) {
            case RADIO_ONE:
                // The listener runs before any automatic dismiss, so it receives the dialog while
                // it is still showing.
                if ( builder.firstListener != null ) {
                    builder.firstListener.onSelected( getDialog() , type );
                }

                if ( builder.autoDismiss ) {
                    getDialog().dismiss();
                }

                break;
            case RADIO_TWO:
                if ( builder.secondListener != null ) {
                    builder.secondListener.onSelected( getDialog() , type );
                }

                if ( builder.autoDismiss ) {
                    getDialog().dismiss();
                }
                break;
            default:
                break;
        }
    }


    public interface OnRadioSelectListener {
        void onSelected( MJDialog dialog , ETypeRadio type );
    }

    public static class RadioTwoBuilder extends ConfirmDialogBuilder.BasicBuilder {
        /**
         * Listeners for the first and second button. Either may be left null, in which case
         * selecting that button only applies autoDismiss.
         */
        protected OnRadioSelectListener firstListener;
        protected OnRadioSelectListener secondListener;
        protected int backgroundRes[] = new int[ 0 ];
        protected int colorRes[] = new int[ 0 ];
        protected CharSequence textRes[] = new CharSequence[ 0 ];
        protected boolean dismissOnSelect = false;

        public RadioTwoBuilder( Context context ) {
            super( context , ETypeDialog.RADIO_TWO );
        }

        public RadioTwoBuilder setBackgroundRes( int[] backgroundRes ) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /**
         * Resource ids are resolved to text right away through the builder's context, so the array
         * holds CharSequence values. Its length must end up as two for onCreateContent.
         */
        public RadioTwoBuilder setTextRes( int[] textRes ) {
            int length = textRes.length;
            this.textRes = new CharSequence[ length ];
            for ( int i = 0; i < length; i++ ) {
                this.textRes[ i ] = context.getText( textRes[ i ] );
            }
            return this;
        }

        public RadioTwoBuilder setColorRes( int[] colorRes ) {
            this.colorRes = colorRes;
            return this;
        }

        public RadioTwoBuilder setFirstListener( OnRadioSelectListener firstListener ) {
            this.firstListener = firstListener;
            return this;
        }

        public RadioTwoBuilder setSecondListener( OnRadioSelectListener secondListener ) {
            this.secondListener = secondListener;
            return this;
        }
    }
}
