/*
 * Lets the user choose and mark attendance for the participants of one calendar event, across
 * three pager tabs (residents, staff, external resources), each backed by a
 * SelectEventParticipants child fragment. The pager adapter creates the children and keeps them in
 * fields; validation, capacity counting and saving then read each child's
 * EventMemberSelectionAdapter, skipping any tab whose fragment or adapter is still null. Save
 * first compares the total selected count with the capacity, then validates attendance and
 * feedback. On the residents tab it asks whether to add the event to the daily report before
 * saving. Saving serializes each tab's selected and deleted members to JSON and sends one web
 * service request per tab, then notifies the host through iEventMemberSelection.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportActivity;
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class SelectEventParticipantSections extends MobiFragment
{
	public static final String TAG = "SelectEventParticipantSections";
	/**
	 * Tab titles in pager order: position 0 residents, 1 staff, 2 external. The array length also
	 * sets the page count, and the placeholder is resolved in getPageTitle.
	 */
	private static final String[] CONTENT = new String[] {  "{RESIDENTPLACEHOLDER}s", 
															"Staff",
															"External Resources" };

	/**
	 * Copied into every save request and passed on to the daily report section.
	 */
	private int _eventID, _eventDetailID;
	private iEventMemberSelection _listener;
    /**
     * Static, so all instances of this fragment share them; onResume sets all three back to false.
     */
    public static boolean canSaveResident =false,canSaveStaff=false,canSaveExternal=false;
	public int _branchID;
	/**
	 * Upper limit on the combined selected count of all tabs; the save listener refuses to save
	 * when checkCapacity exceeds it.
	 */
	public int _capacity;
	/**
	 * Null until TrainingGroupAdapter.getItem first builds that position, which is why every
	 * reader null-checks them.
	 */
	SelectEventParticipants _participantFragResident,
							_participantFragInternalStaff,
							_participantFragExtenralStaff;
	
	Button btnClose,btnSave,btnDailyReport;
	View mFragMainView;
	PatientProfile theResident;
	Toast toast;
	/**
	 * Set to "Y" when the daily report panel is opened and to "N" when the dialog's No is chosen.
	 */
	String addToDailyReport;
	/**
	 * Static copy of the last total computed by checkCapacity.
	 */
	public static int cap;
	public SelectEventParticipantSections(int eventID, int eventDetailID, iEventMemberSelection listener, int branchID, int capacity)
	{
		super();
		this._eventID = eventID;
		this._eventDetailID = eventDetailID;
		this._listener = listener;
		this._branchID = branchID;
		this._capacity=capacity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View fragView = inflater.inflate(R.layout.fragment_eventmemberselectionsection, container, false);

		btnSave = (Button) fragView.findViewById(R.id.btnSave);
		btnClose = (Button) fragView.findViewById(R.id.btnClose);
		btnDailyReport=(Button) fragView.findViewById(R.id.btnDailyReport);
		
		btnSave.setOnClickListener(listenerSave);		
		btnClose.setOnClickListener(listenerClose);		
		// Opens the daily report panel over the selection with the residents list prepared for the
		// daily report. It only adds the fragment and does not save anything.
		btnDailyReport.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				addToDailyReport="Y";
				if (_participantFragResident != null)
				{
					EventMemberSelectionAdapter arrAdapter = _participantFragResident.getEventMemberSelectionAdapter();
					if (arrAdapter != null)
					{
						ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_ENT_EventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMemberResidentsForDailyReport();
						EventsDailyReportSection frag = new EventsDailyReportSection(lst_ENT_EventMemberResident, _listener, _eventDetailID,_eventID,_branchID);
						AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, frag, true, EventsDailyReportSection.TAG);
					}
				}
			}
		});

		// Must be assigned before setUpViewPager, which finds the pager and indicator through this
		// view.
		mFragMainView = fragView;
		setUpViewPager();
        // Runs after btnSave has been found, since it changes that button's visibility.
        handlePermission();
		return fragView;
	}

    /**
     * Save is shown by default and made INVISIBLE, which keeps its layout space, when adding
     * calendar events is not permitted.
     */
    void handlePermission()
    {
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS"))
            btnSave.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onResume()
    {
        super.onResume();
        canSaveResident=false;
        canSaveStaff=false;
        canSaveExternal=false;
    }
	View.OnClickListener listenerSave = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{
			// A click that arrives after the fragment is detached would have no activity to use,
			// so it is ignored.
			if (!isAdded()) { return; }

			// Capacity is checked before validation. Example: capacity 10 with 6 residents, 3
			// staff and 2 external gives 11, so the toast is shown and nothing is saved. A total
			// of exactly 10 passes.
			if(_capacity< checkCapacity())
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(),"Too many participants");
            }
			else if(currentPoition==0)
            {
                if(isValidData())
				callDialogBox();
            }
            else
            {
                if(isValidData())
                saveData("");
            }
		}
	};
	
	View.OnClickListener listenerClose = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{
			// The title reset and cancel callback happen only with a listener, but back navigation
			// always happens.
			if (!isAdded()) { return; }
			
			if (_listener!=null)
			{
				getAppActionBar().setTitle("Events");
				_listener.EventMemberSelectionCancelClicked();
			}
			getActivity().onBackPressed();
		}
	};
	
	/**
	 * Starts ProgressReportActivity with theResident passed as the "THE_RESIDENT" extra.
	 */
	View.OnClickListener listenerDailyReport = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view) 
		{
			if (!isAdded()) { return; }
			
			Intent i = new Intent(getContext(), ProgressReportActivity.class);
			i.putExtra("THE_RESIDENT", theResident);
			startActivity(i);
			
		}
	};

	/**
	 * Checks the residents tab, then staff, then external, stopping at the first bad member in
	 * each tab. A member marked "Y" needs feedback, an empty IsAttend fails, and any other
	 * non-empty value passes without feedback. Later failures overwrite the toast text, so with a
	 * resident missing feedback and a staff member missing attendance, only the staff message is
	 * shown.
	 */
	boolean isValidData()
	{
		boolean isOK = true;
		// Created with empty text; it is shown once at the end, and only on failure.
		toast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);
		if (_participantFragResident!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragResident.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{ 
				// The residents tab reads the Residents-specific list, while both staff tabs below
				// use getUpdatedDataSourceSelectedMembers.
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lstEventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMemberResidents();
				if (lstEventMemberResident!=null)
				{	
					for (SDMEventContainer.DataContractEventMemberSave eventMemberResident : lstEventMemberResident)
					{
						if (CommonFunctions.ifStringsSame("Y", eventMemberResident.IsAttend))
						{
							if (Strings.isEmptyOrWhitespace(eventMemberResident.Feedback)) 
							{
								isOK = false;
								toast.setText("Please Select Feedback");
								break;
							}
						}
						else if (Strings.isEmptyOrWhitespace(eventMemberResident.IsAttend))	
						{
							isOK = false;
							toast.setText("Please check Attended or Select Absence/Partial for service users");
							break;
						}
					}
				}
			}
		}
			
		if (_participantFragInternalStaff!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragInternalStaff.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{ 
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lstEventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMembers();
				if (lstEventMemberResident!=null)
				{	
					for (SDMEventContainer.DataContractEventMemberSave eventMemberResident : lstEventMemberResident)
					{
						if (CommonFunctions.ifStringsSame("Y", eventMemberResident.IsAttend))
						{
							if (Strings.isEmptyOrWhitespace(eventMemberResident.Feedback)) 
							{
								isOK = false;
								toast.setText("Please Select Feedback for Staff");
								break;
							}
						}
						else if (Strings.isEmptyOrWhitespace(eventMemberResident.IsAttend))	
						{
							isOK = false;
							toast.setText("Please check Attended or Select Absence/Partial for staff users");
							break;
						}
					}
				}
			}
		}

		if (_participantFragExtenralStaff!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{ 
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lstEventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMembers();
				if (lstEventMemberResident!=null)
				{	
					for (SDMEventContainer.DataContractEventMemberSave eventMemberResident : lstEventMemberResident)
					{
						if (CommonFunctions.ifStringsSame("Y", eventMemberResident.IsAttend))
						{
							if (Strings.isEmptyOrWhitespace(eventMemberResident.Feedback)) 
							{
								isOK = false;
								toast.setText("Please Select Feedback for external resources");
								break;
							}
						}
						else if (Strings.isEmptyOrWhitespace(eventMemberResident.IsAttend))	
						{
							isOK = false;
							toast.setText("Please check Attended or Select Absence/Partial for external resources");
							break;
						}
					}
				}
			}
		}
		
		if(!isOK)
		{
			toast.show();
		}
		
		return isOK;
	}
	
	/**
	 * Passing "yes" marks the daily report path, which suppresses the save callback at the end.
	 * Each tab that has an adapter produces its own request in the order residents, staff,
	 * external.
	 */
	void saveData(String yes)
	{	
		Gson gson = new Gson();

		if (_participantFragResident!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragResident.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_ENT_EventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMemberResidents();
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_ENT_EventMemberDeleted = arrAdapter.getUpdatedDataSourceDeletedMembers();
				// A null residents list returns early, so the staff and external saves, the toast
				// and the callback are all skipped as well.
				if (lst_ENT_EventMemberResident==null) return;
				
				String jsonResident = gson.toJson(lst_ENT_EventMemberResident);
				String jsonDeleted = gson.toJson(lst_ENT_EventMemberDeleted);
				
				updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT, jsonResident, jsonDeleted);
			}
		}

		if (_participantFragInternalStaff!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragInternalStaff.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_EventMember = arrAdapter.getUpdatedDataSourceSelectedMembers();
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_EventMemberDeleted = arrAdapter.getUpdatedDataSourceDeletedMembers();
				
				String jsonInternalStaff = gson.toJson(lst_EventMember);
				String jsonDeleted = gson.toJson(lst_EventMemberDeleted);
				
				updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF, jsonInternalStaff, jsonDeleted);
			}
		}
		
		if (_participantFragExtenralStaff!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_EventMember = arrAdapter.getUpdatedDataSourceSelectedMembers();
				ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_EventMemberDeleted = arrAdapter.getUpdatedDataSourceDeletedMembers();
				
				String jsonExternalStaff = gson.toJson(lst_EventMember);
				String jsonDeleted = gson.toJson(lst_EventMemberDeleted);
				
				updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF, jsonExternalStaff, jsonDeleted);
			}
		}

		// The success toast and callback depend only on a listener being set, not on any result
		// from the requests issued above.
		if (_listener!=null)
		{
			AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
			// "yes" means the daily report panel was opened, so the save callback is skipped
			if(!yes.equalsIgnoreCase("yes"))
				_listener.EventMemberSelectionSaveClicked();
		}
	}
	
	/**
	 * Builds one save request for a single tab. Despite its name, the second parameter carries
	 * whichever tab's participant JSON the caller passes, and EventMemberType tells the tabs
	 * apart.
	 */
	void updateSaveData(int EventMemberType, String jsonInternalStaff, String jsonDeleted)
	{
		SDMEventContainer.SDMEventMemberSave sdmEventMemberSave = new SDMEventContainer.SDMEventMemberSave(getActivity());
		sdmEventMemberSave.eventID = _eventID;
		sdmEventMemberSave.eventDetailID = _eventDetailID;
		sdmEventMemberSave.eventMemberType = EventMemberType;
		sdmEventMemberSave.participants = jsonInternalStaff;
		sdmEventMemberSave.deletedParticipants = jsonDeleted;	
		sdmEventMemberSave.BranchID= _branchID;
		JSONWebService.doSaveEventMembers(147, null, sdmEventMemberSave);		
	}
	

	/**
	 * Updated by the page change listener and starts at 0 to match the first tab; the save
	 * listener uses it to pick the dialog path.
	 */
	int currentPoition=0;
	private void setUpViewPager()
	{
		TrainingGroupAdapter adapter = new TrainingGroupAdapter(getChildFragmentManager());
		ViewPager pager = (ViewPager) mFragMainView.findViewById(R.id.pager);
		// With only three pages, a limit of 4 keeps every page that has been created alive while
		// the user swipes, so the child fragments and their selections persist.
		pager.setOffscreenPageLimit(4);  
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
			{
				@Override
				public void onPageSelected(int position)
				{
					currentPoition=position;
					// The residents tab shows the daily report button and re-enables save. Any
					// other position hides the button; position 1 maps to staff and any higher
					// position to external, and the selected child then rebinds save visibility.
					if(position==0)
					{			
						btnDailyReport.setVisibility(View.VISIBLE);
						_participantFragResident.bindSaveVisibility();
						btnSave.setEnabled(true);
					}
					else {
						(position==1 ? _participantFragInternalStaff : _participantFragExtenralStaff).bindSaveVisibility();
						btnDailyReport.setVisibility(View.INVISIBLE);                                                      		
					}
                }

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) 
				{
				}

				@Override
				public void onPageScrollStateChanged(int arg0) 
				{
				}
			});
		// Runs on the main thread after 1200 ms. If the residents fragment still has not been
		// created by then, the null check skips the call.
		new Handler().postDelayed(new Runnable() 
		{
			
			@Override
			public void run()
			{
				 if(_participantFragResident!= null)
					_participantFragResident.bintDailyReportVisibility();
			}
		}, 1200);
	}	
	
	/**
	 * Returns the cached child for each position, creating it on first request, and returns null
	 * past position 2. Each child receives btnDailyReport and btnSave so it can change their
	 * state.
	 */
	class TrainingGroupAdapter extends FragmentStatePagerAdapter 
	{
		public TrainingGroupAdapter(FragmentManager fm) 
		{
			super(fm);
		}
		@Override
		public Fragment getItem(int position) 
		{
			if (position==0)
			{
				if (_participantFragResident == null)
				{
					_participantFragResident = new SelectEventParticipants(_eventDetailID, 
																			SelectEventParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeResident, _branchID,btnDailyReport,
																				btnSave);
				}
				return _participantFragResident;
			}
			else
				if (position==1)
				{
					if (_participantFragInternalStaff == null)
					{
						_participantFragInternalStaff = new SelectEventParticipants(_eventDetailID, 
																				SelectEventParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff, _branchID,btnDailyReport,
                                                                                btnSave);
					}
					return _participantFragInternalStaff;					
				}
				else
					if (position==2)
					{
						if (_participantFragExtenralStaff == null)
						{
							_participantFragExtenralStaff = new SelectEventParticipants(_eventDetailID, 
																				SelectEventParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff, _branchID,btnDailyReport,
                                                                                btnSave);
						}
						return _participantFragExtenralStaff;
					}
			
			return null;
		}
	 
		@Override
		public CharSequence getPageTitle(int position) {
			// The title is uppercased before the placeholder is resolved and again afterwards, so
			// the substituted label also ends up in uppercase.
			return ResourceStringHelper.getResidentLabelUpdatedString(CONTENT[position % CONTENT.length].toUpperCase()).toUpperCase();
		}	 
		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	/**
	 * Adds up the selected-member list sizes of every tab whose adapter exists, and stores the
	 * total in the static cap. The deleted lists are fetched but never added to the total. The
	 * residents tab is counted here with getUpdatedDataSourceSelectedMembers, not the
	 * Residents-specific list used by validation and save.
	 */
	public int checkCapacity()
	{ ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_ENT_EventMemberResident,lst_ENT_EventMemberInternal,lst_ENT_EventMemberExternal,lst_EventMemberDeleted;

		int tot=0;
		if (_participantFragResident!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragResident.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{
				lst_ENT_EventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMembers();
				lst_EventMemberDeleted= arrAdapter.getUpdatedDataSourceDeletedMembers();
				tot+=lst_ENT_EventMemberResident.size();

			}
		}
		if (_participantFragInternalStaff!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragInternalStaff.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{
				lst_ENT_EventMemberInternal = arrAdapter.getUpdatedDataSourceSelectedMembers();
				lst_EventMemberDeleted= arrAdapter.getUpdatedDataSourceDeletedMembers();
				tot+=lst_ENT_EventMemberInternal.size();
			}
		}
		if (_participantFragExtenralStaff!=null)
		{
			EventMemberSelectionAdapter arrAdapter = _participantFragExtenralStaff.getEventMemberSelectionAdapter();
			if (arrAdapter != null)
			{
				lst_ENT_EventMemberExternal= arrAdapter.getUpdatedDataSourceSelectedMembers();
				lst_EventMemberDeleted= arrAdapter.getUpdatedDataSourceDeletedMembers();
				tot+=lst_ENT_EventMemberExternal.size();
			}
		}
		cap=tot;
		return tot;
	}

	/**
	 * Asks whether to add the event to the daily report. Yes opens the daily report panel and
	 * saves with "yes", so the save callback is skipped. No saves normally and fires the callback.
	 */
	public void callDialogBox()
	{
		final Dialog dialog =new Dialog(getActivity());
		dialog.setContentView(R.layout.layout_common_dailogbox_with_title_yes_no_buttons);
		final TextView title   = (TextView) dialog.findViewById(R.id.Titletext);
		final TextView txtinfo=(TextView)dialog.findViewById(R.id.txtInfo);
		txtinfo.setVisibility(View.VISIBLE);
		title.setText("Do you want add this event to Daily Report?");

		final Button yes = (Button) dialog.findViewById(R.id.yesButton);
		final Button no= (Button) dialog.findViewById(R.id.noButton);

		// To Hide Background
		yes.setBackgroundDrawable(null);
		no.setBackgroundDrawable(null);

		yes.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{

				addToDailyReport="Y";
				if (_participantFragResident != null)
				{
					EventMemberSelectionAdapter arrAdapter = _participantFragResident.getEventMemberSelectionAdapter();
					if (arrAdapter != null)
					{
						ArrayList<SDMEventContainer.DataContractEventMemberSave> lst_ENT_EventMemberResident = arrAdapter.getUpdatedDataSourceSelectedMemberResidentsForDailyReport();
						EventsDailyReportSection frag = new EventsDailyReportSection(lst_ENT_EventMemberResident, _listener, _eventDetailID,_eventID,_branchID);
						AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, frag, true, EventsDailyReportSection.TAG);
					}
				}

				// The panel is added before the save requests are issued, and the dialog is
				// dismissed last.
				saveData("yes");
				dialog.dismiss();
			}
		});

		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				addToDailyReport="N";
				saveData("");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void refreshMenuClicked()
	{
	}

	/**
	 * Callbacks to the host: save fires after the requests are issued (not on the daily report
	 * path), and cancel fires before back navigation.
	 */
	public interface iEventMemberSelection
	{
		void EventMemberSelectionSaveClicked();
		void EventMemberSelectionCancelClicked();
	}	
}
