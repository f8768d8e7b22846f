package com.ibm.extremeblue.w3java;

import java.util.Iterator;

/**
 * <p>
 * This object (sub-class of AbstractSpecializedQuery) is tailored towards
 * operating on Person objects. It searches for and returns a set of
 * perhaps multiple Person objects.
 * </p>
 */
public class PersonQuery extends AbstractSpecializedQuery {

  static final String CODE_VERSION =
      "$Id: PersonQuery.java,v 1.18 2007/03/14 12:51:10 jdoe Exp $"; //$NON-NLS-1$

  /**
   * <p>
   * Constructor for PersonQuery
   * </p>
   *
   */
  public PersonQuery() {
    super();
  }

  /**
   * This method is used to look up a specific DN in BluePages. The
   * results are accumulated in 'query'.
   *
   * @param dn  BluePages DN
   * @throws W3JavaException
   */
  public void lookup(final String dn) throws W3JavaException {
    this.query.bluepagesLookup(dn, Person.class);
  }

  protected void reminderSearchFor() {}

  /**
   * This method implements finding persons by the uid (BluePages
   * short-name) field.
   *
   * @param uidpart  uid
   * @throws W3JavaException
   */
  public void searchForByUid(final String uidpart) throws W3JavaException {
    // Every search filter in this class ANDs objectclass=ibmPerson with one attribute test, so
    // only person entries are returned.
    final String compoundExpression = "(&(objectclass=ibmPerson)(uid=" + escapeFilterValue(uidpart) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * This function searches for persons by internet-email address.
   *
   * @param emailpart  internet email address
   * @throws W3JavaException
   */
  public void searchForByInternetEmail(final String emailpart) throws W3JavaException {
    final String compoundExpression = "(&(objectclass=ibmPerson)(mail=" + escapeFilterValue(emailpart) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * This function searches for persons by Notes email address.
   *
   * @param emailpart  Notes email address
   * @throws W3JavaException
   */
  public void searchForByNotesEmail(final String emailpart) throws W3JavaException {
    // The value is converted by Person.reDnNotes first and then escaped, so the escaping also
    // covers whatever that conversion produces.
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(notesemail=" + escapeFilterValue(Person.reDnNotes(emailpart)) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * This is a function used to search for persons based on the value of
   * the Notes ID field.
   * </p>
   *
   * @param notesShortId  Notes ID
   * @throws W3JavaException
   */
  public void searchForByNotesId(final String notesShortId) throws W3JavaException {
    // Same order as the Notes email search: convert, then escape.
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(notesid=" + escapeFilterValue(Person.reDnNotes(notesShortId)) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * This method is used to get the list of persons whose manager attribute
   * matches the passed manager DN.
   * </p>
   *
   * @param managerDn  DN of the manager
   * @throws W3JavaException
   */
  public void searchForByManager(final String managerDn) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(manager=" + escapeFilterValue(managerDn) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * This function searches for persons by department.
   * </p>
   *
   * @param departmentNum  department / org unit number
   * @throws W3JavaException
   */
  public void searchForByDept(final String departmentNum) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(dept=" + escapeFilterValue(departmentNum) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * This method implements finding persons by the serial number attribute.
   * </p>
   *
   * @param serialid  BluePages serial number field
   * @throws W3JavaException
   */
  public void searchForBySerial(final String serialid) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(ibmserialnumber=" + escapeFilterValue(serialid) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  // begin, Name Context Specific

  /**
   * <p>
   * This function implements a search for a name against the
   * <code>cn</code> attribute.
   * </p>
   *
   * @param name  cn attribute to be searched for
   * @throws W3JavaException
   */
  public void searchForByName(final String name) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(cn=" + escapeFilterValue(name) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * <code>searchForByName</code> implements a compound search on the
   * <code>sn</code> and the <code>givenname</code> attributes.
   * </p>
   *
   * @param lastname  sn, surnames
   * @param firstname  givenname
   * @throws W3JavaException
   */
  public void searchForByName(final String lastname, final String firstname) throws W3JavaException {
    // Both sn and givenname must match, since they sit inside the same AND with the objectclass
    // test.
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(sn=" + escapeFilterValue(lastname) + ")(givenname=" + escapeFilterValue(firstname) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    simpleQuery(compoundExpression);
  }

  // end, Name Context Specific

  // begin, ITN Context Specific

  /**
   * <p>
   * This method searches for a match of the telephonenumber attribute.
   * </p>
   *
   * @param externalPhoneNumber  external number with separators, perhaps even extension
   * @throws W3JavaException
   */
  public void searchForByTelephone(final String externalPhoneNumber) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(telephonenumber=" + escapeFilterValue(externalPhoneNumber) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * This method searches for a match of the tieline attribute.
   * </p>
   *
   * @param tieline  tieline number
   * @throws W3JavaException
   */
  public void searchForByTieline(final String tieline) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(tieline=" + escapeFilterValue(tieline) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  /**
   * <p>
   * This method searches for a match of the ipTelephoneNumber attribute.
   * </p>
   *
   * @param ipTelephoneNumber  number associated with IP Phone
   * @throws W3JavaException
   */
  public void searchForByItn(final String ipTelephoneNumber) throws W3JavaException {
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(ipTelephoneNumber=" + escapeFilterValue(ipTelephoneNumber) + "))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  // end, ITN Context Specific

  // begin, Resp Context Specific

  /**
   * <p>
   * This method searches for a substring match within the
   * jobresponsibilities field; the value is wrapped in leading and
   * trailing wildcards.
   * </p>
   *
   * @param responsibility  any string, isolated to a single word
   * @throws W3JavaException
   */
  public void searchForByJobResponsibilities(final String responsibility) throws W3JavaException {
    // The outer stars are added after escaping, so only they act as wildcards. A star inside the
    // input is escaped to \2a and matched literally.
    final String compoundExpression =
        "(&(objectclass=ibmPerson)(jobresponsibilities=*" + escapeFilterValue(responsibility) + "*))"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    simpleQuery(compoundExpression);
  }

  // end, Resp Context Specific
  // begin, BlueGroup Context Specific

  /**
   * This operation leads <i>away</i> from the group to the unordered
   * person list of its members.
   *
   * @param group  group
   * @throws W3JavaException
   */
  public void searchForByBluegroup(final Group group) throws W3JavaException {
    final String dnContext = group.getDN();
    // The group is reduced to its DN and handled by the string variant.
    this.searchForByBluegroup(dnContext);
  }

  /**
   * This is a variation on the previous function; the result is
   * a set of Person objects.
   *
   * @param dnContext  distinguished name of a blue group
   * @throws W3JavaException
   */
  public void searchForByBluegroup(final String dnContext) throws W3JavaException {
    // Members are collected from the group entry rather than found by a filter search.
    this.query.bluegroupPopulateMembers(dnContext, Person.class);
  }

  // end, BlueGroup Context Specific
  // begin, Reporting List Support

  /** Escapes a value for use inside an LDAP search filter (RFC 4515). */
  private static String escapeFilterValue(final String value) {
    // A null value is returned unchanged rather than escaped.
    if (value == null) {
      return value;
    }
    // Capacity starts at the input length. Each escaped character takes three characters, so "a*b"
    // becomes "a\2ab" and the buffer grows.
    final StringBuffer sb = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      final char c = value.charAt(i);
      // The characters escaped here are the ones with special meaning in an LDAP filter value:
      // backslash, star, both parentheses and NUL. Each becomes a backslash and two hex digits, so
      // user input can't add wildcards or close the filter early.
      switch (c) {
        case '\\': sb.append("\\5c"); break; //$NON-NLS-1$
        case '*': sb.append("\\2a"); break; //$NON-NLS-1$
        case '(': sb.append("\\28"); break; //$NON-NLS-1$
        case ')': sb.append("\\29"); break; //$NON-NLS-1$
        case '\0': sb.append("\\00"); break; //$NON-NLS-1$
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Runs a BluePages search with the given filter expression, producing Person results.
   *
   * @param simpleExpression  LDAP filter expression
   * @throws W3JavaException
   */
  private void simpleQuery(final String simpleExpression) throws W3JavaException {
    this.query.bluepagesSearchFor(simpleExpression, Person.class);
  }

  /**
   * Collects the reporting chain of a person, manager by manager, by
   * running a series of lookups.
   *
   * @param employeeDn  DN of the employee
   * @throws W3JavaException
   */
  public void searchForReportChain(final String employeeDn) throws W3JavaException {
    PersonQuery managerTempObject = new PersonQuery();

    // Destructive call, we are taking control of the 'query' object.
    this.query.initializeResult();
    if (managerTempObject == null) {
      managerTempObject = new PersonQuery();
    }
    // Lookups run on a separate query, so this object's results hold only the collected managers,
    // nearest first. The starting employee is never added.
    try {
      this.buildReportChainFor(employeeDn, managerTempObject);
    } finally {
      if (managerTempObject != null) {
        managerTempObject.close();
        managerTempObject = null;
      }
    }
  }

  /**
   * This is the engine function which will take a last person and
   * perform another query to find the next person.
   *
   * @param probandDn  DN of the person to find the manager of
   * @param tempObj  query used for the lookups
   * @throws W3JavaException
   */
  private void buildReportChainFor(final String probandDn, PersonQuery tempObj)
      throws W3JavaException {
    // First initiate the object.
    tempObj.lookup(probandDn);
    // An unknown starting DN ends the chain with no results added.
    Person proband = tempObj.getFirst();
    if (proband == null) {
      return; // Person not found
    }

    // Now we can discern the manager
    final String managerDn = proband.getValue("manager"); //$NON-NLS-1$
    tempObj.lookup(managerDn); // Now refocused.
    final Person manager = tempObj.getFirst();
    // The chain ends when the manager DN can't be found.
    if (manager == null) {
      return; // That was last query
    }

    // If the current manager has already been seen in the list, the chain
    // contains a loop and the traversal stops here.
    for (final Iterator iterator = this.query.iterator(); iterator.hasNext();) {
      final Person person = (Person) iterator.next();
      // A manager already in the result list means the chain loops back, so traversal stops. The
      // scan is linear, so a chain of n managers costs about n²/2 comparisons.
      if (managerDn.equals(person.getDN())) { // already been traversed.
        return; // Pop this recursive call
      }
    }

    // A person who is their own manager is the top of the chain and is not added again.
    if ((probandDn.equals(managerDn))) {
      // Employee and manager are identical, so that
      // is the end of the line.
      return;
    }

    // The manager is added before recursing, so the loop check on the next level sees it.
    // Recursion depth equals the chain length.
    this.query.addResult(manager); // The acquisition is now in the access list.

    // Now recurse; simple recursion to simplify code
    this.buildReportChainFor(manager.getDN(), tempObj); // this will return/pop
  }

  // end, Reporting List Support

  protected void reminderGetFirst() {}

  /**
   * <p>
   * Returns the first Person object after a search is run on an
   * instance of PersonQuery.
   * </p>
   *
   * @return first/only person in results
   */
  public Person getFirst() {
    return (Person) this.query.getFirstResult();
  }

  protected void reminderGetByDN() {}

  public Person getByDN(final String dnContext) {
    return (Person) this.query.getResultByDN(dnContext);
  }

  protected void reminderGetByShortName() {}

  public Person getByShortName(final String shortName) {
    return (Person) this.query.getResultByShortName(shortName);
  }

  protected void reminderCleanupResults() {}
}
