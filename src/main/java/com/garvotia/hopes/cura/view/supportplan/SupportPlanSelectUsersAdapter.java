/*
 * Backs a checkbox list of support plan users for choosing people of one kind, staff ("S") or
 * external ("E"). The constructor marks users whose IDs appear in a comma-separated pre-selection,
 * then sorts the list. Each checkbox click writes its state back into the shared user model and
 * notifies a listener, and getUpdatedDataSource later collects the checked models.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.Collections;

public class SupportPlanSelectUsersAdapter extends BaseAdapter {
    public static final String TAG = "SupportPlanSelectUsersAdapter";
    MobiFragment mFragment;
    private Context mContext;
    private ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> _arrData;
    private String mPreSelectedIDs;
    /**
     * Set true while a row is bound and false afterwards; the shown code does not read it.
     */
    boolean isDataBinding = false;
    CryptLib _cryptLib;
    private EncyrptedImageLoadHelper _encLoadHelper;
    private CheckBoxListener checkBoxListener;
    String selectedType;

    public SupportPlanSelectUsersAdapter(Context context, ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> arrayData,
                                         String preSelectedIDs,
                                         final CheckBoxListener checkBoxListener,
                                         String selectedType
    )
    {
        mContext = context;
        this._arrData = arrayData;
        this.mPreSelectedIDs = preSelectedIDs;
        this._cryptLib = CryptHelper.getCryptLibObj();
        this._encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = checkBoxListener;
        this.selectedType = selectedType;
        // An exception from processDataSource, for example an ID that is not a number, is logged
        // and the adapter is still built; users already marked stay marked and the sort is
        // skipped.
        try {
            processDataSource();
        } catch (Exception ex) {
            Log.d(TAG,ex.getMessage(),ex);
        }
    }

    // Marks users whose IDs are in the comma separated pre-selection and whose type matches ("S" staff, "E" external)
    void processDataSource() {
        // Both flags must match the user exactly: with pre-selection "4,9" and type "S", user 4 is
        // marked if IsInStaff is true and IsInExternalResource is false, while user 9 flagged as
        // external stays unmarked. Any other type string makes both flags false, so it matches
        // only users in neither group.
        boolean isStaffSelect = "S".equalsIgnoreCase(selectedType);
        boolean isExternalSelect = "E".equalsIgnoreCase(selectedType);
        String[] selectedUserIDs = mPreSelectedIDs.split(",");
        for(Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel userModel : _arrData) {
            for(String userID : selectedUserIDs) {
                // Matching only ever sets the flag, so a user already marked in the model before
                // this call stays marked.
                if(userModel.UserID == Integer.valueOf(userID) && userModel.IsInStaff == isStaffSelect && userModel.IsInExternalResource == isExternalSelect) {
                    userModel.clientSelectedStatus = true;
                }
            }
        }
        // The order from SelectUserCustomComparator is the order the ListView shows.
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

    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        CheckBox chkSelect;
        TextView txtName;
        ImageView imgUser;
        RelativeLayout rlImageContainer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        isDataBinding = true;

        // A fresh row is inflated on every call and convertView is not used, so no listener or
        // state carries over from an earlier row.
        View rowView = View.inflate(mContext, R.layout.item_list_selectstaffs, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.chkSelect =(CheckBox) rowView.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView) rowView.findViewById(R.id.txtName);
        viewHolder.imgUser = (ImageView) rowView.findViewById(R.id.imgUser);
        viewHolder.rlImageContainer = (RelativeLayout) rowView.findViewById(R.id.rlImageContainer);
        rowView.setTag(viewHolder);

        viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);

        final Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel data = _arrData.get(position);

        // The checkbox state comes from the model, so it is restored when a row is rebuilt after
        // scrolling.
        if(data.clientSelectedStatus) {
            viewHolder.chkSelect.setChecked(true);
        } else {
            viewHolder.chkSelect.setChecked(false);
        }

        // Falls back to Username when the display name is null or empty.
        String fullName = (TextUtils.isEmpty(data.UserDisplayName)) ? data.Username : data.UserDisplayName;
        viewHolder.txtName.setText(fullName);
        _encLoadHelper.displayImage(data.UserPhotoURL, viewHolder.imgUser);
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writing the new state into the model object shared with _arrData is what
                // getUpdatedDataSource later reads.
                data.clientSelectedStatus = viewHolder.chkSelect.isChecked();
                checkBoxListener.onCheck(data.clientSelectedStatus);
            }
        });

        isDataBinding = false;
        return rowView;
    }

    /**
     * Returns a new list of the same model objects whose flag is set, in sorted order; it returns
     * null only when no data was given.
     */
    public ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> getUpdatedDataSource() {
        if(_arrData == null) return null;
        ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> outPutList = new ArrayList<>();
        for(Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel userModel : _arrData) {
            if(userModel.clientSelectedStatus) {
                outPutList.add(userModel);
            }
        }
        return outPutList;
    }

}
