package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.ibm.extremeblue.meet.Log;

/** Event handler for clicks on the new version link. */
final class OpenFileListener implements ActionListener {

  /** Application UpdatePanel. */
  private UpdatePanel panel;

  /** Constructor.
   * @param panel Handle to the UpdatePanel.
   */ 

  OpenFileListener(final UpdatePanel panel) {

    this.panel = panel;
  }

  /** Shows and opens the update location of the panel.
   * @param e Serves as mouse click event handle.
   */
  public void actionPerformed(final ActionEvent e) {

    try {
      // show the location and open it with the system handler
      this.panel.showMessage(this.panel.updateUrl, true);
      Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + this.panel.updateUrl);
    } catch (Exception exc) {
      Log.exception(exc);
    }
  }
}
