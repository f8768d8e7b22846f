package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.EventType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
  CancelListener(RunPanel window) {
  }

  /**
   * Calls stopEvaluation, then sends a CANCEL event through the session so listeners such as the status
   * panel show "Cancelled".
   */
  public final void actionPerformed(ActionEvent e) {
    MeetSession.getInstance().stopEvaluation();      
    MeetSession.getInstance().onResult(new AuthResult(EventType.CANCEL));
  }
}
