/*
 * Holds only the draft table's name, as a public constant.
 */
package com.garvotia.cura.hopes.db;

public class DraftDataSqliteHelper {

    public static final String TABLE_NAME = "DRAFT_TABLE";
}
