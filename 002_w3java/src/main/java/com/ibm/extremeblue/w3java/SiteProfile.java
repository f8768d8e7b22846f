package com.ibm.extremeblue.w3java;

/**
 * data container for the site wide data required for rendering a page. 
 * It holds what is the same for every page of a site: the look (theme), 
 * the owner's email, the site title, the home link, the robots settings, 
 * the country and language, and an optional site search URL. 
 */	
public class SiteProfile {	


	/**
	 * which look the pages get; 1 is w3v6, 2 is w3v8
	 */
	private int theme;

	/**
	 * email of the site owner; goes into the owner metadata
	 */
	private String email;

	/**
	 * title of the site; shown before the page title
	 */
	private String siteTitle;

	/**
	 * label of the home link; first breadcrumb
	 */
	private String homeLabel;

	/**
	 * URL of the home link
	 */
	private String homeUrl;

	/**
	 * may robots index the pages? By default, yes. 
	 */
	private boolean robotsIndex = true;

	/**
	 * may robots follow the links? By default, yes. 
	 */
	private boolean robotsFollow = true;

	/**
	 * country code for the metadata
	 */
	private String country = "US";

	/**
	 * language code for the metadata
	 */
	private String language = "en-US";

	/**
	 * URL of a site search; null if the site has none
	 */
	private String searchURL;

	/**
	 * are breadcrumbs rendered (w3v8 only)? By default, yes. 
	 */
	private boolean isBreadcrumb = true;


	/**
	 * CVS revision id of this source file.
	 */
	 static final String CODE_VERSION = "$Id: SiteProfile.java,v 1.1 2005/10/25 11:55:04 devuser Exp $";



	/** 
	 * SiteProfile with the data every page of the site needs. 
	 * @param theme 1 (w3v6) or 2 (w3v8)
	 * @param email of the site owner
	 * @param siteTitle title of the site
	 * @param homeLabel label of the home link
	 * @param homeUrl URL of the home link
	 */
	public SiteProfile(int theme, String email, String siteTitle, 
	                   String homeLabel, String homeUrl) {

		// Nothing is checked here; validate() rejects what can't be rendered.
		this.theme = theme;
		this.email = email;
		this.siteTitle = siteTitle;
		this.homeLabel = homeLabel;
		this.homeUrl = homeUrl;
	}



	// ----------------------------------------------------------------
	// getters
	// ----------------------------------------------------------------


	/**
	 * @return theme of the site; 1 (w3v6) or 2 (w3v8)
	 */
	public int getTheme() {
		return theme;
	}


	/**
	 * @return email of the site owner
	 */
	public String getEmail() {
		return email;
	}


	/**
	 * @return title of the site
	 */
	public String getSiteTitle() {
		return siteTitle;
	}


	/**
	 * @return label of the home link
	 */
	public String getHomeLabel() {
		return homeLabel;
	}


	/**
	 * @return URL of the home link
	 */
	public String getHomeUrl() {
		return homeUrl;
	}


	/**
	 * @return true if robots may index the pages
	 */
	public boolean getRobotsIndex() {
		return robotsIndex;
	}


	/**
	 * @return true if robots may follow the links
	 */
	public boolean getRobotsFollow() {
		return robotsFollow;
	}


	/**
	 * @return country code for the metadata
	 */
	public String getCountry() {
		return country;
	}


	/**
	 * @return language code for the metadata
	 */
	public String getLanguage() {
		return language;
	}


	/**
	 * @return URL of the site search, or null if there is none
	 */
	public String getSearchURL() {
		return searchURL;
	}


	/**
	 * @return true if breadcrumbs are rendered
	 */
	public boolean getIsBreadcrumb() {
		return isBreadcrumb;
	}



	// ----------------------------------------------------------------
	// setters. 
	// ----------------------------------------------------------------


	/**
	 * @param robotsIndex true if robots may index the pages
	 */
	public void setRobotsIndex(boolean robotsIndex) {
		this.robotsIndex = robotsIndex;
	}


	/**
	 * @param robotsFollow true if robots may follow the links
	 */
	public void setRobotsFollow(boolean robotsFollow) {
		this.robotsFollow = robotsFollow;
	}


	/**
	 * @param country code for the metadata
	 */
	public void setCountry(String country) {
		this.country = country;
	}


	/**
	 * @param language code for the metadata
	 */
	public void setLanguage(String language) {
		this.language = language;
	}


	/**
	 * @param searchURL URL of the site search; null for none
	 */
	public void setSearchURL(String searchURL) {
		this.searchURL = searchURL;
	}



	// ----------------------------------------------------------------
	// methods 
	// ----------------------------------------------------------------

	/**
	 * make sure site profile can be rendered into resulting page
	 * throw an exception if it can't be. 
	 */
	void validate() 
		throws W3JavaException { 

		// Only these two themes have a template.
		if ((theme == 1) || (theme == 2)) {
			// do nothing
		} else {
			throw new W3JavaException("invalid theme: " + theme);
		}

		// Only null is rejected, as for the page title.
		if (email == null) {
			throw new W3JavaException("email is not set");
		}
		if (siteTitle == null) {
			throw new W3JavaException("site title is not set");
		}
		if (homeLabel == null) {
			throw new W3JavaException("home label is not set");
		}
		if (homeUrl == null) {
			throw new W3JavaException("home URL is not set");
		}
	}

}
