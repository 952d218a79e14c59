package com.elnonix.rtgguineeradiotv.models;

/**
 * Shared response envelope. Only the count is exposed, through getPCount.
 */
public class BaseResponse {

    @i9.c_2("error")
    boolean error;
    @i9.c_2("message")
    String message;
    @i9.c_2("p_count")
    int pCount;

    public int getPCount() {
        return pCount;
    }

}
