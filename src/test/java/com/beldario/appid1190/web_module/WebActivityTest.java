/*
 * Opens the drawer's "City web page" row and checks the URL that WebActivity's web view loaded
 * last.
 */
package com.beldario.appid1190.web_module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldario.appid1190.Host;
import com.beldario.appid1190.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: a webview row loads its page in the screen's web view. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void webviewRowLoadsItsUrl() throws Exception {
        MainActivity main = Host.mainMenu();
        Host.tapDrawerRow(main, "City web page");
        WebActivity web = Host.next(main, WebActivity.class);
        // The web view is taken as mDrawer's first child, so the test depends on it staying at
        // index 0.
        WebView view = (WebView) web.mDrawer.getChildAt(0);
        assertEquals("http://main.appmaker.example/web/about", shadowOf(view).getLastLoadedUrl());
    }
}
