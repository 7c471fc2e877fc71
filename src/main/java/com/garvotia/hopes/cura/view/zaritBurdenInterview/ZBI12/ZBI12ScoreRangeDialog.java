/*
 * Shows the ZBI-12 score ranges in a full-screen dialog. newInstance puts the range list in the
 * arguments, onCreate reads it back, and onCreateDialog builds an AlertDialog around a custom view
 * whose list uses ZBI12ScaleRangeAdapter. onResume then stretches the window, and the close icon
 * dismisses the dialog.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMZBI12;

import java.util.ArrayList;

public class ZBI12ScoreRangeDialog extends DialogFragment {
    public static final String TAG = ZBI12ScoreRangeDialog.class.getName();
    /**
     * Key shared by newInstance and onCreate for the serialized range list.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";

    ZBI12ScaleRangeAdapter rangeAdapter;
    public ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList;
    ListView lvData;
    ImageView ivClose;
    TextView title;

    /**
     * The list goes into the arguments Bundle, so it comes back when the framework recreates the
     * dialog.
     */
    public static ZBI12ScoreRangeDialog newInstance( ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList) {

        ZBI12ScoreRangeDialog df = new ZBI12ScoreRangeDialog();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_DATA, rangeList);

        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateDialog, so rangeList is set by the time the adapter is built there.
        rangeList = (ArrayList<SDMZBI12.DataContractZBIScoreRangeList>) getArguments().getSerializable(EXTRA_DATA);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because the dialog window exists by then; it fills the screen and sits
        // at the top center.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().getApplicationContext().LAYOUT_INFLATER_SERVICE);

        View view;
        view = inflater.inflate(R.layout.disability_level_dialog, null);

        lvData = view.findViewById(R.id.lvData);
        ivClose = view.findViewById(R.id.ivClose);
        // The title view is looked up through the androidx.media R class and then labelled with
        // label_zbi12.
        title = view.findViewById(androidx.media.R.id.title);

        title.setText(getString(R.string.label_zbi12));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Outside taps don't close it, so the close icon below is the dialog's own way out.
        builder.setView(view).setCancelable(false);
        final android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // The adapter takes the list read in onCreate; a null list would fail as soon as the list
        // asks for its count.
        rangeAdapter = new ZBI12ScaleRangeAdapter(getActivity(), rangeList);
        lvData.setAdapter(rangeAdapter);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the AlertDialog built above; the click listener reaches it through the
                // final local variable.
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
        return alertDialog;
    }

}
