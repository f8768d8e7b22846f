/*
 * Handles the about dialog's Cancel button: it records -2 as the license result and hides the
 * modal dialog, which lets showAndGetResult return.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the cancel button of the AboutDialog.
 */
final class CancelListener2 implements ActionListener {
    private AboutDialog dialog;

    CancelListener2(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        dialog.result = -2;
        dialog.setVisible(false);
    }
}
