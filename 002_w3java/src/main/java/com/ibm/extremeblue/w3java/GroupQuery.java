package com.ibm.extremeblue.w3java;

/**
 * Runs group searches against the directory. Results stay in the inherited query, so call a search
 * or lookup before getFirst, getByDN or getByShortName.
 */
public class GroupQuery extends AbstractSpecializedQuery {

	static final String CODE_VERSION = "$Id: GroupQuery.java,v 1.3 2006/06/15 20:31:33 jdoe Exp $";

	/**
	 *  Constructor
	*/
	public GroupQuery() {
		super();
	}

	/** Find a Group using its DN 
	 * @param dn the Distinguished Name
	 * @throws W3JavaException
	 */
	public void lookup(String dn) throws W3JavaException {
		this.query.bluegroupsLookup(dn, Group.class);
	}

	
	protected void reminderSearchFor() { }  // make sure there is documentation
	
	/** Find Groups that the person is a member of. This method overloads the
	 *  searchForByMember(String dn) method to allow searching using a Person object:
     * <BLOCKQUOTE><CODE><pre>
     * groupQuery.searchForByMember(person);
     * </pre></CODE></BLOCKQUOTE> 
	 * @param person the Person who is a member of
	 * @throws W3JavaException
	 */
	public void searchForByMember(Person person) throws W3JavaException {
		// A null person throws NullPointerException here, before any query runs.
		String dn = person.getDN();
		this.searchForByMember(dn);
	}

	/** Find Groups that the person is a member of.
	 * 
	 * @param dn Person's Distinguished Name
	 * @throws W3JavaException
	 */
	public void searchForByMember(String dn) throws W3JavaException {
		// The DN is escaped so that filter syntax in it matches literally. For example, "a*b"
		// becomes "a\2ab" and is not treated as a wildcard.
		String filter = "(&(objectClass=groupOfUniqueNames)(uniqueMember=" +
	      escapeFilterValue(dn) +
	      "))";
		this.query.bluegroupsSearchFor(filter, Group.class);
	}

	/** Find Groups that the group is nested in. This method is used only for nested Groups
	 * @param group the parent Group
	 * @throws W3JavaException
	 */
	public void searchForIsSubgroupOf(Group group) throws W3JavaException {
		String dn = group.getDN();
		this.searchForIsSubgroupOf(dn);
	}

	/** Find Groups that the group is nested in. This method is used only for nested Groups
	 * 
	 * @param dn group's Distinguished Name
	 * @throws W3JavaException
	 */
	public void searchForIsSubgroupOf(String dn) throws W3JavaException {
		String filter = "(&(objectClass=groupOfUniqueNames)(uniqueGroup=" +
	      escapeFilterValue(dn) +
	      "))";
		this.query.bluegroupsSearchFor(filter, Group.class);
	}

	/** Find Groups that the group is nested to
	 * 
	 * @param group the parent Group
	 * @throws W3JavaException
	 */
	public void searchForSubgroups(Group group) throws W3JavaException {
		String dn = group.getDN();
		this.searchForSubgroups(dn);
	}

	/** Find Groups that the group is nested to 
	 * 
	 * @param dn group's Distinguished Name
	 * @throws W3JavaException
	 */
	public void searchForSubgroups(String dn) throws W3JavaException {
		// This goes through a separate populate call rather than a filter, so the DN is passed as
		// given, without filter escaping.
		this.query.bluegroupPopulateSubgroups(dn, Group.class);
	}

	/** Find the Group by its shortname (cn). For
	 *  example:
     * <BLOCKQUOTE><CODE><pre>
     * groupQuery.searchForByShortname("A-CCT");
     * </pre></CODE></BLOCKQUOTE> 
     * will return the A-CCT group.
	 * @param shortname
	 * @throws W3JavaException
	 */
	public void searchForByShortname(String shortname) throws W3JavaException {
		String filter = "(&(objectClass=groupOfUniqueNames)(cn=" +
	      escapeFilterValue(shortname) +
	      "))";
		this.query.bluegroupsSearchFor(filter, Group.class);
	}

	/* This method is pure reminder text
	 */
	protected void     reminderGetByDN () {}  // make sure there is documentation
	/** Retrieve a Group object using the DN from results
	 * @param dn
	 * @return the Group object
	 */
	public Group getByDN(String dn) {
		return (Group)query.getResultByDN(dn);
	}

	/* This method is pure reminder text
	 */
	protected void     reminderGetByShortName () {}  // make sure there is documentation

	/** Retrieve a Group object by shortname from results
	 * @param shortName  Group's shortname (cn)
	 * @return  the Group object
	 */
	public Group getByShortName(String shortName) {
		return (Group)query.getResultByShortName(shortName);
	}
	
	/* This method is pure reminder text
	 */

	protected void     reminderGetFirst () {}  // make sure there is documentation

	/** Retrieve the first Group object in from results
	 * @return the Group object
	 */
	public Group getFirst() {
		return (Group)query.getFirstResult();
	}

	/* Reminder for validating the results of the LDAP query.
	 */
	protected void     reminderCleanupResults () {}  // make sure there is documentation


    /** Escapes a value for use inside an LDAP search filter (RFC 4515). */
    private static String escapeFilterValue(String value) {
    	// A null value is returned as is. Concatenated into the filter, it becomes the text
    	// "null".
    	if (value == null) {
    		return null;
    	}
    	StringBuffer escaped = new StringBuffer();
    	for (int index = 0; index < value.length(); index++) {
    		char c = value.charAt(index);
    		switch (c) {
    		// Each input character is visited once, so a backslash added by an escape is never
    		// escaped again. For example, "(cn=*)" becomes "\28cn=\2a\29".
    		case '\\': escaped.append("\\5c"); break;
    		case '*': escaped.append("\\2a"); break;
    		case '(': escaped.append("\\28"); break;
    		case ')': escaped.append("\\29"); break;
    		case '\0': escaped.append("\\00"); break;
    		default: escaped.append(c);
    		}
    	}
    	return escaped.toString();
    }
	
}
