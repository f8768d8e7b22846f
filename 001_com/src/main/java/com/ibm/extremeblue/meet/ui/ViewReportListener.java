/*
 * Opens the generated HTML report in the operating system's default handler through the Windows
 * rundll32 file protocol handler when the session is not configured; a configured session shows a
 * dialog for obtaining the report instead. A missing report file or a failed launch is only
 * logged.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import com.ibm.extremeblue.meet.Log;

/**
 * Listener that shows the report, either through the system file handler or in a dialog.
 */
final class ViewReportListener implements ActionListener {

	ViewReportListener(final StatusPanel statusRep)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent evt) {
		if( MeetSession.isConfigured() == false)
		{
			try {
				File reportFile = new File("temp/report.html");
				if (!reportFile.exists()) 
					throw new IOException("File not found");

				String cmd = "rundll32 url.dll,FileProtocolHandler " + reportFile.getAbsolutePath();
				Runtime.getRuntime().exec(cmd);

			} catch (IOException e) {
				Log.exception( e );
			}
		}
		else {
			ObtainReportDialog obtainReportDialog = new ObtainReportDialog();
			obtainReportDialog.setVisible(true);
		}
	}
}
