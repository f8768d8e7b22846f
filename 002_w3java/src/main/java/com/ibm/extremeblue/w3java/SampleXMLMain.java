package com.ibm.extremeblue.w3java;

import java.io.File;

/**
 * A sample support class for reading in XML that describes your site
 * profile, page description, and nav tree.  Easy to use but requires some
 * reading to understand what it won't do for you.
 * 
 */
public class SampleXMLMain {


    static final String CODE_VERSION = "$Id: SampleXMLMain.java,v 1.12 2005/10/25 11:58:35 devuser Exp $";


    private SampleXMLMain() throws W3JavaException {
        throw new W3JavaException("Cannot instantiate this class, just call the main() method.");
    }


    /**
     * Uses the same argument checks and exit status values as SampleMain.main.
     */
    public static void main(String[] args) {

        File outfile = null;

        System.out.println( Version.dumpAsText() );
        System.out.println();

        if ( args.length != 1 ) {
            System.err.println("error: must specify the filename to write to.");
            System.err.println("usage: SampleXMLMain outfile.html");
            System.exit(1);
            }

        outfile = new File( args[0] );
        if ( outfile.exists() ) {
            if ( ! outfile.canWrite() ) {
                System.err.println("error: cannot write to file " + outfile.getAbsolutePath());
                System.exit(2);
                }
            }

        try {
            // Read a site profile XML file.  You will probably want to set a System Property to make the
            // XML file dynamically decided by your callers.

            String siteProfileFilename = "sampleSiteProfile.xml";

            // Unlike the page description and nav tree below, this name goes to SiteProfileXML
            // rather than to the classpath resource helpers in Utilities.
            SiteProfileXML siteProfileXML = new SiteProfileXML();
            SiteProfile siteProfile = siteProfileXML.siteProfileFromXML( siteProfileFilename );

            // Read the page description as a resource from the classpath.
            PageDescription pageDescription = Utilities.pageDescriptionFromXMLResource("samplePageDescription.xml");

            // Read the navigation tree as a resource from the classpath.
            NavTree navTree = Utilities.navTreeFromXMLResource("sampleNavTree.xml");

            PageRenderer renderer = new PageRenderer(siteProfile, pageDescription, navTree );

            String body = "This is my sub page 2.";
            // This label must match an item label in sampleNavTree.xml.
            renderer.setNavItemActiveByLabel("Sub Page 2");
            
            renderer.toFile(outfile, body);
            
        } catch (W3JavaException e) {
            e.printStackTrace();
        }
    }
}
