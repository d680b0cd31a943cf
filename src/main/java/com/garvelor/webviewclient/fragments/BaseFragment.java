/*
 * Base class for each page: it sets up a WebView, a progress bar and a no-internet label, then
 * loads a page URL chosen by the subclass. setUIElements must run first, from the subclass's
 * onCreateView. It stores the URL and starts the load, while myWebClient switches which of the
 * three views shows as each page starts and finishes, based on Utils.isConnected. MainActivity
 * drives doBack and doRefreshCurrent on the current page.
 */
package com.garvelor.webviewclient.fragments;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garvelor.webviewclient.R;
import com.garvelor.webviewclient.utils.Utils;

public class BaseFragment extends Fragment {
    protected int displayWidth;
    protected int displayHeight;

    protected String loadURL = "";

    protected ProgressBar progressBar;
    protected TextView txtNoInternet;
    protected WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // The Point-based getSize exists from API 13 on, and older devices fall back to the
        // separate width and height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            displayWidth = size.x;
            displayHeight = size.y;
        } else {
            displayWidth = display.getWidth();
            displayHeight = display.getHeight();
        }
    }

    /**
     * Must run before doRefreshURL, doRefreshCurrent or doBack, since they all use webView,
     * which stays null until it is assigned here.
     */
    public void setUIElements(View view, String url) {
        progressBar = view.findViewById(R.id.progressBar);
        txtNoInternet = view.findViewById(R.id.txtNoInternet);
        webView = view.findViewById(R.id.webView);

        // JavaScript and DOM storage are turned on so that pages relying on scripts and
        // localStorage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new myWebClient());

        // Both views start hidden, and onPageStarted decides which one to show once loading
        // begins.
        progressBar.setVisibility(View.INVISIBLE);
        txtNoInternet.setVisibility(View.INVISIBLE);

        loadURL = url;

        // Loading starts here, inside onCreateView, so the first page begins before the view is
        // even attached.
        doRefreshURL();
    }

    public void doRefreshURL() {
        Log.d(getClass().getName(), "Refresh URL:" + loadURL);
        // Loads the stored starting URL, not the page currently shown; doRefreshCurrent reloads
        // the current page instead.
        webView.loadUrl(loadURL);
    }

    public void doRefreshCurrent() {
        webView.reload();
    }

    /**
     * The result tells MainActivity whether the back press was used up by the WebView's own
     * history.
     */
    public boolean doBack() {
        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public class myWebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Connectivity is checked again after the load, so a page that started online but
            // finished offline shows the no-internet label instead.
            if (Utils.isConnected(getActivity())) {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txtNoInternet.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                txtNoInternet.setVisibility(View.VISIBLE);
            }
            // The true argument also removes cached files on disk, so each page load after this
            // one fetches again.
            webView.clearCache(true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // While loading online, the spinner replaces the WebView. Offline, the label is shown
            // and the spinner stays hidden.
            if (Utils.isConnected(getActivity())) {
                webView.setVisibility(View.INVISIBLE);
                txtNoInternet.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.INVISIBLE);
                txtNoInternet.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView rather than handing it to another app.
            // Returning true skips the default handling after this explicit load, and the new page
            // is added to the history that doBack walks.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // WebViewClient's default cancels the load, so a page with a certificate error is not
            // shown.
            super.onReceivedSslError(view, handler, error);
        }

    }
}
