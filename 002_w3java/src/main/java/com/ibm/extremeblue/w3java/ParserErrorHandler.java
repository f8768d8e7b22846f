/*
 * Turns each parser warning, error and fatal error into a SAXException whose message gives the
 * severity, line and column, so parsing stops at the first problem of any kind. PageDescriptionXML
 * sets it on its document builder, and pageDescriptionFromXML wraps the resulting SAXException in
 * a W3JavaException.
 */
package com.ibm.extremeblue.w3java;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 *	Handles errors found when parsing an XML file.
 */
class ParserErrorHandler implements ErrorHandler {

	//--------------------------------------------------------------------
	//	static fields
	//--------------------------------------------------------------------
	
	static final String CODE_VERSION = "$Id: ParserErrorHandler.java,v 1.7 2005/10/06 22:08:01 devuser Exp $";
		
	//--------------------------------------------------------------------
	//	constructors
	//--------------------------------------------------------------------
	
	public ParserErrorHandler(){
		
	}

	//--------------------------------------------------------------------
	//  methods
	//--------------------------------------------------------------------
	
    public void warning(SAXParseException e) throws SAXException {

    	// Throwing on a warning, instead of only reporting it, means even a warning aborts the
    	// parse.
    	throw new SAXException("Warning: W3Java: SAXParseException on line " + 
    			e.getLineNumber() + " and column " + e.getColumnNumber() + 
    			": " + e.getMessage());
    	
    }
    
    public void error(SAXParseException e) throws SAXException {

    	// SAX reports recoverable problems, such as validity errors, here; throwing stops the
    	// parser from continuing past them.
    	throw new SAXException("Error: W3Java: SAXParseException on line " + 
    			e.getLineNumber() + " and column " + e.getColumnNumber() + 
    			": " + e.getMessage());
    	
    }
    
    public void fatalError(SAXParseException e) throws SAXException {

    	// The parser cannot go on after a fatal error anyway; throwing here gives the message the
    	// same severity, line and column form as the other two.
    	throw new SAXException("Fatal Error: W3Java: SAXParseException on line " + 
    			e.getLineNumber() + " and column " + e.getColumnNumber() + 
    			": " + e.getMessage());
    	
    }
   
  }
