package com.ibm.extremeblue.w3java;

/** 
* This class contains a HTML meta item. 
* <P>
* @see com.ibm.extremeblue.w3java.MetaList
* 
*/

public class MetaItem {
  static final String CODE_VERSION = "$Id: MetaItem.java,v 1.12 2005/10/25 11:51:00 jdoe Exp $";
  /** Meta element name */
  private String name;

  /** Meta element value */
  private String value; 

  /**
	* Creates a new MetaItem.
	* @param name Meta name
	* @param value Meta value
	*/
	public MetaItem(String name, String value) {
	    // Both fields are normalized, so render never sees null and no value can close the quoted
	    // attribute early.
	    this.name = normalize(name);
	    this.value = normalize(value);
	}


  /**
	* Renders XML-ish meta content
	* @return Meta content
	*/
	String render() {
	  String metaItem = null;
	
	  // Names are compared ignoring case, so "DC.Language" also gets the rfc1766 scheme.
	  if (name.equalsIgnoreCase("dc.language")) {
	    metaItem = new String("<meta name=\"" + name + "\" scheme=\"rfc1766\" content=\"" + 
	    		value + "\" />");
	  }
	  else if (name.equalsIgnoreCase("dc.date")) {
	    metaItem = new String("<meta name=\"" + name + "\" scheme=\"iso8601\" content=\"" + 
	    		value + "\" />");
	  }
	  else if (name.equalsIgnoreCase("content-type")) {
	    // content-type is written as http-equiv, not as name.
	    metaItem = new String("<meta http-equiv=\"" + name + "\" content=\"" + 
	    		value + "\" />");
	  }
	  else {
	    metaItem = new String("<meta name=\"" + name + "\" content=\"" + value + "\" />");        
	  }

	  metaItem = metaItem + "\n";

	  return metaItem;
	}

  /** 
	* Gets Meta name
	* @return Meta name
	*/
	public String getName() {
	    return this.name;
	}

  /**
	* Gets Meta value
	* @return Meta value
	*/
	public String getValue() {
	    return this.value;
	}

  /**
	* Sets Meta name
	* @param name Meta name
	*/
	public void setName(String name) {
	    this.name = normalize(name);
	}

  /**
	* Sets Meta value
	* @param value Meta value
	*/
	public void setValue(String value) {
	    this.value = normalize(value);
	}

  /**
	* Replace null values and remove quotes
	*
	* It's a bad idea to support Quotes, so filter 
	* them out here.
	* 
	* @param value String value
	* @return String value, normalized
	*/
	private String normalize(String value) {
	    // Null becomes "" and each double quote becomes a space. For example, a"b becomes "a b".
	    // Single quotes are kept.
	    String normal = ( value == null ) ? "" : value.replace('\"', ' ');
	    return normal;
	}

}
