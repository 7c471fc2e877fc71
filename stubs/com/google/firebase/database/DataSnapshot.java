/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. There is no server: every read
 * completes with no data (listeners get an empty DataSnapshot).
 * DataSnapshot: the data at a path when it was read; here always empty.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final DatabaseReference reference;

    DataSnapshot(DatabaseReference reference) {
        this.reference = reference;
    }

    /** The value read as the indicated type: null, as the path holds no data. */
    public <T> T getValue(GenericTypeIndicator<T> t) {
        return null;
    }
}
