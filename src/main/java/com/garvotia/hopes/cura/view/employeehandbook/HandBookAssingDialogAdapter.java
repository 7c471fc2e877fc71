/*
 * Binds a list of users or branches to checkbox rows in a selection dialog and keeps each row's
 * checked state in the item's isSelected flag, so the choice survives rows being rebuilt. getView
 * builds each row, hides the image area for branches and loads a user icon when a URL is present.
 * Each checkbox click writes the new state back to the item and reports it to the
 * CheckBoxListener. getUpdatedDataSource then collects the items whose flag is set.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;

import java.util.ArrayList;

public class HandBookAssingDialogAdapter extends BaseAdapter{
    boolean isDataBinding = false;
    private Context mContext;

    private String mPreSelectedIDs;
    CryptLib _cryptLib;
    private EncyrptedImageLoadHelper _encLoadHelper;
    private CheckBoxListener checkBoxListener;
    ArrayList<SDMEmployeeHandbook.DataUserList> userAndbranchList;
    boolean isBranch;
    MobiFragment mFragment;

    /**
     * The list is stored by reference, so flags written by the row click handlers change the
     * caller's items too. isBranch fixes the row style for every row.
     */
    public HandBookAssingDialogAdapter(Context context, ArrayList<SDMEmployeeHandbook.DataUserList> assingList, CheckBoxListener listeners, boolean isBranch ) {
        mContext = context;
        _cryptLib = CryptHelper.getCryptLibObj();
        _encLoadHelper = new EncyrptedImageLoadHelper();
        this.checkBoxListener = listeners;
        this.userAndbranchList = assingList;
        this.isBranch=isBranch;
    }

    @Override
    public int getCount() {
        return userAndbranchList.size();
    }

    @Override
    public Object getItem(int position) {
        return userAndbranchList.get(position);
    }

    @Override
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
    public View getView(int position, View view, ViewGroup parent) {
        isDataBinding = true;
        // The recycled view passed in is not reused: each call inflates and wires a fresh row, so
        // a new holder is built rather than read back from the tag.
        View vi = View.inflate(mContext, R.layout.item_list_selectstaffs, null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.chkSelect = (CheckBox) vi.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView) vi.findViewById(R.id.txtName);
        viewHolder.imgUser = (ImageView) vi.findViewById(R.id.imgUser);
        viewHolder.rlImageContainer=(RelativeLayout) vi.findViewById(R.id.rlImageContainer);
        vi.setTag(viewHolder);

        if(isBranch){
            viewHolder.rlImageContainer.setVisibility(View.GONE);
        }else{
            viewHolder.rlImageContainer.setVisibility(View.VISIBLE);
        }

        // The placeholder remains whenever userIconUrl is null or empty, because the loader below
        // is called only for a non-empty URL.
        viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
        final  SDMEmployeeHandbook.DataUserList data = userAndbranchList.get(position);
        // The checkbox is restored from the model flag, so a rebuilt row shows the choice made
        // earlier.
        if( data.isSelected){
            viewHolder.chkSelect.setChecked(true);

        }else{
            viewHolder.chkSelect.setChecked(false);
        }
        String displayName = CommonFunctions.convertToString(data.DisplayName);

        viewHolder.txtName.setText(displayName);
        if(!TextUtils.isEmpty(data.userIconUrl)){
            _encLoadHelper.displayImage(data.userIconUrl, viewHolder.imgUser);
        }

        // The model is updated before the listener is told, so a listener that calls
        // getUpdatedDataSource already sees the new state.
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected=viewHolder.chkSelect.isChecked();
                data.isSelected=isSelected;
                checkBoxListener.onCheck(isSelected);

            }
        });

        isDataBinding=false;
        return vi;
    }

    /**
     * Returns null only when the list is null. Otherwise it returns a new list of the selected
     * items in their original order, which is empty when none is selected. For example, three
     * items with only the second checked give a one-element list.
     */
    public ArrayList<SDMEmployeeHandbook.DataUserList> getUpdatedDataSource() {
        // Get All Select Data Here

        if (userAndbranchList == null) return null;

        ArrayList<SDMEmployeeHandbook.DataUserList> dsUpdated = new ArrayList<SDMEmployeeHandbook.DataUserList>();

        for (final SDMEmployeeHandbook.DataUserList ds: userAndbranchList) {
            if( ds.isSelected ) {
                dsUpdated.add(ds);
            }
        }

        return dsUpdated;
    }


    /**
     * The callback receives only the new checked value, not the position or the item.
     */
    interface CheckBoxListener {
        void onCheck(boolean isSelected);
    }

}
