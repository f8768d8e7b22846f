package com.ibm.extremeblue.w3java;

import java.io.Serializable;

import javax.naming.directory.Attributes;

/**
 * <p>Repesent the data for a work location.</p>
 * 
 */
public class WorkLocation extends QueryResult implements Serializable {
    
  /**
   * Handed to the QueryResult constructor for each directory entry; it matches the objectclass
   * used in the WorkLocationQuery search filters.
   */
  protected static final String preferredLdapObjectclassName = "ibmWorkLocation";  
  
  static final String CODE_VERSION = "$Id: WorkLocation.java,v 1.12 2006/06/02 18:36:14 devuser Exp $";
     
  /**
   * Constructor. Do not invoke directly: Use
   * the <code>WorkLocationQuery</code> class to construct instances
   * of this class.
   */
  WorkLocation(String dn, Attributes attributes) throws W3JavaException {
    super(dn, attributes, preferredLdapObjectclassName);
    cleanupResults();
  }

  /** For clients to use. */
  public WorkLocation() {
  }
      
  
  /**
   * <p>Clean up non-LDAP related variables in this class
   * to prepare for another search.</p>
   */
  private void cleanupResults() {
  }
}
