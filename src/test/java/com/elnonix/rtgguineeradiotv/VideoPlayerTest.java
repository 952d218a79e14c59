/*
 * Covers the live TV path: MainActivity's video button refusing or opening VideoPlayerActivity,
 * and the player activity itself. The player is tested playing, pausing, resizing, going
 * fullscreen or picture-in-picture, and handling failing URLs. Players are built from an intent
 * carrying the stream URL under "video_url", the same extra the launch test checks MainActivity
 * sets. HomeFragment.videoPlaying is shared state: the player sets it while alive and clears it
 * when destroyed or exited, and TestHost.newProcess resets it between tests.
 */
package com.elnonix.rtgguineeradiotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnonix.rtgguineeradiotv.activities.MainActivity;
import com.elnonix.rtgguineeradiotv.activities.VideoPlayerActivity;
import com.elnonix.rtgguineeradiotv.services.RadioService;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.fragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Base URL of the streams served by the local server on port 8089.
     */
    static final String STREAMS = "http://localhost:8089/streams/";
    Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        TestHost.startServer();
        TestHost.saveSampleSettings();
        TestHost.registerMp3Decoder();
        app = RuntimeEnvironment.getApplication();
    }

    ActivityController<VideoPlayerActivity> player(String url) {
        // The "video_url" key must match the extra that MainActivity puts on its intent, as the
        // launch test asserts.
        Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("video_url", url);
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent);
    }

    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void liveTvIsRefusedWhileTheRadioPlays() throws Exception {
        RadioService service = TestHost.bindableRadioService();
        // Saves station 1 with both a radio URL and a TV URL, so only the playing radio can block
        // the video button.
        Prefs.getInstance(app).saveFrequency(1, "RTG Radio 1", STREAMS + "radio1.mp3", STREAMS + "tv2.mp3");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        // The radio reports playing right after the tap, before any looper pumping.
        main.findViewById(R.id.btnPlay_radio).performClick();
        assertTrue(service.isPlaying());
        main.findViewById(R.id.btnPlay_video).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.radio_is_playing_error), message());
        // The positive button of the refusal stops the radio, and still no player activity is
        // started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void liveTvNeedsALiveTvUrlAndOpensThePlayerWithIt() throws Exception {
        TestHost.bindableRadioService();
        // An empty TV URL is refused with the same choose-frequency message as a missing
        // frequency.
        Prefs.getInstance(app).saveFrequency(1, "RTG Radio 1", STREAMS + "radio1.mp3", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btnPlay_video).performClick();
        assertEquals(app.getString(R.string.choose_frequency_error), message());
        // The TV URL is saved after MainActivity is built, and the next tap picks it up, so the
        // button reads Prefs on each click.
        Prefs.getInstance(app).saveFrequency(1, "RTG Radio 1", STREAMS + "radio1.mp3", STREAMS + "tv2.mp3");
        main.findViewById(R.id.btnPlay_video).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(STREAMS + "tv2.mp3", video.getStringExtra("video_url"));
    }

    void reachesPlaying(String url) throws Exception {
        // setup runs create, start and resume, and the player marks video as playing during that.
        VideoPlayerActivity activity = player(url).setup().get();
        assertTrue(HomeFragment.videoPlaying);
        // The progress bar disappears once the stream is ready, which is the point where the pause
        // control must be visible.
        TestHost.idleUntil(() -> activity.findViewById(R.id.progressbar_player).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_pause).getVisibility());
        // Pause and play swap which of the two controls is visible.
        activity.findViewById(R.id.exo_pause).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_play).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.exo_pause).getVisibility());
        activity.findViewById(R.id.exo_play).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exo_pause).getVisibility());
    }

    @Test
    public void progressiveAndHlsStreamsPlayAndPause() throws Exception {
        // The MP3 file is a progressive stream and the index.m3u8 playlist an HLS one; each gets
        // its own activity and must reach the same states.
        reachesPlaying(STREAMS + "tv2.mp3");
        reachesPlaying(STREAMS + "tv1/index.m3u8");
    }

    @Test
    public void controlsResizeFullscreenAndPictureInPicture() {
        ActivityController<VideoPlayerActivity> controller = player(STREAMS + "tv2.mp3").setup();
        VideoPlayerActivity activity = controller.get();
        StyledPlayerView view = activity.findViewById(R.id.player_view);
        // These are the expected modes after each tap, in order; the sixth equals the first, so
        // five taps complete the cycle and the next one wraps around.
        int[] modes = {AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_FIT,
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH};
        for (int mode : modes) {
            activity.findViewById(R.id.imageView_resize_mode).performClick();
            assertEquals(mode, view.getResizeMode());
        }
        // The fullscreen button toggles between landscape and unspecified orientation.
        activity.findViewById(R.id.imageView_full_video_play).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.imageView_full_video_play).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // Back enters picture-in-picture instead of finishing the activity.
        activity.onBackPressed();
        assertTrue(activity.isInPictureInPictureMode());
        assertFalse(activity.isFinishing());
        // Pausing while in picture-in-picture keeps the mode, and destroying the activity clears
        // the shared video flag.
        controller.pause();
        assertTrue(activity.isInPictureInPictureMode());
        controller.stop().destroy();
        assertFalse(HomeFragment.videoPlaying);
    }

    @Test
    public void aFailingStreamShowsRetryAndExit() throws Exception {
        // A URL with an rtmp scheme ends in the msg_failed dialog.
        player("rtmp://localhost/live/koloma").setup();
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.msg_failed), message());

        VideoPlayerActivity activity = player(STREAMS + "gone.mp3").setup().get();
        // The first activity's dialog stays recorded, so this waits for a second shown dialog, the
        // one from gone.mp3.
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getShownDialogs().size() == 2);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button retries, which fails again and shows a third dialog that is a
        // different object.
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> ShadowDialog.getShownDialogs().size() == 3);
        assertNotSame(failed, ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(HomeFragment.videoPlaying);
    }

    @Test
    public void anEmptyUrlShowsTheErrorDialog() {
        // An empty URL shows the failure dialog during setup itself, so no waiting is needed.
        VideoPlayerActivity activity = player("").setup().get();
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_failed), message());
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
