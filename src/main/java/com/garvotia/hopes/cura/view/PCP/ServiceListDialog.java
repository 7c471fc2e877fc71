/*
 * A full-screen dialog fragment that lists the service entries of one service objective and lets
 * the user add, edit or delete them. newInstance packs the entry list, objective id and resident
 * into arguments; onCreateDialog reads them back, fills the three spinners and wires the form
 * listeners. Saving builds one DataContractServices from the form and sends it through
 * JSONWebService under identifier 358. A successful reply replaces the list with the server's
 * entries, rebuilds the adapter and calls mListener.onRefreshGoals. ServiceListItemAdapter calls
 * back into onEdit, which fills the form from a row, and onDelete, which notifies mListener and
 * removes the row locally.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.calendar.CalendarResidentActivity;

import java.util.ArrayList;

public class ServiceListDialog extends DialogFragment implements
		JSONWebServiceInterface,ServiceListItemAdapter.ServiceListEditInterface {
	public static final String TAG = "ServiceListDialog";
	
	/**
	 * Passed on to the calendar activity when the event calendar link is tapped.
	 */
	PatientProfile theResident;
	
	public ArrayList<SDMPCPContainer.DataContractServices> list;
	
	public PCPGoalListAdapter.GoalInterface mListener;
	public ListView lvDataServiceList;
	public ImageView imgServiceObjectiveAdd;
	LinearLayout addServiceListItem;
	CSpinner spinServiceObjective;
	RadioButton radioButtonIndividual,radioButtonGroup;
	EditText edtnoOf;
	CSpinner spinTimesPer,spinEventGroup;
	LinearLayout LLGroupWork;
	TextView txtEventCalender;
	RadioGroup RadioGroupservice;
	ImageView imgSaveServiceList;
	/**
	 * Static, so it is shared by every instance; it is replaced with a new adapter whenever the
	 * list is rebuilt.
	 */
	public static ServiceListItemAdapter adapter;
	
	/**
	 * Set by the radio listeners and by onEdit, and copied into each saved record.
	 */
	boolean isIndividual=false;
	String name="";
	/**
	 * Stays 0 for a new entry; onEdit sets it to the edited row's id so the next save carries that
	 * id. It is reset to 0 after a save and whenever the add form is toggled.
	 */
	int ServiceNameID=0;
	
	int serviceObjectId;
	
	 /**
	  * Backs the period spinner, and the period listener indexes into it by position. getTimesFor
	  * appends to it on every call, so positions only line up with the spinner when it is called
	  * once per instance.
	  */
	 ArrayList<SpinnerTextValueData> timesForList=new ArrayList<SpinnerTextValueData>();
	
	/**
	 * serviceObjectId is autoboxed to an Integer so it can be stored as a Serializable;
	 * onCreateDialog casts it back.
	 */
	public static ServiceListDialog newInstance(ArrayList<SDMPCPContainer.DataContractServices> ServiceObjectiveDetailsList,int serviceObjectId, PatientProfile theResident) 
	{
		ServiceListDialog frag = new ServiceListDialog();
        Bundle args = new Bundle();
        args.putSerializable("objectsList", ServiceObjectiveDetailsList);
        args.putSerializable("serviceObjectId", serviceObjectId);
        args.putSerializable("theResident", theResident);
        
        frag.setArguments(args);
        return frag;
    }
	
	@Override
    public void onResume(){
	     super.onResume();
	     final int height = ViewGroup.LayoutParams.MATCH_PARENT;
	     final int width = ViewGroup.LayoutParams.MATCH_PARENT;
	     // Stretches the dialog window to the full width and height of the screen and anchors it
	     // at the top.
	     getDialog().getWindow().setLayout(width, height);
	     getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

	   }
	
	  @Override
	  public Dialog onCreateDialog(Bundle savedInstanceState) {
		  
		  // Arguments are read back here, so newInstance must have been used to create the
		  // fragment.
		  list=(ArrayList) getArguments().getSerializable("objectsList");
		  serviceObjectId=(Integer) getArguments().getSerializable("serviceObjectId");
		  theResident=(PatientProfile) getArguments().getSerializable("theResident");
		  
		  LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		  
		  View dialoglayout = inflater.inflate(R.layout.layout_service_list_dialog, null);

		  lvDataServiceList = (ListView) dialoglayout.findViewById(R.id.lvDataServiceList);
		  imgServiceObjectiveAdd = (ImageView) dialoglayout.findViewById(R.id.imgServiceObjectiveAdd);
		  addServiceListItem = (LinearLayout) dialoglayout.findViewById(R.id.addServiceListItem);
		  spinServiceObjective = (CSpinner) dialoglayout.findViewById(R.id.spinServiceObjective);
		  radioButtonIndividual = (RadioButton) dialoglayout.findViewById(R.id.radioButtonIndividual);
		  radioButtonGroup = (RadioButton) dialoglayout.findViewById(R.id.radioButtonGroup);
		  edtnoOf =(EditText) dialoglayout.findViewById(R.id.edtnoOf);
		  spinTimesPer = (CSpinner) dialoglayout.findViewById(R.id.spinTimesPer);
		  spinEventGroup = (CSpinner) dialoglayout.findViewById(R.id.spinEventGroup);
		  LLGroupWork = (LinearLayout) dialoglayout.findViewById(R.id.LLGroupWork); 
		  txtEventCalender = (TextView) dialoglayout.findViewById(R.id.txtEventCalender);
		  RadioGroupservice = (RadioGroup) dialoglayout.findViewById(R.id.RadioGroupservice);
			
		  imgSaveServiceList = (ImageView) dialoglayout.findViewById(R.id.imgSaveServiceList);
		    
		  txtEventCalender.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	            	 // Opens the resident calendar on its events view so the user can look up
	            	 // event groups.
	            	 Intent modelIntent = new Intent(v.getContext(), CalendarResidentActivity.class);
	                	modelIntent.putExtra("THE_RESIDENT", theResident);
	                    modelIntent.putExtra("SELECTED_CALENDAR", "Events");
	                    modelIntent.putExtra("IS_MEALS_MENU", false);

	                    startActivity(modelIntent);
	            	
	            } 
	        });
		  
		  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	  	    // Back presses and taps outside both leave the dialog open.
	  	    builder.setCancelable(false);
	  	    builder.setView(dialoglayout).setCancelable(false);
	  	    final AlertDialog dialogSelecting = builder.create();
	  	    dialogSelecting.setCanceledOnTouchOutside(false);
	  	    
		 
	  	    // bindFrequency also fills timesForList, which the period listener registered below
	  	    // depends on.
	  	    bindServiceName();
	  	    
	  	    bindEventGroup();
	  	   
	  	    bindFrequency();
	  	    
	  	    // With an empty list no adapter is set, and the ListView stays empty until a save
	  	    // returns entries.
	  	    if(list.size()>0)
	 		{
	 		 adapter = new ServiceListItemAdapter(getActivity(), list,this);
	 		 
	 		 lvDataServiceList.setAdapter(adapter);
	 		 
	 		}
	  	    
	  	    imgServiceObjectiveAdd.setOnClickListener(
	  	    		new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			
 				// Clearing the id makes the next save a new entry rather than an update to a row
 				// opened with edit.
 				ServiceNameID=0;
 				// 0 and 8 are the Android values for VISIBLE and GONE, so each tap shows or hides
 				// the add form.
 				if(addServiceListItem.getVisibility()==0)
	        	{
	        		addServiceListItem.setVisibility(8);
	        	}
	        	else
	        	{
	        		addServiceListItem.setVisibility(0);
	        	}
 				
 		    }
 		});
	  	    
	  	    radioButtonIndividual.setOnClickListener(
	  	    		new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// An individual service has no event group, so the group section is hidden.
 				LLGroupWork.setVisibility(View.GONE); 
 				
 				isIndividual=true;
 				
	        	
 		    }
 		});
    		    //radiobutton group work
		  
		    radioButtonGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

					LLGroupWork.setVisibility(View.VISIBLE);
					
					
					isIndividual=false;
				}
		    	  
		     });
		 

		    
		    // Shows or hides the group section from whichever button in the group is checked.
		    RadioGroupservice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		             switch (group.getCheckedRadioButtonId()) {
		                 case R.id.radioButtonIndividual:
		                	LLGroupWork.setVisibility(View.GONE); 
		                     break;
		                 case R.id.radioGroupWork:
		                	LLGroupWork.setVisibility(View.VISIBLE);
		                	    break;
		             }
		          }
		        
		    });
		    
		    
		    
	  	    imgSaveServiceList.setOnClickListener(
	  	    		new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// Saving needs add permission on the PCP resident menu; without it an alert is
 				// shown and nothing is sent.
 				if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
					CommonUIFunctions.showAlertSavePermissionDenied(getActivity());
					return;
				}
 				
 				// One of the two radio buttons must be checked, and the count field must not be
 				// blank.
 				if(radioButtonIndividual.isChecked() || radioButtonGroup.isChecked())
 				{
 				
 				String noOf = edtnoOf.getText().toString();
 				
 				if(CommonFunctions.isNullOrEmptyOrWhiteSpace(noOf))
 				{
 					Toast.makeText(getActivity(), "Please enter the number of times", Toast.LENGTH_SHORT).show();
 					return;
 				}

 					SDMPCPContainer.DataContractServices serviceID = new SDMPCPContainer.DataContractServices();
 					
 					serviceID.ServiceNameID= ServiceNameID;
					// The selected service objective value is parsed to the ServiceID, and the
					// same id is used to look up the display name.
					serviceID.ServiceID=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(
									spinServiceObjective));
					serviceID.isIndividual=isIndividual;
					serviceID.ServiceName = getServiceName(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(
									spinServiceObjective)));
					serviceID.EventID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(
							spinEventGroup));
					
					// individual services are not linked to an event group
					if(isIndividual==true)
						serviceID.EventID=0;
										
					// timesfor is the period value chosen in the spinner, in days. For example,
					// Monthly with 3 typed in gives Frequency 30 and TimesFor 3, which the list
					// shows as 3 times per month.
					serviceID.Frequency=CommonFunctions.getIntValue(timesfor);
					serviceID.TimesFor=CommonFunctions.getIntValue(edtnoOf.getText().toString());
					
					// ServiceNameID is cleared after the request is sent, so the next save starts
					// as a new entry.
					saveService(serviceID,serviceObjectId);
					
					ServiceNameID=0;
				}
 				else
 				{
 					Toast.makeText(getActivity(), "Please select Individual or Group Work ", Toast.LENGTH_SHORT).show();
 				}
				
 		    }
 		});
	  	    
	  	  spinTimesPer.setOnItemSelectedListener(timesForListener);
		    
	  
		return dialogSelecting;
	  }
	  
	  /**
	   * Options come from PCPEntryFragment's static service name list.
	   */
	  public void bindServiceName() {
		 
		  SpinnerSimpleTextAdapter serviceObjectivetypeAdapter = new SpinnerSimpleTextAdapter(
               getActivity(), PCPEntryFragment.getServiceName(), true);
			  
		  spinServiceObjective.setAdapter(serviceObjectivetypeAdapter);
		  
	    }
	  
	  public void bindEventGroup() {
			 
		  SpinnerSimpleTextAdapter serviceEventTypeAdapter = new SpinnerSimpleTextAdapter(
               getActivity(), PCPEntryFragment.getEventName(), true);
			  
		  spinEventGroup.setAdapter(serviceEventTypeAdapter);
	 }
	  
	  
	  public void bindFrequency() {
		 
		  SpinnerSimpleTextAdapter frequencyAdapter = new SpinnerSimpleTextAdapter(
               getActivity(), getTimesFor(), true);
			  
		  spinTimesPer.setAdapter(frequencyAdapter);
		  
	    }
	  
	  // period options; the value is the period length in days
	  public  ArrayList<SpinnerTextValueData>  getTimesFor() 
	  {	    
		  // The positions 0 to 3 of these items (0, 7, 30 and 90 days) are the positions onEdit
		  // selects for each Frequency value.
		  SpinnerTextValueData selectPeroid = new SpinnerTextValueData();
	    	selectPeroid.text = "Select Period";
	    	selectPeroid.value  =CommonFunctions.convertToString(0);
	    	selectPeroid.sortValue = "Select Period";
	      	
	    	timesForList.add(selectPeroid);
	    	
		  
	    	SpinnerTextValueData week = new SpinnerTextValueData();
	    	week.text = "Weekly";
	    	week.value  =CommonFunctions.convertToString(7);
	    	week.sortValue = "Weekly";
	      	
	    	timesForList.add(week);
	    	
	    	SpinnerTextValueData monthly = new SpinnerTextValueData();
	    	monthly.text = "Monthly";
	    	monthly.value = CommonFunctions.convertToString(30);
	    	monthly.sortValue = "Monthly";
	    	
	    	timesForList.add(monthly);
	    	
	    	SpinnerTextValueData quaterly = new SpinnerTextValueData();
	    	quaterly.text = "Quarterly";
	    	quaterly.value = CommonFunctions.convertToString(90);
	    	quaterly.sortValue = "Quarterly";
	    	
	    	timesForList.add(quaterly);
	    	
	    	    
	    	return timesForList;
	    	
	}
	  
	  /**
	   * Scans PCPEntryFragment.ServiceNameList and keeps the last matching name. When nothing
	   * matches, it returns the value left in the name field by the previous call, which starts as
	   * an empty string.
	   */
	  public String getServiceName(int  ServiceID)
		{
		    	ArrayList<SDMPCPContainer.DataContractServiceNameDropDown> sp=PCPEntryFragment.ServiceNameList;
			        for(int i=0;i<sp.size();i++)
			        {
			        	if(ServiceID== sp.get(i).ServiceID)
			        	{
			        		name=sp.get(i).ServiceName;
			        	}
			        }
			        
			        return name;
		          
			
		}
	  
		
		/**
		 * Wraps the single record in a fresh list so that ServiceDetails is sent as a JSON array.
		 * The request is tagged 358, and that tag comes back as serviceIdentifier in
		 * onJSONResponse. residentRefNo, PCPID and GoalID are sent as empty and zero, so only the
		 * objective id and the details identify the record.
		 */
		public void saveService(SDMPCPContainer.DataContractServices serviceID,int objectId) 
		{
			ServiceObjectiveDetailsList=new ArrayList<SDMPCPContainer.DataContractServices>();
			  
			Gson gson = new Gson();
			
			ServiceObjectiveDetailsList.add(serviceID);
			
			 String jsonServiceDetails=gson.toJson(ServiceObjectiveDetailsList);
			
			 SDMPCPContainer.SDMPCPServicesListSave ss=new SDMPCPContainer.SDMPCPServicesListSave(getActivity());
			 
			 ss.residentRefNo="";
			 ss.PCPID = 0;
			 ss.GoalID =0;
			 ss.ServiceObjectID=objectId;
			 ss.ServiceDetails=jsonServiceDetails;
			 
			 
			 
			 JSONWebService.doSaveServiceObjectiveDetailsRecord(358, this, ss);
		}
		
		@Override
		  public void onJSONResponse(ResponseStatus responseStatus,
		            String jsonOutput, int serviceIdentifier) {

			
	      // Once the fragment is detached there is no activity or view to update, so the reply is
	      // dropped.
	      if(!isAdded()) return;
	      
			if(responseStatus != null && responseStatus.isSuccess())
			{
				
				switch (serviceIdentifier)
				{	
				case 358:
				{
					Gson gson = new Gson();
					SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplateList gl = gson.fromJson(jsonOutput,
							SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplateList.class);
			        
					if(jsonOutput!= null)
			        {
			        	if(gl.Result != null)
			        	{
			        		addServiceListItem.setVisibility(View.GONE);
			        		
			        		// Both fields now point at the server's list, which becomes the rows
			        		// of the rebuilt adapter. The add form is hidden first.
			        		list = ServiceObjectiveDetailsList = gl.Result.ServiceObjectListDetails;
			        		
			        		adapter = new ServiceListItemAdapter(getActivity(),list,this);
			        		
			        		lvDataServiceList.setAdapter(adapter);
			        		
			        		
			        		  // No null check is made here, so mListener must be set before any
			        		  // save succeeds.
			        		  mListener.onRefreshGoals();
								
			        	}
			      
			    	} 
			        
				
					break;
				}
				
				}
			}
		}
		  
		  
		  /**
		   * Maps the chosen spinner position to its entry in timesForList and keeps that entry's
		   * value as a string. timesfor stays null until the spinner reports a selection.
		   */
		  AdapterView.OnItemSelectedListener timesForListener = new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					SpinnerTextValueData currentItem = timesForList
							.get(position);
					timesfor = currentItem.value;

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			};
	
			String timesfor;

			 @Override
				public void onJSONError(ResponseStatus responseStatus,
						int serviceIdentifier, MobiException mobiExcep) {

				}

				@Override
				public void onJSONParse(int serviceIdentifier, Response responseData) 
				{
				}
		
		/**
		 * Replaced with a one-item list on each save, then with the server's list when the save
		 * succeeds.
		 */
		ArrayList<SDMPCPContainer.DataContractServices> ServiceObjectiveDetailsList = new ArrayList<SDMPCPContainer.DataContractServices>();

		
		/**
		 * Fills the add form from a row. Keeping the row's ServiceNameID means the next save is
		 * sent with that id.
		 */
		@Override
		public void onEdit(int position, SDMPCPContainer.DataContractServices item) {

			addServiceListItem.setVisibility(View.VISIBLE);
			bindServiceName(item.ServiceID);
			ServiceNameID =item.ServiceNameID;
			// TimesFor is boxed and then turned back into text for the count field.
			edtnoOf.setText(CommonFunctions.convertToString(Integer.valueOf(item.TimesFor)));
			
			if(item.isIndividual==true)
			{
				radioButtonIndividual.setChecked(true);
			
			}
			
			else
				radioButtonGroup.setChecked(true);		
				
			isIndividual =item.isIndividual;
			
			
			// Maps the stored period in days to its spinner position, for example Frequency 30 to
			// position 2 (Monthly). Any other value leaves the current selection unchanged.
			if(item.Frequency==0)
				spinTimesPer.setSelection(0);
			
			else if(item.Frequency==7)
				spinTimesPer.setSelection(1);
			
			else if(item.Frequency==30)
				spinTimesPer.setSelection(2);
			
			else if(item.Frequency==90)
				spinTimesPer.setSelection(3);
			
			bindEventGroupOnEdit(item.EventID);
			
			
		}

		/**
		 * Tells the listener which ServiceNameID was deleted, then removes the row locally and
		 * rebuilds the adapter. Any exception from the removal is swallowed so the dialog stays
		 * open.
		 */
		@Override
		public void onDelete(int position, SDMPCPContainer.DataContractServices item) {

			
			if(mListener!=null)
			{
				mListener.onServiceNameDelete(position, 0, 0, item.ServiceNameID);
			}
			
			
			try
			{
				if(list != null && list.size()>0)
				{
					list.remove(position);
					adapter = new ServiceListItemAdapter(getActivity(),list,this);
					
					lvDataServiceList.setAdapter(adapter);
				}
			}
			catch(Exception e)
			{}
		}

		/**
		 * Selects the spinner position equal to the index of the matching ServiceID in
		 * ServiceNameList. There is no break, so the last match wins.
		 */
		public void bindServiceName(int servicenameId) 
		{
			  for(int i=0;i<PCPEntryFragment.ServiceNameList.size();i++)
		        {
		        	if(servicenameId==PCPEntryFragment.ServiceNameList.get(i).ServiceID)
		        	{
		        		spinServiceObjective.setSelection(i);
		        	}
		        	
		        }

		}
		
		/**
		 * Despite its name, the parameter is an EventID. The first matching entry in EventsList
		 * sets the spinner position.
		 */
		public void bindEventGroupOnEdit(int index) 
		{
			  for(int i=0;i<PCPEntryFragment.EventsList.size();i++)
		        {
		        	if(index==PCPEntryFragment.EventsList.get(i).EventID)
		        	{
		        		spinEventGroup.setSelection(i);
		        		break;
		        	}
		        	
		        }

		}
}
