package com.garvotia.hopes.cura.json.webservice;

import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWebService {
    public static final String TAG;

	public static void doGetTubeFeedingHistory(int callId, JSONWebServiceInterface callBackInterface, SDMTubeFeeding.TubeFeedingHistoryGet request, boolean fromOfflineMode) {
		try {
			// When this returns true, the callback has been answered from the cache and no request
			// is sent. The cache lookup uses callId and the reference number.
			if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.residentRefNo), "", "", callBackInterface, fromOfflineMode))
				return;

			JSONObject objSend = new JSONObject();
			// Each key is added once to a fresh object, so accumulate acts like put here. Adding
			// the same key twice would turn its value into a JSON array.
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.residentRefNo);

			// A blank or whitespace-only date is sent as "". This matches convertToString and
			// keeps the key present.
			objSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate);
			objSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate);
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			// Each call creates a new task and executes it once. The result reaches
			// callBackInterface together with callId, which identifies the call.
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetTubeFeedingHistory", callBackInterface, callId, request.context);
			runner.execute();

		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	public static void doGetPettyCashHistory(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.PettyCashHistoryGet request, boolean fromOfflineMode) {
		try {

			if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.residentRefNo), "", "", callBackInterface, fromOfflineMode))
				return;

			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.residentRefNo);

			objSend.accumulate("StartDate", Strings.isEmptyOrWhitespace(request.startDate) ? "" : request.startDate);
			objSend.accumulate("EndDate", Strings.isEmptyOrWhitespace(request.endDate) ? "" : request.endDate);
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			// Same request shape as the tube feeding history. Only the endpoint differs.
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetPettyCashHistory", callBackInterface, callId, request.context);
			runner.execute();

		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	public static void doSavePettyCashTopUp(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMTopUpSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionID", request.TransactionID);
			objSend.accumulate("TransactionDate", request.TransactionDate);
			objSend.accumulate("ReceivedAmount", request.ReceivedAmount);
			objSend.accumulate("PaymentFrom", convertToString(request.PaymentFrom));
			objSend.accumulate("ReceivedBy", convertToString(request.ReceivedBy));
			// The body is serialized before the online check, so a live post and a queued offline
			// update carry the same JSON.
			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SavePettyCashTopUp", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SavePettyCashTopUp", callBackInterface, true);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}


	public static void doSavePettyCashAddExpense(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMAddExpenseSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionID", request.TransactionID);
			objSend.accumulate("TransactionDate", request.TransactionDate);

			objSend.accumulate("PaymentAmount", request.PaymentAmount);
			objSend.accumulate("Purpose", convertToString(request.Purpose));
			objSend.accumulate("PurchasedBy", convertToString(request.PurchasedBy));
			objSend.accumulate("DisbursedBy", convertToString(request.DisbursedBy));

			objSend.accumulate("ReceiptEncryptedString", convertToString(request.ReceiptEncryptedString));
			objSend.accumulate("FileExt", convertToString(request.FileExt));
			String req = objSend.toString();

			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SavePettyCashExpense", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SavePettyCashExpense", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}


	public static void doSavePettyCashImprestLimit(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMImprestLimitSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionDate", request.TransactionDate);
			objSend.accumulate("Amount", request.Amount);

			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/UpdatePettyCashImprestLimit", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/UpdatePettyCashImprestLimit", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}
	/**
	 * Same body as the imprest limit save. Only the endpoint differs.
	 */
	public static void doSavePettyCashSpendLimit(int callId, JSONWebServiceInterface callBackInterface, SDMPettyCash.SDMSpendLimitSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("TransactionDate", request.TransactionDate);
			objSend.accumulate("Amount", request.Amount);

			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/UpdatePettyCashSpendLimit", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/UpdatePettyCashSpendLimit", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	// Staffing model
	public static void doGetStaffingModelHistory(int callId, JSONWebServiceInterface callBackInterface, SDMStaffingModel.SDMStaffingModelHistoryGet request, boolean fromOfflineMode) {
		try {
			// Same cache-first rule as the other history gets: a cached response ends the call
			// before any JSON is built.
			if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.residentRefNo), "", "", callBackInterface, fromOfflineMode))
				return;

			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.residentRefNo);

			objSend.accumulate("StartDate", convertToString(request.startDate));
			objSend.accumulate("EndDate", convertToString(request.endDate));
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetResidentStaffingModelHistory", callBackInterface, callId, request.context);
			runner.execute();

		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
	}
	public static void doSaveStaffingModel(int callId, JSONWebServiceInterface callBackInterface, SDMStaffingModel.SDMResidentStaffingModelSave request) {
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);

			objSend.accumulate("SaveStatus", request.SaveStatus);
			objSend.accumulate("RecordID", request.RecordID);

			//StaffingModalObject
				objSend.accumulate("AssessmentDate", request.AssessmentDate);

				objSend.accumulate("NextReviewBy", CommonUtils.convertString(request.NextReviewBy));
				objSend.accumulate("NextReviewDate", CommonUtils.convertString(request.NextReviewDate));

				objSend.accumulate("Q1", request.Q1);
				objSend.accumulate("Q2", request.Q2);
				objSend.accumulate("Q3", request.Q3);
				objSend.accumulate("Q4", request.Q4);
				objSend.accumulate("Q5", request.Q5);
				objSend.accumulate("TotalADLScore", request.TotalADLScore);

				objSend.accumulate("Q6", request.Q6);
				objSend.accumulate("Q7", request.Q7);
				objSend.accumulate("TotalContinenceScore", request.TotalContinenceScore);

				objSend.accumulate("ScoreForAlgorithm", request.ScoreForAlgorithm);

				objSend.accumulate("Q8", request.Q8);
				objSend.accumulate("Q9", request.Q9);
				objSend.accumulate("Q10", request.Q10);
				objSend.accumulate("Q11", request.Q11);
				objSend.accumulate("TotalMentalScore", request.TotalMentalScore);

				objSend.accumulate("Group", CommonUtils.convertString(request.Group));
				objSend.accumulate("GroupWeight", CommonUtils.convertString(request.GroupWeight));

			String req = objSend.toString();
			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SaveResidentStaffingModel", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SaveResidentStaffingModel", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * Returns "" for null, empty or whitespace-only input and the input unchanged otherwise.
	 * Android's JSONObject.accumulate with a null value leaves the key out, so routing optional
	 * fields through here makes the key always appear in the body as "".
	 */
	public static String convertToString(String object){
		if (Strings.isEmptyOrWhitespace(object))
			return "";
		return object;
	}

	public static void doGetDynamicFormBuilderMenus(int callId, JSONWebServiceInterface callBackInterface, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet request, boolean fromOfflineMode) {
		// This check runs outside the try, so anything it throws reaches the caller.
		if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.patientReferenceNo), "", "", callBackInterface, fromOfflineMode))
			return;
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.patientReferenceNo);

			String req = objSend.toString();
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetFormBuilderMenuRecord", callBackInterface, callId, request.context);
			runner.execute();
		} catch (Exception ex) {
		}
	}
	public static void doGetDynamicFormBuilderRecords(int callId, JSONWebServiceInterface callBackInterface, SDMDynamicFormBuilder.SDMDynamicFormBuilderGet request, boolean fromOfflineMode) {
		// The cache lookup also includes dynamicFormID, so each form's records for the same
		// resident are looked up separately.
		if (WebServiceCacheHelper.GetJsonCachedResponse(callId, CommonFunctions.convertToString(request.patientReferenceNo), "", CommonFunctions.convertToString(request.dynamicFormID), callBackInterface, fromOfflineMode))
			return;
		try {
			JSONObject objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");
			objSend.accumulate("PatientReferenceNo", request.patientReferenceNo);
			objSend.accumulate("DynamicFormID", request.dynamicFormID);

			objSend.accumulate("StartDate", CommonUtils.convertString(request.startDate));
			objSend.accumulate("EndDate", CommonUtils.convertString(request.endDate));
			objSend.accumulate("LastHistoryCount", request.LastHistoryCount);

			String req = objSend.toString();
			JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/GetDynamicFormBuilderRecords2", callBackInterface, callId, request.context);
			runner.execute();

		} catch (Exception ex) {
		}
	}
	public static void doSaveDynamicFormBuilderRecord(int callId, JSONWebServiceInterface callBackInterface, SDMDynamicFormBuilder.SDMDynamicFormBuilderSave request) {
		try {
			JSONObject	objSend = new JSONObject();
			objSend.accumulate("TokenID", request.tokenId);
			objSend.accumulate("ClientTypeID", "1");

			objSend.accumulate("AssessmentDate", request.AssessmentDate);
			objSend.accumulate("FormCategory", request.FormCategory);
			objSend.accumulate("PatientReferenceNo", request.PatientReferenceNo);
			objSend.accumulate("DynamicFormID", request.DynamicFormID);
			objSend.accumulate("RecordID", request.RecordID);
			objSend.accumulate("ActiveStatus", request.ActiveStatus);
			objSend.accumulate("TotalScore", request.TotalScore);
			objSend.accumulate("NextReviewByUserIDs", convertToString(request.NextReviewByUserIDs));
			objSend.accumulate("NextReviewDate", convertToString(request.NextReviewDate));
			objSend.accumulate("IsRequireAcknowledge", convertToString(request.IsRequireAcknowledge));
			objSend.accumulate("UserType", convertToString(request.UserType));
			objSend.accumulate("AssignToIDs", convertToString(request.AssignToIDs));

			// Header entries are layout only and are not sent
			JSONArray templateListJSONArray = new JSONArray();
			// A null or empty Template still sends "Template" as an empty array.
			if (request.Template != null && request.Template.size() > 0)
				for (int i = 0; i < request.Template.size(); i++) {
					SDMDynamicFormBuilder.FormBuilderTemplate item = request.Template.get(i);
					// Comparison is case-insensitive, so "Header" is skipped too. A null Type does
					// not match, and that item is sent with Type "".
					if (!"HEADER".equalsIgnoreCase(item.Type)) {
						JSONObject templateJSON = new JSONObject();
						templateJSON.accumulate("QuestionID", item.QuestionID);
						templateJSON.accumulate("Type", convertToString(item.Type));
						// Table rows go through the same answer builder as top-level questions, so
						// each nested column has the same Answer shape.
						templateJSON.accumulate("TableRowList", buildTableRowListJSONArray(item.TableRowList));
						// Item.Answer is passed without a null check, unlike table columns, which
						// are skipped when their Answer is null.
						templateJSON.accumulate("Answer", buildAnswerJSON(item.Answer));
						templateListJSONArray.put(templateJSON);
					}
				}
			objSend.accumulate("Template", templateListJSONArray);

			String req = objSend.toString();

			if (NetworkHelper.HasAppInOnlineMode) {
				JSONWebServiceAsyncTaskPost runner = new JSONWebServiceAsyncTaskPost(req, "/ResidentService.svc/SaveDynamicFormBuilderRecord", callBackInterface, callId, request.context);
				runner.execute();
			} else {
				WebServiceOfflineUpdateHelper.saveJSONOfflineUpdate(callId, req, "/ResidentService.svc/SaveDynamicFormBuilderRecord", callBackInterface, true);
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
	}

	/**
	 * A null list gives an empty array. Rows with a null ColumnList are dropped. Columns with a
	 * null Answer are dropped, but their row stays, possibly with an empty ColumnList. For
	 * example, three rows with one null ColumnList give two entries. Any exception discards the
	 * rows built so far and returns an empty array.
	 */
	public static JSONArray buildTableRowListJSONArray(ArrayList<SDMDynamicFormBuilder.FormBuilderTableRowList> tableRowList) {
		try {
			if (tableRowList != null) {
				JSONArray tableRowListJSONArray = new JSONArray();
				for (SDMDynamicFormBuilder.FormBuilderTableRowList row : tableRowList) {
					if (row.ColumnList == null) continue;
					JSONObject rowJSON = new JSONObject();
					JSONArray columnJSONArray = new JSONArray();

					for (SDMDynamicFormBuilder.FormBuilderTemplate column : row.ColumnList) {
						if (column.Answer == null) continue;
						JSONObject columnJSON = new JSONObject();
						columnJSON.accumulate("QuestionID", column.QuestionID);
						columnJSON.accumulate("Type", convertToString(column.Type));
						columnJSON.accumulate("Answer", buildAnswerJSON(column.Answer));
						columnJSONArray.put(columnJSON);
					}
					rowJSON.accumulate("ColumnList", columnJSONArray);
					tableRowListJSONArray.put(rowJSON);
				}
				return tableRowListJSONArray;
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
		return new JSONArray();
	}
	/**
	 * Precondition: answer must not be null. Only JSONException is caught here, so a null answer
	 * throws to the caller's catch. On a JSONException the partly filled object is still returned,
	 * holding the fields added before the failure.
	 */
	public static JSONObject buildAnswerJSON(SDMDynamicFormBuilder.FormBuilderAnswer answer) {
		JSONObject answerJSON = new JSONObject();
		try {
			answerJSON.accumulate("Value", convertToString(answer.Value));
			JSONArray selectedOptionsJSONArray = new JSONArray();
			// A null SelectedOptions still sends an empty array. Only OptionName is sent for each
			// option.
			if (answer.SelectedOptions != null)
				for (SDMDynamicFormBuilder.FormBuilderSelectedOptions options : answer.SelectedOptions) {
					JSONObject optionsJSON = new JSONObject();
					optionsJSON.accumulate("OptionName", convertToString(options.OptionName));
					selectedOptionsJSONArray.put(optionsJSON);
				}
			answerJSON.accumulate("SelectedOptions", selectedOptionsJSONArray);
			answerJSON.accumulate("EncryptedFileString", convertToString(answer.EncryptedFileString));
			answerJSON.accumulate("Verifiedby", convertToString(answer.Verifiedby));
			answerJSON.accumulate("FileExtension", convertToString(answer.FileExtension));
			answerJSON.accumulate("UpdatedBy", convertToString(answer.UpdatedBy));
			answerJSON.accumulate("UpdatedDate", convertToString(answer.UpdatedDate));
		} catch (JSONException ex) {
			Log.d(TAG, ex.getMessage(), ex);
		}
		return answerJSON;
	}

}
