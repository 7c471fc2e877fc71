/*
 * Shows a screen with three tabs (residents, staff, external resources) for choosing an event's
 * participants, and saves the choices per member type. onCreateView builds a ViewPager whose
 * adapter creates one SelectEventAddParticipants page per tab and keeps each in a field. Later
 * calls reach into those pages' adapters through the fields: the save button first totals the
 * selected members across tabs against the event capacity. It then sends one save request per tab
 * whose page and adapter exist. Cancel and completed saves are reported back through the
 * iEventAddMemberSelection listener.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.garvotia.hopes.cura.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class SelectEventAddParticipantSections extends MobiFragment {

    /**
     * Callback to the screen that opened this one; saveData calls the save method only after the
     * save requests are sent, and the close button calls the cancel method.
     */
    public interface iEventAddMemberSelection {
        void EventMemberSelectionCancelClicked();
        void EventMemberSelectionSaveClicked();
    }




    /*0-resident's ; 1-Internal staff ; 2-external staff */

    public int _branchID = 0;

    public static final String TAG = SelectEventAddParticipantSections.class.getSimpleName();
    /**
     * Tab labels, indexed by page position; the order must match the positions handled in
     * TrainingGroupAdapter.getItem and the type comment above _branchID.
     */
    private static final String[] CONTENT = new String[] { "{RESIDENTPLACEHOLDER}s", "Staff", "External Resources"};

    private int _eventID;
    private int _eventDetailID;
    public String _date;
    View mFragMainView;



    public int _capacity;
    /**
     * Static, so it is shared by every instance and holds whatever total the most recent
     * checkCapacity call computed.
     */
    public static int cap;


    PatientProfile theResident;




    private iEventAddMemberSelection _listener;

    /**
     * Filled lazily by TrainingGroupAdapter.getItem; each stays null until its tab's page is
     * created, and saveData and checkCapacity skip null pages.
     */
    SelectEventAddParticipants _participantFragResident;
    SelectEventAddParticipants _participantFragInternalStaff;
    SelectEventAddParticipants _participantFragExtenralStaff;


    Button btnSave, btnClose,btnDailyReport;




    /**
     * Stores the event keys, branch, capacity and date; the date and branch are passed on to every
     * page, and the capacity is the limit listenerSave checks.
     */
    public SelectEventAddParticipantSections(int eventID, int eventDetailID, iEventAddMemberSelection listener,int branchId, int capacity, String date) {
        this._eventID = eventID;
        this._eventDetailID = eventDetailID;
        this._listener = listener;
        this._branchID = branchId;
        this._capacity = capacity;
        this._date = date;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eventmemberselectionsection, container, false);




        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnClose = (Button) view.findViewById(R.id.btnClose);
        btnDailyReport = (Button) view.findViewById(R.id.btnDailyReport);
        // The daily report button is kept in the layout but hidden on this screen.
        btnDailyReport.setVisibility(View.INVISIBLE);



        btnSave.setEnabled(true);
        btnSave.setOnClickListener(listenerSave);
        btnClose.setOnClickListener(listenerClose);


        mFragMainView = view;
        // The view must be stored in mFragMainView before setUpViewPager runs, because that method
        // finds the pager and indicator through it.
        setUpViewPager();
        handlePermission();
        return view;


    }




    /**
     * Makes the save button visible first and then hides it when the user lacks add permission for
     * calendar events, so the outcome depends only on the current permission.
     */
    void handlePermission(){
        btnSave.setVisibility(View.VISIBLE);


        if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS")){
            btnSave.setVisibility(View.INVISIBLE);
        }





    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * Saves only when the selected total is within capacity; e.g. capacity 10 with 4 residents and
     * 7 staff selected gives 11, so the toast is shown and nothing is sent.
     */
    View.OnClickListener listenerSave = new View.OnClickListener() {
        public void onClick(View v) {
            // Guards against clicks arriving after the fragment has left its activity, when
            // getActivity() would not be usable.
            if(!isAdded()){
                return;
            }
            if(_capacity<checkCapacity()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Too many participants");
            } else {
                saveData();
            }

        }
    };


    View.OnClickListener listenerClose = new View.OnClickListener() {
        public void onClick(View v) {
            if(!isAdded()){
                return;
            }

            if(_listener != null ){
                // The title is reset before the listener is told, so the screen it returns to
                // shows "Events".
                setTitle("Events");
                _listener.EventMemberSelectionCancelClicked();
            }
        }
    };

    /**
     * Sends one request per member type rather than one combined request. Each carries the JSON of
     * that tab's selected and deleted members as reported by its adapter. Tabs without a page or
     * without a loaded adapter send nothing.
     */
    void saveData(){
        Gson gson = new Gson();



        if(_participantFragResident!=null){
            EventAddMemberSelectionAdapter eventMemberSelectionAdapter =  _participantFragResident.getEventMemberSelectionAdapter();
            if(eventMemberSelectionAdapter!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelected = eventMemberSelectionAdapter.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrDeleted = eventMemberSelectionAdapter.getUpdatedDataSourceDeletedMembers();
                String paticipantJson  = gson.toJson(arrSelected);
                String deleteJson  = gson.toJson(arrDeleted);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT,paticipantJson,deleteJson);

            }
        }

        if(_participantFragInternalStaff!=null){
            EventAddMemberSelectionAdapter eventMemberSelectionAdapter =  _participantFragInternalStaff.getEventMemberSelectionAdapter();
            if(eventMemberSelectionAdapter!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelected = eventMemberSelectionAdapter.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrDeleted = eventMemberSelectionAdapter.getUpdatedDataSourceDeletedMembers();
                String paticipantJson  = gson.toJson(arrSelected);
                String deleteJson  = gson.toJson(arrDeleted);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF,paticipantJson,deleteJson);

            }
        }

        if(_participantFragExtenralStaff!=null){
            EventAddMemberSelectionAdapter eventMemberSelectionAdapter =  _participantFragExtenralStaff.getEventMemberSelectionAdapter();
            if(eventMemberSelectionAdapter!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelected = eventMemberSelectionAdapter.getUpdatedDataSourceSelectedMembers();
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrDeleted = eventMemberSelectionAdapter.getUpdatedDataSourceDeletedMembers();
                String paticipantJson  = gson.toJson(arrSelected);
                String deleteJson  = gson.toJson(arrDeleted);
                updateSaveData(Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF,paticipantJson,deleteJson);

            }
        }


        // The success toast and the listener call happen straight after the requests are issued;
        // no response is awaited here.
        if(_listener != null){
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            _listener.EventMemberSelectionSaveClicked();
        }







    }

    /**
     * Builds one add-member save request for a single member type, stamped with this screen's
     * event, event detail and branch IDs, and hands it to the web service under request code 379.
     */
    void updateSaveData(int eventMemberType, String paticipantJson, String deleteJson) {
        SDMEventContainer.SDMEventAddMemberSave moRequest = new SDMEventContainer.SDMEventAddMemberSave(getActivity());
        moRequest.eventID = _eventID;
        moRequest.eventDetailID = _eventDetailID;
        moRequest.eventMemberType = eventMemberType;
        moRequest.participants = paticipantJson;
        moRequest.deletedParticipants = deleteJson;
        moRequest.BranchID = _branchID;
        JSONWebService.doSaveEventAddMembers(379, null, moRequest);
    }





    /**
     * Wires the pager, tab indicator and subtitle together. The indicator takes over the pager's
     * page-change listener, so page changes are observed through indicator.setOnPageChangeListener
     * rather than on the pager.
     */
    private void setUpViewPager(){
        TrainingGroupAdapter adapter = new TrainingGroupAdapter(getChildFragmentManager());
        ViewPager pager = (ViewPager) mFragMainView.findViewById(R.id.pager);
        // The limit exceeds the three pages, so once shown every page stays alive; their adapters,
        // and so their selections, remain reachable by saveData and checkCapacity.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) mFragMainView.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // The modulo keeps the index inside CONTENT; any exception leaves the previous
                    // subtitle in place.
                    String text = ResourceStringHelper.getResidentLabelUpdatedString(CONTENT[position % CONTENT.length]);

                    SelectEventAddParticipantSections.this.setSubTitle(CommonFunctions.convertToString(text));
                } catch (Exception ex) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        indicator.setOnPageChangeListener(mPageChangeListener);
        try {
            // Sets the starting subtitle. On a new pager the current item is 0, so the first label
            // is used; a nonzero item n uses label n-1, e.g. item 2 gives "Staff".
            int currPagePos = 0;
            if (pager.getCurrentItem() != 0) {
                currPagePos = pager.getCurrentItem()-1;
            }
            SelectEventAddParticipantSections.this.setSubTitle(CommonFunctions.convertToString(ResourceStringHelper.getResidentLabelUpdatedString(CONTENT[currPagePos%CONTENT.length])));
        } catch (Exception ex) {

        }

    }

    /**
     * Returns the cached page for each position so the same fragment objects stay referenced by
     * the outer fields. Positions beyond 2 yield null, but getCount limits the pager to three.
     */
    class TrainingGroupAdapter extends FragmentStatePagerAdapter {
        public TrainingGroupAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            if(position == 0){
                if(_participantFragResident==null) {
                    _participantFragResident = new SelectEventAddParticipants(_eventDetailID, SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeResident,_branchID,_date);
                }
                return _participantFragResident;
            } else if(position==1){
                if(_participantFragInternalStaff==null) {
                    _participantFragInternalStaff = new SelectEventAddParticipants(_eventDetailID, SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff,_branchID,_date);
                }
                return _participantFragInternalStaff;
            } else if (position == 2) {
                if (_participantFragExtenralStaff == null) {
                    _participantFragExtenralStaff = new SelectEventAddParticipants(_eventDetailID, SelectEventAddParticipants.eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff, _branchID, _date);
                }
                return _participantFragExtenralStaff;
            }

            return null;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Uppercases the raw label before the resident-label helper runs and again afterwards,
            // so the tab title comes out uppercase either way.
            return ResourceStringHelper.getResidentLabelUpdatedString(CONTENT[position % CONTENT.length].toUpperCase()).toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * Sums the selected members reported by each tab's adapter. Tabs whose page or adapter does
     * not exist yet count as zero. The total is also stored in the static cap.
     */
    public int checkCapacity(){
        int count =0;
        if(_participantFragResident!=null){
            EventAddMemberSelectionAdapter eventMemberSelectionAdapter =  _participantFragResident.getEventMemberSelectionAdapter();
            if(eventMemberSelectionAdapter!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelected = eventMemberSelectionAdapter.getUpdatedDataSourceSelectedMembers();
                eventMemberSelectionAdapter.getUpdatedDataSourceDeletedMembers();


                count = count + arrSelected.size();



            }
        }

        if(_participantFragInternalStaff!=null){
            EventAddMemberSelectionAdapter eventMemberSelectionAdapter =  _participantFragInternalStaff.getEventMemberSelectionAdapter();
            if(eventMemberSelectionAdapter!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelected = eventMemberSelectionAdapter.getUpdatedDataSourceSelectedMembers();
                eventMemberSelectionAdapter.getUpdatedDataSourceDeletedMembers();

                count = count + arrSelected.size();
            }
        }

        if(_participantFragExtenralStaff!=null){
            EventAddMemberSelectionAdapter eventMemberSelectionAdapter =  _participantFragExtenralStaff.getEventMemberSelectionAdapter();
            if(eventMemberSelectionAdapter!=null){
                ArrayList<SDMEventContainer.DataContractEventMemberSave> arrSelected = eventMemberSelectionAdapter.getUpdatedDataSourceSelectedMembers();
                eventMemberSelectionAdapter.getUpdatedDataSourceDeletedMembers();

                count = count + arrSelected.size();
            }
        }


        cap = count;
        return cap;
    }


    public void refreshMenuClicked() {}


}
