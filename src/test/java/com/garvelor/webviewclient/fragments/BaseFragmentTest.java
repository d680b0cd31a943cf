/*
 * Tests the WebViewClient that a page fragment installs, using the Survey page of a fully set up
 * MainActivity. The test calls the client's callbacks directly, as WebView would during a load.
 * After each callback it checks three visibilities: WebView, progress bar and no-internet text.
 * Connectivity is changed through the shadow of the same ConnectivityManager service that
 * Utils.isConnected queries. That lets the same callbacks be checked both online and offline.
 */
package com.garvelor.webviewclient.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvelor.webviewclient.R;
import com.garvelor.webviewclient.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    private static final String URL = "https://app.survey-service.example/start";

    private MainActivity activity;
    private View page;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If no SurveyFragment is found, page stays null and the findViewById below throws
        // NullPointerException.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SurveyFragment) {
                page = fragment.requireView();
            }
        }
        webView = page.findViewById(R.id.webView);
        // This is the client the fragment set on the WebView, read back from the shadow, so the
        // callbacks below run the fragment's own code.
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void onlineTheProgressBarShowsWhileLoadingAndThePageWhenFinished() {
        // Online start: page hidden but keeping its space, spinner shown, offline text hidden but
        // keeping its space.
        client.onPageStarted(webView, URL, null);
        assertVisibility(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);

        client.onPageFinished(webView, URL);
        // When finished, only the page shows; the spinner and text are removed from layout.
        assertVisibility(View.VISIBLE, View.GONE, View.GONE);
    }

    @Test
    public void offlineTheNoInternetTextShowsAndThePageIsHidden() {
        // A Wi-Fi network that is present but disconnected, so the info is non-null yet
        // isConnected() is false.
        NetworkInfo disconnected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network that is down, and no network at all.
        for (NetworkInfo offline : new NetworkInfo[] {disconnected, null}) {
            // Each pass replaces the active network before the callbacks, so both offline kinds
            // face identical checks.
            shadowOf(connectivityManager).setActiveNetworkInfo(offline);

            client.onPageStarted(webView, URL, null);
            assertVisibility(View.INVISIBLE, View.GONE, View.VISIBLE);

            client.onPageFinished(webView, URL);
            // Offline, finishing removes the page from layout instead of showing it, and the
            // no-internet text stays visible.
            assertVisibility(View.GONE, View.GONE, View.VISIBLE);
        }
    }

    @Test
    public void aLinkLoadsInTheSameWebView() {
        String link = "https://app.survey-service.example/start/question-2";
        // true means the client handled the URL itself, and the last loaded URL shows it loaded
        // the link in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Expected values are for the WebView, the progress bar and the no-internet text, in that
     * order.
     */
    private void assertVisibility(int webViewVisibility, int progressBarVisibility, int noInternetVisibility) {
        assertEquals(webViewVisibility, webView.getVisibility());
        assertEquals(progressBarVisibility, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(noInternetVisibility, page.findViewById(R.id.txtNoInternet).getVisibility());
    }
}
