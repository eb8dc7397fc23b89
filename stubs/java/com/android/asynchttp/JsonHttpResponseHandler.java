/*
 * Stand-in for the app's HTTP library, which no registry serves: the callbacks of one request,
 * run on the main looper as onStart, then onSuccess or onFailure, then onFinish.
 */
package com.android.asynchttp;

import org.json.JSONObject;

public class JsonHttpResponseHandler {

    public void onStart(String url) {
    }

    public void onSuccess(JSONObject response) {
    }

    /** No connection, an HTTP error, or a body that is not a JSON object. */
    public void onFailure(Throwable error) {
    }

    public void onFinish(String url) {
    }
}
