package com.ibm.extremeblue.w3java;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * general utility methods<p>
 *
 * resources are loaded via the class loader of MetaItem unless a class
 * loader is given explicitly.
 */
public class Utilities {

	// code version
	static final String CODE_VERSION = 
		"$Id: Utilities.java,v 1.13 2005/10/25 12:01:31 devuser Exp $";
	
	/**
	 * we do not instantiate this class
	 */
	private Utilities() throws W3JavaException {
		// Throwing here, not just hiding the constructor, also blocks instantiation through
		// reflection.
		throw new W3JavaException("do not instaniate this class");
	} // end constructor
	
	/**
	 * open a file as a stream using a filename supplied as the system
	 * property with the given name.
	 */
	public static InputStream streamFromEnv(String envVarName)
	throws W3JavaException, FileNotFoundException 
	{
		InputStream stream = null; // the stream we will return
		// check parameters 
		if (envVarName == null) { 
			throw new W3JavaException("Environment variable name is null");
		} // end if null
		// check if we can find the filename in the property
		String filename = System.getProperty(envVarName);
		// The name is a Java system property, e.g. set with -Dname=path, not an operating system
		// environment variable; an unset property is an error.
		if (filename == null) {
			final String envVarNotFound = 
				"Can't find environment variable " + envVarName;
			throw new W3JavaException(envVarNotFound);
		} // end if null
		// turn the filename into a stream
		try {
			stream = new FileInputStream(filename);
		} // end try
		catch (FileNotFoundException err) {
			// Rethrown unchanged so callers can tell a missing file from a missing property.
			throw err;
		} // end catch
		// The caller must close the returned stream.
		return stream;
	} // end streamFromEnv
	
	/**
	 * open a resource as a stream. this utility method will search for the
	 * resource using the class loader on which MetaItem has been loaded.
	 * to use a different class loader, use the other variant of this method.
	 */
	public static InputStream streamFromResource(String resourceName)
	{
		// retrieve the class loader via the base class
		ClassLoader loader = MetaItem.class.getClassLoader();

		// now use the normal path
		return streamFromResource(resourceName, loader);
	} // end streamFromResource

	/**
	 * open a resource as a stream using the given class loader. returns
	 * null if the loader is null or the resource is not found.
	 */
	public static InputStream streamFromResource(String resourceName, 
		ClassLoader loader) 
	{
		InputStream stream = null; // the stream we will return
		// getClassLoader returns null for a class loaded by the bootstrap loader, in which case no
		// resource is found this way.
		if (loader == null) { return null; }
		// ClassLoader resource names take no leading slash; a missing resource gives null.
		stream = loader.getResourceAsStream(resourceName);
		return stream;
	} // end streamFromResource

	/**
	 * load properties from a stream. returns null for a null stream
	 */
	public static Properties propertiesFromStream(InputStream stream) 
	throws W3JavaException {
		Properties properties = null; // what we will return
		// A null stream gives null, not an empty Properties, so callers can tell a missing
		// resource apart.
		if (stream == null){ return properties; }
		properties = new Properties();
		try {
			// load leaves the stream open; closing it is the caller's job.
			properties.load(stream);
		} // end try
		catch (IOException err) {
			throw new W3JavaException("IOException in propertiesFromStream", err);
		} // end catch i/o exception
		return properties;
	} // end propertiesFromStream

	/**
	 * get a SiteProfile from a resource
	 */
	public static SiteProfile siteProfileFromXMLResource(String resourceName)
	throws W3JavaException
	{
		// retrieve the class loader via the base class
		ClassLoader loader = MetaItem.class.getClassLoader();
		// A null helper makes the three-argument form use a new SiteProfileXML with validation
		// off.
		return siteProfileFromXMLResource(resourceName, null, loader);
	} // end siteProfileFromXMLResource

	/**
	 * get a SiteProfile from a resource
	 */
	public static SiteProfile siteProfileFromXMLResource(String resourceName, 
		SiteProfileXML helper) throws W3JavaException
	{
		// retrieve the class loader via the base class
		ClassLoader loader = MetaItem.class.getClassLoader();
		return siteProfileFromXMLResource(resourceName, helper, loader);
	} // end siteProfileFromXMLResource

	/**
	 * get a SiteProfile from a resource
	 */
	public static SiteProfile siteProfileFromXMLResource(String resourceName, 
		SiteProfileXML helper, ClassLoader loader) throws W3JavaException
	{
		SiteProfile result = null;
		// get the file with the configuration information
		InputStream stream = streamFromResource(resourceName, loader);
		// use a default helper if none was given
		if (helper == null) {helper = new SiteProfileXML();}
		// A missing resource yields null rather than an exception.
		if ((stream == null) || (helper == null)) {return null;}
		// parse the input file
		result = (helper.siteProfileFromXML(stream));
		return result;
	} // end siteProfileFromXMLResource

	/**
	 * get a NavTree from a resource
	 */
	public static NavTree navTreeFromXMLResource(String resourceName)
	throws W3JavaException
	{
		// retrieve the class loader via the base class
		ClassLoader loader = MetaItem.class.getClassLoader();
		return navTreeFromXMLResource(resourceName, loader);
	} // end navTreeFromXMLResource

	/**
	 * get a NavTree from a resource
	 */
	public static NavTree navTreeFromXMLResource(String resourceName, ClassLoader loader) 
		throws W3JavaException
	{
		NavTree result = null;
		// get the file with the configuration information
		InputStream stream = streamFromResource(resourceName, loader);
		// create the parser helper
		NavTreeXML helper = new NavTreeXML();
		// As for site profiles, a missing resource yields null.
		if ((stream == null) || (helper == null)) {return null;}
		// parse the input file
		result = (helper.navTreeFromXML(stream));
		return result;
	} // end navTreeFromXMLResource

	/**
	 * get a PageDescription from a resource
	 */
	public static PageDescription pageDescriptionFromXMLResource(String resourceName)
	throws W3JavaException
	{
		// retrieve the class loader via the base class
		ClassLoader loader = MetaItem.class.getClassLoader();
		return pageDescriptionFromXMLResource(resourceName, loader);
	} // end pageDescriptionFromXMLResource

	/**
	 * get a PageDescription from a resource
	 */
	public static PageDescription pageDescriptionFromXMLResource(String resourceName, ClassLoader loader) 
		throws W3JavaException
	{
		PageDescription result = null;
		// get the file with the configuration information
		InputStream stream = streamFromResource(resourceName, loader);
		// create the parser helper
		PageDescriptionXML helper = new PageDescriptionXML();
		if ((stream == null) || (helper == null)) {return null;}
		// parse the input file
		result = (helper.pageDescriptionFromXML(stream));
		return result;
	} // end pageDescriptionFromXMLResource
	
} // end class Utilities
