package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.ui.AboutDialog;
import com.ibm.extremeblue.meet.ui.MainWindow;
import com.ibm.extremeblue.meet.ui.MeetSession;

import javax.swing.UIManager;

/**
 * Entry point for the windowed mode. The days value from AboutDialog decides between local and
 * remote evaluation before the main window opens.
 */
public class MEET {

	/**
	 * The main method. As the program entry point, this method bootstraps the
	 * application.
	 * 
	 * @param args
	 *            The command-line arguments.
	 */
	public static void main(String[] args) {

		// If the look and feel can't be set, the error is only logged and startup continues with
		// Swing's default look and feel.
		try {
			UIManager
			.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) { Log.exception(e); }

		EvaluationController evalCtrl = EvaluationController.getInstance();
		MainWindow mainWindow;

		MeetSession.setEngine(evalCtrl);

		// Compute the number of days remaining until forced to do a re-auth
		long days = new AboutDialog().showAndGetResult();

		String msg="";

		// Still good. Keep validation local.
		if(days > 0){
			evalCtrl.setRemoteMode(false);
			String plural = "";
			// Example: 1 day reads "1 day", 3 days reads "3 days".
			if(days > 1) plural ="s";

			msg = "You have " + days + " day" + plural +
			" remaining until requiring IBM intranet authentication.";

			// Re-auth required. Force remote validation.
		}else if(days == 0){
			evalCtrl.setRemoteMode(true);
			msg = "You require re-authentication on the IBM intranet; reports via the MEET server.";

			// Never auth? Validate remotely.
		}else if(days == -1){
			evalCtrl.setRemoteMode(true);
			msg = "Reports will be processed via the MEET server.";

			// Canceled before auth. Quit the application.
		}else { 
			// Any value below -1 ends the program here, so nothing after the branch runs.
			System.exit(0);
		}

		evalCtrl.setConsoleMode(false);

		(mainWindow = new MainWindow()).setStatus( msg );
		mainWindow.setVisible(true);
	}
}
