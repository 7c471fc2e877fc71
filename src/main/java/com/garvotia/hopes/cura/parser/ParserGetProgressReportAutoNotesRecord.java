/*
 * Converts a ksoap2 SoapObject response on a background thread into a list of auto-note entries,
 * one per top-level child, by matching each child's property names against NotesType, AutoNoteName
 * and CategoryName. onPostExecute wraps the list in ParserGetProgressReportAutoNotesRecordResponse
 * and passes it to the callback, or passes a ParserException if parsing threw.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.request.SDMDailyReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetProgressReportAutoNotesRecord extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ParserGetProgressReportAutoNotesRecord";

    private SoapObject response;
    private WebServiceInterface callback;
    private int token;
    ParserException parserException = null;

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    public static final String TAG_NotesType = "NotesType";
    public static final String TAG_AutoNoteName = "AutoNoteName";
    public static final String TAG_CategoryName = "CategoryName";

    /**
     * Filled in doInBackground and read in onPostExecute; the same list instance is handed to the
     * response, not a copy.
     */
    ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> returnList = new ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes>();

    public ParserGetProgressReportAutoNotesRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Cleared first so the list holds only rows from this response.
            returnList.clear();
            if (response != null) {
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    SoapObject soChild = (SoapObject) response.getProperty(i);
                    if (soChild != null) {
                        // One entry per non-null child, added even when none of its properties
                        // match, so the list size equals the number of child records.
                        SDMDailyReport.DataContractDailyReportAutoNotes objParse = new SDMDailyReport.DataContractDailyReportAutoNotes();
                        for (int p = 0; p < soChild.getPropertyCount(); p++) {
                            PropertyInfo piItemCount = new PropertyInfo();
                            soChild.getPropertyInfo(p, piItemCount);

                            // Properties with no value or no name are skipped and leave the
                            // entry's field at its default.
                            if (piItemCount.getValue() != null && piItemCount.getName() != null) {
                                String valueString = CommonFunctions.convertToString(piItemCount.getValue());
                                String nameString = CommonFunctions.convertToString(piItemCount.getName());

                                if (CommonFunctions.ifStringsSame(nameString, TAG_NotesType)) {
                                    // NotesType is converted to an int through
                                    // CommonFunctions.getIntValue while the other two fields stay
                                    // strings; names other than the three tags are ignored.
                                    objParse.NotesType = CommonFunctions.getIntValue(valueString);
                                } else if (CommonFunctions.ifStringsSame(nameString, TAG_AutoNoteName)) {
                                    objParse.AutoNoteName = CommonFunctions.convertToString(valueString);
                                } else if (CommonFunctions.ifStringsSame(nameString, TAG_CategoryName)) {
                                    objParse.CategoryName = CommonFunctions.convertToString(valueString);
                                }
                            }
                        }
                        returnList.add(objParse);
                    }
                }
            }
        } catch (Exception e) {
            // The rows added before a failure are not delivered; onPostExecute calls only onError.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (parserException != null) {
            callback.onError(token, parserException);
        } else {
            ParserGetProgressReportAutoNotesRecordResponse response = new ParserGetProgressReportAutoNotesRecordResponse();
            response.returnList = returnList;
            callback.onParse(token, response);
        }
    }

    /**
     * Carries the parsed list to the callback as a Response subtype.
     */
    public static class ParserGetProgressReportAutoNotesRecordResponse extends Response {
        public ArrayList<SDMDailyReport.DataContractDailyReportAutoNotes> returnList;
    }
}
