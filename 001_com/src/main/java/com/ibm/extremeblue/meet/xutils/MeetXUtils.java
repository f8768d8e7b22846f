/*
 * Static helpers for report building: an integer percentage, package-name extraction from dotted
 * names, loading CSS and JavaScript from the html folder as strings, reading settings from
 * EvaluationController, and broadcasting status messages that can also record BenchmarkTimer laps.
 */
package com.ibm.extremeblue.meet.xutils;

import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.EventType;
import com.ibm.extremeblue.meet.Log;
import com.ibm.extremeblue.meet.XqueryRunner;
import com.ibm.extremeblue.meet.ui.MeetSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class MeetXUtils {

	// performance tuning parameters
	public static boolean benchmarkXquery = true;

	public static int percent(int num1, int num2) {
		int result = 0;
		// A zero total gives 0 instead of a division error, and integer division truncates:
		// percent(7, 9) is 700 / 9 = 77.
		if (num2 != 0) {
			result = num1 * 100 / num2;
		}

		return result;
	}

	/**
	 * Gets the word in between the periods (.)
	 * 
	 * @param fullFuncName e.g. PKG1.FUNC1.FUNC2 would return FUNC1, PKG2.FUNC2
	 *            would return PKG2
	 * @return the package name, or an empty string for any other number of
	 *         parts
	 */
	public static String getPackageName(String fullFuncName) {
		String packageName = "";
		// get rid of period
		String[] splitString = fullFuncName.split("\\.");
		if (splitString.length == 2) {
			packageName = splitString[0];
		} else if (splitString.length == 3) {
			packageName = splitString[1];
		}

		return packageName;
	}

	// MISC UTILITIES
	public static String contents(String filePath) {
		String result = "";
		// A missing file is not thrown. The message text is returned in place of the contents.
		try {
			FileInputStream externalFile = new FileInputStream(filePath);
			result = XqueryRunner.readString(externalFile);
		} catch (FileNotFoundException e) {
			result = "File " + filePath + " not found";
		}
		return result;
	}

	public static String loadCodeCSS() {
		return contents("html/code.css");
	}

	public static String loadCSS() {
		return contents("html/meet.css");
	}

	public static String loadParsingErrorsCSS() {
		return contents("html/parsing-errors.css");
	}

	public static String loadJavascript() {
		return contents("html/meet.js");
	}

	public static String loadParsingErrorsJavascript() {
		return contents("html/parsing-errors.js");
	}

	public static String getIsInternalExternal() {
		String result = "external";
		EvaluationController evalController = EvaluationController
				.getInstance();
		// Either isSybaseRemote or the SERVER setting selects "external", and the initial value is
		// overwritten in both branches.
		if (evalController.isSybaseRemote()
				|| EvaluationController.settings.isEnabled("SERVER")) {
			result = "external";
		} else {
			result = "internal";
		}
		return result;
	}

	public static String getConfig(String key) {
		return EvaluationController.settings.getValue(key);
	}

	public static void printToConsole(String query) {
		Log.info(query);
	}

	// broadcasts the message and, when enabled, records a benchmark lap
	public static void sendStatusMessage(String id, String message) {
		MeetSession.broadcast(new AuthResult(EventType.XQUERY_MESSAGE, message));
		if (benchmarkXquery) {
			BenchmarkTimer benchmarkTimer = BenchmarkTimer.getInstance();
			benchmarkTimer.recordLap(id);
			benchmarkTimer.printLastEntry();
		}
	}

	public static void sendStatusMessage(String message) {
		sendStatusMessage("NO_ID", message);
	}
}
