/*
 * Shows a single button that asks the hosting activity to mark someone as present. The host must
 * implement the nested listener interface. The listener is captured in onAttach, before
 * onCreateView builds the button, so the click handler has a target once the button exists.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

public class ShortcutCRCAttendanceFragment extends MobiFragment {

    public static final String TAG = "ShortcutCRCAttendanceFragment";

    Button btnMarkAsPresent;

    OnShortcutCRCAttendanceListener mListListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast ties the fragment to its host. Attaching it to an activity that lacks the
            // interface fails here, at attach time, instead of on the first click.
            mListListener = (OnShortcutCRCAttendanceListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortcut_crc_attendance, container, false);
        btnMarkAsPresent= (Button) rootView.findViewById(R.id.btnMarkAsPresent);
        btnMarkAsPresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is passed to the host, which decides what marking as present does.
                mListListener.onActionMarkAsPresent();
            }
        });
        return rootView;
    }

    public interface OnShortcutCRCAttendanceListener {
        public void onActionMarkAsPresent();
    }
}
