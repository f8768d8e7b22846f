package com.ibm.extremeblue.meet;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;

/**
 * A class containing several application constants.
 */
public final class AppConstants {
	/** A File object pointed to the meet.ini file. */
	public static final File iniFile = new File( "meet.ini" );
	
	/** A SimpleDateFormat used to neatly format dates for users. */
	public static final SimpleDateFormat dateFormat
		= new SimpleDateFormat( "h:mm a, MMMMM d yyyy" );
	
	/** A SimpleDateFormat used to neatly format elapsed times for users. */
	public static final SimpleDateFormat elapsedFormat
		= new SimpleDateFormat( "m:ss" );
	
	/**
	 * Half-intensity RGB green (0, 128, 0), darker than Color.GREEN's (0, 255, 0), for readable
	 * status text.
	 */
	public static final Color greenColor
		= new Color( 0, 128, 0 );
}
