/*
 * Round-trips the three sample XML files. It reads a site profile, a page description and a nav
 * tree from fixed file names relative to the working directory, constructs a PageRenderer from
 * them, and then writes each object back to a matching Out.xml file with the same helper object
 * that read it. Each output stream is closed before the next one is opened.
 */
package com.ibm.extremeblue.w3java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A sample support class for reading in XML that describes your site
 * profile, page description, and nav tree.  Easy to use but requires some
 * reading to understand what it won't do for you.
 * 
 */
public class SampleXMLTest {


    static final String CODE_VERSION = "$Id: SampleXMLTest.java,v 1.4 2005/10/25 11:58:09 devuser Exp $";


    private SampleXMLTest() throws W3JavaException {
        throw new W3JavaException("Cannot instantiate this class, just call the main() method.");
    }


    public static void main(String[] args) {
        try {
            File file = null;

            // The relative names are resolved against the current working directory, not the
            // classpath.
            file = new File("sampleSiteProfile.xml");
            SiteProfileXML siteProfileXML = new SiteProfileXML();
            SiteProfile siteProfile = siteProfileXML.siteProfileFromXML(file);

            file = new File("samplePageDescription.xml");
            PageDescriptionXML pageDescriptionXML = new PageDescriptionXML();
            PageDescription pageDescription = pageDescriptionXML.pageDescriptionFromXML(file);

            file = new File("sampleNavTree.xml");
            NavTreeXML navTreeXML = new NavTreeXML();
            NavTree navTree = navTreeXML.navTreeFromXML(file);

            new PageRenderer(siteProfile, pageDescription, navTree );

            // write the objects back out as XML
            OutputStream s = null;
            s = new FileOutputStream( new File("sampleSiteProfileOut.xml") );
            // Uses the same helper instance that parsed the input file, so reading and writing go
            // through one object.
            siteProfileXML.xmlFromSiteProfile(siteProfile, s);
            s.close();

            s = new FileOutputStream( new File("samplePageDescriptionOut.xml") );
            pageDescriptionXML.xmlFromPageDescription(pageDescription, s);
            s.close();

            s = new FileOutputStream( new File("sampleNavTreeOut.xml") );
            navTreeXML.xmlFromNavTree(navTree, s);
            s.close();

        } catch (FileNotFoundException e) {
            System.out.println("file not found");
            System.exit(1);
        } catch (IOException e) {
            System.out.println("IOException: " + e.getMessage());
        } catch (W3JavaException e) {
            e.printStackTrace();
        }
    }
}
