/*
 * An adapter lists event members, each row with an invite checkbox, a note field, the member's
 * decrypted name and an image. Row edits are written straight back into the member objects in the
 * list passed in. Unticking a member also records a save object holding only its MemberID in a
 * separate deleted list. The caller then reads the two getUpdatedDataSource methods to build save
 * objects for the selected members and the deleted members. deleteAllMemebers marks every member
 * as deleted.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class EventAddMemberSelectionAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * This flag is true while getView rebinds a row. The focus listener checks it so that focus
     * changes during binding do not copy half-bound text into the model.
     */
    boolean isDataBinding = false;
    private ArrayList<SDMEventContainer.DataContractEventMember> _arrData;
    /**
     * An entry is appended each time a member is unticked, and by deleteAllMemebers. Nothing in
     * this class clears the list.
     */
    private ArrayList<SDMEventContainer.DataContractEventMemberSave> _arrDeletedData = new ArrayList<>();
    private CheckBoxListener checkBoxListener;

    private EncyrptedImageLoadHelper _encLoadHelper;
    MobiFragment mFragment;
    String _date;

    private CryptLib _cryptLib;
    private ArrayList<String> _arrFeedback;

    public EventAddMemberSelectionAdapter(Context context, MobiFragment fragment, ArrayList<SDMEventContainer.DataContractEventMember> arrData, CheckBoxListener checkBoxListener, String date) {
        this.mContext = context;
        _arrData = arrData;
        _cryptLib = CryptHelper.getCryptLibObj();
        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = checkBoxListener;
        _date = date;

        String[] string_feeback = mContext.getResources().getStringArray(R.array.feedback);
        _arrFeedback = new ArrayList<>(Arrays.asList(string_feeback));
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        isDataBinding = true;
        View v = view;
        ViewHolder holder;
        if (view == null) {
            // Inflate a view template
            v = View.inflate(mContext, R.layout.item_list_add_participant_item, null);
        }
        // A new holder is created and the views are looked up again on every bind, whether or not
        // the row view was recycled.
        holder = new ViewHolder();
        holder.chkInvite = v.findViewById(R.id.chkInvite);
        holder.edtOtherInformation = v.findViewById(R.id.edtOtherInformation);


        holder.txtIDNumber = v.findViewById(R.id.txtIDNumber);
        holder.txtName = v.findViewById(R.id.txtName);
        holder.imgUser = v.findViewById(R.id.imgUser);
        v.setTag(holder);
        holder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
        holder.imgUser.setBackgroundDrawable(null);

        final SDMEventContainer.DataContractEventMember data = (SDMEventContainer.DataContractEventMember) getItem(i);

        // The note field is visible when the member is selected or already has note text.
        // Otherwise it is INVISIBLE, which keeps its space so row heights stay the same.
        holder.edtOtherInformation.setVisibility(View.INVISIBLE);
        if (data.IsSelectedForEvent == true) {
            holder.chkInvite.setChecked(true);
            holder.edtOtherInformation.setVisibility(View.VISIBLE);
        } else {
            holder.chkInvite.setChecked(false);
            holder.edtOtherInformation.setVisibility(View.INVISIBLE);
        }

        // Set on every bind, empty too, so a recycled row never shows (and saves) the text of the
        // member it showed before.
        holder.edtOtherInformation.setText(CommonFunctions.convertToString(data.OtherInformation));
        if (!Strings.isEmptyOrWhitespace(data.OtherInformation)) {
            holder.edtOtherInformation.setVisibility(View.VISIBLE);
        }


        String memberName = CommonFunctions.convertToString(data.MemberName);
        String memberIdNumber = CommonFunctions.convertToString(data.MemberIDNumber);


        // Names are stored encrypted and are decrypted only for display. A decrypted name "X" with
        // CategoryName "Nurse" is shown as "X ( Nurse )".
        String staffName = _cryptLib.decrypt(memberName);
        _cryptLib.decrypt(memberIdNumber);


        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.CategoryName) == false) {
            staffName = staffName + " ( " + data.CategoryName + " )";
        }

        holder.txtName.setText(staffName);

        // Every row shows the same date. It is the _date string passed to the constructor, parsed
        // as a server date-time and formatted with format code 9.
        Calendar selectedCal = CommonUtils.convertServerDateTimeStringToCalendar(_date);
        String selectedDateStr = CommonUtils.getFormattedDate(selectedCal, 9);

        holder.txtIDNumber.setText(selectedDateStr);

        _encLoadHelper.displayImage(data.MemberPhotoURL, holder.imgUser);
        final ViewHolder finalHolder = holder;

        // The listener is replaced on every bind and writes to the data object captured for this
        // row. Unticking adds a MemberID-only save object to the deleted list and hides the note
        // field. Ticking shows the note field. Both cases notify checkBoxListener.
        holder.chkInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isChecked = finalHolder.chkInvite.isChecked();
                data.IsSelectedForEvent=isChecked;
                checkBoxListener.onCheck(isChecked);
                if(isChecked==false)
                {
                    SDMEventContainer.DataContractEventMemberSave itemData = new SDMEventContainer.DataContractEventMemberSave();
                    itemData.MemberID=data.MemberID;
                    _arrDeletedData.add(itemData);
                    finalHolder.edtOtherInformation.setVisibility(View.INVISIBLE);
                }
                else{
                    finalHolder.edtOtherInformation.setVisibility(View.VISIBLE);
                }
            }
        });


        final ViewHolder finalHolder1 = holder;
        // The note text is copied into the model when the field gains or loses focus, but never
        // while the row is being bound.
        finalHolder.edtOtherInformation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!isDataBinding) {
                    data.OtherInformation=CommonFunctions.getEditTextValue(finalHolder1.edtOtherInformation);
                }
            }
        });
        isDataBinding = false;
        return v;
    }

    public interface CheckBoxListener {
        void onCheck(boolean isSelected);
    }

    public class ViewHolder {
        CheckBox chkInvite;
        EditText edtOtherInformation;
        TextView txtIDNumber;
        TextView txtName;
        ImageView imgUser;
    }

    /**
     * Returns null when there is no data list. Otherwise it returns one save object per selected
     * member, with null fields turned into strings. MemberName is copied in its stored, encrypted
     * form, not as the decrypted display text.
     */
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceSelectedMembers() {
        if (_arrData == null)
            return null;
        ArrayList<SDMEventContainer.DataContractEventMemberSave> _arrDataSave=new ArrayList<>();
        for(SDMEventContainer.DataContractEventMember itemData:_arrData)
        {
            if(itemData.IsSelectedForEvent==true)
            {
                SDMEventContainer.DataContractEventMemberSave save=new SDMEventContainer.DataContractEventMemberSave();
                save.MemberID=CommonFunctions.convertToString(itemData.MemberID);
                save.OtherInformation=CommonFunctions.convertToString(itemData.OtherInformation);
                save.MemberName=CommonFunctions.convertToString(itemData.MemberName);
                _arrDataSave.add(save);
            }
        }
        return _arrDataSave;

    }
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> getUpdatedDataSourceDeletedMembers() {
        return _arrDeletedData;
    }

    /**
     * Every member is added to the deleted list, whether selected or not. The method returns that
     * same list object, not a copy.
     */
    public ArrayList<SDMEventContainer.DataContractEventMemberSave> deleteAllMemebers() {
        for(int i=0;i<_arrData.size();i++)
        {
            SDMEventContainer.DataContractEventMemberSave itemData=new SDMEventContainer.DataContractEventMemberSave();
            itemData.MemberID=_arrData.get(i).MemberID;
            _arrDeletedData.add(itemData);
        }
        return getUpdatedDataSourceDeletedMembers();

    }
}
