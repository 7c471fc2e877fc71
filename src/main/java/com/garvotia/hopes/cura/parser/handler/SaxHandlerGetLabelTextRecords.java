package com.garvotia.hopes.cura.parser.handler;

import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseGetLabelTextRecord;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parser to get the label details for specific patient
 */
public class SaxHandlerGetLabelTextRecords extends DefaultHandler
{
	private static String TAG = "SaxHandlerGetLabelTextRecords";
	/**
	 * This variable used to save the parsed result
	 */
	static public ResponseGetLabelTextRecord data;
	/**
	 * variable to check if the element on 
	 */
	boolean elementOn = false;
	/**
	 * element/xml tag value is stored in this variable
	 */
	String elementValue = null;
	/**
	 * True if receiving GetPatientRecord in the xml
	 */
	boolean getPatientRecord = false;
	/**
	 * True if receiving GetMyPatientRecord in the xml
	 */
	boolean getMyPatientRecord = false;
	/**
	 * True if receiving GetPatientEmergencyContactRecord in the xml
	 */
	boolean getPatientEmergencyContactRecord = false;
	/**
	 * True if receiving GetPatientAssessmentRecord in the xml
	 */
	boolean getPatientAssessmentRecord = false;
	
	/**
	 * True if receiving getPatientPreferenceRecord in the xml
	 */
	boolean getPatientPreferenceRecord = false;
	
	/**
	 * True if receiving PatientDrinkPreferences in the xml
	 */
	boolean patientDrinkPreferences = false;
	
	/**
	 * object of hashmap
	 */
	HashMap<String,String> mapAttributes;
	/**
	 * This constructor to initialize the flag and log mesage
	 */
	public SaxHandlerGetLabelTextRecords()
	{
		elementValue = null;
		elementOn = false;
		getPatientRecord = false;
		getMyPatientRecord = false;
		getPatientEmergencyContactRecord = false;
		getPatientPreferenceRecord = false;
		patientDrinkPreferences = false;
		Logger.showFilteredLog(TAG,"SaxParserGetLabelText called");
	}
	/**
	 * This method used to return the parsed data
	 * @return the xml parsed data
	 */
	public ResponseGetLabelTextRecord getXMLData()
	{
		return data;	
	}
	
	public static void setXMLData(ResponseGetLabelTextRecord data){
		SaxHandlerGetLabelTextRecords.data = data;
	}
	
	/**
	 * This method sets the section flags, creates the response object and collects the element attributes.
	 * @param uri
	 * @param localName
	 * @param qName
	 * @param attributes The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
	 * @throws SAXException
	 */
	
	@Override
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException
	{
		// Marks that the following characters() calls belong to this element; their chunks are
		// joined.
		elementOn = true;
		elementValue = "";

		if(qName.equals("GetPatientRecord"))
		{
			getPatientRecord = true;
			// data is static, so this replaces the result seen by every handler instance. The
			// other sections write into whatever object was last created here or passed to
			// setXMLData.
			data = new ResponseGetLabelTextRecord();
			Logger.showFilteredLog(TAG,"GetPatientRecord startes");
		}
		else if(qName.equals(RequestGetMyPatientRecord.METHOD_NAME))
		{
			getMyPatientRecord = true;
		}
		else if(qName.equals("GetPatientEmergencyContactRecord"))
		{
			getPatientEmergencyContactRecord = true;
		}
		else if(qName.equals("GetPatientAssessmentRecord"))
		{
			getPatientAssessmentRecord = true;
		}else if(qName.equals("GetPatientPreferenceRecord"))
		{
			getPatientPreferenceRecord = true;
		}else if(qName.equals("PatientDrinkPreferences"))
		{
			patientDrinkPreferences = true;
		}
		
		//get Attributes
		if(getPatientEmergencyContactRecord || getPatientRecord)
		{
			mapAttributes = new HashMap<String, String>();
			Logger.showFilteredLog(TAG, "attributes size::" + attributes.getLength());
			Logger.showFilteredLog(TAG, "attribute:: tel: " + attributes.getValue("tel"));
			Logger.showFilteredLog(TAG, "attribute:: skype: " + attributes.getValue("skype"));
			for(int i=0;i<attributes.getLength();i++)
			{
				mapAttributes.put(attributes.getQName(i),attributes.getValue(i));
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException 
	{
		// Section flags are cleared before the value is stored, so a section's own closing tag is
		// not recorded as a label.
		elementOn = false;

		if(qName.equals("GetPatientRecord"))
		{
			getPatientRecord = false;
		}
		else if(qName.equals(RequestGetMyPatientRecord.METHOD_NAME))
		{
			getMyPatientRecord = false;
		}
		else if(qName.equals("GetPatientEmergencyContactRecord"))
		{
			getPatientEmergencyContactRecord = false;
		}
		else if(qName.equals("GetPatientAssessmentRecord"))
		{
			getPatientAssessmentRecord = false;
		}else if(qName.equals("PatientDrinkPreferences"))
		{
			patientDrinkPreferences = false;
		}
		else if(qName.equals("GetPatientPreferenceRecord"))
		{
			getPatientPreferenceRecord = false;
		}

		// At most one branch stores a value, in this priority order. elementValue is reset to an
		// empty string at each start tag, so an element without text stores an empty value.
		if(getPatientRecord)
			data.setLabelsGetPatientRecord(qName.trim(),elementValue.trim(),mapAttributes);
		else if(getMyPatientRecord)
			data.setLabelsGetMyPatientRecord(qName,elementValue.trim());
		else if(getPatientEmergencyContactRecord)
			data.setLabelsGetPatientEmergencyContactRecord(qName,elementValue.trim(),mapAttributes);
		else if(getPatientAssessmentRecord)
			data.setLabelsGetPatientAssessment(qName,elementValue.trim());
		else if(getPatientPreferenceRecord&&patientDrinkPreferences)
			data.setLabelsPatientDrinkPreference(qName,elementValue.trim());
		else if(getPatientPreferenceRecord&&!qName.equalsIgnoreCase("PatientDrinkPreferences"))
		{
			data.setLabelsGetPatientPreference(qName,elementValue.trim());
			Logger.showFilteredLog(TAG,"patientDrinkPreferences:"+patientDrinkPreferences);
			Logger.showFilteredLog(TAG,"qName:"+qName);
			Logger.showFilteredLog(TAG,"elementValue.trim():"+elementValue.trim());

		}
	}
	/**
	 * This method used to set the value to the xml tag/element
	 */
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException 
	{

		// SAX may split an element's text into several chunks; they are joined. Text
		// between an end tag and the next start tag is ignored.
		if (elementOn )	{
			elementValue = elementValue + new String(ch, start, length);
		}
	}
}
