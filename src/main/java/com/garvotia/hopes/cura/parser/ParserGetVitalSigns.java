/*
 * Converts a SOAP reply holding a list of vital-sign records into a ResponseGetVitalSings on a
 * background thread, then hands it to a WebServiceInterface callback on the main thread. The
 * constructor stores the reply, a call token and the callback. doInBackground walks each child
 * record and builds one VitalSignData per record. It does this by matching each property's element
 * name against the Tag_ constants and converting the text with CommonFunctions helpers, then
 * collects the records into a list attached to the response. onPostExecute passes the result,
 * tagged with the token, to onParse, or to onError when parserException is set. As an AsyncTask it
 * runs only once, and the result fields carry data from the background phase to the main-thread
 * phase.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserGetVitalSigns  extends AsyncTask<Void, Void, Void>{
	/**
	 * Text compared against each property value; a value equal to it counts as empty, so data
	 * stays an empty string for that field.
	 */
	private static final String EMPTY_STRING_PROPERTY = "anyType{}";
	
	private WebServiceInterface	callback;
	private SoapObject		response;
	/**
	 * Call identifier passed back unchanged in both callbacks, so the receiver can tell which
	 * request this parse belongs to.
	 */
	private int				token;

	private static final String	TAG				= "ParserGetVitalSignsRecord";
	
	
	public static final String	ROOT_DAILY_PROGRESS_RECORD		= "DailyProgressRecord";
	/**
	 * Element names matched against each property's name in doInBackground; the names before
	 * Tag_NEWS2ReadingInterval are compared exactly, and the ones from it onward ignore case.
	 */
	public static String	Tag_PatientReferenceNo		= "PatientReferenceNo";
	public static String	Tag_DailyObservationDetailID		= "DailyObservationDetailID";
	public static String	Tag_ReadingDate		= "ReadingDate";
	public static String	Tag_Respiratory		= "Respiratory";
	public static String	Tag_RespiratoryDateTime		= "RespiratoryDateTime";
	public static String	Tag_OxygenStaturation		= "OxygenStaturation";
	public static String	Tag_OxygenStaturationDateTime		= "OxygenStaturationDateTime";
	/**
	 * Its value is the SupplimentalO2Scale2 element name and it fills
	 * VitalSignData.SupplimentalO2Scale2; the next constant likewise fills
	 * SupplimentalO2Scale2Date.
	 */
	public static String	Tag_OxygenStaturation2		= "SupplimentalO2Scale2";
	public static String	Tag_OxygenStaturation2DateTime		= "SupplimentalO2scale2Date";
	public static String	Tag_SupplementalOxygen		= "SupplementalOxygen";
	public static String	Tag_SupplementalOxygenDateTime		= "SupplementalOxygenDateTime";
	public static String	Tag_Temperature		= "Temperature";
	public static String	Tag_TemperatureDateTime		= "TemperatureDateTime";
	public static String	Tag_BPSystolic		= "BPSystolic";
	public static String	Tag_BPSystolicDateTime		= "BPSystolicDateTime";
	public static String	Tag_Pulse		= "Pulse";
	public static String	Tag_PulseDateTime		= "PulseDateTime";
	public static String	Tag_FinalNewScore		= "FinalNewScore";
	public static String	Tag_FinalNewScoreDateTime		= "FinalNewScoreDateTime";
	public static String	Tag_BPDiastolic		= "BPDiastolic";
	public static String	Tag_BPDiastolicDateTime		= "BPDiastolicDateTime";
	public static String	Tag_BloodSugar		= "BloodSugar";
	public static String	Tag_BloodSugarDateTime		= "BloodSugarDateTime";
	public static String	Tag_UrineOutput		= "UrineOutput";
	public static String	Tag_UrineOutputDateTime		= "UrineOutputDateTime";
	public static String	Tag_Weight		= "Weight";
	public static String	Tag_WeightDateTime		= "WeightDateTime";
	public static String	Tag_BMI		= "BMI";
	public static String	Tag_BMIDateTime		= "BMIDateTime";
	public static String	Tag_PainScore		= "PainScore";
	public static String	Tag_PainScoreDateTime		= "PainScoreDateTime";
	public static String	Tag_ConsciousLevel		= "ConsciousLevel";
	public static String	Tag_ConsciousLevelDateTime		= "ConsciousLevelDateTime";
	public static String	Tag_ProgressRemarks		= "ProgressRemarks";
	public static String	Tag_ResidentCurrentHeightInMeter		= "ResidentCurrentHeightInMeter";
	public static String Tag_AirOrOxygen					= "AirOrOxygen";
	public static String Tag_AirOrOxygenDateTime			= "AirOrOxygenDateTime";
	public static String Tag_NEWS2ReadingInterval			= "NEWS2ReadingInterval";


	/**
	 * Matched ignoring case; Tag_LatestWeightDateTime matches LatestDateOfAssessment and fills
	 * that field, and HeightDate fills HeightDateTime.
	 */
	public static String Tag_LatestWeightInKG				= "LatestWeightInKG";
	public static String Tag_LatestWeightInLB				= "LatestWeightInLB";
	public static String Tag_LatestWeightDateTime			= "LatestDateOfAssessment";
	public static String MUAC								= "MUAC";
	public static String MUACBMICategory					= "MUACBMICategory";
	public static String Height							= "Height";
	public static String HeightDate						= "HeightDate";
	public static String HasChronicHypoxiaHistory			= "HasChronicHypoxiaHistory";


	/**
	 * Built fresh on each run when the reply is non-null; the same list object is what gets
	 * attached to the response.
	 */
	ArrayList<VitalSignData>	arrVitalSignList;
	
	/**
	 * When non-null, onPostExecute reports it through onError instead of delivering the response.
	 */
	ParserException			parserException			= null;
	/**
	 * Created at the start of every doInBackground run, so onParse always receives an object, even
	 * when the reply is null.
	 */
	ResponseGetVitalSings responseVitalSignsRecord = null;
	
	/**
	 * Only stores the reply, token and callback; no parsing happens until the task is executed.
	 */
	public ParserGetVitalSigns(SoapObject response2, int apiCallok, WebServiceInterface callbackpar)
	{
		this.response = response2;
		this.callback = callbackpar;
		this.token = apiCallok;
	}
	
	
	@Override
    protected Void doInBackground(Void... params) {

        responseVitalSignsRecord = new ResponseGetVitalSings();
        try
        {
            // A null reply skips parsing entirely, and setListVitalSignsData is then never called
            // on the response.
            if (response != null)
            {
            	arrVitalSignList = new ArrayList<VitalSignData>();
            	
            	// Each direct child of the reply is one record; a child that is not a SoapObject
            	// makes the cast throw, which ends the loop through the catch below while keeping
            	// the records read before it.
            	for(int i=0; i < response.getPropertyCount(); i++)
            	{
            		SoapObject object = (SoapObject)response.getProperty(i);
                	// A null child adds nothing to the list but still leads to the list being
                	// attached below.
                	if(object !=null)
                	{
                		VitalSignData vitalSign = new VitalSignData();
                        // Each property of the record is one field; names that match no tag fall
                        // through the chain and are ignored, and a name repeated in one record
                        // overwrites the earlier value.
                        for (int index = 0; index < object.getPropertyCount(); index++)
                        {
                            // A fresh PropertyInfo for every field, filled by getPropertyInfo from
                            // the record at this index.
                            PropertyInfo pis = new PropertyInfo();
                            object.getPropertyInfo(index, pis);
                            String data = "";
                            String pis_value = "";
                            String pis_name = "";


                            // Null values and names become empty strings so the comparisons below
                            // never run on null; an empty name matches no tag.
                            if (pis.getValue() != null)
                            {
                                pis_value = CommonFunctions.convertToString(pis.getValue());
                            }else{
                                pis_value = "";
                            }



                            if (pis.getName() != null)
                            {
                                pis_name = CommonFunctions.convertToString(pis.getName());

                            }else{
                                pis_name = "";
                            }


                            // Only this assignment is guarded; the tag chain below runs for every
                            // property, so a field sent as empty is still set, from an empty
                            // string.
                            if(! EMPTY_STRING_PROPERTY.equals(pis_value))
                                data = pis_value;

                                if(pis_name.equals(Tag_PatientReferenceNo)){
                                vitalSign.PatientReferenceNo = data;
                            }else if(pis_name.equals(Tag_DailyObservationDetailID)){
                                // Integer fields go through CommonFunctions.getIntValue, and date,
                                // reference and remark fields are stored as the received text.
                                vitalSign.DailyObservationDetailID = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_ReadingDate)){
                                vitalSign.ReadingDate = data;
                            }else if(pis_name.equals(Tag_Respiratory)){
                                vitalSign.Respiratory = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_RespiratoryDateTime)){
                                vitalSign.RespiratoryDateTime = data;
                            }else if(pis_name.equals(Tag_OxygenStaturation)){
                                vitalSign.OxygenStaturation = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_OxygenStaturationDateTime)){
                                vitalSign.OxygenStaturationDateTime = data;
                            }else if(pis_name.equals(Tag_OxygenStaturation2)){
                                vitalSign.SupplimentalO2Scale2 = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_OxygenStaturation2DateTime)){
                                vitalSign.SupplimentalO2Scale2Date = data;
                            }else if(pis_name.equals(Tag_SupplementalOxygen)){
                                vitalSign.SupplementalOxygen = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_SupplementalOxygenDateTime)){
                                vitalSign.SupplementalOxygenDateTime = data;
                            }else if(pis_name.equals(Tag_Temperature)){
                                // Decimal fields such as temperature, weight, BMI and height use
                                // ParseDouble, while BloodSugar below uses getDoubleValue.
                                vitalSign.Temperature = CommonFunctions.ParseDouble(data);
                            }else if(pis_name.equals(Tag_TemperatureDateTime)){
                                vitalSign.TemperatureDateTime = data;
                            }else if(pis_name.equals(Tag_BPSystolic)){
                                vitalSign.BPSystolic = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_BPSystolicDateTime)){
                                vitalSign.BPSystolicDateTime = data;
                            }else if(pis_name.equals(Tag_Pulse)){
                                vitalSign.Pulse = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_PulseDateTime)){
                                vitalSign.PulseDateTime = data;
                            }else if(pis_name.equals(Tag_FinalNewScore)){
                                vitalSign.FinalNewScore = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_FinalNewScoreDateTime)){
                                vitalSign.FinalNewScoreDateTime = data;
                            }else if(pis_name.equals(Tag_BPDiastolic)){
                                vitalSign.BPDiastolic = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_BPDiastolicDateTime)){
                                vitalSign.BPDiastolicDateTime = data;
                            }else if(pis_name.equals(Tag_BloodSugar)){
                                vitalSign.BloodSugar = CommonFunctions.getDoubleValue(data);
                            }else if(pis_name.equals(Tag_BloodSugarDateTime)){
                                vitalSign.BloodSugarDateTime = data;
                            }else if(pis_name.equals(Tag_UrineOutput)){
                                vitalSign.UrineOutput = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_UrineOutputDateTime)){
                                vitalSign.UrineOutputDateTime = data;
                            }else if(pis_name.equals(Tag_Weight)){
                                vitalSign.Weight = CommonFunctions.ParseDouble(data);
                            }else if(pis_name.equals(Tag_WeightDateTime)){
                                vitalSign.WeightDateTime = data;
                            }else if(pis_name.equals(Tag_BMI)){
                                vitalSign.BMI = CommonFunctions.ParseDouble(data);
                            }else if(pis_name.equals(Tag_BMIDateTime)){
                                vitalSign.BMIDateTime = data;
                            }else if(pis_name.equals(Tag_PainScore)){
                                vitalSign.PainScore = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_PainScoreDateTime)){
                                vitalSign.PainScoreDateTime = data;
                            }else if(pis_name.equals(Tag_ConsciousLevel)){
                                vitalSign.ConsciousLevel = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_ConsciousLevelDateTime)){
                                vitalSign.ConsciousLevelDateTime = data;
                            }else if(pis_name.equals(Tag_ProgressRemarks)){
                                vitalSign.ProgressRemarks = data;
                            }else if(pis_name.equals(Tag_ResidentCurrentHeightInMeter)){
                                vitalSign.ResidentCurrentHeightInMeter = CommonFunctions.ParseDouble(data);
                            }else if(pis_name.equals(Tag_AirOrOxygen)){
                                vitalSign.AirOrOxygen = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equals(Tag_AirOrOxygenDateTime)){
                                vitalSign.AirOrOxygenDateTime = data;
                            }else if(pis_name.equalsIgnoreCase(Tag_NEWS2ReadingInterval)) {
                                vitalSign.NEWS2ReadingInterval = CommonFunctions.getIntValue(data);
                            }else if(pis_name.equalsIgnoreCase(Tag_LatestWeightInKG)) {
								vitalSign.LatestWeightInKG = CommonFunctions.ParseDouble(data);

						   	}else if(pis_name.equalsIgnoreCase(Tag_LatestWeightInLB)) {
								vitalSign.LatestWeightInLB = CommonFunctions.ParseDouble(data);

							}else if(pis_name.equalsIgnoreCase(Tag_LatestWeightDateTime)) {
								vitalSign.LatestDateOfAssessment = data;


							}else if(pis_name.equalsIgnoreCase(MUAC)){
							vitalSign.MUAC = CommonFunctions.ParseDouble(data);


						    }else if(pis_name.equalsIgnoreCase(MUACBMICategory)){
								vitalSign.MUACBMICategory = CommonFunctions.getIntValue(data);


							}else if(pis_name.equalsIgnoreCase(Height)){
								vitalSign.Height = CommonFunctions.ParseDouble(data);



							}else if(pis_name.equalsIgnoreCase(HeightDate)){
							vitalSign.HeightDateTime = data;

						}else if(pis_name.equalsIgnoreCase(HasChronicHypoxiaHistory)){
								// Kept as the received text rather than converted to a number or
								// flag.
								vitalSign.HasChronicHypoxiaHistory = data;




						}
                        }

                        // Added only after all of its properties are read, so a failure partway
                        // through a record drops that record.
                        arrVitalSignList.add(vitalSign);
                	}
                	// Runs once per child after it is processed, attaching the same list each
                	// time; with zero children it never runs. Example: with three children where
                	// the third throws, the attached list holds the first two records.
                	responseVitalSignsRecord.setListVitalSignsData(arrVitalSignList);
            	}
            	
            	
            }
            
        } catch (Exception e)
        {
            // Parse errors are ignored; whatever was read so far is returned.
        }
        
        return null;
    }

    /**
     * Runs on the main thread after doInBackground; exactly one of the two callbacks fires,
     * carrying the token given at construction.
     */
    @Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

        if(parserException != null)
        {
        	callback.onError(token, parserException);
        }
        else{
		    callback.onParse(token, responseVitalSignsRecord);
        }
	}
}
