/*
 * Keeps one static list of message callbacks that all instances share: addListener creates the
 * list lazily, and notifyListeners passes each message to every listener in registration order.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.content.Context;

import java.util.ArrayList;

public class ListenerRegistry {
    private Context context;
    private static ArrayList<OnMessageListener> listeners;

    public ListenerRegistry(Context context) {
        this.context = context;
    }

    public static void notifyListeners(String message) {
        if (listeners == null) {
            return;
        }
        // notify all currently registered listeners
        for (OnMessageListener listener : listeners) {
            listener.onMessage(message);
        }
    }

    public static void addListener(OnMessageListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is called twice per message and needs two
        // removals.
        listeners.add(listener);
    }

    public static void removeListener(OnMessageListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public interface OnMessageListener
    {
        public void onMessage(String message);
    }

}
