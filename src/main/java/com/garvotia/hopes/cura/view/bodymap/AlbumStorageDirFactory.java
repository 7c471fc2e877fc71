package com.garvotia.hopes.cura.view.bodymap;

import java.io.File;

/**
 * Factory class to return an album-directory for storage.
 */
public abstract class AlbumStorageDirFactory {
    /**
     * Subclasses map an album name to the directory that holds its files.
     */
    public abstract File getAlbumStorageDir(String albumName);
}
