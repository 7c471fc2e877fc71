package com.garvotia.hopes.cura.view.bodymap;

import java.io.File;

/**
 * Simple implementation that uses the given name as the directory path.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {
    @Override
    public File getAlbumStorageDir(String albumName) {
        // The name is used as given; a relative name resolves against the working directory.
        return new File(albumName);
    }
}
