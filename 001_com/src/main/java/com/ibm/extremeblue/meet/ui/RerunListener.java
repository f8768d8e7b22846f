package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RerunListener implements ActionListener {
  RerunListener(RunPanel window) {
  }

  /**
   * Passes the session's current source and xcompiler selections to startEvaluation.
   */
  public final void actionPerformed(ActionEvent e) {
    MeetSession.getInstance().startEvaluation(
        MeetSession.getInstance().getSourceSelection(),
        MeetSession.getInstance().getXcompilerSelection());
  }
}
