/*
 * Command-line entry point that takes the source path, the AST path and two preliminary report
 * paths from args. It configures the shared EvaluationController with UTF-8 encoding and the first
 * of its modes, then calls analyzePlsql. Any exception is printed rather than rethrown.
 */
package com.ibm.extremeblue.meet.test;

import com.ibm.extremeblue.meet.Encoding;
import com.ibm.extremeblue.meet.EvaluationController;

public class MEETCLPT {
	public static void main(String[] args) {
		if(args.length < 4) {
			System.out.println("Please provide 4 arguments.");
			return;
		}
		String sourceFileName = args[0];
		String astFileName = args[1];
		String preliminaryReport  = args[2];
		String prelminaryReportWithContext = args[3];
		Encoding sourceEncoding = Encoding.UTF_8;
		
		try {
			EvaluationController controller = EvaluationController.getInstance();
			controller.setEncoding(sourceEncoding);
			controller.setMode(controller.getModes()[0]);
			controller.setSourceFile(sourceFileName);
			controller.setAstPath(astFileName);
			controller.setPreliminaryPaths(preliminaryReport, prelminaryReportWithContext);
			controller.analyzePlsql();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
