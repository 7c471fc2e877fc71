/*
 * Downloads a PDF from a URL into the app's cache directory and relays the download's progress,
 * success and failure to a DownloadFile.Listener. The pager acts as the listener of the
 * downloaders it creates itself and forwards each callback to the stored listener. When built from
 * XML, it reads the URL from styleable index 1 and forwards to a NullListener that ignores every
 * callback. The download starts during construction. The pager sets no adapter itself; on success
 * the listener receives the local file path.
 */
package com.garvotia.cura.common.view.pdfviewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile;
import com.garvotia.cura.common.view.pdfviewer.remote.DownloadFileUrlConnectionImpl;
import com.garvotia.cura.common.view.pdfviewer.util.FileUtil;
import com.garvotia.hopes.cura.R;

import java.io.File;

public class RemotePDFViewPager extends ViewPager implements com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile.Listener {
    protected com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile downloadFile;
    protected Context context;
    protected com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile.Listener listener;

    public RemotePDFViewPager(Context context, String remoteUrl, com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile.Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // thread that has one, such as the main thread.
        DownloadFile downloadFile = new DownloadFileUrlConnectionImpl(context, new Handler(), this);
        init(downloadFile, remoteUrl);
    }

    /**
     * The given downloader keeps whatever listener it was built with; this constructor does not
     * register the pager on it.
     */
    public RemotePDFViewPager(Context context, com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile downloadFile, String remoteUrl, com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile.Listener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        init(downloadFile, remoteUrl);
    }

    public RemotePDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A no-op listener keeps the forwarding methods from calling a null listener when the
        // pager comes from XML.
        this.listener = new NullListener();
        init(attrs);
    }

    private void init(DownloadFile downloadFile, String remotePdfUrl) {
        setDownloader(downloadFile);
        // The cache file name is derived from the URL by FileUtil, so two URLs that yield the same
        // name share one file.
        File pdfFile = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(remotePdfUrl));
        String filePath = pdfFile.getAbsolutePath();
        // The download starts at once, while the pager is still being constructed.
        downloadFile.download(remotePdfUrl, filePath);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.PDFViewPager);
            // Index 1 of the PDFViewPager styleable holds the remote URL; a missing or empty URL
            // starts no download.
            String remoteUrl = styledAttrs.getString(1);
            if (remoteUrl != null && remoteUrl.length() > 0) {
                DownloadFile downloader = new DownloadFileUrlConnectionImpl(context, new Handler(), this);
                init(downloader, remoteUrl);
            }
            styledAttrs.recycle();
        }
    }

    public void setDownloader(DownloadFile downloadFile) {
        this.downloadFile = downloadFile;
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // Each callback is passed to the stored listener unchanged.
        listener.onSuccess(url, destinationPath);
    }

    @Override
    public void onFailure(Exception e) {
        listener.onFailure(e);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        listener.onProgressUpdate(progress, total);
    }

    /**
     * Listener that ignores every callback, used when no caller listener is supplied.
     */
    public class NullListener implements com.garvotia.cura.common.view.pdfviewer.remote.DownloadFile.Listener {
        public void onSuccess(String url, String destinationPath) {

        }

        public void onFailure(Exception e) {

        }

        public void onProgressUpdate(int progress, int total) {

        }
    }
}
