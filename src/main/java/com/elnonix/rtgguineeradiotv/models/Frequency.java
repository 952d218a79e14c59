/*
 * Gson fills these fields from the JSON keys named in each SerializedName; a key missing from the
 * response leaves its field null, or 0 for id. With getters only, a parsed Frequency is read and
 * never changed.
 */
package com.elnonix.rtgguineeradiotv.models;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of AppConfig's frequency list: a station with its radio stream and live TV stream.
 */
public class Frequency {

    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("radio_url")
    String radioUrl;
    @SerializedName("live_tv_url")
    String liveTvUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public String getLiveTvUrl() {
        return liveTvUrl;
    }
}
