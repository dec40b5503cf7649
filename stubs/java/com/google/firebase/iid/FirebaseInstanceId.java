/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is not served): the instance id token of this app
 * installation, made once per process from a random UUID (the real one is issued by Firebase's servers).
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
