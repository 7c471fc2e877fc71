/*
 * Shows one row per medication awaiting disposal, each with a tick box and a disposal-type
 * spinner, and keeps the user's input where the fragment can read it on save. Tick states live in
 * checkedStates, keyed by position, and fall back to the row's EnableState. The chosen type is
 * written straight into the row's DisposalTypeValue. Disposal types are read once per adapter from
 * the local master lookup under "DisposeType". They are bound into a spinner when it is drawn with
 * isActivated false, and again whenever the spinner reports activation through
 * onCSpinnerActivated.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestMedicationDisposal;

import java.util.ArrayList;

public class MedicationDisposalListAdapter extends BaseAdapter implements CSpinner.CSpinnerListener {
    private LayoutInflater inflater=null;

    /**
     * The constructor sets this to the caller's list, so edits to a row's DisposalTypeValue are
     * seen through the fragment's arrList.
     */
    private ArrayList<RequestMedicationDisposal.ParserHelperGet> lstData=new ArrayList<RequestMedicationDisposal.ParserHelperGet>();
    private ArrayList<SpinnerTextValueData> lstDisposalTypeMaster = null;
    /**
     * Only positions that the user or setAllChecked has touched have an entry. Positions stay
     * valid because the fragment builds a new adapter for each load.
     */
    private final SparseBooleanArray checkedStates = new SparseBooleanArray();

    Context mContext;

    public MedicationDisposalListAdapter(Context vcontext, ArrayList<RequestMedicationDisposal.ParserHelperGet> vlstData) {
        this.lstData = vlstData;
        this.mContext=vcontext;
        inflater = ( LayoutInflater )mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Types are loaded before any getView, which reads lstDisposalTypeMaster directly.
        bindDisposalTypeMasterData();
    }

    void bindDisposalTypeMasterData(){
        lstDisposalTypeMaster = new ArrayList<SpinnerTextValueData>();

        MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(mContext);
        // Reads the local database on the calling thread, once per adapter.
        ArrayList<MasterLookup> fullList = db.getMedicineMasterLookUp("DisposeType");
        for (MasterLookup userTitle: fullList) {
            SpinnerTextValueData obj = new SpinnerTextValueData();
            obj.text = userTitle.getMasterLookupName();
            // IDs are held as strings so they can be compared with a row's DisposalTypeValue.
            obj.value = CommonFunctions.convertToString(userTitle.getMasterLookupID());
            lstDisposalTypeMaster.add(obj);
        }
    }
    /**
     * The disposal types, each lookup ID held as a string in the same order the spinners show.
     */
    public ArrayList<SpinnerTextValueData> getDisposalTypeMasterData(){
        return lstDisposalTypeMaster;
    }

    void bindDisposalTypeToControl(CSpinner spin){
        if(lstDisposalTypeMaster!=null){
            // Each spinner gets its own list object holding the same entries.
            ArrayList<SpinnerTextValueData> lstTemp = (ArrayList<SpinnerTextValueData>)lstDisposalTypeMaster.clone();
            SpinnerSimpleTextAdapter adapter1 = new SpinnerSimpleTextAdapter(mContext, lstTemp, spin.isActivated );
            spin.setAdapter(adapter1);
        }
    }

    /**
     * Whether the row at this position is checked: the user's tick, else the row's EnableState.
     */
    public boolean isChecked(int position) {
        // For example, a row with EnableState true and no entry reads as checked; after the user
        // unticks it, the stored false wins.
        return checkedStates.get(position, CommonFunctions.isTrue(lstData.get(position).EnableState));
    }

    /**
     * Checks or unchecks every row, whether its view is on screen or not.
     */
    public void setAllChecked(boolean checked) {
        // An entry for every index overrides each row's EnableState default. notifyDataSetChanged
        // then redraws the visible rows from these states.
        for (int i = 0; i < lstData.size(); i++) checkedStates.put(i, checked);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the row object; callers use isChecked and the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.item_list_medication_disposal, parent, false);
        // Views are looked up again on every call; the holder is not stored on the view.
        ViewHolder holder = new ViewHolder();
        holder.lblMedication=(TextView)vi.findViewById(R.id.lblMedication);
        holder.lblLotNo=(TextView)vi.findViewById(R.id.lblLotNo);
        holder.hdMedicationID=(TextView)vi.findViewById(R.id.hdMedicationID);
        holder.hdMedicationConsumptionID = (TextView)vi.findViewById(R.id.hdMedicationConsumptionID);
        holder.lblDateTime=(TextView)vi.findViewById(R.id.lblDateTime);
        holder.lblResident=(TextView)vi.findViewById(R.id.lblResident);
        holder.lblPrescribedDosage=(TextView)vi.findViewById(R.id.lblPrescribedDosage);
        holder.lblDisposed=(TextView)vi.findViewById(R.id.lblDisposed);
        holder.spinDisposalType = (CSpinner)vi.findViewById(R.id.spinDisposalType);
        holder.chkEnable=(CheckBox)vi.findViewById(R.id.chkEnable);

        final RequestMedicationDisposal.ParserHelperGet objInfo = lstData.get(position);
        // The chosen type is kept in the row's DisposalTypeValue; a recycled spinner of a row with
        // none goes back to its prompt.
        int chosenType = -1;
        // Matches the row's stored value against the type IDs. If several match, the last index
        // wins; a null or unknown value leaves -1.
        for (int i = 0; i < lstDisposalTypeMaster.size(); i++) {
            if (lstDisposalTypeMaster.get(i).value.equals(objInfo.DisposalTypeValue)) chosenType = i;
        }
        if (chosenType < 0) holder.spinDisposalType.reAttachSelectPromptListener(this);

        // A spinner that is not activated gets the types bound now; activated ones are bound
        // through onCSpinnerActivated.
        if(holder.spinDisposalType.isActivated==false){
            bindDisposalTypeToControl(holder.spinDisposalType);
        }

        holder.lblMedication.setText(CommonFunctions.convertToString(objInfo.MedicationName));
        holder.lblLotNo.setText(CommonFunctions.convertToString(objInfo.MedicationLotNo));
        holder.hdMedicationConsumptionID.setText(CommonFunctions.convertToString(Long.valueOf(objInfo.MedicationConsumptionID)));
        holder.lblDateTime.setText(CommonFunctions.convertToString(objInfo.MedicationTime));
        holder.lblResident.setText(CommonFunctions.convertToString(objInfo.MedicationForResident));
        holder.lblPrescribedDosage.setText(CommonFunctions.convertToString(objInfo.MedicationPrescribedDosage));
        holder.lblDisposed.setText(CommonFunctions.convertToString(objInfo.DisposableDetail));
        // The row checkbox follows the item's EnableState until the user toggles it.
        holder.chkEnable.setOnCheckedChangeListener(null);
        // The listener was removed first, so restoring the state of a recycled box does not write
        // into the position it showed before.
        CommonUIFunctions.setCheckBoxStatus(holder.chkEnable, objInfo.EnableState);
        // A stored tick overrides the EnableState default.
        if(checkedStates.indexOfKey(position)>=0){
            holder.chkEnable.setChecked(checkedStates.get(position));
        }
        holder.chkEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is captured per bind, so the box records into the row it currently
                // shows.
                checkedStates.put(position, isChecked);
            }
        });
        holder.spinDisposalType.listener = this;
        // Restores the saved choice, which matters when the spinner's view was recycled from
        // another row.
        if (chosenType >= 0) holder.spinDisposalType.selectByIndex(chosenType);
        holder.spinDisposalType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                // Only an activated spinner writes back. The index is read against
                // lstDisposalTypeMaster, the list whose copy the spinner was bound with.
                if (((CSpinner) parent).isActivated) objInfo.DisposalTypeValue = lstDisposalTypeMaster.get(index).value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return vi;

    }

    public static class ViewHolder {

        public TextView lblMedication;
        public TextView lblLotNo;
        public TextView hdMedicationID;
        public TextView hdMedicationConsumptionID;
        public TextView lblDateTime;
        public TextView lblResident;
        public TextView lblPrescribedDosage;
        public TextView lblDisposed;
        public CheckBox chkEnable;
        public CSpinner spinDisposalType;

    }


    @Override
    public void onCSpinnerActivated(CSpinner vspin) {
        // Rebinding on activation gives the spinner a fresh copy of the types.
        bindDisposalTypeToControl(vspin);
    }
}
