/*
 * Exercises MainActivity's radio play button under Robolectric, against the local HTTP server that
 * TestHost runs on port 8089, with a pass-through MP3 decoder registered. setUp clears
 * process-wide singletons, saves the sample settings and binds a real RadioService before it
 * builds MainActivity, so the activity binds to that same instance. Each test clicks views, then
 * pumps the main looper or waits for statuses that ListenerRegistry broadcasts. It then checks the
 * dialog, snackbar, play icon, progress bar or foreground notification that results.
 */
package com.elnonix.rtgguineeradiotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnonix.rtgguineeradiotv.activities.MainActivity;
import com.elnonix.rtgguineeradiotv.services.RadioService;
import com.elnonix.rtgguineeradiotv.utils.ListenerRegistry;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * These are the URLs served by the local server; the tests assert that rows 0 and 1 of the
     * frequency dialog save RADIO_1 and RADIO_2.
     */
    static final String RADIO_1 = "http://localhost:8089/streams/radio1.mp3";
    static final String RADIO_2 = "http://localhost:8089/streams/radio2.wav";
    Application app;
    RadioService service;
    MainActivity activity;
    ExtendedFloatingActionButton play;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        TestHost.startServer();
        TestHost.saveSampleSettings();
        TestHost.registerMp3Decoder();
        app = RuntimeEnvironment.getApplication();
        // The binder must be registered before the activity is created, because MainActivity binds
        // while it starts and would otherwise find no service.
        service = TestHost.bindableRadioService();
        activity = Robolectric.setupActivity(MainActivity.class);
        // Runs what the activity posted to the main looper during setup before the play button is
        // looked up.
        ShadowLooper.idleMainLooper();
        play = activity.findViewById(R.id.btnPlay_radio);
    }

    /** Opens the frequency dialog, taps row {@code row} and closes the dialog. */
    void chooseFrequency(int row) {
        activity.findViewById(R.id.f_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // A RecyclerView has no child views until it is measured and laid out, so without these
        // two calls getChildAt(row) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(row).performClick();
        dialog.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    int icon() {
        // Icons are compared by the drawable resource they were created from, since each call
        // yields a different Drawable object.
        return shadowOf(play.getIcon()).getCreatedFromResId();
    }

    String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    String snackbar() {
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void radioIsRefusedWithoutFrequencyOrWhileVideoPlays() {
        // The sample settings are saved but no frequency is chosen yet, so the first tap is
        // refused with the choose-frequency message.
        play.performClick();
        assertEquals(app.getString(R.string.choose_frequency_error), message());
        // This is the static flag the radio button checks; setting it directly mimics a running
        // video player, and TestHost.newProcess resets it before the next test.
        HomeFragment.videoPlaying = true;
        play.performClick();
        assertEquals(app.getString(R.string.video_is_playing_error), message());
        assertFalse(service.isPlaying());
    }

    @Test
    public void aChosenFrequencyPlaysAndASecondTapStopsIt() throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        chooseFrequency(0);
        assertEquals("RTG Radio 1", play.getRootView().<TextView>findViewById(R.id.f_card).getText().toString());
        assertEquals(RADIO_1, Prefs.getInstance(app).getFrequencyRadioUrl());
        assertFalse(service.isPlaying());

        List<String> statuses = new ArrayList<>();
        // The listener is added before the tap, so it captures every status and the list must be
        // exactly LOADING then PLAYING.
        ListenerRegistry.addListener(statuses::add);
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.volume_low), snackbar());
        // The stream opens over the network off the main thread, so the looper is pumped until
        // PLAYING arrives rather than asserted at once.
        TestHost.idleUntil(() -> statuses.contains(RadioService.PLAYING));
        assertEquals(Arrays.asList(RadioService.LOADING, RadioService.PLAYING), statuses);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(R.drawable.ic_stop, icon());
        // Robolectric records the notification last passed to startForeground, which carries the
        // channel and the chosen station's title.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("myRadio", notification.getChannelId());
        assertEquals("RTG Radio 1", notification.extras.getString(Notification.EXTRA_TITLE));

        play.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(service.isPlaying());
        assertEquals(RadioService.STOPPED, service.getPlaybackStatus());
        assertEquals(R.drawable.ic_play, icon());
        // After a stop, a LOADING broadcast still switches the progress bar on and the radio icon
        // off, so the activity's listener stays registered through a stop.
        ListenerRegistry.notifyListeners(RadioService.LOADING);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.radio_ic).getVisibility());
    }

    @Test
    public void aFrequencyChosenWhilePlayingRestartsWhenTheDialogCloses() throws Exception {
        chooseFrequency(0);
        play.performClick();
        TestHost.idleUntil(() -> RadioService.PLAYING.equals(service.getPlaybackStatus()));
        // Choosing the frequency that plays now restarts it rather than stopping it.
        chooseFrequency(0);
        assertEquals(RADIO_1, service.getCurrentUrl());
        assertEquals(R.drawable.ic_stop, icon());
        List<String> played = new ArrayList<>();
        // What the screen shows when each status arrives (a short file may end right after).
        ListenerRegistry.addListener(status -> played.add(status + " " + service.getCurrentUrl() + " " + icon()));
        chooseFrequency(1);
        // Passes only once a PLAYING status was broadcast while the service already held RADIO_2
        // and the stop icon showed.
        TestHost.idleUntil(() -> played.contains(RadioService.PLAYING + " " + RADIO_2 + " " + R.drawable.ic_stop));
        // Row 1 maps to station id 2 in the sample settings.
        assertEquals(2, service.getStationId());
    }

    @Test
    public void aStreamThatFailsShowsTheSnackbarAndStops() throws Exception {
        // Saves station 9 with an empty TV URL and a stream path that this test expects to fail.
        Prefs.getInstance(app).saveFrequency(9, "Gone", "http://localhost:8089/streams/gone.mp3", "");
        play.performClick();
        // Waits for both the STOPPED status and isPlaying false, so the snackbar and icon are
        // checked only after playback has fully ended.
        TestHost.idleUntil(() -> RadioService.STOPPED.equals(service.getPlaybackStatus()) && !service.isPlaying());
        assertEquals(app.getString(R.string.error_retry), snackbar());
        assertEquals(R.drawable.ic_play, icon());
    }
}
