/*
 * Fragment that inflates a staff grid layout for the calendar event whose ID is given to its
 * constructor. onCreateView wires the views and calls callWebServices only while listStaff is
 * still null, so a view recreated after a load reuses the list. SOAP replies of type 26 are parsed
 * by ParserGetUserListRecord, and onParse stores the resulting users in listStaff.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EvnetStaffParticipant extends MobiFragment implements WebServiceInterface {

	public static final String TAG = "SelectStaffFragment";

	ProgressBar progressBar;
	GridView gridView;
	LayoutInflater inflater;
	ViewGroup container;
	PatientProfile theResident;
	StaffListAdapter adapter;
	ArrayList<User> listStaff;
	View mFragMainView;
	/**
	 * Event this fragment belongs to; the constructor sets it once.
	 */
	private long eventID=0;
	CalendarEventItem currentEvent = new CalendarEventItem();

	
	public EvnetStaffParticipant(long eventID) {
		this.eventID=eventID;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflater and container are kept in fields for use after onCreateView returns.
		this.inflater = inflater;
		this.container = container;
		View rootView = inflater.inflate(R.layout.fragment_calendar_staff,
				container, false);
		mFragMainView = rootView;
		progressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
		gridView = (GridView) rootView.findViewById(R.id.listAddGroup);
		Button btnOK = (Button) rootView.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			
			}
		});
		
		if (listStaff == null) {
			callWebServices();
		}

		// When a resident profile is set, the grid is made non-clickable so its entries can't be
		// picked.
		if (theResident != null) {
			gridView.setClickable(false);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Hides the soft keyboard for the window holding the given view; any view in that window
	 * works, since only its window token is used.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view
				.getContext().getSystemService(
						android.app.Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				view.getWindowToken(), 0);
	}

	@Override
	public void onResponse(ResponseStatus rStatus, SoapObject result, SoapPrimitive resultString, String jsonResponse, int type) {
		// Only type 26 is handled; other reply types are ignored.
		switch (type) {
		case 26:
			if ((rStatus != null) && (result != null))
				new ParserGetUserListRecord(result, type, this).execute();
			break;
		}
	}

	@Override
	public void onParse(int type, Response model) {
		switch (type) {
		case 26:

			// This method only stores the list: no adapter is set here, so it does not refill the
			// grid.
			if (model != null) {
				ResponseGetUserListRecord users = (ResponseGetUserListRecord) model;
				if (users != null) {
					listStaff = users.getListUsers();
				}
			}
			break;
		}
	}

	private void callWebServices() {

	}

	@Override
	public void onError(int type, MobiException e) {

	}
}
