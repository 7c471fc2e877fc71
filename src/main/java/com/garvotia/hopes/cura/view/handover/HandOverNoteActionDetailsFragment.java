/*
 * Shows the details of one handover note taken from a map passed to the constructor. onCreateView
 * binds the views and wires the reassign button to the host HandOverNoteActivity. It then fills
 * the fields from the map and sets the resident label. With the no-argument constructor the map
 * stays null and the fields keep their layout defaults.
 */
package com.garvotia.hopes.cura.view.handover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.HashMap;

public class HandOverNoteActionDetailsFragment extends MobiFragment {
    /**
     * Read by the keys PatientName, AssignTo and HandOverNotes; each value is cast to String, so a
     * value of another type throws.
     */
    HashMap<String, Object> mapHandoverNote;
    TextView txtResident;
    TextView txtAssignTo;
    TextView txtPriority;
    EditText edtHandOverNotes;
    Button btnReAssign;

    private TextView lblResident;

    public HandOverNoteActionDetailsFragment() {
    }

    /**
     * The map is held only in this field, not in an arguments Bundle, so a fragment the system
     * recreates through the no-argument constructor has a null map.
     */
    public HandOverNoteActionDetailsFragment(HashMap<String, Object> mapHandoverNote) {
        this.mapHandoverNote = mapHandoverNote;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hand_over_note_details, container, false);

        txtResident = (TextView) view.findViewById(R.id.txtValueResidentName);
        txtAssignTo = (TextView) view.findViewById(R.id.txtValueAssignTo);
        txtPriority = (TextView) view.findViewById(R.id.txtValuepriorty);
        edtHandOverNotes = (EditText) view.findViewById(R.id.edtHandOverNotes);
        btnReAssign = (Button) view.findViewById(R.id.btnReAssign);
        lblResident = (TextView) view.findViewById(R.id.lblResident);

        btnReAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is forwarded, with the same map, only when the host is
                // HandOverNoteActivity; any other host ignores it.
                if(getActivity() instanceof HandOverNoteActivity)
                {
                    ((HandOverNoteActivity)getActivity()).onReAssign(mapHandoverNote);
                }
            }
        });

        // Must run after the findViewById calls, because it writes to those views.
        loadDetails();

        setLabels();

        return view;
    }

    private void setLabels()
    {
        lblResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident));
    }

    private void loadDetails()
    {
        if(mapHandoverNote!=null)
        {
            txtResident.setText((String)mapHandoverNote.get("PatientName"));
            txtAssignTo.setText((String)mapHandoverNote.get("AssignTo"));
            // Priority is always blanked, since no map key is read for it.
            txtPriority.setText("");
            edtHandOverNotes.setText((String)mapHandoverNote.get("HandOverNotes"));
        }
    }
}
