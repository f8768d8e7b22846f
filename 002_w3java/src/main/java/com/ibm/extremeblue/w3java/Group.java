package com.ibm.extremeblue.w3java;

import java.io.Serializable;

import javax.naming.directory.Attributes;

/**
 * Implements Bluepages entries of LDAP object class groupOfUniqueNames, built by the
 * package-private constructor.
 */
public class Group
	extends QueryResult
	implements Serializable {

	
    protected final static String preferredLdapObjectclassName =
	    "groupOfUniqueNames";

	// CVS version string of the last modified file.
	static final String CODE_VERSION =
	    "$Id: Group.java,v 1.2 2006/06/15 20:31:33 devuser Exp $";

	public Group() {
	}

	/**
	 * Constructor is used only when the QueryResultIterator 
	 * extracts a new entry from the ldap response.  
	 * Application code should not use or need this method.
	 * @param dn the distinguished name (DN) of the entry
	 * @param attributes the attributes from the Bluepages entity. 
	 * @throws W3JavaException if an error occurred.
	 */	
	Group(String dn, Attributes attributes)
		throws W3JavaException {
		super(dn, attributes, preferredLdapObjectclassName);
		// Runs after the superclass constructor has stored the DN and attributes; currently it
		// does nothing.
		cleanupResults();
	}

	/**
	 * Placeholder; currently does nothing.
	 */
	private void cleanupResults() {
	}
}
