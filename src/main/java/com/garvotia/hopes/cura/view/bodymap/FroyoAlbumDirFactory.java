/*
 * Builds an album directory under the app's external-files Pictures folder, using the application
 * context so that no activity is needed.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.os.Environment;

import com.garvotia.hopes.cura.MobiApplication;

import java.io.File;

public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

    @Override
    public File getAlbumStorageDir(String albumName) {

        return new File (MobiApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), albumName);

    }

}
