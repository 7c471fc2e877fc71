/*
 * Builds the rows of a self-medicine detail list. Each row shows either a saved medicine with who
 * administers it, or, when its item is flagged IsEmptyRow, input fields for a new entry. The
 * delete and save icons report to IOwnMedicineDetailListener: delete sends the item's
 * ClientMedicineID, and save sends the text typed at click time. The adapter itself never modifies
 * its list.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;

import java.util.ArrayList;

public class OwnMedicineDetailListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is used directly; getCount and getView read it on each call.
     */
    private ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> arlItem;
    /**
     * Both click handlers call this without a null check, so it must be non-null.
     */
    IOwnMedicineDetailListener _listener;

    public interface IOwnMedicineDetailListener {
        public void addOwnMedicine(String medicineDescription, String administeredBy) ;
        public void deleteOwnMedicine(String clientMedicineId) ;
    }

    public OwnMedicineDetailListAdapter(Context context, ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> arlBodyMapItem,
                                        final IOwnMedicineDetailListener listener) {
        mContext = context;
        arlItem = arlBodyMapItem;
        _listener = listener;
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, not a record identifier.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so each row's holder
        // and listeners belong to that row's item alone.
        View view = View.inflate(mContext, R.layout.item_list_assessment_selfmedicine_detail, null);
        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.lltHeader = (LinearLayout) view.findViewById(R.id.lltHeader);
        viewHolder.txtMedicine = (TextView) view.findViewById(R.id.txtMedicine);
        viewHolder.txtAdministeredBy = (TextView) view.findViewById(R.id.txtAdministeredBy);
        viewHolder.edtMedicine = (EditText) view.findViewById(R.id.edtMedicine);
        viewHolder.edtAdministeredBy = (EditText) view.findViewById(R.id.edtAdministeredBy);
        viewHolder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
        viewHolder.ivSaveMedicine = (ImageView) view.findViewById(R.id.ivSaveMedicine);
        viewHolder.lltView = (LinearLayout) view.findViewById(R.id.lltView);
        viewHolder.lltNew = (LinearLayout) view.findViewById(R.id.lltNew);

        // Final so the click handlers below can capture this row's item.
        final SDMAssessmentContainer.DataContractSelfMedicineDetail myDataitem = (SDMAssessmentContainer.DataContractSelfMedicineDetail) arlItem.get(position);

        String medicineDescription = CommonFunctions.convertToString(myDataitem.MedicineDescription);
        String administeredBy = CommonFunctions.convertToString(myDataitem.AdministeredBy);
        viewHolder.txtMedicine.setText(medicineDescription);
        viewHolder.txtAdministeredBy.setText(administeredBy);

        viewHolder.lltHeader.setVisibility(View.GONE);
        // Only the first row shows the header, so it appears once above the list.
        if (position == 0) {
            viewHolder.lltHeader.setVisibility(View.VISIBLE);
        }

        // Both sections are hidden first, then exactly one is shown: the input section for an
        // empty row, the read-only section otherwise.
        viewHolder.lltView.setVisibility(View.GONE);
        viewHolder.lltNew.setVisibility(View.GONE);
        if (myDataitem.IsEmptyRow) {
            viewHolder.lltNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lltView.setVisibility(View.VISIBLE);
        }

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete listener is set on every row, including the empty input row.
                _listener.deleteOwnMedicine(myDataitem.ClientMedicineID);
            }
        });

        viewHolder.ivSaveMedicine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read when the icon is clicked, so the listener receives whatever
                // the user has typed by then.
                String medicineDescription = CommonFunctions.getEditTextValue(viewHolder.edtMedicine);
                String administeredBy = CommonFunctions.getEditTextValue(viewHolder.edtAdministeredBy);

                _listener.addOwnMedicine(medicineDescription, administeredBy);
            }
        });

        return view;
    }

    // definition of the container for the card UI elements
    public class ViewHolder {
        public LinearLayout lltHeader ;
        public TextView txtMedicine ;
        public TextView txtAdministeredBy ;
        public EditText edtMedicine ;
        public EditText edtAdministeredBy ;
        public ImageView ivDelete ;
        public ImageView ivSaveMedicine ;
        LinearLayout lltView ;
        LinearLayout lltNew ;
    }
}
