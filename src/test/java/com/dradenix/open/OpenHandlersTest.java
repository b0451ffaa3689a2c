package com.dradenix.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Deep links through assets/package.json: a JSON link (push, web page, ads) and a query link (the
 * main activity's intent data) start their page with the extras the map types; an unknown id opens
 * nothing; then the parsing rules.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenHandlersTest {
    private static final String MALL_PAGE = "com.dradenix.credit.CreditWebActivity";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void jsonLinkOpensItsPageWithTypedExtras() {
        new JsonSchemeHandler(app).openPageFromJson("{\"ids\":\"m10\",\"propertys\":{\"url\":\"http://mall.example/home\",\"from\":\"push\"}}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MALL_PAGE, intent.getComponent().getClassName());
        assertEquals("http://mall.example/home", intent.getStringExtra("url"));
        assertFalse(intent.hasExtra("from"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void queryLinkOpensItsPageWithTypedExtras() {
        new QuerySchemeHandler(app).openPageFromQuery("ids=m10&url=http://mall.example/home&orignal_url=http://mall.example/");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MALL_PAGE, intent.getComponent().getClassName());
        assertEquals("http://mall.example/home", intent.getStringExtra("url"));
        assertEquals("http://mall.example/", intent.getStringExtra("orignal_url"));
    }

    @Test
    public void queryLinkKeepsADigitsOnlyStringValue() {
        new QuerySchemeHandler(app).openPageFromQuery("ids=m10&url=2024");
        assertEquals("2024", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void unknownIdOpensNothing() {
        new JsonSchemeHandler(app).openPageFromJson("{\"ids\":\"zz\",\"propertys\":{\"url\":\"u\"}}");
        new QuerySchemeHandler(app).openPageFromQuery("ids=zz&url=u");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void schemeParsingRules() {
        // a required value missing: a toast, no page
        new JsonSchemeHandler(app).openPageFromJson("{\"ids\":\"m10\"}");
        new JsonSchemeHandler(app).openPageFromJson("{\"ids\":\"m10\",\"propertys\":{\"orignal_url\":\"x\"}}");
        new QuerySchemeHandler(app).openPageFromQuery("ids=m10");
        new QuerySchemeHandler(app).openPageFromQuery("ids=m10&orignal_url=http://mall.example/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.open_page_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // a quoted number in a query is a string without its quotes; an empty JSON value is left out
        new QuerySchemeHandler(app).openPageFromQuery("ids=m10&url=\"2024\"");
        assertEquals("2024", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        new JsonSchemeHandler(app).openPageFromJson("{\"ids\":\"m10\",\"propertys\":{\"url\":\"u\",\"orignal_url\":\"\"}}");
        assertFalse(shadowOf(app).getNextStartedActivity().hasExtra("orignal_url"));

        // the ride id starts the Didi SDK instead of a page
        new JsonSchemeHandler(app).openPageFromJson("{\"ids\":\"o0\"}");
        new QuerySchemeHandler(app).openPageFromQuery("ids=o0");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
