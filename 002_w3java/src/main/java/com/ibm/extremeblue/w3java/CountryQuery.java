package com.ibm.extremeblue.w3java;

/**
 * <p>This class provides access to Bluepages entries of LDAP object class ibmCCDesc.</p> 
 */
public class CountryQuery
	extends AbstractSpecializedQuery {

	// CVS version string of the last modified file.
	static final String CODE_VERSION =
	    "$Id: CountryQuery.java,v 1.7 2006/06/02 18:36:52 devuser Exp $";

	/**
	 * This method performs a lookup by distinguished name (DN).
	 * After this method completes, results can be obtained
	 * by using one of the get() methods.
	 * @param dn the distinguished name (DN) of the entity to look up.
	 * @throws W3JavaException if the lookup failed.
	 */
	public void lookup(String dn)
		throws W3JavaException {
		query.bluepagesLookup(dn, Country.class);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderSearchFor() {
	}

	/**
	 * This method performs a query that selects a Country which matches the
	 * specified company specific country code.
	 * After the invocation has completed, the results can be
	 * accessed with a get() method.
	 * 
	 * @param psc
	 *            the company unique code for the country.
	 * @throws W3JavaException
	 *             if the query process fails for any reason.
	 */
	public void searchForByPSC(String psc)
		throws W3JavaException {
		// For example, psc "A*" gives (&(objectclass=ibmCCDesc)(employeeCountryCode=A\2a)), so the
		// asterisk matches literally instead of acting as a wildcard.
		String expression =
		    "(&(objectclass=" + Country.preferredLdapObjectclassName + ")"
		        + "(employeeCountryCode=" + escapeFilterValue(psc) + "))";
		query.bluepagesSearchFor(expression, Country.class);
	}

	/**
	 * This method performs a query that selects a Country which matches the
	 * specified country.
	 * After the invocation has completed, the results can be
	 * accessed with a get() method.
	 * @param country the value of the c attribute to match.
	 * @throws W3JavaException if the query failed.
	 */
	public void searchForByCountry(String country)
		throws W3JavaException {
		// The value is escaped for the same reason as in searchForByPSC(); only the attribute name
		// differs.
		String expression =
		    "(&(objectclass=" + Country.preferredLdapObjectclassName + ")"
		        + "(c=" + escapeFilterValue(country) + "))";
		query.bluepagesSearchFor(expression, Country.class);
	}

	/**
	 * Escapes the characters that have a special meaning in an LDAP search
	 * filter (RFC 4515), so that the value is matched literally.
	 */
	private static String escapeFilterValue(String value) {
		// A null value is returned unchanged, without escaping.
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Escaping is done in one pass over the input, so the backslashes this method adds are
			// never escaped a second time.
			switch (c) {
			// Each special character becomes a backslash followed by its two-digit hex code.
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
	protected void reminderGetByDN() {
	}

	/**
	 * Wrapper around the Query.getResultByDN() method.
	 * 
	 * @param dn
	 *            the distinguished name (DN) of the desired entry.
	 * @return the Country object for the entry with the given DN.
	 */
	public Country getByDN(String dn) {
		// The cast relies on every lookup and search in this class passing Country.class.
		return (Country) query.getResultByDN(dn);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetByShortName() {
	}

	/**
	 * Wrapper around the Query.getResultByShortName() method.
	 * 
	 * @param shortName
	 *            the short name of the desired entry.
	 * @return the Country object for the entry with the given short name.
	 */
	public Country getByShortName(String shortName) {
		return (Country) query.getResultByShortName(shortName);
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderGetFirst() {
	}

	/**
	 * Wrapper around the Query.getFirstResult() method.
	 * 
	 * @return a Country object which represents the first entry of the
	 *         results.
	 */
	public Country getFirst() {
		// The cast relies on the same rule as getByDN().
		return (Country) query.getFirstResult();
	}

	/**
	 * Reminder required by AbstractSpecializedQuery; does nothing.
	 */
	protected void reminderCleanupResults() {
	}

}
