/*
 * Parses a dashboard SOAP response off the main thread into a PatientDashBoardHeaderDTO wrapped in
 * a ResponseGetDashBoardListRecord. doInBackground first reads the flat top-level properties into
 * header counts and text fields by name. It then turns the NEWSScores, AssessmentCounts,
 * AssessmentLatestReading and lstSpecialNotes child objects into lists via getElementsFromSOAP,
 * which flattens each entry into a Bundle of strings. Any exception in that sequence becomes a
 * parserException, and onPostExecute passes either the error or the parsed record to the
 * WebServiceInterface callback with the caller's token. The record is also published through a
 * static field shared by every instance.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;
import android.os.Bundle;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.request.SDMDashboard;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.view.dashboard.PatientDashBoardHeaderDTO;
import com.garvotia.hopes.cura.view.dashboard.PatientTaskDTO;
import com.garvotia.hopes.cura.view.dashboard.PatientVitalSignDTO;
import com.garvotia.hopes.cura.view.dashboard.ResidentSpecialNotesDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetDashBoardRecord extends AsyncTask<Void, Void, Void> {

    /**
     * Text ksoap2 yields for an empty element; the top-level loop maps it to "" but
     * getElementsFromSOAP does not.
     */
    private static final String EMPTY_STRING_PROPERTY = "anyType{}";
    /**
     * Static, so it holds the record of whichever instance most recently started doInBackground;
     * each run replaces it with its own new record before parsing.
     */
    static ResponseGetDashBoardListRecord responseGetDashBoardRecord;
    /**
     * This instance's result, passed to onParse; it is created before any parsing, so it is
     * non-null even when an exception follows.
     */
    private ResponseGetDashBoardListRecord parsedRecord;
    private SoapObject response;
    private static final String TAG = "ParserGetDashBoardRecord";
    private WebServiceInterface callback;
    private int token;
    /**
     * Stays null unless the catch in doInBackground runs; onPostExecute uses it to choose between
     * onError and onParse.
     */
    ParserException parserException;

    public ParserGetDashBoardRecord(SoapObject response, int token, WebServiceInterface callback) {
        this.response = response;
        this.callback = callback;
        this.token = token;
    }

    /**
     * Element names compared with top-level property names in doInBackground; equals is
     * case-sensitive, so the spelling must match the response exactly.
     */
    public static final String TAG_TASKPRIORITYHIGHCOUNT = "TaskPriorityHighCount";
    public static final String TAG_TASKPRIORITYMEDIUMCOUNT = "TaskPriorityMediumCount";
    public static final String TAG_TASKPRIORITYLOWCOUNT = "TaskPriorityLowCount";
    public static final String TAG_TASKTODAYCOUNT = "TaskTodayCount";
    public static final String TAG_Task2DaysCount = "Task2DaysCount";
    public static final String TAG_TASKOVERDUECOUNT = "TaskOverDueCount";
    public static final String TAG_AddressingPreferedForm = "AddressingPreferedForm";
    public static final String TAG_AddressingOtherForm = "AddressingOtherForm";
    public static final String TAG_AddressingDontAddressAs = "AddressingDontAddressAs";

    /**
     * Created with the instance and filled in place by doInBackground; since an AsyncTask instance
     * can be executed only once, each parse starts from fresh objects.
     */
    PatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO = new PatientDashBoardHeaderDTO();
    ArrayList<PatientTaskDTO> arlPatientTask = new ArrayList<PatientTaskDTO>();
    ArrayList<PatientVitalSignDTO> arlPatientVitalSign = new ArrayList<PatientVitalSignDTO>();



    public static final String TAG_FoodLikes= "FoodLikes";
    public static final String TAG_FoodDisLikes= "FoodDisLikes";
    public static final String TAG_FoodDiet= "FoodDiet";
    public static final String TAG_DoctorNotesCount="DoctorNotesCount";
    public static final String TAG_DNAREnabled="DNAREnabled";
    public static final String TAG_MedicationCount="MedicationCount";
    public static final String TAG_WoundDressingCount="WoundDressingCount";
    public static final String TAG_CognitivelyIntactPainCount="CognitivelyIntactPainCount";
    public static final String TAG_DRUGANDFOODALLERGY="DrugAndFoodAllergies";
    public static final String TAG_POWEROFATTORNEYDOCUMENTED="PowerOfAttorneyDocumented";
    public static final String TAG_EXISTANCEOFDOLS="ExistanceOfDOLs";
    public static final String TAG_CONSENTSETTINGSFLAG="ConsentSettingsFlag";
    public static final String TAG_FoodConsistency="FoodConsistency";
    public static final String TAG_DrinkConsistency="DrinkConsistency";
    public static final String TAG_DrinkFrameworkId="DrinkFrameworkId";
    public static final String TAG_FoodFrameworkId="FoodFrameworkId";
    public static final String TAG_STATUS="Status";
    /**
     * These lists collect the assessment entries and are attached to the header DTO only when the
     * matching child object exists.
     */
    ArrayList<SDMDashboard.DashboardAssessmentCounts> arrAssessmentCount = new ArrayList<SDMDashboard.DashboardAssessmentCounts>();
    ArrayList<SDMDashboard.DashboardLatestAssessmentReading> arrAssessmentLatestReadings = new ArrayList<SDMDashboard.DashboardLatestAssessmentReading>();
    /**
     * Receives the two addressing values in addition to the header DTO.
     */
    PatientProfile patient = new PatientProfile();

    Task task;


    @Override
    protected Void doInBackground(Void... params) {
        try {
            parsedRecord = new ResponseGetDashBoardListRecord();
            responseGetDashBoardRecord = parsedRecord;
            SoapObject objResponseDashboardRecord;
            SoapObject objResponseDashBoardRecord;
            SoapObject objResponseLatestAssessmentReadingRecord;
            SoapObject objResponseAssessmentNotesRecord;
            // Unlike the three sections below, NEWSScores is read without a hasProperty check; a
            // null response throws here, and the catch reports it as a parser error.
            objResponseDashboardRecord = (SoapObject) response.getProperty("NEWSScores") ;
            // A missing optional section becomes null, and its parsing block further down is
            // skipped, leaving the matching DTO field unassigned.
            if(response.hasProperty("AssessmentCounts"))
                objResponseDashBoardRecord = (SoapObject) response.getProperty("AssessmentCounts") ;
            else
                objResponseDashBoardRecord=null;
            if(response.hasProperty("AssessmentLatestReading"))
                objResponseLatestAssessmentReadingRecord = (SoapObject) response.getProperty("AssessmentLatestReading") ;
            else
                objResponseLatestAssessmentReadingRecord=null;
            if(response.hasProperty("lstSpecialNotes"))
                objResponseAssessmentNotesRecord = (SoapObject) response.getProperty("lstSpecialNotes") ;
            else
                objResponseAssessmentNotesRecord=null;

            // Walks every top-level property by index; the nested section objects are visited too,
            // but their names match no branch below, so they are ignored.
            for(int n=0;n<response.getPropertyCount();n++) {

                PropertyInfo propertyInfo = new PropertyInfo();
                response.getPropertyInfo(n, propertyInfo);
                // Null-valued properties are skipped, leaving the matching DTO field at whatever
                // value the DTO was created with.
                if (propertyInfo.getValue() != null) {
                    // an empty SOAP element comes through as "anyType{}"
                    String vitalSignSettingsValue = propertyInfo.getValue().toString();
                    // For example, an empty AddressingPreferedForm element arrives as the marker
                    // text and is stored as "".
                    if(EMPTY_STRING_PROPERTY.equals(vitalSignSettingsValue) ){
                        vitalSignSettingsValue = "";
                    }
                    // Dispatches on the element name to one DTO field, using getIntValue for
                    // counts, convertToInteger for the framework ids and convertToString for text;
                    // unmatched names such as Status fall through untouched, and a repeated name
                    // overwrites the earlier value.
                    if(propertyInfo.name.equals(TAG_TASKPRIORITYHIGHCOUNT))
                    {myPatientDashBoardHeaderDTO.taskPriorityHighCount = CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_TASKPRIORITYMEDIUMCOUNT))
                    {myPatientDashBoardHeaderDTO.taskPriorityMediumCount = CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_TASKPRIORITYLOWCOUNT))
                    {myPatientDashBoardHeaderDTO.taskPriorityLowCount = CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_TASKTODAYCOUNT))
                    {myPatientDashBoardHeaderDTO.TaskTodayCount = CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_Task2DaysCount))
                    {myPatientDashBoardHeaderDTO.Task2DaysCount = CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_TASKOVERDUECOUNT))
                    {myPatientDashBoardHeaderDTO.TaskOverDueCount = CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_AddressingPreferedForm))
                    {myPatientDashBoardHeaderDTO.AddressingPreferedForm =  CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_AddressingOtherForm))
                    {myPatientDashBoardHeaderDTO.AddressingOtherForm = CommonFunctions.convertToString(vitalSignSettingsValue);
                    // The other-form and do-not-address values are also copied into the
                    // PatientProfile, so both objects hold the same text.
                    patient.setOtherFormOfAddress( CommonFunctions.convertToString(vitalSignSettingsValue));}
                    else if(propertyInfo.name.equals(TAG_AddressingDontAddressAs))
                    {myPatientDashBoardHeaderDTO.AddressingDontAddressAs =  CommonFunctions.convertToString(vitalSignSettingsValue);
                    patient.setDoNotAddressAs(CommonFunctions.convertToString(vitalSignSettingsValue));}
                    else if(propertyInfo.name.equals(TAG_FoodLikes))
                    {myPatientDashBoardHeaderDTO.FoodLikes =  CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_FoodDisLikes))
                    {myPatientDashBoardHeaderDTO.FoodDisLikes =  CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_FoodDiet))
                    {myPatientDashBoardHeaderDTO.FoodDiet =  CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_DNAREnabled))
                    {myPatientDashBoardHeaderDTO.DNAREnabled =  CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_DoctorNotesCount))
                    {myPatientDashBoardHeaderDTO.DoctorNotesCount=  CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_MedicationCount))
                    {myPatientDashBoardHeaderDTO.MedicationCount=  CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_WoundDressingCount))
                    {myPatientDashBoardHeaderDTO.WoundDressingCount=  CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_CognitivelyIntactPainCount))
                    {myPatientDashBoardHeaderDTO.CognitivelyIntactPainCount=  CommonFunctions.getIntValue(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_EXISTANCEOFDOLS))
                    {myPatientDashBoardHeaderDTO.ExistanceOfDOLs = CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_POWEROFATTORNEYDOCUMENTED))
                    {myPatientDashBoardHeaderDTO.PowerOfAttorneyDocumented = CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_DRUGANDFOODALLERGY))
                    {myPatientDashBoardHeaderDTO.DrugAndFoodAllergies = CommonFunctions.convertToString(vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_CONSENTSETTINGSFLAG))
                    {myPatientDashBoardHeaderDTO.ConsentSettingsFlag =CommonFunctions.convertToString( vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_FoodConsistency))
                    {myPatientDashBoardHeaderDTO.FoodConsistency =CommonFunctions.convertToString( vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_DrinkConsistency))
                    {myPatientDashBoardHeaderDTO.DrinkConsistency =CommonFunctions.convertToString( vitalSignSettingsValue);}
                    else if(propertyInfo.name.equals(TAG_FoodFrameworkId))
                    {myPatientDashBoardHeaderDTO.FoodFrameworkId =CommonFunctions.convertToInteger( vitalSignSettingsValue );}
                    else if(propertyInfo.name.equals(TAG_DrinkFrameworkId))
                    {myPatientDashBoardHeaderDTO.DrinkFrameworkId =CommonFunctions.convertToInteger( vitalSignSettingsValue);}
                                    }

            }


           //=============================================  Parsing Newscore =============================================================
                PatientVitalSignDTO myPatientVitalSignDTO;
                // Reused for each section's list; each getElementsFromSOAP call replaces it.
                ArrayList<Bundle> myRecordList = null;
                // A null result from getElementsFromSOAP makes the size() call below throw, which
                // the outer catch turns into a parser error.
                myRecordList= getElementsFromSOAP(objResponseDashboardRecord);

                // One PatientVitalSignDTO is built per NEWSScores child; for example, two child
                // entries give a list of two DTOs in response order.
                for(int i=0;i<myRecordList.size();i++){
                    myPatientVitalSignDTO = new PatientVitalSignDTO();
                    // Bundle.getString returns null for an entry lacking FinalNewScore, and that
                    // null is passed to getIntValue as is.
                    myPatientVitalSignDTO.NEWScore =CommonFunctions.getIntValue(myRecordList.get(i).getString( "FinalNewScore"));
                    // Stored raw, without the convertToString step used for the other sections.
                    myPatientVitalSignDTO.monitoringFrequencyResponse = myRecordList.get(i).getString("MonitoringFrequencyResponse");
                    arlPatientVitalSign.add(myPatientVitalSignDTO);

        }
                // Attached even when empty, unlike the optional sections below, which leave their
                // DTO fields unset when absent.
                myPatientDashBoardHeaderDTO.setArlPatientVitalSign(arlPatientVitalSign);


              //===============================Parsing Assessment Count=================================
            if (objResponseDashBoardRecord != null){
                // Each AssessmentCounts child becomes one DashboardAssessmentCounts; string fields
                // go through convertToString and the count through getIntValue.
                SDMDashboard.DashboardAssessmentCounts myAssessment;
                myRecordList= getElementsFromSOAP(objResponseDashBoardRecord);

                for(int i=0;i<myRecordList.size();i++){
                    myAssessment = new SDMDashboard.DashboardAssessmentCounts();

                    myAssessment.ModuleName =CommonFunctions.convertToString(myRecordList.get(i).getString("ModuleName"));
                    myAssessment.ModuleCode = CommonFunctions.convertToString(myRecordList.get(i).getString("ModuleCode"));
                    myAssessment.AssessmentCount = CommonFunctions.getIntValue(myRecordList.get(i).getString("AssessmentCount"));
                    myAssessment.AssessmentMenuCode =CommonFunctions.convertToString(myRecordList.get(i).getString("AssessmentMenuCode"));
                    arrAssessmentCount.add(myAssessment);

                }

                // The list is assigned by reference, so the DTO and this parser share the same
                // list object.
                myPatientDashBoardHeaderDTO.AssessmentCounts = arrAssessmentCount;
            }
            //===========Parsing Assessment Latest Reading==================
            if (objResponseLatestAssessmentReadingRecord != null){
                // Maps each AssessmentLatestReading child field by field; the ids and DecimalPlace
                // go through getIntValue, while the date-times and values stay strings.
                SDMDashboard.DashboardLatestAssessmentReading myLatestAssessment;
                myRecordList= getElementsFromSOAP(objResponseLatestAssessmentReadingRecord);

                for(int i=0;i<myRecordList.size();i++){
                    myLatestAssessment = new SDMDashboard.DashboardLatestAssessmentReading();

                    myLatestAssessment.AssessmentIdentifier =CommonFunctions.convertToString(myRecordList.get(i).getString("AssessmentIdentifier"));
                    myLatestAssessment.AssessmentName = CommonFunctions.convertToString(myRecordList.get(i).getString("AssessmentName" ));
                    myLatestAssessment.DecimalPlace = CommonFunctions.getIntValue(myRecordList.get(i).getString("DecimalPlace"));
                    myLatestAssessment.LastAssessmentID =CommonFunctions.getIntValue(myRecordList.get(i).getString("LastAssessmentID"));
                    myLatestAssessment.LastAssessmentDateTime =CommonFunctions.convertToString(myRecordList.get(i).getString("LastAssessmentDateTime")) ;
                    myLatestAssessment.LastAssessmentValue =CommonFunctions.convertToString(myRecordList.get(i).getString("LastAssessmentValue"));
                    myLatestAssessment.PreviousAssessmentID = CommonFunctions.getIntValue(myRecordList.get(i).getString("PreviousAssessmentID"));
                    myLatestAssessment.PreviousAssessmentDateTime =CommonFunctions.convertToString(myRecordList.get(i).getString("PreviousAssessmentDateTime"));
                    myLatestAssessment.PreviousAssessmentValue = CommonFunctions.convertToString(myRecordList.get(i).getString("PreviousAssessmentValue"));
                    myLatestAssessment.IsValueInTextFormat =CommonFunctions.convertToString(myRecordList.get(i).getString("IsValueInTextFormat"));
                    myLatestAssessment.AssessmentMenuCode = CommonFunctions.convertToString(myRecordList.get(i).getString("AssessmentMenuCode" ));
                    arrAssessmentLatestReadings .add(myLatestAssessment);

                }

                // Assigned only inside this block, so a response without AssessmentLatestReading
                // leaves this DTO field as the DTO initialised it.
                myPatientDashBoardHeaderDTO.AssessmentLatestReading = arrAssessmentLatestReadings;
            }
            //============================Parsing Assessment Notes====================================
            if (objResponseAssessmentNotesRecord != null){
                ResidentSpecialNotesDialog.SpecialNoteData myAssessmentnotes;
                myRecordList= getElementsFromSOAP(objResponseAssessmentNotesRecord);
                // Unlike the other sections, this list is local, so it exists only when
                // lstSpecialNotes is present.
                ArrayList<ResidentSpecialNotesDialog.SpecialNoteData> myAssessmentNotes = new ArrayList<ResidentSpecialNotesDialog.SpecialNoteData>();
                for(int i=0;i<myRecordList.size();i++){
                    myAssessmentnotes = new ResidentSpecialNotesDialog.SpecialNoteData();

                    myAssessmentnotes.DateOfAssessment =CommonFunctions.convertToString(myRecordList.get(i).getString("DateOfAssessment"));
                    myAssessmentnotes.SpecialNote = CommonFunctions.convertToString(myRecordList.get(i).getString( "SpecialNote"));
                    // UpdatedBy is the only note field converted to a number.
                    myAssessmentnotes. UpdatedBy = CommonFunctions.getIntValue(myRecordList.get(i).getString("UpdatedBy"));
                    myAssessmentnotes.UpdatedDate= CommonFunctions.convertToString(myRecordList.get(i).getString("UpdatedDate"));
                    myAssessmentNotes.add(myAssessmentnotes);

                }

                myPatientDashBoardHeaderDTO.SpecialNotes = myAssessmentNotes;
            }


        //=============================================Parsing Patient Task=================================================================
            myPatientDashBoardHeaderDTO.setArlPatientTask(arlPatientTask);


            // Reached only when no step above threw; on an exception
            // setMyPatientDashBoardHeaderDTO is never called, and onPostExecute reports the error
            // instead.
            parsedRecord.setMyPatientDashBoardHeaderDTO(myPatientDashBoardHeaderDTO);
        } catch (Exception ex) {
            // The underlying exception is replaced by a generic parser-issue code and message.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        return null;
    }

    /**
     * Flattens a SOAP section into one Bundle per child object, keyed by element name, with every
     * value stored as a string. For example, a section with two children, each holding ModuleName
     * and AssessmentCount, yields two Bundles with those two keys. Any exception, including a
     * child that is not a SoapObject or a null section, is passed to ExceptionHelper, and the
     * method returns null rather than a partial list.
     */
    public ArrayList<Bundle> getElementsFromSOAP(SoapObject response) {
        try {
            ArrayList<Bundle> toReturn = new ArrayList<Bundle>();

            SoapObject objResponseDashboardRecord = response;

            int objSize = objResponseDashboardRecord.getPropertyCount();

            for (int i = 0; i < objSize; i++) {
                Bundle data = new Bundle();

                // One PropertyInfo is reused for every property of the child; getPropertyInfo
                // refills it each time before its name and value are read.
                PropertyInfo prop = new PropertyInfo();
                SoapObject obj = (SoapObject) objResponseDashboardRecord.getProperty(i);
                int propertycount = obj.getPropertyCount();
                for (int j = 0; j < propertycount; j++) {
                    obj.getPropertyInfo(j, prop);
                    // Only a null or zero-length value becomes ""; anything else, including the
                    // EMPTY_STRING_PROPERTY marker text, is stored unchanged via toString.
                    if (prop.getValue() != null && !prop.getValue().toString().isEmpty())
                        data.putString(prop.name, prop.getValue().toString());
                    else
                        data.putString(prop.name, "");
                }

                // Children are appended in index order, so list positions match the SOAP order.
                toReturn.add(data);
            }
            return toReturn;
        }
        catch (Exception ex) {
            // Errors go to ExceptionHelper, and the caller receives null instead of a list.
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }


    public static final String TAG_TO_DO_LIST_ID = "ToDoListID";
    public static final String TAG_TO_DO_DESCRIPTION = "ToDoDescription";
    public static final String TAG_TO_DO_PRIORITY = "ToDoPriority";
    public static final String TAG_DUE_DATE = "DueDate";
    public static final String TAG_UPDATED_DATE_TIME = "UpdatedDateTime";

    /**
     * Runs on the main thread after doInBackground and makes exactly one callback: onError when
     * the catch ran, otherwise onParse with this instance's record rather than the static one.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (parserException != null)
            callback.onError(token, parserException);
        else
            callback.onParse(token, parsedRecord);
    }
}
