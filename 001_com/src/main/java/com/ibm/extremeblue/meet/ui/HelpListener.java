/*
 * Opens Readme.html from the working directory by passing its absolute path to Windows rundll32
 * with url.dll's FileProtocolHandler.
 */
package com.ibm.extremeblue.meet.ui;

import com.ibm.extremeblue.meet.Log;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

final class HelpListener implements ActionListener {
  HelpListener(RunPanel window) {
  }

  public final void actionPerformed(ActionEvent e)

  {
    try {
      File file = new File("Readme.html");
      // A missing file becomes an IOException, logged like a failed exec.
      if (!file.exists())
        throw new IOException("Help file not found");
      Runtime.getRuntime().exec(new String[] {
          "rundll32", "url.dll,FileProtocolHandler", file.getAbsolutePath() });
    } catch (IOException _ex) {
      Log.exception(_ex);
    }
  }
}
