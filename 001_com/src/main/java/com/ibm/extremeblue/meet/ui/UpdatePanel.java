/*
 * Checks a configured web directory for a newer release zip and downloads it on request.
 * checkForUpdates reads the directory listing, keeps the last zip name found, reads a DD-MM-YY
 * date from the end of that name and compares it with the local build date. When the remote zip is
 * newer, buildUpdateStatus reads the zip's date and size, works out the local download path and
 * stores it in localFilePath. downloadUpdate depends on that earlier check and refuses to run
 * while zipFileName or localFilePath is null. Status text goes through showMessage, which queues
 * the change on the Swing event thread, so it can be called from other threads.
 */
package com.ibm.extremeblue.meet.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.Log;

/**
 * Panel for checking for and downloading updates.
 */
public final class UpdatePanel extends JPanel {
	private JButton extraButton;
	JButton downloadButton;
	private JButton openSiteButton;
	protected JTextArea messageArea;
	private JButton viewportButton;

	/**
	 * Base URL of the update directory; file names and a listing query are appended to it after a
	 * slash.
	 */
	String updateUrl = EvaluationController.settings.getValue("MEET_UPDATE_URL");
	private String errorMessage = "Error checking for updates!";
	/**
	 * Set by parseZipName, while localFilePath is set by buildUpdateStatus; downloadUpdate needs
	 * both to be non-null.
	 */
	private String zipFileName = null;
	private String localFilePath = null;

	
	/**
	 * Construct the UpdatePanel GUI
	 */
	public UpdatePanel()
	{
		// When updates are disabled, no child components are created and the panel is left empty.
		if (!EvaluationController.settings.isEnabled("UPDATES_ENABLED")) 
			return;

		extraButton = new JButton();
		downloadButton = new JButton();
		openSiteButton = new JButton();
		messageArea = new JTextArea();
		viewportButton = new JButton();
		
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY), "Check for updates"));
		// Clears the message area through the event queue.
		showMessage("", true);
		messageArea.setOpaque(false);
		messageArea.setEditable(false);
		messageArea.setPreferredSize(null);
		
		JScrollPane scrollPane = new JScrollPane(messageArea);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.getViewport().add(viewportButton, null);
		add(scrollPane, BorderLayout.SOUTH);
		
		openSiteButton.setText("Open Site");
		openSiteButton.addActionListener(new OpenFileListener(this));
		
		downloadButton.setText("Check Updates");
		downloadButton.addActionListener(new DownloadButtonListener(this));
		
		GroupLayout groupLayout = new GroupLayout(this);
		setLayout(groupLayout);
		// The buttons form a 110-pixel column on the left, and the message area takes the rest of
		// the width.
		groupLayout.setHorizontalGroup(
			groupLayout.createSequentialGroup()
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(downloadButton, GroupLayout.PREFERRED_SIZE, 110, 110)
						.addComponent(openSiteButton, GroupLayout.PREFERRED_SIZE, 110, 110)))
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
					.addComponent(messageArea))
		);
		// The message area prefers 48 pixels of height and may grow to 88.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
					.addComponent(downloadButton))
				.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
					.addComponent(openSiteButton)
					.addComponent(messageArea, GroupLayout.PREFERRED_SIZE, 48, 88))
		);

		setEnabled(true);
		extraButton.setEnabled(true);
		downloadButton.setEnabled(true);
		openSiteButton.setEnabled(true);
	}
	
	
	
	/**
	 * Builds a message describing the url source file
	 * @return Our message string
	 */
	private String buildUpdateStatus()
	{
		// Starts from an error message and returns it unchanged on any failure, with localFilePath
		// cleared.
		String dirSep = System.getProperty("file.separator");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String message = "Error: getUrlFileInfo()";
		URL url;
		localFilePath = null;
		String urlLocation = updateUrl + "/" + zipFileName;
		URLConnection urlConnection;
		
		try {
			url = new URL(urlLocation);
			// let's open the link
			urlConnection = url.openConnection();
			urlConnection.setUseCaches(false);
		} 
		catch (Exception e) {
			Log.exception(e);
			return(message);
		}

		// URLConnection gives 0 when the server sends no modification time and -1 when it sends no
		// content length.
		long date = urlConnection.getLastModified();
		Date itemDate = new Date(date);

		int size = urlConnection.getContentLength();

		// Only the headers are needed here, so the body stream is closed without being read.
		try {urlConnection.getInputStream().close();} 
		catch (IOException e) {
			Log.exception(e);
			return(message);
		}

		String downloadDir = EvaluationController.settings.getValue("LOCAL_DOWNLOAD_DIR"); 

		// A relative setting such as ./downloads is resolved against the working directory, giving
		// /opt/app/./downloads for /opt/app, unless the working directory path contains "bin" in
		// any letter case, in which case the system temp directory is used.
		if (downloadDir.startsWith(".")) {
			String currDir = System.getProperty("user.dir");

			if (currDir.toLowerCase().contains("bin"))
				downloadDir = System.getProperty("java.io.tmpdir");
			else 
				downloadDir = System.getProperty("user.dir") + dirSep 
				+ downloadDir;
		}
		
		localFilePath = downloadDir + dirSep + zipFileName;
		try {
			// The zip name comes from remote page text, so the joined path is kept only if its
			// canonical form lies inside the download directory; a name such as ../x.zip resolves
			// outside it and yields the error message.
			if (!isWithinDir(downloadDir, localFilePath)) {
				localFilePath = null;
				return(message);
			}
		}
		catch (IOException e) {
			Log.exception(e);
			localFilePath = null;
			return(message);
		}
		// The message shows the download directory setting as written, not the resolved directory.
		message = "Update Available: " + zipFileName +"\n" +
				sdf.format(itemDate) + ", size=" + size 
				+"\nDownload to: " + EvaluationController.settings.getValue("LOCAL_DOWNLOAD_DIR");
		this.downloadButton.setEnabled(true);
		
		File localFile = new File(localFilePath);
		// A local file with the same modification time, to the millisecond, and the same byte
		// count is treated as already downloaded, and the download button is disabled.
		if(localFile.exists())
		{
			Date lastModDate = new Date(localFile.lastModified());
			long sizeInBytes = localFile.length();
			if( (lastModDate.compareTo(itemDate) == 0)
					&& (sizeInBytes == size) ) {
				this.downloadButton.setEnabled(false);
				message = 
					"You already have the latest update downloaded:" + "\n" + 
					localFilePath + "\n" + sdf.format(itemDate);	
			} 
		}
		return(message);
	}
	
	
	/**
	 * Tells whether the given path resolves to a location below the given directory.
	 */
	private static boolean isWithinDir(String dir, String path) throws IOException
	{
		// An empty directory falls back to the filesystem root; a trailing separator is added so
		// that /data/dl does not match a sibling path such as /data/dl2/x.zip.
		String base = new File(dir.length() == 0 ? File.separator : dir).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}
	
	
	/**
	 * Reads the listing page and remembers the last zip file name found in it.
	 */
	private void parseZipName(URL url)
	{
		// Within a line only the first .zip counts, and the name runs from just after the nearest
		// double quote before it, so href="a.zip" gives a.zip; with no quote the name starts at
		// the line's beginning, and when several lines match, the last one wins.
		try (BufferedReader htmlInput = new BufferedReader(new InputStreamReader(url.openStream()))) {
			String inputLine;
			while ((inputLine = htmlInput.readLine()) != null) {
				if(inputLine.contains(".zip")){
					int pos1 = inputLine.indexOf(".zip");
					int pos2 = inputLine.lastIndexOf("\"", pos1)+1;
					zipFileName = inputLine.substring(pos2,pos1+4);
				}
			}
		} 
		catch (Exception e) {
			Log.exception(e);
			return;
		}
	}
	
	
	/**
	 * Compares the newest zip on the update site with the local build date and shows the result.
	 */
	public final void checkForUpdates()
	{
		Date versionDate = null;
		Date localBuildDate = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String message = "Error: checkForUpdatesPage()";
		
		String localBuild = EvaluationController.settings.getValue("MEET_BUILD_DATE");
		
		String buildMessage = "Your build date is " + localBuild+ "\nChecking for a new version.";
		showMessage(buildMessage, true);
		
		// The placeholder YYYY-MM-DD, in any letter case, counts as unset.
		if( (localBuild==null) || localBuild.equalsIgnoreCase("YYYY-MM-DD")){
			message = "Error: MEET_BUILD_DATE not set in MEET.INI";
			showMessage(message, true);
			return;
		}
		
		// The query asks the listing to be ordered by modification time, ascending, so where the
		// server honours it, the last zip name parsed is the newest one.
		String urlLocation = updateUrl + "/?C=M;O=A" ;
		URL url;
		URLConnection urlConnection;
		
		try {
			url = new URL(urlLocation);
			
			urlConnection = url.openConnection();
			urlConnection.setUseCaches(false);
		} 
		catch (Exception e) {
			Log.exception(e);
			showMessage(message, true);
			return;
		}
			
		String content_type = urlConnection.getContentType();
		
		// A response that is not an HTML page skips parsing and keeps the initial error message.
		if (content_type != null && content_type.startsWith("text/html")) {
			zipFileName = null;
			parseZipName(url);

			if(zipFileName != null){
				// the file name ends in DD-MM-YY.zip
				int dateStart =	zipFileName.length() - 12;
				String nYear  = zipFileName.substring(dateStart+6,dateStart+8);
				String nMonth = zipFileName.substring(dateStart+3,dateStart+5);
				String nDay   = zipFileName.substring(dateStart+0,dateStart+2);
				
				String newDate = "20" + nYear +"-" + nMonth + "-" + nDay;
				try {
					// A parse failure leaves the date null, which the check below turns into a
					// readable error.
					versionDate = sdf.parse(newDate);
					localBuildDate = sdf.parse(localBuild);
				} catch (ParseException e) {e.printStackTrace();}
				if (versionDate == null || localBuildDate == null) {
					message = "Error: the date of " + zipFileName + " or MEET_BUILD_DATE cannot be read";
				} else if (!versionDate.after(localBuildDate)) {
					downloadButton.setEnabled(false);
					message = "Your build date is: "+ localBuild
					+ "\nFound: " + zipFileName + "(" +newDate+")"  
					+ "\nYour version is up-to-date.";

				} else {			
					// Only a newer remote zip goes on to the header lookup that sets localFilePath
					// for downloadUpdate.
					message = buildUpdateStatus();
				} 
			}
			else { 
				message="Error: A valid zip file was not found!";
			} 
		}

		// Closes the listing stream; a failure here replaces any message built above with the
		// generic error.
		try {urlConnection.getInputStream().close();} 
		catch (IOException e) {
			Log.exception(e);
			message = "(3) " + errorMessage;
		}
		showMessage(message, false);
	}
	

	
	/**
	 * Downloads the update zip to the local file path and checks its date and size.
	 */
	public final void downloadUpdate()
	{	
		// Copies in 4096-byte reads, and downloadBytes totals what has been written so far.
		int streamSize = 4096;
		byte[] buffer = new byte[streamSize];
		int downloadBytes = 0;
		int numBytes = 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String message = "Error: getUrlFileInfo()";
		// Both values are set only by a check that found a newer zip, so a download before such a
		// check only shows this error.
		if (zipFileName == null || localFilePath == null) {
			message = message + ": nulls:" + zipFileName +"," + localFilePath;
			showMessage(message, true);
			return;
		}
		URL url;
		
		String urlLocation = updateUrl + "/" + zipFileName;
		URLConnection urlConnection;
			
		try {	
			url = new URL(urlLocation);
			urlConnection = url.openConnection();
			urlConnection.setUseCaches(false);
		} catch (Exception e) {
			Log.exception(e);
			showMessage(message, false);
			return;
		}

		long date = urlConnection.getLastModified();
		Date itemDate = new Date(date);
		int size = urlConnection.getContentLength();
		String content_type = urlConnection.getContentType();
		
		// Only a response whose content type is exactly application/zip is written; any other type
		// skips the download and shows the initial error message.
		if("application/zip".equals(content_type)){
			int numSteps = 0;
			try (FileOutputStream fileOutputStream = new FileOutputStream(localFilePath);
					InputStream is = urlConnection.getInputStream()) {
				message = "Downloading: " + localFilePath + " please wait...\n";
				System.out.println(message);
				while ((numBytes = is.read(buffer)) > 0) {
					downloadBytes += numBytes;
					numSteps++;
					
					// Progress is reported every 10 reads, which is about every 40960 bytes when
					// each read fills the buffer.
					if(numSteps %10 == 0) {
						message = "Downloading: " + downloadBytes;
						showMessage(message, true);
						System.out.print("*");
					}
					fileOutputStream.write(buffer, 0, numBytes);
				}
				message = "Downloaded: " + localFilePath +"\nbytes: " + downloadBytes;
				System.out.println("\nbytes: " + downloadBytes);
				
				// The streams are closed here, before the time is set and the size is read, so the
				// length covers every written byte; the later automatic close has no further
				// effect.
				fileOutputStream.close();
				is.close();
				this.downloadButton.setEnabled(false);
				
				File localFile = new File(localFilePath);
				if(localFile.exists()) 
				{
					// The server's modification time is copied onto the file so that a later
					// buildUpdateStatus recognises it as current.
					localFile.setLastModified(date);
							
					Date lastModDate = new Date(localFile.lastModified());
					long sizeInBytes = localFile.length();
					
					// Verified only when both the millisecond time and the byte count match the
					// server's headers; a missing content length of -1 never matches.
					if( (lastModDate.compareTo(itemDate) == 0) 
							&& (sizeInBytes == size) ) {
						message = message +"\nVerified: ";
					} else {
						message = message +"\nCANT VERIFY! ";							
					}
					message = message +  sdf.format(lastModDate)
							+ ", size="+ sizeInBytes;
				} else {
					message = message +"\nCANT VERIFY! ";
				}
			} catch (Exception e) {
				Log.exception(e);
				// A failed download deletes the partial file so it is not later mistaken for a
				// complete one.
				new File(localFilePath).delete();
				message = "Download failed: " + zipFileName;
			}	
		}
		showMessage(message, true);
		// Closes the connection's input stream after the download; a failure appends the generic
		// error message.
		try {urlConnection.getInputStream().close();} 
		catch (IOException e) {
			Log.exception(e);
			message = "(2) " + errorMessage;
			showMessage(message, false);
		}
	}

    /** Put message into JTextArea with or without clearing previous text.
     *  @param mesg is a string to put into the messageArea JTextArea.
     *  @param replace if true then the area will be cleared before new message otherwise the new message will be appended.
     */
    protected final void showMessage(String mesg, boolean replace) {
        // Null messages are ignored, and the text change is queued on the event thread.
        if (mesg != null) {
            javax.swing.SwingUtilities.invokeLater(new UpdateTextTask(this, replace, mesg));
        }
    }  
}
