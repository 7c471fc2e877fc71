/*
 * Constants for sync setup: a frequency of 60, a setup-complete preference key, the content
 * authority, and a static context.
 */
package com.garvotia.hopes.cura.sync;

import android.content.Context;

public class SyncUtils
{

    private static final long SYNC_FREQUENCY = 60;

    private static final String PREF_SETUP_COMPLETE = "setup_complete";

    public static final String CONTENT_AUTHORITY = "com.garvotia.hopes.cura.sync";

    private static Context _context;
}
