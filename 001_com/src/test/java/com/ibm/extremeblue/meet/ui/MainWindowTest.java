/*
 * Starts the whole windowed program once and drives it through its Swing components, checking
 * dialogs, buttons, status texts and the files a run leaves. window() makes the first start
 * lazily, answering the registration dialog from a helper thread. It caches the MainWindow it
 * finds along with the button states seen at that moment. Modal dialogs are handled by whenShown,
 * which polls for the window on its own thread and acts on the event thread, passing any failure
 * through answerFailure for await to rethrow. Tests share the window, meet.config and temp/, so
 * each one waits for Start to be enabled before it drives a run.
 */
package com.ibm.extremeblue.meet.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.AfterClass;
import org.junit.Test;

import com.ibm.extremeblue.meet.EvaluationController;
import com.ibm.extremeblue.meet.EvaluationThread;
import com.ibm.extremeblue.meet.Log;
import com.ibm.extremeblue.meet.MEET;
import com.ibm.extremeblue.meet.crypto.StringSuffix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The windowed program, driven through its own components under a display (Xvfb here). Runs in
 * the run directory; the rundll32 stand-in is on PATH and logs what it opened to
 * logs/rundll32.log. Modal dialogs are answered from a second thread.
 */
public class MainWindowTest {

	/**
	 * Written by the program on registration; deleting it makes the next start a first start.
	 */
	private static final File CONFIG = new File("meet.config");
	/**
	 * Tests note its length before an action and read only what was added after, so earlier opens
	 * cannot satisfy a check.
	 */
	private static final File HANDLER_LOG = new File("logs/rundll32.log");
	/**
	 * sqlFile renames the procedure in each copy, to raise_salary_0, raise_salary_1 and so on.
	 */
	private static final String SQL = "CREATE OR REPLACE PROCEDURE raise_salary (p_id IN NUMBER) AS\n"
			+ "BEGIN\n  UPDATE emp SET sal = sal * 1.1 WHERE empno = p_id;\n  COMMIT;\nEND;\n/\n";

	private static MainWindow window;
	/**
	 * These values are captured inside window() at the first start, since the test that checks
	 * them may run after other tests have changed the window.
	 */
	private static boolean registrationFieldShown;
	private static boolean reportButtonsEnabledAtStart;
	private static boolean checkUpdatesAtStart;

	/** The window of one start of MEET, a first start: the registration dialog gets an ID. */
	private static synchronized MainWindow window() throws Throwable {
		// Only the first call starts the program; later calls return the cached window.
		if (window == null) {
			CONFIG.delete();
			// The answering thread is started before main runs, so the dialog gets answered
			// whether or not main blocks on it.
			Thread answer = whenShown(AboutDialog.class, d -> {
				JTextField id = find(d, JTextField.class, null);
				registrationFieldShown = id != null && id.isShowing();
				id.setText("customer@example.com");
				find(d, JButton.class, "Ok").doClick();
			});
			MEET.main(new String[0]);
			await(answer);
			// main does not hand back the window, so it is looked up among all frames; if there
			// were several, the last visible MainWindow would win.
			for (java.awt.Frame f : java.awt.Frame.getFrames()) {
				if (f instanceof MainWindow && f.isVisible()) {
					window = (MainWindow) f;
				}
			}
			// Read straight after the start, before any run could enable these buttons.
			reportButtonsEnabledAtStart = find(window, JButton.class, "Show Report").isEnabled()
					|| find(window, JButton.class, "Save Report").isEnabled();
			checkUpdatesAtStart = find(window, JButton.class, "Check Updates") != null;
		}
		return window;
	}

	@AfterClass
	public static void disposeWindows() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	@Test(timeout = 60000)
	public void startRegistersThenOpensTheMainWindow() throws Throwable {
		MainWindow w = window();
		assertTrue(registrationFieldShown);
		assertTrue("written by the program", CONFIG.exists());
		// The label text starts with a space and must match exactly, because find compares text
		// with equals.
		assertNotNull(find(w, JLabel.class, " Reports will be processed via the MEET server."));
		// the steps list, filled by the toggle event the window sends
		assertEquals("1. Parse SQL source file\n2. Analyze SQL source code\n3. Generate report",
				find(find(w, StepProgressPanel.class, null), JTextPane.class, null).getText());
		assertTrue(checkUpdatesAtStart);
		assertFalse("report buttons wait for a run", reportButtonsEnabledAtStart);

		// The second start has a registration: the about dialog has no ID field, reports still go via the server
		AboutDialog second = new AboutDialog();
		Thread answer = whenShown(AboutDialog.class, d -> {
			assertNull(find(d, JTextField.class, null));
			find(d, JButton.class, "Ok").doClick();
		});
		// With a registration present, Ok gives -1, the value that lets startup go on.
		assertEquals(-1, second.showAndGetResult());
		await(answer);
	}

	@Test(timeout = 60000)
	public void cancelledRegistrationGivesTheExitValueAndWritesNoConfig() throws Throwable {
		window();
		// Deleting the config turns this dialog into a registration again, with an ID field and a
		// Cancel to press.
		CONFIG.delete();
		Thread answer = whenShown(AboutDialog.class, d -> find(d, JButton.class, "Cancel").doClick());
		// MEET.main ends the program on any value below -1
		assertEquals(-2, new AboutDialog().showAndGetResult());
		await(answer);
		// Cancel leaves no config behind, so the registration is made again next for the tests
		// that run later.
		assertFalse(CONFIG.exists());

		// register again, as the other tests' runs expect
		answer = whenShown(AboutDialog.class, d -> {
			find(d, JTextField.class, null).setText("customer@example.com");
			find(d, JButton.class, "Ok").doClick();
		});
		assertEquals(-1, new AboutDialog().showAndGetResult());
		await(answer);
		assertTrue(CONFIG.exists());
	}

	/** MEETCLP, as a user starts it, once the program has registered (meet.config written by it). */
	@Test(timeout = 120000)
	public void meetclpRunsViaTheServerAndReportsBadArguments() throws Throwable {
		window();
		// The sample is found from the run directory, two levels up, in the test resources.
		String sybase = new File("../../src/test/resources/samples/sybase.sql").getAbsolutePath();
		String out = meetclp(sybase, "sybase");
		assertTrue(out, out.contains("Reports will be processed via the MEET server."));
		assertTrue(out, out.contains("send the report data file to reports@mail.example"));
		// appendSuffix turns the report name into the name of the data file the run left.
		assertTrue(new File(StringSuffix.appendSuffix("temp/report.xml")).exists());

		// An unknown mode and an unknown encoding are both reported, together with the usage text,
		// and the process still exits 0, as meetclp requires.
		out = meetclp(sybase, "Informix", "UTF-9");
		assertTrue(out, out.contains("ERROR: Unrecognized xcompiler \"Informix\""));
		assertTrue(out, out.contains("ERROR: Unrecognized encoding \"UTF-9\""));
		assertTrue(out, out.contains("Usage: MEETCLP file"));
		// With one extra argument the program cannot tell which kind it was meant to be, so the
		// message names both.
		assertTrue(meetclp(sybase, "UTF-9").contains("ERROR: Unrecognized encoding or xcompiler \"UTF-9\""));
	}

	private static String meetclp(String... args) throws Exception {
		// The child JVM gets the test's own classpath and runs in the same directory, so it sees
		// the same classes and files.
		java.util.List<String> command = new java.util.ArrayList<String>(java.util.Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "com.ibm.extremeblue.meet.MEETCLP"));
		command.addAll(java.util.Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps a child that prints a lot from blocking on a
		// full pipe.
		String out = new String(p.getInputStream().readAllBytes());
		// Every call expects exit 0, even for bad arguments; the captured output serves as the
		// assertion message.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	@Test(timeout = 120000)
	public void startEvaluatesTheFileAndEndsWithTheObtainReportDialog() throws Throwable {
		MainWindow w = window();
		String status = runToEnd(w, sqlFile("evaluate.sql"));
		// The status text keeps earlier step messages, so Generating XML can still be found next
		// to the final Complete.
		assertTrue(status, status.contains("Generating XML"));
		assertTrue(status, status.contains("Complete (Elapsed time "));
		assertTrue(find(w, JButton.class, "Show Report").isEnabled());
		assertTrue(find(w, JButton.class, "Save Report").isEnabled());
		assertTrue(find(w, JButton.class, "Start").isEnabled());
		assertTrue(new File(StringSuffix.appendSuffix("temp/report.xml")).exists());
	}

	@Test(timeout = 120000)
	public void startWithAMissingFileShowsTheFailure() throws Throwable {
		MainWindow w = window();
		// A fresh folder guarantees that the file does not exist.
		File missing = new File(Files.createTempDirectory("meet").toFile(), "missing.sql");
		start(w, missing.getPath());
		StepProgressPanel steps = find(w, StepProgressPanel.class, null);
		waitFor(() -> steps.getStatusText().contains("Failed (Elapsed time "));
		waitFor(() -> find(w, JButton.class, "Start").isEnabled());
		// A failed run opens no Obtain Report dialog for anyone to close.
		assertNull("no report to obtain", showing(ObtainReportDialog.class));
		assertFalse(find(w, JButton.class, "Cancel").isEnabled());
		assertFalse(find(w, JButton.class, "Show Report").isEnabled());
		assertFalse(find(w, JButton.class, "Save Report").isEnabled());
	}

	@Test(timeout = 120000)
	public void startWithAnEmptyFileBoxFailsTheRunWithoutThrowing() throws Throwable {
		MainWindow w = window();
		start(w, null); // an exception on the event thread fails here
		StepProgressPanel steps = find(w, StepProgressPanel.class, null);
		waitFor(() -> steps.getStatusText().contains("Failed (Elapsed time "));
		waitFor(() -> find(w, JButton.class, "Start").isEnabled());
		// The file box is enabled again once the failed run has ended.
		assertTrue(find(w, SqlFilePanel.class, null).sourcePathBox.isEnabled());
		assertFalse(find(w, JButton.class, "Cancel").isEnabled());
	}

	@Test(timeout = 120000)
	public void cancelStopsTheRun() throws Throwable {
		MainWindow w = window();
		// long enough that the step running at the cancel still reports progress after it
		start(w, sqlFile("cancel.sql", 3000).getPath());
		StepProgressPanel steps = find(w, StepProgressPanel.class, null);
		// The source is 3000 copies of the procedure; waiting for a pre-processor progress message
		// makes sure a step is running when Cancel is clicked.
		waitFor(() -> steps.getStatusText().contains("Pre-processor: "));
		// invokeAndWait returns only after the click handler is done, so the status checked next
		// is already set.
		onEdt(() -> find(w, JButton.class, "Cancel").doClick());
		assertTrue(steps.getStatusText().endsWith("Cancelled"));
		assertTrue(find(w, JButton.class, "Start").isEnabled());
		assertFalse(find(w, JButton.class, "Show Report").isEnabled());
		// the step that was running ends; its late progress messages do not replace the text
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Joins each evaluation thread so that its last messages have arrived before the final
			// check.
			if (t instanceof EvaluationThread) {
				t.join();
			}
		}
		assertTrue(steps.getStatusText(), steps.getStatusText().endsWith("Cancelled"));
	}

	@Test(timeout = 120000)
	public void showReportOpensTheObtainReportDialogWhoseOkOpensTheMailClient() throws Throwable {
		MainWindow w = window();
		runToEnd(w, sqlFile("show.sql"));
		long before = HANDLER_LOG.length();
		// invokeLater is used because the click opens a modal dialog, and an invokeAndWait call
		// would not return until that dialog closed.
		SwingUtilities.invokeLater(() -> find(w, JButton.class, "Show Report").doClick());
		ObtainReportDialog d = waitShowing(ObtainReportDialog.class);
		onEdt(() -> find(d, JButton.class, "Ok").doClick());
		// The mailto link has a subject with its space encoded as %20, then an empty body; the
		// address is taken from settings.
		String mailto = "mailto:" + EvaluationController.settings.getValue("SERVER_EMAIL") + "?subject=MEET%20report&body=";
		waitFor(() -> handlerLogSince(before).contains("opened " + mailto));
		assertFalse(d.isShowing());
	}

	@Test(timeout = 120000)
	public void saveReportCopiesTheReportDataFileToThePickedPlace() throws Throwable {
		MainWindow w = window();
		runToEnd(w, sqlFile("save.sql"));
		File data = new File(StringSuffix.appendSuffix("temp/report.xml"));
		File saved = saveReport(w, data, "saved.xmle");
		assertArrayEquals(Files.readAllBytes(data.toPath()), Files.readAllBytes(saved.toPath()));
	}

	/** Reports made here (behind the licence check, remote mode off): HTML is shown and saved. */
	@Test(timeout = 120000)
	public void withLocalReportsShowAndSaveUseTheHtmlReport() throws Throwable {
		MainWindow w = window();
		// The window's engine is switched to local reports for this test only and set back to
		// remote in finally, which is what the other tests expect.
		MeetSession.getEngine().setRemoteMode(false);
		try {
			start(w, sqlFile("local.sql").getPath());
			StepProgressPanel steps = find(w, StepProgressPanel.class, null);
			waitFor(() -> steps.getStatusText().contains("Complete"));
			assertTrue(steps.getStatusText(), steps.getStatusText().contains("Generating HTML"));
			File html = new File("temp/report.html");
			long before = HANDLER_LOG.length();
			onEdt(() -> find(w, JButton.class, "Show Report").doClick());
			// With local reports, Show Report opens the HTML file itself through the handler.
			waitFor(() -> handlerLogSince(before).contains("opened " + html.getAbsolutePath()));
			File saved = saveReport(w, html, "saved.html");
			assertArrayEquals(Files.readAllBytes(html.toPath()), Files.readAllBytes(saved.toPath()));
		} finally {
			MeetSession.getEngine().setRemoteMode(true);
		}
	}

	/** Clicks Save Report and picks a new folder and the name in the file dialog. */
	private static File saveReport(MainWindow w, File report, String name) throws Throwable {
		// A new folder each time, so the saved file cannot already exist.
		File dir = Files.createTempDirectory("meet-save").toFile();
		// invokeLater again, because the file dialog is modal and would hold an invokeAndWait call
		// until it closed.
		SwingUtilities.invokeLater(() -> find(w, JButton.class, "Save Report").doClick());
		FileDialog fd = waitShowing(FileDialog.class);
		onEdt(() -> {
			fd.setDirectory(dir.getPath() + File.separator);
			fd.setFile(name);
			// Hiding the dialog after setting folder and name plays the part of the user's
			// confirmation, so the click handler can go on with that choice.
			fd.setVisible(false);
		});
		File saved = new File(dir, name);
		// Both conditions are required: a length that is merely above zero could belong to a copy
		// still being written.
		waitFor(() -> saved.length() > 0 && saved.length() == report.length());
		return saved;
	}

	@Test(timeout = 60000)
	public void consoleLogTogglesTheLogWindowWithErrorsInRed() throws Throwable {
		MainWindow w = window();
		Log.info("console test info");
		Log.error("console test error");
		onEdt(() -> find(w, JButton.class, "Console Log").doClick());
		ConsoleWindow console = waitShowing(ConsoleWindow.class);
		JTextPane pane = find(console, JTextPane.class, null);
		StyledDocument doc = pane.getStyledDocument();
		String text = doc.getText(0, doc.getLength());
		assertTrue(text.contains("console test info\n"));
		// The colour is read from the text run that holds each message, found by the message's
		// offset in the document.
		Color info = StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("console test info")).getAttributes());
		Color error = StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("console test error")).getAttributes());
		assertEquals(Color.BLACK, info);
		assertEquals(Color.RED, error);
		// A second click hides the log window, and invokeAndWait makes the next check see the
		// result.
		onEdt(() -> find(w, JButton.class, "Console Log").doClick());
		assertFalse(console.isVisible());
	}

	@Test(timeout = 60000)
	public void helpOpensTheReadmeThroughTheSystemHandler() throws Throwable {
		MainWindow w = window();
		long before = HANDLER_LOG.length();
		onEdt(() -> find(w, JButton.class, "Help").doClick());
		waitFor(() -> handlerLogSince(before).contains("opened " + new File("Readme.html").getAbsolutePath()));
	}

	@Test(timeout = 60000)
	public void checkUpdatesFindsANewerZipAndDownloadsIt() throws Throwable {
		MainWindow w = window();
		UpdatePanel panel = find(w, UpdatePanel.class, null);
		final String zipName = "meet_update_01-01-99.zip";
		// The bytes are only checked for arriving unchanged, so they need not be a real archive.
		final byte[] zip = "not really a zip, served as one".getBytes(StandardCharsets.US_ASCII);
		HttpServer server = updateSite(zipName, zip);
		// The download lands in appdata/ under the same name; it is deleted before and after so a
		// file from an earlier run cannot satisfy the check.
		File downloaded = new File("appdata", zipName);
		try {
			downloaded.delete();
			// Points the panel at the local server's port instead of its configured site.
			panel.updateUrl = "http://localhost:" + server.getAddress().getPort();
			checkUpdates(panel);
			// The check reads the listing page, finds the link and turns the button into Download.
			waitFor(() -> messages(panel).contains("Update Available: " + zipName));
			assertEquals("Download", panel.downloadButton.getText());
			onEdt(() -> panel.downloadButton.doClick());
			waitFor(() -> messages(panel).contains("Verified: "));
			assertArrayEquals(zip, Files.readAllBytes(downloaded.toPath()));
			// After a verified download the button stays disabled.
			assertFalse(panel.downloadButton.isEnabled());

			long before = HANDLER_LOG.length();
			onEdt(() -> find(w, JButton.class, "Open Site").doClick());
			waitFor(() -> handlerLogSince(before).contains("opened " + panel.updateUrl));
		} finally {
			// stop(0) closes the server at once, without waiting for open exchanges.
			server.stop(0);
			downloaded.delete();
		}
	}

	@Test(timeout = 60000)
	public void updateSiteThatStopsAnsweringGivesAnErrorMessage() throws Throwable {
		UpdatePanel panel = find(window(), UpdatePanel.class, null);
		final String zipName = "meet_update_02-01-99.zip";
		HttpServer server = updateSite(zipName, new byte[] {1});
		panel.updateUrl = "http://localhost:" + server.getAddress().getPort();
		checkUpdates(panel);
		waitFor(() -> messages(panel).contains("Update Available: " + zipName));
		// The site goes away between finding the update and downloading it, so the download has to
		// fail.
		server.stop(0);
		onEdt(() -> panel.downloadButton.doClick());
		// The bracketed number rises with each error message: the failed download shows (2), and
		// the next failed check shows (3).
		waitFor(() -> messages(panel).contains("(2) Error checking for updates!"));
		checkUpdates(panel);
		waitFor(() -> messages(panel).contains("(3) Error checking for updates!"));
	}

	/** A static site as a plain web server lists it: a page with the link, and the file. */
	private static HttpServer updateSite(String zipName, byte[] zip) throws java.io.IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			// Any path other than the archive's gets the listing page, so the root URL the panel
			// reads serves the link.
			boolean file = ex.getRequestURI().getPath().equals("/" + zipName);
			byte[] body = file ? zip : ("<html><body><ul>\n<li><a href=\"" + zipName + "\">" + zipName
					+ "</a></li>\n</ul></body></html>\n").getBytes(StandardCharsets.US_ASCII);
			ex.getResponseHeaders().add("Content-Type", file ? "application/zip" : "text/html; charset=utf-8");
			ex.getResponseHeaders().add("Last-Modified", "Thu, 01 Jan 2026 10:00:00 GMT");
			reply(ex, body);
		});
		server.start();
		return server;
	}

	/** The panel's messages; read off the event thread while a message is set, getText can give null. */
	private static String messages(UpdatePanel panel) {
		String text = panel.messageArea.getText();
		// Null counts as no messages, so waitFor keeps polling instead of throwing.
		return text == null ? "" : text;
	}

	/** Clicks the button in its first state, Check Updates, which a check turns into Download. */
	private static void checkUpdates(UpdatePanel panel) throws Throwable {
		onEdt(() -> {
			// Puts the button back in its first state, since an earlier check or download leaves
			// it reading Download or disabled.
			panel.downloadButton.setText("Check Updates");
			panel.downloadButton.setEnabled(true);
			panel.downloadButton.doClick();
		});
	}

	private static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		// The length is declared before the body is written; try-with-resources closes the body
		// stream, which ends the exchange.
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Runs the file, closes the Obtain Report dialog the run ends with, returns the status text. */
	private static String runToEnd(MainWindow w, File sql) throws Throwable {
		start(w, sql.getPath());
		// Every remote run ends in this dialog; Cancel closes it so that the next run can start.
		ObtainReportDialog d = waitShowing(ObtainReportDialog.class);
		onEdt(() -> find(d, JButton.class, "Cancel").doClick());
		StepProgressPanel steps = find(w, StepProgressPanel.class, null);
		// Start is enabled again once the run is over, so the status read next is final.
		waitFor(() -> find(w, JButton.class, "Start").isEnabled());
		return steps.getStatusText();
	}

	private static void start(MainWindow w, String path) throws Throwable {
		// Waits for any earlier run to finish before touching the file box.
		waitFor(() -> find(w, JButton.class, "Start").isEnabled());
		onEdt(() -> {
			// Sets the path as the combo box's selection, the same effect as picking or typing a
			// file.
			find(w, SqlFilePanel.class, null).sourcePathBox.setSelectedItem(path);
			find(w, JButton.class, "Start").doClick();
		});
	}

	private static File sqlFile(String name) throws Throwable {
		return sqlFile(name, 1);
	}

	private static File sqlFile(String name, int copies) throws Throwable {
		File f = new File(Files.createTempDirectory("meet").toFile(), name);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < copies; i++) {
			text.append(SQL.replace("raise_salary", "raise_salary_" + i));
		}
		Files.write(f.toPath(), text.toString().getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	private static String handlerLogSince(long offset) {
		try {
			byte[] all = Files.readAllBytes(HANDLER_LOG.toPath());
			// Decodes only the bytes added after the given offset.
			return new String(all, (int) offset, all.length - (int) offset, StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// A log that has not been written yet reads as empty, so waitFor just keeps polling.
			return "";
		}
	}

	/**
	 * Holds the latest failure from an answering thread until await collects it; getAndSet clears
	 * it, so each failure is thrown once.
	 */
	private static final AtomicReference<Throwable> answerFailure = new AtomicReference<Throwable>();

	/** Starts a thread that waits for a window of the type and answers it on the event thread. */
	private static <T extends Window> Thread whenShown(Class<T> type, Consumer<T> answer) {
		Thread t = new Thread(() -> {
			try {
				T shown = waitShowing(type);
				// The answer runs on the event thread, where Swing components have to be touched.
				onEdt(() -> answer.accept(shown));
			} catch (Throwable e) {
				// Any failure, a failed assertion inside the answer included, is kept for await
				// instead of dying with this thread.
				answerFailure.set(e);
			}
		});
		t.start();
		return t;
	}

	private static void await(Thread answer) throws Throwable {
		answer.join();
		// Rethrown on the test thread so that a failed answer fails the test.
		Throwable failure = answerFailure.getAndSet(null);
		if (failure != null) {
			throw failure;
		}
	}

	private static <T extends Window> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			// Only a window on screen counts, so a dialog closed earlier but still listed by
			// getWindows is skipped.
			if (type.isInstance(w) && w.isShowing()) {
				return type.cast(w);
			}
		}
		return null;
	}

	private static <T extends Window> T waitShowing(Class<T> type) throws InterruptedException {
		waitFor(() -> showing(type) != null);
		return showing(type);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 100 ms with no limit of its own; the test's timeout ends a wait that never
		// succeeds.
		while (!condition.getAsBoolean()) {
			Thread.sleep(100);
		}
	}

	private static void onEdt(Runnable r) throws Throwable {
		// Blocks until the runnable has finished; an exception inside it reaches the caller
		// wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** The first component of the type (with the text, if given) under root, depth first. */
	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			// Only buttons and labels have text to compare, so any other component matches only
			// when text is null.
			String own = c instanceof AbstractButton ? ((AbstractButton) c).getText()
					: c instanceof JLabel ? ((JLabel) c).getText() : null;
			// Password fields are skipped, so a search for the first JTextField can never land on
			// one.
			if (type.isInstance(c) && !(c instanceof JPasswordField) && (text == null || text.equals(own))) {
				return type.cast(c);
			}
			// Children are searched before later siblings, so the first match is found depth
			// first.
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
