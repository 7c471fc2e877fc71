/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. A read asks the database's REST
 * address (GET <url>/<path>.json, the value held there as JSON); the database URL setting, the
 * system property firebase_database_url that the start and tests point at the stand-in back end
 * as they do the server setting, stands for the URL the code names. With no setting a read
 * completes with no data.
 * DataSnapshot: the data at a path when it was read (the JSON the database answered).
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;

public class DataSnapshot {

    private final DatabaseReference reference;
    private final JsonElement value;

    DataSnapshot(DatabaseReference reference, JsonElement value) {
        this.reference = reference;
        this.value = value;
    }

    /** The value read as the type the indicator's subclass names; null where the path holds no data. */
    public <T> T getValue(GenericTypeIndicator<T> t) {
        if (value == null || value.isJsonNull()) return null;
        return new Gson().fromJson(value, ((ParameterizedType) t.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }
}
