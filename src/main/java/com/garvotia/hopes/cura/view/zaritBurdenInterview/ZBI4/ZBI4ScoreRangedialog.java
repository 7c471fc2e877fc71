/*
 * Shows the ZBI4 score ranges in a dialog that stretches across the window and is built from an
 * AlertDialog with a custom layout. The range list travels through the arguments. newInstance
 * stores it, onCreate reads it back, and onCreateDialog hands it to ZBI4ScaleRangeAdapter. Taps
 * outside do not close the dialog; the close icon dismisses it.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMZBI4;

import java.util.ArrayList;

public class ZBI4ScoreRangedialog extends DialogFragment {

	public static final String TAG = ZBI4ScoreRangedialog.class.getName();

	private static final String EXTRA_DATA = "EXTRA_DATA";

	/**
	 * Filled in onCreate, which runs before onCreateDialog builds the adapter from it.
	 */
	public ArrayList<SDMZBI4.DataContractZBIScoreRangeList> rangeList;
	ListView lvData;
	ZBI4ScaleRangeAdapter rangeAdapter;
	ImageView ivClose;
	TextView  title;
	

	/**
	 * The list is put into the Bundle as a Serializable, so the dialog can be rebuilt from its
	 * arguments.
	 */
	public static ZBI4ScoreRangedialog newInstance(ArrayList<SDMZBI4.DataContractZBIScoreRangeList> detail) {
		ZBI4ScoreRangedialog pf = new ZBI4ScoreRangedialog();

		Bundle args = new Bundle();
		args.putSerializable(EXTRA_DATA, detail);
		pf.setArguments(args);
		return pf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		rangeList = (ArrayList<SDMZBI4.DataContractZBIScoreRangeList>) getArguments().getSerializable(EXTRA_DATA);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Done in onResume, once the dialog window exists. It is sized to match its parent in both
		// directions and pinned to the top centre.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog alertDialog;
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View theView = inflater.inflate(R.layout.disability_level_dialog, null);

		lvData = (ListView) theView.findViewById(R.id.lvData);
		ivClose = (ImageView) theView.findViewById(R.id.ivClose);
		// The title view is looked up with an id from the androidx.media resources and given the
		// label_zbi4 string.
		title = (TextView) theView.findViewById(androidx.media.R.id.title);
		
		title.setText(getString(R.string.label_zbi4));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(theView);
		builder.setCancelable(false);

		alertDialog = builder.create();
		// Touches outside the dialog do not close it, so the close icon is the way out.
		alertDialog.setCanceledOnTouchOutside(false);		

		rangeAdapter = new ZBI4ScaleRangeAdapter(getActivity(), rangeList);
		lvData.setAdapter(rangeAdapter);

		
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing only dismisses the dialog; nothing is passed back to the caller.
				if (alertDialog != null)
					alertDialog.dismiss();
			}
		});

		return alertDialog;
	}
}
