package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import com.ibm.extremeblue.meet.Log;

/** Event handler for open url options. */
final class OpenUrlListener implements ActionListener {

  /** Dialog to close after opening the url. */
  private ObtainReportDialog dialog;

  /** The url to open. */
  private String url;
  
  /** Constructor. 
   * @param dialog Handle to the "Report" dialog.
   * @param url The url to open.
   */  
  OpenUrlListener(final ObtainReportDialog dialog, final String url) {
    
    this.dialog = dialog;
    this.url = url;
  }
  
  /** Starts the browser and directs it towards the given url. 
   * @param e Mouse click event handle.
   */
  public void actionPerformed(final ActionEvent e) {
    
    // open the url
    try {
      Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", this.url});
    } catch (IOException exc) {
      Log.exception(exc);
    }
    
    dialog.dispose();
  }
}
