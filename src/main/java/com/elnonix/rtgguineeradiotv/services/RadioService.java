/*
 * Wraps one ExoPlayer that lives from onCreate to onDestroy; clients bind through LocalBinder and
 * call playRadio, playLiveTv or stop. currentUrl marks what plays, and the player's state
 * callbacks become the status strings LOADING, PLAYING, STOPPED and ERROR, each passed to
 * ListenerRegistry as it is set. The notification is posted only once the player is ready, and
 * stop removes it.
 */
package com.elnonix.rtgguineeradiotv.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.utils.ErrorLogger;
import com.elnonix.rtgguineeradiotv.utils.ListenerRegistry;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Plays one stream URL at a time and reports its status to the ListenerRegistry. While a stream
 * plays it is a foreground service whose notification, on channel "myRadio", names the station.
 */
public class RadioService extends Service implements Player.Listener {

    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String ERROR = "PlaybackStatus_ERROR";

    private static final int NOTIFICATION_ID = 1;

    private final IBinder binder = new LocalBinder();
    /**
     * Built in onCreate and released in onDestroy, so player calls are valid only between the two.
     */
    private ExoPlayer player;
    private String currentUrl;
    private String status = STOPPED;

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command does nothing here, and the system is told not to recreate the service
        // after killing it; playback is driven only through the binder.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // stop runs before release so listeners hear STOPPED and the notification goes before the
        // player is freed.
        stop();
        player.release();
        super.onDestroy();
    }

    public String getPlaybackStatus() {
        return status;
    }

    /**
     * True from the start of a stream until it is stopped, loading included.
     */
    public boolean isPlaying() {
        return currentUrl != null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public int getStationId() {
        // Read from the saved frequency, not from currentUrl, so it names the chosen station even
        // while nothing plays.
        return Prefs.getInstance(this).getFrequencyId();
    }

    /**
     * Stops when url is the stream that plays now, and plays it otherwise.
     */
    public void playRadio(String url) {
        // For example, with stream A playing, playRadio(A) stops it and playRadio(B) switches to
        // B; url must not be null.
        if (url.equals(currentUrl)) {
            stop();
        } else {
            playLiveTv(url);
        }
    }

    /**
     * Plays url, moving off any stream that plays now.
     */
    public void playLiveTv(String url) {
        currentUrl = url;
        // setMediaItem replaces any current item, so a running stream ends without a separate
        // stop; the status follows later from the state callbacks.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void stop() {
        currentUrl = null;
        player.stop();
        player.clearMediaItems();
        // true removes the notification as the service leaves the foreground.
        stopForeground(true);
        setStatus(STOPPED);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            setStatus(LOADING);
        } else if (state == Player.STATE_READY) {
            // Each READY posts under the same id, which replaces the notification instead of
            // adding another.
            startForeground(NOTIFICATION_ID, buildNotification());
            setStatus(PLAYING);
        } else if (state == Player.STATE_ENDED) {
            stop();
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        ErrorLogger.log(error);
        setStatus(ERROR);
    }

    private void setStatus(String status) {
        this.status = status;
        ListenerRegistry.notifyListeners(status);
    }

    private Notification buildNotification() {
        return new NotificationCompat.Builder(this, "myRadio")
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(Prefs.getInstance(this).getFrequencyTitle())
                .setContentText(getString(R.string.app_name))
                .setOngoing(true)
                .build();
    }
}
