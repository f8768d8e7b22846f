/*
 * Command-line demo that writes one HTML page to the file named by its single argument, then runs
 * a directory lookup by uid and some password status checks, printing the results. It takes the
 * site profile and nav tree from SampleObjects, builds a PageDescription, and gives all three to a
 * PageRenderer. One nav item is marked active before the page is written. A W3JavaException from
 * rendering, querying or the checks is printed and ends the work.
 */
package com.ibm.extremeblue.w3java;

import java.io.File;
import java.util.Date;
import java.util.Iterator;

public class SampleMain {


    static final String CODE_VERSION = "$Id: SampleMain.java,v 1.30 2006/06/02 18:48:18 devuser Exp $";


    /**
     * Always throws, so the class is used only through main.
     */
    private SampleMain() throws W3JavaException {
        throw new W3JavaException("Cannot instantiate this class, just call the main() method.");
    }


    public static void main(String[] args) {

        File outfile = null;

        System.out.println( Version.dumpAsText() );
        System.out.println();

        // Exits with 1 for a wrong argument count and with 2 for an existing file that cannot be
        // written; a file that does not exist yet passes.
        if ( args.length != 1 ) {
            System.err.println("error: must specify the filename to write to.");
            System.err.println("usage: SampleMain outfile.html");
            System.exit(1);
            }

        outfile = new File( args[0] );
        if ( outfile.exists() ) {
            if ( ! outfile.canWrite() ) {
                System.err.println("error: cannot write to file " + outfile.getAbsolutePath());
                System.exit(2);
                }
            }

        SiteProfile siteProfile = SampleObjects.getSiteProfile();
        NavTree navTree = SampleObjects.getNavTree();
    
        PageDescription pd = new PageDescription("my page title");
        pd.setIsWide(false);
        pd.setColumns(PageDescription.ONE_COLUMN);
        pd.addMetaOverride("Owner", "my_content_author@mail.example"); // important
        pd.setDate( new Date() ); // optional
        pd.addKeyword("test");
        pd.addKeyword("java");

        PageRenderer renderer = new PageRenderer(siteProfile, pd, navTree );

        try {

            String body = "This is my sub page 2.";

            // Set before toFile so the rendered page shows this item as active.
            renderer.setNavItemActiveByLabel("Sub Page 2");
            
            // the body can just be hard-coded HTML
            renderer.toFile(outfile, body);
            
            PersonQuery blueTeamQuery = new PersonQuery();
            blueTeamQuery.searchForByUid("123456789");
            Person p;
            String dn;

            // Each result is cast to Person, so the query is expected to yield only Person
            // objects.
            Iterator it = blueTeamQuery.iterator();
            while (it.hasNext()) {
                p = (Person) it.next();
                dn = p.getDN();
                System.out.println("---- Found person dn " + dn);
                System.out.println( p.toString() );
            }
            System.out.println();
            // Called after iteration is finished, so the query is not used again.
            blueTeamQuery.close();
            
            // unit test for AuthenticationTest
            AuthenticationTest auth = new AuthenticationTest();
            String userid = "someuser@mail.example";
            String password = "mypassword";
            System.out.println("Testing Intranet Password for " + userid + "...");
            // The revoked and expired checks need only the user id; isValid also takes the
            // password.
            if (auth.isRevoked(userid)) {
                System.out.println("is Revoked.");
            }
            else {
                System.out.println("is Not revoked.");
            }
            if (auth.isExpired(userid)) {
                System.out.println("is Expired.");
            }
            else {
                System.out.println("is Not expired.");
            }
            if (auth.isValid(userid, password)) {
                System.out.println("authentication Valid");
            }
            else {
                System.out.println("authentication Invalid");
            }    
            System.out.println();
        } catch (W3JavaException e) {
            e.printStackTrace();
        }
    }
}
