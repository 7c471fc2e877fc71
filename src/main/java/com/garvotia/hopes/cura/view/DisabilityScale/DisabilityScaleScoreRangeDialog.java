/*
 * Shows the disability score bands in a dialog that fills the screen, listing them through
 * DisabilityScaleRangeAdapter. newInstance puts the band list in the arguments bundle, and
 * onCreate reads it back into rangeList. onCreateDialog then builds an AlertDialog around that
 * list, and onResume stretches its window to full size. Touches outside the dialog do not close
 * it, while the close image dismisses it.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;

import java.util.ArrayList;

public class DisabilityScaleScoreRangeDialog extends DialogFragment {
    public static final String TAG = "com.garvotia.hopes.cura.view.DisabilityScale.DisabilityScaleScoreRangeDialog";

    private static final String EXTRA_DATA = "EXTRA_DATA";
    ImageView ivClose;
    ListView lvData;
    DisabilityScaleRangeAdapter disabilityScaleRangeAdapter;
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList;


    public static DisabilityScaleScoreRangeDialog newInstance(ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList) {

        DisabilityScaleScoreRangeDialog dia = new DisabilityScaleScoreRangeDialog();

        Bundle b = new Bundle();
        // The list goes through the arguments bundle as a Serializable so it is restored together
        // with the fragment, which means its elements must be serializable as well.
        b.putSerializable(EXTRA_DATA, rangeList);
        dia.setArguments(b);

        return dia;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast back to the list type that newInstance stored, so the dialog
        // must be created through newInstance.
        rangeList = (ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList>) getArguments().getSerializable(EXTRA_DATA);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window layout is set here, once the dialog is showing: MATCH_PARENT in both
        // directions makes it fill the screen, anchored to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because the AlertDialog supplies its own container for the view.
        View view  = inflater.inflate(R.layout.disability_level_dialog,null);

        lvData = (ListView) view.findViewById(R.id.lvData);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The adapter gets the list that onCreate restored, which is why this must run after
        // onCreate, as the DialogFragment lifecycle guarantees.
        disabilityScaleRangeAdapter = new DisabilityScaleRangeAdapter(getActivity(), rangeList);
        lvData.setAdapter(disabilityScaleRangeAdapter);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(alertDialog != null)
                {
                    alertDialog.dismiss();
                }
            }
        });

        return alertDialog;
    }
}
