/*
 * Logs an exception and its stack trace at error level under the tag ErrorLogger.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.util.Log;

public class ErrorLogger {

    public static void log(Exception e) {
        Log.e("ErrorLogger", String.valueOf(e.getMessage()), e);
    }
}
