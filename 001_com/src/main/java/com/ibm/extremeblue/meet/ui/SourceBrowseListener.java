package com.ibm.extremeblue.meet.ui;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

/**
 * ActionListener on the SqlFilePanel used to
 * browse for a source file to evaluate
 */
final class SourceBrowseListener implements ActionListener {

    private SqlFilePanel parent;

    SourceBrowseListener(SqlFilePanel parent) {
        this.parent = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The AWT FileDialog is modal, so setVisible below blocks until the user picks a file or
        // cancels.
        FileDialog fd = new FileDialog(MeetSession.getFrame(), "Select Procedural SQL File", FileDialog.LOAD);
        // retrieve directory used in last open operation
        Object[] prevPaths = MeetSession.getHistory("LAST_OPENED_SOURCE_DIR");
        // Only the first history entry is used as the starting directory.
        if (prevPaths!= null && prevPaths.length > 0) {
            fd.setDirectory((String)prevPaths[0]);
        }
        fd.setVisible(true);
        String fileName = fd.getFile();
        String filePath = fd.getDirectory();
        // getFile returns null when the dialog is cancelled, in which case the history is left
        // unchanged.
        if (fileName != null) {
            // add path to history
            MeetSession.setHistory("SOURCE_PATH_HIST", filePath + fileName);
            // update combo box
            parent.sourcePathBox.setModel(new DefaultComboBoxModel(MeetSession.getHistory("SOURCE_PATH_HIST")));
            // save the last directory this file was opened from
            MeetSession.setHistory("LAST_OPENED_SOURCE_DIR", filePath);
        }
        // release the native load dialog
        fd.dispose();
    }

}
