/*
 * Singleton that drives one evaluation run. startEvaluation clears temp and the failure flags,
 * picks the parser, knowledgebase and stylesheet paths for the mode, then starts an
 * EvaluationThread and a ProcessWatcher. The thread calls parseSource, analyzePlsql and
 * generateReports in that order, skipping the first two when the source already looks like a
 * generated report; each step reads the files under temp and the failure flags left by the step
 * before it. Results travel as AuthResult events: notifyListeners calls the static listeners
 * directly, while dispatchEvent queues each result on the Swing event thread. onResult handles
 * ALL_DONE and RECOVERABLE_ERROR, then forwards every result.
 */
package com.ibm.extremeblue.meet;

import com.ibm.extremeblue.meet.crypto.EncryptedFileInputStream;
import com.ibm.extremeblue.meet.crypto.EncryptedFileOutputStream;
import com.ibm.extremeblue.meet.crypto.StringSuffix;
import com.ibm.extremeblue.meet.plsql.NoOpParseTask;
import com.ibm.extremeblue.meet.plsql.ParserRunner;
import com.ibm.extremeblue.meet.external.ExternalProcessRunner;
import com.ibm.extremeblue.meet.external.NoOpProcessTask;
import com.ibm.extremeblue.meet.ui.ObtainReportDialog;
import com.ibm.extremeblue.meet.ui.MeetSession;
import com.ibm.extremeblue.meet.ui.HistoryStore;
import com.ibm.extremeblue.meet.xutils.MeetXUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public final class EvaluationController implements AuthListener {
	/**
	 * Loaded from AppConstants.iniFile in the constructor, which getInstance runs only once.
	 */
	public static MeetConfig settings;
	
	private static EvaluationController instance = null;
	private JDialog resultDialog = null;
	private StringSuffix suffix = new StringSuffix();
	/**
	 * These per-mode tables are keyed by each MODES entry as written, after trimming; setMode
	 * looks them up with the same case, so a mode that is unknown or cased differently gets null
	 * entries.
	 */
	private Hashtable <String, AstParser> parsers;
	private Hashtable <String, String> knowledgebases;
	private Hashtable <String, ModeHandler> modeHandlers;
	/**
	 * Null until isSybaseRemote first checks a PARTNER user, then "failed" or "succeeded" for the
	 * life of the singleton.
	 */
	private String partnerStatus = null;

	/**
	 * Static list that notifyListeners walks in insertion order.
	 */
	private static ArrayList listeners = new ArrayList();

	private EvaluationThread evaluationThread = null;
	private ProcessWatcher watcher = null;

	private AstParser astParser;
	private String knowledgebaseDir;
	private ModeHandler modeHandler;
	private String plsqlQueryFile;
	/**
	 * Charset used for parsing unless setEncoding changes it before a run.
	 */
	private Encoding encoding = Encoding.ISO_8859_1;
	private String mode;
	private String sourceFile;
	private String astPath;
	private String preliminaryReportPath;
	private String preliminaryReportWithContextPath;
	private String xqueryPath;
	private String htmlStylesheetPath;
	private String reportXmlPath;
	private String reportHtmlPath;

	private Stopwatch stepTimer;
	private long startTime;

	private boolean parseFailed;
	private boolean analysisFailed;
	private boolean reportFailed;
	private boolean recoverableError;
	/**
	 * True when the source already carries the generated report's extension; the thread then goes
	 * straight to generateReports.
	 */
	private boolean sameFormat = false;
	private boolean remoteMode;
	private boolean consoleMode;
	/**
	 * Parser return value, reset to 0 at the start of each parseSource.
	 */
	private int astResult = 0;

	/**
	 * Creates the singleton on first use; if the constructor fails to load the config, it logs the
	 * error and ends the JVM with status 1.
	 */
	public static EvaluationController getInstance() {
		if (EvaluationController.instance == null) {
			try {
				EvaluationController.instance = new EvaluationController();
			} catch (MeetException e) {
				Log.exception(e);
				Log.error(e.getMessage());
				System.exit(1);
			}
		}
		return EvaluationController.instance;
	}

	@SuppressWarnings("unchecked")
	private EvaluationController() throws MeetException {
		settings = new MeetConfig(AppConstants.iniFile);

		parsers = new Hashtable <String, AstParser>();
		knowledgebases = new Hashtable <String, String>();
		modeHandlers = new Hashtable <String, ModeHandler>();

		String modesString = settings.getValue("MODES");
		// MODES is a comma list such as "Oracle, Sybase". Entries are trimmed and matched without
		// regard to case, and names other than ORACLE or SYBASE are ignored. Config keys use the
		// upper-cased name, for example ORACLE_XCOMPILER.
		String[] modes = modesString.split(",");
		
		for (String mode : modes) {
			mode = mode.trim();
			String uMode = mode.toUpperCase();
			String xcompilerPath = settings.getValue(uMode + "_XCOMPILER");
			String knowledgebase = settings.getValue(uMode + "_KNOWLEDGEBASE");

			if (uMode.equals("ORACLE")) {
				parsers.put(mode, new ParserRunner(new File(xcompilerPath), knowledgebase, mode));
				knowledgebases.put(mode, knowledgebase);
				modeHandlers.put(mode, new NoOpParseTask());
			} else if (uMode.equals("SYBASE")) {
				parsers.put(mode, new ExternalProcessRunner(new File(xcompilerPath)));
				knowledgebases.put(mode, knowledgebase);
				modeHandlers.put(mode, new NoOpProcessTask());
			}
		}

		MeetXUtils.benchmarkXquery = settings.isEnabled("PROFILE_KB");

		// Default temp paths; setAstPath and setPreliminaryPaths can replace them before a run.
		this.astPath = "temp/ast.xml";
		this.preliminaryReportPath = "temp/preliminary_plsql_report_no_context.xml";
		this.preliminaryReportWithContextPath = "temp/preliminary_plsql_report.xml";
		this.reportXmlPath = "temp/report.xml";
		this.reportHtmlPath = "temp/report.html";

		// A file name only, joined later to the mode's knowledgebase directory.
		plsqlQueryFile = settings.getValue("PLSQL_QUERY_FILE_NAME");
	}
	
	public final void setSourceFile(final String sourceFile) {
		this.sourceFile = sourceFile;
	}
	
	public final void setAstPath(final String astPath) {
		this.astPath = astPath;
	}

	public final void setPreliminaryPaths(final String withoutContext,
			final String withContext) {
		this.preliminaryReportPath = withoutContext;
		this.preliminaryReportWithContextPath = withContext;
	}

	/**
	 * startEvaluation calls this before starting the thread, and generateReports calls it again
	 * with a mode read from a report. The stylesheet and query paths come from the lower-cased
	 * mode, so Oracle gives html/oracle/report.xsl and xquery/oracle/report.xq.
	 */
	public final void setMode(final String mode) {
		this.mode = mode;
		this.astParser = this.parsers.get(this.mode);
		this.knowledgebaseDir = this.knowledgebases.get(this.mode);
		this.modeHandler = this.modeHandlers.get(this.mode);
		this.htmlStylesheetPath = "html/" + this.mode.toLowerCase()
				+ "/" + "report.xsl";
		this.xqueryPath = "xquery/" + this.mode.toLowerCase() + "/"
				+ "report.xq";
	}
  
	/**
	 * Deletes the entries directly inside temp; File.delete fails on a directory that still holds
	 * files, so such a directory stays.
	 */
	private static void clearTempDir() {
		File tempDir = new File("temp");
		String[] tempFiles = tempDir.list();
		
		for (int i = 0; i < tempFiles.length; i++) {
			File tempFile = new File(tempDir, tempFiles[i]);
			tempFile.delete();
		}
	}
	
	/**
	 * Runs on the caller's thread only long enough to reset state and start the worker; results
	 * arrive later as events.
	 */
	public final void startEvaluation(final String sourceFile,
			final String mode) {
		
		this.mode = mode;

		notifyListeners(new AuthResult(EventType.EVALUATION_STARTED));

		this.startTime = System.currentTimeMillis();
		Log.info("\n------------------------------------------------------");
		Log.info(AppConstants.dateFormat.format(new Date(this.startTime))
				+ ": Evaluation started");
		Log.info("------------------------------------------------------");

		clearTempDir();

		// Flags from the previous run are cleared here rather than in the steps, so hasFailed
		// reflects only this run.
		this.recoverableError = false;
		this.reportFailed = false;
		this.analysisFailed = false;
		this.parseFailed = false;

		this.setSourceFile(sourceFile);

		this.setMode(mode);

		// a source that already has the generated report's extension skips parsing
		String fName = sourceFile == null ? ""
				: sourceFile.substring(sourceFile.lastIndexOf('\\') + 1);
		// Only the part after the last backslash is used, then the text after its last dot. A name
		// without a dot yields the whole name. For example, "C:\src\x.sql" gives "sql". No name
		// gives "", and parseSource fails the run.
		String origExt = fName.substring(fName.lastIndexOf('.') + 1);

		// The generated report name is fixed, so genExt is always "xml".
		fName = "temp/report.xml"
				.substring("temp/report.xml".lastIndexOf('/') + 1);

		String genExt = fName.substring(fName.lastIndexOf('.') + 1);

		// The generated extension gets the same suffix StringSuffix adds to report files, so a
		// source counts as a report only when its extension equals that suffixed form, ignoring
		// case.
		if (StringSuffix.appendSuffix("a." + genExt).equalsIgnoreCase(
				"a." + origExt)) {
			this.sameFormat = true;
		} else {
			this.sameFormat = false;
		}

		this.stepTimer = new Stopwatch();

		// Every field the steps read is set before the thread starts; the watcher is handed that
		// thread to monitor.
		this.evaluationThread = new EvaluationThread(this, this.sameFormat);

		this.evaluationThread.start();

		watcher = new ProcessWatcher(this, evaluationThread);
		watcher.start();
	}

	/**
	 * Runs the mode's parser from sourceFile to astPath with the selected charset. Any
	 * AuthException sets parseFailed, and both later steps then fail straight away.
	 */
	public final void parseSource() {
		try {
			this.astResult = 0;
			if ((this.sourceFile == null)
					|| (!new File(this.sourceFile).exists())) {
				throw new AuthException("Source file does not exist");
			}

			Log.info("generating ast...");
			this.astResult = this.astParser.parse(new File(this.sourceFile),
					new File(this.astPath), this.encoding.getCharsetName());

			checkpointTimer();

		} catch (AuthException ex) {
			this.parseFailed = true;

			Log.exception(ex);
			Log.error("Parse Procedural SQL Code error: "
					+ ex.getDetail());

			dispatchEvent(new AuthResult(EventType.STEP_FAILED, ex.getMessage()));
		}
	}

	/**
	 * Runs the knowledgebase query file into the encrypted no-context preliminary report. Except
	 * in Sybase mode or a Sybase remote run, it then fills in context from the source lines. Each
	 * failure sets analysisFailed and posts STEP_FAILED. FileNotFoundException must be caught
	 * before IOException because it is a subclass of it.
	 */
	public final void analyzePlsql() {
		XqueryRunner runner;
		FileOutputStream outStream;

		try {
			if (this.parseFailed) {
				throw new AuthException("AST file does not exist");
			}

			/*
			 * Step 1: run the knowledgebase's PL/SQL query file; its output is
			 * the preliminary report without context, the input for step 2
			 */

			runner = new XqueryRunner();

			runner.setVariable("knowledgebase_path", this.knowledgebaseDir
					+ "/" + "knowledgebase.xml");

			runner.setVariable("plsql_sourcefile_path", this.sourceFile);

			runner.setVariable("preliminary_ddl_report_path",
					"temp/preliminary_ddl_report.xml");

			runner.setVariable("preliminary_plsql_report_path",
					this.preliminaryReportWithContextPath);

			runner.loadDocument("knowledgebase", new File(this.knowledgebaseDir
					+ "/" + "knowledgebase.xml"));

			Log.info("generating preliminary report...");
			Log.flush();

			// The stream is closed in finally, so a failing query still releases the file.
			outStream = new EncryptedFileOutputStream(new File(
					StringSuffix
							.appendSuffix(this.preliminaryReportPath)));
			try {
				runner.runQueryFile(new File(knowledgebaseDir + "/"
						+ this.plsqlQueryFile), outStream);
			} finally {
				outStream.close();
			}

			// STEP_DONE is posted only while a worker reference exists; stopEvaluation clears it.
			if (this.hasWorkerThread()) {
				this.dispatchEvent(new AuthResult(EventType.STEP_DONE));
			}

			this.checkpointTimer();

			// if mode is Sybase we do not need to fill context for this
			if (!this.isSybaseRemote()
					&& !this.mode.equalsIgnoreCase("sybase")) {
				MeetSession.broadcast(new AuthResult(EventType.REPORT_MESSAGE,
						"Collecting context"));

				/*
				 * Run Java step2 to fill the context tags in the preliminary
				 * report generated in STEP1
				 */

				Log.info("filling context tags in the preliminary report...");
				Log.flush();

				final ContextFiller filler;

				filler = new ContextFiller();

				// use java to obtain the preliminary report source code and
				// context
				filler.loadSourceLines(new File(this.sourceFile));

				// java step 2
				filler.fillContext(new File(this.preliminaryReportPath),
						new File(this.preliminaryReportWithContextPath));
			}

			this.checkpointTimer();

			if (this.hasWorkerThread()) {
				this.dispatchEvent(new AuthResult(EventType.STEP_DONE));
			}

		} catch (FileNotFoundException fnf) {
			Log.exception(fnf);
			Log.error("Analyze Procedural SQL Code error: "
					+ fnf.getMessage());

			this.analysisFailed = true;
			dispatchEvent(new AuthResult(EventType.STEP_FAILED, fnf.getMessage()));
		} catch (IOException ioe) {
			Log.exception(ioe);
			Log.error("Analyze Procedural SQL Code error: "
					+ ioe.getMessage());

			this.analysisFailed = true;
			dispatchEvent(new AuthResult(EventType.STEP_FAILED, ioe.getMessage()));
		} catch (AuthException ex) {
			Log.exception(ex);
			Log.error("Analyze Procedural SQL Code error: "
					+ ex.getDetail());

			this.analysisFailed = true;
			dispatchEvent(new AuthResult(EventType.STEP_FAILED, ex.getDetail()));
		}
	}

	/**
	 * Unless the source is already a report, runs the mode's report query over the preliminary
	 * report into the encrypted report XML. Outside Sybase remote runs, it then renders that XML,
	 * or the source itself, to HTML and can also write a CSV summary. IO failures also call
	 * stopEvaluation, which cancels the worker so the worker never sends ALL_DONE; AuthException
	 * and MeetException failures only set the flag and post STEP_FAILED.
	 */
	public final void generateReports() {
		XqueryRunner runner;
		FileOutputStream outStream;
		String xmlPath = null;

		try {

			if (this.parseFailed) {
				throw new AuthException("No report to generate");
			}

			if (!this.sameFormat) {
				runner = new XqueryRunner();
				runner.setVariable("preliminary_ddl_report_path",
						"temp/preliminary_ddl_report.xml");
				runner.setVariable("parse_errors_path",
						"temp/parsing-errors.xml");
				runner.loadDocument("knowledgebase", new File(
						this.knowledgebaseDir + "/" + "knowledgebase.xml"));

				// Sybase remote mode: use the preliminary report that has NO
				// context tags
				// Sybase local mode: use the preliminary report that has NO
				// context tags
				// Oracle local mode: use the preliminary report that has
				// context tags
				if (this.isSybaseRemote()
						|| this.mode.equalsIgnoreCase("sybase")) {
					runner.loadDocument("preliminary_plsql_report",
							new File(this.preliminaryReportPath));
				} else {
					runner.loadDocument("preliminary_plsql_report",
							new File(this.preliminaryReportWithContextPath));
				}

				MeetSession.broadcast(new AuthResult(EventType.REPORT_MESSAGE,
						"Generating XML"));

				Log.info("generating full xml report...");
				Log.flush();

				outStream = new EncryptedFileOutputStream(new File(
						StringSuffix.appendSuffix(this.reportXmlPath)));
				try {
					runner.runQuery(new File(this.xqueryPath), outStream);
				} finally {
					outStream.close();
				}
			}

			// A Sybase remote run stops at the encrypted report XML and gets no HTML or summary.
			if (!this.isSybaseRemote()) {
				MeetSession.broadcast(new AuthResult(EventType.REPORT_MESSAGE,
						"Generating HTML"));

				String logMsg = "generating html report...";

				if (settings.isEnabled("GENERATE_FEATURE_SUMMARY")) {
					logMsg += " and generating csv summary...";
				}

				Log.info(logMsg);
				Log.flush();

				// In report mode the source itself is rendered; otherwise the suffixed report just
				// written is rendered.
				if (this.sameFormat) {
					xmlPath = this.sourceFile;

				} else {
					xmlPath = StringSuffix.appendSuffix(this.reportXmlPath);
				}

				// isSybaseRemote is already false inside this block, so only sameFormat decides
				// this branch.
				if (!this.isSybaseRemote() && this.sameFormat) {
					/*
					 * The source is already a report XML: detect the report
					 * mode from its <mode> element; in server mode the source
					 * is also copied to the report XML file
					 */
					
					boolean server = settings.isEnabled("SERVER");
					
					String detectedMode = "";
					final String modeBeginTag = "<mode>";
					final String modeEndTag = "</mode>";
					// Reads 1 KB blocks. The first block must contain "<report" within its first
					// 100 characters, or the scan stops and the mode falls back to Oracle.
					final int length = 1024;
					
					File sourceFileX = new File(this.sourceFile);
					File reportXFile = new File(this.reportXmlPath);
					
					InputStream inStream = new EncryptedFileInputStream(sourceFileX);
					OutputStream outStreamX = null;
					
					if (server) {
						outStreamX = new FileOutputStream(reportXFile);
					}

					byte[] buffer = new byte[length];
					int bytesRead;
					
					boolean isFirstBlock = true;
					StringBuffer reportBuffer = new StringBuffer();
					
					while ((bytesRead = inStream.read(buffer)) > 0) {
							if (isFirstBlock) {
								isFirstBlock = false;
								int index = (new String(buffer)).indexOf("<report");
								
								if ((index < 0) || (index > 99)) {
									break;
								}
							}

							// Blocks are appended until both tags appear, so a tag split across
							// two blocks is still found; "<mode>Sybase</mode>" yields Sybase.
							// Without server mode the loop ends at the match; in server mode the
							// buffer is dropped and copying continues to the end.
							if (detectedMode.isEmpty()) {
								String intermediateString = new String(buffer, 0, bytesRead);
								reportBuffer.append(intermediateString);

								int start = reportBuffer.indexOf(modeBeginTag);
								int end = reportBuffer.indexOf(modeEndTag);
								
								if (start != -1 && end != -1){
									detectedMode = reportBuffer.substring(start + modeBeginTag.length(), end);

									if (!server) {
										break;
									} else{
										reportBuffer = null;
									}
								}
							}
						
						// In server mode each block read is also written through a plain
						// FileOutputStream to reportXmlPath.
						if (server) {
							outStreamX.write(buffer, 0, bytesRead);
						}
					}
					
					inStream.close();
					
					if (server) {
						outStreamX.close();
					}

					// An Oracle fallback covers a missing mode element and a scan that stopped
					// early.
					if (detectedMode.isEmpty()) {
						detectedMode = "Oracle";
					}

					final String modeDir = detectedMode.toLowerCase();
					// The mode text comes from the file, so the stylesheet and query paths built
					// from it are resolved canonically and must stay under html and xquery. For
					// example, "../x" resolves outside html and is rejected before setMode uses
					// it.
					if (!isWithinFolder(new File("html"), new File("html/" + modeDir + "/report.xsl"))
							|| !isWithinFolder(new File("xquery"), new File("xquery/" + modeDir + "/report.xq"))) {
						throw new AuthException("Invalid report mode: " + detectedMode);
					}
					
					this.setMode(detectedMode);
				}

				// ready to transform xml to html
				HistoryStore.transformXml(new EncryptedFileInputStream(new File(xmlPath)),
						new File(this.htmlStylesheetPath), new FileOutputStream(
								new File(this.reportHtmlPath)));

				// The summary reads the same report data file as the HTML report above.
				if (settings.isEnabled("GENERATE_FEATURE_SUMMARY")) {
					// run CSV report
					final File xmlFile;
					final File stylesheet;
					final File summarysheet;

					xmlFile = new File(xmlPath);
					stylesheet = new File("html/summary_csv.xsl");
					summarysheet = new File("temp/summary.csv");

					final FileInputStream xmlReportStream = new EncryptedFileInputStream(
							xmlFile); // xml report file
					final FileOutputStream summarysheetStream = new FileOutputStream(
							summarysheet);
					HistoryStore.transformXml(xmlReportStream, stylesheet,
							summarysheetStream);
				}
			}

			this.checkpointTimer();

			if (this.hasWorkerThread()) {
				this.dispatchEvent(new AuthResult(EventType.STEP_DONE));
			}

			// The dialog is created here but shown only by onResult on ALL_DONE.
			if (isSybaseRemote() && !this.consoleMode) {
				this.resultDialog = new ObtainReportDialog();
			}

		} catch (FileNotFoundException fnf) {
			this.reportFailed = true;

			Log.exception(fnf);
			Log.error("Generate report error: " + fnf.getMessage());

			dispatchEvent(new AuthResult(EventType.STEP_FAILED,
					"Run Database Queries error: " + fnf.getMessage()));
			stopEvaluation();

		} catch (IOException ioe) {
			this.reportFailed = true;

			Log.exception(ioe);
			Log.error("Generate report error: " + ioe.getMessage());

			dispatchEvent(new AuthResult(EventType.STEP_FAILED,
					"Run Database Queries error: " + ioe.getMessage()));
			stopEvaluation();

		} catch (AuthException ex) {
			this.reportFailed = true;

			Log.exception(ex);
			Log.error("Run Database Queries error: "
					+ ex.getDetail());

			dispatchEvent(new AuthResult(EventType.STEP_FAILED, ex.getMessage()));

		} catch (MeetException ex) {
			this.reportFailed = true;

			Log.exception(ex);
			Log.error("Run Database Queries error: "
					+ ex.getErrorText());

			dispatchEvent(new AuthResult(EventType.STEP_FAILED, ex
					.getMessage()));
		}

		// Lap times are printed whether or not the step failed.
		if (this.stepTimer != null) {
			this.stepTimer.printLaps(true);
		}
	}

	/**
	 * Interrupting the worker sets its cancelled flag, so it stops between steps; the parser is
	 * closed only when a worker was running. Both references are then cleared, so a repeat call
	 * does nothing.
	 */
	public final void stopEvaluation() {
		if (this.evaluationThread != null) {
			this.evaluationThread.interrupt();
			this.evaluationThread = null;

			if (astParser != null) {
				astParser.close();
			}
		}

		if (watcher != null) {
			watcher.interrupt();
			watcher = null;
		}
	}

	private void checkpointTimer() {
		if (this.stepTimer != null) {
			this.stepTimer.recordLap();
		}
	}

	/**
	 * Adding the separator stops a sibling such as html2 from matching the prefix html;
	 * getCanonicalPath does not need the file to exist.
	 */
	private static boolean isWithinFolder(final File base, final File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Any flag counts here, including a recoverable error reported through onResult, while
	 * hasSucceeded ignores parse and recoverable failures, so one run can report both failed and
	 * succeeded.
	 */
	public final boolean hasFailed() {
		if (this.parseFailed || this.analysisFailed || this.reportFailed
				|| this.recoverableError) {
			return true;
		}

		return false;
	}

	public final boolean hasSucceeded() {
		if (this.analysisFailed || this.reportFailed) {
			return false;
		}
		return true;
	}

	public static void addListener(final AuthListener listener) {
		listeners.add(listener);
	}

	/**
	 * Calls each listener on the caller's thread, unlike dispatchEvent.
	 */
	static void notifyListeners(final AuthResult result) {
		Iterator it = listeners.iterator();
		while (it.hasNext()) {
			((AuthListener) it.next()).onResult(result);
		}
	}

	/*
	 * Implementation of AuthListener
	 */
	@Override
	public synchronized final void onResult(final AuthResult result) {
		// ALL_DONE stops the worker and, for a Sybase remote run, shows the report dialog in GUI
		// mode or prints instructions in console mode. RECOVERABLE_ERROR only sets its flag. Every
		// result is then forwarded through dispatchEvent.
		switch (result.getStatus()) {
		case ALL_DONE:
			this.stopEvaluation();
			if (this.isSybaseRemote()) {
				if (!this.consoleMode) {
					// a failed run made no report data file and no dialog
					if (this.hasSucceeded()) {
						this.resultDialog.setVisible(true);
					}
				}
				else {
					System.out.println("\nTo obtain a report send the report data file to reports@mail.example using\nyour company's e-mail account, and with your PartnerWorld ID as the subject.");
				}
			}
			break;

		case RECOVERABLE_ERROR:
			this.recoverableError = true;
			break;

		default:

		}
		this.dispatchEvent(result);
	}

	private boolean hasWorkerThread() {
		if (this.evaluationThread != null)
			return true;

		return false;
	}

	/**
	 * Listeners run on the Swing event thread through ResultDispatcher, possibly after this method
	 * returns.
	 */
	public final synchronized void dispatchEvent(final AuthResult result) {
		Runnable doDispatch = new ResultDispatcher(this, result);
		SwingUtilities.invokeLater(doDispatch);
	}

	public final long getStartTime() {
		return this.startTime;
	}

	public final void setEncoding(Encoding encoding) {
		this.encoding = encoding;
	}

	public final void setRemoteMode(boolean remote) {
		this.remoteMode = remote;
	}

	/**
	 * Reloads the license config on every call to read the current user name. For user PARTNER,
	 * the first call resolves a fixed host once and caches whether it resolved to the expected
	 * address.
	 */
	public final boolean isSybaseRemote() {
		boolean isMatch;

		LicenseManager.loadConfig();
		String userNm = LicenseManager.getUserName();
		if (userNm == null) {
			userNm = "";
		}

		String userName = userNm;
		if (userName.equalsIgnoreCase("PARTNER") && this.partnerStatus == null) {
			this.partnerStatus = "failed";

			final String partnerKeyHost = "gateway.example";
			final String partnerKeyIp = "172.25.0.1";

			InetAddress addr;
			try {
				addr = InetAddress.getByName(partnerKeyHost);

				String ip = addr.getHostAddress();
				if (ip.equals(partnerKeyIp)) {
					this.partnerStatus = "succeeded";
				}
			} catch (UnknownHostException e) {
				// Nothing to do
			}
		}

		// partnerStatus is read only for a PARTNER user, and the block above has set it by then.
		// For example, with remoteMode on, mode Sybase, user PARTNER and a matching lookup the
		// result is false; for any other user it is true.
		if (this.mode.equalsIgnoreCase("sybase")
				&& userName.equalsIgnoreCase("PARTNER")
				&& this.partnerStatus.equals("succeeded")) {
			isMatch = true;
		} else {
			isMatch = false;
		}

		// remote mode applies only when selected and the partner check did not match
		return this.remoteMode && !isMatch;
	}

	public final void setConsoleMode(boolean mode) {
		this.consoleMode = mode;
	}
	
	/**
	 * Lists only modes with a registered parser, in Hashtable order rather than MODES order.
	 */
	public final String[] getModes() {
		
		return parsers.keySet().toArray(new String[0]);
	}
}
