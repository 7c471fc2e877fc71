/*
 * Shows the latest vital-sign records for one resident and hands add and edit requests to its host
 * activity. onCreateView builds the views and calls callWebservice, which shows the progress bar
 * and requests five rows under reference 28. onResponse hands a matching non-null SOAP response to
 * a parser, and onParse receives the list and binds it through loadVitalSigns to a
 * VitalSignsAdapter under a header row. A long press opens a popup whose edit option sends the
 * chosen record, while the add icon sends null, both through OnActionClickListener.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetDailyProgressRecord;
import com.garvotia.hopes.cura.view.custom.CustomListView;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class VitalSignsFragment extends MobiFragment implements
		WebServiceInterface {
	public static String TAG = "VitalSignsFragment";


	/**
	 * Set only by the one-argument constructor. When it is null, no request is made and neither
	 * add nor edit calls the listener.
	 */
	PatientProfile theResident;
	CustomListView lvVitalSigns;

	HorizontalScrollView svDrinksPref;
	ProgressBar progressBar;

	RelativeLayout rlMenuHeader;
	LinearLayout llRighttIcons;
	ImageView icMenuAdd;

	/**
	 * Null until onParse replaces it with the parsed list. The long-click handler indexes into it.
	 */
	ArrayList<KeyValueObject> listVitalSigns;
	View thisFragmentView;
	private OnActionClickListener mActionListener;
	TextView txtTitleDrinkPref;

	public VitalSignsFragment() {}

	public VitalSignsFragment(PatientProfile theResident) {
		this.theResident = theResident;
	}

	/**
	 * Implemented by the host activity. It receives null from the add icon and an existing record
	 * from the edit option, with the resident's reference number in both cases.
	 */
	public interface OnActionClickListener {
		public void onSaveUpdateVitalSignRecord(KeyValueObject record, String patient_ref_no);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try {

			// Fails at attach time with a ClassCastException that includes the activity's text,
			// because both click paths call the listener without a null check.
			mActionListener = (OnActionClickListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement menuSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vital_signs, container, false);

		lvVitalSigns = (CustomListView) view.findViewById(R.id.lvList);
		progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);

		rlMenuHeader = (RelativeLayout) view.findViewById(R.id.rlViewMenuHeader);
		llRighttIcons = (LinearLayout) view.findViewById(R.id.llRighttIcons);
		icMenuAdd = (ImageView) view.findViewById(R.id.icMenuAdd);

		icMenuAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if ( theResident != null )
					mActionListener.onSaveUpdateVitalSignRecord(null, theResident.getPatientReferenceNo());
			}
		});

		// The request starts on every view creation, so the progress views must already be found
		// above when showProgress runs.
		callWebservice();

		return view;
	}

	void callWebservice()
	{
		if ( theResident != null )
		{
			showProgress();
			String patient_ref_no = theResident.getPatientReferenceNo();

			int RequiredRow = 5;

			RequestGetVitalSignRecord request = new RequestGetVitalSignRecord(
					getActivity(), patient_ref_no, RequiredRow);
			// onResponse compares its reference against the 28 passed here to route the reply.
			WebService.doGetVitalSignsRecord(28, this, request, "", true);
		}
	}

	/**
	 * Progress and content are shown one at a time: the list and the right-hand icons hide while
	 * loading.
	 */
	void showProgress()
	{
		progressBar.setVisibility(View.VISIBLE); lvVitalSigns.setVisibility(View.GONE); llRighttIcons.setVisibility(View.GONE);
	}
	void hideProgress()
	{
		progressBar.setVisibility(View.GONE); lvVitalSigns.setVisibility(View.VISIBLE); llRighttIcons.setVisibility(View.VISIBLE);
	}

	private void loadVitalSigns()
	{
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.item_list_vital_signs_header,
				null);
		// The header row above the data shifts each data row's list position up by one, and the
		// long-click handler subtracts that one again.
		lvVitalSigns.addHeaderView(headerView);
		lvVitalSigns.setAdapter(new VitalSignsAdapter(getActivity(), listVitalSigns));

		lvVitalSigns.setOnItemLongClickListener(listenerLongClick);
		Logger.showFilteredLog(TAG, "listVitalSigns::" + listVitalSigns.size());

		if (listVitalSigns.size() > 0) {
			lvVitalSigns.setItemChecked(0, true);
		}
	}


	AdapterView.OnItemLongClickListener listenerLongClick = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parent, View view,
									   final int position, long id) {
			boolean longClick = true;
			Logger.showFilteredLog(TAG, "onItemLongClick triggered");

			PopupMenu popUpMenu = new PopupMenu(getActivity(), view);
			popUpMenu.getMenuInflater().inflate(R.menu.menu_vital_signs,
					popUpMenu.getMenu());
			popUpMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					int id = item.getItemId();
					// Any other menu item is consumed with no action, because the handler returns
					// true for every item.
					if (id == R.id.option_edit) {
						// position 0 is the list header row
						if ( theResident != null && position > 0 )
						{
							Logger.showFilteredLog(TAG, "pos ::" + position);
							// Converts list position to data index, e.g. a long press on position
							// 3 edits listVitalSigns.get(2).
							mActionListener.onSaveUpdateVitalSignRecord(listVitalSigns.get(position - 1), theResident.getPatientReferenceNo());
						}
					}
					return true;
				}
			});
			popUpMenu.show();
			return longClick;
		}

	};

	@Override
	public void onResponse(ResponseStatus status, SoapObject response,
			SoapPrimitive responsePrimitive, String requestXMLRef,
			int webserviceref) {

		// Every reply hides the progress bar. A matching non-null reply shows it again while
		// parsing, and any other reply leaves the list shown.
		hideProgress();
		if (28 == webserviceref) {
			if (response != null) {
				showProgress();
				new ParserGetDailyProgressRecord(response, webserviceref, VitalSignsFragment.this).execute();
			}
		}
	}

	@Override
	public void onParse(int webserviceReference, Response response) {

		hideProgress();
		// The generic Response is cast to the vital-signs type. A null list leaves the list view
		// without an adapter.
		listVitalSigns = ((ResponseGetVitalSings) response).getListVitalSigns();
		if ( listVitalSigns != null) {
			Logger.showFilteredLog(TAG, "response.getListVitalSigns() :: "
					+ listVitalSigns.size());
			loadVitalSigns();
		}

	}

	@Override
	public void onError(int webserviceReference, MobiException exception) {

		hideProgress();
		// Hides the progress state before the shared helper shows the error message.
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), exception);
	}




}
