package com.ibm.extremeblue.w3java;

/**
 *  HrOrganizationQuery.java
 *  searches for and retrieves HR Organizations. e.g. ISS
 *
 * @see com.ibm.extremeblue.w3java.HrOrganization
 */

public class HrOrganizationQuery extends AbstractSpecializedQuery {
	
	static final String CODE_VERSION = "$Id: HrOrganizationQuery.java,v 1.8 2006/06/02 18:37:59 jdoe Exp $";
	
	public HrOrganizationQuery() {
		super();
		// Nothing to do
	}

	/** Find an HR Organization using its DN 
	 * @param dn the Distinguished Name
	 * @throws W3JavaException
	 */
	public void lookup(String dn) throws W3JavaException {
		// Organizations come from the bluepages lookup, not bluegroups.
		this.query.bluepagesLookup(dn, HrOrganization.class);
	}

	
	protected void     reminderSearchFor () {}  // make sure there is documentation
	/** Search for a list of HR Organizations using the HR Organization Code
	 * <BLOCKQUOTE><CODE><pre>
     * HrOrganizationQuery orgQuery = new HrOrganizationQuery();
     * orgQuery.searchFor("000019");
     * </pre></CODE></BLOCKQUOTE> 
	 * 
	 * @param orgCode
	 * @throws W3JavaException
	 */
	public void searchFor(String orgCode) throws W3JavaException {
		// The object class matches HrOrganization's preferred LDAP class, and the code is escaped.
		// For example, "000019" gives
		// "(&(objectclass=ibmOrganization)(hrOrganizationCode=000019))".
		String filter =  "(&(objectclass=ibmOrganization)(hrOrganizationCode=" + 
		escapeFilterValue(orgCode) + "))";
		this.query.bluepagesSearchFor(filter, HrOrganization.class);
	}


	/* This method is pure reminder text
	 */
	protected void     reminderGetFirst () {}  // make sure there is documentation
	/** After a search for Organizations using the searchFor(String orgCode) method, this method is used to 
	 * retrieve the first element of the Organization list. 
	 * Develop as follows: 
	 * <BLOCKQUOTE><CODE><pre>
     * HrOrganizationQuery orgQuery = new HrOrganizationQuery();
     * orgQuery.searchFor("000019");
     * HrOrganization firstOrg = orgQuery.getFirst();
     * </pre></CODE></BLOCKQUOTE> 
	 * @return the first Organization instance from the list
	 * @throws W3JavaException
	 */
	public HrOrganization getFirst() throws W3JavaException {
		// This only returns something after searchFor or lookup has filled the query's results.
		return (HrOrganization)query.getFirstResult();
	}

	/* This method is pure reminder text
	 */
	protected void     reminderGetByDN () {}  // make sure there is documentation
	/**
	 *  Get the Organization using The Distinguished Name
	 *  Develop as follows:
	 * <BLOCKQUOTE><CODE><pre>
     * HrOrganizationQuery orgQuery = new HrOrganizationQuery();
     * orgQuery.searchFor("000019");
     * orgQuery.getByDN(dn);
     * </pre></CODE></BLOCKQUOTE>
	 * @param dn the Distinguished Name
	 * @return the Organization entry
	 */
	public HrOrganization getByDN(String dn) {
		return (HrOrganization)query.getResultByDN(dn);
	}

	/* This method is pure reminder text
	 */
	protected void     reminderGetByShortName () {}  // make sure there is documentation
	
	/**
	 * Get the Organization using the organization short name
	 * Develop as follows: 
	 * <BLOCKQUOTE><CODE><pre>
     * HrOrganizationQuery orgQuery = new HrOrganizationQuery();
     * orgQuery.searchFor("000019");
     * String shortName = "ISS";
     * orgQuery.getByShortName(shortName);
	 * </pre></CODE></BLOCKQUOTE>
	 * @param shortName
	 * @return the Organization entry
	 */
	public HrOrganization getByShortName(String shortName) {
		return (HrOrganization)query.getResultByShortName(shortName);
	}
	
	protected void     reminderCleanupResults () {}  // make sure there is documentation

    /** Escapes a value for use inside an LDAP search filter (RFC 4515). */
    private static String escapeFilterValue(String value) {
    	// A null code is returned as is and ends up as the text "null" in the filter.
    	if (value == null) {
    		return null;
    	}
    	StringBuffer escaped = new StringBuffer();
    	for (int index = 0; index < value.length(); index++) {
    		char c = value.charAt(index);
    		switch (c) {
    		// Each character is handled once, so escapes are never doubled. For example, "a)b"
    		// becomes "a\29b".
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
