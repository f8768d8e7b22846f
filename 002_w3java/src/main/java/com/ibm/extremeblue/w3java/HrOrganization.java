package com.ibm.extremeblue.w3java;

import java.io.Serializable;

import javax.naming.directory.Attributes;

/**
 *  HrOrganization.java
 *  represents an HR Organization. e.g. ISS
 *  
 * @see com.ibm.extremeblue.w3java.HrOrganizationQuery
 */

public class HrOrganization extends QueryResult 
  implements Serializable{
	

	static final String CODE_VERSION = "$Id: HrOrganization.java,v 1.10 2006/06/02 18:35:24 jdoe Exp $";
	
    /** The preferred LDAP class for this business object
      */
    protected final static String preferredLdapObjectclassName = "ibmOrganization";


	/**
	 * Default constructor
	 */
	public HrOrganization() {
		super();
	}
	
	/**
	 * Main constructor
	 */
	HrOrganization(String DN, Attributes attributes) 
			throws W3JavaException {
		// The superclass parses the attributes first. cleanupResults runs after it, so any
		// adjustment it makes sees the populated fields and not defaults.
		super(DN, attributes, preferredLdapObjectclassName);
		cleanupResults();
	}
	
	/**
	 * Hook for adjusting the results of the LDAP query; currently does nothing.
	 */
	private void cleanupResults() throws W3JavaException {
	}
}
