/*
 * Walks a ksoap2 SoapObject response on a background thread and turns each nested record element
 * into a tree of ProgressRecord objects, collecting answer selections into a map as it goes.
 * doInBackground descends three levels and, for every SoapObject found at the third level, creates
 * a fresh mapSelections map and calls parserItems, which recurses through inner elements and
 * writes into that same shared field. onPostExecute then runs on the main thread and hands either
 * the ResponseGetProgressRecord or a ParserException to the callback, tagged with the caller's
 * token.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.ChildProgressReport;
import com.garvotia.hopes.cura.model.common.ProgressRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetProgressRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetProgressRecord extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "ParserGetProgressRecord_TAG";
    private SoapObject response;
    private WebServiceInterface callback;
    private int token;
    /**
     * Set only by the catch in doInBackground; when non-null, onPostExecute reports an error
     * instead of the parsed response.
     */
    ParserException parserException ;
    ResponseGetProgressRecord responseGetProgressRecord = null;

    private static final String CHILD = "child";

    public static final String VALUE_NO = "no";
    public static final String VALUE_YES = "yes";
    public static final String SELECT_TYPE_YES_NO = "YesNo";
    public static final String SELECT_TYPE_ONE = "One";

    public static final String FIELD_OBSERVED_DATE = "observedDate";
    public static final String FIELD_LOG_COUNT = "logcount";

    private static final String EMPTY_STRING_PROPERTY = "anyType{}";
    /**
     * Shared by every recursive parserItems call for one top-level record; doInBackground must
     * assign a new map before each parserItems call, because parserItems writes into it without a
     * null check.
     */
    HashMap<String, String> mapSelections;

    public ParserGetProgressRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Void doInBackground(Void... params) {
        responseGetProgressRecord = new ResponseGetProgressRecord();
        try {
            if (response != null) {
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    // A property that is not a SoapObject makes this cast throw, which lands in
                    // the catch and turns the whole parse into an error.
                    SoapObject soChild = (SoapObject) response.getProperty(i);
                    if (soChild != null) {
                        Logger.showFilteredLog(TAG, "i::" + i);
                        for (int j = 0; j < soChild.getPropertyCount(); j++) {
                            SoapObject soFirstChild = (SoapObject) soChild.getProperty(j);
                            for (int y = 0; y < soFirstChild.getPropertyCount(); y++) {
                                if (soFirstChild.getProperty(y) instanceof SoapObject) {
                                    Logger.showFilteredLog(TAG, "y::" + y);
                                    // A new map per record keeps one record's selections apart
                                    // from another's; the filled map goes to the response once
                                    // parserItems returns.
                                    mapSelections = new HashMap<String, String>();
                                    // The returned ProgressRecord is discarded here; only what
                                    // parserItems writes into mapSelections reaches the response.
                                    parserItems(soFirstChild, y, null);
                                    responseGetProgressRecord.setMapSelection(mapSelections);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, whether a cast failure or a missing property, is reported with the
            // same generic parser error code.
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
            callback.onParse(token, responseGetProgressRecord);
        }
    }

    /**
     * Parses property y of so into a ProgressRecord and recurses into its nested elements, passing
     * the new record as parentRecord so children can inherit fields; returns an empty record when
     * property y has a null value.
     */
    private ProgressRecord parserItems(SoapObject so, int y, ProgressRecord parentRecord) {
        PropertyInfo piRecord = new PropertyInfo();
        so.getPropertyInfo(y, piRecord);

        /*
                <NewDataSet>
                    <table>
                        <logcount>1</logcount>
                        <observedDate>...</observedDate>
                    </table>
                    <table>
                        <logcount>2</logcount>
                        <observedDate>...</observedDate>
                    </table>
                </NewDataSet>
        */

        ProgressRecord progressRecord = new ProgressRecord();

        if (piRecord.getValue() != null) {
            SoapObject soFirstChild = (SoapObject) so.getProperty(y);
            if (soFirstChild.getAttributeCount() > 0) {
                progressRecord.setElementType(soFirstChild.getAttributeSafelyAsString("elemtype").toString());
                progressRecord.setText(soFirstChild.getAttributeSafelyAsString("text").toString());

                progressRecord.setSequenceNo(soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString());

                // A blank sequenceNumber falls back to the parent's: a child with
                // sequenceNumber="" under a parent with "3" gets "3". At the top level
                // parentRecord is null, so the value read above stays.
                if (soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString() != null &&
                        !soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString().trim().equalsIgnoreCase("")) {
                    progressRecord.setSequenceNo(soFirstChild.getAttributeSafelyAsString("sequenceNumber").toString().toString());
                } else if (parentRecord != null) {
                    progressRecord.setSequenceNo(parentRecord.getSequenceNo());
                }

                progressRecord.setValue(soFirstChild.getAttributeSafelyAsString("value").toString());

                // Same inheritance for selecttype, which decides below how child answers are
                // written into mapSelections.
                if (soFirstChild.getAttributeSafelyAsString("selecttype").toString() != null &&
                        !soFirstChild.getAttributeSafelyAsString("selecttype").toString().trim().equalsIgnoreCase("")) {
                    progressRecord.setSelectType(soFirstChild.getAttributeSafelyAsString("selecttype").toString());
                } else if (parentRecord != null) {
                    progressRecord.setSelectType(parentRecord.getSelectType());
                }
            } else {
                // Elements without attributes are treated as data rows: property 0 is checked for
                // observedDate and property 1 for logcount, matching the table layout shown above.
                PropertyInfo piRecordRoot = new PropertyInfo();
                soFirstChild.getPropertyInfo(0, piRecordRoot);
                if (piRecordRoot.name.equalsIgnoreCase(FIELD_OBSERVED_DATE)) {
                    mapSelections.put(FIELD_OBSERVED_DATE, piRecordRoot.getValue().toString());
                    Logger.showFilteredLog(TAG, "piRecordRoot.getValue().toString()::"+piRecordRoot.getValue().toString());
                }

                // Reset so that, when there is no second property, name stays null and the
                // logcount check below is skipped.
                piRecordRoot = new PropertyInfo();
                if (soFirstChild.getPropertyCount() > 1) {
                    soFirstChild.getPropertyInfo(1, piRecordRoot);
                }
                if (piRecordRoot.name != null && piRecordRoot.name.equalsIgnoreCase(FIELD_LOG_COUNT)) {
                    mapSelections.put(FIELD_LOG_COUNT, piRecordRoot.getValue().toString());
                    Logger.showFilteredLog(TAG, "piRecordRoot.getValue().toString()::"+piRecordRoot.getValue().toString());
                }
            }

            if (soFirstChild != null) {
                for (int k = 0; k < soFirstChild.getPropertyCount(); k++) {
                    PropertyInfo piRecordFirstLevelChild = new PropertyInfo();
                    soFirstChild.getPropertyInfo(k, piRecordFirstLevelChild);
                    if (piRecordFirstLevelChild.name.equals(CHILD)) {  //<============The notes will be put in here and used to update the parent record
                        SoapObject so2 = (SoapObject) soFirstChild.getProperty(k);
                        PropertyInfo soModel = new PropertyInfo();
                        // The child's first property is its text and its value attribute its code;
                        // both go into a ChildProgressReport attached to this record.
                        so2.getPropertyInfo(0, soModel);
                        ChildProgressReport prChild = new ChildProgressReport();
                        prChild.setText(soModel.getValue().toString());
                        prChild.setValue(so2.getAttributeSafelyAsString("value").toString());
                        progressRecord.setListChild(prChild);

                        if(progressRecord.getSelectType().equalsIgnoreCase(SELECT_TYPE_ONE))//Keep the value of the SelectType Of the Radio button being pressed, with the question being asked
                        {
                                // Keyed by the record's value attribute, so a later child of the
                                // same record replaces an earlier one. Example: value "q7" with a
                                // child value="2" text "Often" stores q7 -> "2" here, or q7 ->
                                // "Often" in the YesNo branch.
                                mapSelections.put(progressRecord.getValue(), prChild.getValue());
                        }
                        else if(progressRecord.getSelectType().equalsIgnoreCase(SELECT_TYPE_YES_NO)) {//Keep Track of the Notes for parentLevel, in lowerLevel notes
                            mapSelections.put(progressRecord.getValue(), soModel.getValue().toString());
                        }

                    }
                    else {  //not a child: parse the inner records
                        // Runs once for each non-child property k; each run rebuilds the list from
                        // every SoapObject property of soFirstChild, including ones named child,
                        // and passes it to setListInnerRecord.
                        if (soFirstChild instanceof SoapObject) {
                            ArrayList<ProgressRecord> listInnerReports = new ArrayList<ProgressRecord>();
                            for (int x = 0; x < soFirstChild.getPropertyCount(); x++) {
                                if (soFirstChild.getProperty(x) instanceof SoapObject) {
                                    {
                                        // The recursive call writes into the same mapSelections,
                                        // so selections from nested questions end up in the
                                        // top-level record's map.
                                        ProgressRecord innerRecord = parserItems(soFirstChild, x, progressRecord);
                                        listInnerReports.add(innerRecord);
                                    }
                                }
                            }
                            progressRecord.setListInnerRecord(listInnerReports);
                        }
                    }//end of Inner reports

                }

            }
        }

        return progressRecord;
    }
}
