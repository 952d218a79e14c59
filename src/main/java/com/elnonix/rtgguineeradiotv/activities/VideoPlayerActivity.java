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

import androidx.appcompat.app.AppCompatActivity;

import com.elnonix.rtgguineeradiotv.R;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import j5.g0_2;
import j5.m_2;

import java.util.List;

import l3.b3_2;
import l3.b4_2;
import l3.d2_2;
import l3.e3_2;
import l3.f3_2;
import l3.g4_2;
import l3.h3_2;
import l3.o_2;
import l3.s_2;
import l3.y1_2;

import l5.a0_2;
import l5.l_2;
import l5.t_2;
import l5.u_2;

import m5.u0_2;

import n5.e0_2;

import o4.b0_2;
import o4.r0_2;

import app.fragments.HomeFragment;

import z4.f_2;

public class VideoPlayerActivity extends AppCompatActivity {


    StyledPlayerView playerView;
    ProgressBar progressBar;

    private s_2 player;
    b0_2 mediaSource;
    y1_2 mediaItem;
    Uri mediaUri;

    ImageButton playButton;
    ImageButton pauseButton;
    RelativeLayout controlsLayout;
    ImageView fullscreenButton;
    ImageView resizeModeButton;
    boolean isFullscreen = false;
    int resizeModeIndex = 0;

    boolean isStopped = false;  // Flag to track whether the activity was stopped
    boolean isPlaying = false;  // Flag to track the playback state
    String videoUrl;

    l5.s_2 bandwidthMeter;
    l_2.a_2 dataSourceFactory;

    /**
     * Back never calls super, so it never closes the screen. With a player it switches to
     * picture-in-picture; with a null player it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            enterPictureInPicture();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView; requesting
        // one after the content is set throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // This static flag is set true on create and on entering PiP, and set false only on exit,
        // on finish after PiP dismissal, and in onDestroy.
        HomeFragment.videoPlaying=true;
        Intent intent = getIntent(); // Get the intent that started this activity
        // Callers must supply a non-empty "video_url" extra, because everything after this point
        // reads videoUrl without checking it.
        if (!intent.getStringExtra("video_url").isEmpty()) {
            videoUrl = intent.getStringExtra("video_url");
        }else{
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
        bandwidthMeter = new l5.s_2.b_2(this).a();
        m_2 trackSelector = new m_2(this);

        // Obtenir le buildDataSourceFactory selon le protocole
        if(videoUrl.startsWith("rtmp://")) {
            dataSourceFactory = buildRtmpDataSourceFactory()
;        }else {
            dataSourceFactory = buildDataSourceFactory(true);
        }

        // Construction du lecteur
        player = new s_2.b_2(this)
                .l(trackSelector)
                .f();

        // Must follow the player and dataSourceFactory setup, because buildMediaSource reads
        // dataSourceFactory.
        initializePlayer();

        player.g(new f3_2.d_2() {
            @Override
            public void a(boolean b) {
                h3_2.z(this, b);
            }

            @Override
            public void J() {
                h3_2.x(this);
            }

            @Override
            public void V(boolean b, int i) {
                h3_2.s(this, b, i);
            }

            @Override
            public void b0(int i) {
                h3_2.w(this, i);
            }

            @Override
            public void O(int i) {
                // Value 3 marks playing, hides the spinner and keeps the screen on. Value 2 shows
                // the spinner and leaves isPlaying unchanged. Any other value clears isPlaying and
                // drops keep-screen-on. Both "== 3" blocks run in order.
                if (i == 3) {
                    isPlaying = true;
                    progressBar.setVisibility(View.GONE);
                }
                if (i == 3) {
                    progressBar.setVisibility(View.GONE);
                    playerView.setKeepScreenOn(true);
                } else if (i == 2) {
                    progressBar.setVisibility(View.VISIBLE);
                    player.D(true);
                } else {
                    progressBar.setVisibility(View.GONE);
                    playerView.setKeepScreenOn(false);
                    isPlaying = false;
                }
            }

            @Override
            public void p0(boolean b) {
                h3_2.h(this, b);
            }

            @Override
            public void C(int i) {
                h3_2.t(this, i);
            }

            @Override
            public void I(boolean b) {
                h3_2.g(this, b);
            }

            @Override
            public void A(boolean b) {
                h3_2.i(this, b);
            }

            @Override
            public void Y() {
                h3_2.v(this);
            }

            // Each call opens a new dialog; Retry re-runs initializePlayer on the same player and
            // re-reads videoUrl.
            @Override
            public void m0(b3_2 error) {
                showErrorDialog();
            }

            @Override
            public void L(b4_2 timeline, int reason) {
                h3_2.B(this, timeline, reason);
            }

            @Override
            public void g0(y1_2 mediaItem, int reason) {
                h3_2.j(this, mediaItem, reason);
            }

            @Override
            public void k0(b3_2 error) {
                h3_2.r(this, error);
            }

            @Override
            public void f0(boolean b, int i) {
                h3_2.m(this, b, i);
            }

            @Override
            public void S(g0_2 parameters) {
                h3_2.C(this, parameters);
            }

            @Override
            public void E(f3_2 eventPlayer, f3_2.c_2 events) {
                h3_2.f(this, eventPlayer, events);
            }

            @Override
            public void r(List list) {
                h3_2.b(this, list);
            }

            @Override
            public void N(f3_2.e_2 oldPosition, f3_2.e_2 newPosition, int i) {
                h3_2.u(this, oldPosition, newPosition, i);
            }

            @Override
            public void o(e0_2 videoSize) {
                h3_2.E(this, videoSize);
            }

            @Override
            public void g(e3_2 playbackParameters) {
                h3_2.n(this, playbackParameters);
            }

            @Override
            public void M(float v) {
                h3_2.F(this, v);
            }

            @Override
            public void T(int i, boolean b) {
                h3_2.e(this, i, b);
            }

            @Override
            public void G(o_2 deviceInfo) {
                h3_2.d(this, deviceInfo);
            }

            @Override
            public void q(e4.a_2 metadata) {
                h3_2.l(this, metadata);
            }

            @Override
            public void W(f3_2.b_2 commands) {
                h3_2.a(this, commands);
            }

            @Override
            public void a0(d2_2 mediaMetadata) {
                h3_2.k(this, mediaMetadata);
            }

            @Override
            public void y(int i) {
                h3_2.p(this, i);
            }

            @Override
            public void R(boolean b) {
                h3_2.y( this, b);
            }

            @Override
            public void h0(int i, int i1) {
                h3_2.A(this, i, i1);
            }

            @Override
            public void U(g4_2 tracks) {
                h3_2.D(this, tracks);
            }

            @Override
            public void f(f_2 cues) {
                h3_2.c(this, cues);
            }
        });
        resizeModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The five modes form a cycle, and the index names the next mode to apply. The
                // first click applies FIXED_WIDTH rather than the layout's own mode, and after
                // five clicks the index is back at 0 with ZOOM applied. An index outside 0..4
                // would make clicks do nothing.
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

                if (!isFullscreen) {

                    fullscreenButton.setImageDrawable(androidx.core.content.a_2.e(getApplicationContext(),
                            R.drawable.exo_controls_fullscreen_enter));
                    // Entering hides navigation and locks landscape. Exiting keeps FULLSCREEN and
                    // sticky immersive, shows navigation again and releases the orientation.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().k();
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    // The cast requires the player view's parent to be a RelativeLayout, or it
                    // throws ClassCastException. Both branches set MATCH_PARENT, so the size never
                    // changes; only the flags and orientation differ.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);

                    isFullscreen = true;

                } else {

                    fullscreenButton.setImageDrawable(androidx.core.content.a_2.e(getApplicationContext(),
                            R.drawable.exo_controls_fullscreen_exit));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().k();
                    }

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);

                    isFullscreen = false;
                }
            }
        });

        playButton.setOnClickListener(this::onPlayClicked);
        pauseButton.setOnClickListener(this::onPauseClicked);
    }

    @Override
    protected void onDestroy() {
        // stop runs before release. HomeFragment.videoPlaying is cleared here only when a player
        // exists.
        if (player != null) {
            player.D(false);
            player.stop();
            player.release();
            HomeFragment.videoPlaying=false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (player != null) {
            // Every pause with a live player tries to enter PiP, including pauses caused by
            // leaving the app.
            enterPictureInPicture();
        }
        super.onPause();

    }

    /**
     * isStopped is set in onStop and cleared in onResume. Closing the PiP window stops the
     * activity before this callback reports false, so a true flag here means dismissal and the
     * activity finishes; expanding back to full size leaves it false and restores the controls.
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
        // The two-argument overload of this callback exists only from API 26, so the super call is
        // limited to that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        }
    }

    @Override
    protected void onResume() {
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

    private void initializePlayer() {
        mediaItem = y1_2.f(videoUrl);

        player.l();
        // Setting the media item to be played.
        player.y(mediaItem);

        // Building the media source.
        mediaUri = Uri.parse(videoUrl);

        // Create the MediaSource for the URL
        mediaSource = buildMediaSource(mediaUri, mediaItem, videoUrl);


        // Setting the media source to be played.
        player.b(mediaSource);

        // Sets the player for the player view.
        playerView.setPlayer(player);

        // Preparing the player.
        player.C();

        // Setting the player to start playing the media when it's ready.
        player.D(true);

    }




    private b0_2 buildMediaSource(Uri uri, y1_2 mediaItem, String videoUrl) {
        int type = u0_2.q0(uri);
        y1_2 item = y1_2.f(videoUrl);
        // An unmatched type throws IllegalStateException. Nothing in initializePlayer catches it,
        // so it reaches onCreate or the Retry handler.
        switch (type) {
            case 0:
                // The second factory is built without the bandwidth meter; only the chunk factory
                // wraps the shared dataSourceFactory. The Smooth Streaming case below follows the
                // same split.
                return new DashMediaSource.Factory(
                        new com.google.android.exoplayer2.source.dash.c_2.a_2(dataSourceFactory),
                        buildDataSourceFactory(false)
                ).b(item);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory).b(item);
            case 4:
                return new r0_2.b_2(dataSourceFactory).b(item);
            case 1:
                return new SsMediaSource.Factory(
                        new com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(dataSourceFactory),
                        buildDataSourceFactory(false)
                ).b(item);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private l_2.a_2 buildDataSourceFactory(boolean useBandwidthMeter) {
        // false passes a null meter, so that factory does not report to bandwidthMeter.
        return createDefaultDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    private q3.a_2.a_3 buildRtmpDataSourceFactory() {
        return new q3.a_2.a_3();
    }

    void togglePlayPause() {
        // The branch follows the isPlaying field, not the player. If the field says playing but
        // the player is not, the click does nothing until the state listener resets the field.
        if (isPlaying) {
            // Pausing the player.
            if (player != null) {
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
                player.I();
                isPlaying = true;

                // Updating the play/pause button visibility.
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        }
    }


    public void showErrorDialog() {
        androidx.appcompat.app.c_2.a_2 builder = new androidx.appcompat.app.c_2.a_2(VideoPlayerActivity.this);
        builder.setTitle(getResources().getString(R.string.msg_whoops));
        builder.b(false);
        builder.e(getResources().getString(R.string.msg_failed));
        builder.h(getResources().getString(R.string.retry), this::onRetryClicked);
        builder.f(getResources().getString(R.string.no), this::onExitClicked);
        builder.j();
    }


    private void onRetryClicked(DialogInterface dialog, int which) {
        initializePlayer();
    }

    /**
     * finish only schedules the close, so the flag is still cleared right after it.
     */
    private void onExitClicked(DialogInterface dialog, int which) {
        finish();
        HomeFragment.videoPlaying=false;
    }


    public void enterPictureInPicture() {
        // Below API 26 this does nothing, so back and pause leave playback in the normal window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Display mDisplay = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            mDisplay.getSize(size);
            int width = size.x;
            int height = size.y;

            // The PiP ratio is the raw display size, e.g. 1920x1080 gives 1920/1080 (16:9).
            // Android rejects ratios wider than 2.39:1 or taller than 1:2.39 with
            // IllegalArgumentException.
            Rational ratio = new Rational(width, height);
            PictureInPictureParams.Builder pipBuilder = new PictureInPictureParams.Builder();
            pipBuilder.setAspectRatio(ratio).build();
            enterPictureInPictureMode(pipBuilder.build());
            HomeFragment.videoPlaying=true;
        }
    }

    /**
     * Play and pause share togglePlayPause, so which button was pressed does not matter; only
     * isPlaying decides.
     */
    private void onPlayClicked(View view) {
        togglePlayPause();
    }

    private void onPauseClicked(View view) {
        togglePlayPause();
    }

    public l_2.a_2 createDefaultDataSourceFactory(l5.s_2 meter) {
        return new t_2.a_2(this, createHttpDataSourceFactory(meter));
    }

    public a0_2 createHttpDataSourceFactory(l5.s_2 meter) {
        return new u_2.b_2()
                .d(u0_2.o0(this, "ExoPlayerDemo"))
                .c(meter);
    }


}
