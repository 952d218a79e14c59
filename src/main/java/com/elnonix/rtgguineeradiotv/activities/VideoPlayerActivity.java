/*
 * Plays one video stream whose address arrives as the "video_url" intent extra, using an ExoPlayer
 * built once in onCreate. onCreate picks an RTMP or a default data source factory from the URL
 * prefix, then initializePlayer has buildMediaSource turn the URL into a DASH, HLS,
 * SmoothStreaming or progressive source and starts playback. A player listener drives the loading
 * spinner and keep-screen-on, and any playback error opens a dialog whose Retry reruns
 * initializePlayer on the same player. On Android O and later, back presses and onPause move the
 * activity into picture-in-picture, and the isStopped flag set in onStop decides whether leaving
 * picture-in-picture closes it. The static HomeFragment.videoPlaying flag is set true while the
 * player is live and false on the exit paths.
 */
package com.elnonix.rtgguineeradiotv.activities;

import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elnonix.rtgguineeradiotv.R;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSource;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import app.fragments.HomeFragment;

public class VideoPlayerActivity extends AppCompatActivity {


    StyledPlayerView playerView;
    ProgressBar progressBar;

    /**
     * Built once in onCreate and reused by every Retry, which reloads media into this same
     * instance; it is released in onDestroy.
     */
    private ExoPlayer player;
    /**
     * Overwritten on each initializePlayer call from videoUrl.
     */
    MediaSource mediaSource;
    MediaItem mediaItem;
    Uri mediaUri;

    ImageButton playButton;
    ImageButton pauseButton;
    RelativeLayout controlsLayout;
    ImageView fullscreenButton;
    ImageView resizeModeButton;
    /**
     * Chooses which branch the next fullscreen tap runs; it starts false even though onCreate
     * already flags the window fullscreen.
     */
    boolean isFullscreen = false;
    /**
     * Position in the five-step resize cycle, 0 to 4; it names the mode the next tap applies, not
     * the mode currently shown.
     */
    int resizeModeIndex = 0;

    boolean isStopped = false;  // Flag to track whether the activity was stopped
    /**
     * Written both by the player listener and by togglePlayPause, so either one can change which
     * way the next play/pause tap goes.
     */
    boolean isPlaying = false;  // Flag to track the playback state
    String videoUrl;

    /**
     * Both are set in onCreate before initializePlayer, which reads dataSourceFactory through
     * buildMediaSource; the meter only sees loads made through factories built with
     * buildDataSourceFactory(true).
     */
    DefaultBandwidthMeter bandwidthMeter;
    DataSource.Factory dataSourceFactory;

    /**
     * Super is not called, so Back never closes the activity here; with a player it asks for
     * picture-in-picture, which does nothing below Android O.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            enterPictureInPicture();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, so these calls come
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Marked true as soon as the player screen opens; the exit paths and onDestroy set it back
        // to false.
        HomeFragment.videoPlaying=true;
        Intent intent = getIntent(); // Get the intent that started this activity
        // An empty "video_url" extra shows the error dialog, and the player is still built on the
        // empty link, so Retry and Exit find it ready.
        if (!intent.getStringExtra("video_url").isEmpty()) {
            videoUrl = intent.getStringExtra("video_url");
        }else{
            videoUrl = "";
            showErrorDialog();
        }
        controlsLayout = findViewById(R.id.custom_controls);
        fullscreenButton = findViewById(R.id.imageView_full_video_play);
        resizeModeButton = findViewById(R.id.imageView_resize_mode);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progressbar_player);
        playButton = findViewById(R.id.exo_play);
        pauseButton = findViewById(R.id.exo_pause);

// Configuration du sélecteur de piste
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        // Uses default selection parameters; it must exist before the builder below takes it.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this);

        // Obtenir le buildDataSourceFactory selon le protocole
        if(videoUrl.startsWith("rtmp://")) {
            dataSourceFactory = buildRtmpDataSourceFactory()
;        }else {
            dataSourceFactory = buildDataSourceFactory(true);
        }

        // Construction du lecteur
        player = new ExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build();

        // Has to run after the player is built, the views are found and dataSourceFactory is
        // chosen, since it uses all three.
        initializePlayer();

        // Only onPlaybackStateChanged and onPlayerError add behaviour; every other override
        // forwards to the interface default.
        player.addListener(new Player.Listener() {
            @Override
            public void onSkipSilenceEnabledChanged(boolean b) {
                Player.Listener.super.onSkipSilenceEnabledChanged(b);
            }

            @Override
            public void onPlayerStateChanged(boolean b, int i) {
                Player.Listener.super.onPlayerStateChanged(b, i);
            }

            @Override
            public void onRepeatModeChanged(int i) {
                Player.Listener.super.onRepeatModeChanged(i);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // STATE_READY marks playing, hides the spinner and keeps the screen on.
                // STATE_BUFFERING shows the spinner and leaves isPlaying unchanged. Any other state
                // clears isPlaying and drops keep-screen-on. Both STATE_READY blocks run in order.
                if (playbackState == Player.STATE_READY) {
                    isPlaying = true;
                    progressBar.setVisibility(View.GONE);
                }
                if (playbackState == Player.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                    playerView.setKeepScreenOn(true);
                } else if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                    // Re-asserts play-when-ready when a stream that was already ready stalls, so
                    // playback carries on once the buffer refills.
                    if (isPlaying) player.setPlayWhenReady(true);
                } else {
                    progressBar.setVisibility(View.GONE);
                    playerView.setKeepScreenOn(false);
                    isPlaying = false;
                }
            }

            @Override
            public void onIsPlayingChanged(boolean b) {
                Player.Listener.super.onIsPlayingChanged(b);
            }

            @Override
            public void onPositionDiscontinuity(int i) {
                Player.Listener.super.onPositionDiscontinuity(i);
            }

            @Override
            public void onIsLoadingChanged(boolean b) {
                Player.Listener.super.onIsLoadingChanged(b);
            }

            @Override
            public void onLoadingChanged(boolean b) {
                Player.Listener.super.onLoadingChanged(b);
            }

            @Override
            public void onRenderedFirstFrame() {
                Player.Listener.super.onRenderedFirstFrame();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Each playback error opens a new dialog; the player stays in its failed state
                // until Retry loads the media again.
                showErrorDialog();
            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                Player.Listener.super.onMediaItemTransition(mediaItem, reason);
            }

            @Override
            public void onPlayerErrorChanged(PlaybackException error) {
                Player.Listener.super.onPlayerErrorChanged(error);
            }

            @Override
            public void onPlayWhenReadyChanged(boolean b, int i) {
                Player.Listener.super.onPlayWhenReadyChanged(b, i);
            }

            @Override
            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                Player.Listener.super.onTrackSelectionParametersChanged(parameters);
            }

            @Override
            public void onEvents(Player eventPlayer, Player.Events events) {
                Player.Listener.super.onEvents(eventPlayer, events);
            }

            @Override
            public void onCues(List list) {
                Player.Listener.super.onCues(list);
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
                Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, i);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                Player.Listener.super.onVideoSizeChanged(videoSize);
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
            }

            @Override
            public void onVolumeChanged(float v) {
                Player.Listener.super.onVolumeChanged(v);
            }

            @Override
            public void onDeviceVolumeChanged(int i, boolean b) {
                Player.Listener.super.onDeviceVolumeChanged(i, b);
            }

            @Override
            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                Player.Listener.super.onDeviceInfoChanged(deviceInfo);
            }

            @Override
            public void onMetadata(Metadata metadata) {
                Player.Listener.super.onMetadata(metadata);
            }

            @Override
            public void onAvailableCommandsChanged(Player.Commands commands) {
                Player.Listener.super.onAvailableCommandsChanged(commands);
            }

            @Override
            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
            }

            @Override
            public void onPlaybackSuppressionReasonChanged(int i) {
                Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {
                Player.Listener.super.onShuffleModeEnabledChanged(b);
            }

            @Override
            public void onSurfaceSizeChanged(int i, int i1) {
                Player.Listener.super.onSurfaceSizeChanged(i, i1);
            }

            @Override
            public void onTracksChanged(Tracks tracks) {
                Player.Listener.super.onTracksChanged(tracks);
            }

            @Override
            public void onCues(CueGroup cues) {
                Player.Listener.super.onCues(cues);
            }
        });
        // Each tap applies the mode for the current index and moves on: from the starting index 0
        // the first tap gives fixed width and sets 1, and the fifth tap gives zoom and wraps back
        // to 0, so the cycle repeats every five taps.
        resizeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resizeModeIndex == 0) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    resizeModeIndex = 1;
                } else if (resizeModeIndex == 1) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    resizeModeIndex = 2;
                } else if (resizeModeIndex == 2) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    resizeModeIndex = 3;
                } else if (resizeModeIndex == 3) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    resizeModeIndex = 4;
                } else if (resizeModeIndex == 4) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    resizeModeIndex = 0;
                }
            }
        });

        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Entering fullscreen hides both system bars and forces landscape; leaving
                // restores the enter icon, lets the navigation bar return and frees the
                // orientation.
                if (!isFullscreen) {

                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.exo_controls_fullscreen_exit));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The cast requires the player view's parent to be a RelativeLayout; both
                    // branches assign MATCH_PARENT to width and height, so the view's size is the
                    // same in either state.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);

                    isFullscreen = true;

                } else {

                    fullscreenButton.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                            R.drawable.exo_controls_fullscreen_enter));
                    // Keeps FULLSCREEN and IMMERSIVE_STICKY but drops HIDE_NAVIGATION, so only the
                    // navigation bar comes back.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }

                    // UNSPECIFIED hands the orientation choice back to the system instead of
                    // forcing portrait.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);

                    isFullscreen = false;
                }
            }
        });

        // Both buttons run the same toggle, so the result depends on isPlaying and not on which
        // button was tapped.
        playButton.setOnClickListener(this::onPlayClicked);
        pauseButton.setOnClickListener(this::onPauseClicked);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before release, and the player must not be touched after release;
        // the flag is cleared only when a player existed.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            HomeFragment.videoPlaying=false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Runs on every pause, before super.onPause, so leaving the screen by any route asks for
        // picture-in-picture while the player exists.
        if (player != null) {
            enterPictureInPicture();
        }
        super.onPause();

    }

    /**
     * On leaving picture-in-picture, isStopped separates two cases: the activity was already
     * stopped, as when the floating window is closed, so it finishes; or it is being expanded
     * back, so the controls return.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // Logic for picture-in-picture mode
        if (isInPictureInPictureMode) {
            // Set current state for PiP
            HomeFragment.videoPlaying=true;
            // Adjust UI for PiP
            controlsLayout.setVisibility(View.GONE);
        } else {
            // Check if the activity was stopped while in PiP
            if (isStopped) {
                // Activity was stopped, close it
                finish();
                HomeFragment.videoPlaying=false;
            } else {
                controlsLayout.setVisibility(View.VISIBLE);
            }
        }
        // The two-argument super method exists only from API 26, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    protected void onResume() {
        // Cleared on each resume so that only a stop with no later resume makes leaving
        // picture-in-picture finish the activity.
        super.onResume();
        // Reset the stopped flag in onResume
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set the stopped flag in onStop
        isStopped = true;
    }

    /**
     * Reads videoUrl and dataSourceFactory as they stand; clearing first makes a Retry replace the
     * current media rather than add to it.
     */
    private void initializePlayer() {
        mediaItem = MediaItem.fromUri(videoUrl);

        player.clearMediaItems();
        // Setting the media item to be played.
        player.setMediaItem(mediaItem);

        // Building the media source.
        mediaUri = Uri.parse(videoUrl);

        // Create the MediaSource for the URL
        mediaSource = buildMediaSource(mediaUri, mediaItem, videoUrl);


        // Setting the media source to be played.
        player.setMediaSource(mediaSource);

        // Sets the player for the player view.
        playerView.setPlayer(player);

        // Preparing the player.
        player.prepare();

        // Setting the player to start playing the media when it's ready.
        player.setPlayWhenReady(true);

    }




    private MediaSource buildMediaSource(Uri uri, MediaItem mediaItem, String videoUrl) {
        // Inferred from the URI path: a path ending in ".m3u8" gives HLS, ".mpd" gives DASH,
        // ".ism" gives SmoothStreaming, and a path with no known ending, such as an RTMP stream
        // name, gives OTHER and so a progressive source over whichever factory onCreate chose. Any
        // type not listed in the switch throws IllegalStateException, which nothing here catches.
        int type = Util.inferContentType(uri);
        MediaItem item = MediaItem.fromUri(videoUrl);
        switch (type) {
            case C.CONTENT_TYPE_DASH:
                // Segments load through dataSourceFactory, which carries the meter; the manifest
                // loads through a fresh default factory with no meter.
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false)
                ).createMediaSource(item);
            case C.CONTENT_TYPE_HLS:
                // HLS uses the one factory for both playlists and segments.
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(item);
            case C.CONTENT_TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item);
            case C.CONTENT_TYPE_SS:
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(dataSourceFactory),
                        buildDataSourceFactory(false)
                ).createMediaSource(item);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // True attaches the shared meter as transfer listener; false passes null, so those loads
        // go unmeasured.
        return createDefaultDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * A new RTMP factory with no transfer listener, so RTMP traffic never reaches the bandwidth
     * meter.
     */
    private RtmpDataSource.Factory buildRtmpDataSourceFactory() {
        return new RtmpDataSource.Factory();
    }

    /**
     * With isPlaying true and the player actually playing, a tap pauses and shows the play button;
     * with isPlaying false, a tap plays and shows the pause button.
     */
    void togglePlayPause() {
        if (isPlaying) {
            // Pausing the player.
            if (player != null) {
                // If isPlaying is true but the player is not playing, for example while buffering,
                // the tap changes nothing.
                if (player.isPlaying()) {
                    isPlaying = false;
                    player.pause();

                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                }
            }
        } else {
            // Starting the player.
            if (player != null) {
                player.play();
                isPlaying = true;

                // Updating the play/pause button visibility.
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * The dialog cannot be cancelled, so the user must pick Retry, which reloads the same URL, or
     * No, which closes the activity.
     */
    public void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
        builder.setTitle(getResources().getString(R.string.msg_whoops));
        builder.setCancelable(false);
        builder.setMessage(getResources().getString(R.string.msg_failed));
        builder.setPositiveButton(getResources().getString(R.string.retry), this::onRetryClicked);
        builder.setNegativeButton(getResources().getString(R.string.no), this::onExitClicked);
        builder.show();
    }


    private void onRetryClicked(DialogInterface dialog, int which) {
        // Reuses the existing player, the same videoUrl and the factory chosen in onCreate.
        initializePlayer();
    }

    private void onExitClicked(DialogInterface dialog, int which) {
        // finish only schedules the activity's end, so the flag assignment after it still runs
        // right away.
        finish();
        HomeFragment.videoPlaying=false;
    }


    /**
     * The aspect ratio comes from the display size: a 1080 by 2400 display gives Rational(1080,
     * 2400), a tall portrait window. Below Android O nothing happens and the flag is left as is.
     */
    public void enterPictureInPicture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Display mDisplay = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            mDisplay.getSize(size);
            int width = size.x;
            int height = size.y;

            Rational ratio = new Rational(width, height);
            PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
            pipBuilder.setAspectRatio(ratio).build();
            enterPictureInPictureMode(pipBuilder.build());
            HomeFragment.videoPlaying=true;
        }
    }

    private void onPlayClicked(View view) {
        togglePlayPause();
    }

    private void onPauseClicked(View view) {
        togglePlayPause();
    }

    /**
     * DefaultDataSource serves local schemes such as file, asset and content itself and passes
     * http and https loads to the HTTP factory built below.
     */
    public DataSource.Factory createDefaultDataSourceFactory(DefaultBandwidthMeter meter) {
        return new DefaultDataSource.Factory(this, createHttpDataSourceFactory(meter));
    }

    public HttpDataSource.Factory createHttpDataSourceFactory(DefaultBandwidthMeter meter) {
        // The user agent joins the app's name with the library version; a null meter leaves the
        // factory with no transfer listener.
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, "ExoPlayerDemo"))
                .setTransferListener(meter);
    }


}
