package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.ibm.extremeblue.meet.LicenseManager;
import swat.AuthResult;

/** Defines the behavior of the "Okay" button. */
final class LoginListener implements ActionListener {
  
  /** Handles to the UI components. */
  private JTextField userField;
  private JPasswordField passwordField;
  private AboutDialog dialog;
  
  /** Constructor. 
   * @param dialog Handle to the "About" dialog
   * @param userField Handle to the user input
   * @param passwordField Handle to password input
   */  
  LoginListener(final AboutDialog dialog, final JTextField userField, 
                final JPasswordField passwordField) {
    
    this.dialog = dialog;
    this.userField = userField;
    this.passwordField = passwordField;
  }
  
  /** Defines the behavior of the "Okay" button. 
   * @param e Serves as mouse click event handle.
   */
  public void actionPerformed(final ActionEvent e) {
    
    if (this.dialog.showLoginFields) {
      if (this.dialog.intranetUser ) { 
        // the user clicked login 
        String user = this.userField.getText();
        String pass = (String) new String(this.passwordField.getPassword()); 
        
        // attempt to acquire license
        AuthResult result = LicenseManager.requestLicense(user, pass);
        if (result.getReturnCode() == 0) {
          // success, save the settings and store the result
          LicenseManager.saveConfig(user, this.dialog.intranetUser);
          this.dialog.result = LicenseManager.resetConfigTime();
          this.dialog.setVisible(false);
          return;
        } else {
          // request failed, show the message
          this.dialog.display.setText(result.getMessage());      
          // exit without change
          return;
        }                  
      } else {
        String user = this.userField.getText();
        // save occurs even if field is empty
        LicenseManager.saveConfig(user, this.dialog.intranetUser);
        this.dialog.result = -1;
      }
    }
    
    // normal hide behavior
    this.dialog.setVisible(false);        
  }
}
