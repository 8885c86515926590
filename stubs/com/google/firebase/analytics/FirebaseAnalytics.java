// Stand-in for Firebase's FirebaseAnalytics (not served by any registry here):
// a(event, params) only writes the event to android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Logs an event with its optional parameters. */
    @SuppressWarnings("deprecation")
    public void a(String event, Bundle params) {
        if (params == null) {
            Log.i(TAG, "event " + event);
        } else {
            StringBuilder text = new StringBuilder("event " + event + " {");
            for (String name : params.keySet()) {
                text.append(' ').append(name).append('=').append(params.get(name));
            }
            Log.i(TAG, text.append(" }").toString());
        }
    }
}
