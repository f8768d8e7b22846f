package com.ibm.extremeblue.w3java;

/**
 * <p>This class provides access to Bluepages LDAP object class ibmdivdept.</p> 
 */
public class DivDeptQuery extends AbstractSpecializedQuery {

	// CVS version string of the last modified file.
	static final String CODE_VERSION =
	    "$Id: DivDeptQuery.java,v 1.9 2006/06/02 18:37:12 devuser Exp $";

	/**
	 * Performs a lookup by distinguished name (DN).
	 * After this method completes, results can be obtained
	 * by using one of the get() methods.
	 * @param dn the distinguished name (DN) of the entity to look up.
	 * @throws W3JavaException if the lookup failed.
	 */
	public void lookup(String dn)
		throws W3JavaException {
		query.bluepagesLookup(dn, DivDept.class);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderSearchFor() {
	}

	/**
	 * This method performs a query that retrieves DivDept entries matching
	 * the given dept. After the invocation has completed, the results can be
	 * obtained with a get() method.
	 * @throws W3JavaException if the query process fails for any reason.
	 */
	public void searchForByDept(String dept)
		throws W3JavaException {
		// For example, dept "A(B" becomes (dept=A\28B), which keeps the filter's parentheses
		// balanced.
		String expression =
		    "(&(objectclass=" + DivDept.preferredLdapObjectclassName + ")" + "(dept="
		        + escapeFilterValue(dept) + "))";
		query.bluepagesSearchFor(expression, DivDept.class);
	}

	/**
	 * This method performs a query that retrieves DivDept entries matching
	 * both the given div and dept.
	 * @throws W3JavaException if the query process fails for any reason.
	 */
	public void searchForByDivDept(String div, String dept)
		throws W3JavaException {
		// Both conditions must hold, and each value is escaped separately.
		String expression =
		    "(&(objectclass=" + DivDept.preferredLdapObjectclassName + ")" + "(div="
		        + escapeFilterValue(div) + ")" + "(dept="
		        + escapeFilterValue(dept) + "))";
		query.bluepagesSearchFor(expression, DivDept.class);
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
	 * Wrapper for the Query getFirstResult() method.
	 * @return a DivDept object which represents the first entry of the
	 *         results.
	 */
	public DivDept getFirst() {
		// The cast relies on every lookup and search in this class passing DivDept.class.
		return (DivDept) query.getFirstResult();
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetByDN() {
	}

	/**
	 * Wrapper around the Query.getResultByDN() method.
	 * 
	 * @param dn
	 *            the distinguished name (DN) of the desired entry.
	 * @return the DivDept object for the entry with the given DN
	 */
	public DivDept getByDN(String dn) {
		// The cast relies on the same rule as getFirst().
		return (DivDept) query.getResultByDN(dn);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetByShortName() {
	}

	/**
	 * Wrapper around the Query getResultByShortName() method.
	 * 
	 * @return a DivDept object which represents the entry matching the shortName.
	 */
	public DivDept getByShortName(String shortName) {
		return (DivDept) query.getResultByShortName(shortName);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderCleanupResults() {
	}
}
