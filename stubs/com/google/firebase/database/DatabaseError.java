/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. There is no server: every read
 * completes with no data (listeners get an empty DataSnapshot).
 * DatabaseError: why a read was cancelled (never raised by the stand-in).
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}
