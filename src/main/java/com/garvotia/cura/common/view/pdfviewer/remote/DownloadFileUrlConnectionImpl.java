package com.garvotia.cura.common.view.pdfviewer.remote;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DownloadFile over HttpURLConnection on a background thread. Callbacks are posted to the given
 * Handler, so they arrive on that handler's thread (the UI thread for a Handler made there).
 */
public class DownloadFileUrlConnectionImpl implements DownloadFile {
    private static final int KILOBYTE = 1024;
    private static final int BUFFER_LEN = KILOBYTE;
    private static final int NOTIFY_PERIOD = 150 * KILOBYTE;

    private final Context context;
    private final Handler uiThread;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler uiThread, Listener listener) {
        this.context = context;
        this.uiThread = uiThread;
        this.listener = listener != null ? listener : new NullListener();
    }

    @Override
    public void download(final String url, final String destinationPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    File file = new File(destinationPath);
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    urlConnection = (HttpURLConnection) new URL(url).openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode < 200 || responseCode >= 300) {
                        throw new IOException("HTTP " + responseCode + " for " + url);
                    }

                    final int totalSize = urlConnection.getContentLength();
                    int downloadedSize = 0;
                    int counter = 0;
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[BUFFER_LEN];
                        int bufferLength;
                        while ((bufferLength = in.read(buffer)) > 0) {
                            out.write(buffer, 0, bufferLength);
                            downloadedSize += bufferLength;
                            counter += bufferLength;
                            if (counter > NOTIFY_PERIOD) {
                                notifyProgressOnUiThread(downloadedSize, totalSize);
                                counter = 0;
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    notifySuccessOnUiThread(url, destinationPath);
                } catch (IOException e) {
                    notifyFailureOnUiThread(e);
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();
    }

    protected void notifySuccessOnUiThread(final String url, final String destinationPath) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(url, destinationPath);
            }
        });
    }

    protected void notifyFailureOnUiThread(final Exception e) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(e);
            }
        });
    }

    private void notifyProgressOnUiThread(final int downloadedSize, final int totalSize) {
        uiThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressUpdate(downloadedSize, totalSize);
            }
        });
    }

    protected static class NullListener implements Listener {
        public void onSuccess(String url, String destinationPath) {
        }

        public void onFailure(Exception e) {
        }

        public void onProgressUpdate(int progress, int total) {
        }
    }
}
