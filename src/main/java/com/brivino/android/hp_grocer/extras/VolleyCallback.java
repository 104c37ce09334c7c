/*
 * Callback that receives a request's result as one string.
 */
package com.brivino.android.hp_grocer.extras;

public interface VolleyCallback {
    void onSuccessResponse(String result);
}
