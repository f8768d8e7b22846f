/*
 * Checks that the controller singleton loads meet.ini from the run directory into its static
 * settings, and that a missing ini file raises a MeetException whose message says so.
 */
package com.ibm.extremeblue.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * The settings the windows read (once through a separate IniConfig) come from the controller's
 * loaded meet.ini.
 */
public class SettingsTest {

	@Test
	public void controllerLoadsMeetIniFromTheRunDirectory() {
		EvaluationController controller = EvaluationController.getInstance();
		MeetConfig settings = EvaluationController.settings;

		assertEquals("Oracle,Sybase", settings.getValue("MODES"));
		// getModes gives the comma-separated MODES value as two entries.
		assertEquals(2, controller.getModes().length);
		assertTrue(Arrays.asList(controller.getModes()).contains("Sybase"));
		assertTrue(settings.isEnabled("DEFAULT_RUN_PLSQL"));
		assertFalse(settings.isEnabled("DEFAULT_RUN_DDL"));
		// A key that is absent reads as disabled rather than throwing.
		assertFalse(settings.isEnabled("NO_SUCH_KEY"));
	}

	@Test
	public void missingSettingsFileIsReported() {
		try {
			new MeetConfig(new File("no-such.ini"));
			// Reached only if the constructor returns normally for a file that does not exist.
			fail();
		} catch (MeetException e) {
			assertTrue(e.getMessage().contains("cannot be found"));
		}
	}
}
