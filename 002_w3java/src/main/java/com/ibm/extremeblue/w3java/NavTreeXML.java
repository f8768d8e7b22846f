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
import org.w3c.dom.Text;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

/**
 * Represents the XML Navigation Tree.
 * Provides constructors to read a NavTree from an XML format file, 
 * or output a NavTree to XML. 
 * Optional is the ability to control the output DOCTYPE DTD of the 
 * XML output (by default none) to improve human-readability. 
 */
public class NavTreeXML { 

	/**
	 * DOCTYPE of the XML file. 
	 */
	private static final String DOCTYPE = "navTreeRoot";

	/**
	 * By default, don't reference a DTD in the output for the 
	 * DOCTYPE. (e.g. the DOCTYPE is just navTreeRoot; no DTD
	 * filename reference)
	 */
	private static final String DEFAULT_DTD = null;


	/** In case you want to reference a DTD in the output (in the DOCTYPE),
	 * set the variable here. e.g. 
	 * dtd = "/path/to/navTree.dtd";
	 * Unless this is set, no dtd will be output (the default behavior). 
	 */
	private String dtd = null;


	/**
	 * Schema of the the layout of this XML file. 
	 * Our current version is 1.1. 
	 */
	private static final String VERSION = "1.1";
	

	/**
	 * Used to construct a DOM Builder. 
	 */
	private DocumentBuilderFactory builderFactory;

	
	/**
	 * Used to process the XML and construct NavTree objects as well as 
	 * constructing a DOM tree for writing the XML output. 
	 */
	private DocumentBuilder documentBuilder;


	/**
	 * CVS revision id of this source file.
	 */
	 static final String CODE_VERSION = "$Id: NavTreeXML.java,v 1.27 2005/11/02 20:48:37 devuser Exp $";



	/**
	 * constructor
	 *
	 * throws W3JavaException if we have an XML configuration error
	 *  creating the DOM document builder 
	 */
	 public NavTreeXML() 
		throws W3JavaException {

		// Starts with no DTD reference, so output carries no DOCTYPE SYSTEM id until setDtd is
		// called with a non-null value.
		this.dtd = DEFAULT_DTD;

		builderFactory = null;
		try { 
			// FactoryConfigurationError is an Error, not an exception, so it has to be caught by
			// name to be rewrapped as a W3JavaException.
			builderFactory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		} catch (FactoryConfigurationError e) { 
			throw new W3JavaException("javax.xml.parsers.FactoryConfigurationError (did you forget to include xalan.jar on the classpath?): ", e);
		}

		// ignore whitespace between elements, tags, etc. 
		builderFactory.setIgnoringElementContentWhitespace(true);

		// don't resolve external entities in the XML input
		try {
			// Features must be set on the factory before newDocumentBuilder below; builders pick
			// up the factory's settings only when they are created.
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser doesn't support these features; keep its defaults
		}

		 documentBuilder = null;
		 try {
			 // This one builder handles every parse and every newDocument call on this instance. A
			 // DocumentBuilder is not guaranteed thread-safe, so an instance should not be shared
			 // across threads.
			 documentBuilder = builderFactory.newDocumentBuilder();
		 } catch (ParserConfigurationException e) {
			 throw new W3JavaException("XML parser configuration error", e);
		 }

		 ParserErrorHandler parserErrorHandler = new ParserErrorHandler();
		 // Set once here, so the handler applies to every parse done through this instance.
		 documentBuilder.setErrorHandler(parserErrorHandler);

	 }


	 /**
	  * Tell NavTreeXML to use a DTD in the output of the DOCTYPE. 
	  * This isn't important to the Navigation Tree in W3JavaTLV; we can always
	  * generate the tree navigation from a JavaBean style NavTree so long as
	  * the values in the XML map correctly in the JavaBean style of NavTree. 
	  *
	  * @param newDtdUrl enter a URL or null if no DTD should be output
	  */
	 public void setDtd(String newDtdUrl) {
		 dtd = newDtdUrl;
	 }


	 /**
	  * Returns the current DTD that will be set as a DOCTYPE on the output.
	  * @return the DTD that will be referenced as the DOCTYPE on the output, or null
	  * if none is specified. 
	  */
	 public String getDtd() {
		 return dtd;
	 }


	/**
	 * Create a NavTree object from an XML filename
	 * @param filename of a file to read. 
	 * @return the new NavTree that was read. 
	 */
	public NavTree navTreeFromXML(String filename)
		throws W3JavaException { 
		
		return navTreeFromXML(new File(filename));
	}


	/** 
	 * created a NavTree object from an XML file.
	 * @param xmlFile to parse
	 * @return the new NavTree that was parsed. 
	 */
	public NavTree navTreeFromXML(File xmlFile)
		throws W3JavaException { 

		// first, sanity check the file
		if (xmlFile.exists() == false) { 
			// Checked before opening so the message names the absolute path rather than a bare
			// stream error.
			throw new W3JavaException("XML file does not exist: " + xmlFile.getAbsolutePath());
		}

		if (xmlFile.canRead() == false) {
			throw new W3JavaException("XML file can not be read: " + xmlFile.getAbsolutePath());
		}

		NavTree navTree = null;
		try (InputStream fileInputStream = new BufferedInputStream(new FileInputStream(xmlFile))) { 
			navTree = navTreeFromXML(fileInputStream);
		} catch (FileNotFoundException e) { 
			throw new W3JavaException("File not found: " +xmlFile.getAbsolutePath(), e);
		} catch (IOException e) {
			// The stream overload wraps its own IOExceptions in W3JavaException, so an IOException
			// reaching this catch can only come from close().
			throw new W3JavaException("problem closing file", e);
		}

		return navTree;
	}


	/** 
	 * created a NavTree object from an already open InputStream (in XML)
	 * @param inputStream to read. 
	 * @return the new NavTree that was parsed. 
	 */
	public NavTree navTreeFromXML(InputStream inputStream)
		throws W3JavaException { 

		NavTree navTree = null;
		Document document = null;

		try {
			document = documentBuilder.parse(inputStream);
		} catch (IOException e) {
			throw new W3JavaException("IOException when trying to read XML when creating NavTree", e);
		} catch (SAXException e) {
			throw new W3JavaException("SAX exception on XML when creating NavTree", e);
		}

		// A declared DOCTYPE must be named exactly navTreeRoot after trimming; a document without
		// one, as written here with no DTD set, is taken as navTreeRoot.
		String doctype = (document.getDoctype() == null) ? DOCTYPE : document.getDoctype().getName().trim();

		if (doctype.equals(DOCTYPE) == false) { 
			throw new W3JavaException("invalid DOCTYPE " + doctype+ ": was expecting " + DOCTYPE);
		}


		// now we can ask questions about if the document looks right
		Node navTreeRootNode = null;
		Node versionNode = null;
		Node navTreeNode = null;
		try { 
			// The DOCTYPE name and the actual root element can differ, so the root element is
			// looked up separately here.
			navTreeRootNode = XPathAPI.selectSingleNode(document, "/navTreeRoot");
			versionNode = XPathAPI.selectSingleNode(document, "/navTreeRoot/@version");
			navTreeNode = XPathAPI.selectSingleNode(document, "/navTreeRoot/navTree");
		} catch (TransformerException e) {
			throw new W3JavaException("XPathAPI problem", e);
		} catch (NoClassDefFoundError e) {
			// XPathAPI comes from Xalan; if that jar is absent, the first call fails at class
			// loading with an Error rather than an exception.
			throw new W3JavaException("is xalan.jar not on the classpath? Need XPath", e);
		}
	

		// the root element is required
		if (navTreeRootNode == null) { 
			throw new W3JavaException("can't find navTreeRoot node");
		}


		String version = null;
		
		if (versionNode != null) { 
			// The version must equal VERSION exactly after trimming: " 1.1 " passes, while "1.10"
			// and "1" are rejected.
			version = versionNode.getNodeValue().trim();
		}

		if (version == null) { 
			throw new W3JavaException("root element version is not known");
		} else {
			if (version.equals(VERSION) == false) { 
				throw new W3JavaException("root element version is not version " + VERSION + " but instead is " + version);
			}
		}

		// A root without a navTree child yields null, not an empty NavTree.
		if (navTreeNode != null) { 
			navTree = recurseTree(navTreeNode);
		}

        // otherwise we return null
		return navTree;
	}


	/**
	 * recurse through an XML node, (presumably a navTree node) 
	 * and parse out the NavItems and their children.
	 * @param currentNode a node in an XML tree which represents a 
	 * navTree node
	 * @return NavTree built up below this node (all navItems) 
	 * and thier children. 
	 */
	private NavTree recurseTree(Node currentNode)
		throws W3JavaException { 

		NavTree navTree = new NavTree();
		NodeIterator iterator = null;

		Node nextNavItem = null;  // forward declare for re-use
		
		try {
			
			// The relative path "navItem" selects only direct child elements, in document order,
			// so item order is kept and deeper navItems are reached only through recursion.
			iterator = XPathAPI.selectNodeIterator(currentNode, "navItem");

			// for each NavItem, create a new NavItem object, assigning
			// the label and the url, and then recurse if the tree has 
			// further children. 
			while ((nextNavItem = iterator.nextNode()) != null) {	

				// new NavItem
				Node label = XPathAPI.selectSingleNode(nextNavItem, "label");
				// All the text inside label is read; an empty label reads as "".
				String labelString = label.getTextContent().trim();

				Node url = XPathAPI.selectSingleNode(nextNavItem, "url");
				// The value is trimmed, so indentation added on output does not change the URL
				// read back.
				String urlString = url.getTextContent().trim();

				NavItem navItem = new NavItem(labelString, urlString);
				navTree.addItem(navItem);

				// recurse to see if there are any additional children, 
				// and if there are, attach these children to this new NavItem
				Node nextNavTree = XPathAPI.selectSingleNode(nextNavItem, "navTree");
				
				if (nextNavTree != null) {
					NavTree childNavTree = recurseTree(nextNavTree);
					navItem.setChildren(childNavTree);
				}
			}

		} catch (TransformerException e) {
			throw new W3JavaException("XPathAPI problem", e);
		}
	
		return navTree;
		
	}


	/**
	 * Create a filename and file; write the NavTree to a file, 
	 * which will create the site navigation. 
	 * @param navTree to write, which contains the navigation elements and
	 * all of their relationships (the NavTree parameter should
	 * be the root-most NavTree)
	 * @param filename which will be created or overwritten. 
	 */
	public void xmlFromNavTree(NavTree navTree, String filename) 
		throws W3JavaException { 

	
		File xmlFile = new File(filename);
		xmlFromNavTree(navTree, xmlFile);
	}


	/**
	 * Write the NavTree to a file, 
	 * which will create the site navigation. File will be created
	 * if it doesn't exist or overwritten if it already exists. 
	 * @param navTree to write, which contains the navigation elements and
	 * all of their relationships (the NavTree parameter should
	 * be the root-most NavTree)
	 * @param outputFile to for the NavTree to be written out to. 
	 */
	public void xmlFromNavTree(NavTree navTree, File outputFile) 
		throws W3JavaException { 

		// FileOutputStream truncates an existing file before anything is written.
		try (OutputStream fileOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) { 
			// The stream overload never closes what it is given, so the close at the end of this
			// try is what flushes the buffered bytes to the file, and it runs on failure too.
			xmlFromNavTree(navTree, fileOutputStream);
		} catch (FileNotFoundException e) {
			throw new W3JavaException("FileNotFoundException", e);
		} catch (IOException e) {
			throw new W3JavaException("problem writing file", e);
		}
	}


	/** 
	 * print the contents of the navigation tree to an OutputStream 
	 * formatted as XML. Will not close the stream afterwards. 
	 *
	 * @param navTree for which we need an XML representation, with each 
	 * navItem (or subnavTree) being referenced by a node in the tree
	 * @param outputStream where the XML should be rendered.
	 *
	 * @throws W3JavaException if the XML transformer isn't configured correctly, 
	 * or if there is a transformation problem. 
	 */
	public void xmlFromNavTree(NavTree navTree, OutputStream outputStream) 
		throws W3JavaException { 

		Document doc = null;
		doc = documentBuilder.newDocument();

		
		// create the navTreeRoot
		Element root = doc.createElement("navTreeRoot");
		// Written with the same VERSION the reader demands, so a file produced here passes the
		// version check on read.
		root.setAttribute("version", VERSION);
		doc.appendChild(root);

		// Places a navTree element directly under navTreeRoot, which matches the
		// /navTreeRoot/navTree path the reader looks up.
		recurseTree(navTree, doc, root);

		Transformer transformer = null;

		try { 
			transformer = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) { 
			throw new W3JavaException("Transformer Configuration Exception", e);
		} catch (TransformerFactoryConfigurationError e) { 
			throw new W3JavaException("Transformer Factory Configuration Exception", e);
		}

		
		// if we have a dtd to set, between the xml output version line and the <root> tag:
		// <!DOCTYPE navTreeRoot SYSTEM "/path/to/navTree.dtd">
		if (dtd != null) {
			// Only a SYSTEM id is set. With dtd left null, no DOCTYPE line is written at all.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtd);
		} 
		
		// indent the XML output
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");	      
		
		try {
			
			transformer.transform(new DOMSource(doc), new StreamResult(outputStream));

		} catch (TransformerException e) {

			// getMessageAndLocation adds source location details, when known, to the message.
			throw new W3JavaException("Transformer Exception: " + e.getMessageAndLocation(), e);

		} 

	}


	/**
	 * Recurse over the navTree elements and attributes, and set the up the appropriate
	 * DOM tags to mirror their respective navItems. 
	 *
	 * @param navTree tree to examine
	 * @param doc parent for this entire operation
	 * @param myRoot root of the DOM tree to attach child nodes to (the node we were created from, 
	 * or the root navTreeRoot for the very first node 
	 *
	 * PRECONDITION: myRoot has been attached to doc
	 *
	 */
	private void recurseTree(NavTree navTree, Document doc, Element myRoot)
		throws W3JavaException { 

		// first we create the <navTree> element, we become this elements parent
		Element navTreeElement = doc.createElement("navTree");
		// Appended before any items are added, so even a tree with zero items produces an empty
		// navTree element. Reading that back gives an empty NavTree, not null.
		myRoot.appendChild(navTreeElement);

		// now we iterate across the items in the navTree, 
		// getting each, and creating new elements for each <navItem>
		NavItem item = null;

		// Items are written in index order, which is the order the reader rebuilds them in.
		for (int i = 0; i < navTree.getLength(); i++) {

			item = (navTree.item(i));

			Element navItemElement = doc.createElement("navItem");
			navTreeElement.appendChild(navItemElement);

			Element label = doc.createElement("label");
			navItemElement.appendChild(label);

			// Text nodes are escaped by the transformer on output, so characters like & or < in a
			// label or URL stay valid XML.
			Text labelValue = doc.createTextNode(item.getLabel());
			label.appendChild(labelValue);

			Element urlElement = doc.createElement("url");
			navItemElement.appendChild(urlElement);

			Text url = doc.createTextNode(item.getUrl());
			urlElement.appendChild(url);

			// A child tree is nested inside its own navItem, mirroring the navItem/navTree path
			// the reader recurses on.
			if (item.getChildren() != null) { 
				recurseTree(item.getChildren(), doc, navItemElement);
			} 	
		}
	}
}
