/*
 * Shows the MEET DB2 about box and runs the registration check behind it. showAndGetResult builds
 * the message from the DB2_VERSION setting and asks LicenseManager whether a saved configuration
 * exists and is valid. While the intranet test runs, it briefly shows a non-modal checking window,
 * and it adds ID and password fields only when no configuration was found. Because the dialog is
 * modal, showing it blocks until a button listener hides it; the listeners write the shared result
 * field, which showAndGetResult then returns. With suppression on, the dialog is skipped whenever
 * no login fields are needed.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.LicenseManager;

/**
 * Dialog to display an about message and handle registration
 *
 */
public final class AboutDialog extends JDialog {
   /**
    * Message label below the input fields; its text is set only when login fields are shown.
    */
   JLabel display;

   /**
    * Set by showAndGetResult: true when no saved configuration exists, so the ID field and Cancel
    * button must be shown.
    */
   boolean showLoginFields;
   /**
    * Holds the outcome of LicenseManager.isLicensed(). It decides between refreshing the
    * configuration time and counting remaining days, and whether a password field is added.
    */
   boolean intranetUser;

   /**
    * Result of the license check, -2 if cancel was clicked
    */
   long result;

   /**
    * LicenseManager reference
    */
   private LicenseManager checker;

   /**
    * Suppress the checking dialog, and this dialog unless login fields are shown
    */
   private boolean suppressDialog;

   /**
    * AboutDialog constructor, the dialog is launched by showAndGetResult
    */
   public AboutDialog() {
      this(null, "MEETDB2 - About", false);
   }

   /**
    * Alternate constructor that suppresses the dialogs
    */
   public AboutDialog(boolean suppressDialog) {
      // Delegates with suppression switched on.
      this(null, "MEETDB2 - About", true);
   }

   private AboutDialog(JFrame parent, String title, boolean suppressDialog) {
      // A null Frame leaves the dialog without an owner. The true argument makes it modal, which
      // is what lets showAndGetResult block until a button hides it.
      super((Frame)null, title, true);
      display = new JLabel();
      intranetUser = false;
      // Starts as the cancel value, so if no listener changes it the caller gets -2.
      result = -2;
      checker = new LicenseManager();
      this.suppressDialog = suppressDialog;
   }

   /**
    * Builds and shows the dialog and returns the license check result
    */
   public final long showAndGetResult() {
      String version = EvaluationController.settings.getValue("DB2_VERSION");
      String versionName = "";

      // Reads the major number before the first dot: "0.9.1" gives 0.0 and is labelled BETA, while
      // "10.5" gives 10.0. A version without a dot makes indexOf return -1, and substring then
      // throws.
      float verNum = Float.valueOf(version.substring(0, version.indexOf('.'))).floatValue();

      if (verNum == 0.0f) {
         versionName = "BETA";
         version = version + " " + versionName;
      }

      String title = "MEET DB2 - v" + version;

      setTitle(title);
      setResizable(true);
      setLocationByPlatform(true);

      String msg =   "<html><center>"
                   + "<h1><b>MEET DB2 v" + version + "</b></h1>"
                   + "<h3>Northwind Labs</h3>";
      // An empty versionName means a non-beta release, which gets the general disclaimer; beta
      // builds get the experimental warning instead.
      if (versionName.equals("")) {
         msg += "<i>"
              + "<br><h3>MEET DB2 is intended to assist in migration evaluations and<br>"
              + "should not be used as the sole means of evaluating a migration,<br>"
              + "as MEET cannot find and report on all possible incompatible features.<br>"
              + "Report feedback to development using the links in the MEET reports."
              + "</i></h3>"
              + "</center></html>";
      } else {
         msg += "<h2><font color=green>This is an experimental version!</font></h2>" + "<i>"
              + "<br><h3>Please verify all results and report any errors or omissions.<br>"
              + "The results of MEET DB2 should not be provided directly to customers.<br>"
              + "The reports are intended for your use in preparations of your evaluation report to customers.<br>"
              + "Report feedback to development using the links in the MEET reports."
              + "</i></h3>"
              + "<h3><br><font color=red>Do not distribute MEET to anyone outside Northwind.</font></h3>"
              + "</center></html>";
      }

      Container c = this.getContentPane();
      c.setLayout(new BorderLayout());

      JLabel stockLabel = new JLabel(msg);

      JPanel panel = new JPanel();
      panel.add(stockLabel);
      panel.setBackground(Color.YELLOW);

      c.add(panel, BorderLayout.NORTH);
      c.setBackground(Color.YELLOW);

      // create the center panel
      JPanel panel2 = new JPanel(new GridLayout(2,1,2,2));
      // Holds the ID and password fields and fills the top cell of the two-row grid, with the
      // display label in the cell below.
      JPanel centerFieldsPanel = new JPanel();
      JLabel idLabel = new JLabel("ID:", SwingConstants.RIGHT);
      JTextField idField = new JTextField(20);
      JLabel passwordLabel = new JLabel("Password:", SwingConstants.RIGHT);
      JPasswordField passwordField = new JPasswordField(20);
      centerFieldsPanel.setBackground(Color.YELLOW);
      panel2.add(centerFieldsPanel);

      display.setHorizontalAlignment(SwingConstants.CENTER);
      panel2.add(display);
      panel2.setBackground(Color.YELLOW);

      // check if registration exists
      if (LicenseManager.loadConfig()) {
         // config file exists, no need for login fields
         showLoginFields = false;

         // even though config file exists, still need to check validity of config info
         if (LicenseManager.isLicenseValid()) {
            // The checking window is non-modal, so setVisible returns at once and the window stays
            // up while isLicensed runs on this thread. Both uses are guarded by the same flag
            // because checkDialog stays null when suppressed.
            JDialog checkDialog = null;
            if (!suppressDialog) {
               checkDialog = createCheckingDialog(title);
               checkDialog.setVisible(true);
            }
            intranetUser = LicenseManager.isLicensed();
            if (!suppressDialog) {
               checkDialog.setVisible(false);
               checkDialog.dispose();
            }
            // Licensed intranet users get the value from resetConfigTime; everyone else gets the
            // remaining evaluation days.
            if (intranetUser) {
               result = LicenseManager.resetConfigTime();
            } else {
               result = LicenseManager.computeRemainingDays();
            }
         } else {
            // config file contains invalid license information
            // enter evaluation mode
            result = -1;
         }
      } else {
         // config file does not exists, need to display login fields
         showLoginFields = true;

         // first determine if user is an intranet user
         JDialog checkDialog = createCheckingDialog(title);
         // Without a configuration the waiting window is always shown, even with suppression on,
         // since the login form will be displayed anyway.
         checkDialog.setVisible(true);
         intranetUser = LicenseManager.isLicensed();
         checkDialog.setVisible(false);
         checkDialog.dispose();
      }

      JPanel panel3 = new JPanel();
      JButton buttonOk = new JButton("Ok");
      panel3.add(buttonOk);
      // Pressing Enter activates Ok.
      getRootPane().setDefaultButton(buttonOk);
      panel3.setBackground(Color.YELLOW);

      JButton buttonCancel = null;
      // The center panel and Cancel button reach the content pane only in the login case;
      // otherwise only the message and Ok are shown.
      if (showLoginFields) {
         buttonCancel = new JButton("Cancel");
         panel3.add(buttonCancel);

         centerFieldsPanel.add(idLabel);
         centerFieldsPanel.add(idField);
         display.setText("<html><center><font color=red size=+1>Partners enter your company's PartnerWorld ID.<br>Customers enter your e-mail address.</center><br></html>");

         // Intranet users also need a password, and the prompt text is replaced to ask for
         // intranet credentials.
         if (intranetUser) {
            centerFieldsPanel.add(passwordLabel);
            centerFieldsPanel.add(passwordField);
            panel2.add(centerFieldsPanel);
            display.setText("<html><br><center><font color=red size=+1>Please enter your intranet id and password.</center><br></html>");
         }
         display.setHorizontalAlignment(SwingConstants.CENTER);
         panel2.add(display);
         c.add(panel2, BorderLayout.CENTER);
      }

      c.add(panel3, BorderLayout.SOUTH);

      // Both fields are passed even when they were never added to the window; in that case they
      // stay empty.
      buttonOk.addActionListener(new LoginListener(this, idField, passwordField));
      if (buttonCancel != null) {
         buttonCancel.addActionListener(new CancelListener2(this));
      }

      this.pack();
      this.setLocationRelativeTo(null);

      // A suppressed run with a valid configuration returns without showing anything. Every other
      // case blocks here until a listener hides the modal dialog, then returns whatever result the
      // listener left.
      if (!suppressDialog || showLoginFields) {
         this.setVisible(true);
      }

      return result;
   }

   /**
    * Utility to display checking intranet dialog
    * @param title title of the dialog
    * @return checking intranet dialog
    */
   private static JDialog createCheckingDialog(String title) {
      // A new window without an owner is built on each call; callers show, hide and dispose it
      // themselves around the intranet check.
      JDialog dialog = new JDialog();
      dialog.setTitle(title);
      Container c = dialog.getContentPane();
      c.setLayout(new BorderLayout());
      JPanel panel = new JPanel();
      panel.add(new JLabel("<html><br><center><font color=red size=+1>Checking for intranet connection...</center><br></html>"));
      panel.setBackground(Color.YELLOW);
      c.add(panel, BorderLayout.NORTH);
      c.setBackground(Color.YELLOW);
      dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      dialog.pack();
      dialog.setLocationRelativeTo(null);
      return dialog;
   }
}
