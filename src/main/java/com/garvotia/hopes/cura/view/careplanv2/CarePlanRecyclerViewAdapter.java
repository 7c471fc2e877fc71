/*
 * Binds each dynamic care plan header to a row showing its name, its date converted from server
 * form, and an Active or Inactive label. The list is kept by reference and read on every bind, so
 * its order is the order of the positions the fragment receives.
 */
package com.garvotia.hopes.cura.view.careplanv2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One row per dynamic care plan header: its name, care plan date and status. Row clicks are
 * handled by the fragment through ItemClickSupport, by position in the same list.
 */
public class CarePlanRecyclerViewAdapter extends RecyclerView.Adapter<CarePlanRecyclerViewAdapter.ViewHolder> {

    /**
     * A null list yields no rows, because getItemCount returns 0 for it.
     */
    private final ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> list;

    public CarePlanRecyclerViewAdapter(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHeader> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_care_plan_v2_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SDMCarePlanContainer.DataContractDynamicCarePlanHeader item = list.get(position);
        holder.carePlanName.setText(CommonFunctions.convertToString(item.CarePlanName));
        // The server date string is shown in the client date form.
        holder.carePlanDate.setText(CommonUtils.convertServertoClientDateStr(item.CarePlanDate));
        // The fragment keeps only headers whose CarePlanStatus passes isTrue as active.
        holder.carePlanStatus.setText(CommonFunctions.isTrue(item.CarePlanStatus) ? "Active" : "Inactive");
    }

    @Override
    public int getItemCount() {
        // Guards a null list, so the adapter can be set before any headers arrive.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView carePlanName;
        TextView carePlanDate;
        TextView carePlanStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets text.
            carePlanName = itemView.findViewById(R.id.carePlanName);
            carePlanDate = itemView.findViewById(R.id.carePlanDate);
            carePlanStatus = itemView.findViewById(R.id.carePlanStatus);
        }
    }
}
