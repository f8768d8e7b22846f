package com.ibm.extremeblue.w3java;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

/**
 * A PageRenderer creates an HTML page and writes the contents to a
 * stream or file.
 */

public class PageRenderer
{
    private SiteProfile siteProfile = null;
    private PageDescription pageDescription = null;
    private NavTree navTree = null;
    /**
     * The state object is created only in the constructor and there is no setter for it, so it is
     * never null in this class.
     */
    private StateData stateData = null;
    // source control revision identifier of this module
    static final String CODE_VERSION = "$Id: PageRenderer.java,v 1.27 2005/10/06 22:08:00 devuser Exp $";

    /**
     * Null components are accepted here. They are detected when rendering starts, by
     * validateComponents.
     */
    public PageRenderer(final SiteProfile siteProfile,
            final PageDescription pageDescription, final NavTree navTree)
    {
        this.siteProfile = siteProfile;
        this.pageDescription = pageDescription;
        this.navTree = navTree;
        this.stateData = new StateData();
    } // PageRenderer

    public NavTree getNavTree()
    {
        return navTree;
    } // getNavTree

    public PageDescription getPageDescription()
    {
        return pageDescription;
    } // getPageDescription

    public SiteProfile getSiteProfile()
    {
        return siteProfile;
    } // getSiteProfile

    public void setNavTree(final NavTree tree)
    {
        this.navTree = tree;
        // Whenever the tree is replaced, the active-item reference is set to null. An item chosen
        // against the previous tree is not kept with the new one.
        this.stateData.setIsActiveByReference(null);
    } // setNavTree

    public void setPageDescription(final PageDescription description)
    {
        this.pageDescription = description;
    } // setPageDescription

    public void setSiteProfile(final SiteProfile profile)
    {
        this.siteProfile = profile;
    } // setSiteProfile

    public boolean setNavItemActiveByLabel(String targetLabel)
    {
        // Without a tree there is nothing to mark as active, so false is returned and the state is
        // left unchanged.
        if (null == navTree)
            return false;
        else
            return stateData.setIsActiveByLabel(navTree, targetLabel);
    } // setNavItemActiveByLabel

    public boolean setNavItemActiveByUrl(String targetUrl)
    {
        // The result is whatever the state object reports for the lookup in the current tree.
        if (null == navTree)
            return false;
        else
            return stateData.setIsActiveByUrl(navTree, targetUrl);
    } // setNavItemActiveByUrl

    /**
     * The reference form does not pass the tree to the state object, but it is still refused while
     * no tree is set.
     */
    public boolean setNavItemActiveByReference(NavItem navItem)
    {
        if (null == navTree)
            return false;
        else
            return stateData.setIsActiveByReference(navItem);
    } // setNavItemActiveByReference

    /**
     * <p>
     * A convenience routine that calls all the other rendering classes.
     *
     * @param body
     *            {@link String} that will become the body.
     * @return A reference to the rendered document.
     * @throws W3JavaException
     *             if there are any problems.
     */
    public StringBuffer renderAll(final String body) throws W3JavaException
    {
        // Only the opposite layout is rejected here. A column count other than 1 or 2 gets
        // through; renderMiddle then returns nothing and renderFooter cuts at the main body
        // marker.
        if (pageDescription.getColumns() == PageDescription.TWO_COLUMN)
            throw new W3JavaException("When using the two column format you "
                    + "must use the " + "renderAll|toStream|toFile method that "
                    + "has two String parameters instead of "
                    + "one String parameter.");
        // The pieces are concatenated in template order: header, body, footer. A null body is
        // simply left out, and the header is then followed directly by the footer.
        final StringBuffer result = new StringBuffer();
        result.append(renderHeader());
        if (body != null)
            result.append(body);
        result.append(renderFooter());
        return result;
    } // renderAll

    /**
     * <p>
     * A convenience routine that calls all the other rendering classes.
     *
     * @param leftColumn
     *            {@link String} that will become the left column contents.
     * @param rightColumn
     *            {@link String} that will become the right column contents.
     * @return A reference to the rendered document.
     * @throws W3JavaException
     *             if there are any problems.
     */
    public StringBuffer renderAll(final String leftColumn, final String rightColumn)
            throws W3JavaException
    {
        // Only a one-column page is rejected. Any count other than 2 gives an empty middle part,
        // so the right column would follow the left column directly.
        if (pageDescription.getColumns() == PageDescription.ONE_COLUMN)
            throw new W3JavaException("When using the one column format you "
                    + "must use the " + "renderAll|toStream|toFile method that "
                    + "has one String parameter instead of "
                    + "two String parameters.");
        // The order is header, left column, middle, right column, footer. Each render method cuts
        // its own slice from a freshly built template, and the slices line up at the two markers.
        final StringBuffer result = new StringBuffer();
        result.append(renderHeader());
        // A null column is skipped, leaving the template text on either side adjacent.
        if (leftColumn != null)
            result.append(leftColumn);
        // renderMiddle returns an empty buffer unless the page has exactly two columns.
        result.append(renderMiddle());
        if (rightColumn != null)
            result.append(rightColumn);
        result.append(renderFooter());
        return result;
    } // renderAll

    /**
     * <p>
     * Renders the top of the document, up to but not including the caller
     * supplied content.
     *
     * @return A newly constructed {@link StringBuffer} object representing the
     *         top of the document, up to but not including the caller supplied
     *         content.
     * @throws W3JavaException
     *             if there are any problems.
     */
    public StringBuffer renderHeader() throws W3JavaException
    {
        // Work variables.
        StringBuffer result = null;
        String head = null;

        // Validate all the components.
        validateComponents();

        // Acquire the template.
        head = getTemplate(siteProfile.getTheme());
        // Every placeholder substituted below must occur in this theme's template, because
        // substitute throws when it finds no occurrence. That is why the theme 2 only placeholders
        // (%%javascript%%, %%stylesheets%%, %%BLUEDOTLINE%%, %%SERVER%%, %%BREADCRUMB%%) and the
        // theme 1 only %%topnavcolspan%% each sit behind a theme check.
        result = new StringBuffer(head);

        // Substitute in the metatags.
        String metas = renderMetas();
        // Each value is inserted before the later placeholders are processed. A value that happens
        // to contain a later placeholder name, such as %%PROTOCOL%% in a title, is therefore
        // rewritten as well.
        substitute(result, "%%metatags%%", metas);

        // %%javascript%% exists only in the theme 2 template; substituting it for theme 1 would
        // throw.
        if (siteProfile.getTheme() == 2)
        {
            // This is null without a search URL, and the placeholder is then blanked.
            String javascript = renderJavascript();
            substitute(result, "%%javascript%%", javascript);
        }

        // Substitute in the title.
        String title = siteProfile.getSiteTitle() + " | " + pageDescription.getTitle();
        // The title is the site title, " | ", then the page title. For example, "Docs" and "Intro"
        // give "Docs | Intro".
        substitute(result, "%%title%%", title);

        // Render site search.
        String sitesrch = renderSiteSearch(siteProfile.getSearchURL(),
                siteProfile.getSiteTitle(), pageDescription.getColumns(),
                siteProfile.getTheme());
        // This is null without a search URL, which blanks the placeholder. Theme 1 one-column
        // pages get their own table cell around the form.
        substitute(result, "%%sitesrch%%", sitesrch);

        // The new look allows the user to select extra style sheet info.
        if (siteProfile.getTheme() == 2)
        {
            // The one-column import line carries a %%PROTOCOL%% placeholder. It is resolved only
            // because this block runs before the protocol substitution further down; moving that
            // step above this block would leave the placeholder in the page. Page stylesheet
            // entries are copied verbatim and are also substituted before %%PROTOCOL%% and
            // %%SERVER%%, so an entry may use either placeholder.
            StringBuffer stylesheets = new StringBuffer();

            // if one column add new stylesheet line
            if (pageDescription.getColumns() == PageDescription.ONE_COLUMN)
                stylesheets.append("@import url(\"%%PROTOCOL%%://"
                        + "intranet.example/ui/v8/css/interior-1-col.css\");");

            // create an Iterator
            Iterator stylesheetsIterator = pageDescription
                    .getStylesheetsIterator();

            // add in all of the extra stylesheets of the page
            while (stylesheetsIterator.hasNext())
            {
                // get the next entry
                String anEntry = (String) stylesheetsIterator.next();
                // A newline goes before every entry, so without the one-column line the text
                // starts with a newline. An empty buffer blanks the placeholder.
                stylesheets.append("\n");
                stylesheets.append("@import url(\"");
                // The entry is inserted unescaped inside the url("...") quotes.
                stylesheets.append(anEntry);
                stylesheets.append("\");");
            } // while more CSS

            // the string buffer content will be blank if no extra content was
            // added
            substitute(result, "%%stylesheets%%", stylesheets.toString());
        } // if new look

        // The top navigation row has eight cells: four icons and four labels. A site search adds
        // one more cell, giving 9. Both two-column theme 1 templates use this placeholder, and all
        // of its occurrences are replaced.
        if (siteProfile.getTheme() == 1)
        {
            // the top navigation spans one more column when there is a site
            // search
            if (siteProfile.getSearchURL() != null)
                substitute(result, "%%topnavcolspan%%", "9");
            else
                substitute(result, "%%topnavcolspan%%", "8");
        } // if old look

        // ...and the Site title.
        substitute(result, "%%Site title%%", siteProfile.getSiteTitle());

        // render left nav
        String navtree = navTree.render(siteProfile, stateData);
        // In theme 1 the left nav lies above the main body marker and survives the cut at the end
        // of this method. In theme 2 it lies below the marker, so what is inserted here is cut
        // away again and renderFooter renders the nav a second time. The substitution still has to
        // succeed, because %%leftnav%% occurs in both templates.
        substitute(result, "%%leftnav%%", navtree);

        // ...and in the date.
        String date = renderDate(pageDescription.getDate());
        // This is an empty string when the page has no date. The blue dot test below depends on
        // that.
        substitute(result, "%%date%%", date);

        // for the new look apply logic to decide if we show blue dot
        if (siteProfile.getTheme() == 2)
        {
            // if date has text then add blue dot line to template
            if (null == date || date.length() == 0)
            {
                // no text
                substitute(result, "%%BLUEDOTLINE%%", "");
            } // if no date text
            else
                // there is text
                substitute(result, "%%BLUEDOTLINE%%",
                        "\t\t<div class=\"hrule-dots\">&nbsp;</div>");
        } // if new look

        // ...and the Page title.
        substitute(result, "%%Page title%%", pageDescription.getTitle());

        // Substitute the target protocol.
        if (pageDescription.getIsSecure())
            substitute(result, "%%PROTOCOL%%", "https");
        else
            substitute(result, "%%PROTOCOL%%", "http");

        // for the new look substitute server and breadcrumb
        if (siteProfile.getTheme() == 2)
        {
            // Substitute the server into the current url
            substitute(result, "%%SERVER%%", "intranet.example");

            // %%BREADCRUMB%% exists only in the theme 2 template. With breadcrumbs off, it is
            // blanked rather than left in the page.
            if (siteProfile.getIsBreadcrumb())
                substitute(result, "%%BREADCRUMB%%",
                        (navTree.renderBreadcrumbs(stateData, siteProfile)
                                .toString()));
            else
                substitute(result, "%%BREADCRUMB%%", "");
        } // if new look

        // Position for the content.
        // Delete this marker as the content will also be printed
        // one time at the place it should appear.
        final int location = result.toString().indexOf(
                "%% Paste main body content " + "here %%");
        // The search runs over the already substituted text, so it finds the first occurrence,
        // even one that came in with a substituted value. Everything from the marker to the end,
        // the marker included, is dropped; renderMiddle or renderFooter supply the rest. A
        // template without the marker fails here, after all the substitution work.
        if (location >= 0)
            result.delete(location, result.length());
        else
            throw new W3JavaException("the marker %% Paste main body content "
                    + "here %% is not in the template");

        // Done.
        return result;
    } // renderHeader

    /**
     * <p>
     * Renders the part of the template between the first and the second
     * column, which is blank for a one column page.
     *
     * @return A newly constructed {@link StringBuffer} object representing
     *         content between the first and second columns.
     * @throws W3JavaException
     *             if there are any problems.
     */
    public StringBuffer renderMiddle() throws W3JavaException
    {
        // Work variables.
        StringBuffer result = null;
        String head = null;

        // Validate all the components.
        validateComponents();

        // return empty string unless two columns
        if (pageDescription.getColumns() != PageDescription.TWO_COLUMN)
            return new StringBuffer();

        // Acquire the template.
        head = getTemplate(siteProfile.getTheme());
        result = new StringBuffer(head);
        substitute(result, "%%PROTOCOL%%", pageDescription.getIsSecure() ? "https" : "http");

        // Position for the content.
        int location = result.toString().indexOf(
                "%% Paste main body content here %%");
        if (location >= 0)
        {
            // This keeps only the text after the main body marker. The marker is 34 characters
            // long, so a marker found at index 1000 leaves the text from index 1034 on.
            result.delete(0, location
                    + "%% Paste main body content here %%".length());
            // Locate the second content insert location.
            location = result.toString().indexOf(
                    "%% Paste right side content here %%");
            // The right side marker is searched for only in the text after the main body marker,
            // so every two-column template must place it after that marker. In theme 2 this is the
            // wrapped marker from getTemplate, so the middle part ends with the opening of the
            // sidebar.
            if (location >= 0)
                // Yes, we found the insert location.
                result.delete(location, result.length());
            else
                // Oops, specified template has it wrong.
                throw new W3JavaException("the marker %% Paste right side "
                        + "content here %% is not in the template");
        } // if found first part of marker
        else
            // Oops, specified template has it wrong.
            throw new W3JavaException("the marker %% Paste main body content "
                    + "here %% is not in the template");

        // Done.
        return result;
    } // renderMiddle

    /**
     * <p>
     * Renders the bottom of the document.
     *
     * @return A newly constructed {@link StringBuffer} object representing the
     *         bottom of the document.
     * @throws W3JavaException
     *             if there are any problems.
     */
    public StringBuffer renderFooter() throws W3JavaException
    {
        // Work variables.
        StringBuffer result = null;
        String head = null;
        // The marker names the last piece of template text that is discarded; the footer starts
        // right after it.
        String marker = null; // marks last bit of text to chuck

        // Validate all the components.
        validateComponents();

        // Acquire the template.
        head = getTemplate(siteProfile.getTheme());
        result = new StringBuffer(head);
        substitute(result, "%%PROTOCOL%%", pageDescription.getIsSecure() ? "https" : "http");

        // the new look has the left nav after the content
        if (siteProfile.getTheme() == 2)
        {
            // render left nav
            String navtree = navTree.render(siteProfile, stateData);
            // In theme 2 the nav follows the content, so only the footer part keeps it. In a
            // one-column theme 2 page the footer starts after the main body marker, and the right
            // side marker below it would otherwise reach the output as literal text. The theme 1
            // one-column templates have no right side marker and substitute would throw there, so
            // that wipe stays inside this branch.
            substitute(result, "%%leftnav%%", navtree);

            // if one column must wipe line for right column content
            if (pageDescription.getColumns() == PageDescription.ONE_COLUMN)
                substitute(result, "%% Paste right side content here %%", "");
        } // if new look

        // Position for the other content.
        // Delete the first column since its content will also be printed
        // one time in the correct place.
        // determine marker based on how many columns
        if (pageDescription.getColumns() == PageDescription.TWO_COLUMN)
            marker = "%% Paste right side content here %%";
        else
            marker = "%% Paste main body content here %%";

        // For two columns the footer starts after the right side marker, otherwise after the main
        // body marker. This matches where renderMiddle and renderHeader stop, so each template
        // character is emitted exactly once.
        final int location = result.toString().indexOf(marker);
        // The marker itself is removed together with everything before it. For example, the right
        // side marker is 35 characters long; found at index 5000, it leaves the footer starting at
        // index 5035.
        if (location >= 0)
            result.delete(0, location + marker.length());
        else
            throw new W3JavaException("the marker " + marker + " is not in the "
                    + "template");

        // Done.
        return result;
    } // renderFooter

    /**
     * <p>
     * Retrieves the page template defined by the theme.
     *
     * @param theme
     *            The integer theme value.
     * @return {@link String} with the template for the specified theme.
     * @throws W3JavaException
     *             if there are any problems.
     */
    private String getTemplate(final int theme) throws W3JavaException
    {
        // Work variables.
        String result = null;

        // Only themes 1 and 2 have a template. For any other value result stays null.
        if (theme == 2)
        {
            // New look (v8).
            result = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional"
                    + "//EN\"\n"
                    + "\t\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
                    + "<html xmlns=\"http://www.w3.org/1999/xhtml\" xml:lang=\"en\" "
                    + "lang=\"en\">\n"
                    + "<head>\n"
                    + "<title>%%title%%</title>\n"
                    + "%%metatags%%\n"
                    + "<!-- ** Every tag's content below must be updated ** -->\n"
                    + "<meta name=\"DC.Type\" scheme=\"IBM_ContentClassTaxonomy\" "
                    + "content=\"\" />\n"
                    + "<meta name=\"DC.Subject\" scheme=\"IBM_SubjectTaxonomy\" "
                    + "content=\"\" />\n"
                    + "<meta name=\"IBM.Effective\" scheme=\"W3CDTF\" content=\"\" "
                    + "/>\n"
                    + "<meta name=\"IBM.Industry\" scheme=\"IBM_IndustryTaxonomy\" "
                    + "content=\"\" />\n"
                    + "<script language=\"JavaScript\" type=\"text/javaScript\" "
                    + "src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/scripts/scripts.js\">"
                    + "</script>\n"
                    + "%%javascript%%\n"
                    + "<link rel=\"stylesheet\" type=\"text/css\" "
                    + "href=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/css/v4-screen.css\" />\n"
                    + "<style type=\"text/css\" media=\"all\">\n"
                    + "<!--\n"
                    + "@import url(\"%%PROTOCOL%%://%%SERVER%%/ui/v8/css/screen.css\");\n"
                    + "@import url(\"%%PROTOCOL%%://%%SERVER%%/"
                    + "ui/v8/css/interior.css\");\n"
                    + "@import url(\"%%PROTOCOL%%://%%SERVER%%/ui/v8/css/icons.css\");\n"
                    + "%%stylesheets%%\n"
                    + "-->\n"
                    + "</style>\n"
                    + "<!-- print stylesheet MUST follow imported stylesheets -->\n"
                    + "<link rel=\"stylesheet\" type=\"text/css\" media=\"print\" "
                    + "href=\"%%PROTOCOL%%://%%SERVER%%/"
                    + "ui/v8/css/print.css\" />\n"
                    + "</head>\n"
                    + "<body id=\"w3-ibm-com\" class=\"article\">\n"
                    + "\n"
                    +
                    // start accessibility prolog
                    "<!-- start accessibility prolog -->\n"
                    + "<div class=\"skip\"><a href=\"#content-main\" "
                    + "accesskey=\"2\">Skip to main content</a></div>\n"
                    + "<div class=\"skip\"><a href=\"#left-nav\" "
                    + "accesskey=\"n\">Skip to navigation</a></div>\n"
                    + "<div id=\"access-info\">\n"
                    + "\t<p class=\"access\">The access keys for this page are:</p>\n"
                    + "\t<ul class=\"access\">\n"
                    + "\t\t<li>ALT plus 0 links to this site's "
                    + "<a href=\"http://intranet.example/w3/access-stmt.html\" "
                    + "accesskey=\"0\">Accessibility Statement.</a></li>\n"
                    + "\t\t<li>ALT plus 1 links to the intranet.example home page.</li>\n"
                    + "\t\t<li>ALT plus 2 skips to main content.</li>\n"
                    + "\t\t<li>ALT plus 4 skips to the search form.</li>\n"
                    + "\t\t<li>ALT plus 9 links to the feedback page.</li>\n"
                    + "\t\t<li>ALT plus N skips to navigation.</li>\n"
                    + "\t</ul>\n"
                    + "\t<p class=\"access\">Additional accessibility information "
                    + "for intranet.example can be found "
                    + "<a href=\"http://intranet.example/w3/access-stmt.html\">on the "
                    + "w3 Accessibility Statement page.</a></p>\n"
                    + "</div>\n"
                    + "<!-- end accessibility prolog -->\n"
                    + "\n"
                    +
                    // start masthead section
                    "<!-- start masthead -->\n"
                    + "<div id=\"masthead\">\n"
                    + "\t<h2 class=\"access\">Start of masthead</h2>\n"
                    + "\t<div id=\"prt-w3-sitemark\"><img "
                    + "src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/images/"
                    + "id-w3-sitemark-simple.gif\" alt=\"\" width=\"54\" "
                    + "height=\"33\" /></div>\n"
                    + "\t<div id=\"prt-ibm-logo\"><img "
                    + "src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/images/"
                    + "id-corp-logo-black.gif\" "
                    + "alt=\"\" width=\"44\" height=\"15\" /></div>\n"
                    + "\t<div id=\"w3-sitemark\"><img "
                    + "src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/images/"
                    + "id-w3-sitemark-large.gif\" "
                    + "alt=\"Corp Logo\" width=\"266\" height=\"70\" "
                    + "usemap=\"#sitemark_map\" />"
                    + "<map id=\"sitemark_map\" name=\"sitemark_map\">"
                    + "<area shape=\"rect\" alt=\"Link to W3 Home Page\" "
                    + "coords=\"0,0,130,70\" href=\"http://intranet.example/\"  "
                    + "accesskey=\"1\" /></map></div>\n"
                    + "\t<div id=\"site-title-only\">%%Site title%%</div>\n"
                    + "\t<div id=\"ibm-logo\"><img "
                    + "src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/images/"
                    + "id-corp-logo.gif\" "
                    + "alt=\"\" width=\"44\" height=\"15\" /></div>\n"
                    + "\t<div id=\"persistent-nav\"><a id=\"w3home\" "
                    + "href=\"http://intranet.example/\"> w3 Home </a><a "
                    + "id=\"bluepages\" href=\"http://intranet.example/bluepages/\"> "
                    + "BluePages </a><a id=\"helpnow\" "
                    + "href=\"http://intranet.example/help/\"> HelpNow </a><a "
                    + "id=\"feedback\" href=\"http://intranet.example/feedback/\""
                    + " accesskey=\"9\"> Feedback </a></div>\n"
                    + "\t<div id=\"header-search\">\n"
                    + "\t\t<form action=\"http://intranet.example/search/w3results.jsp\" "
                    + "method=\"get\" id=\"search\">\n"
                    + "\t\t<table cellspacing=\"0\" cellpadding=\"0\" "
                    + "class=\"header-search\">\n"
                    + "\t\t<tr><td class=\"label\"><label "
                    + "for=\"header-search-field\">Search w3</label></td><td "
                    + "class=\"field\"><input id=\"header-search-field\" name=\"qt\" "
                    + "type=\"text\" accesskey=\"4\" /></td><td "
                    + "class=\"submit\"><label class=\"access\" for=\"header-search-btn\">"
                    + "go button</label><input id=\"header-search-btn\" type=\"image\" "
                    + "alt=\"Go\" src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/images/"
                    + "btn-go-dark.gif\" /></td></tr>\n"
                    + "%%sitesrch%%\n"
                    + "\t\t</table>\n"
                    + "\t\t</form>\n"
                    + "\t</div>\n"
                    + "\t<div id=\"browser-warning\"><img "
                    + "src=\"%%PROTOCOL%%://%%SERVER%%/ui/v8/images/"
                    + "icon-system-status-alert.gif\" alt=\"\" "
                    + "width=\"12\" height=\"10\" /> This Web page is best used "
                    + "in a modern browser. Since your browser is no longer "
                    + "supported by Example Corp, please upgrade your web browser at "
                    + "the <a href=\"http://intranet.example/download/standardsoftware/\">ISSI site</a>.</div>\n"
                    + "</div>\n"
                    + "<!-- stop masthead -->\n"
                    + "\n"
                    +
                    // start content section
                    "<!-- start content -->\n"
                    + "<div id=\"content\">\n"
                    + "\t<h1 class=\"access\">Start of main content</h1>\n"
                    + "\t<!-- start content head -->\n"
                    + "\t<div id=\"content-head\">\n"
                    + "%%date%%\n"
                    + "%%BLUEDOTLINE%%\n"
                    + "\t<p id=\"breadcrumbs\">%%BREADCRUMB%%</p>\n"
                    + "\t</div>\n"
                    + "\t<!-- stop content head -->\n"
                    + "\t\n"
                    + "\t<!-- start main content -->\n"
                    + "\t<div id=\"content-main\">\n"
                    + "\t\t<h1>%%Page title%%</h1>\n"
                    + "\t\t<!-- p class=\"lead-in\" Main content goes here. /p -->\n"
                    + "\t\t<p>%% Paste main body content here %%</p>\n"
                    + "\t\t<p class=\"terms\"><a href=\"http://intranet.example/w3/info_terms_of_use.html\">Terms of use</a></p>\n"
                    + "\t</div>\n"
                    + "\t<!-- stop main content -->\n"
                    + "\t%% Paste right side content here %%\n"
                    + "</div>\n"
                    + "<!-- stop content -->\n"
                    + "\n"
                    +
                    // start left nav section
                    "<!-- start navigation -->\n"
                    + "<div id=\"navigation\">\n"
                    + "\t<h2 class=\"access\">Start of left navigation</h2>\n"
                    + "\t<!-- left nav -->\n"
                    + "\t<div id=\"left-nav\">\n"
                    + "%%leftnav%%\n"
                    + "\t</div>\n"
                    + "\t\n"
                    + "</div>\n"
                    + "<!-- stop navigation -->\n" + "</body>\n" + "</html>\n";

            // special case for two column
            if (siteProfile.getTheme() == 2
                    && pageDescription.getColumns() == PageDescription.TWO_COLUMN)
            {
                // wrap the right side marker in the sidebar tags
                StringBuffer tempBuffer = new StringBuffer(result);
                // The wrapper deliberately contains the right side marker again, so renderMiddle
                // and renderFooter can still cut the page there. It has to be substituteOnce: the
                // repeating form would keep finding the marker inside its own replacement and
                // never stop. The theme 2 template holds exactly one right side marker, and after
                // wrapping it still holds exactly one.
                substituteOnce(
                        tempBuffer,
                        "%% Paste right side content here %%",
                        "<div id=\"content-sidebar\">\n"
                                + "\t<h2 class=\"access\">"
                                + "Start of sidebar content</h2>\n"
                                + "%% Paste right side content here %%\n"
                                + "\t</div>\n\n"
                                + "\t<!-- start related links -->\n"
                                + "\t<!-- ** If there's related links, html goes "
                                + "here.  Otherwise, remove this line ** -->\n"
                                + "\t<!-- stop related links -->\n\n"
                                + "\t<!-- stop sidebar -->\n"
                                + "\t<div class=\"clear\">&nbsp;</div>\n");

                // set result to new buffer
                result = tempBuffer.toString();

            } // if two columns
        } // if new look

        else if (theme == 1)
        { // old look
            // Theme 1 picks one of four templates by column count and width. Any column count
            // other than 1 takes the two-column branch.
            if (pageDescription.getColumns() == PageDescription.ONE_COLUMN)
            {
                // One column old theme.
                if (pageDescription.getIsWide() == false)
                    // One column narrow old theme.
                    result = "<!DOCTYPE html SYSTEM "
                            + "\"http://www.corp.example/data/dtd/v11"
                            + "/corpxhtml1-transitional.dtd\">\n"
                            + "<html lang=\"en-US\">\n"
                            + "<head>\n"
                            + "<title>%%title%%</title>\n"
                            + "%%metatags%%\n"
                            + "<!--LOAD THREE STYLESHEETS, 1 COMMON, 1 FOR NETSCAPE, 1 FOR IE-->\n"
                            + "<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6"
                            + "/css/w3_common.css\" />\n"
                            + "<script language=\"JavaScript1.2\" "
                            + "type=\"text/javascript\">\n"
                            + "<!--\n"
                            + "\tif(document.all){document.write('<link rel=\"stylesheet\" "
                            + "type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_ie.css\" />')}\n"
                            + "\telse{document.write('<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6/css/w3_netscape.css\" />')}\n"
                            + "//-->\n</script>\n<noscript>\n"
                            + "\t<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6"
                            + "/css/w3_ie.css\" />\n"
                            + "</noscript>\n"
                            + "<style>\n"
                            + "<!--\n"
                            + "\ttable.sitesrch td { white-space: nowrap }\n"
                            + "//-->\n"
                            + "</style>\n"
                            + "</head>\n"
                            + "<body bgcolor=\"#ffffff\" marginheight=\"0\" "
                            + "marginwidth=\"0\" leftmargin=\"0\" topmargin=\"0\">\n"
                            + "<table width=\"100%\" cellpadding=\"0\" "
                            + "cellspacing=\"0\" border=\"0\">\n"
                            + "<tr>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/w3_mark.gif\" width=\"148\" height=\"38\" border=\"0\" alt=\"w3\" /></td>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/site_mark.gif\" width=\"39\" height=\"38\" border=\"0\" alt=\"\" /></td>\n"
                            + "\t<td bgcolor=\"#999999\">\n"
                            + "\t<table width=\"100%\" cellpadding=\"0\" "
                            + "cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><span class=\"site-title\">"
                            + "&nbsp;&nbsp;&nbsp;%%Site title%%</span></td>\n"
                            + "\t\t<td width=\"44\" align=\"right\"><img "
                            + "src=\"%%PROTOCOL%%://intranet.example/images/v6"
                            + "/masthead/corp_logo_sm_fff.gif\" "
                            + "alt=\"Example Corp\" width=\"44\" height=\"15\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr>\n"
                            + "\t<td valign=\"top\">\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" "
                            + "cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><a href=\"#navskip\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"skip to main content\" width=\"10\" height=\"32\" border=\"0\" /></a></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td width=\"100%\" valign=\"top\">\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" "
                            + "border=\"0\" width=\"100%\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"%%topnavcolspan%%\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"2\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr valign=\"top\" bgcolor=\"#ffffff\">\n"
                            + "\t\t<td valign=\"top\"><a href=\"http://intranet.example/bluepages/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_bluepages.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td valign=\"top\" width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/bluepages/\">&nbsp;BluePages</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td valign=\"top\"><a href=\"http://intranet.example/search/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_search.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td valign=\"top\" width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/search/\">&nbsp;Search</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td valign=\"top\"><a href=\"http://intranet.example/help/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_helpnow.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td valign=\"top\" width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/help/\">&nbsp;HelpNow</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td valign=\"top\"><a href=\"http://intranet.example/feedback/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_feedback.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td valign=\"top\" width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/feedback/\">&nbsp;Feedback</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t%%sitesrch%%\n" // sitesrch is replaced by
                            // code
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr valign=\"top\">\n"
                            + "\t<td>\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" "
                            + "cellspacing=\"0\" border=\"0\" "
                            + "bgcolor=\"#6666ff\">\n"
                            + "\t<!--BEGIN W3 STANDARD NAV-->\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t\t<td colspan=\"3\" height=\"21\"><span "
                            + "class=\"nav\"><a href=\"http://intranet.example/\">w3 "
                            + "Home</a></span></td>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t</tr>\n"
                            + "\t<!--END W3 STANDARD NAV-->\n"
                            + "\t<!--BEGIN SITE NAV-->%%leftnav%%\n"
                            + "\t<!--END SITE NAV-->\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"5\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td>\n"
                            + "\t<!--BEGIN MAIN BODY CONTENT-->\n"
                            + "\t<a name=\"navskip\"></a>\n"
                            + "%%date%%\n"
                            + "\t<table width=\"80%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><p class=\"page-title\">%%Page title%%</p>\n"
                            + "\n"
                            + "\t\t%% Paste main body content here %%</td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t<!--END MAIN BODY CONTENT-->\n"
                            + "\t</td>\n"
                            + "\t<!--END CENTER COLUMN-->\n"
                            + "\t<td bgcolor=\"#999999\"><img src=\"%%PROTOCOL%%://intranet.example/images/"
                            + "v6/odot.gif\" alt=\"\" width=\"10\" height=\"700\" border=\"0\" /></td>\n"
                            + "</tr>\n"
                            + "</table>\n"
                            + "</body>\n"
                            + "</html>\n";
                else
                    // One column wide old theme.
                    result = "<!DOCTYPE html SYSTEM "
                            + "\"http://www.corp.example/data/dtd/v11"
                            + "/corpxhtml1-transitional.dtd\">\n"
                            + "<html lang=\"en-US\">\n"
                            + "<head>\n"
                            + "<title>%%title%%</title>\n"
                            + "%%metatags%%\n"
                            + "<!--LOAD THREE STYLESHEETS, 1 COMMON, 1 FOR NETSCAPE, 1 FOR IE-->\n"
                            + "<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6"
                            + "/css/w3_common.css\" />\n"
                            + "<script language=\"JavaScript1.2\" type=\"text/javascript\">\n"
                            + "<!--\n"
                            + "\tif(document.all){document.write('<link rel=\"stylesheet\" "
                            + "type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_ie.css\" />')}\n"
                            + "\telse{document.write('<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6/css/w3_netscape.css\" />')}\n"
                            + "//-->\n</script>\n<noscript>\n"
                            + "\t<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6"
                            + "/css/w3_ie.css\" />\n"
                            + "</noscript>\n"
                            + "<style>\n"
                            + "<!--\n"
                            + "\ttable.sitesrch td { white-space: nowrap }\n"
                            + "//-->\n"
                            + "</style>\n"
                            + "</head>\n"
                            + "<body bgcolor=\"#ffffff\" marginheight=\"0\" marginwidth=\"0\" leftmargin=\"0\" topmargin=\"0\">\n"
                            + "<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "<tr>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/w3_mark.gif\" width=\"148\" height=\"38\" border=\"0\" alt=\"w3\" /></td>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/site_mark.gif\" width=\"39\" height=\"38\" border=\"0\" alt=\"\" /></td>\n"
                            + "\t<td bgcolor=\"#999999\"><span class=\"site-title\">&nbsp;&nbsp;&nbsp;%%Site title%%</span></td>\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr>\n"
                            + "\t<td valign=\"top\">\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><a href=\"#navskip\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"skip to main content\" width=\"10\" height=\"32\" border=\"0\" /></a></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td width=\"100%\" valign=\"top\">\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"%%topnavcolspan%%\"><img src=\"%%PROTOCOL%%://"
                            + "intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"2\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr valign=\"top\" bgcolor=\"#ffffff\">\n"
                            + "\t\t<td><a href=\"http://intranet.example/bluepages/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_bluepages.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/bluepages/\">&nbsp;BluePages</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/search/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_search.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/search/\">&nbsp;Search</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/help/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_helpnow.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/help/\">&nbsp;HelpNow</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/feedback/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_feedback.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/feedback/\">&nbsp;Feedback</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t%%sitesrch%%\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr valign=\"top\">\n"
                            + "\t<td>\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" "
                            + "bgcolor=\"#6666ff\">\n"
                            + "\t<!--BEGIN W3 STANDARD NAV-->\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t\t<td colspan=\"3\" height=\"21\"><span class=\"nav\"><a href=\"http://intranet.example/\">w3 Home</a></span></td>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t</tr>\n"
                            + "\t<!--END W3 STANDARD NAV-->\n"
                            + "\t<!--BEGIN SITE NAV-->%%leftnav%%\n"
                            + "\t<!--END SITE NAV-->\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"5\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td>\n"
                            + "\t<!--BEGIN MAIN BODY CONTENT-->\n"
                            + "\t<a name=\"navskip\"></a>\n"
                            + "%%date%%\n"
                            + "\t<table width=\"80%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><p class=\"page-title\">%%Page title%%</p>\n"
                            + "\n"
                            + "\t\t%% Paste main body content here %%</td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t<!--END MAIN BODY CONTENT-->\n"
                            + "\t</td>\n"
                            + "\t<!--END CENTER COLUMN-->\n"
                            + "\t<td bgcolor=\"#999999\">\n"
                            + "\t<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"62\" height=\"200\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td align=\"center\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/corp_logo_sm_fff.gif\" alt=\"Example Corp\" width=\"44\" height=\"15\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"62\" height=\"500\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "</tr>\n" + "</table>\n" + "</body>\n"
                            + "</html>\n";
            } // One column
            else
            { // Two columns.
                // The width flag selects between the narrow and the wide two-column layout. Both
                // place the site search in a 35% cell of their own, so renderSiteSearch adds no
                // cell for them.
                if (pageDescription.getIsWide() == false)
                    // Two column narrow old theme.
                    result = "<!DOCTYPE html SYSTEM \"http://www.corp.example/data/dtd/v11/corpxhtml1-transitional.dtd\">\n"
                            + "<html lang=\"en-US\">\n"
                            + "<head>\n"
                            + "<title>%%title%%</title>\n"
                            + "%%metatags%%\n"
                            + "<!--LOAD THREE STYLESHEETS, 1 COMMON, 1 FOR NETSCAPE, 1 FOR IE-->\n"
                            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_common.css\" />\n"
                            + "<script language=\"JavaScript1.2\" type=\"text/javascript\">\n"
                            + "<!--\n"
                            + "\tif(document.all){document.write('<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_ie.css\" />')}\n"
                            + "\telse{document.write('<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_netscape.css\" />')}\n"
                            + "//-->\n</script>\n<noscript>\n"
                            + "\t<link rel=\"stylesheet\" type=\"text/css\" "
                            + "href=\"http://intranet.example/common/v6"
                            + "/css/w3_ie.css\" />\n"
                            + "</noscript>\n"
                            + "<style>\n"
                            + "<!--\n"
                            + "\t\ttable.sitesrch td { white-space: nowrap }\n"
                            + "//-->\n"
                            + "</style>\n"
                            + "</head>\n"
                            + "<body bgcolor=\"#ffffff\" marginheight=\"0\" marginwidth=\"0\" leftmargin=\"0\" topmargin=\"0\">\n"
                            + "<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "<tr>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/w3_mark.gif\" width=\"148\" height=\"38\" border=\"0\" alt=\"w3\" /></td>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/site_mark.gif\" width=\"39\" height=\"38\" border=\"0\" alt=\"\" /></td>\n"
                            + "\t<td bgcolor=\"#999999\" colspan=\"3\">\n"
                            + "\t<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><span class=\"site-title\">&nbsp;&nbsp;&nbsp;%%Site title%%</span></td>\n"
                            + "\t\t<td width=\"44\" align=\"right\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/corp_logo_sm_fff.gif\" alt=\"Example Corp\" width=\"44\" height=\"15\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr valign=\"top\">\n"
                            + "\t<td>\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><a href=\"#navskip\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"skip to main content\" width=\"10\" height=\"32\" border=\"0\" /></a></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"32\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td width=\"65%\">\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"%%topnavcolspan%%\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"2\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr bgcolor=\"#ffffff\">\n"
                            + "\t\t<td><a href=\"http://intranet.example/bluepages/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_bluepages.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/bluepages/\">&nbsp;BluePages</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/search/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_search.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/search/\">&nbsp;Search</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/help/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_helpnow.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/help/\">&nbsp;HelpNow</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/feedback/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_feedback.gif\" width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/feedback/\">&nbsp;Feedback</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"%%topnavcolspan%%\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"17\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td bgcolor=\"#cccccc\">\n"
                            + "\t<!--BEGIN COLUMN DIVIDER-->\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td background=\"%%PROTOCOL%%://intranet.example/images/v6/back_fff_ccc.gif\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"11\" height=\"33\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td width=\"35%\">"
                            + "%%sitesrch%%"
                            + "</td>\n"
                            + "\t<!--END COLUMN DIVIDER-->\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr valign=\"top\">\n"
                            + "\t<td>\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" bgcolor=\"#6666ff\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t\t<td colspan=\"3\" height=\"21\"><span class=\"nav\"><a href=\"http://intranet.example/\">w3 Home</a></span></td>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t</tr>\n"
                            + "\t<!--BEGIN SITE NAV-->\n"
                            + "%%leftnav%%\n"
                            + "\t<!--END SITE NAV-->\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"5\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td width=\"65%\">\n"
                            + "\t<!--BEGIN MAIN BODY CONTENT-->\n"
                            + "\t<a name=\"navskip\"></a>\n"
                            + "%%date%%\n"
                            + "\t<table width=\"80%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><p class=\"page-title\">%%Page title%%</p>\n"
                            + "\n"
                            + "\t\t%% Paste main body content here %%</td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t<!--END MAIN BODY CONTENT-->\n"
                            + "\t</td>\n"
                            + "\t<!--END CENTER COLUMN-->\n"
                            + "\t<td bgcolor=\"#cccccc\">&nbsp;</td>\n"
                            + "\t<td width=\"35%\">\n"
                            + "\t<!--BEGIN RIGHT COLUMN CONTENT-->\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td colspan=\"3\">"
                            + "%% Paste right side content here %%"
                            + "</td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t<br /><br />\n"
                            + "\t</td>\n"
                            + "\t<!--END RIGHT COLUMN-->\n"
                            + "\t<td bgcolor=\"#999999\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"700\" border=\"0\" /></td>\n"
                            + "</tr>\n" + "</table>\n" + "</body>\n"
                            + "</html>\n";
                else
                    // Two column wide old theme.
                    result = "<!DOCTYPE html SYSTEM \"http://www.corp.example/data/dtd/v11/corpxhtml1-transitional.dtd\">\n"
                            + "<html lang=\"en-US\">\n"
                            + "<head>\n"
                            + "<title>%%title%%</title>\n"
                            + "%%metatags%%\n"
                            + "<!--LOAD THREE STYLESHEETS, 1 COMMON, 1 FOR NETSCAPE, 1 FOR IE-->\n"
                            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_common.css\" />\n"
                            + "<script language=\"JavaScript1.2\" type=\"text/javascript\">\n"
                            + "<!--\n"
                            + "\tif(document.all){document.write('<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_ie.css\" />')}\n"
                            + "\telse{document.write('<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_netscape.css\" />')}\n"
                            + "//-->\n"
                            + "</script>\n"
                            + "<noscript>\n"
                            + "\t<link rel=\"stylesheet\" type=\"text/css\" href=\"http://intranet.example/common/v6/css/w3_ie.css\" />\n"
                            + "</noscript>\n"
                            + "<style>\n"
                            + "<!--\n"
                            + "\ttable.sitesrch td { white-space: nowrap }\n"
                            + "//-->\n"
                            + "</style>\n"
                            + "</head>\n"
                            + "<body bgcolor=\"#ffffff\" marginheight=\"0\" marginwidth=\"0\" leftmargin=\"0\" topmargin=\"0\">\n"
                            + "<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "<tr>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/w3_mark.gif\" width=\"148\" height=\"38\" border=\"0\" alt=\"w3\" /></td>\n"
                            + "\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/site_mark.gif\" width=\"39\" height=\"38\" border=\"0\" alt=\"\" /></td>\n"
                            + "\t<td bgcolor=\"#999999\" colspan=\"3\"><span class=\"site-title\">"
                            + "&nbsp;&nbsp;&nbsp;%%Site title%%</span></td>\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr valign=\"top\">\n"
                            + "\t<td>\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><a href=\"#navskip\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" "
                            + "alt=\"skip to main content\" width=\"10\" height=\"33\" border=\"0\" /></a></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"33\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"33\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"33\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"33\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td>&nbsp;</td>\n"
                            + "\t<td width=\"65%\">\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"%%topnavcolspan%%\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"2\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr bgcolor=\"#ffffff\">\n"
                            + "\t\t<td><a href=\"http://intranet.example/bluepages/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_bluepages.gif\" "
                            + "width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/bluepages/\">&nbsp;BluePages</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/search/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_search.gif\" "
                            + "width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/search/\">&nbsp;Search</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/help/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_helpnow.gif\" "
                            + "width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/help/\">&nbsp;HelpNow</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t\t<td><a href=\"http://intranet.example/feedback/\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/persistent_nav/icon_feedback.gif\" "
                            + "width=\"16\" height=\"16\" border=\"0\" alt=\"\" /></a></td>\n"
                            + "\t\t<td width=\"25%\"><span class=\"btn-66f\"><a href=\"http://intranet.example/feedback/\">&nbsp;Feedback</a>&nbsp;&nbsp;</span></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"8\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"17\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td bgcolor=\"#cccccc\">\n"
                            + "\t<!--BEGIN COLUMN DIVIDER-->\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td bgcolor=\"#cccccc\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"11\" height=\"33\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "\t<td width=\"35%\">%%sitesrch%%</td>\n"
                            + "\t<!--END COLUMN DIVIDER-->\n"
                            + "\t<td bgcolor=\"#999999\">&nbsp;</td>\n"
                            + "</tr>\n"
                            + "<tr valign=\"top\">\n"
                            + "\t<td>\n"
                            + "\t<table width=\"148\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\" bgcolor=\"#6666ff\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"15\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"98\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t\t<td colspan=\"3\" height=\"21\"><span class=\"nav\"><a href=\"http://intranet.example/\">w3 Home</a></span></td>\n"
                            + "\t\t<td>&nbsp;</td>\n"
                            + "\t</tr>\n"
                            + "\t<!--BEGIN SITE NAV-->\n" + "%%leftnav%%\n" + "\t<!--END SITE NAV-->\n"
                            + "\t<tr>\n"
                            + "\t\t<td colspan=\"5\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"1\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n" + "\t</table>\n" + "\t</td>\n" + "\t<td>&nbsp;</td>\n"
                            + "\t<td width=\"65%\">\n" + "\t<!--BEGIN MAIN BODY CONTENT-->\n" + "\t<a name=\"navskip\"></a>\n"
                            + "%%date%%\n" + "\t<table width=\"80%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><p class=\"page-title\">%%Page title%%</p>\n"
                            + "\n" + "\t\t%% Paste main body content here %%</td>\n"
                            + "\t</tr>\n" + "\t</table>\n" + "\t<!--END MAIN BODY CONTENT-->\n" + "\t</td>\n"
                            + "\t<!--END CENTER COLUMN-->\n"
                            + "\t<td bgcolor=\"#cccccc\">&nbsp;</td>\n"
                            + "\t<td width=\"35%\">\n" + "\t<!--BEGIN RIGHT COLUMN CONTENT-->\n"
                            + "\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n" + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t\t<td colspan=\"3\">" + "%% Paste right side content here %%" + "</td>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                            + "\t</tr>\n" + "\t</table>\n" + "\t<br /><br />\n" + "\t</td>\n" + "\t<!--END RIGHT COLUMN-->\n"
                            + "\t<td bgcolor=\"#999999\">\n"
                            + "\t<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"62\" height=\"200\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td align=\"center\"><img src=\"%%PROTOCOL%%://intranet.example/images/v6/masthead/corp_logo_sm_fff.gif\" alt=\"Example Corp\" width=\"44\" height=\"15\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t<tr>\n"
                            + "\t\t<td><img src=\"%%PROTOCOL%%://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"62\" height=\"500\" border=\"0\" /></td>\n"
                            + "\t</tr>\n"
                            + "\t</table>\n"
                            + "\t</td>\n"
                            + "</tr>\n" + "</table>\n" + "</body>\n" + "</html>\n";
            } // Two columns.
        } // if old look

        // Done.
        return result;
    } // getTemplate

    /**
     * <p>
     * Validates that there is enough information to attempt renderings
     * successfully.
     *
     * @throws W3JavaException
     *             if there are any problems.
     */
    private void validateComponents() throws W3JavaException
    {
        // All four references are checked for null before any validate call, so each check below
        // runs on a non-null object.
        if (siteProfile == null)
            throw new W3JavaException("no SiteProfile is specified");

        if (pageDescription == null)
            throw new W3JavaException("no PageDescription is specified");

        if (navTree == null)
            throw new W3JavaException("no NavTree is specified");

        if (stateData == null)
            throw new W3JavaException("no StateData is specified");

        // Each component's own validation runs only after all four are known to be present, in
        // this fixed order.
        siteProfile.validate();
        pageDescription.validate();
        navTree.validate();
        stateData.validate();
    } // validateComponents

    /**
     * <p>
     * Creates a {@link String} object listing all of the miscellaneous meta
     * tags that are part of the specification.
     *
     * @return A {@link String} object representing the meta tags.
     */
    private String renderMetas()
    {
        // Work variables.
        final StringBuffer result = new StringBuffer();
        // MetaList collects the default entries; the page overrides are applied to it at the end.
        final MetaList metas = new MetaList();
        // The same source text goes into the Source or source meta in both themes.
        final String sourceString = "w3java Toolkit version 1.2.0 from "
                + "opensource.intranet.example";
        final String keywordsString = pageDescription.collapseKeywords();

        // Theme 2 uses capitalised meta names and adds Feedback, DC.Rights and the two date
        // entries. Theme 1 uses lower-case names. Any other theme gets only the robots line, no
        // date and no defaults, followed by the overrides.
        if (siteProfile.getTheme() == 2)
        {
            // toStream encodes the page in the charset declared here.
            metas.add("Content-Type", "text/html; charset=utf-8");
            metas.add("Description", pageDescription.getTitle());
            metas.add("Keywords", keywordsString);
            metas.add("Owner", siteProfile.getEmail());
            metas.add("Feedback", siteProfile.getEmail());
            metas.add("Security", "internal use only");
            metas.add("Source", sourceString);
            metas.add("DC.Rights", "Copyright (c) 2001,2004 by Example corporation");
            metas.add("IBM.Country", siteProfile.getCountry());
            metas.add("DC.Language", siteProfile.getLanguage());
        } // if new look

        else if (siteProfile.getTheme() == 1)
        {
            // The theme 1 names are lower-case and differ from the theme 2 names. An override has
            // to use the spelling of the theme in use.
            metas.add("content-type", "text/html; charset=utf-8");
            metas.add("owner", siteProfile.getEmail());
            metas.add("description", pageDescription.getTitle());
            metas.add("keywords", keywordsString);
            metas.add("ibm.country", siteProfile.getCountry());
            metas.add("dc.language", siteProfile.getLanguage());
            metas.add("security", "Example Corp Internal Use Only");
            metas.add("source", sourceString);
            metas.add("copyright",
                    "Copyright (c) 2001 by Example Corporation");
        } // else old look

        // The meta date falls back to the current date when the page has none. renderDate, by
        // contrast, shows no visible date in that case.
        final SimpleDateFormat dateFormat = new SimpleDateFormat();
        // "MM" is the month; "mm" would be minutes. The result is a four-digit year followed by a
        // two-digit month and a two-digit day, joined by hyphens.
        dateFormat.applyPattern("yyyy-MM-dd");
        String dateResult = null;
        // Use the page date if one was specified, otherwise today.
        if (pageDescription.getDate() == null)
            dateResult = dateFormat.format(new Date());
        else
            dateResult = dateFormat.format(pageDescription.getDate());

        // Theme 2 records the same formatted date under both DC.Date and IBM.Effective.
        if (siteProfile.getTheme() == 2)
        {
            metas.add("DC.Date", dateResult);
            metas.add("IBM.Effective", dateResult);
        } // if new look

        else if (siteProfile.getTheme() == 1)
        {
            metas.add("dc.date", dateResult);
        } // else old look

        // Two flags give four values. For example, index true and follow false yield
        // "index,nofollow".
        final String robotsString = (siteProfile.getRobotsIndex() ? "index" : "noindex")
                + "," + (siteProfile.getRobotsFollow() ? "follow" : "nofollow");

        // The robots value is the same in both themes; only the meta name's capitalisation
        // differs.
        if (siteProfile.getTheme() == 2)
        {
            metas.add("Robots", robotsString);
        } // if new look
        else if (siteProfile.getTheme() == 1)
        {
            metas.add("robots", robotsString);
        } // if old look

        // This runs after every default entry has been added, so the page overrides are applied to
        // the complete default list, the date and robots entries included.
        metas.overrideWith(pageDescription.getMetaOverrides());

        // Build the list of metatags.
        result.append(metas.render());

        // Done.
        return result.toString();
    } // renderMetas

    /**
     * <p>
     * Renders the javascript that gives the header search the site specific
     * search URL.
     *
     * @return A reference to a new String representing the javascript, or a
     *         null reference if there is no site search.
     */
    private String renderJavascript()
    {
        // Work variables.
        String result = null;

        // only needed when the site has its own search
        if (siteProfile.getTheme() == 2
                && siteProfile.getSearchURL() != null)
        {
            // This defines the SiteSrchURL variable that the site search checkbox from
            // renderSiteSearch reads. The URL is placed between double quotes in a JavaScript
            // string exactly as given.
            result = "<script type=\"text/javaScript\">\n"
                    + "\tvar SiteSrchURL = \"" + siteProfile.getSearchURL() + "\"\n"
                    + "</script>\n";
        }

        // Done.
        return result;
    }

    /**
     * <p>
     * Renders a date, if there is one, returns marked up date spec. Otherwise,
     * returns an empty string.
     *
     * @param date
     *            The {@link Date} object to be rendered, or <code>null</code>
     *            for no date.
     * @return A newly constructed {@link String} object representing the
     *         provided date in the format specified by the w3 standard, or an
     *         empty string if <code>null</code> is provided as the date.
     */
    private String renderDate(final Date date)
    {
        // Work variables.
        String result = null;

        // The theme 1 date block carries its own dotted rule. In theme 2 only the paragraph is
        // returned, and renderHeader adds the dotted rule through %%BLUEDOTLINE%% when this result
        // is not empty.
        if (siteProfile.getTheme() == 1)
        {
            // old look
            if (date != null)
            {
                // DateFormat.getDateInstance() uses the JVM's default locale and default style, so
                // the visible date text varies with the server locale. The meta date in
                // renderMetas always uses the fixed yyyy-MM-dd form.
                result = "\n"
                                        + "\t<table width=\"100%\" cellpadding=\"0\" "
                                        + "cellspacing=\"0\" border=\"0\">\n"
                                        + "\t<tr valign=\"bottom\">\n"
                                        + "\t\t<td><span><small>"
                                        + DateFormat.getDateInstance().format(date)
                                        + "</small></span></td>\n" + "\t</tr>\n"
                                        + "\t<tr>\n"
                                        + "\t\t<td background=\"http://intranet.example/images/"
                                        + "v6/back_dots_66f.gif\"><img "
                                        + "src=\"http://intranet.example/images/v6/"
                                        + "odot.gif\" alt=\"\" width=\"2\" "
                                        + "height=\"2\" border=\"0\" /></td>\n"
                                        + "\t</tr>\n" + "\t</table>\n";
            }
            else
                result = "";
        } // if old look

        else if (siteProfile.getTheme() == 2)
        {
            // new look
            if (date == null)
                result = "";
            else
                // if a date was specified...
                result = "\t\t<p id=\"date-stamp\">Updated on "
                        + DateFormat.getDateInstance().format(date) + "</p>\n";
        } // if new look

        // Done.
        return result;
    } // renderDate

    /**
     * <p>
     * Returns form information for the site specific search.
     *
     * @param searchURL
     *            <code>String</code> with the site specific search URL.
     * @param siteTitle
     *            The page site title.
     * @param columns
     *            The number of columns on the page (1 or 2).
     * @param theme
     *            The theme.
     * @return A newly constructed {@link String} object representing the
     *         specified search capability, or a null reference if no search was
     *         specified.
     */
    private String renderSiteSearch(final String searchURL,
            final String siteTitle, final int columns, final int theme)
    {
        // Work variables.
        String result = null;

        // A null search URL yields null, which substitute turns into an empty string. This happens
        // for every theme.
        if (searchURL == null)
        {
            // No search URL.
            result = null;
        } // if no search url
        else if (siteProfile.getTheme() == 2)
        {
            // The onclick handler uses document.forms[0], which relies on the header search form
            // being the first form in the theme 2 template. The handler copies the SiteSrchURL
            // variable written by renderJavascript into the hidden "url" field. Both pieces appear
            // only when a search URL is set, so the variable exists whenever the checkbox does.
            result = "\t\t<tr><td></td><td colspan=\"2\" class=\"limiter\"><input type=\"hidden\" name=\"url\" value=\"\" /><input id=\"header-search-this\" type=\"checkbox\" value=\"bluepages\" onclick=\"document.forms[0].url.value=SiteSrchURL;\" /><label for=\"header-search-this\"> Search "
                    + siteTitle + "</label></td></tr>";
        } // if new look
        else if (siteProfile.getTheme() == 1)
        {
            // Yes, there is a site level search URL. code for old look
            result = "\t\t\t<!--BEGIN SITE SEARCH-->\n"
                                    + "\t\t\t<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" class=\"sitesrch\">\n"
                                    + "\t\t\t<form name=\"Search\" method=\"POST\" "
                                    + "action=\"http://intranet.example/search/advanced"
                                    + "/query.html\">\n"
                                    + "\t\t\t<tr>\n"
                                    + "\t\t\t\t<td colspan=\"6\"><img src=\"http://intranet.example"
                                    + "/images/v6/odot.gif\" alt=\"\" width=\"1\" "
                                    + "height=\"2\" border=\"0\" /></td>\n"
                                    + "\t\t\t\n"
                                    + "\t\t\t</tr>\n"
                                    + "\t\t\t<tr>\n"
                                    + "\t\t\t\t<td rowspan=\"2\"><img src=\"http://intranet.example"
                                    + "/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                                    + "\t\t\t\t<td colspan=\"5\"><label for=\"qt\"><small>"
                                    + "Search "
                                    + siteTitle
                                    + "</small></label></td>\n"
                                    + "\t\t\t\t<td rowspan=\"2\"><img src=\"http://intranet.example"
                                    + "/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"1\" border=\"0\" /></td>\n"
                                    + "\t\t\t</tr>\n"
                                    + "\t\t\t<tr valign=\"middle\">\n"
                                    + "\t\t\t\t<td><input type=\"text\" name=\"qt\" id=\"qt\" size=\"13\" />\n"
                                    + "\t\t\t\t<input type=\"hidden\" name=\"qp\" id=\"url\" size=\"25\" value=\""
                                    + searchURL
                                    + "\" /></td>\n"
                                    + "\t\t\t\t<td><img src=\"http://intranet.example"
                                    + "/images/v6/odot.gif\" alt=\"\" width=\"2\" "
                                    + "height=\"1\" border=\"0\" /></td>\n"
                                    + "\t\t\t\t<td><input type=\"image\" "
                                    + "src=\"http://intranet.example/images/v6/buttons/"
                                    + "btn_go.gif\" width=\"21\" height=\"20\" "
                                    + "border=\"0\" alt=\"GO\" /></td>\n"
                                    + "\t\t\t\t<td width=\"25%\">&nbsp;</td>\n"
                                    + "\t\t\t</tr>\n"
                                    + "\t\t\t<tr>\n"
                                    + "\t\t\t\t<td colspan=\"6\"><img src=\"http://intranet.example/images"
                                    + "/v6/odot.gif\" alt=\"\" width=\"1\" height=\"2\" "
                                    + "border=\"0\" /></td>\n"
                                    + "\t\t\t</tr>\n" + "\t\t\t</form>\n"
                                    + "\t\t\t</table>\n"
                                    + "\t\t\t<!--END SITE SEARCH-->\n";

            // a one column page needs its own cell for the search
            if (columns == PageDescription.ONE_COLUMN)
                result = "<td width=\"20%\">\n" + result + "\t\t</td>\n";
        } // if old look

        // Done.
        return result;
    } // renderSiteSearch

    /**
     * <p>
     * Performs a substitution on a String Buffer with the specified value.
     * Replaces all instances of the old value.
     *
     * @param result
     *            The {@link StringBuffer} object in which to perform the
     *            substitution.
     * @param oldValue
     *            The {@link String} value to replace with the substitution.
     * @param newValue
     *            The {@link String} value to use for the substitution.
     * @throws W3JavaException
     *             throws an exception if any parameters are references to null,
     *             or if the old value is not found to replace in the result.
     */
    private void substitute(final StringBuffer result, final String oldValue,
            String newValue) throws W3JavaException
    {
        // This replaces every occurrence; the new value must not contain oldValue (see
        // substituteImplementation).
        substituteImplementation(result, oldValue, newValue, true);
    } // substitute

    /**
     * <p>
     * Performs a substitution on a String Buffer with the specified value.
     * Replaces only the first instance of the old value.
     *
     * @param result
     *            The {@link StringBuffer} object in which to perform the
     *            substitution.
     * @param oldValue
     *            The {@link String} value to replace with the substitution.
     * @param newValue
     *            The {@link String} value to use for the substitution.
     * @throws W3JavaException
     *             throws an exception if any parameters are references to null,
     *             or if the old value is not found to replace in the result.
     */
    private void substituteOnce(final StringBuffer result,
            final String oldValue, String newValue) throws W3JavaException
    {
        // This replaces only the first occurrence, for a new value that contains oldValue itself.
        substituteImplementation(result, oldValue, newValue, false);
    } // substituteOnce

    /**
     * <p>
     * Called by private methods: substitute and substituteOnce.
     *
     * @param result
     *            The {@link StringBuffer} object in which to perform the
     *            substitution.
     * @param oldValue
     *            The {@link String} value to replace with the substitution.
     * @param newValue
     *            The {@link String} value to use for the substitution.
     * @param doRepeat
     *            boolean value indicated if oldValue can be repeated. If equal
     *            to true, then all subsequent instances of oldValue in result
     *            are replaced by newValue.
     * @throws W3JavaException
     *             throws an exception if any parameters are references to null,
     *             or if the old value is not found to replace in the result.
     */
    private void substituteImplementation(final StringBuffer result,
            final String oldValue, String newValue, final boolean doRepeat)
            throws W3JavaException
    {
        // Check for null values.
        if (result == null)
            throw new W3JavaException("string to substitute in is null");
        // A null oldValue is rejected, while a null newValue is accepted.
        if (oldValue == null)
            throw new W3JavaException("oldValue for substitution is null");
        // A null value blanks the placeholder instead of failing. renderJavascript and
        // renderSiteSearch return null when there is no search URL, and renderDate returns null
        // for a theme other than 1 or 2; all three rely on this.
        if (newValue == null)
            newValue = new String(""); // treat as substituting blanks

        // Locate the place in the header to delete.
        int location;
        int replacements = 0;
        location = -1;
        // Each pass turns the whole buffer into a String and searches from index 0, so text that
        // was just inserted is searched again. With doRepeat true, a newValue that contains
        // oldValue is found again on every pass and the loop never ends. Such values must go
        // through substituteOnce. Every pass also copies the buffer, so n replacements cost n full
        // scans of the page.
        while ((location = result.toString().indexOf(oldValue)) > -1)
        {
            // After the replacement the buffer length changes by newValue.length() minus
            // oldValue.length(). The next search starts again from index 0.
            result.replace(location, location + oldValue.length(), newValue);
            // The count drives the check after the loop. If no occurrence was replaced, a
            // W3JavaException is thrown, so a placeholder missing from the template is an error,
            // not a no-op.
            ++replacements;

            // do not repeat this replacement if once is specified
            if (!doRepeat)
                break;
        } // while replaceable text found

        // Make sure we found a place to perform the substitution.
        if (replacements == 0)
            throw new W3JavaException("the oldValue " + oldValue + " is not in "
                    + "the substitution target");
    } // substituteImplementation

    /**
     * <p>
     * Write the entire page specified by the renderers to an underlying stream.
     *
     * @param stream
     *            An instance of {@link java.io.OutputStream} to write the HTML
     *            to.
     * @param body
     *            {@link String} that makes up the middle of the document.
     * @throws W3JavaException
     *             if there are any problems including a null
     *             <code>stream</code> or and error on the stream (this is
     *             possible since this code does a flush operation afterwards).
     */
    public void toStream(final OutputStream stream, final String body)
            throws W3JavaException
    {
        // Check for problems.
        if (stream == null)
            throw new W3JavaException("stream is null");

        // Process the request.
        try
        {
            // Render the file.
            final StringBuffer output = renderAll(body);

            // And write it to the stream.
            stream.write(output.toString().getBytes("UTF-8"));

            // Make sure the data is pushed out to the stream.
            stream.flush();
        } // try
        catch (final IOException e)
        {
            // Only the message text of the IOException is carried over; the two-column variant
            // attaches the exception itself as the cause.
            throw new W3JavaException("IOException encountered on stream: "
                    + e.getMessage());
        } // catch
    } // toStream

    /**
     * <p>
     * Write the entire page specified by the renderers to an underlying stream.
     *
     * @param stream
     *            An instance of {@link java.io.OutputStream} to write the HTML
     *            to.
     * @param column1
     *            {@link String} that contains the data for the first column in
     *            the document.
     * @param column2
     *            {@link String} that contains the data for the second column in
     *            the document.
     * @throws W3JavaException
     *             if there are any problems including a null
     *             <code>stream</code> or and error on the stream (this is
     *             possible since this code does a flush operation afterwards).
     */
    public void toStream(final OutputStream stream, final String column1,
            final String column2) throws W3JavaException
    {
        // Check for problems.
        if (stream == null)
            throw new W3JavaException("stream is null");

        // Process the request.
        try
        {
            // Render the file.
            final StringBuffer output = renderAll(column1, column2);

            // And write it to the stream.
            stream.write(output.toString().getBytes("UTF-8"));

            // Make sure the data is pushed out to the stream.
            stream.flush();
        } // try
        catch (final IOException e)
        {
            // The IOException is kept as the cause of the W3JavaException.
            throw new W3JavaException("IOException encountered on stream", e);
        } // catch
    } // toStream

    /**
     * <p>
     * Write the entire page specified by the renderers to an underlying File
     * object.
     *
     * @param file
     *            An instance of {@link java.io.File} to write the HTML to.
     * @param body
     *            The contents for the HTML middle of the document.
     * @throws W3JavaException
     *             if there are any problems including File passed as null, any
     *             IOException values, or if the file exists and cannot be
     *             written.
     */
    public void toFile(final File file, final String body)
            throws W3JavaException
    {
        // See if problems can be detected before the attempt.
        if (file == null)
            throw new W3JavaException("File object is null");
        // This is checked before opening, so an existing read-only file fails with this message. A
        // file that does not exist yet passes the check.
        if (file.exists() & !file.canWrite())
            throw new W3JavaException("Cannot write file "
                    + file.getAbsoluteFile());

        // Open a stream and write to it.
        BufferedOutputStream stream = null;
        try
        {
            // FileOutputStream creates the file or truncates an existing one here, before toStream
            // renders anything.
            stream = new BufferedOutputStream(new FileOutputStream(file));
            // toStream flushes the buffered stream and turns its own IOExceptions into
            // W3JavaException. That exception type is not caught by either catch block here.
            toStream(stream, body);
            // close writes out any bytes still held in the buffer. An IOException from it is
            // reported by the catch below.
            stream.close();
        } // try
        catch (final FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so this catch must stay before
            // the general one. FileOutputStream throws it when the path cannot be opened for
            // writing, for example a directory or a missing parent directory.
            throw new W3JavaException("file " + file.getAbsoluteFile()
                    + " not found: ", e);
        } // catch
        catch (final IOException e)
        {
            // This reports a failure from the stream, most likely from close.
            throw new W3JavaException("IOException encountered", e);
        } // catch
        finally
        {
            // Releases the file also when rendering fails; a second close does nothing.
            if (stream != null)
                try { stream.close(); } catch (final IOException e) { }
        } // finally
    } // toFile

    /**
     * <p>
     * Write the entire page specified by the renderers to an underlying File
     * object.
     *
     * @param file
     *            An instance of {@link java.io.File} to write the HTML to.
     * @param column1
     *            {@link String} that contains the data for the first column in
     *            the document.
     * @param column2
     *            {@link String} that contains the data for the second column in
     *            the document.
     * @throws W3JavaException
     *             if there are any problems including File passed as null, any
     *             IOException values, or if the file exists and cannot be
     *             written.
     */
    public void toFile(final File file, final String column1,
            final String column2) throws W3JavaException
    {
        // See if problems can be detected before the attempt.
        if (file == null)
            throw new W3JavaException("File object is null");
        // This is evaluated before opening, so an existing file without write permission gets this
        // message. A new file passes.
        if (file.exists() & !file.canWrite())
            throw new W3JavaException("Cannot write file "
                    + file.getAbsoluteFile());

        // Open a stream and write to it.
        BufferedOutputStream stream = null;
        try
        {
            // The file is created or truncated before renderAll runs inside toStream.
            stream = new BufferedOutputStream(new FileOutputStream(file));
            // Stream errors arrive here already wrapped as W3JavaException by toStream.
            toStream(stream, column1, column2);
            // Closing writes out the buffered bytes. An IOException here is reported by the catch
            // blocks below.
            stream.close();
        } // try
        catch (final FileNotFoundException e)
        {
            // This catch must precede the IOException catch, because FileNotFoundException is its
            // subclass.
            throw new W3JavaException("file " + file.getAbsoluteFile()
                    + " not found", e);
        } // catch
        catch (final IOException e)
        {
            // This reports an IOException from opening or closing the buffered stream.
            throw new W3JavaException("IOException encountered", e);
        } // catch
        finally
        {
            // Releases the file also when rendering fails; a second close does nothing.
            if (stream != null)
                try { stream.close(); } catch (final IOException e) { }
        } // finally
    } // toFile

    /**
     * <p>
     * Append the specified number of tabs to the string buffer.
     *
     * @param buffer
     *            A reference to an instance of {@link StringBuffer} instance
     *            representing the output from the object.
     * @param howManyTabs
     *            The number of tabs to append.
     */
    static void appendTabs(final StringBuffer buffer, final int howManyTabs)
    {
        // This counts from 1 up to howManyTabs inclusive. For example, 3 appends "\t\t\t"; zero or
        // a negative count appends nothing.
        for (int i = 1; i <= howManyTabs; i++)
            buffer.append("\t");
    } // appendTabs
} // PageRenderer
