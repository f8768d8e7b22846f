/*
 * Exercises the script pre-processor both as a command-line program and through its static
 * preProcess call, comparing each output file line by line. run passes nine boolean flags in
 * order: flag 0 merges included files, flag 5 drops comment lines, and the others each comment out
 * one kind of line, as the table in eachOptionCommentsOutItsKind maps. System.out is captured for
 * each test so the printed counts of lines, includes and variables can be checked. Inputs are
 * written into a fresh TemporaryFolder, so include paths resolve inside it.
 */
package com.ibm.extremeblue.meet.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SqlPlusPreProcessorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh buffer and counts never
	 * carry over between tests.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream oldOut;

	@Before
	public void captureConsole() {
		oldOut = System.out;
		// Autoflush puts each summary line into the buffer as soon as it is printed.
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(oldOut);
	}

	private File write(String name, String... lines) throws IOException {
		File f = new File(tmp.getRoot(), name);
		// Creates the parent folders so that nested include targets such as sub/part.sql can be
		// written.
		f.getParentFile().mkdirs();
		// Writing a list ends every line, the last one included, with the platform line separator.
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	private List<String> run(File in, boolean... flags) throws IOException {
		// Every call writes the same out.sql over the previous result, so one test can call run
		// several times on the same input.
		File out = new File(tmp.getRoot(), "out.sql");
		// At least nine flags are needed; fewer throw ArrayIndexOutOfBoundsException, and any
		// extra flags are ignored.
		SqlPlusPreProcessor.preProcess(in, out, flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6], flags[7], flags[8]);
		return Files.readAllLines(out.toPath());
	}

	@Test
	public void commandWritesScriptAndSummary() throws Exception {
		write("sub/part.sql", "CREATE SEQUENCE s1;");
		File in = write("install.sql", "REM install", "SET ECHO OFF", "SPOOL inst.log", "DEFINE owner = SCOTT", "PROMPT Installing for &owner", "-- the table",
				"CREATE TABLE &owner..emp (id NUMBER, note VARCHAR2(9) DEFAULT 'a;b/c');", "@@sub/part.sql", "@gone", "CREATE OR REPLACE TRIGGER emp_trg BEFORE INSERT ON emp",
				"BEGIN", "  NULL;", "END;", "/", "SPOOL OFF");
		File out = new File(tmp.getRoot(), "install.out");
		// The folder or jar that holds the compiled pre-processor becomes the classpath of the
		// child JVM.
		String classes = new File(SqlPlusPreProcessor.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The options come in mixed case, and -no_plus still takes effect in the output; stderr is
		// merged into stdout so that error text ends up in the summary.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classes, SqlPlusPreProcessor.class.getName(), in.getPath(),
				out.getPath(), "-MERGE_ALL", "-no_plus", "-NO_TRIG").redirectErrorStream(true).start();
		// All output is read before waitFor, so a child that prints a lot cannot block on a full
		// pipe.
		String summary = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());

		// DEFINE and the other client commands get a '-- ' prefix; the found include becomes '--'
		// with no space and is followed by its statement, and the missing include stays as a
		// marker only.
		assertEquals(Arrays.asList("-- REM install", "-- SET ECHO OFF", "-- SPOOL inst.log", "-- DEFINE owner = SCOTT", "-- PROMPT Installing for SCOTT", "-- the table",
				"CREATE TABLE SCOTT..emp (id NUMBER, note VARCHAR2(9) DEFAULT 'a;b/c');", "--@@sub/part.sql", "CREATE SEQUENCE s1;", "--@gone",
				"-- CREATE OR REPLACE TRIGGER emp_trg BEFORE INSERT ON emp", "-- BEGIN", "--   NULL;", "-- END;", "-- /", "-- SPOOL OFF"), Files.readAllLines(out.toPath()));
		// 16 lines: the 15 input lines plus the one line merged in from sub/part.sql.
		assertTrue(summary, summary.contains("16 of lines processed."));
		assertTrue(summary, summary.contains("1 include files processed. 1 includes not found"));
		assertTrue(summary, summary.contains("Table count: 1 Temp Table count: 0 Index count: 0"));
		// Two uses of &owner, in PROMPT and in CREATE, against one DEFINE.
		assertTrue(summary, summary.contains("Found 2 instances of variables, and 1 variable declarations"));
		assertTrue(summary, summary.contains(" 1:owner=>[SCOTT]"));
	}

	@Test
	public void includesAreMergedOrMarkedAndMissingOnesCounted() throws IOException {
		write("sub/a.sql", "PROMPT in a", "@@b");
		// The @@b inside sub/a.sql resolves beside that file, where the file is named B.sql.
		write("sub/B.sql", "PROMPT in b");
		File in = write("main.sql", "PROMPT one", "", "@@sub/a", "START sub/a.sql", "@missing;", "PROMPT two");

		// With merging on, sub/a is pulled in twice, once by @@ and once by START, and each time
		// its nested @@b comes with it, giving the four processed includes checked next.
		assertEquals(Arrays.asList("PROMPT one", "", "--@@sub/a", "PROMPT in a", "--@@b", "PROMPT in b", "--START sub/a.sql", "PROMPT in a", "--@@b", "PROMPT in b",
				"--@missing;", "PROMPT two"), run(in, true, false, false, false, false, false, false, false, false));
		assertTrue(console.toString().contains("4 include files processed. 1 includes not found"));
		// The unfound name is reported upper-cased, without its trailing semicolon, under the
		// input's folder.
		assertTrue(console.toString().contains("Cannot find include " + new File(tmp.getRoot(), "MISSING")));

		// With merging off, the include lines are still marked but nothing is inserted.
		assertEquals(Arrays.asList("PROMPT one", "", "--@@sub/a", "--START sub/a.sql", "--@missing;", "PROMPT two"),
				run(in, false, false, false, false, false, false, false, false, false));
	}

	@Test
	public void variablesAreSubstitutedOnEveryLine() throws IOException {
		File in = write("vars.sql", "DEFINE tab = EMP", "DEFINE tab_owner = 'SCOTT'", "DEFINE full = &tab_owner/&TAB", "DEFINE a = 1",
				"SELECT '&a2', '&a', &&A FROM &tab_owner, &tab;", "PROMPT &full", "BEGIN", "  UPDATE t", "     SET c = &a;", "END;", "/");

		// &a2 is not defined, so it stays as written, while &a and &&A both become 1; the quoted
		// value loses its quotes, and &full expands in two stages to SCOTT/EMP.
		assertEquals(Arrays.asList("-- DEFINE tab = EMP", "-- DEFINE tab_owner = 'SCOTT'", "-- DEFINE full = &tab_owner/&TAB", "-- DEFINE a = 1",
				"SELECT '&a2', '1', 1 FROM SCOTT, EMP;", "PROMPT SCOTT/EMP", "BEGIN", "  UPDATE t", "     SET c = 1;", "END;", "/"),
				run(in, false, false, false, false, false, false, false, false, false));
		// Eight substitutions: two in the DEFINE of full, four in the SELECT, one in PROMPT and
		// one inside the block; the untouched &a2 is not counted.
		assertTrue(console.toString().contains("Found 8 instances of variables, and 4 variable declarations"));
	}

	@Test
	public void eachOptionCommentsOutItsKind() throws IOException {
		String[] lines = { "SET PAGESIZE 0", "-- note", "CREATE TABLE t1 (a NUMBER);", "CREATE INDEX i1 ON t1 (a);", "CREATE OR REPLACE LIBRARY lib1 AS '/x.so';",
				"CREATE TYPE ty AS OBJECT (a NUMBER)", "/", "CREATE TRIGGER tr BEFORE INSERT ON t1", "BEGIN", "  NULL;", "END;", "/", "INSERT INTO t1 VALUES (1);", "BEGIN",
				"  NULL;", "END;", "/" };
		File in = write("kinds.sql", lines);
		// per flag of preProcess after mergeAll: the lines it comments out
		int[][] commented = { { 0 }, { 7, 8, 9, 10, 11 }, { 2 }, { 3, 4 }, { 12 }, { 5, 6 }, { 13, 14, 15, 16 } };
		for (int opt = 0; opt < commented.length; opt++) {
			boolean[] flags = new boolean[9];
			// Table rows 0 to 3 set flags 1 to 4, and rows 4 to 6 skip flag 5 to set flags 6 to 8;
			// for example, row 4 sets flag 6, which comments out the INSERT at index 12.
			flags[opt < 4 ? opt + 1 : opt + 2] = true;
			// Only the listed indices get the '-- ' prefix, so each flag is shown to leave every
			// other line alone, the '-- note' line included.
			List<String> expected = new ArrayList<String>(Arrays.asList(lines));
			for (int i : commented[opt]) {
				expected.set(i, "-- " + lines[i]);
			}
			assertEquals("flag " + opt, expected, run(in, flags));
		}
		List<String> noComment = new ArrayList<String>(Arrays.asList(lines));
		// Flag 5 on its own deletes the comment line at index 1 instead of prefixing anything.
		noComment.remove(1);
		assertEquals(noComment, run(in, false, false, false, false, false, true, false, false, false));
	}

	@Test
	public void quotesSpanLines() throws IOException {
		write("inc.sql", "PROMPT inc");
		File in = write("quotes.sql", "INSERT INTO t VALUES ('a;", "/ b', 'it''s');", "UPDATE t SET c = 'x", "-- not a comment /* nor this', d = 1;", "@inc",
				"CREATE TABLE q (c VARCHAR2(5) DEFAULT ';)');", "SELECT 1 FROM dual;");

		// With merging, tables and SQL statements on, the INSERT and UPDATE are commented across
		// both of their lines, the CREATE TABLE is commented despite the ';)' in its default, and
		// @inc is merged.
		assertEquals(Arrays.asList("-- INSERT INTO t VALUES ('a;", "-- / b', 'it''s');", "-- UPDATE t SET c = 'x", "-- not a comment /* nor this', d = 1;", "--@inc",
				"PROMPT inc", "-- CREATE TABLE q (c VARCHAR2(5) DEFAULT ';)');", "-- SELECT 1 FROM dual;"),
				run(in, true, false, false, true, false, false, true, false, false));
		assertTrue(console.toString().contains("1 include files processed. 0 includes not found"));
	}

	@Test
	public void parseStepCallKeepsPlsqlAndCommentsOutTheRest() throws IOException {
		// The spec's ';/' constant and the body's string broken before '/ c' both sit inside
		// quotes, so neither splits the package.
		String[] lines = { "-- payroll", "CREATE OR REPLACE PACKAGE pay AS", "  c_sep CONSTANT VARCHAR2(3) := ';/';", "  FUNCTION net(p NUMBER) RETURN NUMBER;", "END pay;",
				"/", "SHOW ERRORS", "CREATE OR REPLACE PACKAGE BODY pay AS", "  FUNCTION net(p NUMBER) RETURN NUMBER IS", "    v VARCHAR2(20) := 'a; b", "/ c';", "  BEGIN",
				"    IF p > 0 THEN", "      RETURN p * 0.8;", "    END IF;", "    FOR r IN (SELECT 1 FROM dual) LOOP", "      NULL;", "    END LOOP;", "    RETURN 0;",
				"  END net;", "END pay;", "/", "SELECT pay.net(1) FROM dual;", "EXIT" };
		File in = write("pay.sql", lines);
		File out = tmp.newFile("pay.tmp");
		// the call ParserRunner makes: mergeAll, SQL*Plus commands and SQL statements commented out
		int count = SqlPlusPreProcessor.preProcess(in, out, true, true, false, false, false, false, true, false, false);

		List<String> expected = new ArrayList<String>(Arrays.asList(lines));
		// Only SHOW ERRORS, the trailing SELECT and EXIT are commented; all of the package source
		// passes through unchanged.
		for (int i : new int[] { 6, 22, 23 }) {
			expected.set(i, "-- " + lines[i]);
		}
		assertEquals(expected, Files.readAllLines(out.toPath()));
		// The return value is the number of lines processed, 24 here, one for each input line.
		assertEquals(lines.length, count);
	}
}
