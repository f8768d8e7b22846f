package com.ibm.extremeblue.meet.ui;

/** Task for the current thread to update the message area. */
final class UpdateTextTask implements Runnable {

  /** The UpdatePanel to be updated. */
  private UpdatePanel panel;
  /** The text to be entered. */
  private String text;
  /** If true the text replaces the contents of the area, otherwise it is appended. */
  private boolean replace;

  /** Constructor.
   * @param panel The UpdatePanel to be updated.
   * @param replace If true the text replaces the contents of the area, otherwise it is appended.
   * @param text The text to be entered.
   */ 
  UpdateTextTask(final UpdatePanel panel, final boolean replace, final String text) {

    this.panel = panel;
    this.replace = replace;
    this.text = text;
  }

  /**
   * Run the update.
   */
  public void run() {

    if (this.replace == true) {
      this.panel.messageArea.setText(this.text);
    } else {
      this.panel.messageArea.append(this.text + '\n');
    }
    this.panel.messageArea.repaint();
  }
}
