/*
 * Each Console Log button press calls MeetSession.toggleLogWindow; the panel argument goes unused.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConsoleLogListener implements ActionListener {
  ConsoleLogListener(StatusPanel panel) {
  }

  public final void actionPerformed(ActionEvent e) {
    MeetSession.toggleLogWindow();
  }
}
