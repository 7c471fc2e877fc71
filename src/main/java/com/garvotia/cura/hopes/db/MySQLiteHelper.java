/*
 * Creates and resets the app's SQLite database from an SQL script bundled in the assets. On first
 * open the framework calls onCreate, which opens mydatabase.sql and hands it to
 * convertStreamToString to run statement by statement. When the version number rises, onUpgrade
 * drops a fixed list of tables and then calls onCreate again so the script rebuilds them.
 * Table-specific helpers extend this class, so they all open the same database file with the same
 * name and version.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

public class MySQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Kept from the constructor so onCreate can reach the asset manager and open the SQL script.
	 */
	Context context;
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs, which drops the
	 * listed tables with their data and recreates them.
	 */
	private static final int DATABASE_VERSION = 50;
	protected static final String DATABASE_NAME = "CuraTablet";
	
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	private void executeInitialScript() {
	}
	
	/**
	 * Reads the whole stream as UTF-8 text in 1024-character chunks, then splits it at every ';'
	 * character and runs each piece except the last on db. The stream is closed even when reading
	 * fails, and any exception from execSQL passes to the caller.
	 */
	public static void convertStreamToString(java.io.InputStream is, SQLiteDatabase db) throws IOException {
		java.io.Writer writer = new java.io.StringWriter();

		char[] buffer = new char[1024];
		try {
			java.io.Reader reader = new java.io.BufferedReader(
					new java.io.InputStreamReader(is, "UTF-8"));
			int n;
			while ((n = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, n);
			}
		} finally {
			is.close();
		}
		String s = writer.toString();

		if (s != null) {
			String[] sqlQueries = s.split(";");

			if (sqlQueries != null && sqlQueries.length > 0) {
				// the text after the last ';' is not a statement
				int i = 0;
				// Example: the text "CREATE TABLE A(x);CREATE TABLE B(y);" followed by a newline
				// splits into three pieces, and only the first two run. The script's final
				// statement must therefore end with ';' or it is skipped.
				while (i < sqlQueries.length - 1)
				{
					db.execSQL(sqlQueries[i]);
					
					i++;
				}

			}

		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Builds the schema and seed data from the asset script. Statements run only after the
			// whole file has been read, so an IOException caught below means none of the script
			// has run.
			convertStreamToString(context.getResources().getAssets().open("mydatabase.sql"), db);
			executeInitialScript();
		} catch (IOException e) {
	
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		 // IF EXISTS keeps a table missing from the old database from raising an error. Every row
		 // in these tables is lost before the script recreates them.
		 db.execSQL("DROP TABLE IF EXISTS MedicineMasterLookup");
		 db.execSQL("DROP TABLE IF EXISTS BodyMap");
		 db.execSQL("DROP TABLE IF EXISTS CalendarEvent");
		 db.execSQL("DROP TABLE IF EXISTS CalendarEventParticipantJunction");
		 db.execSQL("DROP TABLE IF EXISTS CalendarEventType");
		 db.execSQL("DROP TABLE IF EXISTS CalendarFoodMenuMaster");
		 db.execSQL("DROP TABLE IF EXISTS CalendarFoodPlan");
		 db.execSQL("DROP TABLE IF EXISTS CalendarFoodPlanDetail");
		 db.execSQL("DROP TABLE IF EXISTS CalendarFoodResidentJunction");
		 db.execSQL("DROP TABLE IF EXISTS CalendarPlanFoodJunctioin");
		 db.execSQL("DROP TABLE IF EXISTS CalendarMenuOrderSummary");
		 db.execSQL("DROP TABLE IF EXISTS CalendarMenuOrderSummaryDetail");
		 db.execSQL("DROP TABLE IF EXISTS CalendarShower");
		 db.execSQL("DROP TABLE IF EXISTS CalendarShowerRoom");
		 db.execSQL("DROP TABLE IF EXISTS CheckListLocation");
		 db.execSQL("DROP TABLE IF EXISTS CheckListQuestion");  
		 db.execSQL("DROP TABLE IF EXISTS CuraUser");
		 db.execSQL("DROP TABLE IF EXISTS Discussion");
		 db.execSQL("DROP TABLE IF EXISTS DiscussionUserJunction");
		 db.execSQL("DROP TABLE IF EXISTS FinalWishes");
		 db.execSQL("DROP TABLE IF EXISTS HealthAndSafetyChectList");
		 db.execSQL("DROP TABLE IF EXISTS HealthRegulationStandardMain");
		 db.execSQL("DROP TABLE IF EXISTS HealthRegulationStandardSub");
		 db.execSQL("DROP TABLE IF EXISTS HealthRegulationSubIndex");
		 db.execSQL("DROP TABLE IF EXISTS HowDoIMain");
		 db.execSQL("DROP TABLE IF EXISTS HowDoISub");
		 db.execSQL("DROP TABLE IF EXISTS LaundryItem");
		 db.execSQL("DROP TABLE IF EXISTS LaundryService");
		 db.execSQL("DROP TABLE IF EXISTS LaundryVouncher");
		 db.execSQL("DROP TABLE IF EXISTS LaundryVouncherItemJunction");
		 db.execSQL("DROP TABLE IF EXISTS MedicationQuestion");
		 db.execSQL("DROP TABLE IF EXISTS Medicine");
		 db.execSQL("DROP TABLE IF EXISTS MedicineJunction");
		 db.execSQL("DROP TABLE IF EXISTS MedicineSchedule");
		 db.execSQL("DROP TABLE IF EXISTS CarePlan");
		 db.execSQL("DROP TABLE IF EXISTS NightCarePlan");
		 db.execSQL("DROP TABLE IF EXISTS PersonalizeCare");
		 db.execSQL("DROP TABLE IF EXISTS TrainingPlan");
		 db.execSQL("DROP TABLE IF EXISTS Contact");
		 db.execSQL("DROP TABLE IF EXISTS OwnNotes");
		 db.execSQL("DROP TABLE IF EXISTS GroomingServiceItem");
		 db.execSQL("DROP TABLE IF EXISTS GroomingPlan");
		 db.execSQL("DROP TABLE IF EXISTS GroomingPlanDetail");
		 db.execSQL("DROP TABLE IF EXISTS GroomingAvailability");
		 db.execSQL("DROP TABLE IF EXISTS DiscussionContent");
		 db.execSQL("DROP TABLE IF EXISTS ResidentsBirthDay");
		 db.execSQL("DROP TABLE IF EXISTS StaffNotificationSummary");
		 db.execSQL("DROP TABLE IF EXISTS OralHealthGeneralQuestion");
	
	 	
		// Rebuilds the dropped tables from the asset script in the same upgrade call.
		this.onCreate(db);
	}
}
