/*
 * Reports storage figures for the app database: a capacity of one third of the data partition's
 * total size, and the current size of the database file named CuraTablet. Both methods return 0 if
 * anything throws.
 */
package com.garvotia.cura.hopes.db;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.garvotia.hopes.cura.MobiApplication;

public class LocalDatabaseUtility extends MySQLiteHelper {
    public LocalDatabaseUtility(Context context) {
        super(context);
    }

    public long getDatabaseCapacity() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

            long blockSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();

            // Total bytes of the partition divided by three, with integer division; for 4096-byte
            // blocks and 3,000,000 blocks that is 12,288,000,000 / 3 = 4,096,000,000 bytes.
            long dbCapacity = (blockSize * totalBlocks)/3;

            return dbCapacity;
        } catch(Exception ex){
            return 0;
        }
    }
    public long getDatabaseUsage() {
        try {
            // File.length gives 0 when the file does not exist, so a database not yet created
            // reports zero usage.
            long usedSpace = MobiApplication.getAppContext().getDatabasePath("CuraTablet").length();
            return usedSpace;
        } catch(Exception ex){
            return 0;
        }
    }
}
