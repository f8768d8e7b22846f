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
   * Lazy caches for dump, one per listed class. They stay null until the first report and are
   * never reset; nothing is synchronized, so concurrent first calls may each look the class up,
   * which only repeats the work.
   */
  static Class abstractSpecializedQueryClass = null;
  
  static Class authenticationTestClass = null;
  
  static Class countryClass = null;
  
  static Class countryQueryClass = null;
  
  static Class divDeptClass = null;
  
  static Class divDeptQueryClass = null;
  
  static Class employeeTypeClass = null;
  
  static Class employeeTypeQueryClass = null;
  
  static Class groupClass = null;
  
  static Class groupQueryClass = null;
  
  static Class hrOrganizationClass = null;
  
  static Class hrOrganizationQueryClass = null;
  
  static Class literalsClass = null;
  
  static Class metaItemClass = null;
  
  static Class metaListClass = null;
  
  static Class navItemClass = null;
  
  static Class navTreeClass = null;
  
  static Class navTreeXMLClass = null;
  
  static Class pageDescriptionClass = null;
  
  static Class pageDescriptionXMLClass = null;
  
  static Class pageRendererClass = null;
  
  static Class parserErrorHandlerClass = null;
  
  static Class personClass = null;
  
  static Class personQueryClass = null;
  
  static Class queryClass = null;
  
  static Class queryResultClass = null;
  
  static Class sampleMainClass = null;
  
  static Class sampleObjectsClass = null;
  
  static Class sampleXMLMainClass = null;
  
  static Class sampleXMLTestClass = null;
  
  static Class siteProfileClass = null;
  
  static Class siteProfileXMLClass = null;
  
  static Class stateDataClass = null;
  
  static Class utilitiesClass = null;
  
  static Class versionClass = null;
  
  static Class w3JavaExceptionClass = null;
  
  static Class w3JavaPersonNotFoundExceptionClass = null;

  static Class workLocationClass = null;
  
  static Class workLocationQueryClass = null;
  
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
    // Array order sets the order of the class lines in the report. Class.forName also initializes
    // each class, running its static initializers. A class missing from the class path raises
    // NoClassDefFoundError from classForName, which the catch blocks below do not catch, so the
    // whole report fails.
    Class[] classes = {
      (abstractSpecializedQueryClass == null) ? (abstractSpecializedQueryClass = classForName("com.ibm.extremeblue.w3java.AbstractSpecializedQuery")) : abstractSpecializedQueryClass,
      (authenticationTestClass == null) ? (authenticationTestClass = classForName("com.ibm.extremeblue.w3java.AuthenticationTest")) : authenticationTestClass,
      (countryClass == null) ? (countryClass = classForName("com.ibm.extremeblue.w3java.Country")) : countryClass,
      (countryQueryClass == null) ? (countryQueryClass = classForName("com.ibm.extremeblue.w3java.CountryQuery")) : countryQueryClass,
      (divDeptClass == null) ? (divDeptClass = classForName("com.ibm.extremeblue.w3java.DivDept")) : divDeptClass,
      (divDeptQueryClass == null) ? (divDeptQueryClass = classForName("com.ibm.extremeblue.w3java.DivDeptQuery")) : divDeptQueryClass,
      (employeeTypeClass == null) ? (employeeTypeClass = classForName("com.ibm.extremeblue.w3java.EmployeeType")) : employeeTypeClass,
      (employeeTypeQueryClass == null) ? (employeeTypeQueryClass = classForName("com.ibm.extremeblue.w3java.EmployeeTypeQuery")) : employeeTypeQueryClass,
	  (groupClass == null) ? (groupClass = classForName("com.ibm.extremeblue.w3java.Group")) : groupClass,
	  (groupQueryClass == null) ? (groupQueryClass = classForName("com.ibm.extremeblue.w3java.GroupQuery")) : groupQueryClass,
      (hrOrganizationClass == null) ? (hrOrganizationClass = classForName("com.ibm.extremeblue.w3java.HrOrganization")) : hrOrganizationClass,
      (hrOrganizationQueryClass == null) ? (hrOrganizationQueryClass = classForName("com.ibm.extremeblue.w3java.HrOrganizationQuery")) : hrOrganizationQueryClass,
      (metaItemClass == null) ? (metaItemClass = classForName("com.ibm.extremeblue.w3java.MetaItem")) : metaItemClass,
      (metaListClass == null) ? (metaListClass = classForName("com.ibm.extremeblue.w3java.MetaList")) : metaListClass,
      (navItemClass == null) ? (navItemClass = classForName("com.ibm.extremeblue.w3java.NavItem")) : navItemClass,
      (navTreeClass == null) ? (navTreeClass = classForName("com.ibm.extremeblue.w3java.NavTree")) : navTreeClass,
      (navTreeXMLClass == null) ? (navTreeXMLClass = classForName("com.ibm.extremeblue.w3java.NavTreeXML")) : navTreeXMLClass,
      (pageDescriptionClass == null) ? (pageDescriptionClass = classForName("com.ibm.extremeblue.w3java.PageDescription")) : pageDescriptionClass,
      (pageDescriptionXMLClass == null) ? (pageDescriptionXMLClass = classForName("com.ibm.extremeblue.w3java.PageDescriptionXML")) : pageDescriptionXMLClass,
      (pageRendererClass == null) ? (pageRendererClass = classForName("com.ibm.extremeblue.w3java.PageRenderer")) : pageRendererClass,
      (parserErrorHandlerClass == null) ? (parserErrorHandlerClass = classForName("com.ibm.extremeblue.w3java.ParserErrorHandler")) : parserErrorHandlerClass,
      (personClass == null) ? (personClass = classForName("com.ibm.extremeblue.w3java.Person")) : personClass,
      (personQueryClass == null) ? (personQueryClass = classForName("com.ibm.extremeblue.w3java.PersonQuery")) : personQueryClass,
      (queryClass == null) ? (queryClass = classForName("com.ibm.extremeblue.w3java.Query")) : queryClass,
      (queryResultClass == null) ? (queryResultClass = classForName("com.ibm.extremeblue.w3java.QueryResult")) : queryResultClass,
      (sampleMainClass == null) ? (sampleMainClass = classForName("com.ibm.extremeblue.w3java.SampleMain")) : sampleMainClass,
      (sampleObjectsClass == null) ? (sampleObjectsClass = classForName("com.ibm.extremeblue.w3java.SampleObjects")) : sampleObjectsClass,
      (sampleXMLMainClass == null) ? (sampleXMLMainClass = classForName("com.ibm.extremeblue.w3java.SampleXMLMain")) : sampleXMLMainClass,
      (sampleXMLTestClass == null) ? (sampleXMLTestClass = classForName("com.ibm.extremeblue.w3java.SampleXMLTest")) : sampleXMLTestClass,
      (siteProfileClass == null) ? (siteProfileClass = classForName("com.ibm.extremeblue.w3java.SiteProfile")) : siteProfileClass,
      (siteProfileXMLClass == null) ? (siteProfileXMLClass = classForName("com.ibm.extremeblue.w3java.SiteProfileXML")) : siteProfileXMLClass,
      (stateDataClass == null) ? (stateDataClass = classForName("com.ibm.extremeblue.w3java.StateData")) : stateDataClass,
      (utilitiesClass == null) ? (utilitiesClass = classForName("com.ibm.extremeblue.w3java.Utilities")) : utilitiesClass,
      (versionClass == null) ? (versionClass = classForName("com.ibm.extremeblue.w3java.Version")) : versionClass,
      (w3JavaExceptionClass == null) ? (w3JavaExceptionClass = classForName("com.ibm.extremeblue.w3java.W3JavaException")) : w3JavaExceptionClass,
      (w3JavaPersonNotFoundExceptionClass == null) ? (w3JavaPersonNotFoundExceptionClass = classForName("com.ibm.extremeblue.w3java.W3JavaPersonNotFoundException")) : w3JavaPersonNotFoundExceptionClass,
      (workLocationClass == null) ? (workLocationClass = classForName("com.ibm.extremeblue.w3java.WorkLocation")) : workLocationClass,
      (workLocationQueryClass == null) ? (workLocationQueryClass = classForName("com.ibm.extremeblue.w3java.WorkLocationQuery")) : workLocationQueryClass,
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
  
  /** 
   * No exception check.
   * @param className The class name.
   * @return <code>Class</code> instance for the class name.
   * @throws NoClassDefFoundError if there is a problem.
   */
  static Class classForName(String className) {
    // Turns the checked exception into an Error so calls can sit inside the array initializer in
    // dump without a try block; callers get NoClassDefFoundError, not ClassNotFoundException.
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
