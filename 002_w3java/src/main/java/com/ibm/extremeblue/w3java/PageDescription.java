package com.ibm.extremeblue.w3java;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * data container for the data required for a W3PageTLV. 
 * It basically includes most of the data that shows up in the current-page values
 * of the metadata --- but the order is likely different. 
 * This is all the data that is required for an individual page. 
 */	
public class PageDescription {	


	/**
	 * columns "normal" is a left hand side navigation tree. 
	 * constant 
	 */
	public static final boolean SLIM = false;


	/**
	 * columns "wide" is no left hand side navigation tree;
	 * you'd prefer to use TWO_COLUMN which will provide you
	 * a right hand side navigation tree. Only available for
	 * layout pages.
	 * constant 
	 */
	public static final boolean WIDE = true;

	/**
	 * The page is not secured; https is not required; the user
	 * may view the page without an authenticated session.
	 */
	public static final boolean NON_SECURE = false;
	
	/**
	 * The page is secured; https is required; the user
	 * must authenticate themselves to view the page.
	 */
	public static final boolean SECURE = true;
	
	/**
	 * right hand navigation bar left out. 
	 */
	public static final int ONE_COLUMN = 1;

	/**
	 * right hand navigation bar rendered; showing global navigation
	 */
	public static final int TWO_COLUMN = 2;
	

	/**
	 * keywords which should appear in the metadata, one 
	 * per string. 
	 */
	private List keywords;

	
	/**
	 * title required in the metadata
	 */
	private String title;


	/**
	 * number of columns to use in content space at the bottom of the page. 
	 * By default, one column. 
	 */
	private int columns = ONE_COLUMN;

	
	/**
	 * A wide interface is different. We leave out the navigation panel area and 
	 * we extend the body. wide and columnar layouts are mutually exclusive. 
	 */
	private boolean isWide;

	/**
	 * Is this a W3 secure page that requires that the user authenticate before viewing
	 * the page? By default we do not require authentication to view the page. 
	 * is https required? 
	 */
	private boolean isSecure = NON_SECURE;


	/**
	 * Date for this page. 
	 */
	private Date date;
	
	/**
	 * additional stylesheets needed for this page
	 */
	private List additionalStylesheets;
	
	/**
	 * These are the meta override items that a user inserted.  These will -- later --
	 * override whatever W3JavaTLV things should go into the metadata. 
	 */
	private MetaList metaOverrides;
	

	/**
	 * empty list; serves as returned list if there are no
	 * additional stylesheets
	 */
	private static final List EMPTY_LIST = new ArrayList();


	/**
	 * CVS revision id of this source file.
	 */
	 static final String CODE_VERSION = "$Id: PageDescription.java,v 1.26 2005/10/25 11:55:04 devuser Exp $";

	

	/** 
	 * PageDescription that is build up from parsed information, then filtered 
	 * and output to target format of W3 Template output XHTML. 
	 * @param title of the page (required; in metadata)
	 */
	public PageDescription(String title) {

		// A null title is accepted here; validate() rejects it later.
		this.title = title;
		this.metaOverrides = new MetaList();
		// keywords is always non-null, while additionalStylesheets is created lazily on the first
		// addStylesheet call.
		keywords = new ArrayList();

	}


	

	
	// ----------------------------------------------------------------
	// getters
	// ----------------------------------------------------------------
	
	
	/**
	 * Number of columns wanted for the content. 
	 * @return columns page should be laid out in
	 */
	public int getColumns() {
		return columns;
	}
	
	
	/**
	 * Date this page was last modified. May not be set. 
	 * Uses java.util.Date. 
	 * @return date this page was last modified; or null, if it 
	 * isn't set
	 */
	public Date getDate() {
		return date;
	}



	
	
	/**
	 * Title that needs to be rendered into metadata. 
	 * @return title of the page
	 */
	public String getTitle() {
		return title;
	}

	

	/** 
	 * Calling code asking for the list of keywords. 
	 * @return iterator across the list of strings; 
	 * will iterator over an empty list if no keywords
	 * are present.
	 */
	public Iterator getKeywordsIterator() {
		// This iterates the live list, so remove() through the iterator changes this page's
		// keywords.
		return keywords.iterator();
	}


	/** 
	 * collect all of the additional stylesheet urls. 
	 *
	 * @return iterator across all of the additional stylesheet urls 
	 * that we need to add to the page. 
	 * Returns an empty iterator if none were added. 
	 */
	public Iterator getStylesheetsIterator() {

		if (additionalStylesheets == null) {
			// EMPTY_LIST is shared by every instance and nothing ever adds to it, so its iterator
			// never yields an element.
			return EMPTY_LIST.iterator();
		} else {
			return additionalStylesheets.iterator(); 
		}
	}


	/**
	 * Returns security status for page. 
	 * 
	 * @return true if this page is secured (hence, requires https), else
	 * return false. 
	 */
	public boolean getIsSecure() {
		return isSecure;
	}


	/** 
	 * Returns width of page: normal or wide. 
	 * @return true if the page is wide. else return false. 
	 */
	public boolean getIsWide() { 

		return isWide;
	}

	




	// ----------------------------------------------------------------
	// setters. 
	// ----------------------------------------------------------------


	/**
	 * Configure the number of columns required for the content area. 
	 * @param columns number of columns required by the page content, 
	 * at the bottom of the page. ONE_COLUMN or TWO_COLUMN
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}


	/**
	 * Set the Date that this page was last modified. 
	 * @param date that this page was last modified. 
	 */
	public void setDate(Date date) { 
		this.date = date;
	}


	/**
	 * Set the date that the page was last modified from 
	 * that value in a Calendar object. 
	 * @param date that the page was last modified. 
	 */
	public void setDate(Calendar date) { 	
		// getTime returns a new Date, so later changes to the Calendar do not affect this page.
		this.date = date.getTime();
	}


	/** 
	 * Sets the date associated with this page to the last modified
	 * date of a file. Most usually, the file will be the input file 
	 * which represents the pre-published form of the page. 
	 * 
	 * @param prepublishedFile file to get the date from. If the file is null or 
	 * doesn't exist, we set the date to null. 
	 */
	public void setDateOfLastMod(File prepublishedFile) {
		
		if ((prepublishedFile == null) ||
		    (prepublishedFile.exists() == false)) {

			// The cast picks the setDate(Date) overload; a bare null would be ambiguous with
			// setDate(Calendar) and would not compile.
			setDate((Date) null);
			return;
		}
 
		// File.lastModified returns 0 on an I/O error, which would give a date at the epoch (1 Jan
		// 1970 UTC) rather than null.
		long dateAsNumber = prepublishedFile.lastModified();

		Date date = new Date(dateAsNumber);
		setDate(date);
	}

	

	
	/**
	 * Configure the title that we have to insert into the metadata. 
	 * @param title for the page. 
	 */
	public void setTitle(String title) {
		this.title = title;
	}


	/** 
	 * clear the keywords for the page and
	 * start fresh. 
	 */
	public void clearKeywords() { 
		keywords.clear();
	}

	/**
	 * removes all of the additional stylesheets which 
	 * were configured (if any). 
	 */
	public void clearStylesheets() {
		// The null check is needed because the list is created lazily. After clearing, it stays as
		// an empty, non-null list.
		if (additionalStylesheets != null) {
			additionalStylesheets.clear();
		}
	}


	/** 
	 * Add a keyword to this page; may be repeated
	 * @param keyword to add to the metadata of the page. 
	 */
	public void addKeyword(String keyword) {
		// Duplicates are kept, and insertion order is the order collapseKeywords joins them in.
		keywords.add(keyword);
	}


	/** 
	 * add an additional stylesheet that we want to point
	 * to. This may be repeated. 
	 * @param stylesheetUrl to add to the stylesheet meta-data
	 * in the resulting HTML. 
	 */
	public void addStylesheet(String stylesheetUrl) {

		if (additionalStylesheets == null) {
			additionalStylesheets = new ArrayList();
		}

		additionalStylesheets.add(stylesheetUrl);
	}


	/**
	 * Configure security of page. 
	 * @param isSecure true if you want this page to be secured, 
	 * requiring the user to authenticate. 
	 */
	public void setIsSecure(boolean isSecure) { 
		this.isSecure = isSecure;
	}


	/**
	 * Configure width of page. 
	 *
	 * @param isWide should be false or true (use constants
	 * available in this class). Default is normal. 
	 */
	public void setIsWide(boolean isWide) { 
		this.isWide = isWide;
	}


	/** 
	 * Returned to find out what the current meta overrides
	 * are. 
	 */
	public MetaList getMetaOverrides() {
		// Returns the page's own list, so changes made through it affect this page.
		return metaOverrides;
	}



	/**
	 * add a meta override. 
	 * @param metaOverride meta item to add to the overrides. 
	 */
	public void addMetaOverride(MetaItem metaOverride) {
		metaOverrides.add(metaOverride);
	}


	/**
	 * Add a meta override with an 
	 * additional constructor that doesn't require the use of a
	 * separate MetaItem instance. 
	 */
	public void addMetaOverride(String item, String value) {
		addMetaOverride(new MetaItem(item, value));
	}


	/**
	 * Returns the specified target metadata that was
	 * previously set (a properly named metadata element) or null if
	 * it doesn't exist. 
	 */
	public MetaItem getMetaOverride(String item) {
		return metaOverrides.get(item);
	}



	// ----------------------------------------------------------------
	// methods 
	// ----------------------------------------------------------------

	/**
	 * make sure page description can be rendered into resulting page
	 * throw an exception if it can't be. 
	 */
	void validate() 
		throws W3JavaException { 

		// The setter accepts any int, so an out-of-range value is only caught here. For example,
		// setColumns(3) fails at this point.
		if ((columns == ONE_COLUMN) || (columns == TWO_COLUMN)) {
			// do nothing
		} else {
			throw new W3JavaException("invalid number of columns: " + columns);
		}

		// Only null is rejected; an empty title passes.
		if (title == null) {
			throw new W3JavaException("title is not set");
		}
	}


	/**
	 * Each keyword is separated by a space. 
	 * 
	 * @return a string containing the keywords, separated by spaces. 
	 */
	String collapseKeywords() {
		
		// Keywords are joined as-is, with no escaping of embedded spaces. For example, ["a", "b"]
		// gives "a b".
		StringBuffer keywordString = new StringBuffer();
		Iterator iterator = keywords.iterator();

		while (iterator.hasNext()) {

			// if we already have one and are adding another
			// separate with a space. 
			if (keywordString.length() > 0) {
				keywordString.append(" ");
			}

			keywordString.append(iterator.next());
		}

		return keywordString.toString();
	}

}
