package com.ibm.extremeblue.w3java;

/**
 * the state information used or produced by a filter while it is processing
 * data about the active item in the nav tree
 */
class StateData {
  /**
   * Null until one of the setIsActive methods succeeds, and null again after one fails.
   */
  private NavItem activeNavItem = null;
  private boolean w3v8DivOpen  = false;
  
	// code version
	static final String CODE_VERSION = 
		"$Id: StateData.java,v 1.5 2005/10/06 22:08:01 devuser Exp $";

	/**
	 * return the active item in the navtree stored in this state data
	 * structure, or null if there is none.
	 */
  NavItem getActiveNavItem() { 
  	return activeNavItem;
  } // end getActiveNavItem
  
	/**
	 * map the active item in the navtree to an item and store it in this
	 * state data structure. return true if successful, false otherwise.
	 */
  boolean setIsActiveByLabel(NavTree navTree, String targetLabel) {
  	// The previous active item is overwritten even when the lookup fails, so false also means
  	// getActiveNavItem now returns null.
  	activeNavItem = navTree.getItemByLabel(targetLabel);
  	if (activeNavItem == null) {
  		return false;
  	} // end if no good
  	return true; 
  } // end setIsActiveByLabel
  
	/**
	 * map the active item in the navtree to an item and store it in this
	 * state data structure. return true if successful, false otherwise.
	 */
  boolean setIsActiveByUrl(NavTree navTree, String targetUrl) {
  	// Same rule as setIsActiveByLabel: a failed URL lookup clears the active item.
  	activeNavItem = navTree.getItemByUrl(targetUrl);
  	if (activeNavItem == null) {
  		return false;
  	} // end if no good
  	return true; 
  } // end setIsActiveByUrl
  
	/**
	 * place the reference to the active item in the navtree into this
	 * state data structure. always return true unless the reference is null.
	 */
  boolean setIsActiveByReference(NavItem targetItem) {
  	// A null argument clears the stored item.
  	activeNavItem = targetItem;
  	if (activeNavItem == null) {
  		return false;
  	} // end if no good
  	return true; 
  } // end setIsActiveByReference
  
  void setw3v8DivOpen(boolean value) {w3v8DivOpen = value;}
  
  boolean getw3v8DivOpen() { return w3v8DivOpen; } 

	/**
	 * does nothing; there is no state to check.
	 */
	void validate() throws W3JavaException
	{ }

} // end class def StateData
