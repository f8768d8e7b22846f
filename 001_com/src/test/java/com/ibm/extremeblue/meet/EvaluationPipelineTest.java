/*
 * Drives whole evaluation runs through the singleton controller and checks the files each run
 * leaves under temp/. A listener registered once for the class pushes every result event into a
 * shared queue. evaluate clears that queue, starts a run and drains events until ALL_DONE. Tests
 * that need other settings swap the controller's static settings, or the meet.ini on disk, for a
 * copy with extra keys, and put the original back in a finally block. Runs share temp/ and the
 * singleton, so each assertion reads the output of the run the test has just made.
 */
package com.ibm.extremeblue.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.extremeblue.meet.test.MEETCLPT;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The evaluation jobs, run in the run directory (surefire's working directory) with the shipped
 * meet.ini, knowledgebases, queries, stylesheets and the xcompiler stand-in in bin/.
 */
public class EvaluationPipelineTest {
	/**
	 * Filled on whatever thread the controller calls the listener from and drained by the test
	 * thread; the queue is unbounded, so adding never blocks the sender.
	 */
	private static final BlockingQueue<AuthResult> events = new LinkedBlockingQueue<AuthResult>();
	private static EvaluationController controller;

	@BeforeClass
	public static void listen() {
		// One listener serves every test in the class, so all runs report into the same queue.
		controller = EvaluationController.getInstance();
		EvaluationController.addListener(new AuthListener() {
			public void onResult(AuthResult result) {
				events.add(result);
			}
		});
	}

	@Before
	public void localReports() {
		// The remote test turns both modes on and leaves them on, so this reset puts each later
		// test back to local reports with an HTML file.
		controller.setRemoteMode(false);
		controller.setConsoleMode(false);
	}

	/** Runs one evaluation to its ALL_DONE and gives the events it sent. */
	private static List<EventType> evaluate(String source, String mode) throws InterruptedException {
		// Clearing before the start drops events left from an earlier run, whose ALL_DONE would
		// otherwise end this loop too early.
		events.clear();
		controller.startEvaluation(source, mode);
		List<EventType> seen = new ArrayList<EventType>();
		AuthResult result;
		do {
			// The 60-second limit applies to each event, not to the whole run; a null from poll
			// means the run stalled, and the assertion fails the test instead of letting it hang.
			result = events.poll(60, TimeUnit.SECONDS);
			assertNotNull("the run sent no ALL_DONE", result);
			seen.add(result.getStatus());
		} while (result.getStatus() != EventType.ALL_DONE);
		return seen;
	}

	private static String sample(String name) throws Exception {
		// Turns the classpath resource into a file path because the controller is given a path;
		// going through toURI decodes escaped characters such as spaces.
		return new File(EvaluationPipelineTest.class.getResource("/samples/" + name).toURI()).getPath();
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
	}

	/** The shipped meet.ini with the given lines after it (a later key wins), as a new file. */
	private static File iniWith(String lines) throws IOException {
		File ini = File.createTempFile("meet", ".ini");
		ini.deleteOnExit();
		// Appending works only because a later key overrides an earlier one; the newline before
		// the extra lines keeps the first new key off the shipped file's last line if that line
		// has no break.
		Files.write(ini.toPath(), (read("meet.ini") + "\n" + lines + "\n").getBytes("ISO-8859-1"));
		return ini;
	}

	@Test
	public void oracleSourceGivesReportWithLinesAndSource() throws Exception {
		evaluate(sample("oracle.sql"), "Oracle");

		assertFalse(controller.hasFailed());
		assertTrue(new File("temp/report.xmle").length() > 0);
		String html = read("temp/report.html");
		for (String token : new String[] {"NVL", "DECODE", "ROWNUM", "SYSDATE", "DBMS_OUTPUT.PUT_LINE"}) {
			assertTrue(token, html.contains("<td>" + token + "</td>"));
		}
		assertTrue(html.contains("<td>6</td>"));
		assertTrue(html.contains("<td>DBMS_OUTPUT</td>"));
		// Source text in the report is HTML-escaped, so the less-than sign shows up as an entity
		// inside the code block.
		assertTrue(html.contains("<pre class=\"code\">  SELECT NVL(COUNT(*), 0) INTO v_count FROM emp WHERE ROWNUM &lt;= 10;</pre>"));
		// the top-level SELECT on line 10 is commented out by the pre-processor
		assertFalse(html.contains("<td>10</td>"));
	}

	@Test
	public void sybaseSourceGivesReportWithLineNumbers() throws Exception {
		evaluate(sample("sybase.sql"), "Sybase");

		assertFalse(controller.hasFailed());
		String html = read("temp/report.html");
		assertTrue(html.contains("MEET report (Sybase to DB2 9.5)"));
		for (String token : new String[] {"@@rowcount", "raiserror", "getdate", "isnull", "sp_help"}) {
			assertTrue(token, html.contains("<td>" + token + "</td>"));
		}
		assertTrue(html.contains("<td>7</td>"));
		// In this mode the report lists line numbers but no source text, so no code block appears
		// at all.
		assertFalse(html.contains("<pre class=\"code\">"));
	}

	@Test
	public void sybaseSourceWithSpaceInPathAndManyLinesIsParsed() throws Exception {
		// A folder name with a space checks that the source path reaches the parser intact.
		File dir = Files.createTempDirectory("with space").toFile();
		dir.deleteOnExit();
		File source = new File(dir, "many lines.sql");
		source.deleteOnExit();
		// the parser prints a progress line per source line, more than a pipe holds
		StringBuilder sql = new StringBuilder(read(sample("sybase.sql")));
		// Each pass adds two lines, so 3000 passes add 6000 lines of progress output; a run that
		// stalls on it shows up as the 60-second poll failing.
		for (int i = 0; i < 3000; i++) {
			sql.append("select ").append(i).append("\ngo\n");
		}
		Files.write(source.toPath(), sql.toString().getBytes("ISO-8859-1"));

		evaluate(source.getPath(), "Sybase");

		assertFalse(controller.hasFailed());
		assertTrue(read("temp/report.html").contains("<td>sp_help</td>"));
	}

	/** MEETCLP after a registration without intranet: reports go via the server. */
	@Test
	public void remoteRunLeavesReportDataFileAndMailInstructions() throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped so the console-mode instructions can be read back; autoflush makes
		// each printed line reach the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			controller.setRemoteMode(true);
			controller.setConsoleMode(true);
			evaluate(sample("oracle.sql"), "Oracle");
		} finally {
			// Restored in finally so that a failed run does not leave later tests printing into
			// the buffer.
			System.setOut(console);
		}

		assertTrue(new File("temp/report.xmle").length() > 0);
		// In remote mode only the data file is produced; neither the HTML report nor the
		// preliminary data file is left in temp/.
		assertFalse(new File("temp/report.html").exists());
		assertFalse(new File("temp/preliminary_plsql_report.xmle").exists());
		assertTrue(printed.toString().contains("send the report data file to reports@mail.example"));
	}

	@Test
	public void reportDataFileInServerModeGivesHtmlAndCsvSummary() throws Exception {
		evaluate(sample("oracle.sql"), "Oracle");
		File data = File.createTempFile("saved", ".xmle");
		data.deleteOnExit();
		// The copy outside temp/ becomes the source of the second run, which writes its own
		// outputs into temp/.
		Files.copy(Paths.get("temp/report.xmle"), data.toPath(), StandardCopyOption.REPLACE_EXISTING);

		MeetConfig shipped = EvaluationController.settings;
		// settings is a static field, so the swap affects every run until the finally block
		// restores it.
		EvaluationController.settings = new MeetConfig(iniWith("SERVER=yes\nGENERATE_FEATURE_SUMMARY=yes"));
		try {
			// the mode comes from the data file's <mode>, not from the one given
			evaluate(data.getPath(), "Sybase");
		} finally {
			EvaluationController.settings = shipped;
		}

		assertFalse(controller.hasFailed());
		assertTrue(read("temp/report.xml").contains("<mode>Oracle</mode>"));
		assertTrue(read("temp/report.html").contains("<td>DBMS_OUTPUT.PUT_LINE</td>"));
		String csv = read("temp/summary.csv");
		assertTrue(csv.startsWith("mode,feature,category,occurrences,lines\n"));
		assertTrue(csv.contains("Oracle,NVL,Built-in function,1,5\n"));
		assertTrue(csv.contains("Oracle,DBMS_PACKAGE,Supplied package,1,6\n"));
	}

	@Test
	public void featureSummaryOfASourceOutsideServerMode() throws Exception {
		MeetConfig shipped = EvaluationController.settings;
		EvaluationController.settings = new MeetConfig(iniWith("GENERATE_FEATURE_SUMMARY=yes"));
		try {
			evaluate(sample("oracle.sql"), "Oracle");
		} finally {
			EvaluationController.settings = shipped;
		}

		assertFalse(controller.hasFailed());
		assertTrue(read("temp/summary.csv").contains("Oracle,NVL,Built-in function,1,5\n"));
	}

	@Test
	public void astPruningKeepsTheMatchingTokens() throws Exception {
		// ParserRunner reads AST_PRUNING from meet.ini itself
		byte[] shipped = Files.readAllBytes(Paths.get("meet.ini"));
		// The shipped bytes are kept in memory and written back in finally, so a failing run still
		// leaves the real meet.ini for later tests.
		Files.copy(iniWith("AST_PRUNING=yes").toPath(), Paths.get("meet.ini"), StandardCopyOption.REPLACE_EXISTING);
		try {
			evaluate(sample("oracle.sql"), "Oracle");
		} finally {
			Files.write(Paths.get("meet.ini"), shipped);
		}

		String ast = read("temp/ast.xml");
		// Pruning removes nodes such as CREATE from ast.xml while ast_full.xml keeps them; matched
		// tokens stay, NVL with its nextchar attribute.
		assertTrue(read("temp/ast_full.xml").contains(">CREATE</node>"));
		assertFalse(ast.contains(">CREATE</node>"));
		assertTrue(ast.contains("nextchar=\"(\">NVL</node>"));
		assertTrue(ast.contains(">ROWNUM</node>"));
		String html = read("temp/report.html");
		for (String token : new String[] {"NVL", "DECODE", "ROWNUM", "SYSDATE", "DBMS_OUTPUT.PUT_LINE"}) {
			assertTrue(token, html.contains("<td>" + token + "</td>"));
		}
	}

	@Test
	public void meetclptRunsTheAnalysisForTheFirstMode() throws Exception {
		// leaves temp/ast.xml and the controller in the Sybase mode
		evaluate(sample("oracle.sql"), "Sybase");

		// The arguments are the source, the AST from the run above, and two output names; the
		// files checked next carry an .xmle ending.
		MEETCLPT.main(new String[] {sample("oracle.sql"), "temp/ast.xml", "temp/prelim.xml", "temp/context.xml"});

		assertTrue(new File("temp/prelim.xmle").length() > 0);
		// Oracle, the first mode, fills in the source lines
		assertTrue(new File("temp/context.xmle").length() > new File("temp/prelim.xmle").length());
	}

	@Test
	public void missingSourceFailsTheRun() throws Exception {
		// A path that cannot exist: the run still reaches ALL_DONE, and each step reports its own
		// failure.
		List<EventType> seen = evaluate(new File("no-such-file.sql").getAbsolutePath(), "Oracle");

		// parse, analysis and report steps
		assertEquals(3, Collections.frequency(seen, EventType.STEP_FAILED));
		// Failed and not succeeded is the plain failure, unlike the last test, where both flags
		// are true.
		assertTrue(controller.hasFailed());
		assertFalse(controller.hasSucceeded());
		assertFalse(new File("temp/report.html").exists());
	}

	@Test
	public void sourceLinePastTheEndIsARecoverableError() throws Exception {
		evaluate(sample("oracle.sql"), "Oracle");
		File shorter = File.createTempFile("short", ".sql");
		shorter.deleteOnExit();
		Files.write(shorter.toPath(), "BEGIN\n  NULL;\n".getBytes("ISO-8859-1"));

		// the AST has features on lines 5 to 7
		controller.setSourceFile(shorter.getPath());
		controller.analyzePlsql();

		// "Complete, but with errors"
		assertTrue(controller.hasFailed());
		assertTrue(controller.hasSucceeded());
	}
}
