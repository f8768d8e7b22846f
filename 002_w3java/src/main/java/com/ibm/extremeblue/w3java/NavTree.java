package com.ibm.extremeblue.w3java;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* This class contains a navigation Tree to be rendered by the PageRenderer 
* <P>
* @see com.ibm.extremeblue.w3java.NavItem
* @see com.ibm.extremeblue.w3java.PageRenderer
* 
*/

public class NavTree {
  static final String CODE_VERSION = "$Id: NavTree.java,v 1.22 2007/03/14 14:50:24 jdoe Exp $"; 
  /** The top level indentifier */ 
  private static int TOP_LEVEL = 1;
  
  /** List of NavItems forming this navigation list */
  private List items = null;

  /**
   * Creates a new NavList.
   */
  public NavTree() {
	  items = new ArrayList();
  }

  /**
	* Adds a Navtem to the NavList.
	* @param navItem The NavItem to add
	*/
	public void addItem(NavItem navItem) {
	    items.add(navItem);
	}

  /**
	* Adds a NavItem with the passed in label and url
	* @param label NavItem label 
	* @param url NavItem url
	*/
	public void addItem(String label, String url) {
	    NavItem navItem = new NavItem(label, url);
	    
	    this.addItem(navItem);
	}

	/**
	* Adds a NavItem with the passed in label, url, and NavTree for children.
	* @param label NavItem label 
	* @param url NavItem url
	* @param children NavTree of child objects
	*/
	public void addItem(String label, String url, NavTree children) {
	    NavItem navItem = new NavItem(label, url, children);       
	    this.addItem(navItem);
	}

  /** 
	* Sets a child NavTree on the last item in the NavTree
	* @param childTree The child NavTree
	*/
	public void setChildOnLast(NavTree childTree) {
	  // Set the children on the last NavList item
	  int lastIndex = this.items.size();
	  // An empty list throws IndexOutOfBoundsException, so add an item before calling this.
	  NavItem lastItem = (NavItem)this.items.get(lastIndex - 1);
	  lastItem.setChildren(childTree);
	}

  /**
	* Verifies that the NavList contains NavItems 
	* @throws W3JavaException 
	*/
	void validate() throws W3JavaException {
		
	  // An empty tree is rejected because render would produce only wrappers and no links.
	  if (items.isEmpty())
	    throw new W3JavaException("the NavList doesn't have any items");
	}

  /**
	* Render the NavList and each of its descendants
	* @param siteProfile SiteProfile for this request       
	* @param stateData StateData for this request   
	* @return XML content
	*/
	String render(SiteProfile siteProfile, StateData stateData) 
	{
	  StringBuffer result = new StringBuffer();
	  
	  if (siteProfile.getTheme() == 1) {
	    result.append("\n");
	  }
	  else if (siteProfile.getTheme() == 2) {
	     // w3v8 requires that we track the divs to replicate
	     //   nesting behaviour in the actual web page
	    stateData.setw3v8DivOpen(false);
	  }
	
	  // The w3v8 div flag is reset above, so that state from an earlier render does not affect
	  // this one. Rendering always starts at level 1.
	  this.renderRecurse(result, TOP_LEVEL, false, false, siteProfile, stateData);
	
	  return result.toString();
	}

  /** 
	* Get a NavItem using its label
	* @param srch Label of the NavItem to get
	* @return NavItem matching the passed in label
	*/
	NavItem getItemByLabel(String srch) {
	    // An item's own label is checked before its children, and the first match in list order
	    // wins. A null search never matches.
	    Iterator i = items.iterator();
	    NavItem result = null, item = null;

	    while(i.hasNext()) {
        item = ((NavItem)i.next());

        // loop children
        if(item == null) {
            // do nothing
        }
        // is this it?
        else if(srch != null && item.getLabel() != null &&
            item.getLabel().equals(srch)) {
            result = item;
            break;
        } 
        else if(item.getChildren() != null) {
            NavTree children = item.getChildren();
            NavItem recurseItem = children.getItemByLabel(srch);

            if(recurseItem != null) {
                result = recurseItem;
                break;
            }
        }
	    } // while has next

	    return result;
	}

  /**
	* Get a NavItem using its URL
	* @param srch URL of the NavItem to get
	* @return NavItem matching the passed in URL
	*/
	NavItem getItemByUrl(String srch) {
	    // An item's own URL is checked before its children, and the first match in list order
	    // wins. A null search never matches.
	    Iterator i = items.iterator();
	    NavItem result = null, item = null;

	    while(i.hasNext()) {
        item = ((NavItem)i.next());

        // loop children
        if(item == null) {
            // do nothing
        }
        // is this it?
        else if(srch != null && item.getUrl() != null &&
            item.getUrl().equals(srch)) {
            result = item;
            break;
        } 
        else if(item.getChildren() != null) {
            NavTree children = item.getChildren();
            NavItem recurseItem = children.getItemByUrl(srch);

            if(recurseItem != null) {
                result = recurseItem;
                break;
            }
        }
	    } // while has next

	    return result;
	}

	/**
	* Gets length
	* @return length
	*/
	public int getLength() {
	    return items.size();
	}

	/** 
	* Gets the NavItem at the specified index, starting at 0
	* @param index NavItem index
	* @return NavItem at index
	*/
	public NavItem item(int index) {
	    // The index is 0-based. An out-of-range index throws IndexOutOfBoundsException.
	    return (NavItem)items.get(index);
	}

  /**
	* Renders the NavList into a StringBuffer containing XML-ish HTML
	* @param buffer The StringBuffer to receive NavList content
	* @param level The nesting level of the NavList
	* @param lastIsActive True if the last item in the list was the active
	* one, false otherwise
	* @param parentIsActive True if the parent item is the
	* active one, false otherwise
	* @param siteProfile The Site Profile for this request
	* @param stateData The StateData for this request
	* @return True if the last rendered item is the active one, false otherwise
	*/
	private boolean renderRecurse(StringBuffer buffer, int level,
	    boolean lastIsActive, boolean parentIsActive, SiteProfile siteProfile, 
	    StateData stateData)
	{
	  Iterator i = null;
	  NavItem item = null;
	  NavTree children = null;
	  boolean isFirst = true;

	    // Optimize standard pages to only build nav items in use
	  if(!hasActiveItem(stateData) && level != TOP_LEVEL && !parentIsActive) {
	    // Nested subtrees without the active item are skipped unless their parent is active.
	    // lastIsActive passes through unchanged so the next sibling's divider is still right.
	    return lastIsActive;
	  }

	    // leave space for header elements
	  int tabCount = 2;
	
	  if (siteProfile.getTheme() == 2) {
	    String navType = null;

	    if (level == TOP_LEVEL) {
	      navType = "top-level";
	    }
	    else if (level == 2) {
	      navType = "second-level";
	    }
	    else if (level >= 3) {
	      navType = "third-level";
	    }
	    
	    // Divs are indented one tab less than their items, with 2 tabs reserved for header
	    // elements.
	    PageRenderer.appendTabs(buffer, tabCount + level - 1);
	    buffer.append("<div class=\"" + navType + "\">\n");
	  }
	    
	  for (i = items.iterator(); i.hasNext();) {
	    item = (NavItem)i.next();
	
	    // An item only gets a top border in w3v6 
	    // if the preceeding item didn't have one 
	    if (siteProfile.getTheme() == 1) {
	      // No divider is drawn after or before the active item, because that item draws its own
	      // white rules. Nested items use the divider of one level shallower.
	      if(lastIsActive || item == stateData.getActiveNavItem()) {
	        // no divider needed
	      }
	      else if (level > TOP_LEVEL) {
          buffer.append(renderLeftNavDivider(level - 1));            
	      }
	      else {
	        buffer.append(renderLeftNavDivider(level));
	      }
      }
	
	    // w3v8 needs the parent divs to be closed while the siblings
	    //   are still being drawn
	    if (siteProfile.getTheme() == 2) {
	      // The flag is set at the first item whose children hold the active item. It is cleared
	      // at a later item that has no children or whose children hold the active item.
	      if (stateData.getw3v8DivOpen() == false && 
	          item.getChildren() != null &&
	          item.getChildren().hasActiveItem(stateData)) {
	        stateData.setw3v8DivOpen(true);
	      }
	      else if (stateData.getw3v8DivOpen() == true &&
	         (item.getChildren() == null ||
	          item.getChildren().hasActiveItem(stateData) == true)) {
	        stateData.setw3v8DivOpen(false);
	      }
	      
	      PageRenderer.appendTabs(buffer, tabCount + level);
	    }
	
	    buffer.append(item.render(level, siteProfile, stateData));
	
	    // The recursion may overwrite this, so the next sibling learns whether the last row drawn,
	    // possibly a deep child, was active.
	    lastIsActive = (item == stateData.getActiveNavItem());

	
	    children = item.getChildren();
	    if(children != null) {
	        // A parent being active forces its children to render, matching the early return
	        // above.
	        boolean itemIsActive = stateData.getActiveNavItem() == item;
	        lastIsActive = children.renderRecurse(buffer, level + 1, lastIsActive, itemIsActive,
	                siteProfile, stateData);
	    }

	    isFirst = false;
	  }    
	
	  if (siteProfile.getTheme() == 2) {
	    PageRenderer.appendTabs(buffer, tabCount + level - 1);
	    buffer.append("</div>\n");
	  }
	  
	  return lastIsActive;
	}

/**
 * Follows the same 5-column layout as NavItem rows, with the middle cell coloured. For example,
 * level 2 gives colspan 2 on the left and 2 in the middle.
 */
private String renderLeftNavDivider(int level)
{
  // break the level info out.
  int leftCols = level, middleCols = 0;
  if (leftCols > 3) {
    leftCols = 3;
  }
  
  middleCols = 4 - leftCols;

  String result = 
  "\t<tr>\n"
      + "\t\t<td" + NavItem.renderColSpan(leftCols)
      + "><img src=\"http://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
      + "\t\t<td bgcolor=\"#ccccff\"" + NavItem.renderColSpan(middleCols)
      + "><img src=\"http://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
      + "\t\t<td><img src=\"http://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
      + "\t</tr>\n";

  return result;
}

/**
 * Recursively asks itself if any item is the one marked
 * as active in the StateData.
 */
boolean     hasActiveItem (StateData state) {
    Iterator i = null;
    NavItem item = null;

    if(items == null) {
        return false;
    }

    i = items.iterator();

    if(i == null) {
        return false;
    }

    while(i.hasNext()) {
        item = ((NavItem)i.next());

        if(item == null) {
            // do nothing
        } else if(item == state.getActiveNavItem()) {
            return true;
        } else if(item.getChildren() != null) {
            boolean result = item.getChildren().hasActiveItem(state);
            if(result) {
                return true;
            }
        }
    } // while loop

    return false;
}

StringBuffer renderBreadcrumbs(StateData stateData, SiteProfile siteProfile) {
  StringBuffer breadcrumb = new StringBuffer();
  // The home crumb comes from the site profile and is not an item in the tree.
  NavItem homeItem = new NavItem(siteProfile.getHomeLabel(), siteProfile.getHomeUrl());

  breadcrumb.append("\n");

  breadcrumb.append(homeItem.renderBreadcrumb(siteProfile));

  breadcrumb.append(renderBreadcrumbsRecurse(stateData, siteProfile));

  breadcrumb.append("\t");

  return breadcrumb;
}

StringBuffer     renderBreadcrumbsRecurse (StateData stateData, SiteProfile siteProfile)
{
  StringBuffer breadcrumb = new StringBuffer();

  Iterator it = this.items.iterator();

  NavItem item = null;

  while(it.hasNext()) {
      item = (NavItem)it.next();

      NavTree children = item.getChildren();

      // Only ancestors of the active item get a crumb. The active item itself is not added.
      if(children != null && children.hasActiveItem(stateData)) {
          breadcrumb.append(item.renderBreadcrumb(siteProfile));
          breadcrumb.append(children.renderBreadcrumbsRecurse(stateData, siteProfile));
      }
  } // while items

  return breadcrumb;
}

} // end NavTree.java
