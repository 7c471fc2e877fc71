/*
 * Opens the system document picker for one of two fragment types, limiting the choice to MIME
 * types derived from a comma-separated extension list. Each selector first creates a fresh file in
 * the external cache directory and stores its absolute path in the fragment's mNewImagePath field.
 * It then starts the picker with the caller's request code, so the result is delivered to that
 * fragment's onActivityResult. Any exception from creating the file or launching the picker is
 * logged and swallowed, so the caller gets no signal that the picker did not open. selectFile and
 * selectFileDols have identical logic and differ only in the fragment type they accept.
 */
package com.garvotia.hopes.cura.view.dolsv2;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.mentalcapacity.MentalCapacityToolkitFragment;

import java.io.File;
import java.util.ArrayList;

public class DOLSFileHelper {
    public static final String TAG=DOLSFileHelper.class.getSimpleName();
    /**
     * Builds the picker intent for a MentalCapacityToolkitFragment; allowedExtensionsLst holds
     * dot-prefixed extensions, for example ".pdf,.jpg".
     */
    public static void selectFile(MentalCapacityToolkitFragment frg, int RequestCode, String allowedExtensionsLst) {
        Intent chooseFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty or whitespace-only list restricts the picker to PDF documents.
        if(Strings.isEmptyOrWhitespace(allowedExtensionsLst))
        {chooseFileIntent.setType("*/*");
            String[] mimetypes = {"application/pdf", };
            chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        }
        else{
            chooseFileIntent.setType("*/*");
            // Entries are not trimmed, so ".jpg,.png" yields three types while ".jpg, .png"
            // matches only ".jpg", because " .png" keeps its leading space.
            String[] allowed = allowedExtensionsLst.split(",");
            ArrayList<String> mimetypes = new ArrayList<String>();
            for (String extTypes : allowed) {
                // ".jpg" maps to both "image/jpg" and "image/jpeg" so that files labelled with
                // either type are offered.
                if (extTypes.toLowerCase().equalsIgnoreCase(".jpg")) {
                    mimetypes.add("image/jpg");
                    mimetypes.add("image/jpeg");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".png")) {
                    mimetypes.add("image/png");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".gif")) {
                    mimetypes.add("image/gif");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".pdf")) {
                    mimetypes.add("application/pdf");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".bmp")) {
                    mimetypes.add("image/bmp");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".zip")) {
                    mimetypes.add("application/zip");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".doc")) {
                    mimetypes.add("application/msword");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".docx")) {
                    mimetypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".excel")) {
                    // Extensions outside these branches add nothing, so a list of unknown
                    // extensions produces an empty MIME array.
                    mimetypes.add("application/excel");
                }
            }
            chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes.toArray(new String[mimetypes.size()]));
        }
        try {
            // The path is recorded before launching; if creating the file throws, the catch below
            // skips startActivityForResult and the picker never opens.
            createImagePath(frg);
            frg.startActivityForResult(chooseFileIntent, RequestCode);
        } catch (Exception e) {
            Log.d(TAG,e.getMessage(),e);
        }
    }

    /**
     * Creates the cache file through AppUtils and records its absolute path on the fragment; any
     * failure propagates to the caller.
     */
    public static File createImagePath(MentalCapacityToolkitFragment frg) throws Exception {
        File image= AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        frg.mNewImagePath=image.getAbsolutePath();
        return image;
    }

    /**
     * Same intent building and launch as selectFile, but for a DolsV2EntryFragment and its own
     * mNewImagePath field.
     */
    public static void selectFileDols(DolsV2EntryFragment frg, int RequestCode, String allowedExtensionsLst) {
        Intent chooseFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        if(Strings.isEmptyOrWhitespace(allowedExtensionsLst))
        {chooseFileIntent.setType("*/*");
            String[] mimetypes = {"application/pdf", };
            chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        }
        else{
            chooseFileIntent.setType("*/*");
            String[] allowed = allowedExtensionsLst.split(",");
            ArrayList<String> mimetypes = new ArrayList<String>();
            for (String extTypes : allowed) {
                if (extTypes.toLowerCase().equalsIgnoreCase(".jpg")) {
                    mimetypes.add("image/jpg");
                    mimetypes.add("image/jpeg");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".png")) {
                    mimetypes.add("image/png");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".gif")) {
                    mimetypes.add("image/gif");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".pdf")) {
                    mimetypes.add("application/pdf");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".bmp")) {
                    mimetypes.add("image/bmp");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".zip")) {
                    mimetypes.add("application/zip");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".doc")) {
                    mimetypes.add("application/msword");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".docx")) {
                    mimetypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
                } else if (extTypes.toLowerCase().equalsIgnoreCase(".excel")) {
                    mimetypes.add("application/excel");
                }
            }
            chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes.toArray(new String[mimetypes.size()]));
        }
        try {
            // As in selectFile, a failure here stops the launch and is only logged.
            createImagePathDols(frg);
            frg.startActivityForResult(chooseFileIntent, RequestCode);
        } catch (Exception e) {
            Log.d(TAG,e.getMessage(),e);
        }
    }

    /**
     * Mirrors createImagePath for a DolsV2EntryFragment.
     */
    public static File createImagePathDols(DolsV2EntryFragment frg) throws Exception {
        File image= AppUtils.createImageFile(AppUtils.getExternalCacheDirectory());
        frg.mNewImagePath=image.getAbsolutePath();
        return image;
    }
}
