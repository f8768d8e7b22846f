/*
 * Runs CwaSample.main with command-line flags and checks the printed text: a right password signs
 * in with and without -ssl, and each failing case must print its own return code.
 */
package swat;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Sign-in checks against the LDAP stand-in (stubs/ldap, started before the tests): search on 389,
 * bind on 636 with SSL.
 */
public class CwaSampleTest {

	/**
	 * Swaps System.out for a buffer while main runs and restores it in finally, so a throwing main
	 * still leaves the real stream in place; autoflush on the PrintStream means the buffer holds
	 * all output when it is read.
	 */
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CwaSample.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void rightPasswordSignsIn() {
		String out = run("-s", "ED", "-h", "localhost", "-m", "someuser@mail.example", "-p", "mypassword");
		assertTrue(out, out.contains("return code: 0") && out.contains("We're in!"));
		out = run("-s", "UD", "-h", "localhost", "-m", "someuser@mail.example", "-p", "mypassword", "-ssl");
		assertTrue(out, out.contains("We're in!"));
	}

	@Test
	public void failuresGiveTheirReturnCodes() {
		assertTrue(run("-s", "ED", "-h", "localhost", "-m", "someuser@mail.example", "-p", "wrong")
				.contains("return code: 9"));
		assertTrue(run("-s", "ED", "-h", "localhost", "-m", "nobody@mail.example", "-p", "x")
				.contains("return code: 6"));
		assertTrue(run("-s", "ED", "-h", " ", "-m", "someuser@mail.example", "-p", "x")
				.contains("return code: 1"));
		assertTrue(run("-s", "ED", "-h", "localhost", "-m", "someuser@mail.example", "-p", "")
				.contains("return code: 4"));
		assertTrue(run("-s", "UD", "-h", "localhost", "-m", "twin@mail.example", "-p", "x")
				.contains("return code: 7"));
	}
}
