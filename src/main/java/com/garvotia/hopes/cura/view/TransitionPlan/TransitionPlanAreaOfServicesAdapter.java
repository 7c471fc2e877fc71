/*
 * Binds area-of-service items to checkbox rows. Each row shows the item's AgencyReferredList text,
 * and each click is written straight into that item's SelectedStatus field. The first time an item
 * is drawn, getView calls getSelectedItemByID with the item's ServiceID and sets SelectedStatus to
 * true on a match. The preselected list records items that have had this check, so later redraws
 * keep what the user chose. Callers read the choices back from the same membersList object they
 * passed in.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;

import java.util.ArrayList;

/**
 * Checkbox list of areas of service. An item starts selected if its ServiceID appears in IDs or
 * its SelectedStatus is already true.
 */
public class TransitionPlanAreaOfServicesAdapter extends BaseAdapter {
    public class ViewHolder {
        CheckBox chkSelect;
        TextView txtName;
    }

    Context mContext;
    public ArrayList<SDMTransitionPlan.DataContractAreaOfServices> membersList;
    /**
     * IDs to preselect. When null, no item is preselected.
     */
    ArrayList<Integer> IDs;
    /**
     * Items already checked against IDs. contains compares with the item type's equals, which is
     * identity unless that type overrides it.
     */
    private final ArrayList<SDMTransitionPlan.DataContractAreaOfServices> preselected = new ArrayList<SDMTransitionPlan.DataContractAreaOfServices>();

    public TransitionPlanAreaOfServicesAdapter(Context context, ArrayList<SDMTransitionPlan.DataContractAreaOfServices> list, ArrayList<Integer> IDs){
        this.mContext = context;
        this.membersList = list;
        this.IDs = IDs;
    }

    @Override
    public int getCount() {
        return this.membersList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.membersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder viewHolder;

        // convertView is not reused. A fresh row and holder are inflated on each call, so each
        // listener closes over only the item at this position.
        vi = View.inflate(mContext, R.layout.item_list_selected_tools, null);
        viewHolder = new ViewHolder();
        viewHolder.chkSelect = (CheckBox) vi.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView) vi.findViewById(R.id.txtName);
        vi.setTag(viewHolder);

        final SDMTransitionPlan.DataContractAreaOfServices areaOfServices = membersList.get(position);

        // Preselection is applied once per item and only ever sets SelectedStatus to true. Only the
        // checkbox click sets it back to false.
        if (!preselected.contains(areaOfServices)) {
            preselected.add(areaOfServices);
            if (getSelectedItemByID(areaOfServices.ServiceID) != null) {
                areaOfServices.SelectedStatus=true;
            }
        }

        if (areaOfServices.SelectedStatus) {
            viewHolder.chkSelect.setChecked(true);
        } else {
            viewHolder.chkSelect.setChecked(false);
        }
        viewHolder.txtName.setText(areaOfServices.AgencyReferredList);

        // Runs after the toggle, so the item copies the new checked state. The setChecked calls
        // above do not fire this click listener.
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean check = viewHolder.chkSelect.isChecked();
                areaOfServices.SelectedStatus = check;
            }
        });

        return vi;
    }

    /**
     * Scans IDs for the first entry equal to ID and returns membersList at that same index.
     * Returns null if IDs is null, empty or has no match. Example: IDs [7, 3] with ID 3 returns
     * membersList.get(1).
     */
    public SDMTransitionPlan.DataContractAreaOfServices getSelectedItemByID(int ID) {
        if (IDs == null) {
            return null;
        }
        for (int i=0; i<IDs.size(); i++) {
            if (ID==IDs.get(i)) {
                return membersList.get(i);
            }
        }
        return null;
    }

}
