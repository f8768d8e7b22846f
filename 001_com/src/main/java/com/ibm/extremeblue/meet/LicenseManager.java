/*
 * Keeps an encrypted config file that ties a user name and a licensed flag to a network
 * interface's hardware address, and counts trial days from that file's modification time.
 * loadConfig reads the file into static fields and deletes it when no local interface has the
 * stored address. saveConfig writes the fields back in the same order. computeRemainingDays and
 * isLicenseValid use what loadConfig last set, so loadConfig must run first. isLicensed and
 * requestLicense authenticate against a directory host.
 */
package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.crypto.EncryptedFileInputStream;
import com.ibm.extremeblue.meet.crypto.EncryptedFileOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;

public final class LicenseManager {
	private static String directoryHost = "directory.example";
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private static long trialDays = 14;
	private static long remainingDays = 0;
	/**
	 * Captured once at class load, so day counts and saved timestamps use that moment rather than
	 * the current time.
	 */
	private static Date now = new Date();
	private static String configFileName = "meet.config";
	private static Date configModified = null;
	private static byte[] macAddress = null;
	private static String userName = null;
	private static boolean licensed = false;

	/**
	 * With a null target, returns the first interface that has a hardware address; otherwise
	 * returns the one whose address equals the target byte for byte. Errors are printed and give
	 * null.
	 */
	private static byte[] findMatchingMac(byte[] targetMac) {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			NetworkInterface netInterface;
			byte[] hardwareAddress;
			while (interfaces.hasMoreElements()) {
				netInterface = (NetworkInterface) interfaces.nextElement();
				hardwareAddress = netInterface.getHardwareAddress();

				if (hardwareAddress != null) {
					if (targetMac == null) {
						return hardwareAddress;

					} else if (Arrays.equals(hardwareAddress, targetMac)) {
						return hardwareAddress;
					}
				}
			}
		} catch (SocketException ex) {
			System.err.println("SocketException:: " + ex.getMessage());
			ex.printStackTrace();
		} catch (Exception ex) {
			System.err.println("Exception:: " + ex.getMessage());
			ex.printStackTrace();
		}
		return null;
	}

	public static boolean isLicensed() {
		String userName = "service@mail.example";
		String password = "PASSWORD_PLACEHOLDER";

		swat.AuthResult result = AuthResult.authenticate(directoryHost,
				userName, password);
		if ((result.getReturnCode() == 6)
				|| (result.getReturnCode() == 9)) {
			return true;
		}

		return false;
	}

	public static swat.AuthResult requestLicense(String userName,
			String password) {
		swat.AuthResult result = AuthResult.authenticate(directoryHost,
				userName, password);

		return result;
	}

	/**
	 * Reads 6 address bytes, a UTF user name, a UTF timestamp and a boolean, in the order
	 * saveConfig writes them.
	 */
	public static boolean loadConfig() {
		File configFile = new File(configFileName);
		boolean isLoaded = false;

		try {
			if (configFile.exists()) {
				configModified = new Date(configFile.lastModified());

				DataInputStream in = new DataInputStream(
						new BufferedInputStream(new EncryptedFileInputStream(
								new File(configFileName))));

				macAddress = new byte[6];
				in.readFully(macAddress);

				if (findMatchingMac(macAddress) == null) {
					isLoaded = false;
					// A file whose stored address matches no local interface is deleted.
					configFile.delete();
				} else {
					userName = in.readUTF();

					try {
						// The stored timestamp is read so the stream moves past it; the parsed
						// value is not kept.
						dateFormat.parse(in.readUTF());
					} catch (ParseException ex) {
						ex.printStackTrace();
					}

					licensed = in.readBoolean();
					isLoaded = true;
				}
			} else {
				isLoaded = false;
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
			configFile.delete();
		}

		// A failed load clears all four fields, so getUserName gives null and isLicenseValid
		// false.
		if (!isLoaded) {
			macAddress = null;
			userName = null;
			configModified = null;
			licensed = false;
		}
		return isLoaded;
	}

	/**
	 * Both calendars take the same year, month and day fields and keep the current time of day.
	 * Adding one hour before the division lets a gap one hour short of a day still count as that
	 * day. A file modified 3 days ago gives 14 - (3*86400000 + 3600000)/86400000 = 11. The result
	 * never drops below 0 and is 0 without a loaded config.
	 */
	public static long computeRemainingDays() {
		Calendar then = new GregorianCalendar();
		Calendar cNow = new GregorianCalendar();
		if (configModified != null) {
			then.set(configModified.getYear(), configModified.getMonth(),
					configModified.getDate());
			cNow.set(now.getYear(), now.getMonth(), now.getDate());
			remainingDays = LicenseManager.trialDays
					- ((cNow.getTime().getTime() - then.getTime().getTime() + 3600000) / 86400000);
		} else {
			remainingDays = 0;
		}

		if (remainingDays < 0) {
			remainingDays = 0;
		}

		return remainingDays;
	}

	/**
	 * configModified is not updated here, so computeRemainingDays keeps the old date until
	 * loadConfig runs again.
	 */
	public static long resetConfigTime() {
		File file = new File(configFileName);
		file.setLastModified(now.getTime());

		remainingDays = trialDays;
		return remainingDays;
	}

	public static boolean isLicenseValid() {
		return licensed;
	}

	public static String getUserName() {
		return userName;
	}

	/**
	 * Reuses the loaded address if an interface still has it, or takes the first interface's
	 * address when nothing was loaded. A null result in either case throws before the file is
	 * opened, and IO errors are printed rather than thrown.
	 */
	public static void saveConfig(String userName, boolean licensed) {
		byte[] mac;

		if (macAddress != null) {
			mac = findMatchingMac(macAddress);
		} else {
			mac = findMatchingMac(null);
		}

		if (mac == null) {
			throw new RuntimeException();
		}

		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
					new EncryptedFileOutputStream(new File(configFileName))));
			out.write(mac);
			out.writeUTF(userName);
			// The timestamp saved is now, the class-load time.
			out.writeUTF(dateFormat.format(now));
			out.writeBoolean(licensed);
			out.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
