/*
 * Wraps the private SharedPreferences file "app_prefs" behind one shared instance and editor. The
 * app config list is stored as Gson JSON under "appSettingsList", the selected frequency as four
 * separate keys, and an app-check flag as a boolean. gson is assigned only in getInstance, so the
 * JSON methods rely on getInstance having run at least once.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.elnonix.rtgguineeradiotv.models.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Prefs {

    // Prefs name
    public final String prefsName = "app_prefs";

    // Frequency prefs
    public final String frequencyPrefsKey = "frequency_prefs_key";
    public final String frequencyTitleKey = "frequency_title";
    public final String frequencyRadioUrlKey = "frequency_radio_url";
    public final String frequencyLiveTvUrlKey = "frequency_live_tv_url";

    // Default
    String defaultPrefsName = "app_prefs";
    private static Prefs instance;
    private final SharedPreferences preferences;
    /**
     * Every save reuses this one editor and calls apply, which commits to memory at once and
     * writes to disk in the background.
     */
    private final SharedPreferences.Editor editor;
    private static Gson gson;

    @SuppressLint("CommitPrefEdits")
    public Prefs(Context context) {
        preferences = context.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized Prefs getInstance(Context context) {
        if (instance == null) {
            // The first caller's context opens the file; later calls ignore their context
            // argument.
            instance = new Prefs(context);
            gson = new Gson();
        }
        return instance;
    }

    public ArrayList<AppConfig> getAppSettings() {
        // This is null when nothing has been saved yet, and Gson then returns null rather than an
        // empty list.
        String json = preferences.getString("appSettingsList", null);
        // List type
        Type type = new TypeToken<ArrayList<AppConfig>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The list is raw and each element is serialized by its runtime type, so it must hold
     * AppConfig objects for getAppSettings to read back correctly.
     */
    public void saveAppSettings(List appConfigs) {
        String json = gson.toJson(appConfigs);
        editor.putString("appSettingsList", json);
        editor.apply();
    }

    // Prefs for frequency
    public void saveFrequency(int id, String title, String url, String liveTvUrl) {
        editor.putInt(frequencyPrefsKey, id);
        editor.putString(frequencyTitleKey, title);
        editor.putString(frequencyRadioUrlKey, url);
        editor.putString(frequencyLiveTvUrlKey, liveTvUrl);
        editor.apply();
    }

    // Prefs for app check
    public void saveAppCheck(boolean check) {
        editor.putBoolean("app_check", check);
        editor.apply();
    }

    public String getFrequencyLiveTvUrl() {
        return preferences.getString(frequencyLiveTvUrlKey, "");
    }

    public int getFrequencyId() {
        // -1 marks that no frequency was saved; the string getters here return "" in the same
        // case.
        return preferences.getInt(frequencyPrefsKey, -1);
    }

    public String getFrequencyTitle() {
        return preferences.getString(frequencyTitleKey, "");
    }

    public String getFrequencyRadioUrl() {
        return preferences.getString(frequencyRadioUrlKey, "");
    }

    public boolean getAppCheck() {
        return preferences.getBoolean("app_check", false);
    }
}
