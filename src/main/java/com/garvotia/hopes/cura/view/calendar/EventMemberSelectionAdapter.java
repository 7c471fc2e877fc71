/*
 * Binds a list of event members into rows with Invite, Attended and Absent check boxes, a feedback
 * spinner and reason and other-information fields, and writes the user's changes back into the
 * same DataContractEventMember objects the caller passed in. getView resets each recycled row and
 * uses IsSelectedForEvent and IsAttend to decide which controls show. It then fills in the
 * decrypted name and ID and attaches listeners that capture that row's data object. The
 * getUpdatedDataSource methods later read those changed objects to build
 * DataContractEventMemberSave lists. Unchecking Attended also adds the member's ID to a separate
 * deleted list. The isDataBinding flag is shared between getView and the listeners it installs.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEventContainer.DataContractEventMember;
import com.garvotia.hopes.cura.model.request.SDMEventContainer.DataContractEventMemberSave;

import java.util.ArrayList;
import java.util.Arrays;

public class EventMemberSelectionAdapter extends BaseAdapter {
    private Context mContext= null;

	private ArrayList<DataContractEventMember> _arrData;
	/**
	 * True only while getView is filling a row; the focus and spinner listeners check it so that
	 * values set in code during binding are not copied back into the data object.
	 */
	boolean isDataBinding = false;
	/**
	 * Feedback spinner option strings, loaded once from R.array.feedback and passed to
	 * SpinnerHelper to find the index of a stored Feedback value.
	 */
	private ArrayList<String>_arrFeedback;
	private ArrayList<String>_arrAbsent;
	private com.garvotia.cura.common.CryptLib _cryptLib ;
	private EncyrptedImageLoadHelper _encLoadHelper;
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call, so the listeners
	 * use the final local copy taken in getView instead.
	 */
	ViewHolder viewHolder;
	MobiFragment mFragment;
	private CheckBoxListener checkBoxListener;

	/**
	 * Callback given the new state each time the Attended check box is clicked.
	 */
	public interface CheckBoxListener {
		public void onCheck(boolean isChecked);
	}
	
	/**
	 * The list is kept by reference, so edits made through the rows show up in the caller's list
	 * and in the getUpdated methods; the crypt and image helpers are created once per adapter.
	 */
	public EventMemberSelectionAdapter(Context context,MobiFragment fragment, ArrayList<DataContractEventMember>arrDatas, CheckBoxListener checkBoxListener) 
	{
		mContext = context;
		_arrData = arrDatas;
		_cryptLib =  CryptHelper.getCryptLibObj();
		_encLoadHelper = new EncyrptedImageLoadHelper();
		this.checkBoxListener = checkBoxListener;
		
		String[] FeedbackArray = mContext.getResources().getStringArray(R.array.feedback);
		_arrFeedback=new ArrayList<String>(Arrays.asList(FeedbackArray));
		String[] AbsentArray = mContext.getResources().getStringArray(R.array.absent);
		_arrAbsent=new ArrayList<String>(Arrays.asList(AbsentArray));
	}
	
	
	@Override
	public int getCount() {
		return _arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return _arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the ID, so IDs stay stable only while the list is not reordered.
		return position;
	}
	
	/**
	 * Holds the findViewById results for one row layout; it is stored as the row view's tag so a
	 * recycled view skips the lookups.
	 */
	public class ViewHolder 
	{
		CheckBox chkInvite;
		CheckBox chkAbsent;
		Spinner spinAbsent;
		CheckBox chkAttended;
		Spinner spinFeedback;
		EditText edtReason;
		EditText edtOtherInformation;
		TextView txtName;
		TextView txtIDNumber;
		ImageView imgUser;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Set before any setChecked, setText or setSelection below, so that listeners from an
		// earlier bind that are still attached to a recycled view do not write these values into
		// data.
		isDataBinding=true;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_calendar_invite, null);
			viewHolder= new ViewHolder(); 
			viewHolder.chkInvite = (CheckBox)convertView.findViewById(R.id.chkInvite);
			viewHolder.chkAbsent = (CheckBox)convertView.findViewById(R.id.chkAbsent);
			viewHolder.spinAbsent = (Spinner)convertView.findViewById(R.id.spinAbsent);
			viewHolder.chkAttended = (CheckBox)convertView.findViewById(R.id.chkattended);
			viewHolder.spinFeedback = (Spinner)convertView.findViewById(R.id.spinFeedback);
			viewHolder.edtReason= (EditText)convertView.findViewById(R.id.edtReason);
			viewHolder.edtOtherInformation= (EditText)convertView.findViewById(R.id.edtOtherInformation);
			viewHolder.txtName = (TextView)convertView.findViewById(R.id.txtName);
			viewHolder.txtIDNumber = (TextView)convertView.findViewById(R.id.txtIDNumber);
			viewHolder.imgUser = (ImageView)convertView.findViewById(R.id.imgUser);
			
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//Clear Image
		viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
		viewHolder.imgUser.setBackgroundDrawable(null);

		final DataContractEventMember data = _arrData.get(position);
		// A final local copy is needed because the anonymous listeners below must capture this
		// row's holder; the field would point at whichever row was bound last.
		final ViewHolder viewHolder = this.viewHolder;
		
		// Every row starts from a hidden baseline because a recycled view keeps the visibility and
		// check state of the member it showed before.
		viewHolder.chkAbsent.setChecked(false);
		viewHolder.spinFeedback.setVisibility(View.INVISIBLE);
		viewHolder.edtReason.setVisibility(View.INVISIBLE);
		viewHolder.chkAbsent.setVisibility(View.INVISIBLE);
		viewHolder.spinAbsent.setVisibility(View.INVISIBLE);
		viewHolder.edtOtherInformation.setVisibility(View.INVISIBLE);
		
		// Example: with IsSelectedForEvent true and an IsAttend that CommonFunctions.isTrue
		// rejects, Attended stays checked and feedback plus other information are visible. An
		// IsAttend it accepts shows the absent box checked with the reason field and hides
		// feedback. Unselected members get Invite and Attended unchecked.
		if(data.IsSelectedForEvent)
		{
			viewHolder.chkInvite.setChecked(true);
			viewHolder.chkAttended.setChecked(true);
			viewHolder.chkAbsent.setVisibility(View.INVISIBLE);
			viewHolder.spinAbsent.setVisibility(View.INVISIBLE);
			viewHolder.spinFeedback.setVisibility(View.VISIBLE);
			viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
			
			if(CommonFunctions.isTrue(data.IsAttend))
			{
				viewHolder.chkAbsent.setChecked(true);
				viewHolder.chkAbsent.setVisibility(View.VISIBLE);
				
				viewHolder.chkAttended.setChecked(false);

				viewHolder.edtReason.setVisibility(View.VISIBLE);
				
				viewHolder.spinFeedback.setVisibility(View.INVISIBLE);
			}
			else
			{
				viewHolder.chkAbsent.setChecked(false);
				
				viewHolder.chkAttended.setChecked(true);
				
				viewHolder.edtReason.setVisibility(View.INVISIBLE);
				viewHolder.spinFeedback.setVisibility(View.VISIBLE);				
			}
		}
		else
		{
			viewHolder.chkInvite.setChecked(false);
			viewHolder.chkAbsent.setChecked(true);
			viewHolder.chkAttended.setChecked(false);
			viewHolder.edtReason.setVisibility(View.INVISIBLE);
			viewHolder.edtOtherInformation.setVisibility(View.INVISIBLE);
			viewHolder.spinFeedback.setVisibility(View.INVISIBLE);
		}
		
		// Text is cleared first; a non-blank stored Reason or OtherInformation then fills its
		// field and also forces it visible, even on a row the state logic above hid.
		viewHolder.edtReason.setText("");
		viewHolder.edtOtherInformation.setText("");
		if(!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(data.Reason))
		{
			viewHolder.edtReason.setVisibility(View.VISIBLE);
			viewHolder.edtReason.setText(CommonFunctions.convertToString(data.Reason));
		}
		if(!com.google.android.gms.common.util.Strings.isEmptyOrWhitespace(data.OtherInformation))
		{
			viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
			viewHolder.edtOtherInformation.setText(CommonFunctions.convertToString(data.OtherInformation));
		}	
		
		final String sEmpName = CommonFunctions.convertToString(data.MemberName);
		final String sIDNumber =  CommonFunctions.convertToString(data.MemberIDNumber);
		// Member name and ID are held encrypted and are decrypted here only for display; the
		// stored fields are not changed.
		final String sEmpNameDecrypted = _cryptLib.decrypt(sEmpName.toString());
		final String sIDNumberDecrypted = _cryptLib.decrypt(sIDNumber.toString());
		
		// Defaults to the first option so a recycled row does not keep an old choice. A stored
		// Feedback then selects its matching entry in _arrFeedback, and any exception from that
		// lookup is ignored.
		viewHolder.spinFeedback.setSelection(0);
		if(!CommonFunctions.isNullOrEmpty(data.Feedback))
		{
			try
			{
				String Feedback = CommonFunctions.convertToString(data.Feedback);
				SpinnerHelper.setSelectedValue(viewHolder.spinFeedback, _arrFeedback, Feedback);
			}
			catch(Exception ex)
			{}
		}
		
		if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.CategoryName))
		{
			// Example: name "Ann" with category "Staff" is shown as "Ann ( Staff )".
			viewHolder.txtName.setText(sEmpNameDecrypted + " ( "+data.CategoryName +" )");
		}
		else
		{
			viewHolder.txtName.setText(sEmpNameDecrypted);
		}
		viewHolder.txtIDNumber.setText(sIDNumberDecrypted);
		_encLoadHelper.displayImage(data.MemberPhotoURL, viewHolder.imgUser);
		
		
		// Listeners are replaced on every bind, so each one refers to the data object of the row
		// currently shown.
		viewHolder.chkAbsent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// For a selected member, checking shows the reason field and hides feedback, and
				// unchecking does the reverse. For any member the check state is then stored in
				// IsAttend, as "Y" when checked and "N" when not.
				boolean bChecked=viewHolder.chkAbsent.isChecked();
				if(data.IsSelectedForEvent)
				{
					if(bChecked)
					{
						viewHolder.edtReason.setVisibility(View.VISIBLE);
						viewHolder.spinFeedback.setVisibility(View.INVISIBLE);
					}
					else if(!bChecked)
					{
						viewHolder.edtReason.setVisibility(View.INVISIBLE);
						viewHolder.spinFeedback.setVisibility(View.VISIBLE);
						viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
					}	
				}
				
				if(bChecked==false)
				{
					data.IsAttend="N";
				}
				else
				{
					data.IsAttend="Y";
				}
			}
		});
		
		viewHolder.chkAttended.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Invite mirrors Attended, and the listener is told the new state before the row
				// is updated.
				boolean bChecked=viewHolder.chkAttended.isChecked();
				viewHolder.chkInvite.setChecked(bChecked);
				checkBoxListener.onCheck(bChecked);
				// Unchecking adds this member's ID to _arrDeletedData, then shows the absent box
				// checked along with the reason and other-information fields, and sets IsAttend to
				// "Y".
				if(!bChecked)
				{
					DataContractEventMemberSave obj= new DataContractEventMemberSave();
					obj.MemberID=data.MemberID;
					for(int i=0; i < _arrDeletedData.size();i++) 
					{
						if(_arrDeletedData.get(i).MemberID.equalsIgnoreCase(data.MemberID))
						{
							_arrDeletedData.remove(obj);
						}
					}
					_arrDeletedData.add(obj);
					
					viewHolder.chkAbsent.setVisibility(View.VISIBLE);
					viewHolder.spinAbsent.setVisibility(View.INVISIBLE);
					viewHolder.chkAbsent.setChecked(true);
					data.IsAttend="Y";
					viewHolder.edtReason.setVisibility(View.VISIBLE);
					viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);
					viewHolder.spinFeedback.setVisibility(View.INVISIBLE);
				}
				else
				{
					for(int i=0; i < _arrDeletedData.size();i++) 
					{
						DataContractEventMemberSave obj= new DataContractEventMemberSave();
						obj.MemberID=data.MemberID;
						if(_arrDeletedData.get(i).MemberID.equalsIgnoreCase(data.MemberID))
						{
							_arrDeletedData.remove(obj);
						}
					}
					// Re-checking hides the absent box, sets IsAttend to "N", and then shows
					// feedback and other information.
					viewHolder.chkAbsent.setVisibility(View.INVISIBLE);
					viewHolder.spinAbsent.setVisibility(View.INVISIBLE);
					viewHolder.chkAbsent.setChecked(false);
					data.IsAttend="N";
					if(viewHolder.chkAbsent.isChecked())
					{
						viewHolder.edtReason.setVisibility(View.VISIBLE);
					}
					else
					{
						viewHolder.edtReason.setVisibility(View.INVISIBLE);
						viewHolder.spinFeedback.setVisibility(View.VISIBLE);
						viewHolder.edtOtherInformation.setVisibility(View.VISIBLE);

					}
				}
			}
		});
		
		
		// Reason and other information are copied into data only on a focus change, so text typed
		// into a field that never loses focus is not saved.
		viewHolder.edtReason.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{ 
				if(!isDataBinding)
				{					
					data.Reason=CommonFunctions.getEditTextValue(viewHolder.edtReason);
					
				}
			}
		});
		
		viewHolder.edtOtherInformation.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			public void onFocusChange(View v, boolean hasFocus) 
			{ 
				if(!isDataBinding)
				{					
					data.OtherInformation=CommonFunctions.getEditTextValue(viewHolder.edtOtherInformation);
				}
			}
		});
		
		// Choosing a feedback entry stores its value in data.Feedback unless a bind is in
		// progress.
		viewHolder.spinFeedback.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			public void onItemSelected(AdapterView<?> arg0, View v,
					int arg2, long arg3) {
				
				if(!isDataBinding)
				{
					data.Feedback=SpinnerHelper.getSelectedValue(viewHolder.spinFeedback); 
				}
			}
@Override
public void onNothingSelected(AdapterView<?> arg0) {
	
}
			
		});
		
		
		// Cleared at the end so that later focus and selection events caused by the user are
		// saved.
		isDataBinding=false;
		return convertView;
	}
	
	/**
	 * Returns null when there is no list. Otherwise it builds one save object for each member with
	 * IsSelectedForEvent set, passing each field through convertToString; MemberName is copied in
	 * the form that getView decrypts for display.
	 */
	public ArrayList<DataContractEventMemberSave> getUpdatedDataSourceSelectedMembers()
	{
		ArrayList<DataContractEventMemberSave> arrData= null;
		if(_arrData==null)
		{
			arrData= null;
		}
		else
		{
			arrData = new ArrayList<DataContractEventMemberSave>();			
			for (DataContractEventMember data : _arrData) 
			{
				if(data.IsSelectedForEvent==true)
				{
					DataContractEventMemberSave dataNew= new DataContractEventMemberSave();
					dataNew.MemberID = CommonFunctions.convertToString(data.MemberID);
					dataNew.IsAttend = CommonFunctions.convertToString(data.IsAttend);
					dataNew.Feedback = CommonFunctions.convertToString(data.Feedback);
					dataNew.Reason = CommonFunctions.convertToString(data.Reason);
					dataNew.OtherInformation= CommonFunctions.convertToString(data.OtherInformation);
					dataNew.MemberName= CommonFunctions.convertToString(data.MemberName);
					arrData.add(dataNew);
				}
			}
		}
		return arrData;
	}
	
	/**
	 * Same as getUpdatedDataSourceSelectedMembers, except that Feedback is blanked for any member
	 * whose IsAttend fails CommonFunctions.isTrue.
	 */
	public ArrayList<DataContractEventMemberSave> getUpdatedDataSourceSelectedMemberResidents()
	{
		ArrayList<DataContractEventMemberSave> arrData= null;
		if(_arrData==null)
		{
			arrData= null;
		}
		else
		{
			arrData = new ArrayList<DataContractEventMemberSave>();			
			for (DataContractEventMember data : _arrData) 
			{
				if(data.IsSelectedForEvent==true)
				{
					DataContractEventMemberSave dataNew= new DataContractEventMemberSave();
					dataNew.MemberID = CommonFunctions.convertToString(data.MemberID);
					dataNew.IsAttend = CommonFunctions.convertToString(data.IsAttend);
					dataNew.Feedback = CommonFunctions.convertToString(data.Feedback);
					dataNew.Reason = CommonFunctions.convertToString(data.Reason);
					dataNew.OtherInformation= CommonFunctions.convertToString(data.OtherInformation);
					dataNew.MemberName= CommonFunctions.convertToString(data.MemberName);
					if(!CommonFunctions.isTrue(dataNew.IsAttend))
					{
						dataNew.Feedback = "";
					}
					arrData.add(dataNew);
				}
			}
		}
		return arrData;
	}
	
	/**
	 * Includes every member regardless of selection. Feedback follows IsAttend: "Y" keeps the
	 * stored feedback, "N" becomes "Absent", "P" becomes "Partial", and any other value leaves
	 * Feedback as the new object's default.
	 */
	public ArrayList<DataContractEventMemberSave> getUpdatedDataSourceSelectedMemberResidentsForDailyReport()
	{
		ArrayList<DataContractEventMemberSave> arrData= null;
		if(_arrData==null)
		{
			arrData= null;
		}
		else
		{
			arrData = new ArrayList<DataContractEventMemberSave>();			
			for (DataContractEventMember data : _arrData) 
			{
				{
					DataContractEventMemberSave dataNew= new DataContractEventMemberSave();
					dataNew.MemberID = CommonFunctions.convertToString(data.MemberID);
					dataNew.IsAttend = CommonFunctions.convertToString(data.IsAttend);
					if(CommonFunctions.ifStringsSame(dataNew.IsAttend, "Y"))
					{
						dataNew.Feedback = CommonFunctions.convertToString(data.Feedback);
					}
					else if(CommonFunctions.ifStringsSame(dataNew.IsAttend, "N"))
					{
						dataNew.Feedback = "Absent";
					}
					else if(CommonFunctions.ifStringsSame(dataNew.IsAttend, "P"))
					{
						dataNew.Feedback = "Partial";
					}
					dataNew.Reason = CommonFunctions.convertToString(data.Reason);
					dataNew.OtherInformation= CommonFunctions.convertToString(data.OtherInformation);
					dataNew.MemberName= CommonFunctions.convertToString(data.MemberName);
					arrData.add(dataNew);
				}
			}
		}
		return arrData;
	}
	
	
	
	/**
	 * Holds members unchecked from Attended, plus those added by deleteAllMemebers; the getter
	 * returns this same list rather than a copy.
	 */
	private ArrayList<DataContractEventMemberSave> _arrDeletedData = new ArrayList<DataContractEventMemberSave>();
	public ArrayList<DataContractEventMemberSave> getUpdatedDataSourceDeletedMembers()
	{
		return _arrDeletedData;
	}
	
	
	/**
	 * Adds a save object holding only MemberID for every row to the deleted list, then returns
	 * that list.
	 */
	public ArrayList<DataContractEventMemberSave> deleteAllMemebers()
	{
		for(int i=0; i < _arrData.size();i++) 
		{
			DataContractEventMemberSave obj= new DataContractEventMemberSave();
			obj.MemberID=_arrData.get(i).MemberID;
			_arrDeletedData.add(obj);
		}
		
		return getUpdatedDataSourceDeletedMembers();
	}
}
