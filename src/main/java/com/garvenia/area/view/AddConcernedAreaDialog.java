/*
 * Dialog subclass whose protected constructor passes null to MJDialog.
 */
package com.garvenia.area.view;

import com.dradenix.dialog.MJDialog;

public class AddConcernedAreaDialog extends MJDialog {
    protected AddConcernedAreaDialog() {
        super(null);
    }
}
