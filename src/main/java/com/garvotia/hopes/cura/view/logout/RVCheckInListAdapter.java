/*
 * Shows each entry of the shared map MobiApplication.checkedInResidents as a row with the
 * resident's name and formatted check-in time. The adapter keeps no copy of its own: getItemCount
 * and onBindViewHolder both read the shared map each time. Row order is the map's iteration order,
 * which must not change between a count and the binds that follow it. A row's check-out button
 * sends that resident to the CheckOutListener given to the constructor.
 */
package com.garvotia.hopes.cura.view.logout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.Map;

public class RVCheckInListAdapter extends RecyclerView.Adapter<RVCheckInListAdapter.ViewHolder> {
    private CheckOutListener checkOutListener;

    /**
     * The listener may be null, and then check-out taps are ignored.
     */
    RVCheckInListAdapter(CheckOutListener checkOutListener){
        this.checkOutListener = checkOutListener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkin_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RVCheckInListAdapter.ViewHolder holder, int position) {
        // Find the resident key at this position in the map's iteration order
        String userId = null;
        // Walks the entry set from the start for every bind, so each row costs time in proportion
        // to its position. For position 2 the loop stops at the third entry.
        int i = 0;
        for(Map.Entry<String,PatientProfile> t: MobiApplication.checkedInResidents.entrySet()){
            if(i == position) {
                userId = t.getKey();
                break;
            }
            i++;
        }
        // Captures the key rather than the profile, so a tap looks up the resident as the map
        // holds it at click time.
        final String finalKey = userId;
        PatientProfile residentData = MobiApplication.checkedInResidents.get(userId);
        Calendar checkedInTime = residentData.checkInTime;
        holder.tv_patient_name.setText(MobiApplication.checkedInResidents.get(userId).getPatientName());
        // checkInTime is a Calendar, which CommonUtils turns into display text.
        holder.tv_checkin_time.setText(CommonUtils.convertServerDateFormat(checkedInTime));
        holder.btn_check_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkOutListener != null){
                    checkOutListener.onClickCheckOut(MobiApplication.checkedInResidents.get(finalKey));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return MobiApplication.checkedInResidents.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not have to search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_patient_name, tv_checkin_time, tv_checkout_time;
        Button btn_check_out;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_patient_name = (TextView) itemView.findViewById(R.id.tv_patient_name);
            tv_checkin_time = (TextView) itemView.findViewById(R.id.tv_checkin_time);
            tv_checkout_time = (TextView) itemView.findViewById(R.id.tv_checkout_time);
            btn_check_out = (Button) itemView.findViewById(R.id.btn_check_out);
        }
    }

    /**
     * Implemented by LogoutCheckInListDialogFragment, which receives the profile of the tapped
     * row.
     */
    public interface CheckOutListener{
        void onClickCheckOut(PatientProfile residentData);
    }
}
