/*
 * Names the DiscussionContent table and its four columns for a MySQLiteHelper subclass. The
 * constructor only passes the context to the base class, and no method here reads or writes rows.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;

public class DiscussionContentSQLiteHelper extends MySQLiteHelper {

    private static final String TABLE_NAME = "DiscussionContent";
    private static final String KEY_SERVERID = "ServerID";
    private static final String KEY_TEXT = "Text";
    private static final String KEY_DISCUSSIONID = "DiscussionID";
    private static final String KEY_DISCUSSIONDATETIME = "DateTime";


    private static final String[] COLUMNS = {KEY_SERVERID,KEY_TEXT,KEY_DISCUSSIONID,KEY_DISCUSSIONDATETIME};

    public DiscussionContentSQLiteHelper(Context context) {
        super(context);
    }
}
