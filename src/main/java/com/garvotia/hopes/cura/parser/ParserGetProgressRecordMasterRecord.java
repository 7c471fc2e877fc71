/*
 * Parses a ksoap2 SoapObject response on a background thread into trees of ProgressRecord objects,
 * one header per nested SoapObject. doInBackground visits every SoapObject property under each
 * top-level child, calls parserItems on it and passes the result to the response; parserItems
 * reads an element's attributes, attaches its child notes and recurses into its other nested
 * elements. onPostExecute delivers either the ResponseGetProgressRecordMasterRecord or a
 * ParserException to the callback with the caller's token.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecordMasterRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetProgressRecordMasterRecord extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ParserGetProgressRecordMasterRecord";
    private SoapObject response;
    private WebServiceInterface callback;
    private int token;
    ParserException parserException ;
    ResponseGetProgressRecordMasterRecord responseGetProgressRecordMasterRecord = null;

    public static final String CHILD = "child";
    public static final String ELEMENT_TYPE_HEADER = "header";
    public static final String ELEMENT_TYPE_CHILD = "child";
    public static final String SELECT_TYPE_YES_NO = "YesNo";
    public static final String SELECT_TYPE_ONE = "One";

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";

    public ParserGetProgressRecordMasterRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        responseGetProgressRecordMasterRecord = new ResponseGetProgressRecordMasterRecord();
        try {
            if (response != null) {
                Logger.showFilteredLog(TAG, "===========================================================");
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // A top-level property that is not a SoapObject fails this cast and the whole
                    // parse is reported as an error.
                    SoapObject soChild = (SoapObject) response.getProperty(i);
                    if (soChild != null) {
                        Logger.showFilteredLog(TAG, "i::" + i);
                        for (int j = 0; j < soChild.getPropertyCount(); j++) {
                            // Primitive properties are skipped here; only nested elements become
                            // header records.
                            if(soChild.getProperty(j) instanceof  SoapObject) {
                                ProgressRecord header = parserItems(soChild, j, null);
                                // Called once per header, in order of j, with a fully built tree.
                                responseGetProgressRecordMasterRecord.setProgressRecord(header);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception maps to the same generic parser error, so the callback cannot tell a
            // cast failure from a missing field.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if(parserException !=null ) {
            callback.onError(token, parserException);
        }
        else
        {
            callback.onParse(token, responseGetProgressRecordMasterRecord);
        }
    }

    /**
     * Builds a ProgressRecord from property y of so; parentRecord is the enclosing record, or null
     * for a header, and supplies sequenceNumber and selecttype when the element leaves them blank.
     * Returns an empty record if property y has a null value.
     */
    private ProgressRecord parserItems(SoapObject so, int y, ProgressRecord parentRecord) {
        PropertyInfo piRecord = new PropertyInfo();
        so.getPropertyInfo(y, piRecord);

        ProgressRecord progressRecord = new ProgressRecord();
        Logger.showFilteredLog(TAG, "*****************parserItems Called*******************************");
        if (piRecord.getValue() != null) {
            SoapObject soFirstChild = (SoapObject) so.getProperty(y);
            if (soFirstChild.getAttributeCount() > 0) {
                progressRecord.setElementType(soFirstChild.getAttributeSafelyAsString("elemtype").toString());
                progressRecord.setText(soFirstChild.getAttributeSafelyAsString("text").toString());

                progressRecord.setSequenceNo(soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString());

                // Example: an element with sequenceNumber="" nested in a header with "5" gets "5";
                // a header with a blank value keeps the blank read above, since it has no parent.
                if (soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString() != null &&
                        !soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString().trim().equalsIgnoreCase("")) {
                    progressRecord.setSequenceNo(soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString().toString());
                } else if (parentRecord != null) {
                    progressRecord.setSequenceNo(parentRecord.getSequenceNo());
                }

                progressRecord.setValue(soFirstChild.getAttributeSafelyAsString("value").toString());

                if (soFirstChild.getAttributeSafelyAsString("selecttype").toString() != null &&
                        !soFirstChild.getAttributeSafelyAsString("selecttype").toString().trim().equalsIgnoreCase("")) {
                    progressRecord.setSelectType(soFirstChild.getAttributeSafelyAsString("selecttype").toString());
                } else if (parentRecord != null) {
                    progressRecord.setSelectType(parentRecord.getSelectType());
                }
            } else {
                // Elements without attributes keep default fields but are still walked below, so
                // their nested elements and notes are still read.
                Logger.showFilteredLog(TAG, "soFirstChild.getAttributeCount() NOT AVAILABLE");
            }

            if (soFirstChild != null) {
                for (int k = 0; k < soFirstChild.getPropertyCount(); k++) {
                    PropertyInfo piRecordFirstLevelChild = new PropertyInfo();
                    soFirstChild.getPropertyInfo(k, piRecordFirstLevelChild);
                    if (piRecordFirstLevelChild.name.equals(CHILD)) {  //<============The notes will be put in here and used to update the parent record
                        // A child element's first property is its note text and its value
                        // attribute its code; the pair is attached to this record instead of being
                        // parsed as an inner record.
                        SoapObject so2 = (SoapObject) soFirstChild.getProperty(k);
                        PropertyInfo soModel = new PropertyInfo();
                        so2.getPropertyInfo(0, soModel);
                        ChildProgressReport prChild = new ChildProgressReport();
                        prChild.setText(soModel.getValue().toString());
                        prChild.setValue(so2.getAttributeSafelyAsString("value").toString());
                        progressRecord.setListChild(prChild);

                    }
                    else {
                        // Repeats for each non-child property, re-parsing every non-child
                        // SoapObject property each time.
                        if (soFirstChild instanceof SoapObject) {
                            ArrayList<ProgressRecord> listInnerReports = new ArrayList<ProgressRecord>();
                            for (int x = 0; x < soFirstChild.getPropertyCount(); x++) {
                                PropertyInfo piInner = new PropertyInfo();
                                soFirstChild.getPropertyInfo(x, piInner);
                                // Skipping properties named child keeps notes out of the
                                // inner-record list, since they were already attached through
                                // setListChild.
                                if (soFirstChild.getProperty(x) instanceof SoapObject && !CHILD.equals(piInner.name)) {
                                    // Passing this record as parent carries sequence number and
                                    // select type inheritance down every level.
                                    ProgressRecord innerRecord = parserItems(soFirstChild, x, progressRecord);
                                    listInnerReports.add(innerRecord);
                                }
                            }
                            progressRecord.setListInnerRecord(listInnerReports);
                            Logger.showFilteredLog(TAG, "listInnerReports SIZE:" + listInnerReports.size());
                        }
                        else
                        {
                            Logger.showFilteredLog(TAG, "NOT instanceof SoapObject :" + soFirstChild.getProperty(k));
                        }
                    }//end of Inner reports

                }

            }
        }

        // A header's tree is complete once this returns, because all nested calls finish first.
        return progressRecord;
    }//end of PROGRESS RECORD

}
