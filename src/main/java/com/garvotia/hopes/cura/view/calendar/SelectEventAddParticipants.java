/*
 * Lists the members of one type (residents, internal staff or external staff) for an event detail
 * and lets the user tick them. It fetches the list from the web service on every resume and builds
 * a new list adapter from each successful response. A select-all box marks every member and is
 * kept in step with single ticks through the adapter's CheckBoxListener. The parent tab screen
 * reads the current adapter through getEventMemberSelectionAdapter to count and save the choices.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;

public class SelectEventAddParticipants extends MobiFragment implements JSONWebServiceInterface {

    public static final String TAG = SelectEventAddParticipants.class.getSimpleName();
    /**
     * Null until the first successful load; callers of getEventMemberSelectionAdapter must allow
     * for that.
     */
    private EventAddMemberSelectionAdapter _adapter;
    CheckBox selectAll_checkbox;

    public enum eEventMemberSelectionType {
        eEventMemberSelectionTypeResident,
        eEventMemberSelectionTypeIntenalStaff,
        eEventMemberSelectionTypeExternalStaff
    }

    private int _eventDetailID;
    private eEventMemberSelectionType _eventMemberSelectionType;
    /**
     * Numeric member type sent with the request and used as the cache key; loadData sets it from
     * the enum.
     */
    int eventMemberSelectionType = 0;
    /**
     * Starts empty and is replaced, not updated in place, by each parsed response.
     */
    private ArrayList<SDMEventContainer.DataContractEventMember> _arrData= new ArrayList<SDMEventContainer.DataContractEventMember>();

    ListView lvData;
    String _date;
    int _branchID = 0;



    public SelectEventAddParticipants() {
    }

    /**
     * The values go into the fragment's arguments, which onCreate reads back, so a page the
     * system builds again has them too.
     */
    public SelectEventAddParticipants(int eventDetailID, eEventMemberSelectionType eventMemberSelectionType, int branchID, String date) {
        Bundle args = new Bundle();
        args.putInt("eventDetailID", eventDetailID);
        args.putSerializable("eventMemberSelectionType", eventMemberSelectionType);
        args.putInt("branchID", branchID);
        args.putString("date", date);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are read back from the arguments here, so onCreateView and loadData see the
        // values passed to the argument-taking constructor.
        this._eventDetailID = getArguments().getInt("eventDetailID");
        this._eventMemberSelectionType = (eEventMemberSelectionType) getArguments().getSerializable("eventMemberSelectionType");
        this._branchID = getArguments().getInt("branchID");
        this._date = getArguments().getString("date");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_add_memberselection, container, false);

        lvData = (ListView) view.findViewById(R.id.lvData);
        selectAll_checkbox = (CheckBox) view.findViewById(R.id.selectall_checkbox);

        // The box state here comes from the inflated layout. When it is checked, the select-all
        // state is recomputed from _arrData; an empty list counts as all selected.
        if(selectAll_checkbox.isChecked()) {
            selectAll_checkbox.setChecked(true);
            bindCheckStatus();
        } else {
            selectAll_checkbox.setChecked(false);

        }

        selectAll_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Copies the box state onto every loaded member, so ticking selects all and unticking
            // clears all.
            boolean checked = selectAll_checkbox.isChecked();
            if(_arrData!=null&& _arrData.size()>0) {
                for (SDMEventContainer.DataContractEventMember person : _arrData) {
                    person.IsSelectedForEvent = checked;
                }
            }
            // the adapter exists only after the member list has been loaded
            if(_adapter == null) {
                return;
            }
            // Unticking also tells the adapter to drop all members, so the deletion shows up in
            // the adapter's deleted list that the parent saves.
            if(!checked) {
                _adapter.deleteAllMemebers();
            }
            _adapter.notifyDataSetChanged();
            }
    });







        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume means the list reflects the server state whenever the page
        // comes back.
        loadData();
    }







    public EventAddMemberSelectionAdapter getEventMemberSelectionAdapter(){
        return _adapter;
    }

    public void refreshMenuClicked() {

        loadData();



    }



    /*0-resident's ; 1-Internal staff ; 2-external staff */
    void loadData() {



        // Maps the enum to the request's numeric type; with no match, the previous value
        // (initially 0) is kept.
        if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeResident) {
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_RESIDENT;
        } else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeIntenalStaff) {
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_INTERNALSTAFF;
        } else if (_eventMemberSelectionType == eEventMemberSelectionType.eEventMemberSelectionTypeExternalStaff) {
            eventMemberSelectionType = Constants.ConstantEventMemberSelectionType.EVENTMEMBERTYPE_EXTERNALSTAFF;
        }

        SDMEventContainer.SDMEventMemberGet moRequest = new SDMEventContainer.SDMEventMemberGet(this.getActivity());
        moRequest.eventDetailID = _eventDetailID;
        moRequest.eventMemberType = eventMemberSelectionType;
        moRequest.BranchID = _branchID;
        // The indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();
        // Request code 146 is the one onJSONResponse checks for; this fragment is passed in to
        // receive the result.
        JSONWebService.doGetEventMemberSelectionData(146, this, moRequest, NetworkHelper.HasAppInOnlineMode);


    }

    /**
     * A fresh adapter is built each time, so the parent sees the latest list through
     * getEventMemberSelectionAdapter.
     */
    void bindData() {

        if(_arrData!=null) {
            _adapter = new EventAddMemberSelectionAdapter(getActivity(), this, _arrData, checkBoxListener, _date);
            lvData.setAdapter(_adapter);

        }
        else
            lvData.setAdapter(null);
    }


    @Override
    public void onJSONParse(int requestCode, Response response) {}

    @Override
    public void onJSONResponse(ResponseStatus restStatus, String responseContent, int requestCode) {
        // Responses that arrive after the fragment has left its activity are dropped before any
        // view is touched.
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();

        if(restStatus == null || !restStatus.isSuccess()){
            return;
        }

        if(requestCode == 146) {
            Gson gson = new Gson();
            SDMEventContainer.SDMEventMemberGet.ParserGetTemplate parser = gson.fromJson(responseContent, SDMEventContainer.SDMEventMemberGet.ParserGetTemplate.class);
            // An unparseable body or a missing Result keeps the current list and adapter.
            if(parser!=null && parser.Result != null) {
                _arrData = parser.Result;
                bindData();
            }
            // The body is cached under the member type whenever the call succeeded, even when
            // parsing yielded no result.
            WebServiceCacheSaveHelper.save_JSON(restStatus, responseContent, requestCode, String.valueOf(eventMemberSelectionType),true);

        }


    }

    @Override
    public void onJSONError(ResponseStatus restStatus, int requestCode, MobiException ex) {
        hideProgressIndicator();
    }

    /**
     * Keeps select-all in step with single ticks. Unticking one member always clears it; ticking
     * one sets it only when every member is now selected, e.g. 2 of 3 selected leaves it clear.
     */
    private EventAddMemberSelectionAdapter.CheckBoxListener checkBoxListener = new EventAddMemberSelectionAdapter.CheckBoxListener() {
        @Override
        public void onCheck(boolean isChecked) {
            if(isChecked){
                boolean allChecked=true;
                for (SDMEventContainer.DataContractEventMember person : _arrData) {
                    if(!person.IsSelectedForEvent)
                        allChecked=false;
                }
                selectAll_checkbox.setChecked(allChecked);
            } else {
                selectAll_checkbox.setChecked(false);
            }
        }
    };

    /**
     * Sets select-all from the current list; an empty list yields checked because no member is
     * unselected.
     */
    void bindCheckStatus(){
        boolean allChecked=true;
        for (SDMEventContainer.DataContractEventMember person : _arrData) {
            if(!person.IsSelectedForEvent)
                allChecked=false;
        }
        selectAll_checkbox.setChecked(allChecked);
    }



}
