/*
 * Plays a recipe video full screen in landscape. onCreate reads the recipe fields from the launch
 * intent's extras and passes the recipe id to requestPlayerUrl, which sends it through
 * RequestManager with this activity as the listener. onSuccess takes the URL the server returns,
 * hands it to playVideo and logs a viewed event, while onFailure only hides the spinner and logs
 * the error. The progress bar shown in onCreate is hidden once the player is prepared, reports an
 * error, or the request fails. onDestroy stops any playback and sets the requested orientation
 * back to portrait.
 */
package com.ixtania.ranveerbrar.media;

import network.ApiResponse;
import network.RequestManager;
import network.ResponseListener;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;
import app.util.FirebaseEventLogger;

import com.ixtania.ranveerbrar.R;
import com.ixtania.ranveerbrar.customui.FullScreenVideoView;

import ixtania.media.apps.communicationsdk.CommunicationException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import api.PlayerUrlRequest;
import api.PlayerUrlResponse;

public class VideoPlaybackActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener {

    private FullScreenVideoView videoView;
    /**
     * videoUrl is first filled from the "videourl" extra but is replaced by the server's URL in
     * onSuccess, and only that server URL is ever played. recipeId is the value sent as post_id.
     */
    private String videoUrl,recipeName,source,recipeId;
    private ProgressBar progressBar;
    private ImageView backImageView;


    /**
     * Called only from onSuccess, so the video view is looked up and wired to a MediaController
     * only after a successful URL request.
     */
    private void playVideo(String urlVideo) {

        videoView = findViewById(R.id.videoView);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        Uri video = Uri.parse(urlVideo);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.setFitsSystemWindows(true);
        videoView.requestFocus();

        videoView.start();

        videoView.setOnPreparedListener( new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                progressBar.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener( new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
            {
                progressBar.setVisibility(View.GONE);
                // Returning false reports the error as unhandled, so VideoView's default error
                // handling still runs after the spinner is hidden.
                return false;
            }
        });

    }

    public void requestPlayerUrl(String postId) {
        try {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            // buildQueryString declares UnsupportedEncodingException. If it is thrown, the stack
            // trace is printed, no request is sent, and the spinner stays visible.
            requestParams.put("post_id", postId);

            Log.d("VideoPlaybackActivity", "callGetPlayerUrlAPI:" + "https://www.recipefeed.example/devicefeed/index.php?page=video&action=hlsurl&type=chef_video_streampath");
            String url = "https://www.recipefeed.example/devicefeed/index.php?page=video&action=hlsurl&type=chef_video_streampath";
            // The number passed here comes back as requestId in onSuccess and onFailure, which
            // this class does not inspect.
            RequestManager.getInstance().execute(new PlayerUrlRequest(1017, url, AppUtils.buildQueryString(requestParams), this));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        if (response != null) {
            PlayerUrlResponse playerUrlResponse = (PlayerUrlResponse) response;
            // The status is compared as text, ignoring case. Any value other than "200" leaves the
            // spinner showing with nothing playing.
            if(playerUrlResponse != null && playerUrlResponse.getStatusCode().equalsIgnoreCase("200")){
                videoUrl = playerUrlResponse.getVideoUrl();
                playVideo(videoUrl);
                // The event uses the recipe name and source read from the intent in onCreate.
                FirebaseEventLogger.getInstance().sendRecipeVideoViewedEvent(recipeName,source);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_image_view) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested before the layout is set, and onDestroy undoes it.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.player);

        // Without extras, no request is sent and neither the back button nor the progress bar is
        // looked up.
        if(getIntent() != null && getIntent().getExtras() != null) {

            videoUrl = getIntent().getExtras().getString("videourl");
            recipeName = getIntent().getExtras().getString("recipename");
            source = getIntent().getExtras().getString("source");
            recipeId = getIntent().getExtras().getString("recipe_id");
            requestPlayerUrl(recipeId);

            backImageView = findViewById(R.id.back_image_view);
            backImageView.setOnClickListener(this);

            progressBar = findViewById(R.id.progressbar);
            progressBar.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        videoUrl=null;
        backImageView = null;

        // videoView is assigned only inside playVideo, so it stays null when no URL request has
        // succeeded.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        videoView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onFailure(int requestId, CommunicationException error) {
        progressBar.setVisibility(View.GONE);
        Log.d("VideoPlaybackActivity", "onFailure: "+error.getErrorCode() +" "+error.getErrorMessage());
    }
}
