/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. A read asks the database's REST
 * address (GET <url>/<path>.json, the value held there as JSON); the database URL setting, the
 * system property firebase_database_url that the start and tests point at the stand-in back end
 * as they do the server setting, stands for the URL the code names. With no setting a read
 * completes with no data.
 * GenericTypeIndicator: subclassed to name a generic type a value is read as.
 */
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
