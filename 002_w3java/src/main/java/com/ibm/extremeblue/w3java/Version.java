package com.ibm.extremeblue.w3java;

import java.lang.reflect.Field;

/**
 * <p>Work with the <code>w3java</code> version.</p>
 * 
 */
public class Version {

  /** Version identifier. */
  public static final String RELEASE = "1.2.0";
  
  public static final String INFO_URL = "http://opensource.example/projects/w3java";
  
  public static final String[] CODE_COPYRIGHT = {
    "Licensed Materials - Property of IBM",
    "(C) Copyright IBM Corp. 2005  All Rights Reserved",
    "US Government Users Restricted Rights -",
    "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
  };
  
  public static final String CODE_LICENSE = "IBM Internal open source license";
  
  /** Block "instantiation" of this class. */
  private Version() throws W3JavaException {
    // Throwing here means even reflective construction fails; the private modifier alone only
    // blocks callers outside this class.
    throw new W3JavaException("don't need to instantiate this class.");
  } 
  
  /**
   * Read by dump through getDeclaredField and field.get(null); it must stay static, of type String
   * and readable from this package, or the report shows a problem line for the class.
   */
  static final String CODE_VERSION = "$Id: Version.java,v 1.33 2007/03/14 12:51:51 devuser Exp $";
  
  /**
   * Return an information report about the jar file.
   * @return One or more lines, with new lines represented by <code>'\n'</code>
   */
  public static String dumpAsText() {
    return dump("\n");
  }
  
  /**
   * Return an information report about the jar file.
   * @return The report, with lines separated by <code>&lt;br&gt;</code> and a new line.
   */
  public static String dumpAsHtml() {
    // HTML line breaks plus a newline, so the page source also reads line by line.
    return dump("<br>\n");
  }  
  
  /**
   * Return an information report about the jar file.
   * @param separator Separator for text lines
   */
  private static String dump(String separator) {
    // Array order sets the order of the class lines in the report. A class missing from the class
    // path raises NoClassDefFoundError here, which the catch blocks below do not catch, so the
    // whole report fails.
    Class[] classes = {
      AbstractSpecializedQuery.class,
      AuthenticationTest.class,
      Country.class,
      CountryQuery.class,
      DivDept.class,
      DivDeptQuery.class,
      EmployeeType.class,
      EmployeeTypeQuery.class,
      Group.class,
      GroupQuery.class,
      HrOrganization.class,
      HrOrganizationQuery.class,
      MetaItem.class,
      MetaList.class,
      NavItem.class,
      NavTree.class,
      NavTreeXML.class,
      PageDescription.class,
      PageDescriptionXML.class,
      PageRenderer.class,
      ParserErrorHandler.class,
      Person.class,
      PersonQuery.class,
      Query.class,
      QueryResult.class,
      SampleMain.class,
      SampleObjects.class,
      SampleXMLMain.class,
      SampleXMLTest.class,
      SiteProfile.class,
      SiteProfileXML.class,
      StateData.class,
      Utilities.class,
      Version.class,
      W3JavaException.class,
      W3JavaPersonNotFoundException.class,
      WorkLocation.class,
      WorkLocationQuery.class,
    };
    
    StringBuffer result = new StringBuffer();
    
    result.append("*** JAR metadata:" + separator);
    result.append("w3java build version: " + RELEASE + separator);
    result.append("License: " + CODE_LICENSE + separator);
    result.append("Information URL: " + INFO_URL + separator);
    result.append("Copyright: " + separator);
    for (int i = 0; i < CODE_COPYRIGHT.length; i++) {
      result.append("  " + CODE_COPYRIGHT[i] + separator);
    }
    // A bare separator leaves an empty line between report sections.
    result.append(separator);
    result.append("*** Environment metadata:" + separator);
    // System.getProperty returns null for an unset property; the concatenation then writes the
    // text "null".
    result.append("JRE version: " + System.getProperty("java.version") + separator);
    result.append("JRE VM info: " + System.getProperty("java.vm.info") + separator);
    result.append("Java home: " + System.getProperty("java.home") + separator);    
    result.append("current directory: " + System.getProperty("user.dir") + separator);    
    result.append(separator);    
    result.append("*** Class metadata:" + separator);
    
    // Prefix for every per-class failure, so a class line reads either "name: version" or "name:
    // prefix reason".
    final String fieldProblem = "[unable to get CODE_VERSION field]: ";
    
    for (int i = 0; i < classes.length; i++) {
      String name = classes[i].getName();
      result.append(name);
      result.append(": ");
      Field field = null;
      Object object = null;
      String versionString = null;
      try {
        // getDeclaredField sees only fields declared in that very class, not inherited ones, so
        // every listed class needs its own CODE_VERSION. A missing field is reported and the loop
        // moves on to the next class.
        field = classes[i].getDeclaredField("CODE_VERSION");
      } catch (Exception ex) {
        result.append(fieldProblem);
        result.append(ex.toString());
        result.append(separator);
        continue;
      }
      if (field == null) {
        result.append(fieldProblem);
        result.append("null field");
        result.append(separator);
      } else {
        try {
          // A null target works only for a static field; an instance field would throw
          // NullPointerException, which is reported like any other failure.
          object = field.get(null);
        } catch (Exception ex) {
          result.append(fieldProblem);
          result.append(ex.toString());
          result.append(separator);
          continue;
        }
        // Also false for a null field value, which is then reported as not a String.
        if (object instanceof String) {
          versionString = (String) object;
          result.append(versionString);
          result.append(separator);
        } else {
          result.append(fieldProblem);
          result.append("not instance of String");
          result.append(separator);        
        }
      }      
    }
     
    return result.toString();
  }
  
  /** Dump code version information. */
  public static void main(String[] args) {
    // print, not println: the report already ends with a separator.
    System.out.print(dumpAsText());
  }
  }
