package com.ibm.extremeblue.w3java;

/**
 * This class provides access to LDAP object class ibmEmployeeType.
 */
public class EmployeeTypeQuery extends AbstractSpecializedQuery {

	// CVS version string of the last modified file.
	static final String CODE_VERSION =
	    "$Id: EmployeeTypeQuery.java,v 1.9 2006/06/02 18:37:37 devuser Exp $";

	/**
	 * Performs a lookup by distinguished name (DN).
	 * After this method completes, results can be obtained
	 * by using one of the getXXX() methods.
	 * @throws W3JavaException if the lookup failed.
	 */
	public void lookup(String dn)
		throws W3JavaException {
		query.bluepagesLookup(dn, EmployeeType.class);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderSearchFor() {
	}

	/**
	 * This method performs a query that retrieves the employee types with the
	 * given employeeTypeCode. After the invocation has completed, the results
	 * can be obtained with a getXXX() method.
	 * @throws W3JavaException if the query failed.
	 */
	public void searchForByCode(String code)
		throws W3JavaException {
		// For example, code "a\b" becomes (employeeTypeCode=a\5cb), so the backslash matches
		// literally.
		String expression =
		    "(&(objectclass=" + EmployeeType.preferredLdapObjectclassName + ")"
		        + "(employeeTypeCode=" + escapeFilterValue(code) + "))";
		simpleQuery(expression);
	}

	/**
	 * This method performs a query that retrieves the employee types whose
	 * isibmemployee attribute is "Y" (true) or "N" (false). After the
	 * invocation has completed, the results can be obtained with a getXXX()
	 * method.
	 * @throws W3JavaException if the query failed.
	 */
	public void searchForByIsIbmEmployee(boolean isIbmEmployee)
		throws W3JavaException {
		// The boolean maps to the stored strings "Y" and "N"; entries with any other value match
		// neither search.
		String condition = null;
		if (isIbmEmployee == true) {
			condition = "Y";
		} else {
			condition = "N";
		}
		// No escaping is needed here, because condition is always Y or N.
		String expression =
		    "(&(objectclass=" + EmployeeType.preferredLdapObjectclassName + ")"
		        + "(isibmemployee=" + condition + "))";
		simpleQuery(expression);
	}

	/**
	 * A helper method for the interface methods which search with a
	 * complete filter expression.
	 * @throws W3JavaException if the query failed.
	 */
	private void simpleQuery(String expression)
		throws W3JavaException {
		// Every search goes through here with EmployeeType.class, and the casts in the getters
		// rely on that.
		query.bluepagesSearchFor(expression, EmployeeType.class);
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search
	 * filter (RFC 4515), so that the value is matched literally.
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		// Single pass over the input, so the backslashes added here are never escaped again.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\0': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetFirst() {
	}

	/**
	 * Wrapper around the Query.getFirstResult() method.
	 * @return a EmployeeType object which represents the first entry of the
	 *         results.
	 */
	public EmployeeType getFirst() {
		// Cast is valid because all searches and lookups in this class request EmployeeType
		// results.
		return (EmployeeType) query.getFirstResult();
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetByDN() {
	}

	/**
	 * Wrapper around the Query.getResultByDN() method.
	 * @param dn
	 *            the distinguished name (DN) of the desired entry.
	 * @return the EmployeeType object for the entry with the given DN.
	 */
	public EmployeeType getByDN(String dn) {
		return (EmployeeType) query.getResultByDN(dn);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetByShortName() {
	}

	/**
	 * Wrapper around the Query.getResultByShortName() method.
	 * 
	 * @return the EmployeeType object for the entry with the given short name.
	 */
	public EmployeeType getByShortName(String shortName) {
		return (EmployeeType) query.getResultByShortName(shortName);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderCleanupResults() {
	}
}
