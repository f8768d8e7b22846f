/*
 * Exercises AuthenticationTest against a running directory. It checks passwords through both
 * constructors and reads the revoked, expired and reset flags for each address. It also checks the
 * exception thrown for an address that matches no person.
 */
package com.ibm.extremeblue.w3java;

import static org.junit.Assert.*;

import org.junit.Test;

/** Password checks against the LDAP stand-in (stubs/ldap), which must be running. */
public class AuthenticationTestTest {

    @Test
    public void passwordIsCheckedWithAndWithoutSsl() throws Exception {
        // The no-argument constructor and the one given false both go through the same password
        // checks; an empty password must be rejected like a wrong one.
        AuthenticationTest[] both = { new AuthenticationTest(), new AuthenticationTest(false) };
        for (int i = 0; i < both.length; i++) {
            assertTrue(both[i].isValid("someuser@mail.example", "mypassword"));
            assertFalse(both[i].isValid("someuser@mail.example", "wrong"));
            assertFalse(both[i].isValid("someuser@mail.example", ""));
        }
    }

    @Test
    public void flagsAreReadFromThePerson() throws Exception {
        AuthenticationTest auth = new AuthenticationTest(false);
        assertFalse(auth.isRevoked("someuser@mail.example"));
        assertFalse(auth.isExpired("someuser@mail.example"));
        assertFalse(auth.isReset("someuser@mail.example"));
        // An entry that carries none of the flags still counts as not revoked.
        assertFalse("no flags at all", auth.isRevoked("topexec@mail.example"));
        assertTrue(auth.isRevoked("struckout@mail.example"));
        assertTrue(auth.isExpired("expired@mail.example"));
        assertFalse(auth.isReset("expired@mail.example"));
        assertTrue(auth.isReset("reset@mail.example"));
    }

    @Test
    public void unknownAddressIsPersonNotFound() throws Exception {
        AuthenticationTest auth = new AuthenticationTest();
        // The unknown address must appear in the exception message, and the flag checks throw the
        // same exception instead of returning false.
        try {
            auth.isValid("nobody@mail.example", "x");
            fail();
        } catch (W3JavaPersonNotFoundException expected) {
            assertTrue(expected.getMessage().contains("nobody@mail.example"));
        }
        try {
            auth.isExpired("nobody@mail.example");
            fail();
        } catch (W3JavaPersonNotFoundException expected) {
        }
    }
}
