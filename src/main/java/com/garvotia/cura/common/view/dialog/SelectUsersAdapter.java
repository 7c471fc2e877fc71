/*
 * Backs a checkbox list of users whose selection lives in each UserModel's clientSelectedStatus
 * field. At construction it marks as selected the users whose IDs appear in a comma-separated
 * string, then sorts the caller's list in place with SelectUserCustomComparator. Each row shows
 * the checkbox, the display name and, in online mode, the user's photo. Tapping a checkbox writes
 * the new state back into that row's model and reports it to the CheckBoxListener.
 * getUpdatedDataSource later collects the models still marked.
 */
package com.garvotia.cura.common.view.dialog;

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
    /**
     * Set true at the start of getView and back to false just before it returns.
     */
    boolean isDataBinding=false;
    private ArrayList<UserModel> _arrData;
    private Context mContext;
    CryptLib _cryptLib;
    MobiFragment mFragment;
    private String mPreSelectedIDs;
    private EncyrptedImageLoadHelper _encLoadHelper;
    private CheckBoxListener checkBoxListener;

    public class ViewHolder {
        CheckBox chkSelect;
        TextView txtName;
        ImageView imgUser;
        RelativeLayout rlImageContainer;

    }

    /**
     * The list is kept by reference and processDataSource runs at once, so the caller's own list
     * is marked and reordered before the adapter is shown.
     */
    public SelectUsersAdapter(Context context, ArrayList<UserModel> arrData, String preSelectedIDs,CheckBoxListener checkBoxListener)
    {
        this.mContext = context;
        this._arrData = arrData;
        this.mPreSelectedIDs =preSelectedIDs;
        _cryptLib = CryptHelper.getCryptLibObj();
        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = checkBoxListener;
        processDataSource();
    }

    void processDataSource()
    {
        String[] arr = null;

        // With a null, empty or whitespace-only ID string, arr stays null and no user is marked;
        // this method only sets flags to true and never clears one.
        if(!Strings.isEmptyOrWhitespace(mPreSelectedIDs))
            arr = mPreSelectedIDs.split(",");

        for (UserModel rModel: _arrData)
        {
            if(arr !=null) {
                for (String userID : arr) {
                    // IDs are matched as strings, ignoring case, against CommonUtils.convertString
                    // of the model's UserID; for example "5,9" marks the users whose IDs convert
                    // to 5 and 9.
                    if(userID.equalsIgnoreCase(CommonUtils.convertString(rModel.UserID))){
                        rModel.clientSelectedStatus =true;
                    }
                }
            }
        }
        // Sorting after marking lets the comparator see the selection flags just set.
        Collections.sort(_arrData,new SelectUserCustomComparator());
    }

    @Override
    public int getCount()
    {
        return _arrData.size();
    }

    @Override
    public Object getItem(int position)	{
        return _arrData.get(position);
    }

    @Override
    public long getItemId(int position)	{
        // The row position serves as the item ID, not the user's ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        isDataBinding=true;

        ViewHolder viewHolder;
        final com.garvotia.hopes.cura.model.common.UserModel data = _arrData.get(position);
        // A new row is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        if(convertView==null)
        {
            convertView = View.inflate(mContext, R.layout.item_list_selectstaffs, null);
            viewHolder = new ViewHolder();
            viewHolder.chkSelect = convertView.findViewById(R.id.chkSelect);
            viewHolder.txtName = convertView.findViewById(R.id.txtName);
            viewHolder.imgUser = convertView.findViewById(R.id.imgUser);
            viewHolder.rlImageContainer = convertView.findViewById(R.id.rlImageContainer);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.chkSelect =  convertView.findViewById(R.id.chkSelect);
        viewHolder.txtName = convertView.findViewById(R.id.txtName);
        viewHolder.imgUser = convertView.findViewById(R.id.imgUser);
        viewHolder.rlImageContainer = convertView.findViewById(R.id.rlImageContainer);
        convertView.setTag(viewHolder);

        // Both branches set the state, since a recycled row may still show the previous user's
        // check.
        if(data.clientSelectedStatus)
            viewHolder.chkSelect.setChecked(true);
        else
            viewHolder.chkSelect.setChecked(false);

        String userName = CommonFunctions.convertToString(data.UserDisplayName);

        viewHolder.txtName.setText(userName);

        // When the app is not in online mode, no image load is started for this row.
        if(NetworkHelper.HasAppInOnlineMode) {
            _encLoadHelper.displayImage(data.UserPhotoURL, viewHolder.imgUser);
        }

        // A fresh listener replaces the one from the row's previous user on each bind, so a click
        // updates the current item; by the time onClick runs the checkbox has already toggled, so
        // isChecked gives the new value.
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.clientSelectedStatus=viewHolder.chkSelect.isChecked();
                checkBoxListener.onCheck(viewHolder.chkSelect.isChecked());
            }
        });


        isDataBinding=false;
        return convertView;
    }

    /**
     * Returns null when the list is null; otherwise a new list of the selected model instances in
     * their sorted order, empty if none are selected.
     */
    public ArrayList<UserModel> getUpdatedDataSource() {
        if(_arrData ==null)
            return null;

        ArrayList<UserModel> items=new ArrayList<>();

        for (UserModel rModel: _arrData)
        {
            if(rModel.clientSelectedStatus){
                items.add(rModel);
            }
        }
        return items;
    }
}
