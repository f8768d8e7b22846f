/*
 * Handles the Save Report action. It chooses which report file to copy, and a default name for the
 * copy, from the most recent source path and from whether the session is configured. It then asks
 * for a destination in a save dialog and copies the file there. The chosen directory is stored in
 * the session history so the next save opens in it. Cancelling the dialog copies nothing, and a
 * missing source or any I/O failure is logged and shown in an error dialog.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import javax.swing.JOptionPane;

import com.ibm.extremeblue.meet.Log;
import com.ibm.extremeblue.meet.crypto.StringSuffix;

/**
 * Listener for the Save button.
 */
final class SaveReportListener implements ActionListener {

	SaveReportListener(final StatusPanel statusRep)
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void actionPerformed(final ActionEvent evt) {
		final boolean configured = MeetSession.isConfigured();

		FileDialog fd = new FileDialog(MeetSession.getFrame(), "Save Report",
		        FileDialog.SAVE);

		// The first history entry is taken as the most recent source path, so the history must
		// hold at least one string here.
		Object[] hist = MeetSession.getHistory("SOURCE_PATH_HIST");
		String lastSourceFileName = (String) hist[0];
		// Only a backslash counts as a directory separator, so C:\sql\query.sql gives name
		// query.sql, extension sql and base name query; with no dot, the extension and the base
		// name are both the whole name.
		String lastSourceWithoutPath = lastSourceFileName.substring(lastSourceFileName.lastIndexOf('\\') + 1);
		String lastSourceExtension = lastSourceWithoutPath.substring(lastSourceWithoutPath.lastIndexOf('.') + 1);
		String lastSourceNoExt = lastSourceWithoutPath.lastIndexOf('.') < 0 ? lastSourceWithoutPath
		        : lastSourceWithoutPath.substring(0, lastSourceWithoutPath.lastIndexOf('.'));

		final String reportXmlFile = "temp/report.xml";
		// For temp/report.xml this gives report.xml, extension xml and base name report.
		String reportXmlNamePart = reportXmlFile.substring(reportXmlFile
		        .lastIndexOf('/') + 1);
		String reportXmlExtension = reportXmlNamePart.substring(reportXmlNamePart
		        .lastIndexOf('.') + 1);
		String reportXmlNoExt = reportXmlNamePart.substring(0, reportXmlNamePart
		        .lastIndexOf('.'));

		final String reportHtmlFile = "temp/report.html";
		String reportHtmlNamePart = reportHtmlFile.substring(reportHtmlFile
		        .lastIndexOf('/') + 1);

        String sourceFileName;
        String defaultSaveFileName;
        // The first branch is taken when the source extension equals, ignoring case, the extension
        // that appendSuffix gives to a name ending in the report's xml extension.
        if (StringSuffix.appendSuffix("a." + reportXmlExtension).equalsIgnoreCase("a." + lastSourceExtension)) {
                    
            // In a configured session the source file itself is copied under its own name.
            if(configured) {
                sourceFileName = lastSourceFileName;
                defaultSaveFileName = lastSourceWithoutPath;
            } else if (lastSourceNoExt.equalsIgnoreCase(reportXmlNoExt)) {
                sourceFileName = reportHtmlFile;
                defaultSaveFileName = reportHtmlNamePart;
            } else {
                sourceFileName = reportHtmlFile;
                defaultSaveFileName = lastSourceNoExt + '_' + reportHtmlNamePart;
            }
        } else {
        	// For other source types, a configured session saves the suffixed XML report and an
        	// unconfigured one saves the HTML report, both named after the full source name, for
        	// example query.sql_report.html.
        	if(configured) {
        		sourceFileName = StringSuffix.appendSuffix(reportXmlFile);
        		defaultSaveFileName = StringSuffix.appendSuffix(lastSourceWithoutPath + '_' + reportXmlNamePart);
        	} else {
                    sourceFileName = reportHtmlFile;
                    defaultSaveFileName = lastSourceWithoutPath + '_' + reportHtmlNamePart;
        	}
        }

        fd.setFile(defaultSaveFileName);

		// The last directory saved to, if any, becomes the dialog's starting directory.
		final Object[] last = MeetSession.getHistory("LAST_SAVED_REPORT_DIR");
		if ((last != null) && (last.length > 0)) {
			fd.setDirectory((String) last[0]);
		}
		// A FileDialog is modal, so this blocks until the user picks a file or cancels; getFile
		// returns null on cancel.
		fd.setVisible(true);
		try {
			if (fd.getFile() != null) {
				String copyName = fd.getFile();
				File source = new File(sourceFileName);
				// The directory string is joined straight to the name, relying on it to end with a
				// separator.
				File dest = new File(fd.getDirectory() + copyName);


				// Checked first so that a missing report gives a plain message instead of an
				// exception from opening the stream.
				if (!source.exists()) {
					throw new IOException("File not found");
				}

				try (FileInputStream fi = new FileInputStream(source);
						FileOutputStream fo = new FileOutputStream(dest)) {
					FileChannel src = fi.getChannel();
					FileChannel dst = fo.getChannel();

					// Copy file contents from source to destination
					long size = src.size();
					// The whole source is mapped read-only and handed to one write call on the
					// destination channel.
					dst.write(src.map(FileChannel.MapMode.READ_ONLY, 0, size));
				}

				// The directory is remembered only after a copy completes without an exception.
				MeetSession.setHistory("LAST_SAVED_REPORT_DIR", fd
						.getDirectory());
			}
		} catch (IOException e) {
			Log.exception( e );
			JOptionPane.showMessageDialog(MeetSession.getFrame(), "The report was not saved: " + e.getMessage(),
			        "Save Report", JOptionPane.ERROR_MESSAGE);
		}
		fd.dispose();
	}
}
