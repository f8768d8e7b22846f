package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Event handler for clicks on the download button. */
final class DownloadButtonListener implements ActionListener {

  /** Application UpdatePanel. */
  private UpdatePanel panel;

  /** Constructor.
   * @param panel Handle to the UpdatePanel.
   */ 

  DownloadButtonListener(final UpdatePanel panel) {

    this.panel = panel;
  }

  /** Checks for updates or starts the download of a new version. 
   * @param e Serves as mouse click event handle.
   */
  public void actionPerformed(final ActionEvent e) {

    // button text indicates check mode
    if (this.panel.downloadButton.getText().equals("Check Updates")) {
      this.panel.checkForUpdates();
      // reset text to download mode
      this.panel.downloadButton.setText("Download");
    } else {
      // start download
      this.panel.showMessage("Beginning download ...", true);
      this.panel.downloadUpdate();
    }
  }
}
