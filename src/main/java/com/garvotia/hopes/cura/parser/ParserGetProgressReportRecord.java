/*
 * Turns each top-level child of a ksoap2 SoapObject response into a generic KeyValueObject on a
 * background thread, without knowing field names in advance. Primitive properties go into a
 * name-to-string map and nested SoapObject properties into a name-to-object map, and each
 * KeyValueObject is added to a ResponseGetCommonRecord. onPostExecute hands that response, or a
 * ParserException, to the callback with the caller's token.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.response.ResponseGetCommonRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetProgressReportRecord extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ParserGetProgressReportRecord";
    private SoapObject response;
    private WebServiceInterface callback;
    private int token;
    ParserException parserException = null;
    ResponseGetCommonRecord responseCommonRecord = null;

    /**
     * Values equal to this marker are stored as empty strings, so callers see "" for such a
     * property.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";
    /**
     * The public TAG constants below are property names a record may carry; parsing here is
     * generic and reads none of them by name.
     */
    public static final String ROOT_PROGRESS_REPORT = "ProgressReportDC";

    public static final String TAG_PATIENT_PROGRESS_REPORT_ID = "PatientProgressReportID";
    public static final String TAG_PROGRESS_REPORT_FILES = "ProgressReportFiles";
    public static final String TAG_AUDIOFILEFILEACCESSURL = "AudioFileAccessURL";
    public static final String TAG_PROGRESS_DATE_TIME = "ProgressReportDateTime";
    public static final String TAG_IsVoid = "IsVoid";
    public static final String TAG_VoidDateTime = "VoidDateTime";
    public static final String TAG_UPDATED_DATE_TIME = "UpdatedDate";
    public static final String TAG_PROGRESS_NOTES = "ProgressNotes";
    public static final String TAG_PROGRESS_SUBNOTES = "ProgressSubNotes";
    public static final String TAG_EMOTION_ID = "EmotionID";
    public static final String TAG_FINALSCORE = "FinalScore";
    public static final String TAG_IS_ACCESS_LIMITED = "IsAccessLimited";
    public static final String TAG_CHECK_IN_TIME = "CheckInTime";
    public static final String TAG_CHECK_OUT_TIME = "CheckOutTime";
    public static final String TAG_DURATION_IN_HOURS = "DurationHours";
    public static final String TAG_DURATION_IN_MINUTES = "DurationMinutes";
    public static final String TAG_UPDATED_BY = "UpdatedBy";
    public static final String TAG_CreatedByUserID = "CreatedByUserID";
    public static final String TAG_FEATUREID = "FeatureID";
    public static final String TAG_VoidBy = "VoidBy";
    public static final String TAG_ReasonForVoid = "ReasonForVoid";
    public static final String TAG_CanVoid = "CanVoid";
    public static final String TAG_CarePlanID = "CarePlanID";
    public static final String TAG_AccessLimitedToGroupIDs = "AccessLimitedToGroupIDs";
    public static final String TAG_AccessLimitedToUserIDs = "AccessLimitedToUserIDs";

    public static final String TAG_SupportedBy = "SupportedBy";
    public static final String TAG_HASAUDIO = "HasAudio";
    public static final String TAG_DailyReportVoidBackdatedDays = "DailyReportVoidBackdatedDays";
    public static final String TAG_IsNotifyCuraKin = "IsNotifyCuraKin";
    public static final String TAG_TimeTakenMinutes ="TimeTakenMinutes";
    public static final String TAG_TimeTakenHours ="TimeTakenHours";
    public static final String TAG_DAILYREPORTCATEGORYID ="DailyReportCategoryID";
    public static final String TAG_isRFIDCheckIn="IsRFIDCheckIn";
    public static final String TAG_FormID="FormID";
    public static final String TAG_MONITORINGFREQUENCYVALUE="MonitoringFrequencyValue";


    public ParserGetProgressReportRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        responseCommonRecord = new ResponseGetCommonRecord();
        try {
            if (response != null) {
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // Each top-level property must be a SoapObject; anything else throws on this
                    // cast.
                    SoapObject soChild = (SoapObject) response.getProperty(i);
                    if (soChild != null) {
                        // Fresh maps per record keep one record's fields from leaking into the
                        // next.
                        HashMap<String, String> hashMapKeyValue = new HashMap<String, String>();
                        HashMap<String, SoapObject> hashMapkeySoapObject = new HashMap<String, SoapObject>();
                        for (int p = 0; p < soChild.getPropertyCount(); p++) {
                            PropertyInfo piItemCount = new PropertyInfo();
                            soChild.getPropertyInfo(p, piItemCount);
                            if (soChild.getProperty(p) instanceof SoapObject) {
                                // Keyed by property name, so a repeated name keeps only its last
                                // nested object; the same holds for the string map below.
                                hashMapkeySoapObject.put(piItemCount.name, (SoapObject) soChild.getProperty(p));
                            } else {
                                // Properties with a null value are left out of the map, so a
                                // lookup for them returns null rather than an empty string.
                                if(piItemCount.getValue()!=null) {

                                    String valueString = piItemCount.getValue().toString();
                                    if ((EMPTY_STRING_PROPERTY).equals(valueString))
                                        valueString = "";
                                    hashMapKeyValue.put(piItemCount.name, valueString);
                                }
                            }
                        }
                        // Both maps travel together so callers can read plain fields and nested
                        // objects of one record from a single object.
                        KeyValueObject keyValueObject = new KeyValueObject();
                        keyValueObject.setMapKeyValue(hashMapKeyValue);
                        keyValueObject.setMapkeySoapObject(hashMapkeySoapObject);

                        // One KeyValueObject per non-null child, in response order.
                        responseCommonRecord.setListCommon(keyValueObject);
                    }
                }

            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (parserException != null) {
            callback.onError(token, parserException);
        } else {
            callback.onParse(token, responseCommonRecord);
        }
    }

}
