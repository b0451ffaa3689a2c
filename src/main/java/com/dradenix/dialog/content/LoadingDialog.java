/*
 * Shows a loading dialog whose only content is an optional message. The builder carries the
 * message text; onCreateContent reads it once the layout is inflated and either shows it or hides
 * it along with its spacer, and onDismiss stops any animator held in the animator field.
 */
package com.dradenix.dialog.content;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.type.ETypeDialog;
import com.dradenix.widget.R;

/**
 * loading dialog
 */
public class LoadingDialog extends DialogStyle<LoadingDialog.LoadingBuilder> {

    protected TextView messageView;
    protected ObjectAnimator animator;

    public LoadingDialog( LoadingBuilder builder ) {
        super( builder );
    }

    @Override
    public int getLayoutId() {
        return R.layout.mj_dialog_loading;
    }

    @Override
    protected void onCreateContent( MJDialog dialog , View contentView ) {
        // The window behind the dialog is left undimmed.
        dialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
        messageView = ( TextView ) contentView.findViewById( R.id.tv_loading_message );
        // A null or empty message hides both the text view and the space view, so no blank gap is
        // left in the layout.
        if ( !TextUtils.isEmpty( ( ( LoadingBuilder ) getBuilder() ).message ) ) {
            messageView.setText( ( ( LoadingBuilder ) getBuilder() ).message );
        } else {
            messageView.setVisibility( View.GONE );
            contentView.findViewById( R.id.space ).setVisibility( View.GONE );
        }

    }


    @Override
    public void onDismiss( MJDialog dialog ) {
        super.onDismiss( dialog );
        if ( animator != null ) {
            // The repeat count is zeroed before cancel and end so a repeating animation does not
            // start another cycle.
            animator.setRepeatCount( 0 );
            animator.cancel();
            animator.end();
        }
    }

    /**
     * Builder for the loading dialog
     */
    public static class LoadingBuilder extends ConfirmDialogBuilder.BasicBuilder {
        protected CharSequence message;

        public LoadingBuilder( Context context ) {
            super( context , ETypeDialog.LOADING );
        }

        public LoadingBuilder setMessage( CharSequence message ) {
            this.message = message;
            return this;
        }
    }
}
