/*
 * Shows a web page given by the intent extras "web_view_url_to_load" and "web_view_title", which
 * SplashScreenActivity supplies for its terms link. initViews wires up the WebView, progress bar,
 * title and back arrow, and onCreate then loads the URL. The progress bar hides when a page
 * finishes or a navigation is intercepted. A single mailto link is handed off to an external app,
 * and every other link loads inside the view.
 */
package com.ixtania.ranveerbrar.baseui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.CustomTextButtonView;

public class WebViewActivity extends androidx.appcompat.app.AppCompatActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private CustomTextButtonView titleTextView;
    private ImageView backArrow;

    private void initViews() {
        webView = findViewById(R.id.wv_webview);
        progressBar = findViewById(R.id.progressbar_webview);
        progressBar.setVisibility(View.VISIBLE);

        // JavaScript is enabled and history and cache are cleared, so every open fetches the page
        // fresh.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.clearHistory();
        webView.clearCache(true);

        titleTextView = findViewById(R.id.wv_titleTextView);

        // Set font
        webView.getSettings().setStandardFontFamily("file://android_asset/muli_font/Muli-Light.ttf");

        // Set WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // This fires for each page finished, including pages reached by following links.
                progressBar.setVisibility(View.GONE);
            }

            // Any navigation hides the progress bar. Only the single exact mailto address is
            // handed to an external app and consumed, even where no app takes it. Every other URL
            // gets the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (url.equals("mailto:contact@support.example")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No mail app: the page stays as it is.
                    }
                    // Returning true stops the WebView from trying to load the mailto scheme
                    // itself.
                    return true;
                }
                // Non-mailto URLs fall through to the default, which loads them in this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Set up the back arrow click listener
        backArrow = findViewById(R.id.img_webview_back_arrow);
        // The arrow finishes without the slide-out animation that onBackPressed applies.
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); // Close the activity
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the entry animation set in onCreate.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Slide-in animation for the transition into this screen.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        initViews();

        // Both extras are read after initViews, because webView and titleTextView must already be
        // bound.
        String webUrl = getIntent().getStringExtra("web_view_url_to_load");
        String webTitle = getIntent().getStringExtra("web_view_title");
        webView.loadUrl(webUrl);
        titleTextView.setText(webTitle);
    }
}
