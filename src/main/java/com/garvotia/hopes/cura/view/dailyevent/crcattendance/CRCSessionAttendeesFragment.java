/*
 * Loads and shows the attendees of one session on one date in a grid, and opens the resident menu
 * when a cell is tapped. onActivityCreated sends a web service request tagged 34, and onResponse
 * hands the SOAP body to ParserGetCRCAttendanceList. The parser calls back onParse, which replaces
 * listAttendees and binds it to the grid through CRCAttendeesGridAdapter. The progress bar and
 * grid swap visibility around the request, and onParse and onError ignore results once the
 * fragment is no longer added.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.request.RequestGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetCRCAttendanceListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetCRCAttendanceList;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CRCSessionAttendeesFragment extends MobiFragment implements WebServiceInterface {
	public static final String TAG = "CRCSessionAttendeesFragment";
	GridView gvPatients;
	ProgressBar progressBar;
	ArrayList<KeyValueObject> listAttendees;
	CRCAttendeesGridAdapter adapter;
	String sessionId="";
	String selectedDate;
	Calendar currentDate=Calendar.getInstance();
	RelativeLayout	dischargedLayout,dischargedHeader;

	/**
	 * Both values are kept unchanged and sent with the request made in onActivityCreated.
	 */
	public CRCSessionAttendeesFragment(String sessionId, String selectedDate) {
		this.sessionId=sessionId;
		this.selectedDate=selectedDate;

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_patients_grid, container, false);
		gvPatients=(GridView)v.findViewById(R.id.gvPatients);
		progressBar=(ProgressBar) v.findViewById(R.id.loadingProgressBar);
		dischargedLayout = (RelativeLayout) v.findViewById(R.id.dischargedLayout);
		dischargedHeader = (RelativeLayout) dischargedLayout.findViewById(R.id.dischargedHeader);
		// The discharged section of this layout is hidden here, and nothing in this fragment shows
		// it again.
		dischargedLayout.setVisibility(View.GONE);
		return v;
	}
	/**
	 * showProgress and hideProgress swap the grid and the progress bar so that exactly one of them
	 * is visible.
	 */
	private void showProgress() {
		gvPatients.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progressBar.setVisibility(View.GONE);
		gvPatients.setVisibility(View.VISIBLE);
	}
	AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Ignores taps that arrive before any list is loaded, or at a position beyond the
			// current list's end.
			if (listAttendees == null || position >= listAttendees.size())
				return;

			Intent intent = new Intent(getActivity(), MenuResidentActivity.class);
			// PatientReferenceNo is sent under both extras keys.
			intent.putExtra("pref_key_user_token", listAttendees.get(position).getMapKeyValue().get("PatientReferenceNo"));
			intent.putExtra("pref_key_critical_patient", listAttendees.get(position).getMapKeyValue().get("PatientReferenceNo"));

			startActivity(intent);
			// Passing 0 for both animations makes the activity switch happen with no transition.
			getActivity().overridePendingTransition(0, 0);
		}
	};
	private void loadAttendeedList()
	{
		// A new adapter is built over the current listAttendees on each load, so a later load
		// replaces the grid's content entirely. The click listener is attached only once a
		// non-empty list has arrived.
		adapter=new CRCAttendeesGridAdapter((MobiFragmentActivity)getActivity(),listAttendees);
		gvPatients.setAdapter(adapter );
		gvPatients.setOnItemClickListener(listenerPatients);
		adapter.notifyDataSetChanged();

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadAttandanceListRecords(sessionId);

	}
	public void loadAttandanceListRecords(String sessionId)
	{
		showProgress();

		// Request code 34 tags this call, and onResponse and onParse act only on that code.
		WebService.doGetCRCAttendanceListRecord(34, this, new RequestGetCRCAttendanceListRecord(getActivity(), sessionId,selectedDate));

	}
	@Override
	public void onResponse(ResponseStatus responseStatus, SoapObject responseBody, SoapPrimitive responsePrimitive, String data, int requestCode) {
		if (34 == requestCode) {
			// With a null status or body nothing is parsed, so onParse is not reached from here
			// and the progress bar is left as it is.
			if (responseStatus != null && responseBody != null) {
				ParserGetCRCAttendanceList parser = new ParserGetCRCAttendanceList(responseBody, requestCode, this);
				parser.execute();
			}
		}
	}

	@Override
	public void onParse(int requestCode, Response result) {
		// Results are dropped once the fragment is no longer added, because hideProgress and the
		// dialog below need its views and activity.
		if (!isAdded())
			return;

		// The progress bar is hidden for every request code, before the code is checked.
		hideProgress();

		if (34 == requestCode) {
			// A null result leaves the grid visible with whatever adapter it already had. An empty
			// list shows a dialog instead of rebinding the grid.
			if (result != null) {
				listAttendees = ((ResponseGetCRCAttendanceListRecord) result).getListCRCAttendanceList();
				// The parsed list must not be null, since its size is read directly.
				Logger.showFilteredLog(TAG, "listAttendees.size():" + Integer.toString(listAttendees.size()));
				if (listAttendees.size() > 0) {
					loadAttendeedList();
				} else {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");

				}
			}
		}
	}

	@Override
	public void onError(int requestCode, MobiException e) {
		// On error the progress bar is hidden and the grid keeps its previous content; no message
		// is shown.
		if (!isAdded())
			return;
		hideProgress();
	}
}
