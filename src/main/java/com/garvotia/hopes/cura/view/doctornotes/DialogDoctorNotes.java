/*
 * Shows a list of doctor notes in a non-cancelable dialog whose title is a label followed by a
 * related name in brackets. newInstance packs the note list and title into the fragment arguments.
 * onCreate reads them back into fields before onCreateDialog runs, so bindNotes can see the list.
 * onCreateDialog inflates the layout, wires the close icon, sets the title and attaches the list
 * adapter. onResume then resizes the dialog window to full width at the top of the screen.
 */
package com.garvotia.hopes.cura.view.doctornotes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDoctorNotes;
import com.garvotia.hopes.cura.view.medication.DoctorNotesAdapter;

import java.util.ArrayList;

public class DialogDoctorNotes extends DialogFragment {
    public static String TAG = "DialogDoctorNotes";
    private ArrayList<SDMDoctorNotes.DataContractDoctorNotes> doctorNotes;


    ImageView ivClose;
    TextView lblTitle;
    ListView lvData;
    private String relatedTitle;
    DoctorNotesAdapter.ICallBack callBack = new DoctorNotesAdapter.ICallBack() {
        @Override
        public void onDownload(String MediaURL, String FileName) {

        }
    };


    public static final String EXTRA_RECORD = "EXTRA_RECORD";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    /**
     * The list travels as a Serializable extra in the arguments bundle, so the framework can
     * rebuild the fragment from the same bundle after recreation.
     */
    public static DialogDoctorNotes newInstance(ArrayList<SDMDoctorNotes.DataContractDoctorNotes> record, String title) {
        DialogDoctorNotes frg = new DialogDoctorNotes();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_RECORD, record);
        args.putString(EXTRA_TITLE, title);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the fragment being built through newInstance, because getArguments
        // returns null when no bundle was set.
        doctorNotes = (ArrayList<SDMDoctorNotes.DataContractDoctorNotes>) getArguments().getSerializable(EXTRA_RECORD);
        // A missing title falls back to the empty string, so the title then reads as the label
        // followed by "()".
        relatedTitle = getArguments().getString(EXTRA_TITLE,"");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window exists only once the dialog is created, so its size and gravity are applied
        // here rather than in onCreateDialog.
        getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_relateddoctornotes, null);
        ivClose=(ImageView) view.findViewById(R.id.ivClose);
        lblTitle=(TextView) view.findViewById(R.id.lblTitle);
        lvData=(ListView) view.findViewById(R.id.lvData);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // With the back key and outside touches both disabled, the close icon is the only way the
        // user can dismiss this dialog.
        builder.setView(view)
                .setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(alertDialog!=null){
                    alertDialog.dismiss();
                }
            }
        });
        // There is no space before the bracket: with relatedTitle "Medication", the title becomes
        // the label text immediately followed by "(Medication)".
        lblTitle.setText(getString(R.string.label_doctornotes) + "(" + relatedTitle + ")");
        bindNotes();
        return alertDialog;
    }

    private void bindNotes() {
        // With no notes, no adapter is set and the list view stays empty.
        if(doctorNotes == null){
            return;
        }
        DoctorNotesAdapter adapter = new DoctorNotesAdapter(getActivity(), doctorNotes, true, callBack);
        lvData.setAdapter(adapter);
    }

}
