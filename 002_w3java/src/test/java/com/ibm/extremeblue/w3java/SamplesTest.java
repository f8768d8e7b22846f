/*
 * Runs the sample programs and checks their console output and the files they write. Before any
 * test runs, the sample XML files and their DTD and schema are copied from the classpath into the
 * working directory, where the programs open them by plain file name. Helpers read a file as UTF-8
 * and capture standard output around a Runnable. The tests render pages from code and from XML,
 * write and reread XML copies, validate a site profile by DTD and by schema, and dump version
 * metadata.
 */
package com.ibm.extremeblue.w3java;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sample programs, run in the working directory (target/run) with the shipped sample files
 * copied in; SampleMain also needs the LDAP stand-in.
 */
public class SamplesTest {

    @BeforeClass
    public static void copySampleFiles() throws Exception {
        // The DTD and schema are copied along with the sample files, because the validation test
        // needs them.
        String[] names = {"sampleSiteProfile.xml", "samplePageDescription.xml", "sampleNavTree.xml",
            "siteProfile.dtd", "siteProfile.xsd"};
        for (int i = 0; i < names.length; i++) {
            InputStream in = SamplesTest.class.getResourceAsStream("/" + names[i]);
            // REPLACE_EXISTING lets a rerun overwrite copies left by an earlier run.
            Files.copy(in, new File(names[i]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            in.close();
        }
    }

    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(name).toPath()), "UTF-8");
    }

    /**
     * System.out is swapped for an autoflushing buffer and put back in finally, even if the
     * program throws.
     */
    private static String stdout(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void sampleMainRendersLooksUpAndChecksPasswords() throws Exception {
        String out = stdout(() -> SampleMain.main(new String[] {"sampleMain.html"}));
        assertTrue(out.contains("com.ibm.extremeblue.w3java.SiteProfile: $Id"));
        assertTrue(out.contains("---- Found person dn uid=123456789,ou=bluepages,o=ibm.com"));
        assertTrue(out.contains("is Not revoked.\nis Not expired.\nauthentication Valid"));
        assertTrue(read("sampleMain.html").contains("My Site | my page title"));
    }

    @Test
    public void sampleXmlMainRendersFromTheSampleFiles() throws Exception {
        // The old output file is deleted first, so the read below can't pass on a file left by an
        // earlier run.
        new File("sampleXmlMain.html").delete();
        stdout(() -> SampleXMLMain.main(new String[] {"sampleXmlMain.html"}));
        String html = read("sampleXmlMain.html");
        assertTrue(html.contains("My Site | my page title"));
        assertTrue(html.contains("http://mysite.example/css/site.css"));
        assertTrue(html.contains("class=\"active\" href=\"http://mysite.example/groupA/sub2\""));
    }

    @Test
    public void sampleXmlTestWritesCopiesThatMatch() throws Exception {
        // SampleXMLTest writes the Out copies of all three sample files; each copy is then read
        // back through its own XML reader and checked against known sample values.
        SampleXMLTest.main(new String[0]);
        SiteProfile copy = new SiteProfileXML().siteProfileFromXML("sampleSiteProfileOut.xml");
        assertEquals("http://mysite.example/search", copy.getSearchURL());
        assertTrue(read("samplePageDescriptionOut.xml").contains("<value>my_content_author@mail.example</value>"));
        assertTrue(read("sampleNavTreeOut.xml").contains("<label>SubSub Page 201</label>"));
        PageDescription page = new PageDescriptionXML().pageDescriptionFromXML("samplePageDescriptionOut.xml");
        assertEquals("test java", page.collapseKeywords());
        assertEquals("my_content_author@mail.example", page.getMetaOverride("Owner").getValue());
        assertEquals("http://mysite.example/css/site.css", page.getStylesheetsIterator().next());
        assertEquals("Page Group A", new NavTreeXML().navTreeFromXML("sampleNavTreeOut.xml").item(1).getLabel());
    }

    @Test
    public void sampleSiteProfileValidatesByDtdAndBySchema() throws Exception {
        SiteProfileXML xml = new SiteProfileXML();
        // Validation is first done by DTD, then by schema; with schema turned off again, a copy
        // with no email element must fail DTD validation.
        xml.setIsValidating(true);
        assertEquals(2, xml.siteProfileFromXML("sampleSiteProfile.xml").getTheme());
        xml.setValidateViaSchema(true);
        assertEquals("en-US", xml.siteProfileFromXML("sampleSiteProfile.xml").getLanguage());
        xml.setValidateViaSchema(false);
        Files.write(new File("noEmail.xml").toPath(), read("sampleSiteProfile.xml")
            .replaceAll("<email>.*</email>", "").getBytes("UTF-8"));
        try {
            xml.siteProfileFromXML("noEmail.xml");
            fail("invalid by the DTD");
        } catch (W3JavaException expected) {
        }
    }

    @Test
    public void versionDumps() throws Exception {
        String text = stdout(() -> Version.main(new String[0]));
        // The dump starts with the JAR metadata header and lists each class with its revision id;
        // the HTML form ends lines with br tags.
        assertTrue(text.startsWith("*** JAR metadata:\nw3java build version: "));
        assertTrue(text.contains("com.ibm.extremeblue.w3java.WorkLocationQuery: $Id"));
        assertTrue(Version.dumpAsHtml().contains("*** Class metadata:<br>\n"));
    }
}
