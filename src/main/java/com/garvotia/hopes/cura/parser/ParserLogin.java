/*
 * Parses the LoginUser part of a SOAP login reply into a ResponseLoginUser on a background thread
 * and passes it to a WebServiceInterface callback on the main thread. doInBackground matches each
 * property name of LoginUser against the TAG_ constants. It decrypts display name, user name and
 * email through the CryptLib obtained in the constructor, and it also sets the application-wide
 * MobiApplication.isLocationView flag. The nested MasterLabelSettingLst list is read as key and
 * value pairs to fill the ward, bed, location, address and care-plan labels. Any failure outside
 * that nested list sets parserException, which makes onPostExecute call onError instead of
 * onParse.
 */
package com.garvotia.hopes.cura.parser;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class ParserLogin  extends AsyncTask<Void, Void, Void>{
	private WebServiceInterface	callback;
	private SoapObject		response;
	private int				token;
	private static final String	TAG						= "ParserLogin";
	public static final String	ROOT_LOGIN_USER					= "LoginUser";
	/**
	 * Property names of LoginUser, matched exactly; only TAG_MasterLabelSettingLst is matched
	 * ignoring case.
	 */
	private static final String	TAG_USERLOCKPIN					= "UserLockPin";
	private static final String	TAG_USER_ID					= "UserID";
	private static final String	TAG_USER_DISPLAYNAME					= "DisplayName";
	private static final String	TAG_IsPasswordChanged					= "IsPasswordChanged";
	private static final String	TAG_IsPinChanged					= "IsPinChanged";
	private static final String	TAG_IS_LEGAL_APPROVED					= "IsLegalApproved";
	private static final String	TAG_LEGAL_TEXT					= "LegalText";
	private static final String	TAG_IS_CONSENT_APPROVED					= "IsConsentApproved";
	private static final String	TAG_CONSENT_TEXT					= "ConsentText";
	private static final String	TAG_USER_NAME					= "UserName";
	private static final String	TAG_USER_BRANCH_ID					= "UserBranchID";
	private static final String	TAG_USER_ORGANIZATION_ID					= "UserOrganizationID";
	private static final String	TAG_USER_USER_ROLE_ID					= "UserRoleID";
	private static final String	TAG_USER_EMAIL_ADDRESS					= "EmailAddress";
	private static final String	TAG_USER_MOBILE_NUMBER					= "MobileNumber";
	private static final String	TAG_USER_ORGANIZATION_NAME					= "OrganizationName";
	private static final String	TAG_IsAccessResidentByLocation					= "IsAccessResidentByLocation";
	private static final String	TAG_ShowLocationView					= "ShowLocationView";
	private static final String	TAG_IsAccessResidentByRFID					= "IsAccessResidentByRFID";
	private static final String	TAG_BranchID					= "BranchID";
	private static final String	TAG_IsFacialAuthenticationRequired					= "IsFacialAuthenticationRequired";
	private static final String	TAG_MasterLabelSettingLst					= "MasterLabelSettingLst";
	/**
	 * Label keys searched for inside MasterLabelSettingLst entries and compared ignoring case; the
	 * property right after a matching key supplies its value.
	 */
	private static final String	TAG_WardNumber					= "WardNumber";
	private static final String	TAG_BedNumber					= "BedNumber";
	private static final String	TAG_BranchORLocation					= "Branch/Location";
	private static final String	TAG_ContactAddress					= "ContactAddress";
	private static final String	TAG_TemporaryAddress					= "TemporaryAddress";
	private static final String	TAG_AssessmentAndCarePlan					= "AssessmentAndCarePlan";


	
	/**
	 * Created at the start of every run; if parsing throws, the partly filled object is not
	 * delivered, because onError is called instead.
	 */
	ResponseLoginUser		user					= null;
	ParserException			parserException			= null;
	/**
	 * Obtained once from CryptHelper at construction and used for every encrypted field of the
	 * reply.
	 */
	CryptLib _cryptLib;
	
	public ParserLogin(SoapObject response2, int apiCallok, WebServiceInterface callbackpar)
	{
		this.response = response2;
		this.callback = callbackpar;
		this.token = apiCallok;
		_cryptLib = CryptHelper.getCryptLibObj();
	}
	
	@Override
    protected Void doInBackground(Void... params) {

        user = new ResponseLoginUser();
        try
        {
            if (response != null)
            {
                // Only the LoginUser child is read and other children of the reply are ignored; a
                // null child leaves user unfilled, and it still reaches onParse.
                SoapObject temp = (SoapObject) response.getProperty(ROOT_LOGIN_USER);
                if (temp != null)
                {

                		for (int index = 0; index < temp.getPropertyCount(); index++)
                        {
                        	PropertyInfo pis = new PropertyInfo();
                        	temp.getPropertyInfo(index, pis);
                        	// Every value, even a nested object, is first converted to text; the
                        	// label-list branch below reads the raw value instead.
                        	String pis_value = CommonFunctions.convertToString(pis.getValue());
                        	
                        	// pis.name is used without a null check, so a property with no name
                        	// throws here and the whole parse is reported through onError.
                        	if(pis.name.equals(TAG_USER_ID))
                        		user.setUserId(pis_value);
                        	else if(pis.name.equals(TAG_USER_DISPLAYNAME))
                        		user.UserDisplayName = _cryptLib.decrypt(pis_value);
                        	else if(pis.name.equals(TAG_IsPasswordChanged))
                        		user.setIsPasswordChanged(pis_value);

                        else if(pis.name.equals(TAG_IsPinChanged))
                        user.setIsPinChanged(pis_value);
							else if(pis.name.equals(TAG_IS_LEGAL_APPROVED))
							user.setIsLegalApproved(pis_value);
							else if(pis.name.equals(TAG_LEGAL_TEXT))
							user.setLegalText(pis_value);
							else if(pis.name.equals(TAG_IS_CONSENT_APPROVED))
							user.setIsConsentApproved(pis_value);
							else if(pis.name.equals(TAG_CONSENT_TEXT))
							user.setConsentText(pis_value);


                        else if(pis.name.equals(TAG_USER_NAME))
                        		user.setUserName(_cryptLib.decrypt(pis_value));
                        	else if(pis.name.equals(TAG_USER_BRANCH_ID))
                        		user.setUserBranchID(pis_value);
                        	else if(pis.name.equals(TAG_USER_ORGANIZATION_ID))
                        		user.setUserOrganizationID(pis_value);
                        	else if(pis.name.equals(TAG_USER_USER_ROLE_ID))
                        		user.setUserRoleID(pis_value);
                        	else if(pis.name.equals(TAG_USER_EMAIL_ADDRESS))
								user.setEmailAddress(_cryptLib.decrypt(pis_value));
                        	else if(pis.name.equals(TAG_USER_MOBILE_NUMBER))
                        		user.setMobileNumber(""); 
                        	else if(pis.name.equals(TAG_USER_ORGANIZATION_NAME))
								user.OrganizationName = pis_value;
							else if (pis.name.equals(TAG_USERLOCKPIN)) {
								// Stored as received, then cleared when the text contains anyType,
								// the form an empty element arrives in; blank text is kept as it
								// is.
								user.UserLockPin = pis_value;
								if (!Strings.isEmptyOrWhitespace(pis_value)) {
									if (pis_value.contains("anyType"))
										user.UserLockPin = "";
								}
							}else if(pis.name.equals(TAG_IsAccessResidentByLocation))
                                user.IsAccessResidentByLocation = pis_value;
                            else if(pis.name.equals(TAG_IsAccessResidentByRFID))
                                user.IsAccessResidentByRFID = pis_value;
                            else if(pis.name.equals(TAG_IsFacialAuthenticationRequired))
                                user.IsFacialAuthenticationRequired = pis_value;
                            else if(pis.name.equals(TAG_ShowLocationView)) {
                                user.ShowLocationView = pis_value;
                               // Besides filling the response, this writes shared application
                               // state from the background thread, so the flag keeps its new value
                               // even if a later property makes the parse fail.
                               MobiApplication.isLocationView = CommonFunctions.isTrue(pis_value);
                            }
                            else if(pis.name.equals(TAG_BranchID))
                                user.BranchID = pis_value;

							else if(pis.name.equalsIgnoreCase(TAG_MasterLabelSettingLst)){
								// Failures inside the label list are only logged; the outer loop
								// then moves on to the next LoginUser property and no
								// parserException is set.
								try{
									SoapObject labelobj = (SoapObject)pis.getValue();

									// Each child of the list is one label entry, whose value is
									// cast to SoapObject and scanned property by property.
									for(int j=0; j < labelobj.getPropertyCount(); j++)
									{
										PropertyInfo labelInfo = new PropertyInfo();
										labelobj.getPropertyInfo(j, labelInfo);
										SoapObject object = (SoapObject)labelInfo.getValue();
										// Each entry lists a label key followed by its display value.
										for (int k = 0; k < object.getPropertyCount(); k++) {

											PropertyInfo labelpInfo = new PropertyInfo();
											object.getPropertyInfo(k, labelpInfo);
											String labelvalue = CommonFunctions.convertToString(labelpInfo.getValue());
											String val="";
											// k is not advanced past the value, so the value is
											// also compared against the keys on the next pass, and
											// a key in the last position is skipped by the bounds
											// check. Example: properties [BedNumber, Bay 4] match
											// at k=0 and set BedNumber to Bay 4, then k=1 matches
											// nothing.
											if(TAG_WardNumber.equalsIgnoreCase(labelvalue)){
												PropertyInfo valPInfo1 = new PropertyInfo();
												if(object.getPropertyCount() >k+1) {
													object.getPropertyInfo(k + 1, valPInfo1);
													val = CommonFunctions.convertToString(valPInfo1.getValue());
													user.WardNumber = val;
												}
											}
											else if(TAG_BedNumber.equalsIgnoreCase(labelvalue)){
												if(object.getPropertyCount() >k+1) {
													PropertyInfo valPInfo2 = new PropertyInfo();
													object.getPropertyInfo(k + 1, valPInfo2);
													val = CommonFunctions.convertToString(valPInfo2.getValue());
													user.BedNumber = val;
												}
											}
											else if(TAG_BranchORLocation.equalsIgnoreCase(labelvalue)){
												if(object.getPropertyCount() >k+1) {
													PropertyInfo valPInfo3 = new PropertyInfo();
													object.getPropertyInfo(k + 1, valPInfo3);
													val = CommonFunctions.convertToString(valPInfo3.getValue());
													user.BranchORLocation = val;
												}
											}
											else if(TAG_ContactAddress.equalsIgnoreCase(labelvalue)){
												if(object.getPropertyCount() >k+1) {
													PropertyInfo valPInfo4 = new PropertyInfo();
													object.getPropertyInfo(k + 1, valPInfo4);
													val = CommonFunctions.convertToString(valPInfo4.getValue());
													user.ContactAddress = val;
												}
											}
											else if(TAG_TemporaryAddress.equalsIgnoreCase(labelvalue)){
												if(object.getPropertyCount() >k+1) {
													PropertyInfo valPInfo5 = new PropertyInfo();
													object.getPropertyInfo(k + 1, valPInfo5);
													val = CommonFunctions.convertToString(valPInfo5.getValue());
													user.TemporaryAddress = val;
												}
											}
											else if(TAG_AssessmentAndCarePlan.equalsIgnoreCase(labelvalue)){
												if(object.getPropertyCount() >k+1) {
													PropertyInfo valPInfo6 = new PropertyInfo();
													object.getPropertyInfo(k + 1, valPInfo6);
													val = CommonFunctions.convertToString(valPInfo6.getValue());
													user.AssessmentAndCarePlan = val;
												}
											}

										}

									}
								} catch (Exception e) {
									Log.e("ParserLogin", e.getMessage(), e);
								}
							}
                        }
                }
            }
        } catch (Exception e) {
            // The same code and message are used for every failure, whatever property caused it.
            parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
        }
        
        return null;
    }

    /**
     * Runs on the main thread; it calls onError when parsing threw and otherwise onParse with the
     * user object, both with the constructor's token.
     */
    @Override
	protected void onPostExecute(Void result) {
    	super.onPostExecute(result);
        if(parserException != null)
        {
        	callback.onError(token, parserException);
        }
        else{
		    callback.onParse(token, user);
        }
	}
}
