/*
 * Builds a modal dialog that tells the user how to e-mail saved report data to the MEET server. It
 * reads the registered user name to decide whether the user is an intranet user, a partner or a
 * customer, and picks the message subject and instructions to match. It then prepares a mailto
 * link to the address in the SERVER_EMAIL setting. Ok opens that link and Cancel goes to the close
 * listener. The constructor only builds and packs the dialog, so the caller must make it visible.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.LicenseManager;

public final class ObtainReportDialog extends JDialog {

    /**
     * Obtain Report Dialog constructor, builds the dialog
     */
    public ObtainReportDialog() {
        this(null, "MEET DB2 - Obtain Report");
    }

    private ObtainReportDialog(JFrame parent, String title) {
        super((Frame)null, title, true);
        setResizable(true);
        setLocationByPlatform(true);

        // The returned flag is ignored; the dialog is built whether or not a configuration loads.
        LicenseManager.loadConfig();

        // determine whether configured user is partner or customer
        String user = LicenseManager.getUserName();
        // A non-empty name without '@' counts as a PartnerWorld ID, so "ABC123" is a partner while
        // any e-mail address is not.
        boolean partner = false;
        if (user.indexOf("@") == -1 && user != null && !user.equals("")) {
           partner = true;
        }

        // get the server email
        String serverEmail = EvaluationController.settings.getValue("SERVER_EMAIL");
        String subject;

        // for partners the subject will be their PartnerWorld ID,
        // for everyone else it will be 'MEET report'
        if (partner) {
           subject = user;
        } else {
           subject = "MEET report";
        }
        String body = "***Please 'Save Report' in MEET, and attach the report data file to this message***";
        // The subject and body are URL-encoded, with %20 for a space as a mailto link needs.
        String mailto = "mailto:" + serverEmail + "?subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8).replace("+", "%20")
                + "&body=" + URLEncoder.encode(body, StandardCharsets.UTF_8).replace("+", "%20");

        // build verbiage
        String verbiage;
        // Names ending in the intranet domain contain '@', so they are never partners; this check
        // comes first to give them intranet wording. Each branch closes the bold text that msg
        // opens with </b>.
        if (user.endsWith("northwind.example")) {
           verbiage = "Enter your Intranet ID <i>'" + subject + "'</i> as the subject of the message.</b><br><p><br><p>" +
                      "Make sure you use your Northwind e-mail account when sending the message as the e-mail address will be validated.<br><p>";
        }
        else if (partner) {
           verbiage = "Enter your PartnerWorld ID <i>'" + subject + "'</i> as the subject of the message.</b><br><p><br><p>" +
                      "Make sure you use your company's e-mail account when sending the message<br><p>" +
                      "as the e-mail address will be validated against the provided PartnerWorld ID.<br><p>";
        }
        else {
           verbiage = "Enter <i>'" + subject + "'</i> as the subject of the message.</b><br><p><br><p>";
        }

        String msg =   "<html><center>"
                      + "<b><u>Obtain Report</u></b><br><p>"
                      + "To obtain a report, data about the features used by your application must be sent to the MEET server.<br><p>"
                      + "MEET DB2 does NOT send any source code to the server.<br><p>"
                      + "Only the line numbers and object names of the features that are detected are included in the report."
                      + "<br><p><br><p><b>"
                      + "Please save the report data file using the 'Save Report' button, and e-mail it to <i>" + serverEmail + "</i><br>"
                      + verbiage
                      + "You will receive an answer from the MEET server a few minutes later.<br><p><br><p>"
                      + "Click Ok to launch your default mail client.<br><p>"
                      + "</center></html>";

        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());
        JLabel stockLabel = new JLabel(msg);
        JPanel panel = new JPanel();
        panel.add(stockLabel);
        panel.setBackground(Color.WHITE);
        c.add(panel, BorderLayout.NORTH);
        c.setBackground(Color.WHITE);

        // button panel
        JPanel panel3 = new JPanel();
        JButton buttonOk = new JButton("Ok");
        panel3.add(buttonOk);
        JButton buttonCancel = new JButton("Cancel");
        panel3.add(buttonCancel);
        panel3.setBackground(Color.WHITE);
        c.add(panel3, BorderLayout.SOUTH);

        // Ok hands the finished mailto link to OpenUrlListener and Cancel goes to
        // CloseDialogListener; both listeners receive this dialog.
        buttonOk.addActionListener(new OpenUrlListener(this, mailto));
        buttonCancel.addActionListener(new CloseDialogListener(this));

        // Packing sizes the dialog to fit the HTML label before centering it on screen; showing it
        // is left to the caller.
        this.pack();
        this.setLocationRelativeTo(null);
    }
}
