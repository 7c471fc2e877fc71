/*
 * Fills a list with audit review history rows and turns each row's incident report reference into
 * a tappable link. getView inflates a fresh row and writes the reviewer, date, remarks and pass or
 * fail status, and shows the remedial action block only for failed reviews. Tapping the reference
 * opens the report at once when the entry has no patient reference. Otherwise it first looks the
 * patient up with request type 4, stores the first match on the host activity and then opens the
 * report for that patient. Both open paths check a menu permission and show an info dialog when it
 * is not granted.
 */
package com.garvotia.cura.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestFindPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AuditReviewHistoryAdapter extends BaseAdapter
{
	public interface IAuditReviewHistoryAdapter
	{
		void handleIncidentReportClicked(int incidentReportId);
	}

	Context mContext;
	/**
	 * Obtained once from CryptHelper and used to decrypt the reviewer and assignee names before
	 * they are displayed.
	 */
	CryptLib mCryptLib;

	/**
	 * Host activity that receives the looked-up resident, starts the incident report screen and
	 * supplies the fragment manager for the permission dialog.
	 */
	MobiFragmentActivity mActivity;
	LayoutInflater inflater;
	public IAuditReviewHistoryAdapter mListener;
	ArrayList<SDMAuditReview.DataContractAuditReviewHistory> mHistoryList;
	/**
	 * Resident whose name fills the no-permission message on the path that skips the patient
	 * lookup.
	 */
	PatientProfile theResident;

	public AuditReviewHistoryAdapter(Context context, ArrayList<SDMAuditReview.DataContractAuditReviewHistory> historyList, PatientProfile resident, MobiFragmentActivity activity, IAuditReviewHistoryAdapter listener) {
		this.mContext = context;
		mCryptLib = CryptHelper.getCryptLibObj();
		this.mHistoryList = historyList;
		this.theResident = resident;
		this.mActivity = activity;
		this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mListener = listener;
		processData();
	}
	private void processData() {
	}

	public int getCount() {
		// A null history list shows as an empty list instead of failing; the dialog passes null
		// until its data has loaded.
		if (this.mHistoryList == null)
			return 0;
		return this.mHistoryList.size();
	}

	public Object getItem(int position) {
		return this.mHistoryList.get(position);
	}

	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the row's place in the list, not the review
		// itself, and changes when the list is re-sorted or replaced.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so no click listener,
		// tag or visibility from an earlier row can carry over into this one.
		View itemView = this.inflater.inflate(R.layout.item_list_audithistory, null);

		TextView reviewby_text_view = (TextView) itemView.findViewById(R.id.reviewby_text_view);
		TextView reviewdate_text_view = (TextView) itemView.findViewById(R.id.reviewdate_text_view);
		TextView reviewstatus_text_view = (TextView) itemView.findViewById(R.id.reviewstatus_text_view);
		TextView reviewremarks_text_view = (TextView) itemView.findViewById(R.id.reviewremarks_text_view);
		TextView remedialactionremarks_text_view = (TextView) itemView.findViewById(R.id.remedialactionremarks_text_view);
		TextView assignto_text_view = (TextView) itemView.findViewById(R.id.assignto_text_view);
		TextView remedialaction_text_view = (TextView) itemView.findViewById(R.id.remedialaction_text_view);
		TextView duedate_text_view = (TextView) itemView.findViewById(R.id.duedate_text_view);
		ViewGroup remedialaction_container = (ViewGroup) itemView.findViewById(R.id.remedialaction_container);

		final TextView incidentreport_text_view = (TextView) itemView.findViewById(R.id.incidentreport_text_view);
		final TextView incidentreport_refno_text_view = (TextView) itemView.findViewById(R.id.incidentreport_refno_text_view);

		final SDMAuditReview.DataContractAuditReviewHistory dataItem = (SDMAuditReview.DataContractAuditReviewHistory) getItem(position);
		reviewby_text_view.setText(CommonFunctions.convertToString(dataItem.AuditReviewedByName));
		reviewdate_text_view.setText(CommonUtils.convertServerDateTimeStringToClientString(dataItem.AuditReviewDate));
		reviewremarks_text_view.setText(CommonFunctions.convertToString(dataItem.AuditRemarks));

		
		// Replaces the text set a few lines above with the decrypted name, so the reviewer column
		// ends up showing the mCryptLib.decrypt result.
		reviewby_text_view.setText(mCryptLib.decrypt(dataItem.AuditReviewedByName));
		// A true success status hides the remedial action block. Any other value shows the block
		// with a red status and fills in the assignee, due date and remarks.
		if (CommonFunctions.isTrue(dataItem.AuditReviewSuccessStatus)) {
			remedialaction_container.setVisibility(View.GONE);
			reviewstatus_text_view.setText(mContext.getString(R.string.label_succeeded));
			reviewstatus_text_view.setTextColor(mContext.getResources().getColor(R.color.green_success));
		} else {
			remedialaction_container.setVisibility(View.VISIBLE);
			reviewstatus_text_view.setText(mContext.getString(R.string.label_failed));
			reviewstatus_text_view.setTextColor(Color.RED);

			assignto_text_view.setText(mCryptLib.decrypt(dataItem.AssignToName));
			duedate_text_view.setText(CommonUtils.convertServerDateTimeStringToClientString(dataItem.DueDate));
			remedialaction_text_view.setText(CommonFunctions.convertToString(dataItem.Remarks));
			remedialactionremarks_text_view.setText(CommonFunctions.convertToString(dataItem.RemedialAction));
		}

		if (CommonFunctions.isTrue(dataItem.HasIncidentReport)) {
			incidentreport_text_view.setText(mContext.getString(R.string.yes));
			incidentreport_text_view.setTag(Integer.valueOf(dataItem.IncidentReportID));

			String value = CommonFunctions.convertToString(dataItem.IncidentReportRefNo);
			SpannableString content = new SpannableString(value);
			// Underlines the whole reference number, from index 0 to its length, so it reads as a
			// link.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			incidentreport_refno_text_view.setText(content);

			incidentreport_refno_text_view.setTag(CommonFunctions.convertToString(Integer.valueOf(dataItem.IncidentReportID)));
			incidentreport_refno_text_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The activity's resident is cleared before either path runs. The direct path
					// therefore opens with no resident set, and the lookup path sets one only
					// after a patient is found.
					mActivity.setResidentData(null);
					mActivity.setSelectedResident(null);
					// Entries without a patient reference skip the lookup and open through the
					// general-menu permission.
					if (Strings.isEmptyOrWhitespace(dataItem.PatientReferenceNo)) {

						onOpenIncidentReportLinkRight(dataItem.IncidentReportID);

					} else {

						// request type 4: find patient record
						WebService.doFindPatientRecord(4, new WebServiceInterface() {
							@Override
							public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseAsString, String webMethName, int reqType) {
								ParserGetPatientRecord pgpr;
								// Only a request type 4 reply with a non-null status and body goes
								// on to ParserGetPatientRecord, together with this same callback.
								// onParse below handles the same request type, and any other reply
								// ends the tap with nothing opened.
								if (reqType == 4) {
									if (status != null) {
										if (response != null) {
											pgpr = new ParserGetPatientRecord(response, reqType, this, mContext);
											pgpr.execute();
										}
									}
								}
							}

							@Override
							public void onParse(int reqType, Response responseObject) {
								if (4 == reqType) {
									if (responseObject != null) {
										ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord) responseObject).getListPatients();
										// Only the first matching patient is used; an empty result
										// list leaves the report unopened.
										if (listPatients.size() > 0) {
											PatientProfile thePatient = listPatients.get(0);

											// Both resident fields on the activity are set before
											// the report screen starts, so that screen can read
											// the chosen patient.
											mActivity.setResidentData(thePatient);


											mActivity.setSelectedResident(thePatient);

											onOpenIncidentReportLinkLeft(dataItem.IncidentReportID, thePatient);

										}
									}
								}
							}

							@Override
							public void onError(int requestType, MobiException error) {

							}
						}, new RequestFindPatientRecord(mContext, dataItem.PatientReferenceNo, null, null, null, null),true);
					}
				}
			});
			incidentreport_refno_text_view.setVisibility(View.VISIBLE);
			final TextView finalIncidentreport_refno_text_view = incidentreport_refno_text_view;
			// A tap anywhere on the row is forwarded to the reference link, so the row and the
			// link run the same lookup-and-open path; rows without a report get no row listener.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finalIncidentreport_refno_text_view.callOnClick();
				}
			});
		} else {
			// Without a report the tag holds 0 and the reference field is removed from the layout.
			incidentreport_text_view.setTag(Integer.valueOf(0));
			incidentreport_text_view.setText(mContext.getString(R.string.no));
			incidentreport_refno_text_view.setVisibility(View.GONE);
		}

		return itemView;
	}


	/**
	 * Needs resident-menu view permission. The record id and the given resident go to the
	 * activity so it opens that report directly.
	 */
	void onOpenIncidentReportLinkLeft(int selectedIncidentReportID, PatientProfile selectedResident) {
		// currentFormCode stays empty and canOpen stays false unless the permission check passes,
		// and a false canOpen selects the info dialog branch.
		String currentFormCode = "";
		boolean canOpen = false;
		if (PermissionHelper.ResidentMenuCanView("TABL_R_INCIDENTREPORT")) {
			currentFormCode = "Incident Report";
			canOpen = true;
		}

		if (canOpen) {
			Intent iMain = new Intent(mContext, IncidentReportBaseActivity.class);
			iMain.putExtra("PARAM_DEFAULT_MENU", currentFormCode);
			iMain.putExtra("PARAM_DEFAULT_RECORD_ID", selectedIncidentReportID);
			// The looked-up patient travels under the THE_RESIDENT key, the same key the dialog
			// uses for its resident argument.
			iMain.putExtra("THE_RESIDENT", selectedResident);
			mActivity.startActivity(iMain);
		} else {
			String message = mContext.getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, selectedResident.getPatientName());
			AppUtils.showInfoMessageDialog(mActivity.getSupportFragmentManager(), "", message, "", "OK", false);
		}
	}

	/**
	 * Counterpart for entries with no patient reference. It checks the general-menu permission,
	 * sends only the menu name and record id, and uses FLAG_ACTIVITY_CLEAR_TOP so that an
	 * IncidentReportBaseActivity already in the task is reused and the activities above it are
	 * closed.
	 */
	void onOpenIncidentReportLinkRight(int selectedIncidentReportID) {
		String currentFormCode = "";
		boolean canOpen = false;
		if (PermissionHelper.GeneralMenuCanView("TABL_G_INCIDENTREPORT")) {
			currentFormCode = "Incident Report";
			canOpen = true;
		}

		if (canOpen) {
			Intent iMain = new Intent(mContext, IncidentReportBaseActivity.class);
			iMain.putExtra("PARAM_DEFAULT_MENU", currentFormCode);
			iMain.putExtra("PARAM_DEFAULT_RECORD_ID", selectedIncidentReportID);
			iMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(iMain);
		} else {
			// The message names theResident from the constructor, because no patient was looked up
			// on this path.
			String message = mContext.getString(R.string.message_donthavepermissiontoviewform, theResident.getPatientName());
			AppUtils.showInfoMessageDialog(mActivity.getSupportFragmentManager(), "", message, "", "OK", false);
		}
	}



}
