/*
 * Process-wide singleton that starts and binds RadioService and relays play and stop commands to
 * it. The service reference arrives asynchronously in onServiceConnected and is kept in a static
 * field. Because of that, the play, stop and isPlaying calls need a connection to have completed
 * after bindRadioService.
 */
package com.elnonix.rtgguineeradiotv.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnonix.rtgguineeradiotv.utils.ErrorLogger;
import com.elnonix.rtgguineeradiotv.utils.ListenerRegistry;

public class RadioServiceManager {

    private static RadioServiceManager instance;
    /**
     * Static, so it survives unbinding and keeps pointing at the last connected service.
     */
    private static RadioService radioService;

    private boolean bound = false;

    private RadioServiceManager() {
    }

    public static RadioServiceManager getInstance() {
        if (instance == null) {
            instance = new RadioServiceManager();
        }
        return instance;
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            radioService = ((RadioService.LocalBinder) service).getService();
            bound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
        }
    };

    public void bindRadioService(Context context) {
        if (!bound) {
            Intent intent = new Intent(context, RadioService.class);
            context.startService(intent);
            // Becomes true once the bind request is accepted, before any connection exists; a
            // false result leaves bound unset so a later call retries.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // On a first bind the callback has not run yet, so listeners are notified here only
            // when a service from an earlier connection is still held.
            if (RadioServiceManager.radioService != null) {
                ListenerRegistry.notifyListeners(RadioServiceManager.radioService.getPlaybackStatus());
            }
        }
    }

    public void unbindRadioService(Context context) {
        if (bound) {
            try {
                context.unbindService(connection);
                // The service was also started with startService, so unbinding alone would leave
                // it running.
                context.stopService(new Intent(context, RadioService.class));
                bound = false;
            } catch (IllegalArgumentException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public boolean isPlaying(){
        return radioService.isPlaying();
    }

    public static RadioService getRadioService() {
        return radioService;
    }

    /**
     * A null URL stops playback instead of playing anything.
     */
    public void playRadio(String url) {
        if (url == null) {
            radioService.stop();
        } else {
            radioService.playRadio(url);
        }
    }

    public void playLiveTv(String url) {
        if (url == null) {
            radioService.stop();
        } else {
            radioService.playLiveTv(url);
        }
    }

    public void stopPlayback() {
        radioService.stop();
    }
}
