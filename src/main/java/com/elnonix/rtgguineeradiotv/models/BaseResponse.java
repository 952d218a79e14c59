/*
 * Gson model for a reply holding an error flag, a message and the "p_count" number; only the count
 * has a getter.
 */
package com.elnonix.rtgguineeradiotv.models;

import com.google.gson.annotations.SerializedName;

public class BaseResponse {

    @SerializedName("error")
    boolean error;
    @SerializedName("message")
    String message;
    @SerializedName("p_count")
    int pCount;

    public int getPCount() {
        return pCount;
    }

}
