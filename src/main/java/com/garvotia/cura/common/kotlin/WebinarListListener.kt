package com.garvotia.cura.common.kotlin

/**
 * The webinar list listener is WebinarDataListener (same constructor, same job); callers that name
 * it WebinarListListener get that class.
 */
typealias WebinarListListener = WebinarDataListener
