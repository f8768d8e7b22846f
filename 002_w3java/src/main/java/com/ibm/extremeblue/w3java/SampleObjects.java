/*
 * Builds sample fixtures on first request and caches them in static fields: one SiteProfile and
 * one nested NavTree. Each later call returns the same instance, so changes made by a caller are
 * seen by later callers.
 */
package com.ibm.extremeblue.w3java;

public class SampleObjects {

    private static SiteProfile siteProfile = null;
    private static NavTree navTree = null;


    static final String CODE_VERSION = "$Id: SampleObjects.java,v 1.5 2007/03/14 14:51:41 devuser Exp $";


    private SampleObjects() {
    }

    public static SiteProfile getSiteProfile() {
        if (siteProfile == null) {
            siteProfile = new SiteProfile(
                    2,
                    "devuser@mail.example",
                    "My Site",
                    "w3 home",
                    "http://w3.intranet.example/"
                    );
        }
        return siteProfile;
    }

    /**
     * Order matters: each setChildOnLast call comes right after the addItem it pairs with.
     * subPagesA100 follows Sub Page 1, and subPagesA200 follows Sub Page 2, which is still the
     * last item of subPagesA even after subPagesA is attached under Page Group A. Page Group B
     * gets subPagesB before Page C is added.
     */
    public static NavTree getNavTree() {
        if (navTree == null) {
            navTree = new NavTree();

            navTree.addItem("My Home", "http://mysite.example/home" );

            navTree.addItem("Page Group A", "http://mysite.example/groupA" );
            NavTree subPagesA = new NavTree();
            subPagesA.addItem("Sub Page 1", "http://mysite.example/groupA/sub1" );
            NavTree subPagesA100 = new NavTree();
            subPagesA100.addItem("SubSub Page 100", "http://mysite.example/groupA/sub1/sub100" );
            subPagesA100.addItem("SubSub Page 101", "http://mysite.example/groupA/sub1/sub101" );
            subPagesA.setChildOnLast(subPagesA100);
            subPagesA.addItem("Sub Page 2", "http://mysite.example/groupA/sub2" );
            navTree.setChildOnLast(subPagesA);
            NavTree subPagesA200 = new NavTree();
            subPagesA200.addItem("SubSub Page 200", "http://mysite.example/groupA/sub2/sub200" );
            subPagesA200.addItem("SubSub Page 201", "http://mysite.example/groupA/sub2/sub201" );
            subPagesA.setChildOnLast(subPagesA200);

            navTree.addItem("Page Group B", "http://mysite.example/groupB" );
            NavTree subPagesB = new NavTree();
            subPagesB.addItem("Sub Page 3", "http://mysite.example/groupB/sub3" );
            subPagesB.addItem("Sub Page 4", "http://mysite.example/groupB/sub4" );
            navTree.setChildOnLast(subPagesB);

            navTree.addItem("Page C", "http://mysite.example/pageC" );
            navTree.addItem("Page D", "http://mysite.example/pageD" );
        }

        return navTree;
    }


}
