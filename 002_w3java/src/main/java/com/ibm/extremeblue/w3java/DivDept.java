package com.ibm.extremeblue.w3java;

import java.io.Serializable;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;
import javax.naming.directory.Attributes;

/**
 * <p>This class implements and describes Bluepages entries of LDAP object class ibmdivdept.</p>
 */
public class DivDept
	extends QueryResult
	implements Serializable {

	
    protected final static String preferredLdapObjectclassName =
	    "ibmdivdept";

	// CVS version string of the last modified file.
	static final String CODE_VERSION =
	    "$Id: DivDept.java,v 1.11 2006/06/02 18:34:46 devuser Exp $";

	public DivDept() {
	}

	/**
	 * Constructor is used only when the QueryResultIterator 
	 * extracts a new entry from the ldap response.  
	 * Application code should not use or need this method.
	 * @param dn the distinguished name (DN) of the entry
	 * @param attributes the attributes from the Bluepages entity. 
	 * @throws W3JavaException if an error occurred.
	 */
	DivDept(String dn, Attributes attributes)
		throws W3JavaException {
		super(dn, attributes, preferredLdapObjectclassName);
		cleanupResults();
	}

	/**
	 * Placeholder; currently does nothing.
	 */
	private void cleanupResults() {
	}

	/**
	 * The short name is built from the values of the first two components
	 * of the DN: the value of the second component, a comma, and the value
	 * of the first component.
	 */
	protected String computeShortName()
		throws W3JavaException {
		CompoundName compoundName = null;
		try {
			// The DN needs at least two components; with fewer, compoundName.get(1) throws
			// ArrayIndexOutOfBoundsException.
			compoundName = new CompoundName(getDN(), LDAP_NAMING_PROPERTIES);
		} catch (InvalidNameException ne) {
			throw new W3JavaException("invalid name", ne);
		}
		String component1 = compoundName.get(0);
		String component2 = compoundName.get(1);
		CompoundName componentName1 = null;
		CompoundName componentName2 = null;
		try {
			// Each component must split into at least two parts, since get(1) is read from each
			// below.
			componentName1 =
			    new CompoundName(component1, COMPONENT_NAMING_PROPERTIES);

			componentName2 =
			    new CompoundName(component2, COMPONENT_NAMING_PROPERTIES);

		} catch (InvalidNameException ne) {
			throw new W3JavaException("invalid name", ne);
		}
		// For example, if the first component is dept=XY and the second is div=AB, and each splits
		// into name and value, the result is AB,XY.
		String result =
		    componentName2.get(1)    // Value of second component.
		        + ","
		        + componentName1.get(1); // Value of first component.
		return result;
	}
	
}
