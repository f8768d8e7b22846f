package com.ibm.extremeblue.w3java;

/**
 * <p>Provides utility methods for directory searches of 
 * work locations.</p>
 * 
 */
public class WorkLocationQuery extends AbstractSpecializedQuery {  
 
  static final String CODE_VERSION = "$Id: WorkLocationQuery.java,v 1.11 2006/06/02 18:38:19 devuser Exp $";

  /**
   * <p>Return work location (if found) for a distinguished name of the
   * work location description.</p>
   * @param dn The distinguished name of the work location description.
   * @throws W3JavaException
   */
  public void lookup(String dn) throws W3JavaException {
    query.bluepagesLookup(dn, WorkLocation.class);
  }

  /**
   * <p>Search the directory for specific work loc.</p>
   * @param workloc The work loc. This does not have any wildcards.
   * @throws W3JavaException
   */
  public void searchForByWorkloc(String workloc) throws W3JavaException {
    String expression = "(&(objectclass=ibmWorkLocation)(workloc=" + escapeFilterValue(workloc) + "))";
    simpleQuery(expression);    
  }
  
  /**
   *  <p>Search the directory for all work locations in a particular state.</p>
   * @param state The state. This does not have any wildcards.
   * @throws W3JavaException
   */
  public void searchForByState(String state) throws W3JavaException {
    String expression = "(&(objectclass=ibmWorkLocation)(st=" + escapeFilterValue(state) + "))";
    simpleQuery(expression);    
  }
  
  /**
   *  <p>Search the directory for all work locations in a particular country.</p>
   * @param country The country. This does not have any wildcards.
   * @throws W3JavaException
   */
  public void searchForByCountry(String country) throws W3JavaException {
    String expression = "(&(objectclass=ibmWorkLocation)(c=" + escapeFilterValue(country) + "))";
    simpleQuery(expression);    
  }

  /**
   * <p>Escape the special characters of an LDAP filter value (RFC 4515).</p>
   * @param value The raw value, may be <code>null</code>.
   * @return The escaped value, or <code>null</code> for <code>null</code>.
   */
  private static String escapeFilterValue(String value) {
    if (value == null) {
      return null;
    }
    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': escaped.append("\\5c"); break;
        case '*': escaped.append("\\2a"); break;
        case '(': escaped.append("\\28"); break;
        case ')': escaped.append("\\29"); break;
        case '\u0000': escaped.append("\\00"); break;
        default: escaped.append(c);
      }
    }
    return escaped.toString();
  }
  
  /**
   * <p>Common method for the simple searches.</p>
   * @param expression The search expression.
   * @throws W3JavaException
   */
  private void simpleQuery(String expression) throws W3JavaException {
    query.bluepagesSearchFor(expression, WorkLocation.class);
  }

  /**
   * <p>Return the first object in the search results.</p>
   * @return object or <code>null</code>
   */
  public WorkLocation getFirst() {
    return (WorkLocation)query.getFirstResult();
  }

  /**
   * <p>Return an object with the distinguished name.</p>
   * @param dn The distinguished name.
   * @return The object, or <code>null</code> if not found.
   */
  public WorkLocation getByDN(String dn) {
    return (WorkLocation)query.getResultByDN(dn);
  }  
    
  /**
   * <p>Return an object with the short name.</p>
   * @param shortName The short name.
   * @return The object, or <code>null</code> if not found.
   */
  public WorkLocation getByShortName(String shortName) {
    return (WorkLocation)query.getResultByShortName(shortName);
  }  
      
  /** Reminder when updateing the specialized queries. */
  protected void reminderCleanupResults() {
  }
  
  /** Reminder when updateing the specialized queries. */
  protected void reminderGetByShortName() {}
  
  /** Reminder when updateing the specialized queries. */
  protected void reminderGetByDN() {}

  /** Reminder when updateing the specialized queries. */
  protected void reminderGetFirst() {}  
  
  /** Reminder when updateing the specialized queries. */
  protected void reminderSearchFor() {} 
}
