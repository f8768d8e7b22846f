package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Event handler to close a dialog. */
final class CloseDialogListener implements ActionListener {

  /** Dialog to close. */
  private ObtainReportDialog dialog;
  
  /** Constructor. 
   * @param dialog Handle to the "Report" dialog.
   */  
  CloseDialogListener(final ObtainReportDialog dialog) {
    
    this.dialog = dialog;
  }
  
  /** Closes a given dialog. 
   * @param e Serves as mouse click event handle.
   */
  public void actionPerformed(final ActionEvent e) {
               
    // exit without change
    dialog.dispose();
  }
}
