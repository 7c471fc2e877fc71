/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. There is no server: every read
 * completes with no data (listeners get an empty DataSnapshot).
 * Firebase: the Kotlin entry object that the ktx extensions hang on (not in firebase-common 20.0.0, which the build serves).
 */
package com.google.firebase.ktx

object Firebase
