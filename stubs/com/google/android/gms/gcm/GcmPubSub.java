/*
 * Stand-in for Google Play services' GcmPubSub. The GCM server is not rebuilt here: a topic of the
 * form /topics/NAME is accepted and the subscription logged.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

public class GcmPubSub {
    private GcmPubSub() {
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (!topic.matches("/topics/[a-zA-Z0-9-_.~%]+"))
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        Log.i("GcmPubSub", "subscribed " + registrationToken + " to " + topic);
    }
}
