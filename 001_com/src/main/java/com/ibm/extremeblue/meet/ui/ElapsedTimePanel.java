package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.AppConstants;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that displays an elapsed time label. Call reset() to clear the elapsed time and start() to start the
 * timer.
 */
public final class ElapsedTimePanel extends JPanel {
  public ElapsedTimePanel() {
    elapsedLabel = new JLabel();

    elapsedLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 16)); // NOI18N
    elapsedLabel.setText(AppConstants.elapsedFormat.format(new java.util.Date(0L)));

    setLayout(new java.awt.BorderLayout());
    add(elapsedLabel, java.awt.BorderLayout.CENTER);
    reset();
  }

  /**
   * Reset the panel to its initial state.
   */
  public final void reset() {
    elapsedLabel.setText(AppConstants.elapsedFormat.format(new java.util.Date(0L)));
    // start() does not stop a running timer, so call reset() first or two threads will update the
    // label.
    if (timer != null) {
      timer.interrupt();
      timer = null;
    }
  }

  /**
   * Start the timer.
   */
  public final void start() {
    // Set before the thread starts because the thread reads startTime on its first update.
    startTime = System.currentTimeMillis();
    elapsedLabel.setText(AppConstants.elapsedFormat.format(new java.util.Date(0L)));
    timer = new ElapsedTimer(this);
    timer.start();
  }

  JLabel elapsedLabel;
  long startTime;

  private ElapsedTimer timer;
}
