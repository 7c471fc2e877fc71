/*
 * Supplies one row per contact to a ListView. The adapter keeps the caller's list reference and
 * reads rows from it by position. Name, phone numbers, email and remarks are decrypted with a
 * CryptLib obtained once from CryptHelper, while RelationShip is shown as received. The remarks
 * cell is visible only for family contacts.
 */
package com.garvotia.hopes.cura.view.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;

import java.util.ArrayList;

public class ResidentContactsAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * This initial list is replaced by the constructor argument.
     */
    private ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> lstData = new ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson>();
    Context mContext;
    ResidentContactDetailGenericFragment.eResidentContactType residentContactType;

    public ResidentContactsAdapter(Context context, ArrayList<SDMResidentDetailsContainer.DataContractResidentContactPerson> lstData, ResidentContactDetailGenericFragment.eResidentContactType resConType) {


        this.mContext = context;
        this.lstData = lstData;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The decryptor is fetched once per adapter and reused by every getView call.
        _cryptLib  = CryptHelper.getCryptLibObj();
        this.residentContactType = resConType;
    }

    CryptLib _cryptLib;

    public int getCount() {
        return lstData.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the contact; the fragment reads contacts from its own
        // filtered list by position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowview = convertView;
        // Recycled rows are reused, and a row is only inflated when none is supplied, without
        // attaching it to the parent.
        if (rowview == null) {
            rowview = inflater.inflate(R.layout.item_list_residentcontactgenericlist, parent, false);

        }

        TextView lblName = (TextView) rowview.findViewById(R.id.lblName);
        TextView lblRelationShip = (TextView) rowview.findViewById(R.id.lblRelationShip);
        TextView lblMobCountrycode = (TextView) rowview.findViewById(R.id.lblMobile);
        TextView lblOfficeContactnoCountrycode = (TextView) rowview.findViewById(R.id.lblOfficeMobile);
        TextView lblHomeContactnoCountrycode = (TextView) rowview.findViewById(R.id.lblHomeMobile);
        TextView lblEmail = (TextView) rowview.findViewById(R.id.lblEmail);

        TextView lblRemarks = (TextView) rowview.findViewById(R.id.lblRemarks);

        SDMResidentDetailsContainer.DataContractResidentContactPerson objData = (SDMResidentDetailsContainer.DataContractResidentContactPerson)lstData.get(position);

        // Each field goes through CommonFunctions.convertToString before use.
        String Name = CommonFunctions.convertToString(objData.Name);
        String RelationShip = CommonFunctions.convertToString(objData.RelationShip);
        String MobCountrycode = CommonFunctions.convertToString(objData.MobileNumber);
        String OfficeContactnoCountrycode = CommonFunctions.convertToString(objData.OfficeContactNumber);
        String HomeContactnoCountrycode = CommonFunctions.convertToString(objData.HomeContactNumber);
        String Email = CommonFunctions.convertToString(objData.Email);
        String Remarks = CommonFunctions.convertToString(objData.Remarks);


        // Six of the seven fields are decrypted before display, while RelationShip is set as
        // received.
        String decrypted_Name = _cryptLib.decrypt(Name);
        String decrypted_MobCountrycode = _cryptLib.decrypt(MobCountrycode);
        String decrypted_OfficeContactnoCountrycode = _cryptLib.decrypt(OfficeContactnoCountrycode);
        String decrypted_HomeContactnoCountrycode = _cryptLib.decrypt(HomeContactnoCountrycode);
        String decrypted_Email = _cryptLib.decrypt(Email);
        String decrypted_Remarks = _cryptLib.decrypt(Remarks);

        lblName.setText(decrypted_Name);
        lblRelationShip.setText(RelationShip);
        lblMobCountrycode.setText(decrypted_MobCountrycode);
        lblOfficeContactnoCountrycode.setText(decrypted_OfficeContactnoCountrycode);
        lblHomeContactnoCountrycode.setText(decrypted_HomeContactnoCountrycode);
        lblEmail.setText(decrypted_Email);
        lblRemarks.setText(decrypted_Remarks);

        // Visibility is set both ways on every bind, because a recycled row keeps the state from
        // the contact it last showed.
        if (residentContactType == ResidentContactDetailGenericFragment.eResidentContactType.ResidentContactTypeFamily){
            lblRemarks.setVisibility(View.VISIBLE);
        }
        else{
            lblRemarks.setVisibility(View.GONE);
        }
        return rowview;
    }

}
