/*
 * Backs a checkbox list for picking users. The constructor marks as selected each user whose ID
 * appears in a comma-separated string, then sorts the list in place with
 * SelectUserCustomComparator. This reorders the caller's list and changes its items. getView binds
 * each row's checkbox, name and photo; a checkbox click writes back to clientSelectedStatus and
 * reports the new state to the CheckBoxListener. getUpdatedDataSource then collects the users that
 * are still selected.
 */
package com.garvotia.hopes.cura.view.careplan;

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

public class SelectUsersAdapter extends BaseAdapter {

    MobiFragment mFragment;
    private Context mContext;
    private ArrayList<UserModel> _arrData;
    boolean isDataBinding = false;
    private EncyrptedImageLoadHelper _encLoadHelper;
    CryptLib _cryptLib;
    private String mPreSelectedIDs;
    private CheckBoxListener checkBoxListener;

    /**
     * rows must not be null, because processDataSource iterates over it straight away. The
     * listener must not be null by the time a checkbox is clicked.
     */
    public SelectUsersAdapter(Context context, ArrayList<UserModel> rows, String preSelectedIds, CheckBoxListener checkBoxListener){
        this.mContext = context;
        _arrData = rows;
        this.mPreSelectedIDs = preSelectedIds;
        _cryptLib = CryptHelper.getCryptLibObj();
        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = checkBoxListener;
        processDataSource();
    }

    void processDataSource(){
        String[] prevSelectedList = null;
        // A null, empty or whitespace-only string leaves every flag as it is.
        if (!Strings.isEmptyOrWhitespace(mPreSelectedIDs)) {
            // Tokens are not trimmed, so in "12, 13" the second token is " 13", including its
            // leading space.
            prevSelectedList = mPreSelectedIDs.split(",");
        }

        for (UserModel item : _arrData) {
            if (prevSelectedList != null) {
                for (String preSelectedId : prevSelectedList) {
                    // Matching only ever sets flags to true, so a user already marked as selected
                    // stays selected even if the string does not list them. For example, "4,9"
                    // marks the users whose UserID converts to "4" or "9".
                    if (preSelectedId.equalsIgnoreCase(CommonUtils.convertString(item.UserID))) {
                        item.clientSelectedStatus = true;
                    }
                }
            }
        }

        // The list is sorted only once, here, so rows ticked later do not move until a new adapter
        // is built.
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_selectstaffs, null);
            holder = new ViewHolder();
            holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
            holder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
            convertView.setTag(holder);
        } else {
            holder = (SelectUsersAdapter.ViewHolder) convertView.getTag();
        }

        holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
        holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
        holder.imgUser = (ImageView) convertView.findViewById(R.id.imgUser);
        holder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
        convertView.setTag(holder);


        final UserModel data = _arrData.get(position);

        // The checkbox state is read from the model on each bind, so a recycled row shows the
        // current user's selection.
        if(data.clientSelectedStatus){
            holder.chkSelect.setChecked(true);
        }
        else{
            holder.chkSelect.setChecked(false);
        }

        String displayName = CommonFunctions.convertToString(data.UserDisplayName);
        holder.txtName.setText(displayName);

        // The photo is requested only in online mode. Offline, imgUser keeps whatever the layout
        // or an earlier bind put there.
        if(NetworkHelper.HasAppInOnlineMode) {
            _encLoadHelper.displayImage(data.UserPhotoURL, holder.imgUser);
        }

        final ViewHolder viewHolder = holder;

        // Each bind replaces the previous listener with one that captures this row's data, so a
        // recycled view writes to the user it now shows.
        holder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewHolder.chkSelect.isChecked()){
                    data.clientSelectedStatus = true;
                }
                else{
                    data.clientSelectedStatus = false;
                }
                // Reports the flag after it has been updated.
                checkBoxListener.onCheck(data.clientSelectedStatus);
            }
        });

        isDataBinding = false;
        return convertView;
    }

    /**
     * Returns null only when there is no data. Otherwise it returns a new list of the selected
     * users in sorted order, which may be empty.
     */
    public ArrayList<UserModel> getUpdatedDataSource(){
        if(_arrData == null){
            return null;
        }

        ArrayList<UserModel> newArls = new ArrayList<UserModel>();
        for(UserModel item : _arrData){
            if(item.clientSelectedStatus){
                newArls.add(item);
            }
        }

        return newArls;
    }

    public class ViewHolder {
        CheckBox chkSelect;
        TextView txtName;
        ImageView imgUser;
        RelativeLayout rlImageContainer;
    }
}
