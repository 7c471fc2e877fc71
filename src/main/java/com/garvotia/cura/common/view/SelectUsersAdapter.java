/*
 * Builds a user picker list with a checkbox, display name and photo per user, and reports each
 * checkbox click to a CheckBoxListener. The constructor splits a comma-separated preselection into
 * IDs, flags the matching users, and sorts the list so SelectUserCustomComparator can group users
 * by the flag and then by display name. getView and the click handler read and write the same
 * UserModel objects. getUpdatedDataSource returns the users ticked at the moment it is called.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SelectUsersAdapter extends BaseAdapter {

    boolean isDataBinding = false;
    private Context mContext;

    /**
     * Held by reference: the constructor's sort reorders the caller's list, and clicks change
     * flags on its objects.
     */
    private ArrayList<UserModel> _arrData;
    /**
     * Invoked on every checkbox click without a null check, so it must be supplied.
     */
    private CheckBoxListener checkBoxListener;

    private String mPreSelectedIDs;
    private EncyrptedImageLoadHelper _encLoadHelper;
    CryptLib _cryptLib;
    MobiFragment mFragment;

    public SelectUsersAdapter(Context context, ArrayList<UserModel> arrData, String preSelectedIDs,CheckBoxListener checkBoxListener) {
        this.mContext = context;
        this._arrData = arrData;
        this.mPreSelectedIDs = preSelectedIDs;
        this._cryptLib = CryptHelper.getCryptLibObj();
        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = checkBoxListener;
        processDataSource();
    }

    /**
     * Tokens are compared whole, ignoring case and without trimming: "u1,U2" selects u1 and u2,
     * while a token written with a leading space keeps that space in the comparison. An empty or
     * whitespace-only preselection leaves the array null and selects nobody. Flags are never
     * cleared here.
     */
    void processDataSource() {
        UserModel data;
        String[] preSelectedIDsArray = null;
        if(!Strings.isEmptyOrWhitespace(mPreSelectedIDs))
            preSelectedIDsArray = mPreSelectedIDs.split(",");

        for (Iterator<UserModel> iterator = _arrData.iterator(); iterator.hasNext(); ) {
            data = iterator.next();
            if(preSelectedIDsArray!=null){
            for(String mPrimaryID:preSelectedIDsArray){
                if(mPrimaryID.equalsIgnoreCase(CommonUtils.convertString(data.UserID))){
                    data.clientSelectedStatus = true;
                }
            }
            }
        }

        // Sorting after flagging lets the comparator group preselected users before ordering by
        // name.
        Collections.sort(_arrData, new SelectUserCustomComparator());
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        isDataBinding = true;

        // A new row is inflated on each call and convertView is ignored, so no checkbox state
        // carries over from another user.
        convertView = View.inflate(mContext, R.layout.item_list_selectstaffs, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
        viewHolder.txtName = ((TextView) convertView.findViewById(R.id.txtName));
        viewHolder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
        viewHolder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
        convertView.setTag(viewHolder);

        viewHolder.chkSelect =(CheckBox) convertView.findViewById(R.id.chkSelect);
        viewHolder.txtName =((TextView) convertView.findViewById(R.id.txtName));

        viewHolder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
        viewHolder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
        convertView.setTag(viewHolder);

        final UserModel data = _arrData.get(position);

        if (data.clientSelectedStatus) {
            viewHolder.chkSelect.setChecked(true);
        } else {
            viewHolder.chkSelect.setChecked(false);
        }

        String staffName = CommonFunctions.convertToString(data.UserDisplayName);
        viewHolder.txtName.setText(staffName);

        // The photo loads only in online mode and only while the image view has no tag; otherwise
        // the layout's image stays.
        if (NetworkHelper.HasAppInOnlineMode) {

            if (viewHolder.imgUser.getTag() == null)
                _encLoadHelper.displayResizedImage(data.UserPhotoURL, viewHolder.imgUser,false);
        }

        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The click has already toggled the box, so isChecked is the new state. It is
                // stored on the user and passed to the listener, so the host can react to each
                // tick or untick at once.
                boolean isChecked = viewHolder.chkSelect.isChecked();
                data.clientSelectedStatus = isChecked;
                checkBoxListener.onCheck(isChecked);
            }
        });


        isDataBinding = false;
        return convertView;
    }

    public class ViewHolder {

        CheckBox chkSelect;
        TextView txtName;
        ImageView imgUser;
        RelativeLayout rlImageContainer;
    }

    /**
     * Returns the ticked users in the list's sorted order, preselected ones included, or null when
     * the list is null.
     */
    public ArrayList<UserModel> getUpdatedDataSource() {
        if (_arrData == null)
            return null;

        ArrayList<UserModel> arrDataUpdated = new ArrayList<UserModel>();
        for (Iterator<UserModel> iterator = _arrData.iterator(); iterator.hasNext(); ) {
            UserModel data = iterator.next();
            if (data.clientSelectedStatus)
                arrDataUpdated.add(data);
        }

        return arrDataUpdated;
    }


}
