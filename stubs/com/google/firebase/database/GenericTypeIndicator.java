/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. There is no server: every read
 * completes with no data (listeners get an empty DataSnapshot).
 * GenericTypeIndicator: subclassed to name a generic type a value is read as.
 */
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
