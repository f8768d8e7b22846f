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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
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
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 *	PageDescriptionXML provides methods to work with an XML
 *	representation of a PageDescription object.
 *
 *	@see PageDescription
 */
public class PageDescriptionXML {

	//-----------------------------------------------------------------------
	//	static fields
	//-----------------------------------------------------------------------
    
    /**
     *  The DOCTYPE of the XML file.
     */
    private static final String DOCTYPE = "pageDescription";
    
    /**
     *  The DTD to point to, if any.  Null indicates no DTD will be used.
     */
    private static final String DEFAULT_DTD = null;
    
    /**
	 *	The version of the pageDescription root element.
	 */
	private static final String VERSION = "1.2";

	// CVS revision identifier
	static final String CODE_VERSION = "$Id: PageDescriptionXML.java,v 1.26 2005/11/02 20:49:11 devuser Exp $";

	//-----------------------------------------------------------------------
	//	instance fields
	//-----------------------------------------------------------------------

	private String dtd = null;
	
	private DocumentBuilderFactory builderFactory = null;
	
	private DocumentBuilder documentBuilder = null;

	//-----------------------------------------------------------------------
	//	constructors
	//-----------------------------------------------------------------------

	/**	Creates a new XML parser.
	 */
    public PageDescriptionXML() throws W3JavaException {
    	
    	// dtd starts as DEFAULT_DTD, which is null, so written files carry no DOCTYPE system
    	// identifier until setDtd is called.
    	dtd = DEFAULT_DTD;
    	
    	try {            
            builderFactory = DocumentBuilderFactory.newInstance();
    	} catch (FactoryConfigurationError e) {
    	    throw new W3JavaException("javax.xml.parsers.FactoryConfigurationError (did you forget to include xalan.jar on the classpath?)", e);
    	}
    	
        // This setting asks the parser not to report whitespace between elements as content. It
        // takes effect only when the parser validates, so the readers below pick out the elements.
        builderFactory.setIgnoringElementContentWhitespace(true);
        
        try {
            //  refuse external entities in the parsed XML
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            //  the parser does not support these features; keep its defaults
        }
        
        try {
            documentBuilder = builderFactory.newDocumentBuilder();
            
        } catch (ParserConfigurationException e) {
            throw new W3JavaException("XML parser configuration error", e);
        }
        
        // ParserErrorHandler turns warnings as well as errors into SAXException, so a parse fails
        // on any reported problem. The failure comes out of the SAXException branch in
        // pageDescriptionFromXML(InputStream).
        documentBuilder.setErrorHandler(new ParserErrorHandler());
    }
    
    //  --------------------------------------------------------------------
    //	setter and getter methods
    //  --------------------------------------------------------------------
    
    /**
     *  Sets the DTD in the DOCTYPE definition. 
     *  @param newDtdUrl The absolute URL of the new DTD, or null to indicate
     *  no DTD will be used.
     */
    public void setDtd(String newDtdUrl) {
        
        // Only writing uses this value; reading never looks at it.
        dtd = newDtdUrl;
    }
    
    /**
     *  Gets the DTD that is used in the DOCTYPE definition.  If no DTD is 
     *  defined, then null is returned.
     */
    public String getDtd() {
        
        return dtd;
    }

	//-----------------------------------------------------------------------
	//	methods to create a PageDescription from XML
	//-----------------------------------------------------------------------
	
	/**	Creates a page description from XML in a file.
	 *
	 *  @param filename The path and filename for the XML file.
	 
	*/
	public PageDescription pageDescriptionFromXML(String filename)
		throws W3JavaException {
	    
		return pageDescriptionFromXML(new File(filename));
	}

	/**	Creates a page description from XML in a file.
	 *
	 *  @param file The XML file.
	 *  @throws W3JavaException If there is a problem creating
	 *		the PageDescription.
	 */
	public PageDescription pageDescriptionFromXML(File file) 
		throws W3JavaException {
	    
	    // Checked before opening the file, so a missing or unreadable file gives a message with
	    // its absolute path.
	    if (!file.exists()) {
	        throw new W3JavaException("XML file does not exist: " 
	                + file.getAbsolutePath());
	    }
	    if (!file.canRead()) {
	        throw new W3JavaException("XML file can not be read: " 
	                + file.getAbsolutePath());
	    }
	    
		PageDescription result = null;
		
		try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {
            result = pageDescriptionFromXML(stream);
			
		} catch (FileNotFoundException e) {
			throw new W3JavaException("File not found: " 
					+ file.getAbsolutePath(), e);
		} catch (IOException e) {
			
			//	this happens only if we couldn't close the stream
			throw new W3JavaException("problem closing file", e);
		}

		return result;
	}
    
    /**	Creates a page description from XML being returned from an 
     *  <code>InputStream</code>.
     *
     *  @param stream An <code>InputStream</code>, usually getting XML from a
     *  web page.
     *  @throws W3JavaException If there is a problem creating
     *		the PageDescription.
     */
    public PageDescription pageDescriptionFromXML(InputStream stream) 
        throws W3JavaException {
	    
        Document document = null;
        
        try {
			document = documentBuilder.parse(stream);
			
		} catch (IOException e) {
			
		    //  this is likely to be an IO error while reading
			throw new W3JavaException(
					"IOException when trying to read XML when " +
                    "creating PageDescription", e);
		} catch (SAXException e) {
			
		    //  parse error.
			throw new W3JavaException("SAX exception on XML when creating " + 
					"PageDescription: ", e);
		}
		
		//	check what we parsed
		String haveDoctype = (document.getDoctype() == null) ? DOCTYPE : document.getDoctype().getName().trim();
		// A declared DOCTYPE must be named exactly "pageDescription" after trimming. Any other document
		// is rejected before its content is read; one without a DOCTYPE, as written here with no DTD
		// set, passes.
		if(!haveDoctype.equals(DOCTYPE)){
			throw new W3JavaException("invalid DOCTYPE " + haveDoctype + 
					": was expecting " + DOCTYPE);
		}
			
		Node pageDescriptionNode = null;
		Node versionNode = null;
		try {
			pageDescriptionNode = XPathAPI.selectSingleNode(document, "pageDescription");
			versionNode = XPathAPI.selectSingleNode(document, "pageDescription/@version");
		} catch (TransformerException e) {
			throw new W3JavaException("XPathAPI problem", e);
		} catch (NoClassDefFoundError e) {
            // This is the first XPathAPI call in the method, so a missing XPath library shows up
            // here as NoClassDefFoundError. The later XPath calls do not catch it.
            throw new W3JavaException("is xalan.jar not on the classpath? Need XPath", e);
        }
		
		if (pageDescriptionNode == null) {
			throw new W3JavaException("couldn't find pageDescription node");
		}
		
		String haveVersion = null;
		if (versionNode != null) {
			haveVersion = versionNode.getNodeValue().trim();
		}
		
		// A root without a version attribute is rejected. The value must equal VERSION exactly:
		// "1.2" passes, "1.20" fails.
		if (haveVersion == null) {
			throw new W3JavaException("root element version is not known");
		}
		
		if (!haveVersion.equals(VERSION)) {
			throw new W3JavaException("root element version is not version " + 
					VERSION + " but instead is " + haveVersion);
		}
		
		Node titleNode = null;
		Node widthNode = null;
		Node columnsNode = null;
		Node securityNode = null;
		Node keywordsNode = null;
		Node dateNode = null;
		Node overridesNode = null;
		Node stylesheetsNode = null;
		
		try {
			titleNode = XPathAPI.selectSingleNode(document, "pageDescription/title");
			widthNode = XPathAPI.selectSingleNode(document, "pageDescription/width");
			columnsNode = XPathAPI.selectSingleNode(document, "pageDescription/columns");
			securityNode = XPathAPI.selectSingleNode(document, "pageDescription/security");
			keywordsNode = XPathAPI.selectSingleNode(document, "pageDescription/keywords");
			dateNode = XPathAPI.selectSingleNode(document, "pageDescription/date");
			overridesNode = XPathAPI.selectSingleNode(document, "pageDescription/metaOverrides");
			stylesheetsNode = XPathAPI.selectSingleNode(document, "pageDescription/stylesheets");
			
		} catch (TransformerException e) {
			throw new W3JavaException("XPathAPI problem", e);
		}
		
		// title, width, columns and security are required. keywords, date, metaOverrides and
		// stylesheets are optional and are skipped when absent.
		if (titleNode == null) {
			throw new W3JavaException("couldn't find title node");
		}
		if (widthNode == null) {
			throw new W3JavaException("couldn't find width node");
		}
		if (columnsNode == null) {
			throw new W3JavaException("couldn't find columns node");
		}
		if (securityNode == null) {
			throw new W3JavaException("couldn't find security node");
		}
		
		// Each required element but title, which may be empty, must have a child node. Its text is
		// trimmed, so indentation around a value does not change the value.
		String title = titleNode.getTextContent().trim();
		PageDescription pageDescription = new PageDescription(title);
		
		String widthString = widthNode.getFirstChild().getNodeValue().trim(); 
		// Only "wide" sets the flag. "slim" or any other text leaves the PageDescription default
		// in place.
		if (widthString.equals("wide")) {
			pageDescription.setIsWide(true);
		}
		
		String columnsString = columnsNode.getFirstChild().getNodeValue().trim();
		// The text must be a decimal integer, e.g. "2" gives 2. Non-numeric text throws
		// NumberFormatException out of this method rather than W3JavaException.
		int columns = Integer.valueOf(columnsString).intValue();
		pageDescription.setColumns(columns);
		
		String securityString = securityNode.getFirstChild().getNodeValue().trim();
		// Only the exact text "true" marks the page secure.
		if (securityString.equals("true")) {
			pageDescription.setIsSecure(true);
		}
		
		//	keywords
		
		if (keywordsNode != null) {
			// Every keyword element in keywords is taken, and its text becomes the keyword.
			NodeList keywordNodes = ((Element) keywordsNode).getElementsByTagName("keyword");
			for (int i = 0; i < keywordNodes.getLength(); i++) {
				Node keyword = keywordNodes.item(i);
				String keywordString = keyword.getTextContent().trim();
				pageDescription.addKeyword(keywordString);
			}
		}
		
		//	date
		if (dateNode != null) {
			Node yearNode = null;
			Node monthNode = null;
			Node dayNode = null;
			try {
				yearNode = XPathAPI.selectSingleNode(dateNode, "year");
				monthNode = XPathAPI.selectSingleNode(dateNode, "month");
				dayNode = XPathAPI.selectSingleNode(dateNode, "day");
				
			} catch (TransformerException e) {
				throw new W3JavaException("XPathAPI problem", e);
			}
			
			// Once a date element is present, year, month and day are all required.
			String yearString = yearNode.getFirstChild().getNodeValue().trim();
			String monthString = monthNode.getFirstChild().getNodeValue().trim();
			String dayString = dayNode.getFirstChild().getNodeValue().trim();
			
			int yearInt = Integer.valueOf(yearString).intValue();
			int monthInt = Integer.valueOf(monthString).intValue();
			int dayInt = Integer.valueOf(dayString).intValue();
			
			// Only year, month and day are set below. The time of day and the other fields keep
			// the values of the moment of parsing.
			Calendar calendar = new GregorianCalendar();
			calendar.set(Calendar.YEAR, yearInt);
			// Calendar.MONTH counts from 0, so month 3 in the file becomes 2, which Calendar reads
			// as March.
			calendar.set(Calendar.MONTH, monthInt - 1);
			calendar.set(Calendar.DAY_OF_MONTH, dayInt);
			
			Date date = calendar.getTime();
			pageDescription.setDate(date);
		}
		
		//	metaOverrides
		
		if (overridesNode != null) {
			NodeList metasNodes = ((Element) overridesNode).getElementsByTagName("meta");
			for (int m = 0; m < metasNodes.getLength(); m++) {
				Node meta = metasNodes.item(m);
				
				// The order of elements matters: the first element in each meta is the name and the
				// second is the value. This matches the order in which the writer appends them.
				NodeList metaChildren = ((Element) meta).getElementsByTagName("*");
				String name = metaChildren.item(0).getTextContent().trim();
				String value = metaChildren.item(1).getTextContent().trim();
				pageDescription.addMetaOverride(name, value);
			}
		}
		
		//	stylesheets
		
		if (stylesheetsNode != null) {
			NodeList stylesheetNodes = ((Element) stylesheetsNode).getElementsByTagName("stylesheet");
			for (int m = 0; m < stylesheetNodes.getLength(); m++) {
				Node stylesheet = stylesheetNodes.item(m);
				
				// Each stylesheet's text is one URL, and the URLs are added in document order.
				String url = stylesheet.getTextContent().trim();
				pageDescription.addStylesheet(url);
			}
		}
		
		return pageDescription;
	}
	
	//-----------------------------------------------------------------------
	//	methods to write a PageDescription out as XML
	//-----------------------------------------------------------------------
	
	/**	Writes a PageDescription to an XML file.
	 *
	 *  @param pageDescription A page to save as XML.
	 *  @param filename The path and filename for the XML file.
	 *  @throws W3JavaException If there is a problem creating the 
	 *      XML file.
	 */
	public void xmlFromPageDescription(PageDescription pageDescription, String filename)
		throws W3JavaException {
	    
		File file = new File(filename);
		xmlFromPageDescription(pageDescription, file);
	}
	
	/**	Writes a PageDescription to an XML file.
	 *
	 *  @param pageDescription A page to save as XML.
	 *  @param file The path and filename for the XML file.
	 *  @throws W3JavaException If there is a problem creating the 
	 *      XML file.
	 */
	public void xmlFromPageDescription(PageDescription pageDescription, File file)
		throws W3JavaException {
		
		// FileOutputStream creates the file, or truncates an existing one, before any XML is
		// produced.
		try (OutputStream output = new BufferedOutputStream(new FileOutputStream(file))) {
			xmlFromPageDescription(pageDescription, output);
			
		} catch (FileNotFoundException e) {
			throw new W3JavaException("FileNotFoundException", e);
		} catch (IOException e) {
			
		    //	this happens if we had a problem closing
		    throw new W3JavaException("problem writing file", e);
		}
	}
	
	/**	Writes a PageDescription to an <code>OutputStream</code>.
	 *
	 *  @param pageDescription A page to save as XML.
	 *  @param output The <code>OutputStream</code>.
	 *  @throws W3JavaException If there is a problem creating the XML.
	 */
	public void xmlFromPageDescription(PageDescription pageDescription, 
			OutputStream output)
			throws W3JavaException {
	    
		Document document = null;
		
		document = documentBuilder.newDocument();
		
		Element root = document.createElement("pageDescription");
		// The reader rejects any root without this exact version, so files written here pass its
		// version check.
		root.setAttribute("version", VERSION);
		document.appendChild(root);
		
		Element titleElement = document.createElement("title");
		root.appendChild(titleElement);
		Text titleText = document.createTextNode(pageDescription.getTitle());
		titleElement.appendChild(titleText);
		
		Element widthElement = document.createElement("width");
		root.appendChild(widthElement);
		String widthString = null;
		if (pageDescription.getIsWide()) {
			widthString = "wide";
		} else {
			widthString = "slim";
		}
		Text widthText = document.createTextNode(widthString);
		widthElement.appendChild(widthText);
		
		Element columnsElement = document.createElement("columns");
		root.appendChild(columnsElement);
		String columnsString = null;
		// Any column count other than 1 is written as "2"; for example, 3 becomes "2".
		if (pageDescription.getColumns() == PageDescription.ONE_COLUMN) {
			columnsString = "1";
		} else {
			columnsString = "2";
		}
		Text columnsText = document.createTextNode(columnsString);
		columnsElement.appendChild(columnsText);
		
		Element securityElement = document.createElement("security");
		root.appendChild(securityElement);
		String securityString = null;
		if (pageDescription.getIsSecure()) {
			securityString = "true";
		} else {
			securityString = "false";
		}
		Text securityText = document.createTextNode(securityString);
		securityElement.appendChild(securityText);
		
		//	keywords
		
		Iterator iterator = pageDescription.getKeywordsIterator();
		// The keywords container is written only when there is at least one keyword. The reader
		// treats its absence the same as no keywords.
		if (iterator != null && iterator.hasNext()) {
			Element keywordsElement = document.createElement("keywords");
			root.appendChild(keywordsElement);
			while (iterator.hasNext()) {
				Element keywordElement = document.createElement("keyword");
				keywordsElement.appendChild(keywordElement);
				String keywordValue = (String)iterator.next();
		
				Text keywordText = document.createTextNode(keywordValue);
				keywordElement.appendChild(keywordText);
			}
		}
		
		//	date
		
		if (pageDescription.getDate() != null) {
			Element dateElement = document.createElement("date");
			root.appendChild(dateElement);
			Element yearElement = document.createElement("year");
			dateElement.appendChild(yearElement);
			Element monthElement = document.createElement("month");
			dateElement.appendChild(monthElement);
			Element dayElement = document.createElement("day");
			dateElement.appendChild(dayElement);
			
			// Only year, month and day are written, so the time of day in the date is not kept.
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(pageDescription.getDate());
			int yearInt = calendar.get(Calendar.YEAR);
			// Adding 1 turns Calendar's 0-based month into 1 to 12 for the file. March, which is
			// MONTH 2, is written as 3, and the reader subtracts 1 again.
			int monthInt = calendar.get(Calendar.MONTH) + 1;
			int dayInt = calendar.get(Calendar.DAY_OF_MONTH);
			
			Text yearText = document.createTextNode(String.valueOf(yearInt));
			yearElement.appendChild(yearText);
			Text monthText = document.createTextNode(String.valueOf(monthInt));
			monthElement.appendChild(monthText);
			Text dayText = document.createTextNode(String.valueOf(dayInt));
			dayElement.appendChild(dayText);
		}
		
		//	metaOverrides
		
		MetaList metaList = pageDescription.getMetaOverrides();
		if (metaList != null) {
			iterator = metaList.getNamesIterator();
			// metaOverrides is written only when the list has at least one name.
			if (iterator.hasNext()) {
				Element overridesElement = document.createElement("metaOverrides");
				root.appendChild(overridesElement);
				
				while (iterator.hasNext()) {
					String nameString = (String)iterator.next();
					
					Element metaElement = document.createElement("meta");
					overridesElement.appendChild(metaElement);
					
					// The name must be appended before the value, because the reader picks them by
					// position.
					Element nameElement = document.createElement("name");
					metaElement.appendChild(nameElement);
					Text nameText = document.createTextNode(nameString);
					nameElement.appendChild(nameText);
					
					Element valueElement = document.createElement("value");
					metaElement.appendChild(valueElement);
					// Each value is looked up by its name, giving one meta element per name.
					Text valueText = document.createTextNode(metaList.get(nameString).getValue());
					valueElement.appendChild(valueText);
				}
			}
		}
		
		//	stylesheets
		
		iterator = pageDescription.getStylesheetsIterator();
		if (iterator != null && iterator.hasNext()) {
			Element stylesheetsElement = document.createElement("stylesheets");
			root.appendChild(stylesheetsElement);
			
			while (iterator.hasNext()) {
				Element stylesheetElement = document.createElement("stylesheet");
				stylesheetsElement.appendChild(stylesheetElement);
				
				String urlValue = (String)iterator.next();
				Text stylesheetText = document.createTextNode(urlValue);
				stylesheetElement.appendChild(stylesheetText);
			}
		}
		
		Transformer	transformer = null;
		
		try {
			transformer = TransformerFactory.newInstance().newTransformer();
			
		} catch (TransformerConfigurationException e) {
			throw new W3JavaException("Transformer Configuration Exception", e);
    	} catch (TransformerFactoryConfigurationError e) {
    		throw new W3JavaException("Transformer Factory Configuration Exception", e);
    	}
		
		// When dtd is null, no DOCTYPE_SYSTEM is set on the output.
		if (dtd != null) {
    	    transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtd);
    	}
    	// Indentation adds whitespace around elements. The reader trims text values, so the values
    	// themselves come back unchanged.
    	transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    	
    	try {
			transformer.transform(new DOMSource( document ), 
					new StreamResult(output)); 
					
		} catch (TransformerException e) {
			// getMessageAndLocation adds the location to the message when it is known.
			throw new W3JavaException("Transformer Exception: " + e.getMessageAndLocation(), e);
		}	
	}
}
