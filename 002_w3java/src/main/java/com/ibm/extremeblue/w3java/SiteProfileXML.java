package com.ibm.extremeblue.w3java;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * provides methods to convert a SiteProfile data structure to and from XML
 * data.<p>
 *
 * you need to have a JAXP compliant parser, with support for JAXP 1.2 if you
 * want validating with schema.<p>
 *
 * accepts a stream, a file or a filename as input
 */
public class SiteProfileXML {

	// what is the root element in the XML document?
	private static final String DOCTYPE = "siteProfile";
	// default file names
	private static final String DEFAULT_DTD    = "siteProfile.dtd"; // e.g. if validating 
	/**
	 * Taken as a file path when no schema name is set, so it resolves against the working
	 * directory.
	 */
	private static final String DEFAULT_SCHEMA = "siteProfile.xsd"; // e.g. if validating 
	
	// validating or not? schema validation only happens if both are set
	private boolean isValidating    = false;
	/**
	 * With isValidating set and this flag false, the writer emits a DTD doctype instead of relying
	 * on a schema.
	 */
	private boolean isValidateViaSchema = false;

	// name or URL where to find the DTD
	private String dtd    = null;
	// name or URL where to find the XML Schema
	private String schema = null;

	/**
	 * Written as the root version attribute and required on read by exact string match after
	 * trimming, so a document marked "1.0" or "1.10" is rejected.
	 */
	private static final String VERSION = "1.1";
	
	// code version
	static final String CODE_VERSION = 
		"$Id: SiteProfileXML.java,v 1.23 2005/11/02 20:49:11 devuser Exp $";

	/**
	 * default constructor
	 */
	public SiteProfileXML() throws W3JavaException {
	} // end constructor

	/**
	 * get a document builder based on the current environment
	 */
	private DocumentBuilder getDocumentBuilder() throws W3JavaException {
		DocumentBuilder result = null; // will be result value if successful

    // These are JAXP 1.2 property names; a parser without JAXP 1.2 support rejects them in
    // setAttribute with IllegalArgumentException, which is caught below.
    final String JAXP_SCHEMA_LANGUAGE = 
        "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    final String JAXP_SCHEMA_SOURCE = 
				"http://java.sun.com/xml/jaxp/properties/schemaSource";
		
		// version 1: validate using JAXP 1.2 feature of validating against
		// a schema
		if (isValidating && isValidateViaSchema) {
		  // declare and initialize factories and handlers
  		DocumentBuilderFactory builderFactory = null;
  		DocumentBuilder documentBuilder = null;

			// establish the location of the schema
			if (schema == null) {
				// The default is stored back into the field, so getSchema returns it from now on
				// until unsetSchema is called.
				schema = DEFAULT_SCHEMA;
			} // end if we have to set the name of the schema
			try {
				builderFactory = DocumentBuilderFactory.newInstance();
				// Whitespace-only text between elements is dropped only when the parser validates,
				// which it does in this branch.
				builderFactory.setIgnoringElementContentWhitespace(true);
				// turn on namespace aware
				builderFactory.setNamespaceAware(true);
				// turn on validating
				builderFactory.setValidating(true);
				// do not resolve external entities
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// setFeature throws ParserConfigurationException for a parser that lacks either
				// feature, so such a parser fails here rather than resolving external entities.
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	      // declare that we're checking against a W3C schema
	      builderFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
	      // The schema name is read as a local path, with relative names taken from the working
	      // directory, and it must exist and be readable before the factory is used.
	      File schemaFile = new File(schema);
	      if ((!schemaFile.exists()) || (!schemaFile.canRead())) {
	      	final String fileCannotBeReadError = 
	      		"cannot read file " + schemaFile.getAbsolutePath();
	      	// Thrown as a configuration error so the catch below wraps it like any other.
	      	throw new ParserConfigurationException(fileCannotBeReadError);
	      } // end if the schema file cannot be read
	      // declare the schema file
	      builderFactory.setAttribute(JAXP_SCHEMA_SOURCE, schemaFile);
				// Each call builds a fresh factory and builder, so changes to the validation flags
				// or the schema name take effect on the next parse or write.
				documentBuilder = builderFactory.newDocumentBuilder();
				// register a parser error handler
				documentBuilder.setErrorHandler(new ParserErrorHandler());
				result = documentBuilder; 
			} // end try
			catch (FactoryConfigurationError err) {
				throw new W3JavaException("javax.xml.parsers.FactoryConfigurationError: did you forget to include xalan.jar on the classpath?", err);
			} // end catch configuration error
			catch (IllegalArgumentException iae) {
				// see if there are some parser versions we can spot
				String parserInfo = getParserInfo();
				// The message adds whatever Xerces and Xalan versions getParserInfo can find.
				throw new W3JavaException("does the XML parser support JAXP 1.2? " + parserInfo, iae);
			} // end catch configuration error
			catch (ParserConfigurationException err) {
				throw new W3JavaException("XML parser configuration error", err);
			} // end catch configuration error
		} // end if we are validating against a schema
		// version 2: plain parser, validating against the DTD if validating without a schema
		else
		{
			// declare and initialize factories and handlers
			DocumentBuilderFactory builderFactory = null;
			DocumentBuilder documentBuilder = null;

			try {
		    builderFactory = DocumentBuilderFactory.newInstance();
				builderFactory.setValidating(isValidating);
				builderFactory.setIgnoringElementContentWhitespace(true);
				// do not resolve external entities
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilder = builderFactory.newDocumentBuilder();
				// register a parser error handler
				documentBuilder.setErrorHandler(new ParserErrorHandler());
				result = documentBuilder; 
			} // end try
			catch (FactoryConfigurationError err) {
				throw new W3JavaException("javax.xml.parsers.FactoryConfigurationError - did you forget to include xalan.jar on the classpath?", err);
			} // end catch configuration error
			catch (ParserConfigurationException err) {
				throw new W3JavaException("XML parser configuration error", err);
			} // end catch configuration error
		} // end if we are not validating
		return result;
	} // end private method getDocumentBuilder

	/**
	 * get some information on the parser
	 */
	public static String getParserInfo() {
		String result = null; // will be result value
		String xercesVersionString = null;
		String xalanVersionString = null;
		
		// locate the version string of xerces
		try {
			// Looked up by name at run time so this method works without Xerces on the classpath;
			// any failure, such as a missing class or field, leaves this part null.
			Class xercesClass = Class.forName("org.apache.xerces.impl.Version");
			Field xercesField = xercesClass.getField("fVersion");
			xercesVersionString = (String)xercesField.get(null);
			xercesVersionString = "found xerces " + xercesVersionString + ". ";
		} // end try
		catch (Exception discard) { // not much we can do
			xercesVersionString = null;
		} // end catch Exception
		
		// locate the version string of xalan
		try {
			// Same approach for Xalan, through its static getVersion method.
			Class xalanClass = Class.forName("org.apache.xalan.Version");
			Method xalanMethod = xalanClass.getMethod("getVersion", null);
			xalanVersionString = (String)xalanMethod.invoke(null, null);
			xalanVersionString = "found xalan " + xalanVersionString + ". ";
		} // end try
		catch (Exception discard) { // not much we can do
			xalanVersionString = null;
		} // end catch Exception
		
		if ((xercesVersionString == null) && (xalanVersionString == null))
		{ 
			// Returned only when neither library was found.
			result = "(did not find xerces or xalan) ";
		} // end if version strings are null
		else { // not either of results were null
			result = (xercesVersionString == null ? "" : xercesVersionString) +
				(xalanVersionString == null ? "" : xalanVersionString);
		} // end if not null
		return result;
	}// end method getParserInfo

	/**
	 * are we validating when parsing the data?
	 */
	public boolean getIsValidating() {
		return isValidating;
	} // end getIsValidating

	/**
	 * set whether we are validating when parsing
	 */
	public void setIsValidating(boolean isValidating) {
		this.isValidating = isValidating;
	} // end setIsValidating

	/**
	 * are we validating via a schema instead of e.g. a DTD?
	 */
	public boolean getIsValidateViaSchema() {
		return isValidateViaSchema;
	} // end getIsValidateViaSchema

	/**
	 * set whether we are validating using a schema
	 */
	public void setValidateViaSchema(boolean validateViaSchema) {
		this.isValidateViaSchema = validateViaSchema;
	} // end setValidateViaSchema

	/**
	 * set the name of the DTD
	 */
	public void setDtd(String newDtdUrl) {
		dtd = newDtdUrl;
	} // end setDtd

	/**
	 * get the name of the DTD
	 */
	public String getDtd() {
		return dtd;
	} // end getDtd

	/**
	 * set the name of the schema. Note if not validating using a schema
	 * this name will be ignored and no validation via schema will occur.
	 */
	public void setSchema(String newSchema) {
		schema = newSchema;
	} // end setSchema

	/**
	 * get the name of the schema
	 */
	public String getSchema() {
		return schema;
	} // end getSchema

	/**
	 * unset the name of the schema
	 */
	public void unsetSchema() {
		schema = null;
	} // end unsetSchema

	/**
	 * parse an SiteProfile data structure from a file which contains XML data
	 * and return it as a siteProfile data structure as long as there are no
	 * errors in parsing the XML data as a siteProfile data structure
	 */
	public SiteProfile siteProfileFromXML(String filename)
	throws W3JavaException 
	{
		return siteProfileFromXML(new File(filename));
	} // end siteProfileFromXML

	/**
	 * parse an SiteProfile data structure from a file which contains XML data
	 * and return it as a siteProfile data structure as long as there are no
	 * errors in parsing the XML data as a siteProfile data structure
	 */
	public SiteProfile siteProfileFromXML(File file) 
	throws W3JavaException 
	{
		// check for existence and read access
		if (file.exists() == false) {
			// Checked before opening so the message can tell a missing file from an unreadable
			// one.
			final String fileDoesNotExist = 
				"XML file does not exist: " + file.getAbsolutePath();
			throw new W3JavaException(fileDoesNotExist);
		} // end if we can't read the xml data
		else if (file.canRead() == false) {
			final String fileCannotBeRead = 
				"XML file can not be read: " + file.getAbsolutePath();
			throw new W3JavaException(fileCannotBeRead);
		} // end if we can't read the xml data

		SiteProfile result = null; // the value we will return
		// get a stream from the file
		try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {
			// parse it
			result = siteProfileFromXML(stream);
		} // end try
		catch (FileNotFoundException err ) {
			// Still possible if the file disappears or becomes unreadable after the checks above.
			throw new W3JavaException(
				"File not found: " + file.getAbsolutePath(), err);
		} // end catch file not found exception
		catch (IOException err ) {
			// FileNotFoundException is a subclass and is caught first, so only other I/O failures,
			// such as on close, land here.
			throw new W3JavaException("problem closing XML file",err);
		} // end catch i/o exception
		return result;
	} // end siteProfileFromXML

	/**
	 * parse an SiteProfile data structure from a stream which contains XML
	 * data and return it as a siteProfile data structure as long as there
	 * are no errors in parsing the XML data as a siteProfile data structure
	 */
	public SiteProfile siteProfileFromXML(InputStream stream)
	throws W3JavaException
	{
		SiteProfile result = null; // the value we will return
		Document document = null; // a JAXP document
		try {
			// get a document builder
			DocumentBuilder documentBuilder = getDocumentBuilder();
			// parse the document
			document = documentBuilder.parse(stream);
		} // end try
		catch (IOException err) {
			throw 
				new W3JavaException("IOException when trying to read XML stream", err);
		} // end catch i/o exception
		catch (SAXException err) {
			throw 
				new W3JavaException("SAX exception on XML data", err);
		} // end catch sax exception

		// check that we have the correct doctype
		if (document.getDoctype() != null) {
			// The name check runs only when the document declares a DOCTYPE; a document without
			// one skips it.
			String haveDoctype = document.getDoctype().getName().trim();
			if (haveDoctype.equals(DOCTYPE) == false) {
			final String invalidDoctype = 
				"invalid DOCTYPE " + haveDoctype + ": was expecting " + DOCTYPE;
				throw new W3JavaException(invalidDoctype);
			} // end if we don't have the expected doctype
		} // end if we have a doctype

		// find the root element of the document and its version attribute
		Node siteProfileNode = null;
		Node versionNode = null;
		try {
			// Unprefixed paths match only elements in no namespace, so a siteProfile root in a
			// default namespace is not found.
			siteProfileNode = XPathAPI.selectSingleNode(document,"/siteProfile");
			versionNode = XPathAPI.selectSingleNode(document ,"/siteProfile/@version");
		} // end try
		catch (TransformerException err) {
			throw new W3JavaException("XPath problem", err);
		} // end catch transformer exception
		catch (NoClassDefFoundError err) {
			// Only this first XPath use catches the missing-class error; if XPathAPI loads here,
			// the later lookups do not hit it.
			throw new W3JavaException("is xalan.jar not on the classpath? Need XPath", err);
		} // end catch no class definition found error
		// directly return an error if there is no such node to parse
		if (siteProfileNode == null) {
			throw new W3JavaException("siteProfile node was not found");
		} // end if the node is null
		// validate the version number
		String haveVersion = null;
		if (versionNode != null) {
			haveVersion = versionNode.getNodeValue().trim();
		} // end if the version node is not null
		// A missing version attribute is rejected just like a wrong one.
		if (haveVersion == null) {
			throw new W3JavaException("root element version is not known");
		} // end if version is null
		else if (haveVersion.equals(VERSION) == false) {
			final String wrongVersion =
				"root element version is not version " + VERSION +
				" but instead is " + haveVersion;
			throw new W3JavaException(wrongVersion);
		} // end if it is the wrong version number
		
		// look up the child elements below the root element
		Node themeNode = null;
		Node emailNode = null;
		Node titleNode = null;
		Node homeLabelNode = null;
		Node homeUrlNode = null;
		Node robotsIndexNode = null;
		Node robotsFollowNode = null;
		Node countryNode = null;
		Node languageNode = null;
		Node searchUrlNode = null;
		// selectSingleNode returns the first match in document order, so a repeated element is
		// read from its first occurrence and the rest are ignored.
		try {
		  // theme node
			themeNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/theme");
			// email node
			emailNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/email");
			titleNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/title");
			homeLabelNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/homeLabel");
			homeUrlNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/homeUrl");
			robotsIndexNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/robotsIndex");
			robotsFollowNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/robotsFollow");
			countryNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/country");
			languageNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/language");
			searchUrlNode = 
				XPathAPI.selectSingleNode(document, "/siteProfile/searchUrl");
		} // end try
		catch (TransformerException err) {
			throw new W3JavaException("XPath problem", err);
		} // end catch transformer exception
		// directly return an error if there is no such node to parse
		if (themeNode == null) {
			throw new W3JavaException("theme node was not found");
		} // end if the node is null
		if (emailNode == null) {
			throw new W3JavaException("email node was not found");
		} // end if the node is null
		if (titleNode == null) {
			throw new W3JavaException("title node was not found");
		} // end if the node is null
		if (homeLabelNode == null) {
			throw new W3JavaException("homeLabel node was not found");
		} // end if the node is null
		if (homeUrlNode == null) {
			throw new W3JavaException("homeUrl node was not found");
		} // end if the node is null
		if (robotsIndexNode == null) {
			throw new W3JavaException("robotsIndex node was not found");
		} // end if the node is null
		if (robotsFollowNode == null) {
			throw new W3JavaException("robotsFollow node was not found");
		} // end if the node is null
		if (countryNode == null) {
			throw new W3JavaException("country node was not found");
		} // end if the node is null
		// No such check for searchUrl: it is the only optional child.
		if (languageNode == null) {
			throw new W3JavaException("language node was not found");
		} // end if the node is null
		
		// retrieve the theme string from the theme node
		String themeString = themeNode.getFirstChild().getNodeValue().trim();
		
		// retrieve the email string from the email node
		String email = emailNode.getTextContent().trim();
		// get the title, homeLabel and homeUrl strings
		String title = titleNode.getTextContent().trim();
		// The writer may leave these, country and language empty, so all their text is read, ""
		// when empty. The other required elements must hold text as their first child.
		String homeLabel = 
			homeLabelNode.getTextContent().trim();
		String homeUrl = homeUrlNode.getTextContent().trim();

		// create the basic site profile; theme 0 if the theme is unknown
		int theme = 0;
		// Matched case-sensitively; any other text maps to theme 0.
		if (themeString.equals("w3v6") == true) {
			theme = 1;
		} // end if theme is w3v6
		else if (themeString.equals("w3v8") == true) {
			theme = 2;
		} // end if theme is w3v8
		result = new SiteProfile(theme, email, title, homeLabel, homeUrl);

		// get the robots indexing and following info
		String robotsIndex = robotsIndexNode.getFirstChild().getNodeValue().trim();
		// Only the exact lowercase text "true" enables indexing; "TRUE", "yes" or "1" all read as
		// false.
		if (robotsIndex.equals("true")) {
			result.setRobotsIndex(true);
		} // end if we should index
		else { // we should not index
			result.setRobotsIndex(false);
		} // end if we should not index
		String robotsFollow = robotsFollowNode.getFirstChild().getNodeValue().trim();
		// Same rule for following.
		if (robotsFollow.equals("true")) {
			result.setRobotsFollow(true);
		} // end if we should follow
		else { // we should not follow
			result.setRobotsFollow(false);
		} // end if we should not follow

		// get nls information
		String country = countryNode.getTextContent().trim();
		result.setCountry(country);
		String language = languageNode.getTextContent().trim();
		result.setLanguage(language);
		
		// get optional search url information
		if (searchUrlNode != null) {
			// A searchUrl element, when present, must also hold text. The writer omits it for a
			// null or empty URL, so such profiles read back without setSearchURL being called.
			String searchUrl = searchUrlNode.getFirstChild().getNodeValue().trim();
			result.setSearchURL(searchUrl);		
		} // end if searchurl has been defined
		
		return result;
	} // end siteProfileFromXML

	/**
	 * write xml from a site profile data structure to a file
	 */
	public void xmlFromSiteProfile(SiteProfile siteProfile, String filename)
	throws W3JavaException 
	{
		// get a file object and then simply call the other method
		File file = new File(filename);
		xmlFromSiteProfile(siteProfile, file);
	} // end xmlFromSiteProfile

	/**
	 * write xml from a siteProfile data structure to a file
	 */
	public void xmlFromSiteProfile(SiteProfile siteProfile, File file) 
	throws W3JavaException 
	{
		// Opening truncates any existing file before anything is written.
		// get a stream from the file
		try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
			// write to it
			xmlFromSiteProfile(siteProfile, outputStream);
		} // end try
		catch (FileNotFoundException err) {
			// Also thrown when the path names a directory or the file cannot be created.
			throw new W3JavaException("FileNotFoundException", err);
		} // end catch file not found exception
		catch (IOException err) {
			throw new W3JavaException("problem writing file", err);
		} // end catch i/o exception
	} // end xmlFromSiteProfile

	/**
	 * create XML to represent a site profile. 
	 *
	 * there is no thread safety. before using over multiple threads, ensure
	 * that thread safety is enforced outside of this class.
	 */
	public void xmlFromSiteProfile(SiteProfile siteProfile, OutputStream outputStream)
	throws W3JavaException 
	{
		// get a document builder for constructing the DOM
		DocumentBuilder documentBuilder = getDocumentBuilder();

		// declare the document which will hold the DOM
		Document document = documentBuilder.newDocument();

		// declare and process the root element
		Element root = document.createElement("siteProfile");
		// The same VERSION the reader requires, so written files pass its version check.
		root.setAttribute("version", VERSION);
		// The reader finds children by path, not by position.
		document.appendChild(root);
		// declare and process theme
		Element themeElement = document.createElement("theme");
		root.appendChild(themeElement);
		String themeString = null;
		// Inverse of the reader's mapping; theme 7, for example, is written as "unknown" and read
		// back as 0.
		if (siteProfile.getTheme() == 1) {
			themeString = "w3v6";
		} // end if theme is v6
		else if (siteProfile.getTheme() == 2) {
			themeString = "w3v8";
		} // end if theme is v8
		else { // just in case something is wrong
			themeString = "unknown";
		} // end if the theme is unknown
		Text themeText = document.createTextNode(themeString);
		themeElement.appendChild(themeText);
		// declare and process email
		Element emailElement = document.createElement("email");
		root.appendChild(emailElement);
		Text emailText = document.createTextNode(siteProfile.getEmail());
		emailElement.appendChild(emailText);
		// declare and process title, home label, and home url
		Element titleElement = document.createElement("title");
		root.appendChild(titleElement);
		Text titleText = document.createTextNode(siteProfile.getSiteTitle());
		titleElement.appendChild(titleText);
		Element homeLabelElement = document.createElement("homeLabel");
		root.appendChild(homeLabelElement);
		Text homeLabelText = document.createTextNode(siteProfile.getHomeLabel());
		homeLabelElement.appendChild(homeLabelText);
		Element homeUrlElement = document.createElement("homeUrl");
		root.appendChild(homeUrlElement);
		Text homeUrlText = document.createTextNode(siteProfile.getHomeUrl());
		homeUrlElement.appendChild(homeUrlText);
		
		// declare and process robots indexing and following info
		Element robotsIndexElement = document.createElement("robotsIndex");
		root.appendChild(robotsIndexElement);
		Text robotsIndexText = null;
		// Written as lowercase "true" or "false", the only form the reader takes as true.
		if (siteProfile.getRobotsIndex()) {
			robotsIndexText = document.createTextNode("true");
		} // end if we should index
		else { // we should not index
			robotsIndexText = document.createTextNode("false");
		} // end if we should not index
		robotsIndexElement.appendChild(robotsIndexText);
		Element robotsFollowElement = document.createElement("robotsFollow");
		root.appendChild(robotsFollowElement);
		Text robotsFollowText = null;
		if (siteProfile.getRobotsFollow()) {
			robotsFollowText = document.createTextNode("true");
		} // end if we should follow
		else { // we should not follow
			robotsFollowText = document.createTextNode("false");
		} // end if we should not follow
		robotsFollowElement.appendChild(robotsFollowText);
		
		// process nls info
		Element countryElement = document.createElement("country");
		root.appendChild(countryElement);
		Text countryText = document.createTextNode(siteProfile.getCountry());
		countryElement.appendChild(countryText);
		
		Element languageElement = document.createElement("language");
		root.appendChild(languageElement);
		Text languageText = document.createTextNode(siteProfile.getLanguage());
		languageElement.appendChild(languageText);
		
		// process searchURL if available
		if (siteProfile.getSearchURL() != null && !siteProfile.getSearchURL().equals("")) {
			// Omitted when null or empty; the reader treats searchUrl as optional.
			Element searchUrlElement = document.createElement("searchUrl");
			root.appendChild(searchUrlElement);
			Text searchUrlText = document.createTextNode(siteProfile.getSearchURL());
			searchUrlElement.appendChild(searchUrlText);
		}
		
		// declare a transformer and perform exception handling
		Transformer transformer = null;
		try {
			// A transformer without a stylesheet copies the DOM to the stream unchanged apart from
			// the output properties set below.
			transformer = TransformerFactory.newInstance().newTransformer();
		} // end try	
		catch(TransformerConfigurationException err) {
			throw new W3JavaException("Transformer Configuration Exception", err);
		} // end catch transformer configuration exception
		catch(TransformerFactoryConfigurationError err) {
			throw new W3JavaException("Transformer Factory Configuration Exception", err);
		} // end transformer configuration exception
		
		// establish the location of the DTD if validating via a DTD
		if ((isValidating) && (isValidateViaSchema == false) ) {
			if (dtd != null) {
				// Produces a DOCTYPE naming the root element, siteProfile, with this system
				// identifier; the reader checks that name whenever a DOCTYPE is present.
				transformer.setOutputProperty("doctype-system",dtd);
			} // end if the user has set the name of the DTD
			else {
				transformer.setOutputProperty("doctype-system", DEFAULT_DTD);
			} // end if the user has not set the name of the DTD
		} // end if validating using some DTD
    if ((isValidating) && (isValidateViaSchema)) {
			// no reference to the schema is written into the output
    } // end if we have to validate using some schema
		
		// always indent
		transformer.setOutputProperty("indent","yes");
		// The reader trims values and finds elements by path, so the whitespace added by indenting
		// does not change what it reads. The stream is not closed here; the caller owns it.
		try{
			// send the properly setup transformer to the output stream
			transformer.transform(new DOMSource(document), 
				new StreamResult(outputStream));
		} // end try
		catch(TransformerException err){
			final String transformerErrMsg = 
				"Transformer Exception" + err.getMessageAndLocation();
			throw new W3JavaException(transformerErrMsg, err);
		} // end catch transformer exception
	} // end xmlFromSiteProfile
} // end class def SiteProfileXML
