/*
 * Writes SiteProfile objects to XML in memory with SiteProfileXML and reads them back. The tests
 * check that every field survives and that empty strings stay empty instead of turning into null.
 * They also check that an unknown theme reads back as 0 and that a document with a wrong version
 * attribute is rejected.
 */
package com.ibm.extremeblue.w3java;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SiteProfileXMLTest {

    /**
     * The writer's output goes through a byte array straight into the reader, with no file in
     * between.
     */
    private static SiteProfile roundTrip(SiteProfile in) throws Exception {
        SiteProfileXML xml = new SiteProfileXML();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xml.xmlFromSiteProfile(in, out);
        return xml.siteProfileFromXML(new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void writtenProfileReadsBackTheSame() throws Exception {
        SiteProfile in = new SiteProfile(1, "owner@mail.example", "My Site", "Home", "http://home.example/");
        in.setRobotsIndex(false);
        in.setCountry("DE");
        in.setLanguage("de");
        in.setSearchURL("http://search.example/");
        SiteProfile back = roundTrip(in);
        assertEquals(1, back.getTheme());
        assertEquals("owner@mail.example", back.getEmail());
        assertEquals("My Site", back.getSiteTitle());
        assertEquals("Home", back.getHomeLabel());
        assertEquals("http://home.example/", back.getHomeUrl());
        assertFalse(back.getRobotsIndex());
        assertTrue(back.getRobotsFollow());
        assertEquals("DE", back.getCountry());
        assertEquals("de", back.getLanguage());
        assertEquals("http://search.example/", back.getSearchURL());
        back.validate();
    }

    @Test
    public void emptyValuesReadBackEmpty() throws Exception {
        // The empty strings are deliberate; the page title check at the end does the same for
        // PageDescriptionXML.
        SiteProfile in = new SiteProfile(2, "a@mail.example", "", "", "http://h.example/");
        in.setCountry("");
        SiteProfile back = roundTrip(in);
        assertEquals("", back.getSiteTitle());
        assertEquals("", back.getHomeLabel());
        assertEquals("", back.getCountry());
        PageDescriptionXML xml = new PageDescriptionXML();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        xml.xmlFromPageDescription(new PageDescription(""), out);
        assertEquals("", xml.pageDescriptionFromXML(new ByteArrayInputStream(out.toByteArray())).getTitle());
    }

    @Test
    public void unknownThemeReadsBackAsZeroAndFailsValidation() throws Exception {
        // Theme 7 is written but reads back as 0, which validate then rejects; a search URL that
        // was never set stays null.
        SiteProfile back = roundTrip(new SiteProfile(7, "a@mail.example", "S", "H", "http://h.example/"));
        assertEquals(0, back.getTheme());
        assertNull(back.getSearchURL());
        try {
            back.validate();
            fail();
        } catch (W3JavaException expected) {
        }
    }

    @Test(expected = W3JavaException.class)
    public void wrongVersionIsRejected() throws Exception {
        // A document that declares version 1.0 must make the reader throw W3JavaException.
        String doc = "<siteProfile version=\"1.0\"><theme>w3v8</theme></siteProfile>";
        new SiteProfileXML().siteProfileFromXML(new ByteArrayInputStream(doc.getBytes("UTF-8")));
    }
}
