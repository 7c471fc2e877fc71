/*
 * Binds referred-to-agency records to list rows showing referrer, contact person, program name and
 * operating hours, each row with an edit and a delete icon. Referrer and contact names are not
 * read from the record. They are looked up by ID in the static
 * TransitionPlanEntryFragment.AgencyReferredList, so that list must be filled before rows are
 * drawn. Edit and delete taps are forwarded to a static ReferrarInterface listener.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;

import java.util.ArrayList;

public class TransitionPlanAgencyReferredToListAdapter extends BaseAdapter {
    Context mContext;
    public ArrayList<SDMTransitionPlan.DataContractAgenciesReferredTo> membersList;

    /**
     * Static and overwritten by each constructor call, so every instance of this adapter reports
     * to the listener passed most recently.
     */
    public static ReferrarInterface mListener;

    public TransitionPlanAgencyReferredToListAdapter(Context mContext, ArrayList<SDMTransitionPlan.DataContractAgenciesReferredTo> members, ReferrarInterface mListener) {
        this.mContext = mContext;
        this.membersList = members;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return membersList.size();
    }

    @Override
    public Object getItem(int i) {
        return membersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item ID.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder in the tag, so the child views are looked up only
        // when a row is first inflated.
        if (view == null) {
            //inflate the layout
            view = View.inflate(mContext, R.layout.layout_agency_referred_to_listitem, null);
            // set up the ViewHolder
            holder = new ViewHolder();
            holder.txtReferrer = (TextView) view.findViewById(R.id.txtReferrer);
            holder.txtContactPerson = (TextView) view.findViewById(R.id.txtContactPerson);
            holder.txtOperatingHours = (TextView) view.findViewById(R.id.txtOperatingHours);
            holder.txtProgramName = (TextView) view.findViewById(R.id.txtProgramName);

            holder.imgEdit = (ImageView) view.findViewById(R.id.ivEditReferrer);
            holder.ivDeleteReferrer = (ImageView) view.findViewById(R.id.ivDeleteReferrer);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SDMTransitionPlan.DataContractAgenciesReferredTo obj = membersList.get(position);

        // Only IDs are stored on the record, so the displayed names depend on the entry fragment's
        // static list.
        holder.txtReferrer.setText(getReferrer(obj.ReferrerID));
        holder.txtContactPerson.setText(getContactPerson(obj.ReferrerID, obj.ContactPersonID));
        holder.txtProgramName.setText(obj.ProgramName);
        holder.txtOperatingHours.setText(obj.OperatingHours);


        // The listeners are set on every bind, not only at inflation, so a recycled row acts on
        // the record it now shows rather than the one it first displayed.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onEditReferre(obj);
            }
        });


        holder.ivDeleteReferrer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row position and the record's RecordID; the adapter itself removes
                // nothing from membersList.
                mListener.onDeleteReferre(position, obj.RecordID);
            }
        });

        return view;
    }

    public class ViewHolder {

        TextView txtReferrer, txtContactPerson, txtProgramName, txtOperatingHours;
        ImageView imgEdit, ivDeleteReferrer;
    }


    public interface ReferrarInterface {
        void onDeleteReferre(int membersID, int id);

        void onEditReferre(SDMTransitionPlan.DataContractAgenciesReferredTo obj);
    }

    /**
     * A linear scan returns the first agency whose ReferrerId matches; an unknown ID yields an
     * empty string, so the row shows a blank referrer.
     */
    public String getReferrer(int ReferrerId) {
        for (int i = 0; i < TransitionPlanEntryFragment.AgencyReferredList.size(); i++) {
            if (ReferrerId == TransitionPlanEntryFragment.AgencyReferredList.get(i).ReferrerId) {
                return TransitionPlanEntryFragment.AgencyReferredList.get(i).ReferrerName;
            }
        }
        return "";
    }

    /**
     * Finds the agency by ReferrerId and then its contact by PersonID. For example, ReferrerID 5
     * with ContactPersonID 12 returns the name of person 12 under agency 5. If agency 5 has no
     * person 12, the scan moves on to any later agency also numbered 5 before returning an empty
     * string.
     */
    public String getContactPerson(int ReferrerId, int ContactPersonId) {
        for (int i = 0; i < TransitionPlanEntryFragment.AgencyReferredList.size(); i++) {
            if (ReferrerId == TransitionPlanEntryFragment.AgencyReferredList.get(i).ReferrerId) {
                for (int j = 0; j < TransitionPlanEntryFragment.AgencyReferredList.get(i).ContactPersonList.size(); j++) {
                    if (ContactPersonId == TransitionPlanEntryFragment.AgencyReferredList.get(i).ContactPersonList.get(j).PersonID) {
                        return TransitionPlanEntryFragment.AgencyReferredList.get(i).ContactPersonList.get(j).PersonName;
                    }
                }
            }
        }
        return "";

    }
}
