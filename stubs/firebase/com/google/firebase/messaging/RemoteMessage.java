// Stand-in for Firebase's RemoteMessage (firebase-messaging): a push message's data, taken from the string
// extras of the intent that delivers it to FirebaseMessagingService's stand-in.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            if (bundle.get(key) instanceof String) {
                data.put(key, (String) bundle.get(key));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
