// Stand-in for Firebase's InstanceIdResult (firebase-iid): holds the token of FirebaseInstanceId's stand-in.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
