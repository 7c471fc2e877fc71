/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database and its ktx
 * entry), a server-backed library that is not served here. Written for this project from its
 * callers: a plain stand-in that lets the webinar list code run. A read asks the database's REST
 * address (GET <url>/<path>.json, the value held there as JSON); the database URL setting, the
 * system property firebase_database_url that the start and tests point at the stand-in back end
 * as they do the server setting, stands for the URL the code names. With no setting a read
 * completes with no data.
 * Firebase: the Kotlin entry object that the ktx extensions hang on (not in firebase-common 20.0.0, which the build serves).
 */
package com.google.firebase.ktx

object Firebase
