package com.garvotia.hopes.cura.view.incidentreport2

import android.widget.Toast
import com.garvotia.hopes.cura.R
import java.io.File

/**
 * Receives the body map image downloaded for "View body map" (R.id.viewBodyMap) and opens it
 * with a viewer app. Nothing is shown once the fragment has left its activity.
 */
class Downloader(val f: IncidentReport2EntryFragment) : DownloadFileHelperImage.IFileDownloaderInterface {
    override fun downloadCompleted(iActivityIdentifier: String?, iFileDownloaded: File?) {
        if (!f.isAdded || iFileDownloaded == null) {
            return
        }
        val intent = DownloadFileUtils.getDocumentReaderIntent(f.requireContext(), iFileDownloaded)
        // Without an app for the file type, startActivity would throw.
        if (intent.resolveActivity(f.requireContext().packageManager) != null) {
            f.startActivity(intent)
        } else {
            Toast.makeText(f.requireContext(), R.string.failed_to_open_file, Toast.LENGTH_SHORT).show()
        }
    }

    override fun downloadFileFailed() {
        if (!f.isAdded) {
            return
        }
        Toast.makeText(f.requireContext(), R.string.failed_to_download_file, Toast.LENGTH_SHORT).show()
    }
}
