package com.ibm.extremeblue.w3java;

import java.io.Serializable;

import javax.naming.directory.Attributes;

/**
 * <p>This class implements and describes Bluepages entries of LDAP object class ibmCCDesc.</p>
 */
public class Country
	extends QueryResult
	implements Serializable { 

	/**
	 * Used as the objectclass in CountryQuery filters and passed to QueryResult by the
	 * constructor.
	 */
	protected final static String preferredLdapObjectclassName =
	    "ibmCCDesc";

	// CVS version string of the last modified file.
	static final String CODE_VERSION =
	    "$Id: Country.java,v 1.10 2006/06/02 18:33:58 devuser Exp $";

	public Country() {
	}

	/**
	 * Constructor is used only when the QueryResultIterator 
	 * extracts a new entry from the ldap response.  
	 * Application code should not use or need this method.
	 * @param dn the distinguished name (DN) of the entry
	 * @param attributes the attributes from the Bluepages entity. 
	 * @throws W3JavaException if an error occurred.
	 */
	Country(String dn, Attributes attributes)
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
