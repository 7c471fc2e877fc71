/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. A read asks the database's REST
 * address (GET <url>/<path>.json, the value held there as JSON); the database URL setting, the
 * system property firebase_database_url that the start and tests point at the stand-in back end
 * as they do the server setting, stands for the URL the code names. With no setting a read
 * completes with no data.
 * FirebaseDatabase: a database at a URL; hands out references to its paths.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
