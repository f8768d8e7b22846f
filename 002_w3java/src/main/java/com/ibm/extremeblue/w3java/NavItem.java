package com.ibm.extremeblue.w3java;

/**
* This class contains a navigation item. It may or may not
* contain a Linked List of children.
* <P>
* @see com.ibm.extremeblue.w3java.NavTree
*/

public class NavItem {

  static final String CODE_VERSION = "$Id: NavItem.java,v 1.19 2005/10/25 11:51:00 jdoe Exp $";

  /** The NavItem label */
  private String label;

  /** The NavItem URL */
  private String url;

  /** The NavItem child objects */
  private NavTree children;

  /** 
	* Creates a new NavItem.
	* @param label The NavItem's label
	* @param url The NavItem's URL
	*/
	public NavItem(String label, String url) {
	  this(label, url, null);
	}

  /**
	* Creates a new NavItem.
	* @param label The NavItem's label
	* @param url The NavItem's URL
	* @param children A NavTree containing this children
	*/
	public NavItem(String label, String url, NavTree children) {
	  this.label = null;
	  this.url = null;
	  this.children = null;
	
	  this.label = label;
	  this.url = url;
	  this.children = children;
	}

  /**
	* Gets Children
	* @return NavTree containing children
	*/
	public NavTree getChildren() {
	    return children;
	}

  /**
	* Gets label
	* @return NavItem label
	*/
	public String getLabel() {
	    return label;
	}

  /**
	* Gets URL
	* @return NavItem URL
	*/
	public String getUrl() {
	    return url;
	}

  /**
	* Sets the NavItem's children
	* @param children the NavTree containing children
	*/
	public void setChildren(NavTree children) {
	    this.children = children;
	}

  /**
	* Sets label
	* @param label the NavItem's label
	*/
	public void setLabel(String label) {
	    this.label = label;
	}

  /**
	* Sets URL
	* @param url the NavItem's URL
	*/
	public void setUrl(String url) {
	    this.url = url;
	}

  /**
	* Renders the NavItem.
	* <P>
	* Assumes level will be 1 or higher.
	* 
	* @param level Nesting level for the NavItem
	* @param siteProfile Site wide defaults
	* @param stateData Request-specific information
	* @return String containing the NavItem's HTML
	*/
	String render(int level, SiteProfile siteProfile, StateData stateData) {
	  // Theme 2 emits a single link and theme 1 emits table rows. Any other theme returns an empty
	  // string.
	  StringBuffer result = new StringBuffer();
	
	  if (siteProfile.getTheme() == 2) {
	    String aId = "", aClass = "";
	    
	    if (url != null && url.equals(siteProfile.getHomeUrl())) {
	      aId = " id=\"site-home\"";
	    }
	    
	    // "open" wins over "active": an item whose children hold the active item is marked open.
	    if ((children != null) && children.hasActiveItem(stateData)) {
	      aClass = " class=\"open\"";
	    }
	    else if (this == stateData.getActiveNavItem()) {
	      aClass = " class=\"active\"";
	    }
	    else {
	      aClass = "";
	    }
	    
	    // A heading item (null URL) gets no href, as theme 1 draws it without a link.
	    result.append("<a" + aId + aClass + (url != null ? " href=\"" + url + "\"" : "") + ">" + label + "</a>\n");
	  }
	
	    // w3v6 rendering
	  else if (siteProfile.getTheme() == 1) {
	    // Indent columns stop at 3, and left plus middle always add up to 4. With the right cell
	    // that makes the 5 columns spanned by the separator rows. For example, level 1 gives 1+3
	    // and level 5 gives 3+1.
	    int leftCols = level, middleCols = 0;
	    
	    if (leftCols > 3) {
	      leftCols = 3;
	    }
	    
	    middleCols = 4 - leftCols;
	
	      // If we've got a URL and we're not it, we don't want to draw
	      //   a horizontal rule.
	    if ((url == null) || (this == stateData.getActiveNavItem())) {
	      // w3v6 - Draw the top border on non-active items
	      result.append("\t<tr bgcolor=\"#ffffff\">\n"
	          + "\t\t<td colspan=\"5\"><img src=\"http://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
	          + "\t</tr>\n");
	    }
	
	      // For every line we add, it is 6 pixels more height than the 
	      //   last line. So I calculate the line count from a 22 chars
	      //   width, and then add 6 pixels per line beyond the first.
	    int lineCount = label.length() / 22; // zero based
	    // For example, a 45-character label gives lineCount 2 and a height of 21+12 = 33px. Labels
	    // under 22 characters stay at 21px.
	    int heightPx = 21 + (6 * lineCount); // 21 pixels base height
	
	    // The active item gets a white background and plain text with no link, as does an item
	    // with a null URL.
	    result.append(
	    "\t<tr" 
	        + ((this == stateData.getActiveNavItem()) ? " bgcolor=\"#ffffff\"" : "") + ">\n"
	
	        // left indent
	        + "\t\t<td" + renderColSpan(leftCols)
	        + "><span class=\"nav\">&nbsp;</span></td>\n"
	
	        // middle and text
	        + "\t\t<td" + renderColSpan(middleCols)
	        + " height=\"" + Integer.toString(heightPx)
	        + "\"><span class=\"nav\">"
	        + ((url != null && this != stateData.getActiveNavItem()) ? "<a href=\"" + url + "\">" : "")
	        + label
	        + ((url != null && this != stateData.getActiveNavItem()) ? "</a>" : "")
	        + "</span></td>\n"
	
	        // right indent
	        + "\t\t<td><span class=\"nav\">&nbsp;</span></td>\n"
	        
	        + "\t</tr>\n");
	
	      // If we've got a URL and we're not it, we don't want to draw
	      //   a horizontal rule.
	    if ((url == null) || (this == stateData.getActiveNavItem())) {
	      result.append("\t<tr bgcolor=\"#ffffff\">\n"
	        + "\t\t<td colspan=\"5\"><img src=\"http://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
	        + "\t</tr>\n");
	    }
	  }
	  
	  return result.toString();
	}

/**
 * A span of 1 or less writes no attribute, because a single column is the default.
 */
static String renderColSpan(int colSpan) {
  String colSpanStr = "";

  if (colSpan > 1) {
    colSpanStr = " colspan=\"" + Integer.toString(colSpan) + "\"";
  }
  
  return colSpanStr;
}

/**
 * Only theme 2 produces a crumb. All other themes return null.
 */
String renderBreadcrumb(SiteProfile siteProfile) {
  String result = null;

  if (siteProfile.getTheme() == 2) {
    StringBuffer breadcrumb = new StringBuffer();  
    breadcrumb.append("\t\t<a href=\"");
    breadcrumb.append(this.getUrl());
    breadcrumb.append("\">");
    breadcrumb.append(this.getLabel());
    breadcrumb.append("</a> &gt;\n");
    result = breadcrumb.toString();
  }
  return result;
}

}
