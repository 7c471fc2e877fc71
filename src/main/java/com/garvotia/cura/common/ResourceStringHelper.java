/*
 * Keeps client-configurable label texts in static fields, starting from built-in defaults, and
 * substitutes them into UI strings. processDynamicStringFromDb reads key/value rows from the local
 * label table and routes each recognised key to its setter. Several setters also send an in-app
 * broadcast so listeners can refresh, and some push the new text into static strings on the
 * resident menu activity. The getters and the "Updated" methods use whatever value is current, so
 * they show database labels only after processDynamicStringFromDb has run.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.hopes.db.ClientDynamicLabelSQLiteHelper;
import com.garvotia.hopes.cura.model.request.SDMClientDynamicLabelTextSettings;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;

public class ResourceStringHelper {
	
	/**
	 * Rows whose key matches none of these constants under ifStringsSame are skipped.
	 */
	private static final String LABELKEY_RESIDENT="PATIENTLABEL";
	private static final String LABELKEY_IDNUMBER="IDNUMBER";
	private static final String LABELKEY_RESIDENTREFNO="PATIENTREFNOLABEL";
	private static final String LABELKEY_DOLs="DoLs";
	private static final String LABELKEY_MCA="MCA";
	private static final String LABELKEY_SKINBUNDLE = "SkinBundle1";
	private static final String LABELKEY_DAILYREPORT = "DailyReport";

	/**
	 * These defaults stay in effect until a matching row is processed, and the values are shared
	 * by the whole process, not kept per context.
	 */
	private static String residentLabelText = "Resident";
	private static String residentRefNo = "Ref Number";
	private static String idNumberLabelText = "ID";
	private static String dolsLabelText="DOLS";
	private static String macLabelText="MCA";
	private static String SkinBundleLabel = "SSkin Bundle";
	private static String dailyReport = "Daily Report";

	/**
	 * A null context returns at once. Any exception while reading rows is swallowed, so labels set
	 * before it keep their new values and the rest keep their old ones. When a key appears twice,
	 * the later row wins.
	 */
	public static void processDynamicStringFromDb(Context context) {
		if(context == null){ return; }
		try {

			ClientDynamicLabelSQLiteHelper helper = new ClientDynamicLabelSQLiteHelper(context);

			for (SDMClientDynamicLabelTextSettings.DataContractClientDynamicLabelTextSettings label : helper.fetchDynamicLabelList()) {
				String key = CommonFunctions.convertToString(label.Key);
				String value = CommonFunctions.convertToString(label.Value);
				if(CommonFunctions.ifStringsSame(key, LABELKEY_RESIDENT)){
					setResidentLabelText(context, value);
				}else if(CommonFunctions.ifStringsSame(key, LABELKEY_RESIDENTREFNO)){
					setLabelKeyResidentRefno(context, value);
				} else if(CommonFunctions.ifStringsSame(key, LABELKEY_DOLs)){
					setDOLSLabelText(context, value);
				} else if(CommonFunctions.ifStringsSame(key, LABELKEY_MCA)){
					setMCALabelText(context, value);
				} else if(CommonFunctions.ifStringsSame(key, LABELKEY_IDNUMBER)){
					setIDNumberLabelText(context, value);
				} else if(CommonFunctions.ifStringsSame(key, LABELKEY_SKINBUNDLE)){
					setSkinBundleLabelText(context, value);
				} else if(CommonFunctions.ifStringsSame(key, LABELKEY_DAILYREPORT)){
					setDailyReportLabelText(context, value);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public static void setResidentLabelText(Context context, String labelText) {
		residentLabelText = labelText;
		// The resident, DOLS, MCA and ID setters all send this same action, so a receiver cannot
		// tell which label changed. setPackage limits delivery to this app. With a null context
		// the field still changes but no broadcast goes out.
		Intent intent = new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED");
		if(context != null){
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
		// The replace works on the current value of the menu field. For example, "Resident Form"
		// with the label "Client" becomes "Client Form". A later call with "Member" then finds no
		// "Resident" to replace and leaves it as it is.
		MenuResidentActivity.RESIDENT_ASSESSMENT_FORM = MenuResidentActivity.RESIDENT_ASSESSMENT_FORM.replace("Resident", CommonUtils.convertString(residentLabelText));
	}
	
	public static String getResidentLabelText() {
		return residentLabelText;
	}
	
 	/**
 	 * Only stores the value: no broadcast is sent, and the context is not used.
 	 */
 	public static void setLabelKeyResidentRefno(Context context, String residentRefno) {
		residentRefNo = residentRefno;
	}
	
	/**
	 * Every "{RESIDENTPLACEHOLDER}" in the resource text is replaced; with the label "Client",
	 * "Select {RESIDENTPLACEHOLDER}" becomes "Select Client".
	 */
	public static String getResidentLabelUpdatedString(Context context, int resourceId) {
		return context.getResources().getString(resourceId).replace("{RESIDENTPLACEHOLDER}", residentLabelText);
	}

	public static String getResidentLabelUpdatedString(String stringToUpdate) {
		return stringToUpdate.replace("{RESIDENTPLACEHOLDER}", residentLabelText);
	}
	
	/**
	 * The count is inserted as a decimal string; 3 turns "{NUMBER} days left" into "3 days left".
	 */
	public static String getMedicationRunOutDaysUpdatedString(Context context, int resourceId, int numberOfDays) {
		return context.getResources().getString(resourceId).replace("{NUMBER}", ""+numberOfDays);
	}

	/**
	 * Replaces every occurrence of the old label. An exception, such as one from a null old label,
	 * is swallowed, and the input comes back unchanged.
	 */
	public static String getResidentLabelUpdatedString(String stringToUpdate, String oldResidentLabel) {
		try {
			stringToUpdate = stringToUpdate.replace(oldResidentLabel, residentLabelText);
		} catch (Exception e) {
		}
		return stringToUpdate;
	}
	
	public static void setDOLSLabelText(Context context, String labelText) {
		dolsLabelText = labelText;
		Intent intent = new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED");
		if(context != null){
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
	/**
	 * Unlike the single-argument resident version, this try/catch means a null input comes back as
	 * null instead of throwing.
	 */
	public static String getDOLSLabelUpdatedString(String stringToUpdate) {
		try {
			stringToUpdate = stringToUpdate.replace("{DOLS_PLACEHOLDER}", dolsLabelText);
		} catch (Exception e) {
		}
		return stringToUpdate;
	}

	public static void setMCALabelText(Context context, String labelText) {
		macLabelText = labelText;
		Intent intent = new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED");
		if(context != null){
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
	public static String getMCALabelUpdatedString(String stringToUpdate) {
		try {
			stringToUpdate = stringToUpdate.replace("{MCA_PLACEHOLDER}", macLabelText);
		} catch (Exception e) {
		}
		return stringToUpdate;
	}
	
	public static void setIDNumberLabelText(Context context, String labelText) {
		idNumberLabelText = labelText;
		Intent intent = new Intent("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED");
		if(context != null){
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);
		}
	}
	public static String getIDNumberLabelUpdatedString(String stringToUpdate) {
		try {
			stringToUpdate = stringToUpdate.replace("{IDNUMBER_PLACEHOLDER}", idNumberLabelText);
		} catch (Exception e) {
		}
		return stringToUpdate;
	}
	/**
	 * An empty or whitespace-only stored value falls back to "ID".
	 */
	public static String getIDNumberLabelText() {
		if(Strings.isEmptyOrWhitespace(idNumberLabelText)){
			return "ID";
		}
		return idNumberLabelText;
	}

	/**
	 * No broadcast is sent. The menu field is set through the getter, so a blank label puts the
	 * default text there while SkinBundleLabel itself keeps the blank.
	 */
	public static void setSkinBundleLabelText(Context context, String labelText) {
		SkinBundleLabel = labelText;
		MenuResidentActivity.S_SKIN_BUNDLE1 = getSkinBundleLabel();
	}
	public static String getSkinBundleLabel() {
		if(Strings.isEmptyOrWhitespace(SkinBundleLabel)){
			return "SSkin Bundle";
		}
		return SkinBundleLabel;
	}

	public static void setDailyReportLabelText(Context context, String labelText) {
		dailyReport = labelText;
		MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT = getDailyReportLabel();
	}
	public static String getDailyReportLabel() {
		if(Strings.isEmptyOrWhitespace(dailyReport)){
			return "Daily Report";
		}
		return dailyReport;
	}
	/**
	 * This replaces the literal words "Daily Report", not a placeholder, and uses the raw field
	 * instead of the getter. So "Daily Report - Today" with the label "Shift Log" becomes "Shift
	 * Log - Today", and a blank label leaves " - Today".
	 */
	public static String getDailyReportLabelUpdatedString(String stringToUpdate) {
		return stringToUpdate.replace("Daily Report", dailyReport);
	}
}
