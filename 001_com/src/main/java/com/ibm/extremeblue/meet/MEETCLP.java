/*
 * Runs an evaluation from the command line. It first checks stored authentication through a
 * console AboutDialog and picks local or remote validation from the days left. Then it parses the
 * file name and the optional xcompiler and encoding arguments and starts the evaluation. The
 * xcompiler list is fetched from the controller before any argument is checked, since printUsage
 * and findXCompiler read it.
 */
package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.ui.AboutDialog;

public class MEETCLP {
	private static String[] xcompilers = null;

	public static void main(String[] args) {
		EvaluationController evalCtrl = EvaluationController.getInstance();
		AboutDialog aboutDialog;
		
		System.out.println("Checking authentication...");
		// A result above zero keeps validation local, zero or -1 switches to remote mode, and any
		// lower value exits.
		long days = (aboutDialog = new AboutDialog(true)).showAndGetResult();
		aboutDialog.dispose();
		String msg="";
		
		// Still good..
		if(days > 0){
			msg = "You have " + 
			days + 
			" day" + 
			(days > 1 ? "s" : "") + 
			" remaining until requiring IBM intranet authentication.";
			
			evalCtrl.setRemoteMode(false);
			
			// Re-auth required..
		}else if(days == 0){
			
			evalCtrl.setRemoteMode(true);
			msg = "You require re-authentication on the IBM intranet; reports via the MEET server.";
			
			// Never authed..
		}else if(days == -1){
			
			evalCtrl.setRemoteMode(true);
			msg = "Reports will be processed via the MEET server.";
			
			// Cancelled before intial auth..
		}else { 
			
			System.exit(0);
		
		}	
		
		evalCtrl.setConsoleMode(true);
		System.out.println(msg);

		Encoding encoding = null;
		String xcompiler;

		MEETCLP.xcompilers = evalCtrl.getModes();
		String filename = null;

		// Only one to three arguments are accepted; otherwise usage is printed and the program
		// exits.
		if ((args.length <= 0) || (args.length > 3)) {
			printUsage();
			System.exit(0);
		}

		// Without an explicit choice, the first xcompiler the controller reports is used.
		xcompiler = MEETCLP.xcompilers[0];
		filename = args[0];
		if (args.length == 3) {
			xcompiler = findXCompiler(args[1]);
			if (xcompiler == null)
				System.out.println("ERROR: Unrecognized xcompiler \"" + args[1]
						+ "\"");
			encoding = findEncoding(args[2]);
			if (encoding == null)
				System.out.println("ERROR: Unrecognized encoding \"" + args[2]
						+ "\"");

			if ((xcompiler == null) || (encoding == null)) {
				printUsage();
				System.exit(0);
			}
		} else if (args.length == 2) {
			// With two arguments the second may name either; when a name matches both, the
			// xcompiler match wins.
			String altXCompiler = findXCompiler(args[1]);
			Encoding altEncoding = findEncoding(args[1]);

			if (altXCompiler != null)
				xcompiler = altXCompiler;
			else if (altEncoding != null)
				encoding = altEncoding;
			else {
				System.out.println("ERROR: Unrecognized encoding or xcompiler \""
										+ args[1] + "\"");
				printUsage();
				System.exit(0);
			}
		}

		try {
			if (encoding != null)
				evalCtrl.setEncoding(encoding);
			evalCtrl.startEvaluation(filename, xcompiler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void printUsage() {
		System.out.println("Usage: MEETCLP file [xcompilerName] [optional encoding]");
		System.out.println("Encodings:");
		for (int i = 0; i < Encoding.values().length; i++)
			System.out.println("    " + Encoding.values()[i]);
		System.out
				.println("XCompilers: (when more than one is available, the first in this list is used by default)");
		for (int i = 0; i < MEETCLP.xcompilers.length; i++)
			System.out.println("    " + MEETCLP.xcompilers[i]);

	}

	private static Encoding findEncoding(String name) {
		Encoding encoding = null;

		for (int i = 0; i < Encoding.values().length; i++) {
			// Compares against both the label and the charset name, ignoring case; a later match
			// replaces an earlier one, so the last one is returned.
			if (Encoding.values()[i].getLabel().toUpperCase().equals(
					name.toUpperCase())
					|| Encoding.values()[i].getCharsetName().toUpperCase()
							.equals(name.toUpperCase()))
				encoding = Encoding.values()[i];
		}

		return encoding;
	}

	private static String findXCompiler(String name) {
		String xcompiler = null;

		for (int i = 0; i < MEETCLP.xcompilers.length; i++) {
			// Case is ignored, but the list's own spelling is returned, so "foo" matching "FOO"
			// yields "FOO".
			if (MEETCLP.xcompilers[i].toUpperCase().equals(name.toUpperCase()))
				xcompiler = MEETCLP.xcompilers[i];
		}

		return xcompiler;
	}

}
