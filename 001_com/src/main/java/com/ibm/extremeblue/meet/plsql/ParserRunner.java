package com.ibm.extremeblue.meet.plsql;

import com.ibm.extremeblue.meet.AppConstants;
import com.ibm.extremeblue.meet.AstParser;
import com.ibm.extremeblue.meet.AuthException;
import com.ibm.extremeblue.meet.AuthResult;
import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.EventType;
import com.ibm.extremeblue.meet.Log;
import com.ibm.extremeblue.meet.MeetConfig;
import com.ibm.extremeblue.meet.MeetException;
import com.ibm.extremeblue.meet.parser.SqlPlusPreProcessor;
import com.ibm.extremeblue.meet.ui.MeetSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the external parser on a pre-processed copy of the source file and
 * produces the AST XML, optionally post-processing it when AST pruning is on.
 * 
 * @see NoOpParseTask
 */
public final class ParserRunner implements AstParser {

	private boolean running = false;
	private File executable;
	private Process process;
	private String configDir;
	private String dialect;

	/**
	 * Parse using an external application
	 * 
	 * @param executable
	 *            the parser executable
	 * @param configDir
	 *            directory holding the query file and knowledgebase.xml
	 * @param dialect
	 *            selects the xquery sub-folder used for post-processing
	 */
	public ParserRunner(File executable, String configDir, String dialect) {
		this.executable = executable;
		this.configDir = configDir;
		this.dialect = dialect;
	}

	/**
	 * Process input source file, produce output AST result
	 * 
	 * @param inputSource
	 *            Input source
	 * @param outputAst
	 *            Output AST
	 * @param encoding
	 *            charset name of the source, passed to the parser with -c
	 * @return process exit value
	 */
	@Override
	public final int parse(File inputSource, File outputAst, String encoding)
			throws AuthException {
		running = true;
		 int errorThreshold =
	     Integer.parseInt(EvaluationController.settings.getValue("ERROR_THRESHOLD"));

		int exitValue = 0;
		MeetConfig config = null;
		try {
			config = new MeetConfig(AppConstants.iniFile);
		} catch (MeetException e1) {
			Log.info("Error accessing config file.");
			throw new AuthException("Unrecoverable parse error: "
					+ inputSource.getName());
		}
		boolean astPruning = config.isEnabled("AST_PRUNING");

		// MANAGE COPY OF AST FILE IF AST PRUNING IS TURNED ON
		String outputPath = outputAst.getPath();
		File outputAstFull;
		String tempAstPath = "";
		if (astPruning) {
			outputAstFull = new File(outputPath.substring(0,
					outputPath.length() - 4)
					+ "_full.xml");
			tempAstPath = outputPath;
		} else {
			outputAstFull = outputAst;
		}

		// PARSE
		try {
			// pre-process the file
			File tempDir = new File("temp");
			File tempFile = File.createTempFile(inputSource.getName(),
					".tmp", tempDir);
			tempFile.deleteOnExit();

			int linesCount = SqlPlusPreProcessor.preProcess(inputSource,
					tempFile, true, true, false, false, false, false, true,
					false, false);

			String exec = 
				executable.toString()
					+ " -i \"" + tempFile.toString() + "\"" 
					+ " -a \"" + outputAstFull.getPath() + "\"" 
					+ " -c \"" + encoding + "\"" 
					+ " -m " + errorThreshold 
					+ " ";
			
			Log.info(exec);

			String msgStr = "Parser: Started";
			MeetSession.broadcast(new AuthResult(EventType.XCOMPILER_MESSAGE,
					msgStr));
			// an argument list keeps each path whole; the error stream is not read, so it is
			// discarded
			process = new ProcessBuilder(executable.toString(), "-i",
					tempFile.toString(), "-a", outputAstFull.getPath(), "-c",
					encoding, "-m", String.valueOf(errorThreshold))
					.redirectError(ProcessBuilder.Redirect.DISCARD).start();

			BufferedReader stdInput = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String lineStr;
			// Messages sent from executable:
			while ((lineStr = stdInput.readLine()) != null) {
				// XCOMPILER_MESSAGE: send status message, if applicable
				if (lineStr.startsWith("XCOMPILE:")) {
					if (lineStr.startsWith("XCOMPILE: LINE: ")) {
						lineStr = lineStr.substring("XCOMPILE: LINE: "
								.length());
						int currentLine = Integer.valueOf(lineStr);
						int percent = 0;
						if (linesCount > 0) {
							percent = currentLine * 100 / linesCount;
							lineStr = "Parser: " + percent + "%";
						} else {
							lineStr = "Parser: Line: " + currentLine;
						}
					}
					if (lineStr.startsWith("XCOMPILE: TOO MANY ERRORS")) {
						String errorMsg = "Parser Failed: Too many unrecognized statements -- Please verify the source file is valid";
						Log.info(errorMsg);
						MeetSession.broadcast(new AuthResult(EventType.FAILED,
								errorMsg));
					} else if (lineStr
							.startsWith("XCOMPILE: UNABLE TO PARSE")) {
						String errorMsg = "Parser Failed: Unable to complete parsing the file -- Please verify the source file is valid";
						Log.info(errorMsg);
						MeetSession.broadcast(new AuthResult(EventType.FAILED,
								errorMsg));
					} else {
						if (lineStr.startsWith("XCOMPILE: Syntax error")) {
							String errorMsg = "Syntax error on line "
									+ lineStr.substring(31);
							Log.info(errorMsg);
							MeetSession.broadcast(new AuthResult(
									EventType.FAILED, errorMsg));
						} else {
							lineStr = lineStr.replaceAll("XCOMPILE: ",
									"Parser: ");
							MeetSession.broadcast(new AuthResult(
									EventType.XCOMPILER_MESSAGE, lineStr));
						}
					}
				} else {
					Log.info(lineStr);
				}
			}
			stdInput.close();

			exitValue = process.waitFor();
			if (exitValue != 0) {
				running = false;
				return exitValue;
			} else {
				if (!outputAstFull.exists()) {
					// error no XML generated
					exitValue = 2;
				} else {
					MeetSession.broadcast(new AuthResult(
							EventType.XCOMPILER_MESSAGE,
							"Parser: 100%"));
				}
			}
		} catch (IOException ioe) {
			// failed to process input file
			throw new AuthException(ioe, "File IO error");
		} catch (InterruptedException e) {
			exitValue = 4;
		}

		// exit values above 1 are failures unless the run was cancelled
		if (running && exitValue > 1) {
			throw new AuthException("Unrecoverable parse error: "
					+ inputSource.getName());
		}

		// POST-PROCESS AST IF AST PRUNING IS TURNED ON
		if (astPruning) {
			// filepaths
			String queryFilePath = configDir + "/"
					+ config.getValue("PLSQL_QUERY_FILE_NAME");
			String dbNameFilePath = configDir + "/" + "knowledgebase.xml";

			String astXqueryPath = "xquery/" + dialect.toLowerCase() + "/" + "ast.xq";
			try {
				MeetConfig.postProcess(outputAstFull.getPath(), tempAstPath,
						queryFilePath, dbNameFilePath, astXqueryPath);
			} catch (FileNotFoundException e) {
				Log.info("Post-processing failed.");
				throw new AuthException("Unrecoverable parse error: "
						+ inputSource.getName());
			} catch (IOException e) {
				Log.info("Post-processing failed.");
				throw new AuthException("Unrecoverable parse error: "
						+ inputSource.getName());
			}

		}

		return exitValue;
	}

	/**
	 * Safely close and clean up this process
	 */
	@Override
	public final void close() {
		if (process != null) {
			process.destroy();
		}
		running = false;
	}
}
