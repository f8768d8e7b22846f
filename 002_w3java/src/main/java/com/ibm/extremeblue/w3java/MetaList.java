package com.ibm.extremeblue.w3java;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* This class contains a list of HTML meta items.
* <P>
* @see com.ibm.extremeblue.w3java.MetaItem
* @see com.ibm.extremeblue.w3java.SiteProfile
*/

public class MetaList {
  static final String CODE_VERSION = "$Id: MetaList.java,v 1.15 2005/10/25 11:51:00 jdoe Exp $";
  /** Map of metaitems */
  private Map map = null;

  /**
	* Creates a new MetaList.
	*/
	public MetaList() {
	  map = new HashMap();
	}

  /**
	* Adds a MetaItem to the MetaList.
	* @param metaItem MetaItem to add
	*/
	public void add(MetaItem metaItem) {
	    // Items are keyed by the normalized name, with case kept. Adding a name that already
	    // exists replaces the earlier item. A null item throws NullPointerException.
	    map.put(metaItem.getName(), metaItem);
	}

  /**
	* Add a MetaItem using the specified name and value.
	* @param name MetaItem name
	* @param value MetaItem value
	*/
	public void add(String name, String value) {
	    MetaItem metaItem = new MetaItem(name, value);
	
	    this.add(metaItem);
  }

  /** 
	* Gets a MetaItem
	* @param name MetaItem name
	* @return MetaItem
	*/
	public MetaItem get(String name) {
	  MetaItem metaItem = null;
	
	  // A null name returns null without touching the map.
	  if (name != null) {
	    metaItem = (MetaItem)map.get(name);
	  }
	
	  return metaItem;
	}

  /**
	* Return an iterator over all meta names
	* @return Iterator Contains all meta names
	*/
	public Iterator getNamesIterator() {
	    return map.keySet().iterator();
	}

  /**
	* Renders XML-ish meta block
	* @return Meta block
	*/
	StringBuffer render() {
	  MetaItem metaItem = null;
	  String key = null;
	  StringBuffer metaItemContent = new StringBuffer();
	  
	  if (map != null) {
	    // The HashMap gives no order, so the order of the meta tags in the output is unspecified.
	    Set mapKeys = map.keySet();
	    
	    if (mapKeys != null) {
	      for (Iterator i = mapKeys.iterator(); i.hasNext();) {
	        key = (String)i.next();
	        metaItem = (MetaItem)map.get(key);
	        metaItemContent.append(metaItem.render());
	      }
	    }
	  }
	
	  return metaItemContent;
	}

  /**
	* Override MetaList with a second MetaList object
	* @param newMetaList MetaList used to override values in this MetaList
	*/
	void overrideWith(MetaList newMetaList) {
	  MetaItem metaItem = null;
	  String key = null;
	
	  if (newMetaList != null) {
	    // Every name in newMetaList replaces the entry of the same name here, and names only
	    // present here are kept. The same MetaItem objects end up in both lists.
	    Set mapKeys = newMetaList.map.keySet();
	    
	    if (mapKeys != null) {
	      for (Iterator i = mapKeys.iterator(); i.hasNext();) {
	        key = (String)i.next();
	        metaItem = (MetaItem)newMetaList.map.get(key);
	        this.map.put(key, metaItem);
	      }
	    }
	  }
	}

}
