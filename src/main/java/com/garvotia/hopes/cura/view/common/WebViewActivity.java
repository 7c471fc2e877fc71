/*
 * Loads one URL in an embedded WebView, with JavaScript and pinch zoom enabled. A WebViewClient
 * subclass keeps links in the same view and shows the progress bar between each page start and
 * finish. Back first steps through the view's history, while the action bar's up arrow closes the
 * screen at once.
 */
package com.garvotia.hopes.cura.view.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;

/**
 * Shows one web page inside the app: the "URL" extra, with the "TITLE" extra as the screen title
 * (release notes, training guide, webinar registration). Links open in the same view.
 */
public class WebViewActivity extends AppCompatActivity {

    /**
     * Keeps navigation inside the web view instead of handing links to a browser.
     */
    public static class WebViewController extends WebViewClient {
        /**
         * Loading the URL here and returning true tells the WebView the host has handled it, so
         * the page opens in this view and not in another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        // The title is applied only when it is non-empty; otherwise the activity keeps its own
        // label.
        String url = CommonFunctions.convertToString(getIntent().getStringExtra("URL"));
        String title = getIntent().getStringExtra("TITLE");
        if (!CommonFunctions.isNullOrEmpty(title)) {
            setTitle(title);
        }
        // The action bar can be absent under a theme without one; the up arrow it shows is handled
        // in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        // The anonymous subclass keeps the same-view link handling and adds the progress bar:
        // shown on every page start, hidden on every page finish.
        webView.setWebViewClient(new WebViewController() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes at once, without walking back through the web history as Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous page in the view, and leaves the activity only when there
        // is no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
