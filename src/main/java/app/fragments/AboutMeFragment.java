/*
 * Shows a web page inside a screen with three tab-like containers. Each container loads the same
 * page with a different "from" query value and shows its own indicator view while hiding the other
 * two. onCreateView inflates the layout once, keeps it in rootView, and then calls bindViews on
 * every call; bindViews wires the click listeners and loads the first variant. loadPage loads the
 * URL and installs a WebViewClient whose callbacks hide the progress bar, and each tab click shows
 * the bar again before loading. Tapping the profile image asks the host activity to open the user
 * profile screen.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.favourites.UserProfileFragment;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.baseui.HomeMainActivity;

public class AboutMeFragment extends BaseTabFragment implements View.OnClickListener{

    /**
     * rootView outlives onDestroyView, so a recreated view reuses the same inflated layout. The
     * indicator views and containers are cleared there, and bindViews looks them up again.
     */
    private View rootView,connectView,photosView,qaView;
    private LinearLayout connectContainer, photosContainer, qaContainer;
    private ImageView userProfileImage;
    private WebView webView;
    private ProgressBar progressBar;

    public AboutMeFragment() { }

    private void bindViews(View view) {
        ImageView aboutMeImage = view.findViewById(R.id.img_about_me);
        // Copies the width held in the layout params into the height, which makes the image
        // square. For example, a fixed width of 200 px gives a height of 200 px; a MATCH_PARENT or
        // WRAP_CONTENT width copies that constant instead of a pixel size.
        int width = aboutMeImage.getLayoutParams().width;
        aboutMeImage.getLayoutParams().height = width;

        progressBar = view.findViewById(R.id.progressbar);
        userProfileImage = view.findViewById(R.id.img_user_profile);

        connectContainer = view.findViewById(R.id.container_connect);
        photosContainer = view.findViewById(R.id.container_photos);
        qaContainer = view.findViewById(R.id.container_QA);

        connectView = view.findViewById(R.id.view_connect);
        photosView = view.findViewById(R.id.view_photos);
        qaView = view.findViewById(R.id.view_QA);

        webView = view.findViewById(R.id.webview);

        qaContainer.setOnClickListener(this);
        photosContainer.setOnClickListener(this);
        connectContainer.setOnClickListener(this);
        userProfileImage.setOnClickListener(this);

        // The bar stays visible until the client installed by loadPage reports a finished page or
        // an intercepted link.
        progressBar.setVisibility(View.VISIBLE);
        String mUrl = "https://www.kitchen-app.example/aboutme.php?from=FB";

        loadPage(mUrl);
    }

    private void loadPage(final  String mUrl){

        // Every call sets JavaScript and the plugin state again and installs a new WebViewClient
        // in place of the previous one.
        webView.loadUrl(mUrl);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // An intercepted link is loaded in this same WebView, and returning true tells
                // WebView the load was handled here. The bar is hidden at once rather than shown
                // for the new page.
                progressBar.setVisibility(View.GONE);
                view.loadUrl(url);
                return true;
            }
        });
    }

    public static AboutMeFragment newInstance() {
        return new AboutMeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout is inflated only the first time; after that the retained rootView is
        // returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        }
        // Runs on every onCreateView, so each view recreation registers the listeners again and
        // reloads the first variant.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the containers, indicator views and WebView are cleared; rootView, progressBar and
        // userProfileImage are kept.
        connectContainer = null;
        photosContainer = null;
        qaContainer = null;
        connectView = null;
        photosView = null;
        qaView = null;
        webView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getTabIndex() {
        // configureHostActivity in BaseTabFragment selects tab 4 and hides the bottom bar for this
        // screen.
        return 4;
    }

    @Override
    public boolean isBottomBarVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The three container cases differ only in which indicator is visible and which "from"
        // value is sent.
        switch (v.getId()){
            case R.id.container_connect :
                connectView.setVisibility(View.VISIBLE);
                photosView.setVisibility(View.GONE);
                qaView.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                String mUrl = "https://www.kitchen-app.example/aboutme.php?from=FB";
                loadPage(mUrl);
                break;

            case R.id.container_photos :
                connectView.setVisibility(View.GONE);
                photosView.setVisibility(View.VISIBLE);
                qaView.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                mUrl = "https://www.kitchen-app.example/aboutme.php?from=INST";
                loadPage(mUrl);

                break;

            case R.id.container_QA :
                connectView.setVisibility(View.GONE);
                photosView.setVisibility(View.GONE);
                qaView.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.VISIBLE);
                mUrl = "https://www.kitchen-app.example/aboutme.php?from=QA";
                loadPage(mUrl);
                break;

            case R.id.img_user_profile :
                // Skipped when the fragment is detached. The cast requires the host to be a
                // HomeMainActivity.
                if( getActivity() != null) {
                    ((HomeMainActivity) getActivity()).openFragment(UserProfileFragment.newInstance(), "UserProfileSettings");
                }
                break;
        }
    }
}
