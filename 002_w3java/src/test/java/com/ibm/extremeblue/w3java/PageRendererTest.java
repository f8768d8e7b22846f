/*
 * Renders pages with PageRenderer in both themes and checks the HTML: title, active and open nav
 * items, breadcrumbs, the declared charset, two-column layout, and that the pieces rendered one by
 * one join into the whole page. A fixture builds the renderer from a PageDescription, a
 * SiteProfile and the sample NavTree, and marks one nav item active. Pages with a bad theme, a
 * missing title or a missing email are rejected when rendering starts.
 */
package com.ibm.extremeblue.w3java;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PageRendererTest {

    /**
     * Theme 1 or 2 picks the template, and columns sets how many bodies renderAll takes; the label
     * must exist in the sample tree, or every test using the fixture fails.
     */
    private static PageRenderer renderer(int theme, int columns) {
        PageDescription page = new PageDescription("My Page");
        page.setColumns(columns);
        SiteProfile site = new SiteProfile(theme, "owner@mail.example", "My Site", "Home", "http://home.example/");
        PageRenderer renderer = new PageRenderer(site, page, SampleObjects.getNavTree());
        assertTrue(renderer.setNavItemActiveByLabel("SubSub Page 200"));
        return renderer;
    }

    @Test
    public void w3v8OneColumnHasActiveItemAndBreadcrumbs() throws Exception {
        String html = renderer(2, 1).renderAll("BODY TEXT").toString();
        assertTrue(html.contains("<title>My Site | My Page</title>"));
        assertTrue(html.contains("BODY TEXT"));
        // The active item's link gets class active and its top-level ancestor gets class open; the
        // breadcrumbs start with home and include the parent page, each followed by an escaped
        // greater-than sign.
        assertTrue(html.contains("class=\"active\" href=\"http://mysite.example/groupA/sub2/sub200\""));
        assertTrue(html.contains("class=\"open\" href=\"http://mysite.example/groupA\""));
        assertTrue(html.contains("<a href=\"http://home.example/\">Home</a> &gt;"));
        assertTrue(html.contains("<a href=\"http://mysite.example/groupA/sub2\">Sub Page 2</a> &gt;"));
        // No %% placeholder may be left unreplaced anywhere in the output.
        assertFalse(html.contains("%%"));
    }

    @Test
    public void w3v8PageIsWrittenInTheCharsetItDeclares() throws Exception {
        PageRenderer r = renderer(2, 1);
        // Non-ASCII characters in the title check that toStream writes the bytes in the utf-8 the
        // page declares.
        r.getPageDescription().setTitle("Caf\u00e9 \u20ac");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.toStream(out, "BODY TEXT");
        String html = out.toString("UTF-8");
        assertTrue(html.contains("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />"));
        assertTrue(html.contains("<h1>Caf\u00e9 \u20ac</h1>"));
    }

    @Test
    public void w3v8HeadingItemWithoutUrl() throws Exception {
        PageRenderer r = renderer(2, 1);
        NavTree tree = new NavTree();
        // An item added with a null URL must render as an anchor with no href.
        tree.addItem("Heading", null);
        tree.addItem("Page", "http://mysite.example/page");
        r.setNavTree(tree);
        String html = r.renderAll("BODY TEXT").toString();
        assertTrue(html.contains("<a>Heading</a>"));
        assertTrue(html.contains("<a href=\"http://mysite.example/page\">Page</a>"));
    }

    @Test
    public void w3v6TwoColumnsToStream() throws Exception {
        PageRenderer r = renderer(1, 2);
        r.getPageDescription().setIsSecure(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        r.toStream(out, "LEFT TEXT", "RIGHT TEXT");
        String html = out.toString();
        assertTrue(html.indexOf("LEFT TEXT") < html.indexOf("RIGHT TEXT"));
        assertTrue(html.contains("<meta name=\"owner\" content=\"owner@mail.example\" />"));
        assertTrue(html.contains("src=\"https://intranet.example/images/v6/odot.gif\" alt=\"\" width=\"10\" height=\"700\""));
        assertTrue(html.contains("<tr bgcolor=\"#ffffff\">"));
        assertFalse(html.contains("%%"));
        try {
            r.renderAll("only one");
            fail("two columns need two bodies");
        } catch (W3JavaException expected) {
        }
    }

    @Test
    public void headerMiddleFooterInBothThemes() throws Exception {
        for (int theme = 1; theme <= 2; theme++) {
            PageRenderer r = renderer(theme, 2);
            String all = r.renderAll("L", "R").toString();
            // The header, middle and footer, with the bodies between them, must equal the whole
            // page; a one-column page has an empty middle.
            assertEquals(all, r.renderHeader() + "L" + r.renderMiddle() + "R" + r.renderFooter());
            assertEquals("", renderer(theme, 1).renderMiddle().toString());
        }
    }

    @Test
    public void whatCannotBeRenderedIsRejected() throws Exception {
        // Theme 0 has no template, so rendering fails; a null title or a null owner email fails
        // even when only the header or the footer is rendered.
        PageRenderer r = renderer(0, 1);
        try {
            r.renderAll("x");
            fail("unknown theme");
        } catch (W3JavaException expected) {
        }
        r = renderer(2, 1);
        r.getPageDescription().setTitle(null);
        try {
            r.renderHeader();
            fail("no title");
        } catch (W3JavaException expected) {
        }
        r = renderer(2, 1);
        r.setSiteProfile(new SiteProfile(2, null, "S", "H", "http://h.example/"));
        try {
            r.renderFooter();
            fail("no email");
        } catch (W3JavaException expected) {
        }
        r.setNavTree(new NavTree());
        // An empty tree has no item to activate, so the label lookup returns false.
        assertFalse(r.setNavItemActiveByLabel("Sub Page 2"));
    }
}
