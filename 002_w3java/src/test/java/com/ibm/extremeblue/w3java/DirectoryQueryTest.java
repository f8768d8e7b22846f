/*
 * Runs each query class against a running directory and checks the entries it finds by DN, short
 * name or attribute value. The person tests cover every search method, department and manager
 * searches, DN lookup and the report chain. The other tests check country, division and
 * department, employee type, HR organization, work location and group queries. A query object is
 * reused for several searches, so each new search replaces the previous result.
 */
package com.ibm.extremeblue.w3java;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** Every *Query against the LDAP stand-in (stubs/ldap), which must be running. */
public class DirectoryQueryTest {

    /**
     * Suffixes for person DNs and group DNs; tests put the uid or cn part in front.
     */
    private static final String BP = ",ou=bluepages,o=ibm.com";
    private static final String GROUPS = ",ou=memberlist,ou=ibmgroups,o=ibm.com";

    /**
     * Collects the DN of every result in iteration order and then closes the query; the tests
     * start a new search on it before reading it again.
     */
    private static List dns(AbstractSpecializedQuery q) {
        List result = new ArrayList();
        for (Iterator it = q.iterator(); it.hasNext();) {
            result.add(((QueryResult) it.next()).getDN());
        }
        q.close();
        return result;
    }

    @Test
    public void personSearchesFindTheSampleUser() throws Exception {
        PersonQuery q = new PersonQuery();
        q.searchForByUid("123456789");
        Person p = q.getFirst();
        assertEquals("uid=123456789" + BP, p.getDN());
        assertEquals("123456789", p.getShortName());
        assertEquals("Some User", p.getValue("cn"));
        assertEquals("Some User/Lab/Example", p.getValue("notesid"));
        // getByShortName returns the very same Person object that getFirst returned.
        assertSame(p, q.getByShortName("123456789"));
        String[][] searches = {
            {"mail", "someuser@mail.example"}, {"notes", "Some User/Lab/Example@Example"},
            {"serial", "123456"}, {"phone", "+1-919-555-0101"}, {"tie", "555-0101"},
            {"itn", "7-0101"}, {"resp", "web"}, {"name", "Some User"}};
        // Each row's index picks the search method in the switch, so rows and cases must stay in
        // the same order; the first cell becomes the assertion message naming the search that
        // failed.
        for (int i = 0; i < searches.length; i++) {
            String v = searches[i][1];
            switch (i) {
                case 0: q.searchForByInternetEmail(v); break;
                case 1: q.searchForByNotesEmail(v); break;
                case 2: q.searchForBySerial(v); break;
                case 3: q.searchForByTelephone(v); break;
                case 4: q.searchForByTieline(v); break;
                case 5: q.searchForByItn(v); break;
                case 6: q.searchForByJobResponsibilities(v); break;
                default: q.searchForByName(v);
            }
            assertEquals(searches[i][0], "uid=123456789" + BP, q.getFirst().getDN());
        }
        q.searchForByName("User", "Sam");
        assertEquals(1, dns(q).size());
    }

    @Test
    public void personSearchesByDeptManagerAndLookup() throws Exception {
        PersonQuery q = new PersonQuery();
        q.searchForByDept("A1B");
        assertEquals(2, dns(q).size());
        q.searchForByManager("uid=223456789" + BP);
        assertEquals(4, dns(q).size());
        q.lookup("uid=323456789" + BP);
        assertEquals("Top Executive", q.getFirst().getValue("cn"));
        // A DN with no entry and an address with no match both leave getFirst null instead of
        // throwing.
        q.lookup("uid=999" + BP);
        assertNull(q.getFirst());
        q.searchForByInternetEmail("nobody@mail.example");
        assertNull(q.getFirst());
        q.searchForByName("*");
        assertNull("a star in the value is no wildcard", q.getFirst());
    }

    @Test
    public void reportChainRunsUpToTheTopAndStops() throws Exception {
        PersonQuery q = new PersonQuery();
        // The chain for the first person starts at that person's manager, not the person, and runs
        // upward; the top entry and an unknown DN both give an empty chain.
        q.searchForReportChain("uid=123456789" + BP);
        List chain = dns(q);
        assertEquals(2, chain.size());
        assertEquals("uid=223456789" + BP, chain.get(0));
        assertEquals("uid=323456789" + BP, chain.get(1));
        q.searchForReportChain("uid=323456789" + BP);
        assertTrue(dns(q).isEmpty());
        q.searchForReportChain("uid=999" + BP);
        assertTrue(dns(q).isEmpty());
    }

    @Test
    public void countryDivDeptEmployeeTypeHrOrgWorkLocation() throws Exception {
        CountryQuery c = new CountryQuery();
        c.searchForByPSC("724");
        assertEquals("Germany", c.getFirst().getValue("co"));
        c.searchForByCountry("US");
        assertEquals("US", c.getFirst().getShortName());
        c.lookup("c=DE,ou=countries" + BP);
        assertEquals("ibmCCDesc", c.getFirst().getObjectClass());

        DivDeptQuery d = new DivDeptQuery();
        d.searchForByDept("A1B");
        // The short name joins division and department with a comma, as in 12,A1B; the same
        // department under division 13 finds nothing.
        assertEquals("12,A1B", d.getFirst().getShortName());
        d.searchForByDivDept("12", "C2D");
        assertEquals("Directory Services", d.getFirst().getValue("description"));
        d.searchForByDivDept("13", "C2D");
        assertNull(d.getFirst());

        EmployeeTypeQuery e = new EmployeeTypeQuery();
        e.searchForByCode("C");
        assertEquals("Contractor", e.getFirst().getValue("description"));
        e.searchForByIsIbmEmployee(true);
        assertEquals("P", e.getFirst().getShortName());

        HrOrganizationQuery h = new HrOrganizationQuery();
        h.searchFor("0A");
        assertEquals("Software Group", h.getFirst().getValue("description"));
        h.lookup("hrOrganizationCode=0A,ou=organizations" + BP);
        assertNotNull(h.getFirst());

        WorkLocationQuery w = new WorkLocationQuery();
        w.searchForByWorkloc("RAL");
        assertEquals("Raleigh", w.getFirst().getValue("l"));
        w.searchForByState("BW");
        assertEquals("BOE", w.getFirst().getShortName());
        w.searchForByCountry("US");
        assertEquals(1, dns(w).size());
    }

    @Test
    public void groupsMembersAndSubgroups() throws Exception {
        GroupQuery g = new GroupQuery();
        g.searchForByShortname("w3java-users");
        Group users = g.getFirst();
        assertEquals("cn=w3java-users" + GROUPS, users.getDN());
        assertNull("plain searches leave the member list out", users.getValue("uniqueMember"));
        g.searchForByMember("uid=123456789" + BP);
        assertEquals("w3java-users", g.getFirst().getShortName());
        // Given the admins DN, searchForIsSubgroupOf returns the users group; given the users
        // Group object, searchForSubgroups returns the admins group.
        g.searchForIsSubgroupOf("cn=w3java-admins" + GROUPS);
        assertEquals("w3java-users", g.getFirst().getShortName());
        g.searchForSubgroups(users);
        assertEquals("w3java-admins", g.getFirst().getShortName());
        g.lookup("cn=w3java-admins" + GROUPS);
        assertEquals("groupOfUniqueNames", g.getFirst().getObjectClass());

        PersonQuery members = new PersonQuery();
        // searchForByBluegroup takes a Group found by an earlier search and returns its person
        // entries; two are expected, one of them the 223456789 entry.
        members.searchForByBluegroup(users);
        List dns = dns(members);
        assertEquals(2, dns.size());
        assertTrue(dns.contains("uid=223456789" + BP));
    }

    @Test
    public void loadSchemaPrintsTheGroupClass() throws Exception {
        // loadSchema prints to standard output, so that output is captured and the real stream is
        // restored in finally; the group attribute uniqueMember must appear in it.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            new Query().loadSchema();
        } finally {
            System.setOut(out);
        }
        assertTrue(buffer.toString(), buffer.toString().contains("uniqueMember"));
    }
}
