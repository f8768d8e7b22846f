package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AppConstants;

/**
 * A thread that updates the elapsed time label in the progress panel. The thread is started in ElapsedTimePanel.start()
 */
final class ElapsedTimer extends Thread {

  ElapsedTimer(ElapsedTimePanel etPanel) {
    locETPanel = etPanel;
  }

  private boolean stopRequested;

  public final void run() {
    stopRequested = false;
    // The label is updated once more before the stop flag is checked, then once a second until
    // stopped or interrupted.
    do {
      locETPanel.elapsedLabel.setText(AppConstants.elapsedFormat.format(new java.util.Date(System.currentTimeMillis()
          - locETPanel.startTime)));
      try {
        if (stopRequested == true) break;
        Thread.sleep(1000L); // wait a second
      } catch (java.lang.InterruptedException e) {
        break;
      }
    } while (true);

  }

  /**
   * Sets the flag as well as interrupting, so the loop ends whether it is sleeping or between
   * sleeps.
   */
  public final void interrupt() {
    super.interrupt();
    stopRequested = true;
  }

  private ElapsedTimePanel locETPanel;
}
