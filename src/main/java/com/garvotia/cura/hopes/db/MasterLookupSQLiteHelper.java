/*
 * Reads and writes lookup entries in the MedicineMasterLookup table, where each row holds an ID,
 * name, code, category code, order number, colour code and rating. Rows are grouped by category
 * code, and most readers filter on the category plus one of the ID, name or code. All readers
 * build MasterLookup objects by reading the columns in the order of COLUMNS, so that array and the
 * index-based reads must stay in step. The getSelected methods load a whole category through
 * getMasterLookupByCode and search it in memory for an ID.
 */
package com.garvotia.cura.hopes.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvotia.cura.hopes.db.entity.MasterLookup;

import java.util.ArrayList;

public class MasterLookupSQLiteHelper extends MySQLiteHelper{
    private static final String TABLE_NAME = "MedicineMasterLookup";

    private static final String KEY_MASTER_LOOK_UP_ID = "MasterLookupID";
    private static final String KEY_MASTER_LOOK_UP_NAME = "MasterLookupName";
    private static final String KEY_MASTER_LOOK_UP_CODE = "MasterLookupCode";
    private static final String KEY_MASTER_LOOK_UP_CATEGORY_CODE = "MasterLookupCategoryCode";
    private static final String KEY_MASTER_LOOK_ORDERNO = "MasterLookupOrderNo";
    private static final String KEY_ColorCode = "ColorCode";
    private static final String KEY_Rating = "Rating";

    /**
     * The order here sets the cursor column positions: 0 ID, 1 name, 2 code, 3 category code, 4
     * order number, 5 colour code, 6 rating. Reordering this array breaks every reader that uses
     * positional indices.
     */
    private static final String[] COLUMNS = {
            KEY_MASTER_LOOK_UP_ID,
            KEY_MASTER_LOOK_UP_NAME,
            KEY_MASTER_LOOK_UP_CODE,
            KEY_MASTER_LOOK_UP_CATEGORY_CODE,
            KEY_MASTER_LOOK_ORDERNO,
            KEY_ColorCode,
            KEY_Rating
    };

    public MasterLookupSQLiteHelper(Context context) {
        super(context);
    }

    /**
     * Returns the ID of the last row when rows are sorted by the ID column, or 0 for an empty
     * table. With IDs 3, 7 and 12 it returns 12.
     */
    public int getMax()
    {
        int max=0;
        boolean move=false;
        SQLiteDatabase db= this.getReadableDatabase();
        Cursor cur=db.query(TABLE_NAME,COLUMNS,null,null,null,null,KEY_MASTER_LOOK_UP_ID,null);
        // The cursor starts on the last row; moveToNext then returns false, so the loop body runs
        // once. A non-numeric ID makes parseInt throw NumberFormatException.
        move=cur.moveToLast();
        if(move)
        {
            do
            {
                max=Integer.parseInt(cur.getString(0));
            }while(cur.moveToNext());
        }
        cur.close();
        return max;
    }

    /**
     * Inserts a new row; nothing checks for an existing row with the same ID or code, so repeated
     * calls add duplicates.
     */
    public void addMedicineDosage(MasterLookup medicineDosage)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(KEY_MASTER_LOOK_UP_ID,medicineDosage.getMasterLookupID());
        values.put(KEY_MASTER_LOOK_UP_NAME,medicineDosage.getMasterLookupName());
        values.put(KEY_MASTER_LOOK_UP_CODE,medicineDosage.getMasterLookupCode());
        values.put(KEY_MASTER_LOOK_UP_CATEGORY_CODE,medicineDosage.getCategoryCode());
        values.put(KEY_MASTER_LOOK_ORDERNO,medicineDosage.MasterLookupOrderNo);
        values.put(KEY_ColorCode,medicineDosage.ColorCode);
        values.put(KEY_Rating,medicineDosage.Rating);

        db.insert(TABLE_NAME, null, values);
        db.close();
    }


    public void updateMedicineDosage(MasterLookup medicineDosage)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(KEY_MASTER_LOOK_UP_ID, medicineDosage.getMasterLookupID());
        values.put(KEY_MASTER_LOOK_UP_NAME, medicineDosage.getMasterLookupName());
        values.put(KEY_MASTER_LOOK_UP_CODE, medicineDosage.getMasterLookupCode());
        values.put(KEY_MASTER_LOOK_UP_CATEGORY_CODE, medicineDosage.getCategoryCode());
        values.put(KEY_MASTER_LOOK_ORDERNO,medicineDosage.MasterLookupOrderNo);
        values.put(KEY_ColorCode,medicineDosage.ColorCode);
        values.put(KEY_Rating,medicineDosage.Rating);

        // Rows are matched on the trimmed code while the untrimmed code is written, and every
        // matching row also gets the given ID. A null code makes trim throw NullPointerException
        // before any update happens.
        db.update(TABLE_NAME, values, KEY_MASTER_LOOK_UP_CODE + " = ?", new String[]{medicineDosage.getMasterLookupCode().trim()});
        db.close();
    }


    /**
     * Returns every row of the category, in the order the query yields them, as a new list; the
     * list is empty when none match.
     */
    public ArrayList<MasterLookup> getMedicineMasterLookUp(String categoryCode)
    {

        ArrayList<MasterLookup >medicineDosageList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(TABLE_NAME, COLUMNS,KEY_MASTER_LOOK_UP_CATEGORY_CODE + " = ?", new String[]{categoryCode}, null, null, null, null);
        if(cursor.moveToFirst())
        {
            do
            {
                MasterLookup medicineDosage=new MasterLookup();
                medicineDosage.setMasterLookupID(cursor.getInt(0));
                medicineDosage.setMasterLookupName(cursor.getString(1));
                medicineDosage.setMasterLookupCode(cursor.getString(2));
                medicineDosage.setCategoryCode(cursor.getString(3));
                // These three fields are read by column name, unlike the earlier four, so they do
                // not depend on the column positions.
                medicineDosage.MasterLookupOrderNo = cursor.getInt(cursor.getColumnIndex(KEY_MASTER_LOOK_ORDERNO));
                medicineDosage.ColorCode = cursor.getString(cursor.getColumnIndex(KEY_ColorCode));
                medicineDosage.Rating = cursor.getInt(cursor.getColumnIndex(KEY_Rating));

                medicineDosageList.add(medicineDosage);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return medicineDosageList;
    }


    /**
     * Despite its name, this filters on the category code, the same as getMedicineMasterLookUp
     * with one argument; it reads every field by position and leaves the database open after
     * closing the cursor.
     */
    public ArrayList<MasterLookup> getMasterLookupByCode(String categoryCode) {

        ArrayList<MasterLookup> masterLookupList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_NAME, COLUMNS, KEY_MASTER_LOOK_UP_CATEGORY_CODE + " = ?", new String[]{categoryCode}, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                MasterLookup medicineDosage = new MasterLookup();
                medicineDosage.setMasterLookupID(cursor.getInt(0));
                medicineDosage.setMasterLookupName(cursor.getString(1));
                medicineDosage.setMasterLookupCode(cursor.getString(2));
                medicineDosage.setCategoryCode(cursor.getString(3));
                medicineDosage.MasterLookupOrderNo = cursor.getInt(4);
                medicineDosage.ColorCode = cursor.getString(5);
                medicineDosage.Rating = cursor.getInt(6);

                masterLookupList.add(medicineDosage);
            } while (cursor.moveToNext());

        }

        cursor.close();
        return masterLookupList;
    }

    /**
     * The second argument is compared against the name column, not the code column.
     */
    public MasterLookup getMedicineMasterLookUp(String categoryCode,String lookUpCode)
    {
        MasterLookup medicineDosage=null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(TABLE_NAME, COLUMNS,KEY_MASTER_LOOK_UP_CATEGORY_CODE + " = ? and "+KEY_MASTER_LOOK_UP_NAME+"=?", new String[]{categoryCode,lookUpCode}, null, null, null, null);
        // Each matching row overwrites the previous result, so with duplicates the last row
        // returned by the query wins; null means no match.
        if(cursor.moveToFirst())
        {
            do
            {
                medicineDosage=new MasterLookup();
                medicineDosage.setMasterLookupID(cursor.getInt(0));
                medicineDosage.setMasterLookupName(cursor.getString(1));
                medicineDosage.setMasterLookupCode(cursor.getString(2));
                medicineDosage.setCategoryCode(cursor.getString(3));
                medicineDosage.MasterLookupOrderNo = cursor.getInt(4);
                medicineDosage.ColorCode = cursor.getString(5);
                medicineDosage.Rating = cursor.getInt(6);

            }while (cursor.moveToNext());
        }

        cursor.close();
        return  medicineDosage;
    }

    /**
     * The ID is passed as a string bind argument and compared with the ID column within the given
     * category; if several rows match, the last one is returned.
     */
    public MasterLookup getMasterLookUpByID(String categoryCode,String lookUpID)
    {
        MasterLookup masterLookup=null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(TABLE_NAME, COLUMNS,KEY_MASTER_LOOK_UP_CATEGORY_CODE + " = ? and "+KEY_MASTER_LOOK_UP_ID+"=?", new String[]{categoryCode,lookUpID}, null, null, null, null);
        if(cursor.moveToFirst())
        {
            do
            {
                masterLookup=new MasterLookup();
                masterLookup.setMasterLookupID(cursor.getInt(0));
                masterLookup.setMasterLookupName(cursor.getString(1));
                masterLookup.setMasterLookupCode(cursor.getString(2));
                masterLookup.setCategoryCode(cursor.getString(3));
                masterLookup.MasterLookupOrderNo = cursor.getInt(4);
                masterLookup.ColorCode = cursor.getString(5);
                masterLookup.Rating = cursor.getInt(6);

            }while (cursor.moveToNext());
        }

        cursor.close();
        return  masterLookup;
    }


    /**
     * Looks up by category and code; null when nothing matches, the last row when several do.
     */
    public MasterLookup getMasterLookUpByMasterItemCode(String categoryCode,String masterlookupCode)
    {
        MasterLookup masterLookup=null;
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(TABLE_NAME, COLUMNS,KEY_MASTER_LOOK_UP_CATEGORY_CODE + " = ? and "+KEY_MASTER_LOOK_UP_CODE+"=?", new String[]{categoryCode,masterlookupCode}, null, null, null, null);
        if(cursor.moveToFirst())
        {
            do
            {
                masterLookup=new MasterLookup();
                masterLookup.setMasterLookupID(cursor.getInt(0));
                masterLookup.setMasterLookupName(cursor.getString(1));
                masterLookup.setMasterLookupCode(cursor.getString(2));
                masterLookup.setCategoryCode(cursor.getString(3));
                masterLookup.MasterLookupOrderNo = cursor.getInt(4);
                masterLookup.ColorCode = cursor.getString(5);
                masterLookup.Rating = cursor.getInt(6);

            }while (cursor.moveToNext());
        }

        cursor.close();
        return  masterLookup;
    }


    /**
     * Returns every row in the table regardless of category, each field read by position.
     */
    public ArrayList<MasterLookup> getAll()
    {
        ArrayList<MasterLookup >medicineDosageList=new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(TABLE_NAME, COLUMNS,null,null,null,null,null,null);
        if(cursor.moveToFirst())
        {
            do
            {
                MasterLookup medicineDosage=new MasterLookup();
                medicineDosage.setMasterLookupID(cursor.getInt(0));
                medicineDosage.setMasterLookupName(cursor.getString(1));
                medicineDosage.setMasterLookupCode(cursor.getString(2));
                medicineDosage.setCategoryCode(cursor.getString(3));
                medicineDosage.MasterLookupOrderNo = cursor.getInt(4);
                medicineDosage.ColorCode = cursor.getString(5);
                medicineDosage.Rating = cursor.getInt(6);

                medicineDosageList.add(medicineDosage);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return medicineDosageList;
    }

    public MasterLookup getMedicineDosageType(int id)
    {
        MasterLookup medicineDosage=null;
        SQLiteDatabase db=this.getReadableDatabase();
        // Matches on ID alone across all categories, converting the int to a string for the bind
        // argument; returns null when no row has that ID.
        Cursor cursor=db.query(TABLE_NAME,COLUMNS,KEY_MASTER_LOOK_UP_ID+" = ?",new String[]{String.valueOf(id)},null,null,null,null);
        if(cursor.moveToFirst())
        {
            do
            {
                medicineDosage=new MasterLookup();
                medicineDosage.setMasterLookupID(cursor.getInt(0));
                medicineDosage.setMasterLookupName(cursor.getString(1));
                medicineDosage.setMasterLookupCode(cursor.getString(2));
                medicineDosage.setCategoryCode(cursor.getString(3));
                medicineDosage.MasterLookupOrderNo = cursor.getInt(4);
                medicineDosage.ColorCode = cursor.getString(5);
                medicineDosage.Rating = cursor.getInt(6);

            }while (cursor.moveToNext());
        }
        cursor.close();
        return medicineDosage;

    }

    /**
     * Removes every row in the table, in all categories.
     */
    public void delete()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME,null,null);
        db.close();
    }

    public MasterLookup getSelectedFoodFrameWork(int masterLookupId) {

        MasterLookup selectedMasterLookUp = null;

        // Loads the whole FOODFRAMEWORK category and scans it for the ID; the first entry with
        // that ID is returned, or null when none has it.
        ArrayList<MasterLookup> masterLookupList = this.getMasterLookupByCode("FOODFRAMEWORK");

        if (masterLookupList != null && masterLookupList.size() != 0) {
            for (MasterLookup masterLookup : masterLookupList) {
                if (masterLookup.getMasterLookupID() == masterLookupId) {
                    selectedMasterLookUp = masterLookup;
                    break;
                }
            }
        }
        return selectedMasterLookUp;
    }

    public MasterLookup getSelectedDrinkFrameWork(int masterLookupId) {

        MasterLookup selectedMasterLookUp = null;

        // Same search as getSelectedFoodFrameWork, over the DRINKFRAMEWORK category.
        ArrayList<MasterLookup> masterLookupList = this.getMasterLookupByCode("DRINKFRAMEWORK");

        if (masterLookupList != null && masterLookupList.size() != 0) {
            for (MasterLookup masterLookup : masterLookupList) {
                if (masterLookup.getMasterLookupID() == masterLookupId) {
                    selectedMasterLookUp = masterLookup;
                    break;
                }
            }
        }
        return selectedMasterLookUp;
    }

    public MasterLookup getSelectedMUACUValue(int masterLookupId) {

        MasterLookup selectedMasterLookUp = null;

        // Same search over the MUAC_BMI_CATEGORY category; the result is null when the ID is
        // absent from that category even if it exists in another.
        ArrayList<MasterLookup> masterLookupList = this.getMasterLookupByCode("MUAC_BMI_CATEGORY");

        if (masterLookupList != null && masterLookupList.size() != 0) {
            for (MasterLookup masterLookup : masterLookupList) {
                if (masterLookup.getMasterLookupID() == masterLookupId) {
                    selectedMasterLookUp = masterLookup;
                    break;
                }
            }
        }
        return selectedMasterLookUp;
    }

}
