/*
 * Shows the score ranges in a full-screen dialog that the Back key and outside touches are set not
 * to cancel. newInstance stores the list in the argument bundle, and onCreate reads it back into
 * rangeList. onCreateDialog then inflates the shared range-list layout and binds rangeList through
 * SubstanceUseAssessmentRangeListAdapter. onResume widens the window once the dialog exists. The
 * list therefore has to arrive through newInstance, because onCreate reads it from the arguments
 * before onCreateDialog builds the adapter.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList;

import java.util.ArrayList;

public class SubstanceRangeListDialog extends DialogFragment{
    public static final String TAG = SubstanceRangeListDialog.class.getCanonicalName();
    private static final String EXTRA_DATA = "EXTRA_DATA";
    ListView lvData;
    TextView title;
    ImageView ivClose;
    public ArrayList<DataContractSubstanceUseScoreRangeList> rangeList;
    SubstanceUseAssessmentRangeListAdapter rangeAdapter;


    public static SubstanceRangeListDialog newInstance(ArrayList<DataContractSubstanceUseScoreRangeList> rangeList ){
        SubstanceRangeListDialog dialog = new SubstanceRangeListDialog();
        Bundle args    = new Bundle();
        // The list goes in as a Serializable, so it is rebuilt from the arguments if the fragment
        // is recreated, not only on first creation.
        args.putSerializable(EXTRA_DATA, rangeList);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This unchecked cast expects exactly the list type that newInstance stored. onCreate runs
        // before onCreateDialog, so rangeList is already set when the adapter is built.
        rangeList = (ArrayList<DataContractSubstanceUseScoreRangeList>) args.getSerializable(EXTRA_DATA);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The size is set on resume rather than while building, because the window is only
        // reachable through getDialog once the dialog exists. MATCH_PARENT for both width and
        // height makes it fill the screen, with the content anchored to the top centre.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT ,
                WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate(R.layout.layout_common_rangelist, null);
        lvData = view.findViewById(R.id.lvData);
        ivClose = view.findViewById(R.id.ivClose);
        title = view.findViewById(R.id.title);
        title.setText(getString(R.string.label_Substance_use));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Cancelling is disabled on the builder for the Back key and on the dialog for outside
        // touches, so the close icon wired below is the way the user leaves.
        builder.setView(view).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // The adapter is built after the views are found, so the list view shows the rows read in
        // onCreate.
        rangeAdapter = new SubstanceUseAssessmentRangeListAdapter(getActivity(), rangeList);
        lvData.setAdapter(rangeAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog!=null){
                    alertDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }
}
