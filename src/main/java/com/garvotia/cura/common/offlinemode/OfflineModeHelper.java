/*
 * Collects attachment URLs from the various server response objects and starts fetching them so
 * they are available offline. Each handleDownloadFiles overload walks one response type and skips
 * blank URLs where it checks them. It then either builds a list of FileHelper name/URL pairs for
 * FileDownloader.startDownloadFiles, through the Context-based downloadFileForOffline, or starts
 * one LoadEncryptedImage task per image on the shared
 * MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR. Every overload first returns at once
 * when MobiApplication.isForceStopService is set, and otherwise ends by logging a total under TAG.
 */
package com.garvotia.cura.common.offlinemode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.cura.services.FileDownloader;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMKinPhotoVideoUploadContainer;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class OfflineModeHelper {

    /**
     * Log tag for the per-category totals that each handler writes once it has queued its work.
     */
    public static final String TAG = "OfflineModeHelper";


    /**
     * Activity variant asks RunTimePermissionHelper for WRITE_EXTERNAL_STORAGE and starts the
     * downloads from inside the granted callback, so nothing is fetched until that grant is
     * reported. It does not consult MobiApplication.isForceStopService, unlike the Context variant
     * below.
     */
    private static void downloadFileForOffline(Activity activity, ArrayList<FileHelper> downloadFiles){
        RunTimePermissionHelper helper = new RunTimePermissionHelper();
        helper.hasPermission(new RunTimePermissionHelper.IRunTimePermissionHelper() {
            @Override
            public void runTimePermissionGranted(String permissionRequested) {
                // The callback receives the name of the granted permission, and downloads start
                // only when it matches the storage permission, compared case-insensitively.
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equalsIgnoreCase(permissionRequested)){
                    FileDownloader.startDownloadFiles(activity, downloadFiles);
                }
            }
        }, activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Context variant starts FileDownloader directly with no permission request, after checking
     * the force-stop flag again. All handlers in this class pass their FileHelper lists here.
     */
    private static void downloadFileForOffline(Context context, ArrayList<FileHelper> downloadFiles) {
        if(MobiApplication.isForceStopService)
            return;

        FileDownloader.startDownloadFiles(context, downloadFiles);
    }

    /**
     * Dynamic care plan: for every history entry of every care plan header it queues up to two
     * files. The consent document is saved under its own name, and the review-by signature is
     * saved as ReviewByUsername plus ".jpg". Example: one history entry with both URLs and
     * username "u1" yields two FileHelpers, the second named "u1.jpg".
     */
    public static void handleDownloadFiles(Context context, SDMCarePlanContainer.DataContractDynamicCarePlan dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        int count = 0;
        ArrayList<FileHelper> downloadFiles = new ArrayList<>();

        if(dataContract != null) {
           if(dataContract.CarePlanList != null) {
               for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanHeader : dataContract.CarePlanList) {
                   // A null or empty HistoryList skips that header without affecting the others.
                   if (carePlanHeader.HistoryList != null && carePlanHeader.HistoryList.size() > 0) {
                       for (SDMCarePlanContainer.DataContractDynamicCarePlanHistory history : carePlanHeader.HistoryList) {
                           // Only the URL is tested here, so a consent document with a blank
                           // ConsentDocumentName is still queued.
                           if(!Strings.isEmptyOrWhitespace(history.ConsentDocumentURL))
                               downloadFiles.add(new FileHelper(history.ConsentDocumentName, history.ConsentDocumentURL));
                           if(!Strings.isEmptyOrWhitespace(history.ReviewBySignDocumentURL)) {
                               String fileName = history.ReviewByUsername + ".jpg";
                               downloadFiles.add(new FileHelper(fileName, history.ReviewBySignDocumentURL));
                           }
                       }
                   }
               }
           }
        }


        // count is only assigned when there is something to download, so the log reports 0 when
        // nothing was found.
        if(downloadFiles.size() > 0) {
            count = downloadFiles.size();
            downloadFileForOffline(context, downloadFiles);
        }

        Log.d(TAG, "Downloading DynamicCarePlan attachment files in total : " + count);
    }

    /**
     * Daily report: each KeyValueObject carries a map of SoapObjects, and only the
     * "ProgressReportFiles" entry is read. Its child SoapObjects are scanned, and every non-null
     * property value of each child is treated as an image URL, whatever the property is named.
     */
    public static void handleDownloadFiles(Context context, ArrayList<KeyValueObject> dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        ArrayList<String> downloadUrls = new ArrayList<>();

        if(dataContract != null && dataContract.size() > 0) {

            for(KeyValueObject keyValueObject : dataContract) {
                HashMap<String, SoapObject> soapData = keyValueObject.getMapkeySoapObject();

                if(soapData != null) {
                    SoapObject reportFile = soapData.get("ProgressReportFiles");
                    if(reportFile != null) {
                        for (int i = 0; i < reportFile.getPropertyCount(); i++) {
                            // Properties that are not nested SoapObjects, such as plain primitive
                            // values, are skipped.
                            if(reportFile.getProperty(i) instanceof SoapObject) {
                                SoapObject fileSoap = (SoapObject) reportFile.getProperty(i);
                                for (int j = 0; j < fileSoap.getPropertyCount(); j++) {
                                    PropertyInfo url = new PropertyInfo();
                                    // getPropertyInfo fills the supplied PropertyInfo with the
                                    // j-th property; its value's toString() becomes the URL.
                                    fileSoap.getPropertyInfo(j, url);
                                    if(url.getValue() != null)
                                        downloadUrls.add(url.getValue().toString());
                                }
                            }
                        }
                    }
                }

                // Each collected URL goes to a LoadEncryptedImage with no target view, run on the
                // image download pool rather than through FileDownloader.
                for(String url : downloadUrls)
                    new LoadEncryptedImage(context, url, (ImageView) null).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }
        }

        // The logged total is the size of the collected URL list.
        Log.d(TAG, "Downloading Daily Report attachment files in total : " + downloadUrls.size());
    }

    /**
     * Final wish: checks six numbered will-document slots plus the ResuscitationDNAR and
     * ResuscitationLinvingPower files, so at most eight files are queued. Each slot is added only
     * when both its name and URL are non-blank. Example: a name with a blank URL in slot 3 is
     * skipped while slots 1 and 2 are still queued.
     */
    public static void handleDownloadFiles(Context context, FinalWishData dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        ArrayList<FileHelper> downloadFiles = new ArrayList<>();

        if(dataContract != null) {
            if(!Strings.isEmptyOrWhitespace(dataContract.WillDocumentName1) && !Strings.isEmptyOrWhitespace(dataContract.WillDocumentURL1))
                downloadFiles.add(new FileHelper(dataContract.WillDocumentName1, dataContract.WillDocumentURL1));

            if(!Strings.isEmptyOrWhitespace(dataContract.WillDocumentName2) && !Strings.isEmptyOrWhitespace(dataContract.WillDocumentURL2))
                downloadFiles.add(new FileHelper(dataContract.WillDocumentName2, dataContract.WillDocumentURL2));

            if(!Strings.isEmptyOrWhitespace(dataContract.WillDocumentName3) && !Strings.isEmptyOrWhitespace(dataContract.WillDocumentURL3))
                downloadFiles.add(new FileHelper(dataContract.WillDocumentName3, dataContract.WillDocumentURL3));

            if(!Strings.isEmptyOrWhitespace(dataContract.WillDocumentName4) && !Strings.isEmptyOrWhitespace(dataContract.WillDocumentURL4))
                downloadFiles.add(new FileHelper(dataContract.WillDocumentName4, dataContract.WillDocumentURL4));

            if(!Strings.isEmptyOrWhitespace(dataContract.WillDocumentName5) && !Strings.isEmptyOrWhitespace(dataContract.WillDocumentURL5))
                downloadFiles.add(new FileHelper(dataContract.WillDocumentName5, dataContract.WillDocumentURL5));

            if(!Strings.isEmptyOrWhitespace(dataContract.WillDocumentName6) && !Strings.isEmptyOrWhitespace(dataContract.WillDocumentURL6))
                downloadFiles.add(new FileHelper(dataContract.WillDocumentName6, dataContract.WillDocumentURL6));

            if(!Strings.isEmptyOrWhitespace(dataContract.ResuscitationDNARFileName) && !Strings.isEmptyOrWhitespace(dataContract.ResuscitationDNARFileURLString))
                downloadFiles.add(new FileHelper(dataContract.ResuscitationDNARFileName, dataContract.ResuscitationDNARFileURLString));

            if(!Strings.isEmptyOrWhitespace(dataContract.ResuscitationLinvingPowerFileName) && !Strings.isEmptyOrWhitespace(dataContract.ResuscitationLinvingPowerFileURLString))
                downloadFiles.add(new FileHelper(dataContract.ResuscitationLinvingPowerFileName, dataContract.ResuscitationLinvingPowerFileURLString));
        }

        if(downloadFiles.size() > 0) {
            downloadFileForOffline(context, downloadFiles);
        }

        Log.d(TAG, "Downloading Final Wish attachment files in total : " + downloadFiles.size());
    }

    /**
     * Incident report: fetches witness signature images from the resident witnesses, the staff
     * witnesses and the single other-witness URL. Each uses LoadEncryptedImage with a null
     * TextView and the flag true, and count rises once per task started.
     */
    public static void handleDownloadFiles(Context context, SDMIncidentReport.DataContractIncidentReportDetailData dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        int count = 0;

        if(dataContract != null) {
            if(dataContract.WitnessedByResidentsList != null && dataContract.WitnessedByResidentsList.size() > 0) {
                for(SDMIncidentReport.DataContractIncidentReportResident resident : dataContract.WitnessedByResidentsList) {
                    if(!Strings.isEmptyOrWhitespace(resident.SignatureURL)) {
                        new LoadEncryptedImage(context, resident.SignatureURL, (TextView) null, true).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                        count++;
                    }
                }
            }

            if(dataContract.WitnessedByStaffsList != null && dataContract.WitnessedByStaffsList.size() > 0) {
                for(SDMIncidentReport.DataContractIncidentReportStaff staff : dataContract.WitnessedByStaffsList) {
                    if(!Strings.isEmptyOrWhitespace(staff.SignatureURL)) {
                        new LoadEncryptedImage(context, staff.SignatureURL, (TextView) null, true).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                        count++;
                    }
                }
            }

            if(!Strings.isEmptyOrWhitespace(dataContract.WitnessedByOthersSignatureURL)) {
                new LoadEncryptedImage(context, dataContract.WitnessedByOthersSignatureURL, (TextView) null, true).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                count++;
            }
        }

        Log.d(TAG, "Downloading Incident Report attachment files in total : " + count);
    }

    /**
     * Review form: dataContract must be non-null, since ReviewForms is read without a check. Each
     * form can start up to three signature image tasks (counsellor, doctor, director), each tested
     * independently.
     */
    public static void handleDownloadFiles(Context context, SDMReviewForm.ReviewFormDC dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        int count = 0;

        // A null or empty ReviewForms list starts nothing and logs 0.
        if(dataContract.ReviewForms != null && dataContract.ReviewForms.size() > 0) {
            for(SDMReviewForm.ReviewFormHistoryList formList : dataContract.ReviewForms) {
                if(!Strings.isEmptyOrWhitespace(formList.CounsellorSignatureAccessURL)) {
                    new LoadEncryptedImage(context, formList.CounsellorSignatureAccessURL, (ImageView) null, true).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    count++;
                }
                if(!Strings.isEmptyOrWhitespace(formList.DoctorSignatureAccessURL)) {
                    new LoadEncryptedImage(context, formList.DoctorSignatureAccessURL, (ImageView) null, true).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    count++;
                }
                if(!Strings.isEmptyOrWhitespace(formList.DirectorSignatureAccessURL)) {
                    new LoadEncryptedImage(context, formList.DirectorSignatureAccessURL, (ImageView) null, true).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    count++;
                }
            }
        }

        Log.d(TAG, "Downloading Review Form attachment files in total : " + count);
    }

    /**
     * Body map: dataContract must be non-null, since DocumentList is read without a check. "Pic"
     * documents are fetched as images with flag false, and "Aud" and "Vid" documents are queued as
     * FileHelpers named by DocumentDisplayName. Any other type is ignored and not counted.
     * Example: types Pic, Aud and "Doc" give count 2, with one image task and one queued file.
     */
    public static void handleDownloadFiles(Context context, SDMBodyMap.BodyMapResultGetDC dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        int count = 0;
        ArrayList<FileHelper> downloadFiles = new ArrayList<>();

        if(dataContract.DocumentList != null && dataContract.DocumentList.size() > 0) {
            for(SDMBodyMap.BodyMapDocumentDC docList : dataContract.DocumentList) {

                // DocumentAccessURL is not checked for blank in any branch, so an empty URL is
                // still passed on.
                if(CommonFunctions.ifStringsSame(docList.DocumentType, "Pic")) {
                    new LoadEncryptedImage(context, docList.DocumentAccessURL, (ImageView) null, false).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    count++;
                }

                else if(CommonFunctions.ifStringsSame(docList.DocumentType, "Aud")) {
                    downloadFiles.add(new FileHelper(docList.DocumentDisplayName, docList.DocumentAccessURL ));
                    count++;
                }

                else if(CommonFunctions.ifStringsSame(docList.DocumentType, "Vid")) {
                    downloadFiles.add(new FileHelper(docList.DocumentDisplayName, docList.DocumentAccessURL ));
                    count++;
                }
            }
        }

        // Only the audio and video entries reach FileDownloader; images were already started
        // above.
        if(downloadFiles.size() > 0) {
            downloadFileForOffline(context, downloadFiles);
        }

        Log.d(TAG, "Downloading BodyMap attachment files in total : " + count);
    }

    /**
     * Kin photo/video: entries with IsImage equal to "Y", ignoring case, start an image task with
     * flag false. IsImage is tested first, so an entry flagged as both image and video is handled
     * as an image. DocumentURL is passed on without a blank check.
     */
    public static void handleDownloadFiles(Context context, SDMKinPhotoVideoUploadContainer.SDMPhotoVideoGet.ParserGetTemplate dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        int count = 0;

        // A null container, null Result or empty Result skips the loop and logs 0.
        if(dataContract != null && dataContract.Result != null && dataContract.Result.size() > 0) {
            for (SDMKinPhotoVideoUploadContainer.DataContractPhotoVideoDeatils photoVideoData : dataContract.Result) {
                if ("Y".equalsIgnoreCase(photoVideoData.IsImage)) {
                    new LoadEncryptedImage(context, photoVideoData.DocumentURL, (ImageView) null, false).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                    count++;
                } else if ("Y".equalsIgnoreCase(photoVideoData.IsVideo)) {
                    // videos are not downloaded for offline use
                }
            }
        }

        Log.d(TAG, "Downloading Resident Photo and Video attachment files in total : " + count);
    }

    /**
     * Resident documents: every entry is queued with its FileName and EncryptedDocumentURL without
     * a blank check, so the logged total equals the list size.
     */
    public static void handleDownloadFiles(Context context, SDMResidentDocuments.ResidentDocumentsGetDC dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        ArrayList<FileHelper> downloadFiles = new ArrayList<>();

        if(dataContract != null && dataContract.ResidentDocumentList != null && dataContract.ResidentDocumentList.size() > 0) {
            for(SDMResidentDocuments.ResidentDocumentList residentDoc : dataContract.ResidentDocumentList) {
                downloadFiles.add(new FileHelper(residentDoc.FileName, residentDoc.EncryptedDocumentURL));
            }
        }

        // FileDownloader is only started when at least one document was listed.
        if(downloadFiles.size() > 0) {
            downloadFileForOffline(context, downloadFiles);
        }

        Log.d(TAG, "Downloading Resident Document attachment files in total : " + downloadFiles.size());
    }

    /**
     * Patient records: each profile's non-blank patientPhoto is used directly as an encrypted
     * image URL. Profiles without a photo are skipped and not counted.
     */
    public static void handleDownloadFiles(Context context, ResponseGetPatientRecord dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        int count = 0;

        if(dataContract != null) {
            // getListPatients() is called again for the loop below, so it must return the same
            // list on each call for the null and size check to cover that loop.
            if (dataContract.getListPatients() != null && dataContract.getListPatients().size() > 0) {

                for (PatientProfile profile : dataContract.getListPatients()) {
                    if (!Strings.isEmptyOrWhitespace(profile.patientPhoto)) {
                        new LoadEncryptedImage(context, profile.patientPhoto, (ImageView) null).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                        count++;
                    }
                }
            }
        }

        Log.d(TAG, "Downloading Resident Photos in total : " + count);
    }

    /**
     * Dimentia photos: each non-blank ImageAccessURL starts an image task on the shared pool with
     * a null ImageView, in the same way as patient photos.
     */
    public static void handleDownloadFiles(Context context, SDMResidentDetailsContainer.SDMResidentDimentiaPhotoGet.ParserGetTemplate dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        // A null container, null Result or empty Result starts no tasks.
        if(dataContract != null && dataContract.Result != null && dataContract.Result.size() > 0) {
            for(SDMResidentDetailsContainer.DataContractResidentDimentiaPhoto dimentiaPhoto : dataContract.Result) {
                if(!Strings.isEmptyOrWhitespace(dimentiaPhoto.ImageAccessURL)) {
                    new LoadEncryptedImage(context, dimentiaPhoto.ImageAccessURL, (ImageView) null).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
            }
        }

        Log.d(TAG, "Downloading Resident Photos in total : " + 0);
    }

    /**
     * Medical history: every document is queued under GivenFileName with its DocumentAccessURL,
     * with no blank check on either field.
     */
    public static void handleDownloadFiles(Context context, SDMMedicalHistory.ResultMedicalHistoryDC dataContract) {
        if(MobiApplication.isForceStopService)
            return;

        ArrayList<FileHelper> downloadFiles = new ArrayList<>();

        // A null container or null or empty MedicalHistoryDocuments list queues nothing and logs
        // 0.
        if(dataContract != null && dataContract.MedicalHistoryDocuments != null && dataContract.MedicalHistoryDocuments.size() > 0) {
            for(SDMMedicalHistory.MedicalHistoryDocuments historyDocs : dataContract.MedicalHistoryDocuments) {
                downloadFiles.add(new FileHelper(historyDocs.GivenFileName, historyDocs.DocumentAccessURL));
            }
        }

        if(downloadFiles.size() > 0) {
            downloadFileForOffline(context, downloadFiles);
        }

        Log.d(TAG, "Downloading Resident Medical History Document files in total : " + downloadFiles.size());
    }


    /**
     * Serializable name/URL/folder record handed to FileDownloader. Every handler in this class
     * uses the two-argument constructor, so folderName stays null for those entries.
     */
    public static class FileHelper implements Serializable {
        public String fileName;
        public String downloadUrl;
        public String folderName;

        public FileHelper(String fileName, String downloadUrl) {
            this.fileName = fileName;
            this.downloadUrl = downloadUrl;
        }

        /**
         * Three-argument form also sets folderName for callers that need it.
         */
        public FileHelper(String fileName, String downloadUrl, String folderName) {
            this.fileName = fileName;
            this.downloadUrl = downloadUrl;
            this.folderName = folderName;
        }
    }

}
