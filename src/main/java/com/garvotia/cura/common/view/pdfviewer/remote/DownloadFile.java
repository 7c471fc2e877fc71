package com.garvotia.cura.common.view.pdfviewer.remote;

/**
 * Downloads a remote file to a local path and reports progress and the outcome to a Listener.
 */
public interface DownloadFile {
    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
