/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. A read asks the database's REST
 * address (GET <url>/<path>.json, the value held there as JSON); the database URL setting, the
 * system property firebase_database_url that the start and tests point at the stand-in back end
 * as they do the server setting, stands for the URL the code names. With no setting a read
 * completes with no data.
 * DatabaseReference: a path in the database. A value listener is told once, on the main thread, what the path holds (or that the read failed).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(listener);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String url = System.getProperty("firebase_database_url");
        if (url == null) {
            main.post(() -> listener.onDataChange(new DataSnapshot(this, null)));
            return listener;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceAll("/+$", "") + "/" + path + ".json").openConnection();
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonElement value = JsonParser.parseReader(reader);
                    main.post(() -> listener.onDataChange(new DataSnapshot(this, value)));
                }
            } catch (Exception e) {
                main.post(() -> listener.onCancelled(new DatabaseError(String.valueOf(e))));
            }
        }, "database-read").start();
        return listener;
    }
}
